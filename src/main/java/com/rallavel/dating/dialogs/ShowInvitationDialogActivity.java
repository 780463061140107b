/*
 * Shows a movie invitation package in one of two layouts: an unopened one with a grab image, and
 * an opened one. onCreate binds the views, wires the clicks, then loads data. When the static
 * isYourself flag is set, the details come from Intent extras and the opened layout is shown at
 * once. Otherwise the package is fetched from the server by the "movieID" extra, and its acceptor
 * count picks the layout. Tapping the grab image sends a request to the same package URL and
 * switches to the opened layout on a "success" or "fail" status. Both display methods read the
 * shared moviePackageBean.
 */
package com.rallavel.dating.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.rallavel.bean.MoviePackageBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.http.HttpClientStatus;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpPutHelper;
import com.rallavel.widget.CircleImageView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowInvitationDialogActivity extends Activity {

	private static final String TAG = "ShowInvitationDialogActivity";

	private ImageView openticket;
	private ImageView circleTextView1;

	private ImageView close;
	private LinearLayout yinbao;
	private FrameLayout open;

	private TextView movieTitle;
	private TextView datingTime;
	private TextView memoTextView;

	private TextView movieTitle_opened;
	private TextView datingTime_opened;
	private TextView memoTextView_opened;
	private TextView firstNameTextView;
	private TextView sencondNameTextView;
	private String movieTitleString;
	private String datingTimeString;
	private String memoTextViewString;
	private CircleImageView firstCircleImageView;
	private CircleImageView sencondCircleImageView;
	private String mPackageID;
	private Intent intent;
	/**
	 * Static, so its value is shared by every instance and must be set before onCreate runs; this
	 * class only reads it.
	 */
	public static boolean isYourself = false;

	/**
	 * Holds the package being shown. getInfoFromHX fills it from extras, and parseJson replaces it
	 * with the server copy.
	 */
	MoviePackageBean moviePackageBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: initView calls setContentView and binds the fields, initEvent attaches
		// listeners to them, and initData may call openedPackage, which uses them.
		initView();
		initEvent();
		initData();
	}

	private void initData() {
		moviePackageBean = new MoviePackageBean();
		intent = getIntent();
		// The package id goes into the URL of both the fetch and the grab request.
		mPackageID = getIntent().getStringExtra("movieID");

		if (isYourself) {
			// Must run before openedPackage, because display_tow reads the title, memo and time
			// from moviePackageBean.
			getInfoFromHX(); // 设置当前页面
			openedPackage();
		} else {
			getInfoFromNet(); // 设置当前页面
		}
	}

	private void initView() {
		setContentView(R.layout.activity_yingbao);
		openticket = (ImageView) findViewById(R.id.openticket); // 抢别人的那张图片
		circleTextView1 = (ImageView) findViewById(R.id.circleTextView1);
		close = (ImageView) findViewById(R.id.close);

		yinbao = (LinearLayout) findViewById(R.id.yinbao); // 抢别人的大布局
		open = (FrameLayout) findViewById(R.id.open); // 被抢完了

		movieTitle = (TextView) findViewById(R.id.tv_movieTitle); // 抢别人的电影名称
		datingTime = (TextView) findViewById(R.id.tv_datingTime); // 抢别人的日期
		memoTextView = (TextView) findViewById(R.id.tv_memo); // 抢别人的心情

		movieTitle_opened = (TextView) findViewById(R.id.tv_movieTitle_opened); // 被抢完后的电影名称
		datingTime_opened = (TextView) findViewById(R.id.tv_datingTime_opened); // 被抢完后的日期
		memoTextView_opened = (TextView) findViewById(R.id.tv_memo_opened); // 被抢完后的心情

		firstCircleImageView = (CircleImageView) findViewById(R.id.icon_first); // 抢别人的头像
		sencondCircleImageView = (CircleImageView) findViewById(R.id.icon_sencond); // 被抢完后的头像

		firstNameTextView = (TextView) findViewById(R.id.firstName);
		sencondNameTextView = (TextView) findViewById(R.id.sendconName);
	}

	private void initEvent() {
		findViewById(R.id.textView1_activity_yingbao).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		circleTextView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only the grab image starts a network request; the other three clickable views just close
		// the screen.
		openticket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMoviePackage();
			}

		});
	}

	/**
	 * 抢影包
	 */
	protected void openMoviePackage() {

		// The helper requests the built URL and hands the raw response body to handleData; a null
		// or empty body only shows a toast.
		HttpPutHelper helper = new HttpPutHelper();

		helper.setCallback(new HttpCallback() {
			@Override
			public void handleData(String data) {
				if (data == null || data.equals("")) {
					ToastUtils.getInstance().showToast("服务器返回为空");
				} else {
					MyDebugToast.getInstance().showToast(data);
					try {
						JSONObject resJsonObject = new JSONObject(data);
						// getString throws JSONException when "code" is absent, which the catch
						// below only prints. Code "1000" carries a package status, "9003" shows a
						// cancelled toast, and any other code is ignored.
						if (resJsonObject.getString("code").equals("1000")) {
							String dataStr = resJsonObject.getString("data");
							MoviePackageBean packageBeanTmp = new Gson()
									.fromJson(dataStr, MoviePackageBean.class);

							// equals is called on the status, so it must be non-null. Both
							// "success" and "fail" switch to the opened layout; any other status
							// leaves the screen unchanged.
							if (packageBeanTmp.getStatus().equals("success")) {
								ToastUtils.getInstance().showToast("抢包成功");
								// The opened layout is filled from moviePackageBean, not from
								// packageBeanTmp, so it shows what was loaded earlier.
								openedPackage();
							} else if (packageBeanTmp.getStatus().equals(
									"fail")) {
								MyDebugToast.getInstance().showToast("抢包失败");
								openedPackage();
							}

						} else if (resJsonObject.optString("code").equals(
								"9003")) {
							ToastUtils.getInstance().showToast("对方已经取消了影约！");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});

		// The URL is the server base, then "dating_package/", the id, "/", then the token suffix
		// from SystemDataUtil; getInfoFromNet builds the same URL.
		StringBuffer packageURL = new StringBuffer(
				getString(R.string.http_server_new) + "dating_package/"
						+ mPackageID + "/"
						+ SystemDataUtil.addTokenId_questionMark());
		helper.execute(packageURL.toString());
	}

	/**
	 * 打开影包
	 */
	private void openedPackage() {
		// Hides the unopened layout and the grab image, shows the opened frame, then fills it
		// through display_tow.
		yinbao.setVisibility(View.GONE);
		openticket.setVisibility(View.GONE);
		open.setVisibility(View.VISIBLE);
		display_tow();
	}

	/**
	 * 从Intent直接拿到数据，显示在页面上
	 */
	private void getInfoFromHX() {

		movieTitleString = intent.getStringExtra("moveTitle");
		memoTextViewString = intent.getStringExtra("motto");
		// The "motto" extra must be present, since equals is called on it; an empty motto is
		// replaced by the default memo string resource.
		if (memoTextViewString.equals("")) {
			memoTextViewString = getString(R.string.yingyueba_memo);
		}
		datingTimeString = intent.getStringExtra("datingTime");

		moviePackageBean.setMovie_title(movieTitleString); // 得到当前影包标题
		moviePackageBean.setMemo(memoTextViewString);
		moviePackageBean.setDating_time(datingTimeString);

	}

	protected void getInfoFromNet() {

		AsyncHttpClient httpClient_getfile = new AsyncHttpClient();
		// URL encoding is turned off, so the token query suffix is sent exactly as built.
		httpClient_getfile.setURLEncodingEnabled(false);

		StringBuffer packageURL_fromNet = new StringBuffer(
				getString(R.string.http_server_new) + "dating_package/"
						+ mPackageID + "/"
						+ SystemDataUtil.addTokenId_questionMark());
		String packageURL = packageURL_fromNet.toString();

		// Registers the URL with status 1 before the request. resetHttpStatus sets it back to 0 on
		// failure and on a non-null success body; a null body returns before the reset, so the
		// entry stays at 1.
		HttpClientStatus status = HttpClientStatus.getClientStatus(packageURL, 1);
		HttpClientStatus.addUrl(packageURL, status);
		httpClient_getfile.get(packageURL, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody == null)
					return;
				String result = new String(responseBody);
				resetHttpStatus();
				if (result.isEmpty()) {
					return;
				}
				try {
					CJSONObject json = new CJSONObject(result);
					// Success is decided by CJSONObject.isSuc; only then is a non-null "data"
					// string parsed into the bean.
					if (json.isSuc()) {
						String resultPackageJson = json.getString("data");
						if (resultPackageJson != null) {
							parseJson(resultPackageJson);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				resetHttpStatus();
			}

			/**
			 * 重置Http请求条件
			 */
			private void resetHttpStatus() {
				// The key comes from this handler's request URI, not from the local packageURL
				// string.
				String url = getRequestURI().toString();
				HttpClientStatus status = HttpClientStatus.getStatus(url);
				status.setStatus(0);
				HttpClientStatus.replace(url, status);
			}
		});
	}

	/**
	 * 更新显示未打开影包的控件
	 */
	private void display_one() {

		// Fills the unopened layout from the bean. Both name views get the "senderName" extra, and
		// the first avatar loads from the "senderIcon" extra.
		movieTitle.setText(moviePackageBean.getMovie_title());
		memoTextView.setText(moviePackageBean.getMemo());
		datingTime.setText(moviePackageBean.getDating_time());

		firstNameTextView.setText(getIntent().getStringExtra("senderName"));
		Bitmap_Util.setBitmap(this, firstCircleImageView, getIntent()
				.getStringExtra("senderIcon"));
		sencondNameTextView.setText(getIntent().getStringExtra("senderName"));
		Logdeal.E(TAG, "ShowInvitationDialogActivity::display_one----"
				+ getIntent().getStringExtra("senderIcon")
				+ getIntent().getStringExtra("senderName"));
	}

	/**
	 * 更新显示已经抢到的控件
	 */
	private void display_tow() {

		movieTitle_opened.setText(moviePackageBean.getMovie_title());
		memoTextView_opened.setText(moviePackageBean.getMemo());
		datingTime_opened.setText(moviePackageBean.getDating_time());

		String senderIconUrl = "";
		String senderName = "";

		// For your own package, the icon URL is the getFile string resource plus the current
		// user's icon, and the name is the current user's nickname. Otherwise both come from the
		// sender extras.
		if (isYourself) {
			senderIconUrl = getString(R.string.getFile)
					+ App.getInstance().getCurUser().getIcon();
		} else {
			senderIconUrl = getIntent().getStringExtra("senderIcon");
		}
		if (isYourself) {
			senderName = App.getInstance().getCurUser().getNickname();
		} else {
			senderName = getIntent().getStringExtra("senderName");
		}
		Bitmap_Util.setBitmap(this, sencondCircleImageView, senderIconUrl);

		// The name is shown with the suffix "的影包" appended.
		sencondNameTextView.setText(senderName + "的影包");
		Logdeal.E(TAG, "ShowInvitationDialogActivity::display_one----"
				+ getIntent().getStringExtra("senderIcon")
				+ getIntent().getStringExtra("senderName"));

	}

	/**
	 * Replaces the bean with the server's package and picks the layout. Zero acceptors shows the
	 * unopened layout; for example, 2 acceptors gives "2", which is not "0", so the opened layout
	 * is shown. getAcceptors must return a non-null list.
	 */
	private void parseJson(String json) {

		moviePackageBean = new Gson().fromJson(json, MoviePackageBean.class);

		String acceptorSize = moviePackageBean.getAcceptors().size() + "";
		if (acceptorSize.toString().equals("0")) {
			display_one();
		} else {
			openedPackage();
		}

	}

}
