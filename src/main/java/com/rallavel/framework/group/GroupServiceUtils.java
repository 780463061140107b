/*
 * Static helpers that build group endpoints from HOST plus a path template and send them with
 * AsyncHttpClient. Each call returns at once, and the response goes to the handler the caller
 * passes in. URL encoding is turned off on each client, so arguments are placed in the URL exactly
 * as given.
 */
package com.rallavel.framework.group;

import atest.SystemDataUtil;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.RequestParams;
import com.android.http.client.ResponseHandlerInterface;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.log.Logdeal;

public class GroupServiceUtils {

    private static final String TAG = "GroupServiceUtils";
    /**
     * Read from resources when the class is first loaded, so CommUtils.getContext() must already
     * return a context by then.
     */
    public final static String HOST = CommUtils.getContext().getString(R.string.http_host);
    public final static String FILE = CommUtils.getContext().getString(R.string.http_file);

    ///////////group//////////
    public final static String GETURL = "api/user/%s/group/";

    public final static String ADDURL = "api/user/%s/group/";

    public final static String GETNEARBYGROUP = "api/group/nearby/";
    public final static String DELURL = "api/user/%s/group/%s/";
    public final static String GETGROUPMSG = "api/group/%s/";

    //////////nearby group/////////
    public static void getNearbyGroupWYService(String userId, String token, String longitude, String latitude, String
            page, ResponseHandlerInterface handler){

        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        // The query is built by hand and encoding is off, so callers must pass values that are
        // already URL-safe. For example, userId 7 and page 2 give HOST +
        // "api/group/nearby/?user_id=7&token=<token>&longitude=...&latitude=...&page=2".
        String url = "api/group/nearby/?user_id=%s&token=%s&longitude=%s&latitude=%s&page=%s";
        String format_url = String.format(url, userId, token, longitude, latitude, page);
        client.get(HOST+format_url, handler);
        // the token is left out of the log
        Logdeal.D(TAG, "getNearbyGroupWYService "+HOST+GETNEARBYGROUP);
    }

    /**
     * Posts a new group as form fields, with user_id and token travelling in the body rather than
     * the query. For example, user 7 posts to HOST + "api/user/7/group/".
     */
    public static void addGroupWYService(String user_id, String token, String name, String city,
                                         String district , String icon, String longitude, String latitude,
                                         String huanxin, String description, ResponseHandlerInterface handler){

        String URL = String.format(ADDURL, user_id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("token", token);
        params.put("name", name);
        params.put("city", city);
        params.put("district", district);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("huanxin", huanxin);
        params.put("description", description);
        params.put("icon", icon);
        Logdeal.D(TAG, "addGroupWYService "+HOST+URL);
        client.post(HOST+URL, params, handler);

    }


    /***
     * Sends a DELETE request removing the given group from the user on the server.
     * @param user_id
     */
    public  static void  delGroupFromYY(String user_id,String huanxin,ResponseHandlerInterface handler){

        // For example, user 7 and group id g1 give "api/user/7/group/g1/", to which the token
        // suffix is appended before sending.
        String URL = String.format(DELURL, user_id, huanxin);


        String addTokenIdGetURL = URL + SystemDataUtil.addTokenId_questionMark();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        Logdeal.D(TAG, TAG+"::delGroupFromYY---url-"+HOST + addTokenIdGetURL);

        client.delete(HOST + addTokenIdGetURL, handler);
    }



    public static void getGroupWYService(String userId){
    }

    /**
     * Fetches one group's details from the server by its chat group id; for example, g1 gives HOST
     * + "api/group/g1/".
     */
    public static void getGroupMsgByHXGroupID(String huanx,ResponseHandlerInterface handler){

        String URL = String.format(GETGROUPMSG, huanx);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        Logdeal.E(TAG,TAG+"::getGroupMsgByHXGroupID----"+HOST+URL);
        client.get(HOST+URL, handler);
    }

}
