/*
 * Shows a user's profile from a UserInfoBean passed in the launch intent and lets the viewer
 * replace up to four album photos. onCreate reads the bean and calls initData, which fills the
 * text views and uses show_photo_2 to split the album string into hsp (keys 1 to 4), so that
 * init_photo can load that many slots. Tapping a slot records mCurrentIndexPhoto and opens the
 * picker. The crop result is uploaded by upToServer, and each success stores the returned value in
 * hsp at that slot and sets ISOK. In onDestroy, a true ISOK makes album() join hsp with '#' and
 * PUT it to the server. onResume reloads the user from the server when the edit screen has set its
 * update flag.
 */
package com.rallavel.dating;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.photoview.PhotoViewActivity;
import com.rallavel.utils.DensityUtil;
import com.rallavel.utils.HttpGetHelper;
import com.rallavel.widget.CircleImageView;
import com.rallavel.widget.RoundRectImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showPhotoDialog, startPhotoZoom, dismissPhoto, photoUri, SELECT_PHONE_PATH, Img_name and
 * getNowTime are not declared here and come from the superclass chain.
 */
public class PersonalProfileActivity extends SelectPicActivity implements View.OnClickListener {

	private UserInfoBean user;
	private static final String TAG = "PersonalProfileActivity";
	private TextView username, name, age, career, location, hobby, erweima,
			favorite_movie, star_sign, qianming, haunt, created, edit,level_dsp;
	private ImageView gender;
	private Button btnBackGeren;
	private CircleImageView userimage;
	protected static final int USERINFO_OK = 1;
	private ImageLoader loader;
	private String id;
	/**
	 * Static, so the value is shared across instances and outlives this activity; loadUser sets it
	 * true after a successful reload cycle.
	 */
	public static boolean ISUPDATE = false;
	private CircleImageView myIcon;
	public String photo;
	private List<String> photo_list_2;
	/**
	 * Slot number 1 to 4 of the last tapped photo; it is used both to build the view id "photo_N"
	 * and as the hsp key for the upload result.
	 */
	private int mCurrentIndexPhoto = 1;
	private RoundRectImageView photo_1;
	private RoundRectImageView photo_2;
	private RoundRectImageView photo_3;
	private RoundRectImageView photo_4;
	/**
	 * The slot view resolved when a crop result arrives; the upload callback later puts the
	 * compressed bitmap into it.
	 */
	private RoundRectImageView view_x;
	private Bitmap bitmap_tx;
	private String md5,Img_file;
	/**
	 * True once any upload in this visit succeeded; it stops initData from rebuilding hsp from the
	 * bean, and it makes onDestroy send the album.
	 */
	private boolean ISOK = false;
	private ProgressDialog progress;
	/**
	 * Number of album entries parsed by show_photo_2; it selects how many slots init_photo fills.
	 */
	private int photo_num = 0;
	/**
	 * Keys are slot numbers 1 to 4, and album() reads them in that key order.
	 */
	private HashMap<Integer, String> hsp;// 上传后返回的MD5值与当前位置对应的值
	private String userInfo;
	private static String keyBundle = "user";
	/**
	 * Captured once when the instance is created; upToServer uses these, whereas loadUser and
	 * httpUp_photo read fresh values at call time.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	private ArrayList<String> list_img;
	private TextView didian;

	/**
	 * Static helper that puts the bean into the extras under keyBundle, the same key onCreate
	 * reads back, so this activity expects to be launched through it.
	 */
	public static Intent getIntent(UserInfoBean usr) {
		Intent infoIntent = new Intent(CommUtils.getContext(),
				PersonalProfileActivity.class);
		Bundle b = new Bundle();
		b.putSerializable(keyBundle, usr);
		infoIntent.putExtras(b);
		return infoIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_profile);
		initview();

		user = new UserInfoBean();
		// The placeholder bean created just above is replaced by the serialized one from the
		// extras.
		Bundle b = getIntent().getExtras();
		user = (UserInfoBean) b.getSerializable(keyBundle);
		loader = ImageLoader.getInstance();

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the edit screen has flagged a change; loadUser clears that flag
		// afterwards so the reload is not repeated.
		if (PersonalEditActivity.IS_UPDATE) {
			loadUser();
		}
	}

	// 初始化控件
	private void initview() {
		btnBackGeren = (Button) findViewById(R.id.btnBackGeren);
		btnBackGeren.setOnClickListener(this);
		edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);

		myIcon = (CircleImageView) findViewById(R.id.myIcon_gr_2);
		myIcon.setOnClickListener(this);
		gender = (ImageView) findViewById(R.id.gender);
		age = (TextView) findViewById(R.id.age);

		star_sign = (TextView) findViewById(R.id.star_sign);

		location = (TextView) findViewById(R.id.location);
		haunt = (TextView) findViewById(R.id.haunt);

		hobby = (TextView) findViewById(R.id.hobby);
		level_dsp = (TextView) findViewById(R.id.level_dsp);

		username = (TextView) findViewById(R.id.username);
		career = (TextView) findViewById(R.id.career);
		qianming = (TextView) findViewById(R.id.qianming);
		Drawable dra = getResources().getDrawable(R.drawable.qrcode);
		dra.setBounds(0, 0, DensityUtil.dip2px(this, 20),
				DensityUtil.dip2px(this, 20));
		favorite_movie = (TextView) findViewById(R.id.favorite_movie);
		created = (TextView) findViewById(R.id.created);

		// 照片
		list_img = new ArrayList<String>();

		photo_1 = (RoundRectImageView) findViewById(R.id.photo_1);
		photo_1.setOnClickListener(this);

		photo_2 = (RoundRectImageView) findViewById(R.id.photo_2);
		photo_2.setOnClickListener(this);

		photo_3 = (RoundRectImageView) findViewById(R.id.photo_3);
		photo_3.setOnClickListener(this);

		photo_4 = (RoundRectImageView) findViewById(R.id.photo_4);
		photo_4.setOnClickListener(this);
	}

	// 计算年龄
	public void calAge() {
		// No calculation happens here: the stored age string is shown as is, or the placeholder
		// when it is null.
		if (user.getAge() != null) {
			age.setText(user.getAge());
		} else {
			age.setText("未设置");
		}

	}

	// 填充数据
	@SuppressLint("UseSparseArrays")
	public void initData() {

		if (user == null) {
			Logdeal.D("initDate_2 find user == null");
		} else {

			// Only "1" gets the male icon and blue border; any other value takes the other branch.
			if (user.getGender().equals("1")) {
				gender.setImageResource(R.drawable.male);
				myIcon.setBorderColor(Color.parseColor("#62b9d4"));
			} else {
				gender.setImageResource(R.drawable.nvren_1);
				myIcon.setBorderColor(Color.parseColor("#db726c"));
			}
			// The slots are rebuilt from the bean's album unless an upload made here is still unsent.
			if (!ISOK) {
			photo_list_2 = new ArrayList<String>(4);
			hsp = new HashMap<Integer, String>();

			photo = user.getAlbum();

			// With a null album, show_photo_2 is skipped and the new hsp stays empty.
			if (photo != null)
				show_photo_2();
			}

			calAge();

			star_sign.setText(user.getStar_sign());

			name.setText(user.getNickname());
			career.setText(user.getCareer());
			qianming.setText(user.getMood());
			username.setText(user.getUid());
			favorite_movie.setText(user.getFavorite_movie());
			location.setText(user.getHometown());
			
			Log.e("didian----", "uuuuu---"+user.getHuanxin().getUsername());
			haunt.setText(user.getHaunt());
			hobby.setText(user.getHobby());
			created.setText(user.getCreated());

			// Icon URL is the getFile string resource followed by the icon id, with no size
			// suffix, unlike the album slots.
			String imgUrl = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ user.getIcon();
			Bitmap_Util.setBitmap(CommUtils.getContext(), myIcon, imgUrl);
			init_photo();
		}
	}

	public void init_photo() {
		// Slots fill in order from 1 up to photo_num, each from getFile + hsp.get(n) + "?size=7";
		// for example, photo_num 2 loads slots 1 and 2 and leaves 3 and 4 untouched. Case 0
		// changes nothing.
		switch (photo_num) {
		case 0:

			break;
		case 1:
			String photo_1_str_1 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(1) + "?size=7";

			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_1,
					photo_1_str_1);

			break;

		case 2:
			String photo_1_str_2 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(1) + "?size=7";
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_1,
					photo_1_str_2);
			String photo_2_str_2 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(2) + "?size=7";
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_2,
					photo_2_str_2);
			break;
		case 3:
			String photo_1_str_3 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(1) + "?size=7";
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_1,
					photo_1_str_3);
			String photo_2_str_3 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(2) + "?size=7";
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_2,
					photo_2_str_3);
			String photo_3_str_3 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(3) + "?size=7";
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_3,
					photo_3_str_3);
			break;
		case 4:
			String photo_1_str_4 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(1) + "?size=7";
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_1,
					photo_1_str_4);
			String photo_2_str_4 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(2) + "?size=7";
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_2,
					photo_2_str_4);
			String photo_3_str_4 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(3) + "?size=7";
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_3,
					photo_3_str_4);
			String photo_4_str_4 = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ hsp.get(4) + "?size=7";
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo_4,
					photo_4_str_4);
			break;

		default:
			break;
		}

	}

	// 跳转到二维码界面点击事件
	public void onCodeClick(View view) {
		startActivity(new Intent(this, QRcodeActivity.class));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBackGeren:
			this.finish();
			break;

		case R.id.edit:// 跳转到编辑界面
			// Passes the bean currently held, which loadUser replaces after an edit.
			Intent intent = PersonalEditActivity.getStartIntent(user);
			startActivity(intent);
			break;

		case R.id.myIcon_gr_2:// 跳转到查看大头像界面
			// Cleared first so the viewer receives exactly one entry, the icon id.
			list_img.clear();
			Intent it_tp = new Intent(CommUtils.getContext(),
					PhotoViewActivity.class);
			list_img.add(user.getIcon());
			it_tp.putStringArrayListExtra("list", list_img);
			startActivity(it_tp);
			break;

		case R.id.photo_1:
			// The index must be set before the dialog opens, because the crop result in
			// onActivityResult reads it to find the target slot.
			mCurrentIndexPhoto = 1;
			showPhotoDialog(view);
			break;
		case R.id.photo_2:
			mCurrentIndexPhoto = 2;
			showPhotoDialog(view);
			break;
		case R.id.photo_3:
			mCurrentIndexPhoto = 3;
			showPhotoDialog(view);
			break;
		case R.id.photo_4:
			mCurrentIndexPhoto = 4;
			showPhotoDialog(view);
			break;

		default:
			break;
		}
	}

	public void startQRactivity(View view) {
	}

	// 编辑后重新加载用户信息
	public void loadUser() {
		String token = SharePerefData.getInstance().getToken();
		String user_id = SharePerefData.getInstance().getUser_id();
		// The URL is the getUserInfo_1 resource, then the user id, then
		// "/info/?token=<token>&user_id=<id>".
		String url = CommUtils.getContext().getResources()
				.getString(R.string.getUserInfo_1)
				+ user_id
				+ "/info/" + "?token=" + token + "&user_id=" + user_id;
		HttpGetHelper http = new HttpGetHelper();
		http.execute(url);
		http.setCallback(new HttpCallback() {
			@Override
			public void handleData(String str) {
				try {
					// The "data" object is serialized back to a string and handed to App, which
					// then supplies the parsed current user.
					String user_str = new JSONObject(str).getJSONObject("data")
							.toString();

					// Role flag 1 stores the data with setRealId and switches to role 1; any other
					// flag stores it with setSpyId and switches to role 0.
					if (SharePerefData.getInstance().getRole_flag() == 1) {
						// 真实
						App.getInstance().setRealId(user_str);
						App.getInstance().switchRole(1);

					} else {
						// 不真实
						App.getInstance().setSpyId(user_str);
						App.getInstance().switchRole(0);

					}

					user = App.getInstance().getCurUser();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException, and then re-renders the previous bean; both
				// flags are updated regardless.
				initData();
				PersonalEditActivity.IS_UPDATE = false;
				ISUPDATE = true;
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logdeal.E(TAG, "PersonalProfileActivity::onActivityResult----"
				+ requestCode + "  " + resultCode + "  " + data);
		// Request 1 needs RESULT_OK and falls back to photoUri when no intent data came back;
		// request 2 uses only the returned Uri. Both go to startPhotoZoom with 160, and its result
		// arrives as request 3.
		switch (requestCode) {
		case 1:
			if (resultCode != RESULT_OK) {
				break;
			}
			if (data != null) {
				startPhotoZoom(data.getData(), 160);
			} else if (data == null && photoUri != null) {
				startPhotoZoom(photoUri, 160);
			}
			break;
		case 2:
			if (data != null) {
				startPhotoZoom(data.getData(), 160);
			}
			break;
		case 3:
			// 处理已缩放的图片
			Img_file = SELECT_PHONE_PATH + Img_name;

			bitmap_tx = BitmapFactory.decodeFile(Img_file);
			if (resultCode != RESULT_OK || bitmap_tx == null) {
				dismissPhoto();
				break;
			}

			// For example, slot 3 gives "photo_3", which getIdentifier resolves to the id of the
			// third RoundRectImageView.
			String photo_id_str = "photo_" + mCurrentIndexPhoto;

			int id = getResources().getIdentifier(photo_id_str, "id",
					getPackageName());

			view_x = (RoundRectImageView) findViewById(id);
			bitmap_tx = compressImage(bitmap_tx);

			// 上传照片
			if (view_x != null) {
				upToServer();
			}
			// Runs right after the asynchronous upload is started, so it does not wait for the
			// server reply.
			dismissPhoto();
			break;
		}

	}

	/**
	 * user_id and token go in the query string, and the cropped file goes in the multipart body.
	 */
	private void upToServer() { // 直接执行XUtils进行POST请求
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("token", token);
		params.addBodyParameter("file", new File(Img_file));

		String url = getResources().getString(R.string.http_file);

		uploadIcon(params, url);

	}

	/**
	 * Stores the latest upload value under the current slot key, replacing any earlier value
	 * there; indexes outside 1 to 4 are ignored.
	 */
	public void photo_pd() {
		switch (mCurrentIndexPhoto) {
		case 1:
			hsp.put(1, md5);
			break;
		case 2:
			hsp.put(2, md5);
			break;
		case 3:
			hsp.put(3, md5);
			break;
		case 4:
			hsp.put(4, md5);
			break;

		default:
			break;
		}
	}

	public void uploadIcon(RequestParams params, String uploadHost) {
		// The dialog is dismissed in the success callback's finally block and again in onFailure,
		// so a reply of either kind removes it.
		progress = new ProgressDialog(this);
		progress.setMessage("正在上传图片,请稍候..");
		progress.show();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Logdeal.D(TAG, "请求成功后返回的 md5值::  "
								+ responseInfo.result);
						try {
							CJSONObject jsonObject = new CJSONObject(
									responseInfo.result);
							// Only a success reply updates hsp, the slot image and ISOK; any other
							// reply just closes the dialog.
							if (jsonObject.isSuc()) {
								md5 = jsonObject.get("data").toString();
								photo_pd();
								view_x.setImageBitmap(bitmap_tx);
								if (!ISOK) {
									ISOK = true;
								}
								Log.e("上传成功!!!!", "success");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (progress != null && progress.isShowing()) {
								try {
									progress.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Logdeal.D(
								TAG,
								"OnsFailure----XUtilsPOST请求失败======::原因-----  error--"
										+ error + "-----msg:" + msg);
						if (progress != null && progress.isShowing()) {
							try {
								progress.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * Joins the slot values in key order and skips gaps: for example, {1:A, 3:C} gives "A#C", and
	 * an empty map gives null. After a gap, slot 3's value becomes the second entry on the next
	 * parse.
	 */
	public String album() {
		String list_album = null;
		for (int i = 1; i <= 4; i++) {
			if (hsp.get(i) != null) {
				// 拼接
				if (list_album == null) {
					list_album = hsp.get(i);
				} else {
					list_album = list_album + "#" + hsp.get(i);
				}
			}
		}
		return list_album;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends the album once per visit that had at least one successful upload, then clears the
		// flag.
		if (ISOK) {
			httpUp_photo();
			ISOK = false;
		}
	}

	/**
	 * PUTs token, user_id and the joined album; on success, the app's user_2 bean gets the same
	 * album string and is stored back with setUser. A failure shows a toast instead.
	 */
	public void httpUp_photo() {
		String url = CommUtils.getContext().getResources()
				.getString(R.string.hx_photo_list);

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", SharePerefData.getInstance().getToken());
		params.addBodyParameter("user_id", SharePerefData.getInstance()
				.getUser_id());
		params.addBodyParameter("album", album());

		http.send(HttpRequest.HttpMethod.PUT, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							CJSONObject jsonObject = new CJSONObject(
									responseInfo.result);
							if (jsonObject.isSuc()) {
								Log.e("上床成功", "success");
								UserInfoBean user = App.getInstance()
										.getUser_2();
								user.setAlbum(album());
								App.getInstance().setUser(user);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.getInstance().showToast("相册上传失败了", 500);
						Log.e("上传失败", "失败---" + msg);
					}
				});

	}

	// 在个人信息中展示相册
	public void show_photo_2() {
		// Relies on entries of 32 characters joined by '#': one entry is 32 long, two are 32+1+32
		// = 65, three are 98 and four are 131, so entry n starts at 33*(n-1). Any other length
		// matches no case, leaving hsp empty and photo_num unchanged.
		switch (photo.length()) {
		case 0:
			break;
		case 32:
			hsp.put(1, photo);
			photo_num = 1;
			break;
		case 65:
			// 获取String数据
			String icon_65_1 = photo.substring(0, photo.indexOf("#"));
			hsp.put(1, icon_65_1);

			String icon_65_2 = photo.substring(33, 65);
			hsp.put(2, icon_65_2);
			photo_num = 2;
			break;
		case 98:
			String icon_98_1 = photo.substring(0, photo.indexOf("#"));
			hsp.put(1, icon_98_1);

			String icon_98_2 = photo.substring(33, 65);
			hsp.put(2, icon_98_2);

			String icon_98_3 = photo.substring(66, 98);
			hsp.put(3, icon_98_3);
			photo_num = 3;
			break;
		case 131:
			String icon_131_1 = photo.substring(0, photo.indexOf("#"));
			hsp.put(1, icon_131_1);

			String icon_131_2 = photo.substring(33, 65);
			hsp.put(2, icon_131_2);

			String icon_131_3 = photo.substring(66, 98);
			hsp.put(3, icon_131_3);

			String icon_131_4 = photo.substring(99, 131);
			hsp.put(4, icon_131_4);
			photo_num = 4;

			break;
		}
	}

	/* 图像压缩降低质量 */
	private Bitmap getimage(String srcPath) {
		// Decodes twice: the first pass reads only the bounds (the returned bitmap is null), then
		// it picks a sample size against a 480x800 box. For example, a 1920x1080 image is wider
		// than 480, so be = 1920/480 = 4, giving about 480x270. A square image matches neither
		// branch and keeps be = 1.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设为true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Guards against a zero sample size; the division result is truncated to int before this
		// check.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	// 压缩图片
	private Bitmap compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// The first pass inside the loop repeats quality 100, so the steps go 100, 100, 90, 80 and
		// so on until the JPEG bytes are 100 KB or less. Sizes are compared in whole KB after
		// integer division.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		// The bytes are decoded back into a Bitmap, so the caller gets pixels that carry the JPEG
		// loss rather than the compressed bytes.
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Looks up the file path in the MediaStore DATA column for the Uri; any exception, including a
	 * missing column, leads to a null return.
	 */
	private String getFile(Uri uri) {

		String[] proj = { MediaStore.Images.Media.DATA };
		String img_path = null;
		try {
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			img_path = actualimagecursor.getString(actual_image_column_index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img_path;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 80 into a fixed directory, named by getNowTime. mkdir
	 * creates only the last directory level, and a write failure propagates as IOException.
	 */
	public File saveFile(Bitmap bm) throws IOException {
		String path = "/storage/emulated/0/Android/data/com.rallavel.dating/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + getNowTime());
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		return myCaptureFile;
	}
}
