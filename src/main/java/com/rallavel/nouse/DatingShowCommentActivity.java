/*
 * Shows one dating-show post together with its comments. onCreate only looks up the views; each
 * onResume fetches the post detail again using the id from the intent and binds a new, empty
 * comment list to a DatingShowCommentAdapter. The HTTP callback wraps the response string in a
 * message for the handler. handleMessage parses the JSON and fills in the nickname, avatar, photo
 * and body. It then copies the comments into the list the adapter shares, sets the add-comment
 * click, and notifies the adapter.
 */
package com.rallavel.nouse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.activity.AddCommentActivity;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.JsonUtils;
import com.rallavel.dating.utils.LogUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.utils.img.ImageCache;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;
import com.rallavel.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 晒约详情及评论
 * 
 */
public class DatingShowCommentActivity extends Activity implements
        View.OnClickListener {
    /**
     * This is the only message code that handleMessage acts on.
     */
    protected static final int DATINGSHOWDETAIL_DATA_OK = 0;
    private Button back;
    private ImageView focus;
    private CircleImageView userImg;
    private TextView nickname;
    private TextView position;
    private TextView body;
    //评论列表
    private ListView listViewDatingShowComment;
    private ArrayList<HashMap<String, Object>> listDatingShowComment;
    private DatingShowCommentAdapter datingShowCommentAdapter;
    private boolean isLastPage;
    private LruCache<String, Bitmap> lruCache;
    private Handler handler;
    /**
     * This is the same list object as the adapter's, so refilling it and then notifying the
     * adapter shows the comments.
     */
    private ArrayList<HashMap<String, Object>> commentList;
    private ImageView movieImg;
    private ImageView ping;//评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dating_show_comment);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means that coming back from AddCommentActivity
        // fetches the detail and comments again.
        initData();
    }

    private void initData() {
        lruCache = ImageCache.GetLruCache(CommUtils.getContext());
        handler = getHandler();
        Intent intent = getIntent();
        String datingshowId = intent.getStringExtra("datingshowId");
        // Yields 0 when the extras carry no "position" int.
        int location = intent.getExtras().getInt("position");
        position.setText(StringUtils.setText(location));
        // The request URL is the datingShowDetail string followed by the post id.
        String url = getResources().getString(R.string.datingShowDetail)
                + datingshowId;
        HttpGetHelper helper = new HttpGetHelper();
        helper.setCallback(new HttpCallback() {

            @Override
            public void handleData(String resStr) {
                LogUtils.i("DatingShowCommentActivity 网络访问结果:=====  " + resStr);
                // An empty response dispatches nothing, so the views keep what they showed before.
                if (!StringUtils.isEmpty(resStr)) {
                    LogUtils.i("单个晒约榜数据：=================" + resStr);
                    Message msg = Message.obtain();
                    msg.what = DATINGSHOWDETAIL_DATA_OK;
                    msg.obj = resStr;
                    // dispatchMessage calls handleMessage at once on the calling thread instead of
                    // queueing the message.
                    handler.dispatchMessage(msg);
                }
            }
        });
        helper.execute(url);// 获取晒约详情

        // A new list and adapter are made on each resume, so earlier comment rows disappear until
        // the response arrives.
        commentList = new ArrayList<HashMap<String, Object>>();
        datingShowCommentAdapter = new DatingShowCommentAdapter(
                CommUtils.getContext(), commentList);
        listViewDatingShowComment.setAdapter(datingShowCommentAdapter);
    }

    private void initView() {
        focus = (ImageView) findViewById(R.id.focus);
        focus.setOnClickListener(this);
        movieImg = (ImageView) findViewById(R.id.movieImg);
        userImg = (CircleImageView) findViewById(R.id.userImg);
        nickname = (TextView) findViewById(R.id.nickname);
        position = (TextView) findViewById(R.id.position);
        body = (TextView) findViewById(R.id.body);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        listViewDatingShowComment = (ListView) findViewById(R.id.listViewDatingShowComment);
        ping = (ImageView) findViewById(R.id.Ping);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.focus:
            ToastUtils.getInstance().showToast("点击了关注按钮");
            break;
        default:
            break;
        }
    }

    /**
     * Returns a new Handler on each call; initData stores it so the HTTP callback uses the most
     * recent one.
     */
    public Handler getHandler() {
        return new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                String jsonstr = (String) msg.obj;
                switch (msg.what) {
                case DATINGSHOWDETAIL_DATA_OK:
                    try {
                        JSONObject jsObject = new JSONObject(jsonstr);
                        // getString throws JSONException when "err" is missing, which ends in the
                        // catch and its failure toast.
                        String jsonerr = jsObject.getString("err");
                        if ("1000".equals(jsonerr)) {
                            isLastPage = true;
                        }
                        // The map must provide "user" as a HashMap, "comment" as an ArrayList of
                        // maps, and "photo_md5", "body" and "id".
                        final HashMap<String, Object> commentData = JsonUtils.fromJson2Map(jsonstr);
                        HashMap<String, Object> user = (HashMap<String, Object>) commentData.get("user");
                        nickname.setText(StringUtils.setText(user.get(
                                "nickname")
                                .toString()));
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        // The avatar URL is the getFile string followed by the portrait value.
                        String imageUrl = getResources().getString(
                                R.string.getFile)
                                + user.get("portrait").toString();
                        imageLoader.displayImage(imageUrl, userImg);
                        String url = getResources().getString(R.string.getFile)
                                + commentData.get("photo_md5").toString();
                        LogUtils.i("DatingShowCommentActivity 图片地址："+url);
                        imageLoader.displayImage(url, movieImg);
                        //对撩的评论
                        body.setText(StringUtils.setText(commentData.get("body").toString()));
                        
                        // clear and then addAll keep the same list object, which the adapter also
                        // holds.
                        commentList.clear();
                        commentList.addAll((ArrayList<HashMap<String, Object>>) commentData
                                .get("comment"));
                        // The click sends the id of the post just loaded. Until a load succeeds,
                        // ping has no listener.
                        ping.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CommUtils.getContext(),AddCommentActivity.class);
                                intent.putExtra("datingShowId", commentData.get("id").toString());
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.getInstance().showToast("晒约详情加载失败");
                    }
                    // Runs after the try on both success and failure.
                    datingShowCommentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
                }
            }
        };
    }
}
