/*
 * Sends a friend-add request for a scanned code and reports the outcome to a Handler that the
 * caller supplies. saoAdd builds the request URL from the server resource, the current user's id,
 * the encoded scanned text and a token suffix. It then runs the request through HttpHelper, and
 * the callback turns the JSON reply into one Message for the handler.
 */
package com.rallavel.dating.qrcode;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import atest.SystemDataUtil;

import com.rallavel.dating.R;
import com.rallavel.framework.application.App;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpHelper;
import com.zxing.qrcode.ResultActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CustomResultActivity<br/>
 * Handles custom data operations such as adding a friend.
 */
public class CustomResultActivity extends ResultActivity{

    @Override
    public void saoAdd(String result, final Handler handler) {
        HttpHelper helper=new HttpHelper();
        helper.setCallback(new HttpCallback() {
            
            @Override
            public void handleData(String data) {
                // Message.obtain leaves what at 0, so a code other than 1000 and a JSONException
                // both reach the handler as what=0 with no obj.
                Message msg=Message.obtain();
                if(data!=null){
                    try {
                        JSONObject json=new JSONObject(data);
                      int resultcode=  (Integer) json.get("code");
                      switch (resultcode) {
                        case 1000:
                            // On success, obj carries the raw response text for the handler to
                            // parse.
                            msg.what=1;
                            msg.obj=data;
                            break;

                        default:
                            break;
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                 msg.what=0;
                }
             handler.sendMessage(msg);
            }
        });
                        // A logged-in user is required here, because getCurUser() is dereferenced
                        // without a null check.
                        String userID=App.getInstance().getCurUser().getId();
                        // The scanned text is percent-encoded so that slashes or spaces in it stay
                        // inside one path segment.
                        String friend_id=Uri.encode(result);
                        // For user id 42 and scanned "u7" the URL is http_server_new + "user/42/friend/u7/"
                        // followed by the token suffix.
                        String url=getResources().getString(R.string.http_server_new)+"user/"+userID+"/friend/"+friend_id+"/"+SystemDataUtil.addTokenId_questionMark();
                        helper.execute(url,"");
    }
    
}
