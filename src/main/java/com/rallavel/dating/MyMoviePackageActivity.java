/*
 * Shows the current user's invitations and movie packages for a chosen year, split into received
 * and sent lists, loaded page by page from the invitation_history endpoint into a pull-to-refresh
 * list. The int statusFlag, one of four constants, is the shared state that picks the request URL,
 * the adapter being shown and which counter pair is updated. The top radio group flips its kind,
 * and the two count buttons set its direction. Every load goes through loadData, which tags each
 * request with an id so only the newest response counts, and then through parseJson, which fills
 * the adapter and the counters.
 */
package com.rallavel.dating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.google.gson.Gson;
import com.rallavel.bean.Invitations;
import com.rallavel.bean.JsonRootBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.adapter.MyInvitationAdapter;
import com.rallavel.dating.adapter.MyMoviePackeAdapter;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListViewMyhistory;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.widget.CircleImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;

public class MyMoviePackageActivity extends BaseActivity implements View.OnClickListener {
	private ReFlashListViewMyhistory packageListView;
	
	private RadioGroup groupTop;
	private RadioButton invitaRadioButton;
	private RadioButton moviePackageRadioButton;
	private CircleImageView myIcon;
	private TextView receiveTextView;
	private TextView sendTextView;
	private RadioButton receShowCount;
	private RadioButton sendShowCount;
	private CharSequence mInviCount_Send;
	private String mInviCount_Rece;

	private MyInvitationAdapter mInvitationAdapter;
	private MyMoviePackeAdapter mMoviePackeAdapter;
	/**
	 * Starts at INVITATION_RECEIVE; each of the four values below pairs a kind (invitation or
	 * package) with a direction (receive or send).
	 */
	private int statusFlag = 1;
	private static final int TAB_COUNT = 2;// 两个Tab
	private static final int INVITATION_SEND = 2;
	private static final int INVITATION_RECEIVE = 1;
	private static final int PACKAGE_SEND = 4;
	private static final int PACKAGE_RECEIVE = 3;
	// 光标实现的代码
	private ImageView cursor = null;
	/**
	 * Static, so shared by all instances; initImageView recomputes both from the screen width each
	 * time the view is built.
	 */
	private static int lineWidth = 0;// 光标宽度自适应
	private static int offset = 0;
	private int current_index = 0;
	private TextView timeTextView;
	private UserInfoBean userMyselfBean;
	private TextView myNickName;
	private String img_url=CommUtils.getContext().getResources().getString(R.string.getFile)+App.getInstance().getCurUser().getIcon();
	private boolean isClicked_invitaion_Top=true;
	private boolean isLoading=false;
	/**
	 * Incremented for each request sent; a response whose captured id differs from this value is
	 * stale.
	 */
	private int mRequestId=0;
	protected boolean mIsloadMore=false;
	private String mPackageCount_Send;
	private String mPackageCount_Rece;
	private int mCurpage=1;
	/**
	 * Year placed in the request URL; starts as the current year, and chooseYear can move it back
	 * one year.
	 */
	protected String mChoosedYear="";
	private String mCurYear;
	protected final static String TAG = "MyMoviePackageActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_movie_package);
		userMyselfBean = App.getInstance().getCurUser();
		initView();
		loadData(false);
	}


	private void initView() {
		
		timeTextView = (TextView) findViewById(R.id.year_time);
		
		Date date=new Date();//取时间
		DateFormat dateFormat = new SimpleDateFormat("yyyy");
		mCurYear = dateFormat.format(date);
		mChoosedYear = mCurYear;
		timeTextView.setText(mCurYear + "年");
		
		groupTop = (RadioGroup) findViewById(R.id.rgSwitchRole_package);
		groupTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if (checkedId == R.id.radioInvi_package) {//点击邀约
					// changeStatus keeps the direction and flips the kind, e.g. INVITATION_SEND
					// (2) becomes PACKAGE_SEND (4).
					changeStatus();
					// The adapter is switched before the load, so the rows that parseJson adds for
					// the new statusFlag land in the list being shown.
					packageListView.setAdapter(statusFlag==INVITATION_SEND||statusFlag==INVITATION_RECEIVE?mInvitationAdapter:mMoviePackeAdapter);
					isClicked_invitaion_Top = true;
					loadData(false);
					viewChange();

				} else {//点击影包

					changeStatus();
					packageListView.setAdapter(statusFlag==INVITATION_SEND||statusFlag==INVITATION_RECEIVE?mInvitationAdapter:mMoviePackeAdapter);
					isClicked_invitaion_Top = false;
					loadData(false);
					viewChange();
				}
			}
		});
		invitaRadioButton = (RadioButton) findViewById(R.id.radioInvi_package);
		invitaRadioButton.setOnClickListener(this);
		moviePackageRadioButton = (RadioButton) findViewById(R.id.radioMoie_Package);
		moviePackageRadioButton.setOnClickListener(this);
		myNickName=(TextView) findViewById(R.id.tx_name);
		myNickName.setText(userMyselfBean.getNickname());

		myIcon = (CircleImageView) findViewById(R.id.myIcon); 
		Bitmap_Util.setBitmap(getApplication(), myIcon, img_url);
		
		receShowCount = (RadioButton) findViewById(R.id.yingbao_shou);
		receShowCount.setOnClickListener(this);
		sendShowCount = (RadioButton) findViewById(R.id.yingbao_fa);
		sendShowCount.setOnClickListener(this); 
		
		receiveTextView = (TextView) findViewById(R.id.tv_receive_package);
		sendTextView = (TextView) findViewById(R.id.tv_send_package);
		
		packageListView = (ReFlashListViewMyhistory) findViewById(R.id.listViewYingbao); 
		packageListView.setInterface(new IReflashListener() {

			@Override
			public void onReflash() {

				mCurpage = 1;
				loadData(false);
			}
		});
		packageListView.setInterfaceload(new ILoadListener() {

			@Override
			public void onLoad() {
				loadData(true);
			}
		});

		
		initImageView();
		// Both adapters are created empty and kept for the life of the activity; onCreate calls
		// loadData only after initView, so parseJson always finds them.
		mInvitationAdapter = new MyInvitationAdapter(new ArrayList<Invitations>(), this);
		mMoviePackeAdapter = new MyMoviePackeAdapter(new ArrayList<Invitations>(), this);
		packageListView.setAdapter(statusFlag==INVITATION_SEND||statusFlag==INVITATION_RECEIVE?mInvitationAdapter:mMoviePackeAdapter);
	}
	/**
	 * Shows the cached counters of the current kind; they are null until that kind's first
	 * successful response.
	 */
	private void viewChange() {
		switch (statusFlag) {
		case INVITATION_SEND:// 发约
		case INVITATION_RECEIVE:// 收约
			receShowCount.setText(mInviCount_Rece);
			sendShowCount.setText(mInviCount_Send);
			receiveTextView.setText("收到的影约");
			sendTextView.setText("发出的影约");
			break;
		case PACKAGE_SEND:// 发包
		case PACKAGE_RECEIVE:// 收包

			receShowCount.setText(mPackageCount_Rece);
			sendShowCount.setText(mPackageCount_Send);
			receiveTextView.setText("收到的影包");
			sendTextView.setText("发出的影包");
			break;
		default:

			break;
		}
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.yingbao_shou:
			// The direction comes from the top tab, so this button sets 1 or 3, and the cursor
			// slides to slot 0.
			statusFlag = isClicked_invitaion_Top?INVITATION_RECEIVE:PACKAGE_RECEIVE;
			move(0);
			loadData(false);
			break;
		case R.id.yingbao_fa:
			statusFlag = isClicked_invitaion_Top?INVITATION_SEND:PACKAGE_SEND;
			move(1);
			loadData(false);
			break;

		}
	}

	public void chooseYear(View view) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("选择年份");
		// Offers only the current year and the one before it, got by parsing the yyyy string and
		// subtracting one.
		final CharSequence[] items={mCurYear,String.valueOf(Integer.parseInt(mCurYear)-1)};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mChoosedYear = (String) items[which];
				MyDebugToast.getInstance().showToast(mChoosedYear);
				timeTextView.setText(mChoosedYear+"年");
				
				loadData(false);
			}
		});
		builder.create().show();
	}

	private void changeStatus() {
		switch (statusFlag) {

		case INVITATION_RECEIVE:
			statusFlag = PACKAGE_RECEIVE;
			break;
		case INVITATION_SEND:
			statusFlag = PACKAGE_SEND;
			break;
		case PACKAGE_RECEIVE:
			statusFlag = INVITATION_RECEIVE;
			break;
		case PACKAGE_SEND:
			statusFlag = INVITATION_SEND;
			break;
		default:
			break;
		}
	}

	private void initImageView() {

		cursor = (ImageView) findViewById(R.id.yingbao_red);
		// 获取图片的关键代码
		Bitmap line = BitmapFactory.decodeResource(getResources(), R.drawable.line);
		lineWidth = line.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		Matrix matrix = new Matrix();
		// Places the cursor so its right edge sits at the screen middle, e.g. a width of 1080 and
		// a line of 200 give an offset of 340.
		offset = (int) (screenWidth / 2.0f - lineWidth);
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

	}

	public void move(int index) {
		// one is half the screen width (340 + 200 = 540 in that example), so slots 0 and 1 map to
		// x shifts of 0 and 540 from the start position.
		int one = offset + lineWidth;
		Animation animation = new TranslateAnimation(current_index * one, (one) * index, 0, 0);
		// setFillAfter keeps the cursor at its end position; the next animation starts from
		// current_index * one, which matches that position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);

		current_index = index;
	}

	public void back(View view) {
		finish();
	} 

	/**
	 * isLoading drops a load-more made while a request is in flight. A fresh load replaces the
	 * request in flight, whose response is then ignored. mIsloadMore and mCurpage are updated
	 * only for a request that is sent.
	 */
	private void loadData(final boolean isLoadMore) {
		
			if(!isLoading || !isLoadMore){
				mIsloadMore=isLoadMore;
				// A fresh load always restarts at page 1. Load-more moves on to the next page.
				mCurpage = isLoadMore?mCurpage+1:1;
				isLoading = true;
				final int requestId = ++mRequestId;
				ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Stale response: only the load-more footer is closed, and the list and
						// counters stay untouched; e.g. a reply to request 5 that arrives after
						// request 6 was sent is dropped.
						if(requestId!=mRequestId){
							if(isLoadMore){
								packageListView.loadComplete();
							}
							return;
						}
						// Ends the refresh or load-more indicator according to mIsloadMore, which
						// belongs to this request because no newer one was sent.
						updateListViewStatus();
						isLoading=false;
						if(responseBody!=null){
							String result =new String(responseBody);
							Logdeal.E("MyMoviePackageActivity.loadData().new AsyncHttpResponseHandler() {...}::onSuccess-----------"+result);
							if(!result.isEmpty()){
								try {
									CJSONObject jsonObject = new CJSONObject(result);
									// Only a reply that CJSONObject reports as successful is
									// parsed; its data field is passed to parseJson as a string.
									if(jsonObject.isSuc()){
										
										if(jsonObject.optString("data")!=null){
											
											parseJson(jsonObject.optString("data"));
										}
										
									}
								} catch (JSONException jsone) {
									jsone.printStackTrace();
								}
							}
							
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) { 
						if(requestId!=mRequestId){
							if(isLoadMore){
								packageListView.loadComplete();
							}
							return;
						}
						updateListViewStatus();
						isLoading=false;
						if(isLoadMore){
							// Undoes the page step made when sending, e.g. a failed page 3 goes
							// back to 2, so the next load-more asks for 3 again.
							mCurpage--;
						}
						Logdeal.E(TAG,"MyMoviePackageActivity.loadData::onFailure----"+statusCode+error);
					}
				};
				AsyncHttpClient asyncHttpClient=new AsyncHttpClient();
				// With URL encoding off, the string from getUrl is sent as built.
				asyncHttpClient.setURLEncodingEnabled(false);
				String url=getUrl();
				Logdeal.E(TAG,"MyMoviePackageActivity::loadData----"+url);
				asyncHttpClient.get(url, responseHandler);
			}else{
				packageListView.loadComplete();
			}
	}

	protected void parseJson(String result) {
		JsonRootBean jsonRootBean = new Gson().fromJson(result, JsonRootBean.class);
		ArrayList<Invitations> list = jsonRootBean.getInvitations();
		if(statusFlag==INVITATION_SEND||statusFlag==INVITATION_RECEIVE){
			mInviCount_Send = jsonRootBean.getSend_count();
			mInviCount_Rece = jsonRootBean.getReceive_count();
			receShowCount.setText(mInviCount_Rece);
			sendShowCount.setText(mInviCount_Send);
			
		}else{

			mPackageCount_Send = jsonRootBean.getSend_count();
			mPackageCount_Rece = jsonRootBean.getReceive_count();
			receShowCount.setText(mPackageCount_Rece);
			sendShowCount.setText(mPackageCount_Send);
		}
		// A fresh load empties both adapters, so rows of the other kind do not come back when the
		// tab changes.
		if(!mIsloadMore){
			mInvitationAdapter.cleanAdatper();
			mMoviePackeAdapter.cleanAdatper();
			mInvitationAdapter.notifyDataSetChanged();
			mMoviePackeAdapter.notifyDataSetChanged();
		}
		// An empty page on load-more means the end was reached, and only a toast is shown; an
		// empty fresh load leaves both adapters cleared.
		if(list.size()>0){
			
			switch (statusFlag) {

			case INVITATION_SEND:
				mInvitationAdapter.addItemList(list);
				mInvitationAdapter.notifyDataSetChanged();
				break;
			case INVITATION_RECEIVE:
				mInvitationAdapter.addItemList(list);
				mInvitationAdapter.notifyDataSetChanged();
				break;
			case PACKAGE_RECEIVE:
				mMoviePackeAdapter.addItemList(list);
				mMoviePackeAdapter.notifyDataSetChanged();
				break;
			case PACKAGE_SEND:
				mMoviePackeAdapter.addItemList(list);
				mMoviePackeAdapter.notifyDataSetChanged();
				break;
			default:

				break;
			}
		}else{
			if(mIsloadMore){
				
				ToastUtils.showSafeToast(this, "已经是最后一页");
			}
		}
	}


	private void updateListViewStatus() {
		
		if (mIsloadMore) {
			packageListView.loadComplete();
		} else {
			packageListView.reflashComplete();
		}
	}
	private String getUrl() {
		String send="";
		String invitation="";
		switch (statusFlag) {
		case INVITATION_SEND:
			send="send";
			invitation = "dating_package";
			break;
		case INVITATION_RECEIVE:
			send="receive";
			invitation = "dating_package";
			break;
		case PACKAGE_RECEIVE:
			send="receive";
			invitation = "invitation";
			break;
		case PACKAGE_SEND:
			send="send";
			invitation = "invitation";
			break;
		default:
			break;
		}
		// action (send or receive) and dating_type come from statusFlag, and year and page come
		// from mChoosedYear and mCurpage, so each tab, year and page gets its own URL.
		return getString(R.string.http_server_new) + "invitation_history/"+SystemDataUtil.addTokenId_questionMark()+"&action="+send+"&dating_type="+invitation+"&year="+mChoosedYear+"&page="+mCurpage;
	}
}
