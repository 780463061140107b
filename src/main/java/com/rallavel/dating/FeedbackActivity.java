/*
 * Feedback form that POSTs the entered text and contact number, with the stored token and user id,
 * to the user's feed_back endpoint and reports the outcome in a toast.
 */
package com.rallavel.dating;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.shared.SharePerefData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	/**
	 * Read once when the activity is constructed; a later login change is not seen by this
	 * instance.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	private EditText help_content, help_phone;
	private Button send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackactivity);
		initview();
	}

	private void initview() {
		help_content = (EditText) findViewById(R.id.help_content);
		help_phone = (EditText) findViewById(R.id.help_phone);
		send = (Button) findViewById(R.id.help_send_1);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = help_content.getText().toString();
				String phone = help_phone.getText().toString();
				// Sends if either field has text and rejects only when both are empty: a blank
				// message with a phone number filled in is still sent.
				if (content.equals("") && phone.equals("")) {
					ToastUtils.getInstance().showToast("请填写内容或联系方式");
				} else {
					httpload(phone, content);
				}
			}
		});
	}

	public void httpload(String phone, String content) {
		String url = CommUtils.getContext().getResources()
				.getString(R.string.getUserInfo_1)
				+ user_id + "/feed_back/";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("contact_number", phone);
		params.addBodyParameter("content", content);
		params.addBodyParameter("token", token);
		params.addBodyParameter("user_id", user_id);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.getInstance().showToast("失败");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// A reply with any other code shows no toast, so the user sees nothing.
					if (json.getInt("code") == 1000) {
						ToastUtils.getInstance().showToast("反馈成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
}
