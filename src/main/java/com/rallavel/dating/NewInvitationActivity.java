/*
 * Builds the screen for creating or editing a movie dating invitation. Each row opens a wheel or
 * date popup whose selection is stored in a field as a request code (gender, age range, payer) and
 * shown as text. initData can preload an existing package into those fields and set
 * isExistPackage. submit then joins every field into a form body, and CommitYingyue sends it with
 * HttpPutHelper when editing or HttpHelper when creating. parseRes reads the reply code and, on
 * success, closes the screen and refreshes the first fragment.
 */
package com.rallavel.dating;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import atest.BackResult;
import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.fentero.datepicker.DatePickerPopWindow;
import com.fentero.datepicker.OnClickItem;
import com.fentero.datepicker.OneWheelPopWindow;
import com.rallavel.bean.MoviePackageBean;
import com.rallavel.dating.fragment.FragmentFactory;
import com.rallavel.dating.utils.JsonUtils;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.http.HttpClientStatus;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.interfaces.ISort;
import com.rallavel.utils.HttpHelper;
import com.rallavel.utils.HttpPutHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建邀约
 */
public class NewInvitationActivity extends BaseActivity implements
		View.OnClickListener {

	private final static String TAG = "NewInvitationActivity";

	private Button btnconfirm;
	private EditText memo;
	private TextView movie_title;
	private TextView dating_time_start;
	/**
	 * Holds the dating time in "yyyy-MM-dd HH" form, the form checkDateMinNow parses. It stays
	 * empty until the user picks a time or an existing package is loaded, and it is sent as
	 * dating_time.
	 */
	String mdating_timString_start = "";

	private TextView sp_age, tView_gender, tView_buy;
	/**
	 * Age bounds are kept as strings. "0" for both bounds is what the "不限" choice produces, so the
	 * defaults send the same values as that choice.
	 */
	private String mInvitee_max_age = "0";
	private String mInvitee_min_age = "0";
	protected String mMovie_titleString = "";
	/**
	 * Starts at "-1", the value the gender popup assigns for any selection that is neither "男" nor
	 * "女".
	 */
	protected String mGender = "-1";
	protected String mWhoBuy = "1";// 1代表我买票
	private String mMemostr = "念念不忘，必有回响";

	ArrayList<HashMap<String, String>> aList, sList;

	MoviePackageBean moviePackageBean;
	/**
	 * Set only when an existing package is loaded. CommitYingyue uses it to pick HttpPutHelper
	 * instead of HttpHelper against the same url.
	 */
	private boolean isExistPackage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN shifts the window up for the soft keyboard instead of resizing the layout, so
		// the memo field stays visible while typing.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.activity_invitation_new);
		// initView must run before initData, because the package callback can call initViewData,
		// which writes into the views found here.
		initView();
		initData();
	}

	private void initData() {
		// 判断邀约是否存在，若存在，直接展示
		SystemDataUtil.getInstance().createPackage(this, new BackResult() {
			public void onUnable_MovieInfo() {

				// In this callback branch the current user's package is copied into the form, and
				// the screen switches to edit mode so submit updates the package rather than
				// creating a new one.
				moviePackageBean = App.getInstance().getCurUserPackageBean();
				isExistPackage = true;
				initViewData();

			}

			public void onEnable() {
				// 不用处理

			}
		});
	}

	/**
	 * Copies the package into the same fields the popups write, so submit sends the stored values
	 * unchanged unless the user picks new ones. The raw dating time goes into the field, and the
	 * display form goes into the label.
	 */
	private void initViewData() {
		mMovie_titleString = moviePackageBean.getMovie_title();
		mdating_timString_start = moviePackageBean.getRaw_dating_time();
		mInvitee_min_age = moviePackageBean.getInvitee_min_age();
		mInvitee_max_age = moviePackageBean.getInvitee_max_age();
		mGender = moviePackageBean.getInvitee_gender_limit();
		mWhoBuy = moviePackageBean.getPayer();// 1代表我买票
		mMemostr = moviePackageBean.getMemo();

		movie_title.setText(mMovie_titleString);
		dating_time_start.setText(moviePackageBean.getDating_time());
		memo.setText(mMemostr);
		sp_age.setText(moviePackageBean.getInvitee_age_limitString());// 规定str
		tView_gender.setText(moviePackageBean.getInvitee_gender_limitString());// 规定str

		tView_buy.setText(moviePackageBean.getPayerString());// 规定为string

	}

	public void initView() {
		tView_gender = (TextView) findViewById(R.id.tv_gender);
		tView_buy = (TextView) findViewById(R.id.tv_buy);

		findViewById(R.id.llayout_gender).setOnClickListener(this);
		findViewById(R.id.llayout_age).setOnClickListener(this);
		findViewById(R.id.llayout_movieTitle).setOnClickListener(this);
		findViewById(R.id.llayout_whobuy).setOnClickListener(this);
		findViewById(R.id.llayout_time).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		dating_time_start = (TextView) findViewById(R.id.sp_time);
		btnconfirm = (Button) findViewById(R.id.btnconfirm);
		btnconfirm.setOnClickListener(this);
		movie_title = (TextView) findViewById(R.id.moviename);
		memo = (EditText) findViewById(R.id.memo);
		sp_age = (TextView) findViewById(R.id.sp_age);
	}

	/**
	 * Every popup row hides the soft keyboard first, so the popup anchored at the bottom is not
	 * drawn under the keyboard.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.llayout_gender:
			hideSoftKeyboard();
			getGender();
			break;
		case R.id.llayout_age:
			hideSoftKeyboard();
			getAge();
			break;
		case R.id.llayout_movieTitle:
			hideSoftKeyboard();
			getMovieData();
			break;
		case R.id.llayout_time:
			hideSoftKeyboard();
			getStartTime();
			break;
		case R.id.llayout_whobuy:
			hideSoftKeyboard();
			getWhoBuy();
			break;
		case R.id.btnconfirm:
			hideSoftKeyboard();
			submit();
			break;

		}

	}

	// 喊返回键
	public void back(View view) {
		this.finish();
	}

	/**
	 * Opens a three-item wheel and maps the chosen label to the payer code: "我买票" gives "1", "你买票"
	 * gives "2", and anything else (the "AA" item) gives "0".
	 */
	private void getWhoBuy() {

		String[] arrString = { "我买票",
				"你买票", "AA" };
		final OneWheelPopWindow popWindow = new OneWheelPopWindow(this,
				arrString);
		// Dims the activity window to half opacity while the popup shows. The dismiss listener
		// restores full opacity.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);
		popWindow.showAtLocation(this.<View>findViewById(R.id.moviename), Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = NewInvitationActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				NewInvitationActivity.this.getWindow().setAttributes(lp);
				// The mapping is applied both on dismiss and on item click, so the field matches
				// the label whichever event fires last.
				String temp = popWindow.mSelectData;
				tView_buy.setText(temp);
				if (temp.equals("我买票"))
					mWhoBuy = "1";
				else if (temp.equals("你买票"))
					mWhoBuy = "2";
				else
					mWhoBuy = "0";

			}
		});

		popWindow.setInterfaceOnClick(new OnClickItem() {

			@Override
			public void onClickItem() {

				String temp = popWindow.mSelectData;
				tView_buy.setText(temp);
				if (temp.equals("我买票"))
					mWhoBuy = "1";
				else if (temp.equals("你买票"))
					mWhoBuy = "2";
				else
					mWhoBuy = "0";
			}
		});
	}

	/**
	 * Maps the chosen wheel item on dismiss: "男" gives "1", "女" gives "0", and any other selection
	 * gives "-1".
	 */
	private void getGender() {
		String[] arrString = { "\u5973", "\u7537", "\u4e0d\u9650" };
		final OneWheelPopWindow popWindow = new OneWheelPopWindow(this,
				arrString);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);
		popWindow.showAtLocation(this.<View>findViewById(R.id.moviename),
				Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = NewInvitationActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				NewInvitationActivity.this.getWindow().setAttributes(lp);
				String temp = popWindow.mSelectData;
				tView_gender.setText(temp);
				if (temp.equals("男"))
					mGender = "1";
				else if (temp.equals("女"))
					mGender = "0";
				else
					mGender = "-1";
			}
		});

	}

	/**
	 * Turns a range label into two bounds, for example "23-26" gives min "23" and max "26". "不限"
	 * or any unmatched text sets both bounds to "0".
	 */
	private void getAge() {
		String[] arrString = { "18-22", "23-26", "27-35", "不限" };
		final OneWheelPopWindow popWindow = new OneWheelPopWindow(this,
				arrString);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);
		popWindow.showAtLocation(this.<View>findViewById(R.id.moviename),
				Gravity.BOTTOM, 0, 0);
		popWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = NewInvitationActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				NewInvitationActivity.this.getWindow().setAttributes(lp);
				String temp = popWindow.mSelectData;
				sp_age.setText(temp);
				if (temp.equals("18-22")) {
					mInvitee_min_age = "18";
					mInvitee_max_age = "22";
				} else if (temp.equals("23-26")) {
					mInvitee_min_age = "23";
					mInvitee_max_age = "26";
				} else if (temp.equals("27-35")) {
					mInvitee_min_age = "27";
					mInvitee_max_age = "35";
				} else {
					mInvitee_min_age = "0";
					mInvitee_max_age = "0";

				}

			}
		});

	}

	private void getEndTime() {
		Date today = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String d = df.format(today);
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, d);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);
		popWindow.showAtLocation(this.<View>findViewById(R.id.sp_time),
				Gravity.BOTTOM, 0, 0);

		popWindow.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = NewInvitationActivity.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				NewInvitationActivity.this.getWindow().setAttributes(lp);
				Message.obtain();
			}
		});

	}

	private void getStartTime() {
		// today is captured when the picker opens. It is the fallback time if the chosen time
		// turns out to be earlier than the current time.
		final Date today = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// olddf keeps only date and hour, matching the trimmed picker value and the format
		// checkDateMinNow expects.
		final SimpleDateFormat olddf = new SimpleDateFormat("yyyy-MM-dd HH");
		final String d = df.format(today);
		final DatePickerPopWindow popWindow = new DatePickerPopWindow(this, d);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);
		popWindow.showAtLocation(this.<View>findViewById(R.id.sp_time),
				Gravity.BOTTOM, 0, 0);

		popWindow.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = NewInvitationActivity.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				NewInvitationActivity.this.getWindow().setAttributes(lp);

				mdating_timString_start = popWindow.mSelecttime;
				// Drops the last six characters of the picker string before the value is checked,
				// shown and sent.
				mdating_timString_start = mdating_timString_start
						.substring(0, mdating_timString_start.length() - 6);

				boolean isMinNow = checkDateMinNow(mdating_timString_start);
				Logdeal.D(TAG, " checkDateMinNow ########## " + isMinNow);
				// A time earlier than now is replaced by the hour when the picker opened (the time
				// captured in "today"), both in the label and in the value that is sent.
				if (isMinNow)
					dating_time_start.setText(mdating_timString_start = olddf.format(today));
				else
					dating_time_start.setText(mdating_timString_start);

			}
		});
	}

	/**
	 * 检测输入的时间是否早于当前时间
	 *
	 * @param time
	 *            格式为 "yyyy-MM-dd HH" 的时间
	 * @return 早于当前时间返回 true，否则（含解析失败）返回 false
	 */
	public static boolean checkDateMinNow(String time) {
		Logdeal.D(TAG, " checkDateMinNow " + time);
		boolean flag = false;

		try {
			String[] array = time.split(" ");
			Logdeal.D(TAG, " checkDateMinNow " + array[0] + array[1]);

			String preStr = array[0];
			String endStr = array[1];
			String yearStr = preStr.split("-")[0];
			String monthStr = preStr.split("-")[1];
			String dayStr = preStr.split("-")[2];
			String hourStr = endStr;

			int beforeyear = Integer.parseInt(yearStr);
			int beforemonth = Integer.parseInt(monthStr);
			int beforeday = Integer.parseInt(dayStr);
			int beforehour = Integer.parseInt(hourStr);

			Logdeal.D(TAG,
					" checkDateMinNow " + array[0] + " " + array[1] + " "
							+ yearStr + " " + monthStr + " " + dayStr + " "
							+ hourStr + " " + " " + Integer.parseInt(hourStr));

			Calendar c = Calendar.getInstance();
			int nowyear = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added to compare with the 1-based month in the
			// string.
			int nowmonth = (c.get(Calendar.MONTH)) + 1;
			int nowday = c.get(Calendar.DAY_OF_MONTH);
			int nowhour = c.get(Calendar.HOUR_OF_DAY);

			int nowminute = c.get(Calendar.MINUTE);

			Logdeal.D(TAG, "now Time " + nowyear + " " + nowmonth + " " + nowday
					+ " " + nowhour + " " + nowminute);

			if (beforeyear > nowyear)
				flag = false;
			else if (beforeyear < nowyear)
				flag = true;
			else if (beforemonth > nowmonth) {
				Logdeal.D(TAG, " checkDateMinNow 1111 ");
				flag = false;
			} else if (beforemonth < nowmonth) {
				Logdeal.D(TAG, " checkDateMinNow 2222 ");
				flag = true;
			} else {

				if (beforeday > nowday) {
					Logdeal.D(TAG, " checkDateMinNow 3333 ");
					flag = false;
				} else if (beforeday < nowday) {
					Logdeal.D(TAG, " checkDateMinNow 4444 ");
					flag = true;
				} else {

					// An equal hour counts as not earlier, so the current hour itself is accepted
					// as a valid time.
					if (beforehour > nowhour) {
						Logdeal.D(TAG, " checkDateMinNow 5555 ");
						flag = false;
					} else if (beforehour < nowhour) {
						Logdeal.D(TAG, " checkDateMinNow 6666 ");
						flag = true;
					} else {
						flag = false;
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * When checkUrlStart reports true, the method only logs and sends nothing. Otherwise it
	 * registers the url with status 1, issues a GET, and on a reply whose wrapper reports success
	 * hands it to parseJson to fill the movie picker.
	 */
	protected void getMovieData() {
		String url = getString(R.string.http_host) + "api/movie/hotplay/";
		boolean checkUrlStart = HttpClientStatus.checkUrlStart(url);
		if (checkUrlStart)
			Log.d("test", "url is " + url);
		else {

			ResponseHandlerInterface handlerInterface = new AsyncHttpResponseHandler() {

				@Override
				@SuppressLint("NewApi")
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Runs before any parsing, so the url's status is reset even when the body is
					// null, empty or not valid JSON.
					setHttpStatus();
					if (responseBody != null) {
						String result = new String(responseBody);
						Log.d("NearbyFragment >> http suc ", " " + result);
						if (!result.isEmpty()) {
							try {
								CJSONObject jsonObject = new CJSONObject(result);
								if (jsonObject.isSuc()) {
									parseJson(jsonObject);
								}
							} catch (JSONException jsone) {
								jsone.printStackTrace();
							}
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					setHttpStatus();

				}

				// Looks up the entry by the request's own URI and stores it back with status 0,
				// the counterpart of the status 1 set before the request.
				private void setHttpStatus() {
					String url = this.getRequestURI().toString();
					HttpClientStatus clientStatus = HttpClientStatus
							.getStatus(url);
					clientStatus.setStatus(0);
					Logdeal.E(TAG, "NewInvitationActivity.getMovieData()---url-"
							+ url);
					HttpClientStatus.replace(url, clientStatus);

				}
			};

			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			// URL encoding is turned off, so the url is used exactly as built from the host
			// string.
			asyncHttpClient.setURLEncodingEnabled(false);
			HttpClientStatus clientStatus = HttpClientStatus.getClientStatus(
					url, 1);
			HttpClientStatus.addUrl(url, clientStatus);

			asyncHttpClient.get(url, handlerInterface);
		}
	}

	/**
	 * Shows the fetched movie titles in a wheel. Both the item click and the dismiss write the
	 * current selection into mMovie_titleString and the title label.
	 */
	private void initDialogView(String[] arrString) {
		final OneWheelPopWindow popWindow = new OneWheelPopWindow(this,
				arrString);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);
		popWindow.showAtLocation(this.<View>findViewById(R.id.moviename),
				Gravity.BOTTOM, 0, 0);
		popWindow.setInterfaceOnClick(new OnClickItem() {

			@Override
			public void onClickItem() {
				mMovie_titleString = popWindow.mSelectData;
				movie_title.setText(mMovie_titleString);
				System.out
						.println("NewInvitationActivity.initDialogView().new OnDismissListener() {...}::onDismiss---------"
								+ mMovie_titleString);

			}
		});
		popWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = NewInvitationActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				NewInvitationActivity.this.getWindow().setAttributes(lp);
				mMovie_titleString = popWindow.mSelectData;
				movie_title.setText(mMovie_titleString);
				System.out
						.println("NewInvitationActivity.initDialogView().new OnDismissListener() {...}::onDismiss---------"
								+ mMovie_titleString);
			}
		});
	}

	ArrayList<Object> movieArrayList;

	/**
	 * Reads the "data" array through JsonUtils.fromJson and casts each element to String, so every
	 * entry is expected to be a plain title. A JSONException only prints the stack trace and no
	 * picker is shown.
	 */
	protected void parseJson(CJSONObject jsonObject) {

		JSONArray array = jsonObject.optJSONArray("data");

		try {
			movieArrayList = JsonUtils.fromJson(array);
			int i = movieArrayList.size();
			String[] arrString = new String[i];

			for (int j = 0; j < arrString.length; j++) {
				arrString[j] = (String) movieArrayList.get(j);
			}
			initDialogView(arrString);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private HttpHelper helper;

	/**
	 * Builds a form-encoded body from the stored fields. title, meeting_point and an invitee_count
	 * of 1 are fixed values. The memo check rejects more than 128 characters with a toast; for
	 * example, 129 characters blocks the submit, while 128 goes through.
	 */
	private void submit() {
		String title = "和阿杰一起看电影";
		String meeting_point = "桃园";
		int invitee_count = 1;

		if (memo.getText() != null && memo.getText().length() > 128)
			ToastUtils.showSafeToast(this, "宣言长度不可以大于128个！");
		else {
			mMemostr = memo.getText().toString();

			// Only the memo passes through Uri.encode, since it is free user text that may contain
			// "&" or "=". The token and user id suffix from SystemDataUtil is appended last.
			String bodyString = "title=" + title + "&dating_time="
					+ mdating_timString_start + "&movie_title="
					+ mMovie_titleString + "&invitee_gender_limit="
					+ mGender + "&invitee_min_age=" + mInvitee_min_age
					+ "&invitee_max_age=" + mInvitee_max_age
					+ "&invitee_count=" + invitee_count + "&memo=" + Uri.encode(mMemostr)
					+ "&meeting_point=" + meeting_point + "&payer="
					+ mWhoBuy + SystemDataUtil.addTokenUserid_noQuestionMark();

			CommitYingyue(bodyString);
		}
	}

	private void CommitYingyue(String body) {

		// The invitation url is built from the current user's id, and the same url is used for
		// both update and create.
		String userid = App.getInstance().getCurUser().getId();
		String url = getResources().getString(R.string.http_server_new)
				+ "user/" + userid + "/invitation/";
		String bodyString = body;

		// Editing a loaded package sends the body through HttpPutHelper. Otherwise HttpHelper is
		// used, and the instance is kept in the helper field. Both pass the reply to parseRes with
		// the action word used in the toasts.
		if (isExistPackage) {

			HttpPutHelper httpPutHelper = new HttpPutHelper();
			httpPutHelper.setCallback(new HttpCallback() {

				@Override
				public void handleData(String str) {
					parseRes(str, "修改");
				}

			});
			httpPutHelper.execute(url, bodyString);
		} else {
			helper = new HttpHelper();
			helper.setCallback(new HttpCallback() {
				@Override
				public void handleData(String s) {
					parseRes(s, "创建");
				}

			});
			helper.execute(url, bodyString);
		}

	}

	/**
	 * A null reply returns silently. Code 1000 shows the success toast, finishes the activity and
	 * asks fragment 0, cast to ISort, to refresh its list. Codes 2009 and 5003 only show a debug
	 * toast with the code, and any other code is ignored.
	 */
	private void parseRes(String s, String action) {
		if (s == null)
			return;
		try {
			JSONObject result1 = new JSONObject(s);

			// The "code" value is cast straight to Integer, so the reply must carry it as a JSON
			// integer.
			int resultcode = (Integer) result1.get("code");
			switch (resultcode) {
			case 1000:
				ToastUtils.getInstance().showToast(action + "成功");
				this.finish();
				((ISort) FragmentFactory.getInstance().getFragment(0))
						.refreshsort(0);
				break;
			case 2009:
				MyDebugToast.getInstance().showToast(action + "失败--" + resultcode);
				break;
			case 5003:
				MyDebugToast.getInstance().showToast(action + "失败--" + resultcode);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
