/*
 * Runs the launch screen: it initializes the map SDK, starts location tracking, then routes the
 * user based on a stored first-run flag. Each step posts a message code to mHandler, and
 * handleMessage turns those codes into the next action. A first run waits two seconds and opens
 * the guide. Otherwise a launch-ad request is made, the first ad's image is downloaded into
 * mBitMapByte, and two seconds later handleMessage writes it to the cache and starts the ad
 * screen. Empty ad lists, a no-show reply, and request or parse failures lead to the home screen.
 */
package com.rallavel.dating.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.baidu.mapapi.SDKInitializer;
import com.rallavel.baidu.BaiduLocation;
import com.rallavel.dating.R;
import com.rallavel.dating.WJ;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.framework.thread.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：闪屏页面，开始定位并决定显示指引页面或广告页面
 * 
 * */
public class SplashActivity extends BaseActivity {
	// 第一次进入显示指引页面
	private static final int GO_GUIDE = 1001;
	// 首页
	private static final int GO_HOME = 1000;

	/**
	 * Posted 2000 ms after the ad image bytes arrive; handled by saving them and opening the ad
	 * screen.
	 */
	private static final int GETBITMAPOK = 201601081;

	/**
	 * Posted when the ad list is empty or the server says not to show an ad; it leads home.
	 */
	private static final int NOADSHOW = 201601082;

	/**
	 * Posted for returning users so the launch-ad request starts from handleMessage.
	 */
	private static final int NOFIRSTIN_GOAD = 20160112;
	
	/**
	 * Posted on HTTP failure, JSON errors or an unrecognized server status; it leads home like
	 * NOADSHOW.
	 */
	private static final int EXCEPTION_FAIL = 2016080844;

	private static final String TAG = "SplashActivity";

	private String localFilePath;

	/**
	 * Raw image bytes set by the download callback in getBitmapFromUrl and written to the cache
	 * file when GETBITMAPOK is handled.
	 */
	private byte[] mBitMapByte;

	/**
	 * Read once in goNextAcitivity from shared preferences; true sends the user to the guide.
	 */
	private boolean isFirstIn = false;

	/**
	 * Started in onCreate and stopped in onStop.
	 */
	private BaiduLocation mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		App.getInstance().addActivity(this);
		// 获取locate对象
		mLocation = new BaiduLocation();
		// 开始定位
		mLocation.startLocation();
		goNextAcitivity();
	}

	/**
	 * App闪屏是否有广告显示，并作出相应的动作
	 */
	private void getLauchAD() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A null body posts no message, so no navigation follows from this callback.
				if (responseBody != null) {
					String resString = new String(responseBody);
					Logdeal.E(TAG, "SplashActivity.getLauchAD()::onSuccess----"
							+ resString);
					CJSONObject cjsonObject;
					try {
						cjsonObject = new CJSONObject(resString);
						// Three outcomes: success reads the ad list, a no-show status skips the
						// ad, and any other status counts as a failure.
						if (cjsonObject.isSuc()) {
							JSONArray data = cjsonObject
									.optJSONArray("data");
							if (data != null && data.length() > 0) {
								// Only the first entry of data is used, and its img_url is
								// downloaded whether or not it matches the saved URL, so both
								// branches below behave the same.
								JSONObject ADjsonobject = (JSONObject) data
										.get(0);
								String adRemoteUrl = ADjsonobject
										.optString("img_url");
								// 判断是否和本地保存的广告地址一致
								if (adRemoteUrl.equals(SharePerefData
										.getInstance().getADurl())) {
									Logdeal.E(TAG, "SplashActivity::getLauchAD----没有更新，获取本地的已保存图片");
									// 地址未变化，仍重新加载该图片
									getBitmapFromUrl(adRemoteUrl);
								} else {
									// 加载该广告图片,并进行广告页面的显示
									getBitmapFromUrl(adRemoteUrl);
								}

							} else {
								mHandler.sendEmptyMessage(NOADSHOW);
							}
						} else if (cjsonObject.isNOshowAD()) {
							mHandler.sendEmptyMessage(NOADSHOW);
						} else {
							mHandler.sendEmptyMessage(EXCEPTION_FAIL);
						}
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(EXCEPTION_FAIL);
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mHandler.sendEmptyMessage(EXCEPTION_FAIL);
				Logdeal.E(TAG, "SplashActivity::getLauchAD--fail!!--"
						+ statusCode);
			}
		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The request URL is the server base string resource plus launch_ad/, sent without URL
		// encoding.
		asyncHttpClient.setURLEncodingEnabled(false);
		// 通过统一域名提交
		String url = getString(R.string.http_server_new) + "launch_ad" + "/";
		asyncHttpClient.get(url, responseHandler); // GET
	}

	/**
	 * 通过给出的绝对Url获取该Bitmap
	 * 
	 * @param adRemoteUrl 绝对路径
	 */
	protected void getBitmapFromUrl(final String adRemoteUrl) {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					Logdeal.D(TAG,
							"SplashActivity.getBitmapFromUrl(...)::onSuccess-----------");
					mBitMapByte = responseBody;
					// 直接保存该Url即可,
					SharePerefData.getInstance().setADurl(adRemoteUrl);
					// GETBITMAPOK is handled 2000 ms later, matching the 2-second wait on the
					// first-run path.
					mHandler.sendEmptyMessageDelayed(GETBITMAPOK, 2000);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logdeal.E(TAG, "SplashActivity.getBitmapFromUrl-------:onFailure----");
				mHandler.sendEmptyMessage(EXCEPTION_FAIL);
			}

		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setURLEncodingEnabled(false);
		String url = adRemoteUrl;
		Logdeal.E(TAG, "SplashActivity::getBitmapFromUrl----" + adRemoteUrl);
		asyncHttpClient.get(url, responseHandler);
	}

	/**
	 * 判定去到指引页面还是获取广告页面
	 */
	private void goNextAcitivity() {
		isFirstIn = SharePerefData.getInstance().isFirstIn();
		Logdeal.E(TAG, "SplashActivity::onStart-isFirstIn---" + isFirstIn);
		// The branch runs on a background executor, but both outcomes only post to mHandler, so
		// the screen changes happen in handleMessage.
		BackgroundExecutor.obtain().execute(new Runnable() {

			@Override
			public void run() {
				if (isFirstIn) {
					mHandler.sendEmptyMessageDelayed(GO_GUIDE, 2000);
				} else {
					mHandler.sendEmptyMessage(NOFIRSTIN_GOAD);
				}

			}
		});

	}

	/**
	 * 跳转到主页面
	 */
	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, WJ.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到指引页面
	 */
	private void goGuide() {
		Intent intent = new Intent(CommUtils.getContext(), GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Location updates stop whenever the activity leaves the screen, including after goHome or
		// goGuide call finish().
		mLocation.stopLocation();
	}

	/**
	 * 获取当前的版本号
	 */
	private String getVersion() {
		// Falls back to the Version_number_is_wrong string if the package lookup throws.
		String version = getResources().getString(
				R.string.Version_number_is_wrong);
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case GO_HOME:
			goHome();
			break;
		case GO_GUIDE:
			goGuide();
			break;
		case NOFIRSTIN_GOAD:// 非第一次进入的情况下
			getLauchAD();
			break;
		case GETBITMAPOK:
			// The raw downloaded bytes are written, not decoded, to a file in the cache folder,
			// since an ad of a megabyte is too large for an intent; its path is passed under the
			// extra key "bitmapbyteArry".
			File adFile = new File(getCacheDir(), "launch_ad");
			// A write failure is only logged; the ad screen still starts with the file path.
			try {
				FileOutputStream out = new FileOutputStream(adFile);
				out.write(mBitMapByte);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			startActivity(new Intent(SplashActivity.this, ADacitivity.class)
					.putExtra("bitmapbyteArry", adFile.getPath()));
			break;
		// Both the no-ad and failure codes end in goHome, which also finishes this activity.
		case NOADSHOW:
			goHome();
			break;
		case EXCEPTION_FAIL:
			goHome();
			break;
		default:
			break;
		}
	}

}
