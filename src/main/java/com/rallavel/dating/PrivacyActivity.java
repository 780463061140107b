/*
 * Shows and edits two privacy switches for the stored user: whether they appear in nearby lists
 * and whether they can be found by phone number. Each switch is a pair of open and close images,
 * and the code sets them so that one is visible and the other gone, while an int field mirrors the
 * choice. onCreate binds the images, then a GET of the user's personal_config fills both pairs.
 * Each tap flips one pair and PUTs both current values to the same URL. The saved fields hold the
 * last values the server confirmed, and a failed PUT rolls the fields and images back to them.
 */
package com.rallavel.dating;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私设置
 */
public class PrivacyActivity extends BaseActivity {
	private static final String TAG = "PrivacyActivity";
	private ImageView mNoShowNearyOpen;
	private ImageView mNoShowNearyClose;
	private ImageView mSearByphoneOpen;
	private ImageView mSearByphoneClose;
	protected boolean mIsShowNearby;
	private boolean mIsShearByphone;
	/**
	 * The two switches use opposite encodings: for nearby, 0 means the open image is shown, while
	 * for phone search, 1 means the open image is shown.
	 */
	private int mShow_in_nearby_valu;
	private int mSearch_by_phone_valu;
	/**
	 * These hold the last server-confirmed values. The defaults 1 and 0 both map to the close
	 * image, so a PUT that fails before the GET has succeeded shows both switches closed.
	 */
	private int mSavedShowInNearby = 1;
	private int mSavedSearchByPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_set_privacy);

		// The views are bound before the request starts because the response handler writes to
		// them.
		initView();
		initData();
	}

	private void initData() {

		getConfigInfo();
	}

	private void getConfigInfo() {

		ResponseHandlerInterface asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg2 != null) {

					String reString = new String(arg2);

					Logdeal.E(TAG, TAG + ".getConfigInfo().::onSuccess----"
							+ reString);

					CJSONObject cjsonObject;
					try {
						cjsonObject = new CJSONObject(reString);

						if (cjsonObject.isSuc()) {

							JSONObject data = cjsonObject.optJSONObject("data");
							if (data != null) {

								// Any value other than "0", including a missing key (optString
								// then returns ""), counts as 1 and shows the close image. For
								// example, {"show_in_nearby":"0","search_by_phone":"2"} gives
								// nearby 0 with the open image and search 0 with the close image.
								if (data.optString("show_in_nearby") != null
										&& data.optString("show_in_nearby")
												.equals("0")) {
									mNoShowNearyOpen.setVisibility(View.VISIBLE);
									mNoShowNearyClose.setVisibility(View.GONE);
									mShow_in_nearby_valu = 0;
								} else {
									mNoShowNearyOpen.setVisibility(View.GONE);
									mNoShowNearyClose.setVisibility(View.VISIBLE);
									mShow_in_nearby_valu = 1;
								}
								
								if (data.optString("search_by_phone") != null
										&& data.optString("search_by_phone")
												.equals("1")) {
									mSearByphoneOpen.setVisibility(View.VISIBLE);
									mSearByphoneClose.setVisibility(View.GONE);
									mSearch_by_phone_valu = 1;
								} else {
									mSearByphoneOpen.setVisibility(View.GONE);
									mSearByphoneClose
											.setVisibility(View.VISIBLE);
									mSearch_by_phone_valu = 0;
								}
								// Only a parsed success response updates the confirmed values; a
								// non-success response or a JSON error leaves the defaults in
								// place.
								mSavedShowInNearby = mShow_in_nearby_valu;
								mSavedSearchByPhone = mSearch_by_phone_valu;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

				Logdeal.E(TAG, TAG + ".getConfigInfo().::onFailure----" + arg0
						+ arg3);
			}
		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setURLEncodingEnabled(false);
		// The same URL, with the token appended as a query suffix, serves both this GET and the
		// PUT in putConfigShowNearby.
		String url = getString(R.string.http_server_new) + "user" + "/"
				+ SharePerefData.getInstance().getUser_id() + "/personal_config/"
				+ SystemDataUtil.addTokenId_questionMark();
		Logdeal.E(TAG, TAG + "::getConfigInfo---&&&&----url" + url);
		asyncHttpClient.get(url, asyncHttpResponseHandler);
	}

	private void initView() {
		mNoShowNearyOpen = (ImageView) findViewById(R.id.iv_switch_open_distance);
		mNoShowNearyClose = (ImageView) findViewById(R.id.iv_switch_close_distance);
		
		mSearByphoneOpen = (ImageView) findViewById(R.id.iv_switch_open_searchbyphone);
		mSearByphoneClose = (ImageView) findViewById(R.id.iv_switch_close_searchbyphone);
	}

	public void showNearby(View view) {

		// The visible image, not the int field, decides the direction, so a tap flips whatever the
		// screen currently shows.
		if (mNoShowNearyOpen.getVisibility() == View.VISIBLE) {
			mNoShowNearyOpen.setVisibility(View.GONE);
			mNoShowNearyClose.setVisibility(View.VISIBLE);
			mShow_in_nearby_valu = 1;
		} else {
			mNoShowNearyOpen.setVisibility(View.VISIBLE);
			mNoShowNearyClose.setVisibility(View.GONE);
			mShow_in_nearby_valu = 0;
		}

		// Both switches share one save call, which sends both values together.
		putConfigShowNearby();
	}

	public void searchByphone(View view) {

		if (mSearByphoneOpen.getVisibility() == View.VISIBLE) {
			mSearByphoneOpen.setVisibility(View.GONE);
			mSearByphoneClose.setVisibility(View.VISIBLE);
			mSearch_by_phone_valu = 0;
		} else {
			mSearByphoneOpen.setVisibility(View.VISIBLE);
			mSearByphoneClose.setVisibility(View.GONE);
			mSearch_by_phone_valu = 1;
		}

		putConfigShowNearby();
	}

	protected void putConfigShowNearby() {

		// These snapshot what this request sends, so a success records those values even if
		// another tap changes the fields before the response arrives.
		final int sentShowInNearby = mShow_in_nearby_valu;
		final int sentSearchByPhone = mSearch_by_phone_valu;
		ResponseHandlerInterface asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				mSavedShowInNearby = sentShowInNearby;
				mSavedSearchByPhone = sentSearchByPhone;
				if (arg2 != null) {
					String result = new String(arg2);
					Logdeal.E(TAG, TAG + "::putConfigShowNearby----" + result);

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logdeal.E(TAG, TAG + ".putConfigShowNearby::onFailure----"
						+ arg0);
				// The fields and images are restored to the last confirmed values, using the same
				// encoding as the GET handler.
				mShow_in_nearby_valu = mSavedShowInNearby;
				mSearch_by_phone_valu = mSavedSearchByPhone;
				mNoShowNearyOpen.setVisibility(mSavedShowInNearby == 0 ? View.VISIBLE : View.GONE);
				mNoShowNearyClose.setVisibility(mSavedShowInNearby == 0 ? View.GONE : View.VISIBLE);
				mSearByphoneOpen.setVisibility(mSavedSearchByPhone == 1 ? View.VISIBLE : View.GONE);
				mSearByphoneClose.setVisibility(mSavedSearchByPhone == 1 ? View.GONE : View.VISIBLE);
			}
		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = getString(R.string.http_server_new) + "user" + "/"
				+ SharePerefData.getInstance().getUser_id()
				+ "/personal_config/" + SystemDataUtil.addTokenId_questionMark();
		RequestParams requestParams = new RequestParams();
		requestParams.put("show_in_nearby", mShow_in_nearby_valu);
		requestParams.put("search_by_phone", mSearch_by_phone_valu);
		Logdeal.E(TAG, TAG + "::putConfigInfo---&&&&----url" + url
				+"show_in_nearby---" + mShow_in_nearby_valu+"search_by_phone---" + mSearch_by_phone_valu);
		asyncHttpClient.put(url, requestParams, asyncHttpResponseHandler);
	}

}
