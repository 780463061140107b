/*
 * Lets the user build a movie invitation and send it to the server. Tapping the time view opens a
 * date picker, and tapping the movie name fetches a list of titles and shows them in a one-wheel
 * picker. The pickers store their choices in mDating_time and mMovie_titleString, which
 * createMoviePackage reads when it builds the POST parameters for the commit button. On a success
 * code it returns a MoviePackageBean to the calling activity as its result and finishes. Both
 * pickers dim the window to half opacity while shown and restore full opacity on dismiss.
 */
package com.rallavel.dating;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.fentero.datepicker.DatePickerPopWindow;
import com.fentero.datepicker.OneWheelPopWindow;
import com.rallavel.bean.MoviePackageBean;
import com.rallavel.dating.utils.JsonUtils;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.http.HttpClientStatus;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTicketActivity extends BaseActivity {
	private TextView moveName;
	private EditText moviecount;
	private EditText message;
	private Button commit;
	/**
	 * Read from the launching intent's "userId_rallavel" extra and sent as invitee_id; it stays
	 * null when the extra is absent.
	 */
	private String mTokingmv_ID;
	private TextView dating_timeTextView;
	private Button btnBackMoviesList;
	protected String mMovie_titleString;
	/**
	 * Stays empty until a time has been picked, so committing first sends an empty dating_time
	 * value.
	 */
	String mDating_time = "";
	/**
	 * Replaced with the message field's text each time createMoviePackage runs, before it is used.
	 */
	String mMemoString = "年年不忘，必有回响";
	protected String invitationID;
	/**
	 * Filled by parseJson from the hot-play response; each element is later cast to String.
	 */
	private ArrayList<Object> movieArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newticket);
		mTokingmv_ID = getIntent().getStringExtra("userId_rallavel");
		commit = (Button) findViewById(R.id.commitinvitation);
		btnBackMoviesList = (Button) findViewById(R.id.btnBackMoviesList);
		moviecount = (EditText) findViewById(R.id.moviecount);
		message = (EditText) findViewById(R.id.message);
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				createMoviePackage();

			}

		});

		dating_timeTextView = (TextView) findViewById(R.id.textView1_time);
		moveName = (TextView) findViewById(R.id.moveName);
		addEvent();
	}

	private void addEvent() {
		dating_timeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				Date date = new Date();
				// The picker is seeded with the current time in yyyyMMddHHmmss form.
				DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				final DatePickerPopWindow popWindow = new DatePickerPopWindow(
						NewTicketActivity.this, df.format(date));
				WindowManager.LayoutParams lp = NewTicketActivity.this
						.getWindow().getAttributes();
				// Dims the activity while the popup is up; the dismiss listener sets alpha back to
				// 1.
				lp.alpha = 0.5f;
				NewTicketActivity.this.getWindow().setAttributes(lp);
				popWindow.showAtLocation(
						NewTicketActivity.this.<View>findViewById(R.id.textView1_time),
						Gravity.BOTTOM, 0, 0);
				popWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								WindowManager.LayoutParams lp = NewTicketActivity.this
										.getWindow().getAttributes();
								lp.alpha = 1f;
								NewTicketActivity.this.getWindow()
										.setAttributes(lp);
								mDating_time = popWindow.mSelecttime;
								// drop the trailing seconds part of the selected time
								mDating_time = mDating_time.substring(0,
										mDating_time.length() - 6);
								// The label re-appends ":00" only for display, while mDating_time
								// keeps the shortened value that is sent to the server.
								dating_timeTextView
										.setText(mDating_time + ":00");
							}
						});
			}
		});

		moveName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getMovieData();
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Requests the hot-play movie list, guarded by HttpClientStatus. When checkUrlStart reports
	 * true for this URL, nothing is sent and only a log line is written. Otherwise the URL is
	 * registered with status 1 just before client.get, and setHttpStatus resets it to 0 on both
	 * success and failure, so a later tap can send again.
	 */
	protected void getMovieData() {
		String url = getString(R.string.http_host) + "api/movie/hotplay/";
		boolean checkUrlStart = HttpClientStatus.checkUrlStart(url);
		if (checkUrlStart) {
			Log.d("test", "url is " + url);
		} else {

			ResponseHandlerInterface mTempRespHandler = new AsyncHttpResponseHandler() {

				@SuppressLint("NewApi")
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					setHttpStatus();
					// Null, empty or non-success bodies are dropped with no message; only a JSON
					// parse error shows a toast.
					if ((responseBody != null)) {
						String content = new String(responseBody);

						Log.d("NearbyFragment >> http suc ", " " + content);
						if (!content.isEmpty()) {

							try {
								CJSONObject json = new CJSONObject(content);
								if (json.isSuc()) {
									parseJson(json);

								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.getInstance().showToast("数据解析失败");
							}

						}

					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

					setHttpStatus();
				}

				private void setHttpStatus() {

					// The status is looked up by the handler's request URI, which must equal the
					// url key registered before the request for the reset to reach the same entry.
					String url = getRequestURI().toString();
					HttpClientStatus status = HttpClientStatus.getStatus(url);
					status.setStatus(0);
					HttpClientStatus.replace(url, status);
				}
			};
			AsyncHttpClient client = new AsyncHttpClient();
			client.setURLEncodingEnabled(false);
			HttpClientStatus status = HttpClientStatus.getClientStatus(url, 1);
			HttpClientStatus.addUrl(url, status);
			client.get(url, mTempRespHandler);
		}
	}

	/**
	 * Shows the titles in a one-wheel popup anchored at the time view; on dismiss the chosen entry
	 * becomes both mMovie_titleString and the movie label text.
	 */
	private void initDialogView(String[] str) {
		final OneWheelPopWindow popWindow = new OneWheelPopWindow(
				NewTicketActivity.this, str);

		WindowManager.LayoutParams lp = NewTicketActivity.this.getWindow()
				.getAttributes();
		lp.alpha = 0.5f;
		NewTicketActivity.this.getWindow().setAttributes(lp);
		popWindow.showAtLocation(
				NewTicketActivity.this.<View>findViewById(R.id.textView1_time),
				Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = NewTicketActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				NewTicketActivity.this.getWindow().setAttributes(lp);
				mMovie_titleString = popWindow.mSelectData;
				moveName.setText(mMovie_titleString);
			}
		});
	};

	protected void parseJson(CJSONObject json) {
		JSONArray data = json.optJSONArray("data");
		try {
			movieArrayList = JsonUtils.fromJson(data);
			// Elements are cast to String one by one, so the list from JsonUtils.fromJson must
			// hold strings for the picker to open.
			String[] str = new String[movieArrayList.size()];
			for (int i = 0; i < str.length; i++) {
				str[i] = (String) movieArrayList.get(i);
			}
			initDialogView(str);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建新的预约
	 */
	protected void createMoviePackage() {
		HttpHelper helper = new HttpHelper();
		// The callback is registered before execute so the response has a handler to reach.
		helper.setCallback(new HttpCallback() {
			@Override
			public void handleData(String result) {
				if (result != null) {
					MyDebugToast.getInstance().showToast(result);
					try {
						JSONObject res_json = new JSONObject(result);
						// get returns a boxed value, so this matches only when code parses as the
						// integer 1000. Any other code leaves the activity open with nothing shown
						// beyond the debug toast of the raw result.
						if (res_json.get("code").equals(1000)) {
							JSONObject data_json = res_json
									.getJSONObject("data");
							JSONObject invitation_json = data_json
									.getJSONObject("invitation");
							invitationID = invitation_json.get("id").toString();
							// The returned bean pairs the invitation id from the response with the
							// memo, time and title that were sent.
							MoviePackageBean bean = new MoviePackageBean("1",
									mMemoString, mDating_time,
									mMovie_titleString, invitationID, null);
							Bundle bundle = new Bundle();
							bundle.putSerializable("BackPackageBean", bean);
							setResult(RESULT_OK, new Intent().putExtras(bundle));
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.getInstance().showToast("数据解析失败");
					}
				} else {
					ToastUtils.getInstance().showToast("服务器返回为空");
				}
			}
		});
		// The title is taken from the label's current text at commit time, and the memo from the
		// message field.
		mMovie_titleString = moveName.getText().toString();
		mMemoString = message.getText().toString();
		String url = getString(R.string.http_server_new) + "dating_package/"
				+ SystemDataUtil.addTokenId_questionMark();
		String memo = mMemoString;
		String movie_title = mMovie_titleString;
		String invitee_count = "1";
		String invitee_id = mTokingmv_ID;
		String dating_time = mDating_time;

		// Only memo and movie_title pass through Uri.encode; dating_time and invitee_id are
		// appended as they are, and invitee_count is fixed at "1".
		String params = "dating_time=" + dating_time + "&memo=" + Uri.encode(memo)
				+ "&movie_title=" + Uri.encode(movie_title) + "&invitee_count="
				+ invitee_count + "&invitee_id=" + invitee_id;
		helper.execute(url, params);
	}
}
