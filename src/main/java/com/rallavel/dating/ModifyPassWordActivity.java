/*
 * Lets the logged-in user change their password. A tap on submit runs panduan, which checks the
 * three fields in a fixed order and shows a toast for the first failure. Once the two new entries
 * match, loade sends a PUT with the old and new password and closes the screen only on response
 * code 1000. The user id and token are taken from SharePerefData when the activity is constructed.
 */
package com.rallavel.dating;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.shared.SharePerefData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPassWordActivity extends Activity implements View.OnClickListener{
	private Button btnBackModifyPassWord;
	private EditText mm_old,mm_new_1,mm_new_2;
	/**
	 * Both values are read once at construction and then placed in the request URL in loade.
	 */
	private String user_id = SharePerefData.getInstance().getUser_id();
	private String token = SharePerefData.getInstance().getToken();
	private String mima_old,mima_new_1,mima_new_2;
	private TextView submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pass_word);
		initView();
	}
	private void initView() {
		mm_old = (EditText) findViewById(R.id.edLoginDatingNo);
		mm_new_1 = (EditText) findViewById(R.id.edLogin_new_one);
		mm_new_2 = (EditText) findViewById(R.id.edLogin_new_two);
		
		submit = (TextView) findViewById(R.id.subimt_mm);
		submit.setOnClickListener(this);
		
		btnBackModifyPassWord = (Button) findViewById(R.id.btnBackModifyPassWord);
		btnBackModifyPassWord.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackModifyPassWord:
			finish();
			break;
		case R.id.subimt_mm:
			panduan();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断密码格式
	 */
	public void panduan(){
		 // Checks run in order and only the first failure is reported; for example, an empty old
		 // password reports emptiness before length. The repeated entry is only compared for
		 // equality, so it meets the six-character minimum through the first new password.
		 mima_old = mm_old.getText().toString();
		 mima_new_1 = mm_new_1.getText().toString();
		 mima_new_2 = mm_new_2.getText().toString();
		 if(mima_old.equals("")){
			 Toast.makeText(getApplication(), "旧密码不能为空", 2000).show();
		 }else if(mima_old.length()<6){
			 Toast.makeText(getApplication(), "旧密码不能少于6位数!", 2000).show();
		 }else if(mima_new_1.equals("")){
			 Toast.makeText(getApplication(), "新密码不能为空!", 2000).show();
		 }else if(mima_new_1.length()<6){
			 Toast.makeText(getApplication(), "新密码不能位6位数!", 2000).show();
		 }else if(mima_new_2.equals("")){
			 Toast.makeText(getApplication(), "再次输入密码不能空!", 2000).show();
		 }else if(mima_new_2==mima_new_1||mima_new_2.equals(mima_new_1)){
			 loade();
		 }else {
			 Toast.makeText(getApplication(), "2次输入密码不相同!", 2000).show();
		}
	}
	
	/**
	 * 网络请求
	 */
	public void loade(){
		// PUT to <http_qz><user_id>/password/ with user_id and token as query parameters. The old
		// password and the repeated new one (equal to the first at this point) go as form body
		// fields.
		String url = CommUtils.getContext().getResources().getString(R.string.http_qz)+user_id+"/password/?user_id="+user_id+"&token="+token;
		// log the address without the token
		Log.e("URL地址---",url.substring(0, url.indexOf("&token=")));
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("old_password", mima_old);
		params.addBodyParameter("new_password", mima_new_2);
		http.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int code = json.getInt("code");
					// Only code 1000 closes the screen. Any other code is logged, and the user
					// stays on the form with the entries kept.
					if(code==1000){
						Toast.makeText(getApplication(), "修改密码成功!!", 2000).show();
						finish();
					}else {
						Log.e("修改不成功,返回马是多少-----", code+"");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				 // A network failure is only logged; no message is shown to the user.
				 Log.e("修改密码失败!!!", msg+"--原因--"+error);
			}
		});
		
		
	} 
}
