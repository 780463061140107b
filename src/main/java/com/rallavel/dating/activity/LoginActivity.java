/*
 * Signs the user in either with a phone number and password or with a Weibo, QQ or WeChat grant
 * obtained through UMShareAPI. The phone path calls getTokenFromServer directly. A social grant
 * first posts the platform id to user/ through registerTOserver, which falls back to
 * getTokenFromServer when the reply carries code 2001 and no token is stored. Both paths save
 * user_id and token in SharePerefData, then getUserInfo loads the profile into App, copies it into
 * ContactDatabase and calls loginHX to sign into the chat SDK. mDialog is shown when an attempt
 * starts and is dismissed by failure branches or by chat-login completion; the activity finishes
 * only after chat login succeeds.
 */
package com.rallavel.dating.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.PersonalProfileActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.database.ContactDatabase;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "LoginActivity";
	/**
	 * Shared spinner for every login path; it is built in initData, so onClick and the OAuth
	 * callbacks depend on onCreate having run first.
	 */
	protected ProgressDialog mDialog;
	private EditText edLoginDatingNo, edLoginPasswd;
	private Button btnLogin;
	/**
	 * Read from the field at click time; after a successful password login this value is saved as
	 * the user phone.
	 */
	private String mLoginDatingNo;
	private String mPassword;
	private ProgressDialog progress;
	private int curAccountType = 1;
	class My extends  ShareContent{
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		// mShareAPI must be assigned before any OAuth button or onActivityResult runs, because
		// those use the field directly.
		mShareAPI = UMShareAPI.get( this );
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_login);
		edLoginDatingNo = (EditText) findViewById(R.id.edLoginDatingNo);
		// Prefills the phone saved by the last successful password login in getTokenFromServer.
		edLoginDatingNo.setText(SharePerefData.getInstance().getUserPhone());
		edLoginPasswd = (EditText) findViewById(R.id.edLoginPasswd);
		btnLogin = (Button) findViewById(R.id.btnLogin);
	}

	private void initData() {
		btnLogin.setOnClickListener(this);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("请稍等,正在登录...");
	}
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  
		// Hands the result of the platform's own login screen back to the social SDK, so the
		// pending UMAuthListener can receive the grant.
		super.onActivityResult(requestCode, resultCode, data);  
		 UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data); 
		 mShareAPI.onActivityResult( requestCode, resultCode, data);
	} 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			mLoginDatingNo = ((TextView) findViewById(R.id.edLoginDatingNo))
					.getText().toString();
			mPassword = ((TextView) findViewById(R.id.edLoginPasswd)).getText()
					.toString();
			// Validation stops at the first empty field with a toast and sends no request, so the
			// dialog is never shown for empty input.
			if (TextUtils.isEmpty(mLoginDatingNo)) {
				ToastUtils.getInstance().showToast("请输入手机号");
				break;
			}
			if (TextUtils.isEmpty(mPassword)) {
				ToastUtils.getInstance().showToast("请输入登录密码");
				break;
			}
			mDialog.show();
			// Passing null as thirdParty selects the plain token URL and makes the success branch
			// save the phone number.
			getTokenFromServer(mLoginDatingNo, mPassword,null);

			break;
		}
	}

	@Override
	public void onLeftBack(View view) {
		finish();

	}
	private UMShareAPI mShareAPI;
	
	  /**
	   * Opens the share panel for four platforms with the app logo as image and a fixed title and
	   * target link; one listener instance is given for both entries of setListenerList.
	   */
	  public void shareBoard(View view)
	  {
		  UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this,
						platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(LoginActivity.this,
						platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this,
						platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			}
		};
		  
		  // The logo resource is decoded into a bitmap on each call and wrapped as the share
		  // image.
		  UMImage image = new UMImage(this, BitmapFactory.decodeResource(this.getResources(),R.drawable.logo));
			
		new ShareAction(this)
		.setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
		 .withTitle("影约吧")
          .withTargetUrl("http://www.yingyueba.com/")
		  .withMedia(image)
          .setListenerList(umShareListener,umShareListener)
          .open();
	  }
	/**
	 * 找回密码
	 * 
	 * @param view
	 */
	public void goGetPasswd(View view) {
		Intent intent = new Intent(this, ForgetPwdActivity.class);
		startActivity(intent);
	}

	public void onRightNext(View v) {
		// Opens registration; CommUtils supplies the application context for the intent.
		Intent intent2 = new Intent(CommUtils.getContext(),
				RegistActivity.class);
		startActivity(intent2);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void loginWeibo(View view) {
		sinaLogin();
	}
	public void loginQQ(View view) {
		qqLogin();
	}
	public void loginWX(View view) {
		weixinLogin();
	}
	private void weixinLogin() {
		// WeChat returns the account id under openid, while qqLogin and sinaLogin read uid; the id
		// goes to registerTOserver with the label weixin.
		mShareAPI.doOauthVerify( this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
	        @Override
	        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
	        	Logdeal.E(TAG, "LoginActivity.weixinLogin().new UMAuthListener() {...}::onComplete----" + data); 
	        	MyDebugToast.showSafeToast(getApplicationContext(),
						"Authorize succeed");
				// The dialog appears only after authorization succeeds, so a cancelled or failed
				// grant leaves no spinner to dismiss.
				mDialog.show();
				String openID = data.get("openid");
				if (!openID.isEmpty()) {
					registerTOserver(openID,"weixin");
					
				}
			} 
	        @Override
	        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
	        	MyDebugToast.showSafeToast(getApplicationContext(),
						"Authorize fail");
	        } 
	        @Override
	        public void onCancel(SHARE_MEDIA platform, int action) { 
	        	MyDebugToast.showSafeToast(getApplicationContext(),
						"Authorize fail");
				Toast.makeText(getApplicationContext(), "Authorize cancel",
						Toast.LENGTH_SHORT).show();
			} 
	    } );  
	}
	private void qqLogin() {
		// Same flow as weixinLogin, but the id is read from uid and the request is labelled qq.
		mShareAPI.doOauthVerify( this, SHARE_MEDIA.QQ, new UMAuthListener() {
	        @Override
	        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
	        	MyDebugToast.showSafeToast(getApplicationContext(),
						"Authorize succeed");
				mDialog.show();
				String openID = data.get("uid");
				if (!openID.isEmpty()) {
					registerTOserver(openID,"qq");
					
				}
			} 
	        @Override
	        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
	        	MyDebugToast.showSafeToast(getApplicationContext(),
						"Authorize fail");
	        } 
	        @Override
	        public void onCancel(SHARE_MEDIA platform, int action) {
	        	MyDebugToast.showSafeToast(getApplicationContext(),
						"Authorize cancel");
			} 
	    } );  
	}
	public void sinaLogin() {  
	    // Same flow as qqLogin, reading uid and labelling the request weibo, with extra log lines
	    // on each callback.
	    mShareAPI.doOauthVerify( this, SHARE_MEDIA.SINA, new UMAuthListener() {
	        @Override
	        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
	        	Logdeal.E(TAG, "LoginActivity.sinaLogin().--------Authorize succeed");
	        	MyDebugToast.showSafeToast(getApplicationContext(),
						"Authorize succeed");
				mDialog.show();
				String openID = data.get("uid");
				if (!openID.isEmpty()) {
					registerTOserver(openID,"weibo");
					
				}
			} 
	        @Override
	        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
	        	MyDebugToast.showSafeToast(getApplicationContext(),
						"Authorize fail");
	        	Logdeal.E(TAG, "LoginActivity.sinaLogin().new UMAuthListener() {...}::onError----");
	        } 
	        @Override
	        public void onCancel(SHARE_MEDIA platform, int action) { 
	        	Logdeal.E(TAG, "LoginActivity.sinaLogin().new UMAuthListener() {...}::onCancel----");
	        	MyDebugToast.showSafeToast(getApplicationContext(),
						"Authorize cancel");
			} 
	    } );  
	} 
	
	/**
	 * Posts the platform id as both username and password, plus the thirdparty label, to user/. On
	 * success with data.info it stores user_id and token and continues to getUserInfo; on code
	 * 2001 it asks for a token with the same credentials, but only while no token is stored.
	 */
	protected void registerTOserver(final String openID, final String thirdpartyName) {
		ResponseHandlerInterface handler = new AsyncHttpResponseHandler() { 
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				if (responseBody != null) {
					String results = new String(responseBody);
					Logdeal.E("LoginActivity.registerTOserver(...).new AsyncHttpResponseHandler() {...}::onSuccess----------states-"
									+ statusCode + "result" + results);
					// 根据返回值判定用户是否已经第一次登陆
					JSONObject object = null;
					try {
						if (results==null || results.isEmpty()) {
							return;
						}
						// A parse failure lands in the JSONException branch, which dismisses the
						// dialog and shows a retry toast.
						CJSONObject cjsonObject = new CJSONObject(results);
						if(cjsonObject.isSuc()){
							// data and info are both read with optJSONObject, so if either level
							// is absent object stays null and getUserInfo is not called.
							if (cjsonObject.optJSONObject("data") != null) {
								object = cjsonObject.optJSONObject("data")
										.optJSONObject("info");
							}
							if (object != null) {
								String userID = object.optString("user_id");
								// Empty values are skipped, so an earlier stored user_id or token
								// is kept rather than cleared.
								if (!userID.isEmpty()) {
									SharePerefData.getInstance().setUser_id(
											userID);
								}
								String token = object.optString("token");
								if (!token.isEmpty()) {
									SharePerefData.getInstance().setToken(token);
								}
								getUserInfo();
							}
						}else{
							// Example: a weixin id answered with code 2001 while no token is
							// stored leads to getTokenFromServer(openID, openID, "weixin"), which
							// adds thirdparty=weixin to the token query.
							if (cjsonObject.optString("code").equals("2001")) {
								Logdeal.E(TAG,
										"LoginActivity.registerTOserver(...).--2001--");
								if (SharePerefData.getInstance().getToken().isEmpty()) {
									getTokenFromServer(openID, openID, thirdpartyName);
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						ToastUtils.getInstance().showToast("登录失败,请稍后重试");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logdeal.E("LoginActivity.registerTOserver(...).new AsyncHttpResponseHandler() {...}::onFailure-----------"
								+ error);
				// Transport failure: the spinner is closed and a network toast is shown; nothing
				// is stored.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ToastUtils.getInstance().showToast("登录失败,请检查网络");
			}
		};
		AsyncHttpClient client = new AsyncHttpClient();
		// The endpoint is the http_server_new string resource followed by user/.
		String url = getString(R.string.http_server_new) + "user/";
		RequestParams params = new RequestParams();
		params.add("username", openID);
		params.add("password", openID);
		params.add("thirdparty", thirdpartyName);
		client.post(url, params, handler);
	}

	@Override
	public void handleMessage(Message msg) {

	}

	/**
	 * Copies the profile that getUserInfo has just put into App into a Contactbean and saves it,
	 * so getRealId must already be set and its getHuanxin record must be non-null.
	 */
	private void saveContactBean() {
		UserInfoBean realId=App.getInstance().getRealId();
		ContactDatabase db=new ContactDatabase();
		Contactbean contactbean=new Contactbean();
		contactbean.setAddress(realId.getAddress());
		contactbean.setAge(realId.getAge());
		contactbean.setBirthday(realId.getBirthday());
		contactbean.setCareer(realId.getCareer());
		contactbean.setEmail(realId.getEmail());
		contactbean.setGender(realId.getGender());
		contactbean.setNickname(realId.getNickname());
		contactbean.setHuanxin(realId.getHuanxin().getUsername());
		contactbean.setIcon(realId.getIcon()); 
		db.saveBean(contactbean);
	}
	/**
	 * Sends a GET to token/ with URL-encoded username and password, adding thirdparty only when
	 * thirdParty is non-null. A successful reply with non-empty data stores user_id and token and
	 * calls getUserInfo; login or no-user errors show login_err; other error codes show a retry
	 * toast; a null reply is treated as a network failure.
	 */
	private void getTokenFromServer(String username, String password,final String thirdParty ) {
		HttpGetHelper helper = new HttpGetHelper();
		helper.setCallback(new HttpCallback() {
			@Override
			public void handleData(String userInfoJSON) {
				Logdeal.D(TAG, " getTokenFromServer " + userInfoJSON);
				if (userInfoJSON != null) {
					CJSONObject cjsonObject;
					try { 
						cjsonObject = new CJSONObject(userInfoJSON);
						if (cjsonObject.isSuc()) {
							String resultsString = cjsonObject.optString("data");
							if (!resultsString.isEmpty()) {
								// getJSONObject and getString throw when a key is absent, which
								// routes to the JSONException branch: the dialog closes and no
								// toast is shown.
								String userID = cjsonObject.getJSONObject("data").getString("user_id");
								if (!userID.isEmpty()) {
									SharePerefData.getInstance().setUser_id(
											userID);
								}
								String token = cjsonObject.getJSONObject("data").getString("token");
								if (!token.isEmpty()) {
									SharePerefData.getInstance().setToken(token);
								}
								getUserInfo();
							}
							// Only the password path saves the phone, which initView uses to
							// prefill the field next time.
							if (thirdParty == null) {
								SharePerefData.getInstance().setUserPhone(mLoginDatingNo); 
							}
						} else if (cjsonObject.isLoginErr() || cjsonObject.isNoUser()) {
							showToast(R.string.login_err);
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
						} else {
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
							ToastUtils.getInstance().showToast("登录失败,请稍后重试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				} else {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					ToastUtils.getInstance().showToast("登录失败,请检查网络");
				}
			}
		});
		String url;
		if(thirdParty!=null){
			// Uri.encode escapes reserved characters, so a password such as a&b=c is sent as
			// a%26b%3Dc and cannot split into extra query parameters.
			url= getResources().getString(R.string.http_server_new) + "token/?username="+Uri.encode(username)+"&password="+Uri.encode(password)+"&thirdparty="+Uri.encode(thirdParty);
		}else{
			url= getResources().getString(R.string.http_server_new) + "token/?username="+Uri.encode(username)+"&password="+Uri.encode(password);
						
		}
		
		// the full url carries the password, so only the endpoint is logged
		Logdeal.E(TAG, "LoginActivity::getTokenFromServer-&&&&&&&--url-"+getResources().getString(R.string.http_server_new) + "token/");
		helper.execute(url);
		
	}
	/**
	 * Fetches user/<user_id>/info/ with the token query that SystemDataUtil appends, so user_id
	 * and token must be stored before this runs. A successful non-empty data string becomes App's
	 * real id, is copied into the contact database, switches App to role 1 and starts loginHX.
	 */
	protected void getUserInfo() {
		HttpGetHelper helper = new HttpGetHelper();
		helper.setCallback(new HttpCallback() {
			@Override
			public void handleData(String userInfoJSON) {
				if (userInfoJSON != null) {
					CJSONObject cjsonObject;
					try {
						cjsonObject = new CJSONObject(userInfoJSON);
						if (cjsonObject.isSuc()) {
							String reString = cjsonObject.optString("data");
							if (!reString.isEmpty()) {
								// setRealId must come before saveContactBean, which reads the
								// profile back from App; switchRole then runs before loginHX reads
								// its credentials from getCurUser.
								App.getInstance().setRealId(reString);
								
								saveContactBean();
								
								App.getInstance().switchRole(1);
								loginHX();

							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}

				} else {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}

				}
			}
		});
		String useridString = SharePerefData.getInstance().getUser_id();
		String url = CommUtils.getContext().getResources().getString(R.string.http_server_new) + "user/"+useridString+"/info/"+SystemDataUtil.addTokenId_questionMark();
		helper.execute(url);
	}
	/**
	 * Signs into the chat SDK with the username and password from the current user's getHuanxin
	 * record. On success it closes the dialog and finishes on the UI thread, then loads groups and
	 * conversations and sets the chat nick; on error it shows the SDK message in a toast.
	 */
	public void loginHX(){
		final String hx_no = App.getInstance().getCurUser().getHuanxin()
				.getUsername();
		final String hx_pass = App.getInstance().getCurUser().getHuanxin()
				.getPassword();
		Logdeal.D(TAG,"LoginActivity::loginHX----执行了环信登录-" + hx_no);
		EMChatManager
				.getInstance()
				.login(hx_no, hx_pass,new EMCallBack() {
							@Override 
							public void onSuccess() {
								Logdeal.D(TAG, "LoginActivity.loginHX().new EMCallBack() {...}::onSuccess---环信登录成功-");
								// Set before the screen closes so the profile screen sees the flag
								// on its next check.
								PersonalProfileActivity.ISUPDATE = true;
								// Dialog and finish are UI work, so they are posted with
								// runOnUiThread rather than run directly inside the SDK callback.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mDialog.isShowing()) {
											mDialog.dismiss();
										}
										Logdeal.D(TAG,"LoginActivity.loginHX().环信登录成功::run----");
										finish();
									}
								});
								try {
									Logdeal.D(TAG, "loginHX !!!1 "+ EMChat.getInstance().isLoggedIn());
									// These loads run after finish has been posted; on failure a
									// toast appears but the screen is already closing, and the
									// nick update below is skipped.
									EMGroupManager.getInstance().loadAllGroups();
									EMChatManager.getInstance().loadAllConversations();
								} catch (Exception ex) {
									if (mDialog.isShowing()) {
										mDialog.dismiss();
									}
									ex.printStackTrace();
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(), "环信获取好友/群聊失败", Toast.LENGTH_LONG).show();
										}
									});
									return;
								}
									boolean updatenick = EMChatManager.getInstance()
											.updateCurrentUserNick(
													App.getInstance()
															.getCurUser()
															.getUsername());
									// The nickname call's result replaces the username call's, so
									// only the second call decides whether the failure log is
									// written.
									updatenick = EMChatManager.getInstance()
											.updateCurrentUserNick(
													App.getInstance()
															.getCurUser()
															.getNickname());
									if (!updatenick) {
										Log.e("LoginActivity",
												"update current user nick fail");
									}

							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(final int code, final String message) {
								// The error callback also posts to the UI thread to close the
								// dialog and show the SDK message; the screen stays open so the
								// user can retry.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mDialog.isShowing()) {
											mDialog.dismiss();
										}
										Toast.makeText(getApplicationContext(), "环信登录失败"+message, Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
	}
}
