/*
 * Runs a password reset by phone in three server steps. The code button validates the number, asks
 * the server for a reset code and starts a 60-second countdown on the button. The confirm button
 * validates every input, submits the code with a PUT, and only after the server accepts it posts
 * the new password, then opens the login screen on success. The phone number, code and new
 * password pass between steps through fields filled by the validation methods, so validation must
 * run before each request is built. JSON replies are read through CJSONObject status checks, each
 * mapped to a toast.
 */
package com.rallavel.dating.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "ForgetPwdActivity";
	private Button btnQueding;
	/**
	 * edConfirmPasswd holds the six-character verification code, not a repeated password, as
	 * checkValus shows.
	 */
	private EditText edPasswd, edMobileNo, edConfirmPasswd;
	/**
	 * Filled by isValidPhone (phone) and checkValus (password and code); the request methods send
	 * these fields rather than reading the text boxes.
	 */
	private String mNew_password, mPhone_number, mCodeString;
	private Button mCodeButton;
	private MyAsynctask mCodeBtnTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_forgetpwd);

		edMobileNo = (EditText) findViewById(R.id.edMobileNo);
		edPasswd = (EditText) findViewById(R.id.edPasswd);
		edConfirmPasswd = (EditText) findViewById(R.id.edConfirmPasswd_1);
		mCodeButton = (Button) findViewById(R.id.getConfirmPwd);
		mCodeButton.setOnClickListener(this);
		btnQueding = (Button) findViewById(R.id.btnQueding);
		btnQueding.setOnClickListener(this);
		mCodeBtnTask = new MyAsynctask();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getConfirmPwd:// 获取验证码
			// A non-empty number that fails the pattern returns false without a toast, so the tap
			// has no visible effect.
			if (isValidPhone()) {
				getCode();
				// an AsyncTask can only run once, so each countdown needs a new one
				mCodeBtnTask = new MyAsynctask();
				mCodeBtnTask.execute();
			}
			break;

		case R.id.btnQueding:// 提交
			// Besides validating, checkValus copies the trimmed password and code into the fields
			// that putCode and resetPasswd send.
			if (checkValus()) {
				putCode();
			}
			break;
		default:
			break;
		}
	}
	public void onLeftBack(View view) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	private void isExiting() {

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					Logdeal.D(TAG, TAG + ".getCode():onSuccess----" + "code" + code + "result" + new String(responseBody));
					String result = new String(responseBody);
					CJSONObject cjObj;
					try {
						cjObj = new CJSONObject(result);
						// Only the not-existing and success statuses produce a toast; any other
						// status is ignored, and unparseable JSON is only printed.
						if (cjObj.isNotExisting()) {
							showToast(R.string.no_user);
						}else if (cjObj.isSuc()) {
							showToast(R.string.get_code_susscee);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable throwable) {
				// Failures are only logged; the countdown started in onClick keeps running
				// regardless.
				Logdeal.D(TAG, TAG + ".getCode().::onFailure----" + code);
			}
		};
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = getString(R.string.http_server_new) + "captcha/";
		RequestParams prarams = new RequestParams();
		prarams.put("phone_number", mPhone_number);
		// Same captcha/ endpoint as putCode, but sent as a POST with a type value instead of a
		// code.
		prarams.put("type", "reset_pwd");
		Logdeal.E(TAG, TAG + "::getCode--url-");
		asyncHttpClient.post(url, prarams, responseHandler);
	}

	/**
	 * 上传验证码
	 */
	private void putCode() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					Logdeal.D(TAG, TAG + ".putCode().:onSuccess----" + "code" + code + "result" + new String(responseBody));
					String result = new String(responseBody);
					CJSONObject cjObj;
					try {
						cjObj = new CJSONObject(result);
						if (cjObj.isNotExisting()) {
							showToast(R.string.no_user);
						}else if (cjObj.isSuc()) {
							// 提交新密码
							resetPasswd();
						} else if (cjObj.isInvalidCode()) {
							showToast("验证码无效!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logdeal.D(TAG, TAG + ".putCode().::onFailure----" + code);
			}
		};
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = getString(R.string.http_server_new) + "captcha/";
		RequestParams prarams = new RequestParams();

		// Checking again here means the PUT is built only from a validated phone number and a
		// six-character code.
		if (checkValus()) {
			prarams.put("phone_number", mPhone_number);
			prarams.put("code", mCodeString);
			Logdeal.D(TAG, TAG + "::putCode---url-" + url);
			asyncHttpClient.put(url, prarams, responseHandler);
		}

	}
	
	/**
	 * 修改密码请求
	 */
	private void resetPasswd() {
		ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				if (responseBody != null) {
					Logdeal.E(TAG, "code" + code + "result" + new String(responseBody));
					String result = new String(responseBody);
					CJSONObject cjObj;
					try {
						cjObj = new CJSONObject(result);
						if (cjObj.isSuc()) {
							showToast(R.string.updat_ok);
							// Success opens LoginActivity without calling finish on this activity.
							startActivity(new Intent(ForgetPwdActivity.this, LoginActivity.class));
						} else if (cjObj.isNotVerify()) {
							showToast(R.string.wrong_code);
						} else if (cjObj.isNoUser()) {
							showToast(R.string.no_user);
						} else if (cjObj.isPawdShort()) {
							showToast(R.string.short_password);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logdeal.D(TAG, TAG + ".resetPasswd().::onFailure----" + code);

			}
		};

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		// The phone number goes in the path, e.g. reset_password/13812345678/ after the server
		// prefix, while the password goes in the form body.
		String url = getString(R.string.http_server_new) + "reset_password/" + mPhone_number + "/";
		RequestParams prarams = new RequestParams();
		prarams.put("new_password", mNew_password);
		Logdeal.D(TAG, TAG + "::resetPasswd----url-" + url);
		asyncHttpClient.post(url, prarams, responseHandler);

	}

	/**
	 * Checks run in a fixed order and only the first problem is toasted: phone empty, password
	 * empty or under 6, code empty or not exactly 6, then phone pattern. Example: password "abc"
	 * with everything else filled stops at short_password. Lengths are counted on the untrimmed
	 * text, but the stored values are trimmed.
	 */
	private boolean checkValus() {

		boolean isCheakPass = false;
		if (edMobileNo.getText().length() == 0) {
			showToast(R.string.empty_phone);
		} else if (edPasswd.getText().length() == 0) {
			showToast(R.string.empty_password);
		} else if (edPasswd.getText().length() < 6) {
			showToast(R.string.short_password);
		} else if (edConfirmPasswd.getText().length() == 0) {
			showToast(R.string.empty_code);
		} else if (edConfirmPasswd.getText().length() != 6) {
			showToast(R.string.wrong_code);
		} else if (!isValidPhone()) {
			showToast(R.string.wrong_phone);
		} else {
			mNew_password = edPasswd.getText().toString().trim();
			mCodeString = edConfirmPasswd.getText().toString().trim();
			isCheakPass = true;
		}

		return isCheakPass;
	}

	/**
	 * 判断是否为有效的手机号码或固定电话号码
	 */
	boolean isValidPhone() {
		// Starts true, but both branches overwrite it.
		boolean isCheck = true;
		if (edMobileNo.getText().length() == 0) {
			showToast(R.string.empty_phone);
			isCheck = false;
		} else {
			mPhone_number = edMobileNo.getText().toString().trim();

			// Accepts 11-digit mobile numbers or hyphenated landline numbers. Example:
			// "13812345678" matches 138 followed by eight digits; "010-12345678" matches 0, two
			// digits, a hyphen, then eight digits.
			String str = "^(((13[0-9])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{2}-\\d{8})|(0\\d{3}-\\d{7})$";
			Pattern regex = Pattern.compile(str);
			Matcher isNum = regex.matcher(mPhone_number);
			isCheck = isNum.matches();
		}
		return isCheck;
	}

	/**
	 * Publishes 60 down to 0 from the background thread, one value a second, so the button shows
	 * remaining seconds for about a minute.
	 */
	class MyAsynctask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 60; i >= 0; i--) {
				publishProgress(i);
				try {
					// The sleep also follows the final 0, so the task ends about a second after
					// the button is restored.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Values 1 to 60 show the remaining seconds and lock the button; the final 0 restores
			// the label and makes it clickable again.
			if (values[0] >= 1 && values[0] <= 60) {
				mCodeButton.setText(values[0] + "");
				mCodeButton.setClickable(false);
			} else {
				mCodeButton.setText("获取验证码");
				mCodeButton.setClickable(true);
			}

		}

	}

}
