/*
 * Shows a pull-to-refresh, load-more list of dating-show posts, fetched page by page from the
 * datingShowDetail endpoint with the stored user id and token. initView builds the list once and
 * reuses the root view, then initData_1 either shows the cached list_dts or calls http_load(1).
 * http_load parses each reply into DatingShowBean items in the shared list_dts, while num,
 * LOADMORE, IS_OK and loadSeq control paging and drop stale first-page replies. The adapter calls
 * back into DtsOnclick and delete; delete opens a confirm dialog before delete_http runs, and
 * refComment and refdelete patch list_dts by position.
 */
package com.rallavel.dating.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.rallavel.bean.DatingShowBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.DatingShowPinglunActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.adapter.NewsDatingShowAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.application.App;
import com.rallavel.framework.shared.SharePerefData;
import com.rallavel.interfaces.DatingShowCallback;
import com.rallavel.interfaces.DeleteCallback;
import com.rallavel.interfaces.DtsComment;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.interfaces.RefreshDatingShow;
import com.rallavel.utils.HttpGetHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新
 */
public class NewDtsFragment extends BaseFragment implements RefreshDatingShow,DatingShowCallback,DeleteCallback,DtsComment {

    private static final String TAG = "NewDtsFragment";
    private View mRoot;

    private ReFlashListView lst_new;
    /**
     * These field initializers run once, when the fragment object is created, so this instance
     * keeps the id and token it read then; both go into every request URL and into the delete
     * body.
     */
    private String user_id = SharePerefData.getInstance().getUser_id();
    private String token = SharePerefData.getInstance().getToken();

    private NewsDatingShowAdapter adp;
    private ArrayList<DatingShowBean> list_dts = new ArrayList<DatingShowBean>();

    /**
     * Next page to request for load-more. It starts at 1 and is advanced only when a reply brings
     * a full page of 10 items.
     */
    private int num = 1;
    /**
     * Cleared when a reply returns fewer than 10 items, after which onLoad shows a toast instead
     * of sending a request; http_load(1) sets it again.
     */
    private boolean LOADMORE = true;
    /**
     * True from a page-1 request until the next handled reply, and tells handleData to clear
     * list_dts before appending; the finally block resets it.
     */
    private boolean IS_OK = false;
    /**
     * Goes up by one on each first-page load. A reply from an earlier generation is ignored.
     */
    private int loadSeq = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is inflated only on the first call or when its tag is not this fragment's TAG.
        // Later calls reuse it, so the items and listeners survive view recreation.
        if (mRoot == null || !TAG.equals(mRoot.getTag())) {
            mRoot = inflater.inflate(R.layout.activity_movies_paihang, null);
            lst_new = (ReFlashListView) mRoot.findViewById(R.id.movie_list);
            lst_new.setInterface(new IReflashListener() {  //刷新的回调接口

                @Override
                public void onReflash() {
                    http_load(1);
                }
            });
            lst_new.setInterfaceload(new ILoadListener() { //加载的回调接口

                @Override
                public void onLoad() {
                    // While num is still 1 (no full page handled yet), this call behaves as a
                    // refresh, because http_load treats an argument of 1 as the first page.
                    if (LOADMORE) {
                        http_load(num);
                    } else {
                        ToastUtils.getInstance().showToast("没有更多的数据了！！", 500);
                        // No request runs on this branch, so loadComplete must be called here;
                        // otherwise the finally block that normally calls it is never reached.
                        lst_new.loadComplete();
                    }

                }
            });

            adp = new NewsDatingShowAdapter(list_dts,
                    CommUtils.getContext());
            adp.setDeleteCallback(this);
            adp.setCallback(this);
            lst_new.setAdapter(adp);
            initData_1();
            // Tagging the root marks it as built, so the check at the top reuses it next time.
            mRoot.setTag(TAG);
        } else {
            // A reused root may still be attached to its old parent, and detaching it lets the
            // caller add it again; removeAllViews clears every child of that parent, not only
            // mRoot.
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            initData_1();
        }
        return mRoot;
    }

    private void initData_1() {
        // A set change1 flag on App forces a fresh first page, and onDestroyView clears that flag.
        // Otherwise cached items are redrawn, and only an empty list triggers a load.
        if (App.getInstance().isChange1()) {
            ToastUtils.getInstance().showToast("哈哈玛格币!!--1");
            http_load(1);
        } else {
            if (list_dts.size() > 0) {
                adp.setmList(list_dts);
                adp.notifyDataSetChanged();
            } else {
                http_load(1);
            }
        }
    }

    /**
     * Only page == 1 is read from the argument. Page 1 resets num to 1, re-enables load-more and
     * sets IS_OK so the response replaces the list. Any other call requests page num, whatever
     * value was passed.
     */
    private void http_load(final int page) {
        String url = "";
        if (page == 1) {
            url = CommUtils.getContext().getResources()
                    .getString(R.string.datingShowDetail)
                    + "?user_id=" + user_id + "&token=" + token;
            IS_OK = true;
            num = 1;
            LOADMORE = true;
        } else {
            url = CommUtils.getContext().getResources()
                    .getString(R.string.datingShowDetail)
                    + "?user_id="
                    + user_id
                    + "&token="
                    + token
                    + "&page=" + num;
        }
        // Example: two refreshes get seq 1 and 2, so a reply to the first that arrives after
        // loadSeq became 2 is dropped. Load-more requests share the current generation, so a later
        // refresh discards them as well.
        final int seq = (page == 1) ? ++loadSeq : loadSeq;
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {

            @Override
            public void handleData(String response) {
                if (seq != loadSeq) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 1000 changes the list; any other code still reaches finally, which
                    // stops the list indicators and clears IS_OK.
                    if (json.getInt("code") == 1000) {
                        if (IS_OK) {
                            list_dts.clear();
                        }
                        JSONArray arr = json.getJSONArray("data");
                        DatingShowBean bean;
                        for (int i = 0; i < arr.length(); i++) {
                            bean = new DatingShowBean();
                            bean.setId(arr.getJSONObject(i).optInt("id"));
                            bean.setTitle(arr.getJSONObject(i).optString(
                                    "title"));
                            bean.setPhoto(arr.getJSONObject(i).optString(
                                    "photo"));
                            bean.setCreated(arr.getJSONObject(i).optString(
                                    "created"));
                            bean.setContent(arr.getJSONObject(i).optString(
                                    "content"));
                            // getString, unlike the opt calls, throws JSONException when user is
                            // absent, which ends the loop early; items added before that point
                            // stay in list_dts.
                            bean.setUser(new Gson().fromJson(arr.getJSONObject(
                                    i).getString("user"), UserInfoBean.class));
                            bean.setComment_count(arr.getJSONObject(i)
                                    .optInt("comment_count"));
                            bean.setLike_count(arr.getJSONObject(i).optInt(
                                    "like_count"));
                            bean.setLiked(arr.getJSONObject(i).optInt("liked"));
                            list_dts.add(bean);
                        }
                        // The page size is taken as 10. A full page advances num (for example from
                        // 2 to 3), and a shorter page ends paging.
                        if (arr.length() < 10) {
                            LOADMORE = false;
                        } else {
                            num = num + 1;
                        }
                        adp.setmList(list_dts);
                        adp.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a non-1000 code and on parse errors alike, so every
                    // reply that passes the generation check stops both the refresh and the load
                    // indicators.
                    IS_OK = false;
                    lst_new.loadComplete();
                    lst_new.reflashComplete();
                }
            }
        });
        http.execute(new String[] { url });
    }

    public void pd_sc(final int number, final int id) {
        // The delete action is placed on the negative button and cancel on the positive one; only
        // the button that calls delete_http removes anything.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("是否删除此晒约信息?")
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete_http(number, id);
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).create();
        dialog.show();

    }

    /**
     * num is the row position captured when the dialog opened; the row whose id matches is removed
     * only after the server answers 1000.
     */
    public void delete_http(final int num, final int id) {
        String url = CommUtils.getContext().getResources()
                .getString(R.string.http_qz)
                + user_id
                + "/datingshow/"
                + id
                + "/";
        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("token", token);

        // Sends an HTTP DELETE, with user_id and token as body parameters, to a URL built from
        // http_qz, the user id and the post id.
        http.send(HttpRequest.HttpMethod.DELETE,
                url, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        // Only a transport failure reaches here; a reply with a code other than
                        // 1000 shows no message.
                        ToastUtils.getInstance().showToast("删除失败!");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> result) {
                        try {
                           JSONObject json=new JSONObject(result.result);
                           if(json.getInt("code")==1000){
                               ToastUtils.getInstance().showToast("删除成功!");
                               // Matches by post id rather than by the captured position, so the
                               // right row is removed even if the list was reloaded while the
                               // dialog was open. The first match ends the loop.
                               for (int i = 0; i < list_dts.size(); i++) {
                                   if (list_dts.get(i).getId() == id) {
                                       list_dts.remove(i);
                                       break;
                                   }
                               }
                               adp.setmList(list_dts);
                               adp.notifyDataSetChanged();
                               // Sets the change2 and change3 flags on App; initData_1 shows how
                               // this fragment reacts to its own change1 flag, by reloading the
                               // first page.
                               App.getInstance().setChange2(true); 
                               App.getInstance().setChange3(true);
                           }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing change1 here limits the forced reload in initData_1 to the first view creation
        // after the flag is set again.
        App.getInstance().setChange1(false);
    };

    @Override
    public void refresh_dts() {
        // Lets other code force a first-page reload through the RefreshDatingShow interface.
        http_load(1);

    }

    @Override
    public void DtsOnclick(int i, DatingShowBean bean) {
        // Opens the comment screen with the row position and the bean. Because the request is
        // started on the activity with code 7, the result is delivered to the activity's
        // onActivityResult.
        Intent it = new Intent(getActivity(), DatingShowPinglunActivity.class);
        it.putExtra("num", i);
        Bundle b = new Bundle();
        b.putSerializable("DatingShowbean", bean);
        it.putExtras(b);
        getActivity().startActivityForResult(it, 7);
    }

    @Override
    public void delete(int num, int id) {
        pd_sc(num, id);
        
    }

    @Override
    public void refComment(int id, int pl_num) {
        // id is used as a list position here, not as a post id; a value outside the list throws
        // IndexOutOfBoundsException.
        list_dts.get(id).setComment_count(pl_num);
        adp.setmList(list_dts);
        adp.notifyDataSetChanged();
    }

    @Override
    public void refdelete(int id) {
        // This calls the int overload of remove, so it removes by position, not by post id.
        list_dts.remove(id);
        adp.setmList(list_dts);
        adp.notifyDataSetChanged();
    }
}
