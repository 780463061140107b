/*
 * Shows the details of one nearby group passed in through the Intent, and lets the user join it or
 * open its group chat. onCreate binds the views, and initView starts a request for the owner's
 * info. initData then fills the static fields from the bean and loads the IM group (mEmGroup) on a
 * background thread, local copy first and server second. When the group is found, an UPDATEGROUP
 * message brings control back to handleMessage. handleMessage fills in the owner, the member count
 * and up to four member avatars. Avatars and nicknames come from ContactCache, or from the hxname
 * request on a miss; hxname writes its result back into that cache and the database.
 */
package com.rallavel.framework.nearby;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.client.AsyncHttpClient;
import com.android.http.client.AsyncHttpResponseHandler;
import com.android.http.client.ResponseHandlerInterface;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.rallavel.dating.R;
import com.rallavel.dating.activity.ChatActivity;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.framework.group.BaseGroupActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.framework.thread.BackgroundExecutor;
import com.rallavel.framework.thread.CacheThread;
import com.rallavel.group.bean.Contactbean;
import com.rallavel.group.cache.ContactCache;
import com.rallavel.widget.CircleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joining and chatting both depend on mEmGroup being loaded. Until UPDATEGROUP has been handled,
 * doAddGroup only reports group_add_fail.
 */
public class NearbyGroupDetailActivity extends BaseGroupActivity implements
        View.OnClickListener {
    private static final String TAG = "NearbyGroupDetailActivity";
    private Button mPartInGroupButton;
    private CircleImageView mIcon;
    private TextView mTitle;
    private TextView mTime;
    private TextView mDistrict;
    private TextView mGroupId;
    private TextView mGroupOwner;
    private TextView mGroupSize;
    /**
     * 创建打开群详情页的 Intent
     * 
     * @param item 群信息
     * @return Intent
     */
    public static Intent getIntent(NearyGroupMemberBean item) {
        // The bean travels as a Serializable extra under the key "bean", which onCreate reads back
        // with getSerializableExtra.
        Intent it = new Intent(CommUtils.getContext(),
                NearbyGroupDetailActivity.class);
        it.putExtra("bean", item);
        return it;
    }

    /**
     * The default instance is replaced in onCreate by the bean from the Intent before any view is
     * filled.
     */
    private NearyGroupMemberBean mCurrentBean=new NearyGroupMemberBean();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mCurrentBean = (NearyGroupMemberBean) getIntent().getSerializableExtra(
                "bean");
        Logdeal.E(TAG, "NearbyGroupDetailActivity::onCreate----"+mCurrentBean.getName()+mCurrentBean.getOwner_id());
        // The layout must be set before initView, because findViewById looks up views in it.
        // initView must run before initData, because initData writes into the views initView
        // binds.
        setContentView(R.layout.activity_nearby_group_detail);
        initView();
        initData();

    }

    private void initData() {

        mTitle.setText(mCurrentBean.getName());
        // Icon paths in the bean are relative; they are appended to the getFile string resource to
        // form the full image address. No request is made when the icon is null or empty.
        String picIp = CommUtils.getContext().getResources()
                .getString(R.string.getFile);
        if (mCurrentBean.getIcon() != null && !mCurrentBean.getIcon().isEmpty()) {
            Logdeal.D(TAG, "getCustomView" + picIp + mCurrentBean.getIcon());
            Bitmap_Util.setBitmap(this, mIcon, picIp + mCurrentBean.getIcon());
        }
        String datatime = getString(R.string.group_create_date);
        // The group_create_date resource is a format string that takes the bean's creation value
        // as its single argument.
        mTime.setText(String.format(datatime, mCurrentBean.getCreated()));

        // The location line is shown as "city/district".
        mDistrict.setText(mCurrentBean.getCity() + "/"
                + mCurrentBean.getDistrict());

        mGroupId.setText(mCurrentBean.getHuanxin());
        Logdeal.D(TAG, "NearbyGroupDetailActivity::initData-------mCurrentBean.getOwner_id()----"+mCurrentBean.getOwner_id());
        // The button starts in the join state and is switched to the chat label only once the
        // current user is known to be a member.
        mPartInGroupButton.setText("加入群组");

        // Group lookup runs off the UI thread, and views are never touched here. The result goes
        // into mEmGroup, and the UI update is requested through mHandler.
        BackgroundExecutor.obtain().execute(new Runnable() {

            @Override
            public void run() {
                mEmGroup = getLocalGroupMsg(mCurrentBean
                        .getHuanxin());
                if (mEmGroup == null) {
                    // A group found only on the server is passed to saveServerToLocal before the
                    // message is sent, so the next lookup can hit the local copy. When both
                    // lookups return null, no message is sent and mEmGroup stays null.
                    mEmGroup = getServerGroupMsg(mCurrentBean
                            .getHuanxin());
                    if (mEmGroup != null) {
                        saveServerToLocal(mEmGroup);
                        mHandler.sendEmptyMessage(UPDATEGROUP);
                    } else {
                        Logdeal.D(TAG, "NearbyGroupDetailActivity::initData----------get service group null-");

                    }
                } else {
                    mHandler.sendEmptyMessage(UPDATEGROUP);
                    Logdeal.D(TAG, "NearbyGroupDetailActivity::initData-----------get local group mEmGroup--- "+mEmGroup);
                }
            }
        });
    }

    private void initView() {
        mPartInGroupButton=(Button) findViewById(R.id.btn_groupdetail);
        mTitle = (TextView) findViewById(R.id.title);
        mIcon = (CircleImageView) findViewById(R.id.myIcon);
        mTime = (TextView) findViewById(R.id.time);
        mDistrict = (TextView) findViewById(R.id.district);
        mGroupId = (TextView) findViewById(R.id.group_id);
        mGroupSize = (TextView) findViewById(R.id.group_size);
        mGroupOwner = (TextView) findViewById(R.id.group_ower);
        mMember1= (CircleImageView) findViewById(R.id.member1);
        mMember2= (CircleImageView) findViewById(R.id.member2);
        mMember3= (CircleImageView) findViewById(R.id.member3);
        mMember4= (CircleImageView) findViewById(R.id.member4);
        mGruopMaster=(CircleImageView) findViewById(R.id.member_gruopmaster);
        // The owner request is keyed by the bean's numeric owner id, not by the IM owner name that
        // handleMessage uses later.
        getMasterIcon(mCurrentBean.getOwner_id());
    }

    /**
     * Four member avatar slots and one owner slot. updateMember decides which slots are visible.
     */
    private CircleImageView mMember1;
    private CircleImageView mMember2;
    private CircleImageView mMember3;
    private CircleImageView mMember4;
    private CircleImageView mGruopMaster;

    
    
    /**
     * Sends a GET request to http_server_new + "user/<id>/info/". A successful non-null body is
     * shown as text in a debug toast; failures are ignored, and no view is changed.
     */
    private void getMasterIcon(int id) {
        ResponseHandlerInterface responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] body) {
                // 将数据转换为字符串
                if (body != null) {

                    String resulString = new String(body);
                    MyDebugToast.getInstance().showToast(resulString);
                }
            }

        };

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String getUrl = getString(R.string.http_server_new) + "user/"+id+"/info/";
        Logdeal.E(TAG, "NearbyGroupDetailActivity::getMasterIcon----"+getUrl);
        asyncHttpClient.get(getUrl, responseHandler);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

        }
    }



    /**
     * Chooses between chatting and joining. If the current IM user's name is in the loaded member
     * list, it opens the chat with the bean's group id; otherwise it starts the join flow.
     */
    public void doAddGroup(View v) {

        if (mEmGroup == null) {
            showToast(R.string.group_add_fail);
            return;
        }
        
        
        Logdeal.D(TAG, "NearbyGroupDetailActivity::doAddGroup---------mEmoup.getGroupName()--"+mEmGroup.getGroupName()
                +"---mEmGroup.getMaxUsers()----"+mEmGroup.getMaxUsers()
                +"---mEmGroup.getMembers().size()---"+mEmGroup.getMembers().size()
                +"=-mEmGroup.getMembers()---"+mEmGroup.getMembers());
        if (mEmGroup.getMembers().contains(
                EMChatManager.getInstance().getCurrentUser())) {
            // current user already in this group

            // chatActivity
            startChar(mCurrentBean.getHuanxin());
        } else {
            // join this group
            sendAddGroup();
        }
    }
    
    
    /**
     * Does nothing except show login_first when the IM client reports no logged-in session.
     */
    protected void startChar(String groupId) {
        // if user is'n logged in
        if(!EMChat.getInstance().isLoggedIn()){
            showToast(R.string.login_first);
            return;
        }
        Intent intent = new Intent(this, ChatActivity.class);
        // it is group chat
        intent.putExtra("chatType", 2);
        intent.putExtra("groupId", groupId);
 

        startActivity(intent);
    }

    /**
     * Written by the background runnables in initData and sendAddGroup, and read on the UI thread
     * by handleMessage and doAddGroup.
     */
    private EMGroup mEmGroup;

    /**
     * join group
     */
    public void sendAddGroup() {

 
        // Read once on the UI thread and made final, so the background task and its UI callback
        // take the same branch.
        final boolean isMembersOnly = mEmGroup.isMembersOnly();

        String st1 = getResources().getString(R.string.Is_sending_a_request);
        final String st2 = getResources().getString(R.string.Request_to_join);
        final String st3 = getResources().getString(R.string.send_the_request_is);
        final String st4 = getResources().getString(R.string.Join_the_group_chat);
        final String st5 = getResources().getString(
                R.string.Failed_to_join_the_group_chat);
        // The dialog cannot be closed by touching outside it, so it stays up until one of the UI
        // callbacks below dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        BackgroundExecutor.obtain().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // For a members-only group, a request is sent along with the Request_to_join
                    // text. Any other group is joined directly.
                    if (isMembersOnly) {
                        EMGroupManager.getInstance().applyJoinToGroup(
                                mEmGroup.getGroupId(), st2);
                    } else {
                        EMGroupManager.getInstance().joinGroup(
                                mEmGroup.getGroupId());
                        // The group is fetched again after joining so that mEmGroup's member list
                        // includes the current user, and the next doAddGroup opens the chat. If
                        // the fetch returns null, the old member list is kept.
                        EMGroup joinedGroup = getServerGroupMsg(mEmGroup.getGroupId());
                        if (joinedGroup != null) {
                            mEmGroup = joinedGroup;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // After a request to a members-only group the screen closes. After a
                            // direct join it stays open with the button relabelled for chatting.
                            if (isMembersOnly) {
                                Toast.makeText(NearbyGroupDetailActivity.this, st3, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(NearbyGroupDetailActivity.this, st4, Toast.LENGTH_SHORT).show();
                                mPartInGroupButton.setText("开始聊天");
                            }
                        }
                    });
                } catch (final EaseMobException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(NearbyGroupDetailActivity.this, st5 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

            }
        });

    }


    /**
     * Message code sent by initData once mEmGroup is set, and handled in handleMessage.
     */
    protected static final int UPDATEGROUP = 201512;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case UPDATEGROUP:
            // The raw owner id is shown first and replaced by the nickname from the cache or from
            // hxname. hxname also receives the owner avatar view for the fetched owner icon.
            mGroupOwner.setText(mEmGroup.getOwner());
            Contactbean bean=ContactCache.getInstance().getCache(mEmGroup.getOwner());
            if(bean!=null){
                mGroupOwner.setText(bean.getNickname());
            }else{
            hxname(mEmGroup.getOwner(), mGroupOwner, mGruopMaster);}
            // The size label counts every member in mEmGroup, even though at most four avatars are
            // shown.
            mGroupSize.setText(mEmGroup.getMembers().size()+" 人");
            updateMember(mEmGroup);
            // The owner's avatar is looked up by the owner's IM name, the key of the contact cache.
            loadContact(mEmGroup.getOwner(), mGruopMaster);
            // The button switches to the chat label when the current user already belongs to the
            // group; otherwise it keeps its join label.
            if (mEmGroup!=null&&mEmGroup.getMembers().contains(
                    EMChatManager.getInstance().getCurrentUser())) {
                mPartInGroupButton.setText("开始聊天");
            }
            break;

        default:
            break;
        }
    }
    
    /**
     * An empty member list returns early and leaves the slots as the layout defines them. For 1 to
     * 4 members, that many slots become visible; for more, all four are shown. For example, with 6
     * members, slots 1 to 4 are visible, and only members at indices 0 to 3 get their avatars
     * loaded.
     */
    private void updateMember(EMGroup mGroup) {
        if (mGroup.getMembers().size()==0) {
            return;
        }
        switch (mGroup.getMembers().size()) {
        case 1:
            mMember1.setVisibility(View.VISIBLE);
            mMember2.setVisibility(View.GONE);
            mMember3.setVisibility(View.GONE);
            mMember4.setVisibility(View.GONE);
            break;
        case 2:
            mMember1.setVisibility(View.VISIBLE);
            mMember2.setVisibility(View.VISIBLE);
            mMember3.setVisibility(View.GONE);
            mMember4.setVisibility(View.GONE);
            break;
        case 3:
            mMember1.setVisibility(View.VISIBLE);
            mMember2.setVisibility(View.VISIBLE);
            mMember3.setVisibility(View.VISIBLE);
            mMember4.setVisibility(View.GONE);
            break;
        case 4:
            mMember1.setVisibility(View.VISIBLE);
            mMember2.setVisibility(View.VISIBLE);
            mMember3.setVisibility(View.VISIBLE);
            mMember4.setVisibility(View.VISIBLE);
            break;
        default:
            mMember1.setVisibility(View.VISIBLE);
            mMember2.setVisibility(View.VISIBLE);
            mMember3.setVisibility(View.VISIBLE);
            mMember4.setVisibility(View.VISIBLE);
            break;
        }
        
        List<String> list=  mGroup.getMembers();
        for (int i = 0; i < list.size(); i++) {
            if(i==0){
             loadContact(list.get(i), mMember1);
            }
            if(i==1){
                loadContact(list.get(i), mMember2);
            }
            if(i==2){
                loadContact(list.get(i), mMember3);
            }
            if(i==3){
                loadContact(list.get(i), mMember4);
            }
        }
    }

    /**
     * On a cache hit, the cached icon path is drawn directly, and a hit with an empty icon leaves
     * the view as it is. On a miss, hxname is called with a null TextView, so only the avatar is
     * updated and the nickname is not shown.
     */
    private void loadContact(String hx_name,CircleImageView icon) {
        Contactbean bean=ContactCache.getInstance().getCache(hx_name);
        if(bean!=null){
            if (bean != null && !bean.getIcon().isEmpty()) {
                Bitmap_Util.setBitmap(CommUtils.getContext(), icon,
                        CommUtils.getContext().getResources()
                        .getString(R.string.getFile)+ bean.getIcon());
            }

        }else{
            hxname(hx_name,null, icon);
        }
    }
    
    
    
    /**
     * Looks up a user by IM name at hx_get + name + "/". URL encoding is turned off, so the name
     * is appended exactly as given. The request runs through CacheThread, and its handler updates
     * the given views and stores the result.
     */
    public void hxname(final String hx_name, final TextView textView, final ImageView imageView) {

        String url = CommUtils.getContext().getResources().getString(
                R.string.hx_get);
        final String finalUrl = url + hx_name + "/";

        ResponseHandlerInterface handler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] header, byte[] arg2,
                    Throwable e) {
                // A failed lookup is only logged; the views keep whatever they showed before.
                Logdeal.D(TAG, "hxname -> onFailure ", e);
            }

            @Override
            public void onSuccess(int arg0, Header[] header, byte[] body) {
                Logdeal.D(TAG, "hxname -> suc " + new String(body));
                try {
                    CJSONObject json = new CJSONObject(new String(body));
                    // The views are set only when the response's success check passes and a "data"
                    // object exists. Empty strings and the literal text "null" are skipped for
                    // both nickname and icon.
                    if (json.isSuc()) {
                        JSONObject obj = json.optJSONObject("data");
                        if (obj != null) {
                            String name = obj.optString("nickname");
                            if (!name.isEmpty() && textView != null
                                    && !"null".equals(name)) {
                                textView.setText(name);
                            }
                            String icon = obj.optString("icon");
                            if (!icon.isEmpty() && !"null".equals(icon)) {
                                Bitmap_Util.setBitmap(CommUtils.getContext(), imageView,
                                        CommUtils.getContext().getResources()
                                                .getString(R.string.getFile)
                                                + icon);
                            }
                            String kingid = obj.optString("user_id");

                            // The contact is stored even when the nickname or icon is empty. A
                            // later loadContact then hits the cache and makes no new request for
                            // that name.
                            saveContactDatabase(name, icon, hx_name, kingid);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        final AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        

        CacheThread.execute(new Runnable() {

            @Override
            public void run() {
                client.getRunMain(finalUrl, handler);
            }
        });
    }

    /**
     * 保存联系人信息到数据库
     * 
     * @param name
     * @param icon
     * @param id
     * @param kingvId
     */
    protected void saveContactDatabase(String name, String icon, String id,
            String kingvId) {
        Logdeal.D(TAG, "hxname -> saveContactDatabase " + name + " icon "
                + icon + " " + id);
        Contactbean bean = new Contactbean();
        bean.setNickname(name);
        bean.setHuanxin(id);
        bean.setIcon(icon);
        bean.setKingvId(kingvId);

        ContactCache.getInstance().putCache(bean);
        ContactCache.getInstance().putDatabase(bean);
    }

}
