package com.rallavel.dating.qrcode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.thread.BackgroundExecutor;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;
import com.zxing.qrcode.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Customized capture activity.
 */
public class CustomCaptureActivity extends CaptureActivity{
    private final static String TAG="CustomCaptureActivity";
    /**
     * Called after a QR code has been recognized.
     */
    @Override
    public void saoadd(final String result, final Handler handler, final Context context) {
        // The scanned text is passed on unchanged and used as the account number in the lookup and
        // in the friend request.
        Logdeal.D(TAG, " saoadd  result "+result);
        find_newfriend(result,handler,context);
    }
    
    //Looks up the scanned user and asks whether to add them as a friend
    public void find_newfriend(final String num, final Handler result, final Context context){
        // The URL is the hx_get resource, then the scanned text encoded as a path segment, then a
        // slash. For example, hx_get + "123" + "/".
        String url= CommUtils.getContext().getResources().getString(R.string.hx_get)+Uri.encode(num)+"/";
        HttpGetHelper http=new HttpGetHelper();
        http.setCallback(new HttpCallback() {
            
            @Override
            public void handleData(String dataStr) {
                try {
                    JSONObject json=new JSONObject(dataStr);
                    int code=json.getInt("code");
                    // The dialog appears only for code 1000 with a non-null "data" object. Code
                    // 1000 without data sends what=0. A JSONException also sends what=0.
                    if(code==1000){
                        //Lookup succeeded
                        JSONObject obj=json.optJSONObject("data");
                        if(null!=obj){
                            final String nickname=obj.optString("nickname");
                            // The dialog is built on the context passed in, not on this activity.
                            AlertDialog.Builder builder=new AlertDialog.Builder(context);
                            builder.setTitle("添加影友");
                            builder.setMessage("影号: "+nickname);
                            // The button labelled 确定 sends the friend request and sends no handler
                            // message.
                            builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Send the friend request
                                    addContact(num);
                                }
                            });
                            // The button labelled 取消 only reports what=1 to the handler.
                            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Message msg =Message.obtain();
                                    msg.what=1;
                                    result.sendMessage(msg);
                                    
                                }
                            });
                            builder.create().show();
                        }else{
                            result.sendEmptyMessage(0);
                        }
                    }else{
                      //Lookup failed, notify the handler
                        Message msg =Message.obtain();
                        // what=0 means the lookup failed.
                        msg.what=0;
                        result.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.sendEmptyMessage(0);
                }
                
                
            }
        });
        http.execute(url);
    }
    /**
     * Sends a friend request to the given account.
     * @param account
     */
    private void addContact(final String account) {
        // The request runs on the background executor, not on the calling thread.
        BackgroundExecutor.obtain().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EMContactManager.getInstance().addContact(account, "扫码请求添加你为好友");
                    // The activity finishes only if addContact did not throw. On EaseMobException
                    // it stays open.
                    finish();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
