/*
 * Shows the signed-in user's "history" dating-show entries in a pull-to-refresh list that fetches
 * 10 items per page over HTTP, and handles deleting entries, updating comment counts and opening
 * an entry's comment screen. `list_history` is the single list behind the adapter, and every
 * change to it is followed by `setmList` and `notifyDataSetChanged`. Paging runs on shared fields:
 * `num` is the next page, `LOADMORE` stops paging after a short page, `IS_OK` makes the next reply
 * replace the list instead of appending, and `loadSeq` drops replies from superseded loads.
 * `initView` inflates the view once and reuses it on later calls.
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
import com.rallavel.dating.adapter.HistoryDatingShowAdapter;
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

public class HistoryFragment extends BaseFragment implements DeleteCallback, DtsComment, DatingShowCallback {
    private static final String TAG = "HistoryFragment";
    private View mRoot;

    private ReFlashListView lst_history;
    private ArrayList<DatingShowBean> list_history = new ArrayList<>();

    /**
     * Page number sent by load-more requests. A first-page load resets it to 1, and each reply
     * holding a full page of 10 adds one.
     */
    private int num = 1;
    /**
     * Cleared once a reply brings fewer than 10 items, so later load-more gestures only show a
     * toast. Only a first-page load sets it back to true.
     */
    private boolean LOADMORE = true;

    private String user_id = SharePerefData.getInstance().getUser_id();
    private String token = SharePerefData.getInstance().getToken();
    private HistoryDatingShowAdapter adp;
    /**
     * Set by a first-page request so that its reply clears the list before appending. The
     * `finally` block of any reply that is not dropped as stale resets it to false.
     */
    private boolean IS_OK = false;
    /**
     * Goes up by one on each first-page load. A reply from an earlier generation is ignored.
     */
    private int loadSeq = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only when there is no cached root or its tag is not TAG. The tag is
        // set at the end of this branch, so later calls take the else branch and keep the same
        // list and adapter.
        if (mRoot == null || !TAG.equals(mRoot.getTag())) {
            mRoot = inflater.inflate(R.layout.activity_movies_paihang, null);
            lst_history = (ReFlashListView) mRoot.findViewById(R.id.movie_list);
            lst_history.setInterface(new IReflashListener() {

                @Override
                public void onReflash() {
                    // Pull-to-refresh always restarts from the first page and discards the current
                    // list once the reply arrives.
                    http_load(1);
                }
            });
            lst_history.setInterfaceload(new ILoadListener() {

                @Override
                public void onLoad() {
                    if (LOADMORE) {
                        // Sends `num`, the next page number. After a full first page, `num` is 2,
                        // so this takes the paged branch of `http_load`.
                        http_load(num);
                    } else {
                        ToastUtils.getInstance().showToast("没有更多的数据了！！", 500);
                        // No request is made here, so the footer must be closed directly;
                        // otherwise it would stay in its loading state.
                        lst_history.loadComplete();
                    }
                }
            });

            adp = new HistoryDatingShowAdapter(list_history, CommUtils.getContext());
            adp.setDtsCallback(this);
            adp.setDeleteCallback(this);

            lst_history.setAdapter(adp);
            initData_2();
            mRoot.setTag(TAG);
        } else {
            // The cached root may still be attached to the container of an earlier view. It has to
            // be detached before it is returned again, because a view can have only one parent.
            // This removes every child of that parent.
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            initData_2();
        }

        return mRoot;
    }

    /**
     * 数据有变化或列表为空时重新请求网络，否则直接显示已有数据
     *
     */
    private void initData_2() {
        // When change flag 3 is set, the list is reloaded even if it already has data.
        // `onDestroyView` clears this flag.
        if (App.getInstance().isChange3()) {
            ToastUtils.getInstance().showToast("哈哈玛格币!!--3");
            http_load(1);
        } else {
            if (list_history.size() > 0) {
                adp.setmList(list_history);
                adp.notifyDataSetChanged();
            } else {
                http_load(1);
            }
        }

    }

    /**
     * The `page` argument only chooses the branch. The first-page URL has no page parameter, and
     * every other request sends the field `num`, whatever value is passed in.
     */
    private void http_load(int page) {
        String url = "";
        if (page == 1) {
            url = CommUtils.getContext().getResources().getString(R.string.datingShowType) + "?user_id=" + user_id
                    + "&token=" + token + "&type=history" + "&per_page=10";
            num = 1;
            IS_OK = true;
            LOADMORE = true;
        } else {
            url = CommUtils.getContext().getResources().getString(R.string.datingShowType) + "?user_id=" + user_id
                    + "&token=" + token + "&type=history" + "&page=" + num + "&per_page=10";

        }
        // A first-page load starts a new generation, while a later-page load joins the current
        // one. Example: `loadSeq` is 3 and a page-2 request captures 3; a refresh then moves it to
        // 4, so the page-2 reply (3 ≠ 4) is dropped.
        final int seq = (page == 1) ? ++loadSeq : loadSeq;
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {

            @Override
            public void handleData(String response) {
                // The stale check sits outside the try, so a dropped reply skips the `finally`
                // block. It leaves `IS_OK` and the footer and header completion to the current
                // request.
                if (seq != loadSeq) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 1000 changes the list. Any other code or a parse error still
                    // reaches the `finally` block, which closes the list's loading states.
                    if (json.getInt("code") == 1000) {
                        if (IS_OK) {
                            list_history.clear();
                        }
                        JSONArray arr = json.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            DatingShowBean bean = new DatingShowBean();
                            bean.setId(arr.getJSONObject(i).optInt("id"));
                            bean.setTitle(arr.getJSONObject(i).optString("title"));
                            bean.setPhoto(arr.getJSONObject(i).optString("photo"));
                            bean.setCreated(arr.getJSONObject(i).optString("created"));
                            bean.setContent(arr.getJSONObject(i).optString("content"));
                            // `getString` throws if an entry has no "user" key. That ends the loop
                            // with the earlier entries already added, and the adapter is not
                            // notified in this call.
                            UserInfoBean user = new Gson().fromJson(arr.getJSONObject(i).getString("user"),
                                    UserInfoBean.class);
                            bean.setUser(user);
                            bean.setComment_count(arr.getJSONObject(i).optInt("comment_count"));
                            bean.setLike_count(arr.getJSONObject(i).optInt("like_count"));
                            bean.setLiked(arr.getJSONObject(i).optInt("liked"));
                            list_history.add(bean);
                        }
                        // A page shorter than `per_page` (10) is taken as the last page. A page of
                        // exactly 10 still advances `num`, so the next load may come back empty
                        // and only then stop paging.
                        if (arr.length() < 10) {
                            LOADMORE = false;

                        } else {
                            num++;

                        }
                        adp.setmList(list_history);
                        adp.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every reply that is not stale, successful or not, so both the
                    // load-more footer and the refresh header are always closed.
                    IS_OK = false;

                    lst_history.loadComplete();
                    lst_history.reflashComplete();
                }
            }
        });
        http.execute(url);
    }

    /**
     * 点击弹出删除对话框
     */

    public void pd_sc(final int number, final int id) {
        // This local shadows the paging field `num`; it is only the item position passed on to
        // `delete_http`.
        final int num = number;
        final int lyb_id = id;
        // The negative button starts the delete and the positive button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("是否删除此晒约信息?")
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete_http(num, lyb_id);
                    }
                }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 删除
     *
     * @param pos
     */
    public void delete_http(final int pos, final int id) {

        // Sends an HTTP DELETE to a path built from the user id and the entry id, with the user id
        // and token as body parameters.
        String url = CommUtils.getContext().getResources().getString(R.string.http_qz) + user_id + "/datingshow/" + id
                + "/";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("token", token);
        http.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.getInstance().showToast("删除失败!");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // The list and the change flags are touched only when the reply has code 1000.
                    // A transport failure only shows a toast, and any other code or a parse error
                    // leaves everything unchanged.
                    if (json.getInt("code") == 1000) {
                        ToastUtils.getInstance().showToast("删除成功!");
                        // Removes the item with the deleted id, wherever it sits when the reply
                        // arrives.
                        for (int i = 0; i < list_history.size(); i++) {
                            if (list_history.get(i).getId() == id) {
                                list_history.remove(i);
                                break;
                            }
                        }
                        adp.setmList(list_history);
                        adp.notifyDataSetChanged();
                        App.getInstance().setChange1(true);
                        App.getInstance().setChange2(true);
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
        // Clearing flag 3 means the next `initView` reloads only when the list is empty, unless
        // other code sets the flag again.
        App.getInstance().setChange3(false);
    }

    @Override
    public void delete(int num, int lyb_id) {
        pd_sc(num, lyb_id);
    }

    @Override
    public void refComment(int pos, int pl_num) {
        // `pos` is a list position and must be within `list_history`, or `get` throws.
        list_history.get(pos).setComment_count(pl_num);
        adp.setmList(list_history);
        adp.notifyDataSetChanged();
    }

    @Override
    public void DtsOnclick(int i, DatingShowBean bean) {
        Intent it = new Intent(getActivity(), DatingShowPinglunActivity.class);
        it.putExtra("num", i);
        Bundle b = new Bundle();
        b.putSerializable("DatingShowbean", bean);
        it.putExtras(b);
        // The request is started on the host activity, so request code 9 and its result go to the
        // activity's `onActivityResult`, not to this fragment's.
        getActivity().startActivityForResult(it, 9);
    }

    @Override
    public void refdelete(int num) {
        // Removes by position, unlike `delete_http`, which searches by entry id.
        list_history.remove(num);
        adp.setmList(list_history);
        adp.notifyDataSetChanged();
    }

}
