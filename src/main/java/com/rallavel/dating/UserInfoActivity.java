/*
 * Shows another user's profile screen. It reads a user id and an optional distance and refresh
 * time from the launching Intent, requests the profile over HTTP, parses the JSON "data" field
 * into a UserInfoBean with Gson, and fills the views. onCreate must call initView before initData,
 * because both the visibility check and the request callbacks use views that initView looks up.
 * The album string is split into up to four 32-character entries in mPhotoHashMap, which showAlbum
 * and the photo click handler both read. Friend add and delete run chat-SDK calls on background
 * threads and post codes 1 and 0, which handleMessage turns into a toast or a cleared ISFRIEND.
 */
package com.rallavel.dating;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.sydedex.model.sqlite.InviteMessgeDao;
import com.sydedex.model.sqlite.UserDao;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.utils.AuthorCheck;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ImageUtil;
import com.rallavel.dating.utils.SystemLog;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.http.HttpClientStatus;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.group.database.ContactDatabase;
import com.rallavel.nouse.LiuyanbanActivity;
import com.rallavel.photoview.PhotoViewActivity;
import com.rallavel.utils.UIUtils;
import com.rallavel.widget.CircleImageView;
import com.rallavel.widget.RoundRectImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Implements View.OnClickListener so that initView can register this activity as the listener for
 * every clickable view, and onClick can route on the view id.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	/*
	 * 启动本界面时Intent中传递数据所用的键
	 */
	public static final String USER_ID_KEY = "userId";
	/**
	 * The three keys are written by getStartIntent and read back in initData; the user id is also
	 * read in onCreate.
	 */
	public static final String REFRESHTIME_KEY = "refreshtime";
	public static final String DISTANCE_KEY = "distance";
	// 按钮
	public Button btnBack;
	public ImageView btnSendMessage, addFriend, followUp;
	public TextView tvUserName, // 用户名
			groupName, tvNickname;// 群名
	/*
	 * isFriend为点击addFriend的时候用于判断要填写附加信息还是显示是好友
	 * */
	private boolean ISFRIEND = false;
	public RoundRectImageView groupImag; // 群头像
	/**
	 * Starts as an empty bean in onCreate and is replaced by the Gson result when the request
	 * succeeds, so click handlers that run before that see null fields.
	 */
	private UserInfoBean userInfoBean;
	/**
	 * Stays null until displayUserInfo finds chat account data; the send-message click checks for
	 * null before starting it.
	 */
	private Intent chatIntent;
	/**
	 * Both values are read once, when the activity object is constructed, and are sent as query
	 * parameters of the profile request.
	 */
	private String token = SharePerefData.getInstance().getToken();
	private String user_id = SharePerefData.getInstance().getUser_id();
	private LinearLayout friend_tz;
	protected static final int USER_INFO_ERROR = 0;
	protected static final int USER_INFO_OK = 1;
	public TextView tvAge; // 年龄
	public ImageView ivGender;
	public CircleImageView ivPortrait_user; // 头像
	private String mUserId; // 用户ID号
	private ContactDatabase database;
	public TextView tvDatingNo, tvSignature;
	// 标签
	public TextView favoriteMovie, hobbies, registTime, alwaysLocation,
			tvLocation;
	// 动态
	public TextView tvCareer, messageTime;
	public TextView tvstar, tvTime;
	public TextView messageEntity, tvlevel;
	public LinearLayout groupSet, messageGroup, sendGift, photo_sets;
	public ImageView messageImg;
	public TextView funs_count, focus_count;
	public String yzxx_hx;
	public ImageView photo1, photo2, photo3, photo4;
	/**
	 * These defaults are overwritten in initData by getStringExtra, which returns null when the
	 * extra is absent.
	 */
	private String mRefreshTime = "";
	private String mDistance = "";
	protected String TAG = "UserInfoActivity";
	/**
	 * Keys 1 to 4 hold album entries in display order; a new map is created on every parseAlbum
	 * call.
	 */
	private HashMap<Integer, String> mPhotoHashMap;

	/**
	 * Only parseAlbum sets this (to 1 to 4), and showAlbum uses it to decide how many photos to
	 * load.
	 */
	private int mPhotoCount = 0;
	/**
	 * Shared by handListImage and ivPortrait_user; each clears it before filling it, so the list
	 * holds only one request's images.
	 */
	private ArrayList<String> list_imgMD5 = new ArrayList<String>();
	private Intent mIntentOpenImage;

	/**
	 * Builds the launch Intent with the application context from CommUtils; the caller starts it.
	 * Distance and refresh time only affect the tvTime line.
	 */
	public static Intent getStartIntent(String refreshtime, String distance,
			String userId) {
		Intent userInfoIntent = new Intent(CommUtils.getContext(),
				UserInfoActivity.class);
		userInfoIntent.putExtra(DISTANCE_KEY, distance);
		userInfoIntent.putExtra(REFRESHTIME_KEY, refreshtime);
		userInfoIntent.putExtra(USER_ID_KEY, userId);

		return userInfoIntent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		userInfoBean = new UserInfoBean();
		mUserId = getIntent().getStringExtra(USER_ID_KEY);
		database = new ContactDatabase();
		// initView must run first: initData may hide tvTime, and the request started from initData
		// disables and re-enables addFriend.
		initView();
		initData();
	}

	private void initData() {

		mRefreshTime = getIntent().getStringExtra(REFRESHTIME_KEY);
		mDistance = getIntent().getStringExtra(DISTANCE_KEY);
		mUserId = getIntent().getStringExtra(USER_ID_KEY);

		// Only a non-null, non-empty id triggers the request; otherwise the views keep their
		// layout defaults.
		if (mUserId != null && !mUserId.equals("")) {
			reqUserFromNet();
		}
		// 没有刷新时间和距离时隐藏显示
		if (("".equals(mRefreshTime) && "".equals(mDistance))
				|| (mDistance == null)) {
			// Hidden when both extras are empty strings or when distance is null. Example:
			// distance "" and refresh time "5" passes neither test, so tvTime stays visible and
			// later shows "/5".
			tvTime.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("NewApi")
	private void displayUserInfo(UserInfoBean userInfoBean) {
		// Reads the field rather than the parameter; onSuccess assigns the field before calling,
		// so both refer to the same bean.
		UserInfoBean mUserInfoBean = this.userInfoBean;
		// Joined with a slash, for example distance "1.2km" and refresh time "5 min" give "1.2km/5
		// min".
		String distanceTime = mDistance + "/" + mRefreshTime;

		// 加载头像
		String imgUrl = getResources().getString(R.string.getFile)
				+ mUserInfoBean.getIcon();
		// The portrait loads asynchronously; only the success callback changes the view, so on
		// failure the layout's image stays.
		ImageUtil.loadImage(imgUrl, new ImageUtil.ImageCallback() {

			@Override
			public void onStart() {

			}
			
			@Override
			public void onFailed() {

			}

			@Override
			public void loadImage(Bitmap bitmap, String imagePath) {
				ivPortrait_user.setImageBitmap(bitmap);
			}
		});

		// Album parsing runs before the text fields are set; each setter below takes the bean
		// value as it is, without formatting.
		setAlbum(mUserInfoBean.getAlbum());
		tvNickname.setText(mUserInfoBean.getNickname());
		tvUserName.setText(mUserInfoBean.getUid()); // 交友号
		tvCareer.setText(mUserInfoBean.getCareer()); // 专业
		tvSignature.setText(mUserInfoBean.getMood());// 签名
		favoriteMovie.setText(mUserInfoBean.getFavorite_movie()); // 喜欢电影
		tvlevel.setText(mUserInfoBean.getLevel());
		tvTime.setText(distanceTime);
		tvLocation.setText(mUserInfoBean.getAddress()); // 现居住地
		hobbies.setText(mUserInfoBean.getHobby()); // 兴趣爱好
		tvAge.setText(mUserInfoBean.getAge()); // 年龄
		funs_count.setText(mUserInfoBean.getFans_count()); // 粉丝数
		focus_count.setText(mUserInfoBean.getConcerned_count()); // 关注数
		registTime.setText(mUserInfoBean.getCreated());
		tvstar.setText(mUserInfoBean.getStar_sign());
		alwaysLocation.setText(mUserInfoBean.getHaunt()); // 常驻地

		// The gender code chooses both the small gender icon and the portrait border color.
		setGender(mUserInfoBean.getGender(), ivGender, ivPortrait_user);

		// chatIntent and the friend state are set only when the user has chat account data;
		// ISFRIEND is set to true only here and cleared after a friend is deleted.
		if (mUserInfoBean.getHuanxin() != null) {
			// Only is_friend == 1 marks the user as a friend; ISFRIEND is not set to false here,
			// and handleMessage clears it after a delete.
			if (mUserInfoBean.getIs_friend() == 1) {
				ISFRIEND = true;
				addFriend.setImageResource(R.drawable.shihaoyou);
			}
			// The chat screen gets the chat username plus the profile id, icon, nickname and
			// gender, so it can show the header without a second request.
			chatIntent = ChatActivity.getStartIntent("CHATTYPE_SINGLE",
					mUserInfoBean.getHuanxin().getUsername(),
					mUserInfoBean.getId(), mUserInfoBean.getIcon(),
					mUserInfoBean.getNickname(), mUserInfoBean.getGender());
		}
	}

	/**
	 * A null album hides the whole photo row; otherwise entries are parsed and then loaded.
	 */
	private void setAlbum(String album) {
		if (album != null) {
			parseAlbum(album);
			showAlbum();
		} else {
			photo_sets.setVisibility(View.GONE);
		}
	}

	/**
	 * The album is 32-character entries joined by single '#' characters, so the accepted lengths
	 * are 32, 65 (32+1+32), 98 and 131. Any other length leaves the map empty and mPhotoCount
	 * unchanged, so no photo is made visible.
	 */
	private void parseAlbum(String album) {
		mPhotoHashMap = new HashMap<Integer, String>();
		String mAlbum = album;
		switch (mAlbum.length()) {
		// A single entry has no separator, so the whole string is the entry.
		case 32:// 设置一张照片
			String icon_33 = mAlbum;
			mPhotoHashMap.put(1, icon_33);
			mPhotoCount = 1;
			photo1.setVisibility(View.VISIBLE);

			break;
		case 65:
			// 解析出两张图片,并显示两张图片
			String icon_65_1 = mAlbum.substring(0, mAlbum.indexOf("#"));
			mPhotoHashMap.put(1, icon_65_1);
			// Index 32 is the separator, so the second entry is characters 33 to 64.
			String icon_65_2 = mAlbum.substring(33, 65);
			mPhotoHashMap.put(2, icon_65_2);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			mPhotoCount = 2;
			break;
		case 98:
			// 解析出三张图片,并显示三张图片
			String icon_98_1 = mAlbum.substring(0, mAlbum.indexOf("#"));
			mPhotoHashMap.put(1, icon_98_1);
			String icon_98_2 = mAlbum.substring(33, 65);
			mPhotoHashMap.put(2, icon_98_2);
			// The third entry starts after the second separator at index 65.
			String icon_98_3 = mAlbum.substring(66, 98);
			mPhotoHashMap.put(3, icon_98_3);
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			mPhotoCount = 3;
			break;
		case 131:
			// 解析出四张图片,并显示四张图片
			String icon_131_1 = mAlbum.substring(0, mAlbum.indexOf("#"));
			mPhotoHashMap.put(1, icon_131_1);
			String icon_131_2 = mAlbum.substring(33, 65);
			mPhotoHashMap.put(2, icon_131_2);
			String icon_131_3 = mAlbum.substring(66, 98);
			mPhotoHashMap.put(3, icon_131_3);
			// The fourth entry starts after the third separator at index 98 and runs to the end.
			String icon_131_4 = mAlbum.substring(99, 131);
			mPhotoHashMap.put(4, icon_131_4);
			mPhotoCount = 4;
			photo1.setVisibility(View.VISIBLE);
			photo2.setVisibility(View.VISIBLE);
			photo3.setVisibility(View.VISIBLE);
			photo4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 通过mPhotoCount的数量来决定显示几张照片
	 */
	public void showAlbum() {
		String photo_1_str = "";
		String photo_2_str = "";
		String photo_3_str = "";
		String photo_4_str = "";

		// Each case builds a URL from the getFile base plus the stored entry and hands it to
		// Bitmap_Util for the matching view. A count of 0, which is the case after an unrecognised
		// album length, loads nothing.
		switch (mPhotoCount) {
		case 1:
			// 显示一张
			photo_1_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(1);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo1, photo_1_str);
			break;
		case 2:
			// 显示两张
			photo_1_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(1);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo1, photo_1_str);
			photo_2_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(2);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo2, photo_2_str);
			break;
		case 3:
			// 显示三张
			photo_1_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(1);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo1, photo_1_str);
			photo_2_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(2);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo2, photo_2_str);
			photo_3_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(3);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo3, photo_3_str);

			break;
		case 4:
			// 显示四张
			photo_1_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(1);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo1, photo_1_str);
			photo_2_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(2);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo2, photo_2_str);
			photo_3_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(3);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo3, photo_3_str);
			photo_4_str = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ mPhotoHashMap.get(4);
			Bitmap_Util.setBitmap(CommUtils.getContext(), photo4, photo_4_str);
			break;
		default:
			break;
		}
	}

	/**
	 * "0" selects the female icon and a red border, and "1" the male icon and a blue border. Any
	 * other value clears the icon and uses a semi-transparent black border (alpha 0x77 in the ARGB
	 * string).
	 */
	private void setGender(String gender, ImageView ivGender2,
			CircleImageView ivPortrait2) {


		if (gender.equals("0")) {
			ivGender2.setImageResource(R.drawable.female);
			ivPortrait2.setBorderColor(Color.parseColor("#db726c"));
		} else if (gender.equals("1")) {
			ivGender2.setImageResource(R.drawable.male);
			ivPortrait2.setBorderColor(Color.parseColor("#62b9d4"));
		} else {
			ivGender2.setImageBitmap(null);
			ivPortrait2.setBorderColor(Color.parseColor("#77000000"));
		}
	}

	/**
	 * Looks up every view once and registers this activity for the clickable ones. A few views are
	 * looked up twice; the listeners stay in place because they belong to the view objects, not to
	 * the fields.
	 */
	public void initView() {
		btnBack = (Button) findViewById(R.id.btnBack); // 返回按钮
		btnBack.setOnClickListener(this);
		btnSendMessage = (ImageView) findViewById(R.id.btnSendMessage); // 聊天按钮
		btnSendMessage.setOnClickListener(this);
		followUp = (ImageView) findViewById(R.id.followUp); // 关注按钮
		followUp.setOnClickListener(this);
		tvUserName = (TextView) findViewById(R.id.tvUserName); // 用户名

		groupSet = (LinearLayout) findViewById(R.id.groupSet); // 群设置
		groupSet.setOnClickListener(this);
		messageGroup = (LinearLayout) findViewById(R.id.messageGroup); // 留言布局
		messageGroup.setOnClickListener(this);
		sendGift = (LinearLayout) findViewById(R.id.sendGift); // 送出礼物
		sendGift.setOnClickListener(this);
		friend_tz = (LinearLayout) findViewById(R.id.linear_liuyan_1);

		friend_tz.setOnClickListener(this);
		funs_count = (TextView) findViewById(R.id.funs_count); // 粉丝数
		photo_sets = (LinearLayout) findViewById(R.id.photo_sets);
		focus_count = (TextView) findViewById(R.id.focus_count); // 关注数
		photo1 = (ImageView) findViewById(R.id.photo1);
		photo1.setOnClickListener(this);
		photo2 = (ImageView) findViewById(R.id.photo2);
		photo2.setOnClickListener(this);
		photo3 = (ImageView) findViewById(R.id.photo3);
		photo3.setOnClickListener(this);
		photo4 = (ImageView) findViewById(R.id.photo4);
		photo4.setOnClickListener(this);
		tvstar = (TextView) findViewById(R.id.tvstar);
		tvTime = (TextView) findViewById(R.id.tvTime);
		messageTime = (TextView) findViewById(R.id.messageTime);
		tvAge = (TextView) findViewById(R.id.tvAge); // 年龄
		messageImg = (ImageView) findViewById(R.id.messageImg);
		messageImg.setOnClickListener(this);
		messageEntity = (TextView) findViewById(R.id.messageEntity);
		messageEntity.setOnClickListener(this);
		tvlevel = (TextView) findViewById(R.id.tvlevel);

		tvCareer = (TextView) findViewById(R.id.tvCarreer);// 专业
		tvSignature = (TextView) findViewById(R.id.tvSignature); // 签名
		favoriteMovie = (TextView) findViewById(R.id.favoriteMovie);

		groupImag = (RoundRectImageView) findViewById(R.id.groupImag); // 群头像
		groupName = (TextView) findViewById(R.id.groupName); // 群名
		groupImag = (RoundRectImageView) findViewById(R.id.groupImag); // 群图像

		hobbies = (TextView) findViewById(R.id.hobbies); // 兴趣爱好
		alwaysLocation = (TextView) findViewById(R.id.alwaysLocation); // 常驻地
		registTime = (TextView) findViewById(R.id.registTime); // 注册时间
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		ivGender = (ImageView) findViewById(R.id.ivGender_user);
		btnSendMessage = (ImageView) findViewById(R.id.btnSendMessage);
		btnBack = (Button) findViewById(R.id.btnBack); // 返回
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		addFriend = (ImageView) findViewById(R.id.addFriend); // 添加朋友
		addFriend.setOnClickListener(this);
		ivPortrait_user = (CircleImageView) findViewById(R.id.ivPortrait_user); // 头像
		tvAge = (TextView) findViewById(R.id.tvAge); // 年龄

	}

	/**
	 * 请求用户信息: user/{user_id}/info/?token=xxx&user_id=xxx
	 */
	private void reqUserFromNet() {
		// The URL is the server base plus "user/{id}/info/" with the token and the current user's
		// id as query parameters; encoding is disabled below, so the string is sent as built.
		String url = getString(R.string.http_server_new) + "user/" + mUserId
				+ "/info/" + "?token=" + token + "&user_id=" + user_id;
		// If checkUrlStart reports this URL as already started, the code only logs and sends
		// nothing. The status is set to 1 before the request and back to 0 in both callbacks,
		// which keeps a request for the same URL from being sent twice.
		boolean urlStart = HttpClientStatus.checkUrlStart(url);
		if (urlStart) {
			Logdeal.D("UserInfoActivity:get获取用户的信息-----url is start return user/" + mUserId);
		} else {
			// Kept disabled until a callback runs, so the friend dialog can't open before ISFRIEND
			// has been set from the server data.
			addFriend.setEnabled(false);
			ResponseHandlerInterface handler = new AsyncHttpResponseHandler() {// 创建响应处理句柄

				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) { // 失败
					Logdeal.D("UserInfoActivity ", "UserInfoActivity >> http fail ",
							error);
					resetHttpStatus();
					addFriend.setEnabled(true);
				}

				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) { // 成功
					// The URL status is reset before parsing, so a JSONException in the lines
					// below still leaves the URL free for a later request.
					resetHttpStatus();
					if (responseBody != null) {
						String string = new String(responseBody);
						SystemLog.print("UserInfoActivity >> http suc " + string);
						if (!string.isEmpty()) {
							try {

								CJSONObject jsonObject = new CJSONObject(string);
								// Only a successful envelope is parsed; otherwise the bean and the
								// views are left unchanged.
								if (jsonObject.isSuc()) {
									String data = jsonObject.optString("data");
									// 解析用户信息
									Gson gson = new Gson();
									// Gson replaces the whole bean, so fields absent from "data"
									// become null or zero, not the previous values.
									userInfoBean = gson.fromJson(data,
											UserInfoBean.class);// 请求用户信息成功
									displayUserInfo(userInfoBean);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					addFriend.setEnabled(true);

				}

				private void resetHttpStatus() {
					// Looks up the status entry under the handler's request URI and writes it back
					// with status 0.
					String url2 = this.getRequestURI().toString();

					HttpClientStatus cs = HttpClientStatus.getStatus(url2);
					cs.setStatus(0);
					HttpClientStatus.replace(url2, cs);
				}
			};
			AsyncHttpClient client = new AsyncHttpClient();
			client.setURLEncodingEnabled(false);
			// Status 1 is registered before the request starts, so a second call made while this
			// one is in flight sees it as started.
			HttpClientStatus instance = HttpClientStatus.getClientStatus(url,
					1);
			HttpClientStatus.addUrl(url, instance);
			Logdeal.E(TAG, TAG + "：reqUserFromNet user/" + mUserId);
			client.get(url, handler);

		}

	}

	/**
	 * 对方是你好友对话框，点击确定按钮
	 */
	public void showdialog() {
		// Only a dismiss button; nothing is sent.
		new AlertDialog.Builder(this).setTitle("对方已经是你好友!")
				.setNegativeButton("确定", null).show();

	}

	/**
	 * 添加好友前填写验证信息
	 */
	public void addfriend_info() {
		// Inflates a dialog with a single input. Empty text shows a toast and keeps nothing;
		// non-empty text is stored in yzxx_hx before AddFriend runs, because its background thread
		// reads the field, not a parameter.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View phoneView = inflater.inflate(R.layout.dialog_yz, null);
		final TextView txv = (TextView) phoneView.findViewById(R.id.edit_yzxx);
		new AlertDialog.Builder(this)
				.setTitle("输入验证信息")
				.setView(phoneView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								String yz = txv.getText().toString();// 内容不能空
								if (yz == null || yz.equals("")) {
									Toast toast = Toast.makeText(
											UserInfoActivity.this, "验证信息不能为空!!",
											1500);
									toast.show();
								} else {
									yzxx_hx = yz;
									AddFriend();
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * 删除好友 从数据库删除好友 更新UI
	 */
	public void delete_friend() {
		// The steps run in order on a new thread: SDK contact removal, the UserDao contact row,
		// the in-memory contact list, and the invite messages, then code 0 is posted. An exception
		// at any step, including a profile without chat account data, skips the rest and only
		// prints the stack trace.
		new Thread(new Runnable() {
			public void run() {

				try {
					String hxname = userInfoBean.getHuanxin()
							.getUsername();
					EMContactManager.getInstance().deleteContact(
							hxname);
					// 把此人从 环信数据库删除
					UserDao dao = new UserDao(UserInfoActivity.this);
					dao.deleteContact(hxname);// 我所添加的contact表中
					App.getInstance().getContactList().remove(hxname); // 内存中
					InviteMessgeDao dao1 = new InviteMessgeDao(
							UserInfoActivity.this);
					dao1.deleteMessage(hxname);// message表中
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * btnBack 返回响应 btnSendMessage 发送信息 聊天 addFriend 添加好友
	 */
	@Override
	public void onClick(View v) {
		// Routes clicks by view id; every id registered in initView except linear_liuyan_1 has a
		// case here.
		switch (v.getId()) {
		case R.id.btnBack:// 返回触发事件
			finish();
			break;
		case R.id.btnSendMessage:// 发送信息 聊天 点击发送信息按钮
			// The chat, friend, follow and gift branches go on only when isNOlogin returns false.
			if (AuthorCheck.isNOlogin(UserInfoActivity.this)) {

			} else {
				// Before the profile loads, the bean id is null, so isMyself returns false and
				// chatIntent is still null; the click then does nothing.
				boolean myself = isMyself(userInfoBean.getId());
				if (myself) {
					ToastUtils.getInstance().showToast("不能跟自己聊天");
				} else if (chatIntent != null) {
					startActivity(chatIntent);
				}

			}
			break;
		case R.id.addFriend:// 加好友
			if (AuthorCheck.isNOlogin(UserInfoActivity.this)) {
			} else {
				// ISFRIEND comes from the profile's is_friend flag, so a friend sees the notice
				// dialog and anyone else sees the request dialog.
				if (ISFRIEND) {
					showdialog();// 已是好友对话框
				} else {
					addfriend_info();// 发送好友消息前先验证，好友申请
				}
			}
			break;
		case R.id.followUp: // 关注

			if (AuthorCheck.isNOlogin(UserInfoActivity.this)) {

			}
			break;
		case R.id.photo1:
			// The index is zero-based in list order; entries are stored from key 1 without gaps,
			// so photo1 to photo4 match indexes 0 to 3.
			handListImage();
			startActivity(mIntentOpenImage.putExtra("mCurrOnclicked", 0));
			break;
		case R.id.photo2:
			handListImage();
			startActivity(mIntentOpenImage.putExtra("mCurrOnclicked", 1));
			break;
		case R.id.photo3:
			handListImage();
			startActivity(mIntentOpenImage.putExtra("mCurrOnclicked", 2));
			break;
		case R.id.photo4:
			handListImage();
			startActivity(mIntentOpenImage.putExtra("mCurrOnclicked", 3));
			break;
		case R.id.messageGroup: // 留言板点击事件
		case R.id.messageImg:
		case R.id.messageEntity:
			// All three message views open the same screen, and no user id is passed.
			Intent its = new Intent(this, LiuyanbanActivity.class);
			startActivity(its);

			break;
		case R.id.sendGift:// 送礼物
			if (AuthorCheck.isNOlogin(UserInfoActivity.this)) {

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the viewer Intent on each click, with the entries for keys 1 to 4 in order,
	 * skipping missing keys.
	 */
	private void handListImage() {
		list_imgMD5.clear();
		mIntentOpenImage = new Intent(CommUtils.getContext(),
				PhotoViewActivity.class);
		if (mPhotoHashMap.get(1) != null) {
			list_imgMD5.add(mPhotoHashMap.get(1));
		}

		if (mPhotoHashMap.get(2) != null) {
			list_imgMD5.add(mPhotoHashMap.get(2));
		}
		if (mPhotoHashMap.get(3) != null) {
			list_imgMD5.add(mPhotoHashMap.get(3));
		}
		if (mPhotoHashMap.get(4) != null) {
			list_imgMD5.add(mPhotoHashMap.get(4));
		}
		mIntentOpenImage.putStringArrayListExtra("list", list_imgMD5);
	}

	/**
	 * 查看大头像
	 * 
	 * @param view
	 */
	public void ivPortrait_user(View view) {

		list_imgMD5.clear();

		// This local Intent hides the field of the same name; like the album entries, the raw icon
		// value is passed, not a full URL.
		Intent mIntentOpenImage = new Intent(CommUtils.getContext(),
				PhotoViewActivity.class);

		if (userInfoBean.getIcon() != null) {// 可以查看大头像
			list_imgMD5.add(userInfoBean.getIcon());
			mIntentOpenImage.putStringArrayListExtra("list", list_imgMD5);
			startActivity(mIntentOpenImage);
		}
	}

	/**
	 * 判断当前条目是不是自己
	 * 
	 * @param string
	 *            条目的ID
	 * @return true or false
	 */
	boolean isMyself(String string) {
		// True only when the stored user id is non-empty and equal to the argument; a null
		// argument gives false.
		if (SharePerefData.getInstance().getUser_id() != null
				&& !SharePerefData.getInstance().getUser_id().equals("")
				&& SharePerefData.getInstance().getUser_id().equals(string)) {
			return true;
		}
		return false;
	}

	/**
	 * 添加好友：
	 */
	public void AddFriend() {
		// Sends the contact request with yzxx_hx as the message. Success posts code 1 for the
		// toast; an exception is only printed, so the user gets no toast.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(
							userInfoBean.getHuanxin()
									.getUsername(), yzxx_hx);// 需异步处理
					mHandler.sendEmptyMessage(1);// 提示申请已发送
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Code 0 comes from delete_friend and clears ISFRIEND, so the next addFriend click opens the
	 * request dialog; code 1 comes from AddFriend.
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 0:
			ISFRIEND = false;
			break;

		case 1:
			ToastUtils.getInstance().showToast("申请已发送成功!");// 已发成功通知
			break;
		default:
			break;
		}
	}

	/**
	 * 二维码
	 * 
	 * @param v
	 */
	public void showQrcode(View v) {
		// Delegates to UIUtils with the clicked view.
		UIUtils.showQrcode(v);
	}
}
