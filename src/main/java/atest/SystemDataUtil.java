/*
 * Builds signed request URLs and runs two server flows through HttpGetHelper. AutoLogin uses the
 * stored user id and token to fetch the user record and installs it in App for the stored role. It
 * then passes the account's chat credentials to loginHX, which signs in to the chat service and
 * loads groups and conversations. createPackage asks the server whether a date package can be
 * created and answers through BackResult. Each instance keeps the Context of the last flow started
 * on it, and loginHX uses that Context for its toasts.
 */
package atest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.rallavel.bean.MoviePackageBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.application.InstanceContext;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemDataUtil {

	/**
	 * JSON keys read from server responses. In both flows here, a code of 1000 marks success and
	 * the payload sits under data.
	 */
	public static final String API_CODE = "code";
	public static final String API_DATA = "data";
	
	/**
	 * Gender codes as strings: male "1", female "0", and "-1" under the plain GENDER name.
	 */
	public static final String GENDER = "-1";
	public static final String GENDER_MALE = "1";
	public static final String GENDER_FEMALE = "0";
	
	public static final String SeverIsNull = "服务器返回为空";
	/**
	 * Gives a new instance on each call, so callers never share the context field. A loginHX call
	 * on a fresh instance sees a null context and shows no toasts.
	 */
	public static SystemDataUtil getInstance() {
		return new SystemDataUtil();
	}

   
    /**
     * Returns "?user_id=<id>&token=<token>" to start a query string, or "" when no user id is
     * stored. For example, id 42 and token abc give "?user_id=42&token=abc". The token itself is
     * not checked.
     */
    static public String addTokenId_questionMark(){
    	String tokenId="";
    	if(SharePerefData.getInstance().getUser_id()!=null&&!SharePerefData.getInstance().getUser_id().equals(""))
			return "?user_id="+SharePerefData.getInstance().getUser_id()+"&token="+SharePerefData.getInstance().getToken();
    	else return tokenId;
	}
    /**
     * Same pair, but led by "&" for URLs that already carry a query string.
     */
    static public String addTokenUserid_noQuestionMark(){
    	String tokenId="";
    	if(SharePerefData.getInstance().getUser_id()!=null&&!SharePerefData.getInstance().getUser_id().equals(""))
			return "&user_id="+SharePerefData.getInstance().getUser_id()+"&token="+SharePerefData.getInstance().getToken();
    	else return tokenId;
	}
    
    /**
     * 登录信息自动获取
     * @param context
     */
    Context context;
    /**
     * Does nothing unless both a token and a user id are stored. Otherwise it fetches the user
     * record; the outcome only changes App and the login flags and starts the chat sign-in, and
     * nothing is returned to the caller.
     */
    public void AutoLogin(final Context context){
    	  this.context=context;
    	  String token = SharePerefData.getInstance().getToken();
    	//如果本地数据可以登录自动获取服务器数据
  	    if(token==null||token.equals("")||
  	    		SharePerefData.getInstance().getUser_id()==null||
  	    		SharePerefData.getInstance().getUser_id().equals("")
  	    		){
  	    	//没有自动登录
  	     	return ;
  	    }
  	    HttpGetHelper helper=new HttpGetHelper();
  	    helper.setCallback(new HttpCallback() {
  			
  			@Override
  			public void handleData(final String userInfoJSON) {
  				try {
  					JSONObject object=new JSONObject(userInfoJSON);
  					
  					// A code other than 1000 clears the login flag. A missing code or a malformed
  					// body throws JSONException, which is only printed and leaves the flags as
  					// they were.
  					if(1000==object.getInt(SystemDataUtil.API_CODE)){
  						object=object.getJSONObject(SystemDataUtil.API_DATA);
  						// Role flag 0 stores the payload as the spy id and switches to role 0. Any
  						// other flag stores it as the real id and switches to role 1.
  						if(SharePerefData.getInstance().getRole_flag()==0){
  							App.getInstance().setSpyId(object.toString());
  							 App.getInstance().switchRole(0);
  						}else{
  							App.getInstance().setRealId(object.toString());
  							 App.getInstance().switchRole(1);
  						}
  						//请求环信登陆数据
						 String huanxinId =App.getInstance().getCurUser().getHuanxin().getUsername();
						 String huanxinPass=App.getInstance().getCurUser().getHuanxin().getPassword();
						 // Missing chat credentials stop here, before the response is saved and
						 // before the login flag is set, so nothing is persisted.
						 if(huanxinId==null||huanxinPass==null){
							 ToastUtils.showSafeToast(context, "环信的id为空，没有自动登录");
							 return ;
						 }
						//保存用户信息
						 SharePerefData.getInstance().setUserInfoRes(userInfoJSON);
						//避免以前的挂靠在上边自动登陆
						 InstanceContext.getInstance().setLoginRallavel(true);
						loginHX(huanxinId,huanxinPass);
						 
  					}else{
  						//登陆失败 重新登陆
  						InstanceContext.getInstance().setLoginRallavel(false);
  						System.out.println("登陆失败，请重新登陆！");
  					}
  					
  				
  				} catch (JSONException e) {
  					e.printStackTrace();
  				}
  			}
  		});
  	   // For example, user 42 with token abc gives
  	   // <http_server_new>user/42/info/?user_id=42&token=abc.
  	   String dataUrl=context.getResources().
		    			getString(R.string.http_server_new)+
		    			"user/"+SharePerefData.getInstance().getUser_id()+
		    			"/info/"+addTokenId_questionMark();
		helper.execute(dataUrl);
    }
	
    
    
    
    /**
     * 环信登陆操作封装，保存用户账号密码信息
     * 
     * @param hx_no
     * @param hx_pass
     */
    public void loginHX(String hx_no, String hx_pass) {
    	// The outcome arrives only through the EMCallBack methods below; this method reports
    	// nothing itself.
    	Logdeal.D("WJ:loginHX------------执行了环信登录hx_no"+hx_no );
    	// 环信登陆
		EMChatManager.getInstance().login(hx_no, hx_pass, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Logs and toasts go through runOnUiThread so they run on the UI thread whatever
				// thread the callback arrives on. With a non-Activity or null context they are
				// skipped.
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							Logdeal.D("WJ:loginHX------------执行了环信登录okokokok");
						}
					});
				}

				// The chat flag is set before loading. If loading throws, the flag stays true and
				// the nickname update below is skipped.
				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					// ** 启动单聊和群聊自动登陆
					InstanceContext.getInstance().setLoginHuanXin(true);
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
                   e.printStackTrace();
					if (context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context, "环信获取好友/群聊失败", Toast.LENGTH_LONG).show();
							}
						});
					}
					return;
				}
				
				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(App.getInstance().getCurUser().getUsername());
				EMChatManager.getInstance().updateCurrentUserNick(App.getInstance().getCurUser().getNickname());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				
			}

			@Override
			public void onProgress(int progress, String status) {
			
			}

			@Override
			public void onError(final int code, final String message) {
				// A failed sign-in clears the chat flag and shows the returned message.
				InstanceContext.getInstance().setLoginHuanXin(false);
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(context, "环信登录失败" + message, Toast.LENGTH_SHORT).show();
						}

					});
				}
			}
		});
	}


	/**
	 * Always answers false.
	 */
	private boolean CheckIsHavePackage(){
		return false;
	
	}  
	
	
	/**
	 * 根据返回值来判断 去创建约会还是去填写观影信息
	 * @param context
	 * @param backResult
	 */
	public  void  createPackage(final Context context,final BackResult backResult){
	      // Keeps the context for later toasts. The answer reaches the caller only through
	      // backResult, and only for the statuses success and wating.
	      this.context=context;
	      //请求是否可以创建约会
	        HttpGetHelper getHelper =new HttpGetHelper();
	       //设置监听
	        getHelper.setCallback(new HttpCallback() {
				
				@Override
				public void handleData(String str) {
					// A null body shows a toast and calls neither callback.
					if(str!=null){
						try {
							JSONObject resJsonObject=new JSONObject(str);
							// get returns the boxed value, so equals(1000) matches only an integer
							// code. A string "1000" fails, and then no callback runs.
							if(resJsonObject.get(SystemDataUtil.API_CODE).equals(1000)&&resJsonObject.getJSONObject(SystemDataUtil.API_DATA)!=null){
							 String statusString=	resJsonObject.getJSONObject(SystemDataUtil.API_DATA).getString("status");
							    // success allows creating the date. wating stores the parsed
							    // package and then calls onUnable_MovieInfo. Any other status
							    // calls nothing.
							    if(statusString.equals("success")){
							    	backResult.onEnable();
							    }else if (statusString.equals("wating")) {//跳到填写电影状态位置
							    	//带观影工作的JSON串回去
								String movieString = resJsonObject.getString(SystemDataUtil.API_DATA);
								// Stored before the callback, so it is already in App when
								// onUnable_MovieInfo runs.
								App.getInstance().setCurUserPackageBean(new Gson().fromJson(movieString, MoviePackageBean.class));
							    backResult.onUnable_MovieInfo();
							}
						 }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtils.getInstance().showToast("服务器返回为空");
					}
					
				}
			});
	        // For example, <http_server_new>dating_package/check_createable/?user_id=42&token=abc;
	        // with no stored user id the query part is empty.
	        String dataUrl =context.getString(R.string.http_server_new)+"dating_package/check_createable/"+addTokenId_questionMark();
			getHelper.execute(dataUrl);	
		
	}

}
