/*
 * Shows one user's movie-date invitation. getStartIntent packs the target user id, plus the
 * distance and refresh time to display, into extras. onCreate reads the id, binds the views, and
 * starts a chained load: the user's info is fetched first, and only on success is their invitation
 * fetched, after which displayInfo fills the screen from both beans. When the stored login id
 * equals the target id, the join and follow buttons are hidden and the update and delete buttons
 * are wired instead. A confirmed delete sends a DELETE for the current user's invitation, closes
 * the screen and refreshes fragment 0 from FragmentFactory.
 */
package com.rallavel.dating;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.google.gson.Gson;
import com.rallavel.bean.InvitaPackageBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.fragment.FragmentFactory;
import com.rallavel.dating.utils.AuthorCheck;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.interfaces.ISort;
import com.rallavel.utils.HttpDeleteHelper;
import com.rallavel.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看电影邀约详情界面
 */
public class SeeMoviesMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "SeeMoviesMessageActivity";
	/**
	 * These extra keys are shared by getStartIntent and by the reads in onCreate and displayInfo.
	 */
	private static final String USER_ID_KEY = "userId";
	private static final String DISTANCE_KEY = "distance";
	private static final String REFRESHTIME_KEY = "refreshtime";
	private RelativeLayout Memo;
	private RelativeLayout Time;
	private RelativeLayout Film;
	private ImageButton ibFollowUp;// 关注按钮
	private ImageButton yingyou;// 我来赴约按钮
	private TextView age_seemove;// 年龄
	private TextView age_invite;// 年龄从邀约界面中获取的年龄
	private TextView distance_dsp;// 距离
	private TextView refresh_time;// 刷新时间
	private TextView payer;// 付款方式
	private TextView gender;// 性别
	private TextView concerned_users_count;// 关注数
	private TextView fans_count;// 歌迷数
	private TextView nickName;// 用户昵称
	private TextView dating_time;// 约会时间
	private TextView movie_title;// 电影名
	private TextView memoTextView;// 电影备注
	private ImageButton updateInviButton;	//更新邀约
	private ImageButton deleInviButton;	//删除邀约
	private ImageView backgroundImg;// 背后切页的图背景
	private ImageView imGender;
	private CircleImageView ivPortrait;// 用户头像
	private String user_gender;// 用户性别
	/**
	 * Set once in initView by comparing the stored login id with mUserID; onClick uses it to block
	 * chatting with oneself.
	 */
	private boolean isMyself=false;// 是否是自己

	/**
	 * Both beans are replaced wholesale by the Gson results; until the requests succeed, they hold
	 * the empty instances created in onCreate.
	 */
	UserInfoBean userInfoBean;  //用户绑定的对象
	InvitaPackageBean invitaPackageBean;   //邀约绑定的对象
	private String mUserID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_movies_message);
		
		// The beans and mUserID must exist before initView, which reads the user bean's gender and
		// compares mUserID with the stored login id.
		invitaPackageBean=new InvitaPackageBean();
		userInfoBean=new UserInfoBean();
		mUserID = getIntent().getStringExtra(USER_ID_KEY);
		
		initView();

		initData();
	}
	private void initData() {
		reqUserFromNet();
	}

	
	/**
	 * 从网络获取邀约信息
	 */
	private void reqInvitaFromNet() {
		// This is called only from the user-info success handler, so displayInfo runs only after
		// both requests succeed; a failure at either step leaves the layout's default text.
		String url = getString(R.string.http_server_new) + "user/"
				+ mUserID + "/invitation/";
		ResponseHandlerInterface asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int state, Header[] head, byte[] body) {
				if (body != null) {
					String result = new String(body);
					Logdeal.D(TAG, TAG + ".reqInvitaFromNet()::onSuccess----" + result);
					if (!result.isEmpty()) {
						try {
							CJSONObject jsonObject = new CJSONObject(result);
							if (jsonObject.isSuc()) {
								// The "data" member is read as a string and handed to Gson, which
								// builds a new InvitaPackageBean that replaces the current one.
								String dataString = jsonObject.optString("data");
								invitaPackageBean = new Gson().fromJson(
										 dataString, InvitaPackageBean.class);
								displayInfo();
							}
						} catch (JSONException jsone) {
							jsone.printStackTrace();
						}
					}

				}
			}

			// 请求出错
			public void onFailure(int state, Header[] head, byte[] body,
					Throwable e) {
				Logdeal.D(TAG, TAG + ".reqInvitaFromNet().new AsyncHttpResponseHandler() {...}::onFailure----" + state + e);
			}
		};
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		Logdeal.D(TAG, TAG + "::reqInvitaFromNet---url-" + url);
		client.get(url, asyncHttpResponseHandler);
	}
	
	
	/**
	 * 从网络获取用户信息
	 */
	private void reqUserFromNet() {
		String url = getString(R.string.http_server_new) + "user/"
				+ mUserID + "/info/";
		ResponseHandlerInterface asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int state, Header[] head, byte[] body) {
				if (body != null) {
					String result = new String(body);
					Logdeal.D(TAG, TAG + ".reqUserFromNet():onSuccess----"
							+ result);
					if (!result.isEmpty()) {
						try {
							CJSONObject jsonObject = new CJSONObject(result);
							if (jsonObject.isSuc()) {
								String dataString = jsonObject.optString("data");

								userInfoBean = new Gson().fromJson(dataString,
										UserInfoBean.class);
								// Starting the invitation request here enforces the order of the
								// chain, since displayInfo reads both beans.
								reqInvitaFromNet();

							}
						} catch (JSONException jsone) {
							jsone.printStackTrace();
						}
					}

				}
			}

			// 请求出错
			public void onFailure(int state, Header[] head, byte[] body,
					Throwable e) {
				Logdeal.D(TAG, TAG + ".reqUserFromNet()::onFailure----" + state
						+ e);
			}
		};
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		Logdeal.D(TAG, TAG + "::reqUserFromNet---url-" + url);
		client.get(url, asyncHttpResponseHandler);
	}
	private void displayInfo() {
		nickName.setText(userInfoBean.getNickname());
		age_invite.setText(userInfoBean.getAge());
		user_gender = userInfoBean.getGender();
		// Only "0" switches to the female icon and border colour; any other value keeps the layout
		// defaults.
		if ("0".equals(user_gender)) {
			imGender.setImageResource(R.drawable.female);
			ivPortrait.setBorderColor(Color.parseColor("#db726c"));
		}
	
		String uri=getResources().getString(R.string.getFile)+StringUtils.setText(userInfoBean.getIcon());
		ImageLoader.getInstance().displayImage(uri, ivPortrait);
		
		fans_count.setText(StringUtils.setText(userInfoBean.getFans_count()));
		concerned_users_count
				.setText(StringUtils.setText(userInfoBean.getConcerned_count()));
		// Distance and refresh time come from the launching intent, not from either response.
		distance_dsp.setText(StringUtils.setText(getIntent().getStringExtra(DISTANCE_KEY)));
		refresh_time.setText(StringUtils.setText(getIntent().getStringExtra(REFRESHTIME_KEY)));
	
		setGender(invitaPackageBean.getInvitee_gender_limit());
		setPayer(invitaPackageBean.getPayer());
		
		movie_title.setText(invitaPackageBean.getMovie_title());
		dating_time.setText(invitaPackageBean.getDating_time());
		memoTextView.setText(invitaPackageBean.getMemo());
		
		// When both limits are "0" there is no age limit and the text reads 不限; otherwise the
		// limits form a range, so min "18" and max "30" shows "18-30岁".
		if(invitaPackageBean.getInvitee_min_age().equals("0")&&invitaPackageBean.getInvitee_max_age().equals("0")){
			age_seemove.setText("不限");
		}else{
			age_seemove.setText(invitaPackageBean.getInvitee_min_age()+"-"+invitaPackageBean.getInvitee_max_age()+"岁");
		}
	}
	/**
	 * Builds the intent with the context from CommUtils.getContext() and stores the refresh time,
	 * distance and user id under the shared keys.
	 */
	public static Intent getStartIntent(String refreshtime,String distance,String userId){
		Intent userInfoIntent = new Intent(CommUtils.getContext(),SeeMoviesMessageActivity.class);
		userInfoIntent.putExtra(DISTANCE_KEY, distance);
		userInfoIntent.putExtra(REFRESHTIME_KEY, refreshtime);
		userInfoIntent.putExtra(USER_ID_KEY, userId);
		return userInfoIntent;
	}
	/**
	 * Disables the update and delete buttons once the invitation has been deleted.
	 */
	private void showView_noPackage() {
		deleInviButton.setClickable(false);
		updateInviButton.setClickable(false);
	}

	/**
	 * 是否是自己
	 * @param idString
	 * @return
	 */
	boolean isMyself(String idString) {
		// An empty or missing stored id never matches, so a viewer with no stored id is never
		// treated as the owner.
		if (SharePerefData.getInstance().getUser_id() != null
				&& !SharePerefData.getInstance().getUser_id().equals("")
				&& SharePerefData.getInstance().getUser_id().equals(idString))
			return true;
		else {
			return false;
		}
	}

	/**
	 * "1" names the viewed user's nickname as the ticket buyer, "2" the receiver, and any other
	 * value, null included, means splitting the cost.
	 */
	private void setPayer(String str) {
		if ("1" .equals(str)  ) {
			payer.setText(userInfoBean.getNickname() + "买票");
		}else if("2".equals(str)){
			payer.setText("接收者买票");
		}
		else{
			payer.setText("AA制");
		}
	}

	/**
	 * "1" shows male and "0" shows female; anything else, including null, shows no limit.
	 */
	private void setGender(String str) {
		if ("1".equals(str)) {
			gender.setText("男性");
		} else if ("0".equals(str)) {
			gender.setText("女性");
		} else {
			gender.setText("不限");
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {

		age_seemove = (TextView) findViewById(R.id.age_seemove);
		ivPortrait = (CircleImageView) findViewById(R.id.ivPortrait);
		dating_time = (TextView) findViewById(R.id.dating_time);
		movie_title = (TextView) findViewById(R.id.movie_title);
		payer = (TextView) findViewById(R.id.payer);
		gender = (TextView) findViewById(R.id.gender);
		refresh_time = (TextView) findViewById(R.id.refresh_time);
		distance_dsp = (TextView) findViewById(R.id.distance_dsp);
		concerned_users_count = (TextView) findViewById(R.id.concerned_users_count);
		fans_count = (TextView) findViewById(R.id.fans_count);
		nickName = (TextView) findViewById(R.id.nickName);
		age_invite = (TextView) findViewById(R.id.age_movies_message);
		memoTextView = (TextView) findViewById(R.id.tv_memo_seemovie);

		Film = (RelativeLayout) findViewById(R.id.Film);
		Time = (RelativeLayout) findViewById(R.id.Time);
		Memo = (RelativeLayout) findViewById(R.id.Xuanyan);
		backgroundImg = (ImageView) findViewById(R.id.backgroundImg);
		imGender = (ImageView) findViewById(R.id.imGender);

		TextView tv_Liao = (TextView) findViewById(R.id.tv_Liao);
		tv_Liao.setOnClickListener(this);

		ibFollowUp = (ImageButton) findViewById(R.id.ibFollowUp);
		ibFollowUp.setOnClickListener(this);

		yingyou = (ImageButton) findViewById(R.id.Yingyou);
		yingyou.setOnClickListener(this);

		// The bean here is still the empty one from onCreate; displayInfo repeats this check with
		// the loaded gender.
		user_gender = userInfoBean.getGender();
		if ("0".equals(user_gender)) {
			imGender.setImageResource(R.drawable.female);
			ivPortrait.setBorderColor(Color.parseColor("#db726c"));
		}

		// isMyself must be known before the block below decides which buttons to show.
		isMyself = isMyself(mUserID);
		ibFollowUp = (ImageButton) findViewById(R.id.ibFollowUp);
		yingyou = (ImageButton) findViewById(R.id.Yingyou);
		updateInviButton=(ImageButton) findViewById(R.id.Yingyou_updata);  //更新邀约
		deleInviButton=(ImageButton)findViewById(R.id.Yingyou_delete);      //删除邀约
		// Listeners for update and delete are attached only here, so those onClick cases are
		// reached only when the viewer is the owner.
		if (isMyself) {
			yingyou.setVisibility(View.GONE);
			ibFollowUp.setVisibility(View.GONE);
			yingyou.setClickable(false);
			ibFollowUp.setClickable(false);
			
			//当选择自己的时候，可以更新邀约和删除邀约
			updateInviButton.setVisibility(View.VISIBLE);
			deleInviButton.setVisibility(View.VISIBLE);
			updateInviButton.setOnClickListener(this);
			deleInviButton.setOnClickListener(this);
		} 

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_Liao: // 聊天
			// Every action except delete first calls AuthorCheck.isNOlogin and stops when it
			// returns true.
			if (AuthorCheck.isNOlogin(SeeMoviesMessageActivity.this)) {
				return;
			}
			if(isMyself){
				ToastUtils.getInstance().showToast("不可以跟自己聊天");
				return;
			}
			// The chat target, including the getHuanxin() username, comes from the loaded user
			// bean, so this depends on reqUserFromNet having succeeded.
			Intent chatIntent = ChatActivity.getStartIntent(
					"CHATTYPE_SINGLE", userInfoBean.getHuanxin()
							.getUsername(), userInfoBean.getId(), userInfoBean.getIcon(),
					userInfoBean.getNickname(),	userInfoBean.getGender());
			startActivity(chatIntent);
			break;

		case R.id.ibFollowUp: // 关注按钮
			if (AuthorCheck.isNOlogin(SeeMoviesMessageActivity.this)) {
				return;
			} else {
				followUp();
			}

			break;

		case R.id.Yingyou: // 我来赴约按钮
			if (AuthorCheck.isNOlogin(SeeMoviesMessageActivity.this)) {
				return;
			} else {
				// Opens AddContactActivity with no extras.
				Intent intent = new Intent(SeeMoviesMessageActivity.this,
						AddContactActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.Yingyou_updata:  //更新邀约按钮
			if (AuthorCheck.isNOlogin(SeeMoviesMessageActivity.this)) {
				return;
			} else {
				Intent intent1 = new Intent(SeeMoviesMessageActivity.this,
						NewInvitationActivity.class);
				startActivity(intent1);
			}
			break;
		case R.id.Yingyou_delete:
			/**
			 * 弹出对话框是否让用户删除
			 */
			new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("是否删除")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteMoviePackage();
				}
			}).show();
			break;


		default:
			break;
		}

	}




	/**
	 * 删除电影邀约 调用服务器接口
	 */

	protected void deleteMoviePackage() {
		// The URL uses the current user id from App plus the token suffix, not mUserID.
		HttpDeleteHelper deleteHelper = new HttpDeleteHelper();
		deleteHelper.setCallback(new HttpCallback() {

			public void handleData(String result) {
				// The raw response is shown through MyDebugToast before parsing.
				MyDebugToast.getInstance().showToast(result);
				try {
					JSONObject jsoObject = new JSONObject(result);
					String code =jsoObject.optString("code");
					// Only code "1000" counts as deleted; other codes, or text that fails to
					// parse, change nothing on screen.
					if(code.equals("1000")){
						ToastUtils.getInstance().showToast("删除成功！");
						showView_noPackage();				
						// finish() only schedules the screen to close, so the refresh of fragment
						// 0 still runs afterwards, and that fragment must implement ISort for the
						// cast to succeed.
						finish();
						// 刷新界面数据table0
						((ISort) FragmentFactory.getInstance().getFragment(0)).refreshsort(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		String userid = App.getInstance().getCurUser().getId();
		String url = getResources().getString(R.string.http_server_new)
				+ "user/" + userid + "/invitation/"
				+ SystemDataUtil.addTokenId_questionMark();
		deleteHelper.execute(url);
	}
	
	// 关注
	private void followUp() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the invitation bean reference when the screen is destroyed.
		if(invitaPackageBean!=null){
			invitaPackageBean=null;
		}
	}
}
