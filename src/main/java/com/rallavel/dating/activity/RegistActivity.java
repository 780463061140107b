/*
 * Registers a phone account in three requests. The first, started by the code button, asks for a
 * text code and begins a 60 s countdown. The register button validates the form and then checks
 * the code with a PUT. Only if that check succeeds does the chained register call create the user.
 * isValidPhone also stores the trimmed phone number in mPhone_number, and all three requests read
 * that field, so it must run before any of them.
 */
package com.rallavel.dating.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.rallavel.dating.R;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;

import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * 注册: 手机号 + 验证码 + 密码. The code is asked for with captcha/ (type=register), checked with
 * PUT captcha/, and then the account is made with POST user/ (username = phone). On success the
 * phone is stored for the login screen and this screen closes.
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "RegistActivity";
	/** code 2010 from captcha/ and user/: the phone is already registered */
	private static final String USER_EXISTS = "2010";
	private EditText edMobileNo, edPasswd, edCode;
	private Button mCodeButton, btnQueding;
	/**
	 * Filled by isValidPhone and checkValues, then read by the request methods.
	 */
	private String mPhone_number, mPassword, mCodeString;
	private CountDownTimer mCountDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe);
		edMobileNo = (EditText) findViewById(R.id.edMobileNo);
		edCode = (EditText) findViewById(R.id.edConfirmPasswd_1);
		edPasswd = (EditText) findViewById(R.id.edPasswd);
		mCodeButton = (Button) findViewById(R.id.getConfirmPwd);
		mCodeButton.setOnClickListener(this);
		btnQueding = (Button) findViewById(R.id.btnQueding);
		btnQueding.setOnClickListener(this);
		// 60 s before another code can be asked for
		mCountDown = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up to whole seconds: for example 59400 ms shows (59400 + 999) / 1000 =
				// 60. The button is not clickable while counting.
				mCodeButton.setText(String.valueOf((millisUntilFinished + 999) / 1000));
				mCodeButton.setClickable(false);
			}

			@Override
			public void onFinish() {
				mCodeButton.setText("获取验证码");
				mCodeButton.setClickable(true);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getConfirmPwd:// 获取验证码
			if (edMobileNo.getText().length() == 0) {
				showToast(R.string.empty_phone);
			} else if (!isValidPhone()) {
				showToast(R.string.wrong_phone);
			} else {
				// Runs only after isValidPhone has set mPhone_number. The countdown starts at
				// once, whatever the server replies.
				getCode();
				mCountDown.start();
			}
			break;
		case R.id.btnQueding:// 注册
			if (checkValues()) {
				// Every field has passed validation here, and checkValues has stored the code and
				// password.
				putCode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mCountDown.cancel();
		super.onDestroy();
	}

	private void getCode() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				// An empty body shows nothing at all.
				if (responseBody == null) {
					return;
				}
				Logdeal.D(TAG, TAG + ".getCode():onSuccess----" + new String(responseBody));
				try {
					CJSONObject cjObj = new CJSONObject(new String(responseBody));
					if (cjObj.isSuc()) {
						showToast(R.string.get_code_susscee);
					} else if (USER_EXISTS.equals(cjObj.optString("code"))) {
						showToast(R.string.User_already_exists);
					} else {
						showToast(R.string.get_code_fail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logdeal.D(TAG, TAG + ".getCode().::onFailure----" + code);
				showToast(R.string.get_code_fail);
			}
		};
		RequestParams params = new RequestParams();
		params.put("phone_number", mPhone_number);
		params.put("type", "register");
		new AsyncHttpClient().post(getString(R.string.http_server_new) + "captcha/", params, responseHandler);
	}

	/** 校验验证码, then register */
	private void putCode() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				if (responseBody == null) {
					return;
				}
				Logdeal.D(TAG, TAG + ".putCode().:onSuccess----" + new String(responseBody));
				try {
					CJSONObject cjObj = new CJSONObject(new String(responseBody));
					if (cjObj.isSuc()) {
						// The account is created only after the code is confirmed.
						register();
					} else if (cjObj.isInvalidCode()) {
						showToast("验证码无效!");
					} else {
						showToast(R.string.Registration_failed);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logdeal.D(TAG, TAG + ".putCode().::onFailure----" + code);
				showToast(R.string.Registration_failed);
			}
		};
		RequestParams params = new RequestParams();
		params.put("phone_number", mPhone_number);
		params.put("code", mCodeString);
		new AsyncHttpClient().put(getString(R.string.http_server_new) + "captcha/", params, responseHandler);
	}

	private void register() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				if (responseBody == null) {
					return;
				}
				Logdeal.D(TAG, TAG + ".register().:onSuccess----" + new String(responseBody));
				try {
					CJSONObject cjObj = new CJSONObject(new String(responseBody));
					if (cjObj.isSuc()) {
						showToast(R.string.Registered_successfully);
						// the login screen fills the phone in from here
						SharePerefData.getInstance().setUserPhone(mPhone_number);
						finish();
					} else if (USER_EXISTS.equals(cjObj.optString("code"))) {
						showToast(R.string.User_already_exists);
					} else {
						showToast(R.string.Registration_failed);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logdeal.D(TAG, TAG + ".register().::onFailure----" + code);
				showToast(R.string.Registration_failed);
			}
		};
		RequestParams params = new RequestParams();
		// The phone number serves as the username.
		params.put("username", mPhone_number);
		params.put("password", mPassword);
		new AsyncHttpClient().post(getString(R.string.http_server_new) + "user/", params, responseHandler);
	}

	private boolean checkValues() {
		if (edMobileNo.getText().length() == 0) {
			showToast(R.string.empty_phone);
		} else if (!isValidPhone()) {
			showToast(R.string.wrong_phone);
		} else if (edCode.getText().length() == 0) {
			showToast(R.string.empty_code);
		} else if (edCode.getText().length() != 6) {
			showToast(R.string.wrong_code);
		} else if (edPasswd.getText().length() == 0) {
			showToast(R.string.empty_password);
		} else if (edPasswd.getText().length() < 6) {
			showToast(R.string.short_password);
		} else {
			mCodeString = edCode.getText().toString().trim();
			mPassword = edPasswd.getText().toString().trim();
			return true;
		}
		return false;
	}

	/** 手机号码, with the rule ForgetPwdActivity uses */
	private boolean isValidPhone() {
		mPhone_number = edMobileNo.getText().toString().trim();
		// Accepts 11-digit mobile numbers with the listed 13x, 15x and 18x prefixes, for example
		// "13812345678", or landlines written as "010-12345678" or "0755-1234567".
		return Pattern.matches("^(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$", mPhone_number);
	}
}
