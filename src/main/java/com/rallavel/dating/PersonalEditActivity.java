/*
 * Lets a user edit their dating profile on one screen. The screen reads a UserInfoBean from its
 * launch intent and shows each field in a row. Each row changes either through a picker dialog
 * (gender radio, constellation wheel, birth-date wheel, linked hometown wheels, occupation list)
 * or through UpdateSignatureActivity, whose text comes back in onActivityResult. A new avatar goes
 * through the inherited camera, gallery and crop flow and is POSTed as soon as the crop succeeds;
 * the returned key is kept in md5 and in the app-wide user. Submit checks the birth date, shows a
 * progress dialog and PUTs every row's text, and the result comes back through handleMessage as
 * UPSERVERFINISH (close) or UPSERVERFAIL (toast). The row TextViews are the shared state: the
 * pickers write into them and params() reads them back, so initview must run before loadData and
 * before any click.
 */
package com.rallavel.dating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.adapter.SelectWorkAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.widget.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selectdate.wheel.wheelcity.AddressData;
import com.fentero.datepicker.OnWheelChangedListener;
import com.fentero.datepicker.WheelView;
import com.fentero.datepicker.AbstractWheelTextAdapter;
import com.fentero.datepicker.ArrayWheelAdapter;
import com.selectdate.wheel.wheelview.JudgeDate;
import com.selectdate.wheel.wheelview.ScreenInfo;
import com.selectdate.wheel.wheelview.WheelMain;
import com.selectdate.wheel.widget.MyAlertDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the photo helpers (showPhotoDialog, startCamera, startPhoto, startPhotoZoom,
 * dismissPhoto), SELECT_PHONE_PATH, Img_name, photoUri, mHandler and showToast from
 * SelectPicActivity, and overrides handleMessage to react to the two profile-upload outcomes.
 */
public class PersonalEditActivity extends SelectPicActivity implements View.OnClickListener {
    private static final String TAG = "PersonalEditActivity";
    /**
     * Message codes that uploadOtherMsg posts to mHandler and handleMessage dispatches on; this
     * class relies only on the two being distinct.
     */
    protected static final int UPSERVERFINISH = 20151125;
    protected static final int UPSERVERFAIL = 220151124;

    /** 组件 */
    private Button btnBackGeren;
    private TextView submmit;
    private CircleImageView photo;
    /**
     * Row value views; params() reads the current text of each one as the value to send, so
     * whatever a row shows at submit time is what the server receives.
     */
    private TextView name;
    private TextView gender;
    private TextView birth_date;
    private TextView Constellation;
    private TextView career;
    private TextView mood;
    private TextView hometown;
    private TextView favorite_movie;
    private TextView hobby;
    private TextView haunt;
    /**
     * Replaced by xingzuo() every time the constellation dialog opens.
     */
    public WheelView xz;
    /**
     * Clickable row containers; onClick dispatches on their ids, while the values themselves live
     * in the matching TextViews.
     */
    private LinearLayout Nicheng, Xingbie, Nianling, Xingzuo, zhiye, geqian, jiaxiang, dianying, didian;
    private View aihao;
    /** 网络加载 */
    private Uri uri_xj;
    /**
     * Preview of the last cropped image, decoded in upToServer and put into the avatar only after
     * the server accepts the upload.
     */
    private Bitmap bitmap_tx;
    /**
     * Server key of the current avatar: taken from the launch bean, replaced by uploadIcon after a
     * successful upload, and sent as icon by params().
     */
    private String md5;
    private UserInfoBean mUser;
    /**
     * Both values are captured once, when the activity object is created; submmitToServer re-reads
     * them before each PUT, while upToServer sends whatever these fields hold at that moment.
     */
    private String user_id = SharePerefData.getInstance().getUser_id();
    private String token = SharePerefData.getInstance().getToken();
    /** 日期选择 */
    private WheelMain wheelMain;
    /** 地址模块 */
    public String mCurrentCity;
    /** 星座 */
    public String mCurrentXZ;
    // 这个常量是传值的 key;
    private static final String keyValue="userbean";
    
    /**
     * Builds the launch intent that loadData expects: the user bean goes in as a Serializable
     * extra under keyValue. Uses the application context from CommUtils only to name the target
     * class.
     */
    public static Intent getStartIntent(UserInfoBean user){
        Intent intent = new Intent(CommUtils.getContext(), PersonalEditActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(keyValue, user);
        intent.putExtras(b);
        return intent;
    }
   

    /**
     * Request codes for the text-editing screen; each is also sent as the resultcode extra. They
     * start at 7, above the literal codes 1 to 3 that onActivityResult reserves for camera,
     * gallery and crop.
     */
    private static final int PHOTO = 2;
    private static final int NICKNAME = 8;
    private static final int GENDER = 7;
    private static final int AGE = 9;
    private static final int XINZUO = 10;
    private static final int CAREER = 11;
    private static final int MOOD = 12;
    private static final int HOMETOWN = 13;
    private static final int FAVORITE_MOVIE = 14;
    private static final int HOBBY = 15;
    private static final int LOCATION = 16;
 

    private String Img_file;

    /**
     * Static, so it outlives this activity. It is set to true after a successful avatar upload or
     * profile PUT, and this class never sets it back to false.
     */
    public static boolean IS_UPDATE=false;
	private SelectWorkAdapter mAdapter;

    private boolean changeIcon = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before content is added; Android rejects window feature requests after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_edit);
        // initview has to come first because loadData writes straight into the views it looks up;
        // in the other order those fields are still null.
        initview();
        loadData();
       
        new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM);
        // Created here but shown only when submit is pressed, so it already exists before any
        // click can call showProgressDialog.
        initProgressDialog();

    }

    private ProgressDialog mProgressDialog;

    /**
     * The back key can cancel it but a touch outside cannot. Cancelling only hides the dialog;
     * nothing ties it to the PUT that is already under way.
     */
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setTitle(R.string.king_edit_pro_title);
        mProgressDialog.setMessage(getString(R.string.king_edit_pro_content));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
    }
    
    
    /**
     * The isShowing check stops repeated submits from calling show again; the request itself is
     * still sent on each tap.
     */
    private void showProgressDialog() {
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
    /**
     * dismiss is wrapped because it can throw when the activity's window is already gone, for
     * example when a network callback arrives after the screen closed.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadData(){
        // getExtras() is dereferenced without a null check, so the activity must be started with
        // extras, normally from getStartIntent. If no bean is stored under keyValue, the rows are
        // simply not filled in.
        mUser = (UserInfoBean) getIntent().getExtras().getSerializable(keyValue);
        if(mUser!=null){
            name.setText(mUser.getNickname());
            // Only the exact string "1" shows 男; null (turned into "" by handNullString) and every
            // other value show 女. params() maps back the other way: 女 to "0", anything else to
            // "1".
            gender.setText(handNullString(mUser.getGender()).equals("1")?"男":"女");
            birth_date.setText(mUser.getBirthday());
            Constellation.setText(mUser.getStar_sign());
            career.setText(mUser.getCareer());
            mood.setText(mUser.getMood());
            hometown.setText(mUser.getHometown());
            favorite_movie.setText(mUser.getFavorite_movie());
            hobby.setText(mUser.getHobby());
            haunt.setText(mUser.getHaunt());

            /* 加载图片 */
            md5 =  mUser.getIcon();
            // The avatar URL is the getFile resource string with the key appended, e.g. key abc
            // gives <getFile>abc; a null key appends the text null.
            String url = getResources().getString(R.string.getFile) + md5;
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(url, photo);
        }
    }
    
    /**
     * Turns null into the empty string so the caller can call equals without a null check; any
     * other value is returned unchanged.
     */
    public String handNullString(String pString){
        return pString == null ? "" : pString;
    }

    /**
     * 找控件， 绑定方法
     */
    private void initview() {
        /* 返回 */
        btnBackGeren = (Button) findViewById(R.id.btnBackGeren);
        btnBackGeren.setOnClickListener(this);
        /* 头像 */
        photo = (CircleImageView) findViewById(R.id.select_photo_grxx);
        photo.setOnClickListener(this);
        /* 提交 */
        submmit = (TextView) findViewById(R.id.submmit);
        submmit.setOnClickListener(this);
        /* 昵称 */
        name = (TextView) findViewById(R.id.Nicheng);
        Nicheng = (LinearLayout) findViewById(R.id.Nicheng_1);
        Nicheng.setOnClickListener(this);
        /* 性别 */
        gender = (TextView) findViewById(R.id.Xingbie);
        Xingbie = (LinearLayout) findViewById(R.id.Xingbie_1);
        Xingbie.setOnClickListener(this);
        /* 年龄 */
        birth_date = (TextView) findViewById(R.id.birth_date);
        Nianling = (LinearLayout) findViewById(R.id.Nianling_1);
        Nianling.setOnClickListener(this);
        /* 星座 */
        Constellation = (TextView) findViewById(R.id.Xingzuo);
        Xingzuo = (LinearLayout) findViewById(R.id.Xingzuo_1);
        Xingzuo.setOnClickListener(this);
        /* 职业 */
        career = (TextView) findViewById(R.id.zhiye);
        zhiye = (LinearLayout) findViewById(R.id.zhiye_1);
        zhiye.setOnClickListener(this);
        /* 个签 */
        mood = (TextView) findViewById(R.id.geqian);
        geqian = (LinearLayout) findViewById(R.id.geqian_1);
        geqian.setOnClickListener(this);
        /* 籍贯 */
        hometown = (TextView) findViewById(R.id.jiaxiang);
        jiaxiang = (LinearLayout) findViewById(R.id.jiaxiang_1);
        jiaxiang.setOnClickListener(this);
        /* 电影 */
        favorite_movie = (TextView) findViewById(R.id.dianying);
        dianying = (LinearLayout) findViewById(R.id.dianying_1);
        dianying.setOnClickListener(this);
        /* 兴趣爱好 */
        hobby = (TextView) findViewById(R.id.hobby);
        // Unlike the other rows, the hobby container is looked up as a plain View because only its
        // click listener is needed.
        aihao = findViewById(R.id.aihao_1);
        aihao.setOnClickListener(this);
        /* 常出没地 */
        haunt = (TextView) findViewById(R.id.didian);
        didian = (LinearLayout) findViewById(R.id.didian_1);
        didian.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String mname, mwrite, mwork, mmovie, mlove, mplace;
        Intent intent = null;
        Bundle bundle = null;
        // Free-text rows open UpdateSignatureActivity with a title, the current text as
        // mimecontent, num and resultcode, and use the row's constant as the request code; the
        // edited text returns through onActivityResult. Picker rows update their TextView directly
        // from a dialog instead.
        switch (v.getId()) {
        case R.id.btnBackGeren:
            this.finish();
            break;
        case R.id.submmit:
            // Compares against the literal placeholder 未设置; only that exact text blocks the
            // request, and any other text, including an empty one, goes through.
            if((birth_date.getText().toString()).equals("未设置")){
                Toast.makeText(getApplication(), "出生日期要填写哦", 500).show();
                return;
            }else{
                showProgressDialog();
                // The progress dialog stays up until uploadOtherMsg's callback dismisses it,
                // directly on failure or through UPSERVERFINISH on success.
                submmitToServer();
                if(changeIcon){
                    changeIcon = false;
                }
            }
            break;
        case R.id.select_photo_grxx:
            showPhotoDialog(v);
            break;
        case R.id.Nicheng_1:
            mname = name.getText().toString().trim();
            intent = new Intent(this, UpdateSignatureActivity.class);
            bundle = new Bundle();
            bundle.putInt("resultcode", NICKNAME);
            bundle.putString("title", "昵称");
            bundle.putString("mimecontent", mname);
            bundle.putInt("num", 15);
            intent.putExtras(bundle);
            startActivityForResult(intent, NICKNAME);
            break;
        case R.id.Xingbie_1:
            sex_select();
            break;
        case R.id.Nianling_1:
            birthdayTime();
            break;
        case R.id.Xingzuo_1:
            select_xz();
            break;
        case R.id.zhiye_1:
            mwork=career.getText().toString().trim();
            // showWorkSelect has to run before showWorkDialog: the first creates the dialog on
            // first use, and the second fills it and shows it.
            showWorkSelect(mwork);
            showWorkDialog();
            break;
        case R.id.geqian_1:
            mwrite = mood.getText().toString().trim();
            intent = new Intent(this, UpdateSignatureActivity.class);
            bundle = new Bundle();
            bundle.putInt("resultcode", MOOD);
            bundle.putString("title", "个人签名");
            bundle.putString("mimecontent", mwrite);
            bundle.putInt("num", 15);
            intent.putExtras(bundle);
            startActivityForResult(intent, MOOD);
            break;
        case R.id.jiaxiang_1:
            hometown_select();
            break;
        case R.id.dianying_1:
            mmovie = favorite_movie.getText().toString().trim();
            intent = new Intent(this, UpdateSignatureActivity.class);
            bundle = new Bundle();
            bundle.putInt("resultcode", FAVORITE_MOVIE);
            bundle.putString("title", "最爱电影");
            bundle.putString("mimecontent", mmovie);
            bundle.putInt("num", 15);
            intent.putExtras(bundle);
            startActivityForResult(intent, FAVORITE_MOVIE);
            break;
        case R.id.aihao_1:
            mlove = hobby.getText().toString().trim();
            intent = new Intent(this, UpdateSignatureActivity.class);
            bundle = new Bundle();
            bundle.putInt("resultcode", HOBBY);
            bundle.putString("title", "兴趣爱好");
            bundle.putString("mimecontent", mlove);
            bundle.putInt("num", 15);
            intent.putExtras(bundle);
            startActivityForResult(intent, HOBBY);
            break;
        case R.id.didian_1:
            mplace = haunt.getText().toString().trim();
            intent = new Intent(this, UpdateSignatureActivity.class);
            bundle = new Bundle();
            bundle.putInt("resultcode", LOCATION);
            bundle.putString("title", "常出没地");
            bundle.putString("mimecontent", mplace);
            bundle.putInt("num", 15);
            intent.putExtras(bundle);
            startActivityForResult(intent, LOCATION);
            break;
        default:
            break;
        }

    }
    /**
     * Created lazily once and then reused. Because it can be cancelled neither by the back key nor
     * by an outside touch, within this class it closes only through doWorkClick.
     */
    private Dialog mWorkDialog =null;
    private void showWorkSelect(String currentWork) {
		if(mWorkDialog==null){
			mWorkDialog = new Dialog(this);
			mWorkDialog.setTitle(R.string.king_select_work);
			mWorkDialog.setCanceledOnTouchOutside(false);
			mWorkDialog.setCancelable(false);
		}
	}
	/**
	 * Each time the dialog is not already showing, this inflates a fresh layout, builds a new
	 * SelectWorkAdapter from work_select_arr and sets it as the content, so mAdapter always
	 * belongs to the list on screen. The root is sized to 85% of the display width and 60% of its
	 * height: on a 1080 by 1920 display that is 918 by 1152 pixels.
	 */
	public void showWorkDialog() {
		if(!mWorkDialog.isShowing()){
			mWorkDialog.show();
			View view = LayoutInflater.from(this).inflate(R.layout.work_select, null);
			LinearLayout work_root = (LinearLayout) view.findViewById(R.id.work_root);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
			Display display = wm.getDefaultDisplay();  
			work_root.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth()*0.85), (int) (display.getHeight()*0.6)));
			ListView listView = (ListView) view.findViewById(R.id.listView_work);
			String[] workTitle = getResources().getStringArray(R.array.work_select_arr);
			ArrayList<String> work  = new ArrayList<String>();
			// Each entry is logged and copied, in array order, into the list the adapter reads, so
			// positions match the array indices.
			for(String w:workTitle){
				Logdeal.D(TAG, "showWorkDialog "+w);
				work.add(w);
			}
			mAdapter = new SelectWorkAdapter(work,this);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					doWorkClick(position);
				}

			});
			mWorkDialog.setContentView(view);
		}
	}
    /**
     * Reads the label from mAdapter by position, so mAdapter must be the adapter currently on the
     * ListView; the cast relies on the adapter holding the strings added in showWorkDialog.
     */
    protected void doWorkClick(int position) {
		String work = (String) mAdapter.getItem(position);
		career.setText(work);
		dismissWorkDialog();
	}

	public void dismissWorkDialog() {
		if(mWorkDialog.isShowing()){
			mWorkDialog.dismiss();
		}
	}

	// 性别选择
    public boolean issex = true;
    public void sex_select() {
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.items_sex, null);
        RadioGroup xingbie_rgb = (RadioGroup) textEntryView.findViewById(R.id.xingbie_rgb);
        final RadioButton nanren = (RadioButton) textEntryView.findViewById(R.id.radio1_nan);
        xingbie_rgb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (nanren.getId() == checkedId) {
                    issex = true;
                } else {
                    issex = false;
                }
            }
        });
        // The Cancel label goes on setPositiveButton and Save on setNegativeButton. select_xz and
        // hometown_select use the same pairing, so keep each label with its handler when editing.
        MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("性别选择").setView(textEntryView)
                .setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        dialog.setNegativeButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (issex) {
                    gender.setText("男");
                } else {
                    gender.setText("女");
                }
            }
        });
        dialog.show();
    }

    // 星座
    public View xingzuo() {
        // Inflates a fresh wheel on each call and stores it in the public xz field, replacing any
        // earlier one. The listener reads xz rather than its wheel argument, so the two must stay
        // the same view.
        View convertview = LayoutInflater.from(getApplication()).inflate(R.layout.xingzuo, null);
        xz = (WheelView) convertview.findViewById(R.id.wheelcity_xingzuo);
        xz.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The index comes from the wheel itself, so it stays inside AddressData.XINGZUO as
                // long as the adapter below is built from that same array.
                mCurrentXZ = AddressData.XINGZUO[xz.getCurrentItem()];
            }
        });

        xz.setViewAdapter(new CountryAdapter(this, AddressData.XINGZUO));
        xz.setCurrentItem(0);
        // Set right away so that Save without scrolling writes the first constellation rather than
        // an earlier or null value.
        mCurrentXZ = AddressData.XINGZUO[xz.getCurrentItem()];
        return convertview;
    }

    /**
     * xingzuo() runs while the dialog is being built, so every opening starts back at the first
     * constellation; Save copies mCurrentXZ into the row.
     */
    public void select_xz() {
        MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("星座选择").setView(xingzuo())
                .setNegativeButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constellation.setText(mCurrentXZ);
                    }
                });
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Seeds the picker from the row text when it matches yyyy-MM-dd, and from today's date
     * otherwise. Calendar.MONTH is zero-based, so 1990-05-20 passes year 1990, month 4 and day 20
     * to initDateTimePicker. OK writes wheelMain.getTime() back to the row, which submit then
     * sends as birthday.
     */
    public void birthdayTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = birth_date.getText().toString();
        Calendar calendar = Calendar.getInstance();

        // If parsing still fails after isDate accepts the text, the exception is only printed and
        // the calendar stays on today.
        if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
            try {
                calendar.setTime(df.parse(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelMain.initDateTimePicker(year, month, day);
        new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setTitle("选择时间").setView(timepickerview).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                birth_date.setText(wheelMain.getTime());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .show();
    }
    
    /**
     * Builds the three linked wheels for province, city and county. Each listener rebuilds the
     * wheels below it and recomposes mCurrentCity as "province | city | county" from the three
     * current indices. AddressData.PROVINCES, CITIES and COUNTIES must therefore stay
     * index-aligned: CITIES[p] lists the cities of province p, and COUNTIES[p][c] lists the
     * counties of city c in that province.
     */
    private View dialogHomeTown(){
        View contentView = LayoutInflater.from(this).inflate(
				R.layout.wheelcity_cities_layout, null);

		final WheelView country = (WheelView) contentView
				.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		
		// The one-argument CountryAdapter shows AddressData.PROVINCES in the country item layout.
		country.setViewAdapter(new CountryAdapter(this));
	
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;

		final WheelView city = (WheelView) contentView
				.findViewById(R.id.wheelcity_city);

		city.setVisibleItems(0);

		final WheelView ccity = (WheelView) contentView
				.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);

		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// updateCities puts the city wheel back to 0, so city.getCurrentItem() is read
				// after that reset and the county list is built for the first city of the new
				// province.
				updateCities(city, cities, newValue);
				updatecCities(ccity, ccities, newValue, city.getCurrentItem());
				mCurrentCity = AddressData.PROVINCES[country.getCurrentItem()] + " | "
						+ AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()] + " | "
						+ AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}

		});

		city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the county wheel depends on the city, so the province is kept and the
				// counties are rebuilt for the new city index.
				updatecCities(ccity, ccities, country.getCurrentItem(),
						newValue);
				mCurrentCity = AddressData.PROVINCES[country.getCurrentItem()] + " | "
						+ AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()] + " | "
						+ AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});
		
		ccity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCurrentCity= AddressData.PROVINCES[country.getCurrentItem()] + " | "
						+ AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()] + " | "
						+ AddressData.COUNTIES[country.getCurrentItem()][city.getCurrentItem()][ccity.getCurrentItem()];
			}
		});
		// Set in outer-to-inner order because each inner wheel's contents depend on the index of
		// the wheel outside it.
		country.setCurrentItem(1);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);
		return contentView;
    }
    
    /**
     * The wheels are built fresh for each opening; Save copies into the row whatever text the
     * wheel listeners last put in mCurrentCity.
     */
    private void hometown_select(){
      
        View view  =dialogHomeTown();
        MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("选择家乡").setView(view).setNegativeButton("保存",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hometown.setText(mCurrentCity);
                    }
                });
        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Updates the city wheel
     */
    private void updateCities(WheelView city, String cities[][], int index) {
        // Indexes cities[index] directly, so index must be a valid province index; each new
        // adapter gets text size 18 and the wheel goes back to its first entry.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * Updates the ccity wheel
     */
    private void updatecCities(WheelView city, String ccities[][][], int index, int index2) {
        // Works like updateCities one level down: the list is ccities[index][index2], the counties
        // of city index2 in province index, and the wheel goes back to its first county.
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, ccities[index][index2]);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * Text adapter over a plain string array, used here both for provinces and for constellations.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        // Countries names
        private String countries[] = AddressData.PROVINCES;

        /**
         * Constructor
         */
        protected CountryAdapter(Context context) {
            // Province form: uses the custom item layout and puts each text into its
            // wheelcity_country_name view; countries keeps its PROVINCES default.
            super(context, R.layout.wheelcity_country_layout, NO_RESOURCE);
            setItemTextResource(R.id.wheelcity_country_name);
        }

        /**
         * Array form: uses the default item layout, and the given array replaces the PROVINCES
         * default; xingzuo uses it with XINGZUO.
         */
        public CountryAdapter(Context context, String countries[]) {
            super(context);
            this.countries = countries;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // The count and the item text both come from countries, so any index below
            // getItemsCount is inside the array.
            return countries.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return countries[index];
        }
    }  
    
    // 选择拍照或相册
    public void select_phone() {
        // Makes sure the SELECT_PHONE_PATH directory exists before offering the choice, since the
        // camera is pointed at that path. The positive button is camera (拍照) and the negative one
        // is gallery (相册).
        File fil = new File(SELECT_PHONE_PATH);
        if (!fil.exists()) {
            fil.mkdirs();
        }
        android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(this);
        dlg.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 拍照
                startCamera(SELECT_PHONE_PATH);
            }
        });
        dlg.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 相册
                startPhoto();
            }
        });

        dlg.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        Logdeal.D(TAG, " onActivityResult > "+requestCode+" result "+resultCode);
        // Codes 1, 2 and 3 are the camera, gallery and crop requests of the photo flow, and the
        // larger constants are the text-editing requests from onClick. Any other code returns with
        // no effect.
        switch (requestCode) {
        case 1: // 拍照
            // The camera URI comes from the returned intent when it carries one, otherwise from
            // photoUri; the crop is then started with 160 as its size argument.
            if (resultCode != RESULT_OK) {
                break;
            }
            if (imageReturnIntent != null) {
                if (imageReturnIntent.getData() != null) {
                    uri_xj = imageReturnIntent.getData();
                }
            }
            if (uri_xj == null) {
                if (photoUri != null) {
                    uri_xj = photoUri;
                }
            }
            startPhotoZoom(uri_xj, 160);
            break;
        case 2: // 相册
            Logdeal.D(TAG, "PersonalEditActivity::onActivityResult----PHOTO_REQUEST_GALLERY"
                    + imageReturnIntent);
            // A gallery result is cropped only when it carries a URI, with 200 as the size
            // argument; a result without data is ignored.
            if (imageReturnIntent != null) {
                Uri selectedImage = imageReturnIntent.getData();

                if (selectedImage != null) {
                    startPhotoZoom(imageReturnIntent.getData(), 200);
                }
            }
            break;
        // The cropped image is expected at SELECT_PHONE_PATH + Img_name, and it is uploaded as
        // soon as a successful result arrives.
        case 3: // 裁剪
            Logdeal.E(TAG, "PersonalEditActivity::onActivityResult----PHOTO_REQUEST_CUT"
                    + imageReturnIntent);              
            if (resultCode == RESULT_OK) {
                Img_file=SELECT_PHONE_PATH+Img_name;
                upToServer();
            }
                // dismissPhoto runs whether or not the crop succeeded.
                dismissPhoto();
            break;
        // Each text row reads the edited string from the result extra; when no intent comes back,
        // the row keeps its current text.
        case NICKNAME:
            if (imageReturnIntent != null) {
                String names = imageReturnIntent.getStringExtra("result");
                name.setText(names);
            }
            break;
        case GENDER:
            if (imageReturnIntent != null) {
                String sex = imageReturnIntent.getStringExtra("result");
                gender.setText(sex);
            }
            break;
        case AGE:
            if (imageReturnIntent != null) {
                String age = imageReturnIntent.getStringExtra("result");
                birth_date.setText(age);
            }
            break;
        case XINZUO:
            if (imageReturnIntent != null) {
                String xz = imageReturnIntent.getStringExtra("result");
                Constellation.setText(xz);
            }
            break;
        case MOOD:
            if (imageReturnIntent != null) {
                String ge = imageReturnIntent.getStringExtra("result");
                mood.setText(ge);
            }
            break;
        case HOMETOWN:
            if (imageReturnIntent != null) {
                String home = imageReturnIntent.getStringExtra("result");
                hometown.setText(home);
            }
            break;
        case FAVORITE_MOVIE:
            if (imageReturnIntent != null) {
                String movie = imageReturnIntent.getStringExtra("result");
                favorite_movie.setText(movie);
            }
            break;
        case HOBBY:
            if (imageReturnIntent != null) {
                String hob = imageReturnIntent.getStringExtra("result");
                hobby.setText(hob);
            }
            break;
        case LOCATION:
            if (imageReturnIntent != null) {
                String loc = imageReturnIntent.getStringExtra("result");
                haunt.setText(loc);
            }
            break;
        default:
            return;
        }
    }

    /**
     * 上传头像图片到服务器
     */
    private void upToServer() {
        Logdeal.E(TAG, "PersonalEditActivity::upToServer---"
                + "IMg_File-" + Img_file);
        Logdeal.D("IMg_File::", Img_file);
        // Img_file is the cropped image path set just before this call. The File object is created
        // on both branches; mkdirs runs only when the directory is missing.
        File file_img = null;
        File filex = new File(Environment.getExternalStorageDirectory(), SELECT_PHONE_PATH);
        if (!filex.exists()) {
            try {
                filex.mkdirs();
                file_img = new File(Img_file);
                Log.e("IMg_File的文件没有,这边要先NEW一个", Img_file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            file_img = new File(Img_file);
        }
        // Decoded now, but shown in the avatar only after the server confirms the upload in
        // uploadIcon.
        bitmap_tx = BitmapFactory.decodeFile(Img_file);

        RequestParams params = new RequestParams();
        // user_id and token go in the query string and the image as the multipart file part, using
        // the credentials the fields held when the activity was created.
        params.addQueryStringParameter("user_id", user_id);
        params.addQueryStringParameter("token", token);
        params.addBodyParameter("file", file_img);

        String url = getResources().getString(R.string.http_file);

        // The upload runs on its own, apart from submit: its result only updates md5, which the
        // next profile PUT sends as icon.
        uploadIcon(params, url);
    }

    private void submmitToServer() {
        // The credentials are re-read so the PUT uses the current session. The URL is
        // updateUserInfo + user_id + /info/, e.g. user 42 gives <updateUserInfo>42/info/.
        user_id = SharePerefData.getInstance().getUser_id();
        token = SharePerefData.getInstance().getToken();
        String url = CommUtils.getContext().getResources().getString(R.string.updateUserInfo) + user_id + "/info/";
        uploadOtherMsg(params(), url);
    }

    /**
     * 其他资料参数
     */
    private RequestParams params() {
        // Every value is read from what the rows show now, not from mUser, so edits made in
        // dialogs are sent even though mUser itself is never updated with them.
        String sex;
        if (gender.getText().toString().equals("女")) {
            sex = "0";
        } else {
            sex = "1";
        }

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        RequestParams params = new RequestParams();
        // icon, user_id and token are added only when they are non-null; the profile fields are
        // always sent, as empty strings when a row is empty.
        if (md5 != null) {
            list.add(new BasicNameValuePair("icon", md5));
        }

        if (user_id != null) {
            list.add(new BasicNameValuePair("user_id", user_id));

        }

        if (token != null) {
            list.add(new BasicNameValuePair("token", token));
        }
        list.add(new BasicNameValuePair("nickname", name.getText().toString()));
        list.add(new BasicNameValuePair("gender", sex));
        // The URL-encoded birthday is only logged; the raw row text is what actually gets sent.
        String text = (String) birth_date.getText();

        try {
            String birth_encode = URLEncoder.encode(text, "UTF-8");
            Logdeal.E("PersonalEditActivity"," birth day "+birth_date.getText()+" "+birth_encode);
            list.add(new BasicNameValuePair("birthday", birth_date.getText().toString()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        list.add(new BasicNameValuePair("star_sign", Constellation.getText().toString()));
        list.add(new BasicNameValuePair("career", career.getText().toString()));
        list.add(new BasicNameValuePair("mood", mood.getText().toString()));
        list.add(new BasicNameValuePair("hometown", hometown.getText().toString()));
        list.add(new BasicNameValuePair("favorite_movie", favorite_movie.getText().toString()));
        list.add(new BasicNameValuePair("hobby", hobby.getText().toString()));
        list.add(new BasicNameValuePair("haunt", haunt.getText().toString()));

        // All pairs go into the body as one form list, which uploadOtherMsg sends with PUT.
        params.addBodyParameter(list);
        return params;
    }

    // --------------------------网络请求--------------------------------
    // XUtils框架传值
    private ProgressDialog dialog1;
    /**
     * Shows its own progress dialog, separate from mProgressDialog, and POSTs the image. When
     * isSuc holds, the data value becomes the new md5 and is written into mUser and into the
     * app-wide user, so other screens see the new icon; the cropped bitmap then replaces the
     * avatar and IS_UPDATE is set. Any failure only shows a toast, and the dialog is dismissed in
     * both callbacks.
     */
    public void uploadIcon(RequestParams params, String uploadHost) {
        dialog1 = new ProgressDialog(this);
        dialog1.setMessage("请稍候...");
        dialog1.show();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    CJSONObject jsonObject = new CJSONObject(responseInfo.result);
                    if (jsonObject.isSuc()) {
                        md5 = jsonObject.get("data").toString();
                        // Writes into mUser, which loadData set from the launch intent.
                        mUser.setIcon(md5);
                        // The user from getUser_2 is changed and then stored back with setUser, so
                        // the app-wide copy carries the new icon key.
                        UserInfoBean user = App.getInstance().getUser_2();
                        user.setIcon(md5);
                        App.getInstance().setUser(user);
                        photo.setImageBitmap(bitmap_tx);
                        Log.e("图片上传成功!!", responseInfo.result);
                        Logdeal.D(TAG, "PersonalEditActivity.uploadIcon(...)::onSuccess----" + responseInfo);
                        // 标记资料已修改
                        IS_UPDATE = true;
                    } else {
                        ToastUtils.getInstance().showToast("头像上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().showToast("头像上传失败");
                } finally {
                    if (dialog1 != null && dialog1.isShowing()) {
                        try {
                            dialog1.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("PersonalEditActivity", "POST请求失败======" + error.getExceptionCode() + "   " + msg);
                ToastUtils.getInstance().showToast("头像上传失败");
                Logdeal.D(TAG, "OnsFailure----XUtilsPOST请求失败======::原因-----  error--" + error + "-----msg:" + msg);
                if (dialog1 != null && dialog1.isShowing()) {
                    try {
                        dialog1.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A response code of 1000 counts as success: a toast is shown and UPSERVERFINISH is posted,
     * which dismisses the progress dialog and closes the screen. Any other code, or a body that is
     * not JSON, dismisses the dialog and posts UPSERVERFAIL, which leaves the screen open for
     * another submit.
     */
    public void uploadOtherMsg(RequestParams params, String uploadHost) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.PUT, uploadHost, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Logdeal.D(TAG, "请求成功后返回的 值::  " + responseInfo.result);
                Logdeal.D(TAG, "Put请求!----XUtils 请求成功后返回的 值::   " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int err = Integer.parseInt(jsonObject.get("code").toString());
                    if (err == 1000) {
                        IS_UPDATE = true;
                        Toast.makeText(PersonalEditActivity.this, "修改成功", 2000).show();
                        mHandler.sendEmptyMessage(UPSERVERFINISH);
                    } else {
                        Log.e(TAG, "返回码不是1000，看是多少：：" + err);
                        dismissProgressDialog();
                        mHandler.sendEmptyMessage(UPSERVERFAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    mHandler.sendEmptyMessage(UPSERVERFAIL);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logdeal.D(TAG, "PUT请求失败======" + error.getExceptionCode() + "   " + msg);
                Logdeal.D(TAG,
                        "OnsFailure----XUtilsPUT请求失败======::原因-----  error--" + error + "-----msg:" + msg);
                // The progress dialog is dismissed and the failure toast shown, while the screen
                // stays open so the edits can be submitted again.
                dismissProgressDialog();
                mHandler.sendEmptyMessage(UPSERVERFAIL);
            }
        });
    }

    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Handles the two codes that uploadOtherMsg posts; every message has already gone through
        // the superclass call above. Success dismisses the progress dialog and then closes the
        // activity, while failure only shows king_up_fail.
        switch (msg.what) {
        case UPSERVERFINISH:
            dismissProgressDialog();
            finish();
            break;
        case UPSERVERFAIL:
            showToast(R.string.king_up_fail);
            break;
        }
    }
    @Override
    public void onBackPressed() {
        // dismissPhoto runs after the default back handling, which normally finishes the activity.
        super.onBackPressed();
        dismissPhoto();
    }
}
