/*
 * Shows a paged list of online movies from the Online_movie endpoint in a pull-to-refresh list.
 * initView builds the view once and reuses it, and initData either redraws the cached items or
 * starts a load. http_load requests a page, and LoadData turns each JSON item into an
 * OnlineMovieBean. num and IS_LOADMORE track the next page and whether more pages exist. The
 * OnRefreshListener methods are empty, because refresh and load-more arrive through the
 * ReFlashListView listeners instead.
 */
package com.rallavel.dating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallavel.bean.OnlineMovieBean;
import com.rallavel.dating.R;
import com.rallavel.dating.adapter.OnlineMovieAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.OnRefreshListener;
import com.rallavel.utils.HttpGetHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线电影列表
 */
public class PaiHangFragment extends BaseFragment implements OnRefreshListener {
    private static final String TAG = "PaiHangFragment";
    private View mRoot;
    private ReFlashListView listview_movie;
    private ArrayList<OnlineMovieBean> mlist_movie;
    private OnlineMovieAdapter adp;
    private OnlineMovieBean mOnlineMovie;
    private int num = 1;
    /**
     * Cleared once a reply brings fewer than 10 items; http_load(1) sets it again.
     */
    private boolean IS_LOADMORE = true;

    public View initView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root is inflated only the first time or when its tag does not match, so a reused
        // root keeps its list and listeners.
        if (mRoot == null || !TAG.equals(mRoot.getTag())) {
            mRoot = inflater.inflate(R.layout.activity_movies_paihang, null);
            listview_movie = (ReFlashListView) mRoot
                    .findViewById(R.id.movie_list);
            listview_movie.setInterface(new IReflashListener() { //刷新的回调接口 

                @Override
                public void onReflash() {
                    http_load(1);
                }
            });
            listview_movie.setInterfaceload(new ILoadListener() { //加载的回调接口 

                @Override
                public void onLoad() {
                    if (IS_LOADMORE) {
                        http_load(num);
                    } else{
                        ToastUtils.getInstance().showToast("没有更多的数据了！！",500);
                        listview_movie.loadComplete();
                    }
                }
            });
            // The list is created only together with a new root, so a reused root keeps its items.
            mlist_movie = new ArrayList<OnlineMovieBean>();
            adp = new OnlineMovieAdapter(mlist_movie, CommUtils.getContext());
            listview_movie.setAdapter(adp);
            initData();
            mRoot.setTag(TAG);
        } else {
            // Detaches the reused root from its previous parent so the caller can attach it again;
            // this removes all of that parent's children.
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            initData();
        }
        return mRoot;
    }

    public void initData() {
        super.initData();
        if (mlist_movie.size() > 0) {
            adp.setmList(mlist_movie);
            adp.notifyDataSetChanged();
        } else {
            // num is 1 on a fresh fragment, so the first load requests page 1 with per_page=10 and
            // resets paging.
            http_load(num);
        }
    }

    /**
     * 
     * @param page
     *           请求的页数，1 为刷新
     */
    public void http_load(final int page) {
        String url = "";
        // Only page 1 sends per_page=10; later pages send just the page number, yet the reply
        // length is still compared with 10.
        if (page == 1) {
            url = CommUtils.getContext().getResources()
                    .getString(R.string.Online_movie)
                    + "?page=1&per_page=10";
            num = 1;
            IS_LOADMORE = true;
        } else {
            // Unlike the dating-show list, this branch uses the page argument, which the load-more
            // listener supplies from num.
            url = CommUtils.getContext().getResources()
                    .getString(R.string.Online_movie) + "?page=" + page;
        }
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {
            
            @Override
            public void handleData(String response) {
                try {
                    // The clear runs only after a page-1 response has parsed with a success code.
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 1000) {
                        JSONArray arr = json.getJSONArray("data");
                        if(page == 1){
                            mlist_movie.clear();
                        }
                        for (int i = 0; i < arr.length(); i++) {
                            mlist_movie.add(LoadData(arr, i));
                        }
                        // Example: with num at 2, a reply of 10 items sets num to 3, while a reply
                        // of 7 items stops further load-more requests.
                        if (arr.length() < 10) {
                            IS_LOADMORE = false;
                        } else {
                            num = num + 1;
                        }
                        adp.setmList(mlist_movie);
                        adp.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                    // Both indicators are stopped for every reply, including failed parses and
                    // non-1000 codes.
                    listview_movie.reflashComplete();
                    listview_movie.loadComplete();
                }
            }
        });
        http.execute(new String[] { url });
    }

    /**
     * A new bean is assigned to the mOnlineMovie field before each item is read, so each list
     * entry is a separate object. If reading the item throws, the exception is printed and the
     * partly filled bean is still returned and added.
     */
    public OnlineMovieBean LoadData(JSONArray arr, int i) {
        try {
            mOnlineMovie = new OnlineMovieBean();
            mOnlineMovie.setId(arr.getJSONObject(i).optInt("id"));
            mOnlineMovie.setRating(arr.getJSONObject(i).optString("rating"));
            mOnlineMovie.setDescription(arr.getJSONObject(i).optString(
                    "description"));
            mOnlineMovie
                    .setDirector(arr.getJSONObject(i).optString("director"));
            mOnlineMovie.setTag(arr.getJSONObject(i).optString("tag"));
            mOnlineMovie.setSubCategoryName(arr.getJSONObject(i).optString(
                    "subCategoryName"));
            mOnlineMovie.setCtime(arr.getJSONObject(i).optString("ctime"));
            mOnlineMovie.setReleaseDate(arr.getJSONObject(i).optString(
                    "releaseDate"));
            mOnlineMovie.setLanguage(arr.getJSONObject(i).optString("language"));
            mOnlineMovie.setImg(arr.getJSONObject(i).optString("img"));
            mOnlineMovie.setTitle(arr.getJSONObject(i).optString("title"));
            mOnlineMovie.setUrl(arr.getJSONObject(i).optString("url"));
            mOnlineMovie.setArea(arr.getJSONObject(i).optString("area"));
            mOnlineMovie.setActors(arr.getJSONObject(i).optString("actors"));
            mOnlineMovie.setSubname(arr.getJSONObject(i).optString("subname"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mOnlineMovie;
    }
    
    /**
     * Left empty because the ReFlashListView listeners set in initView handle refresh and
     * load-more.
     */
    @Override
    public void OnDownPullRefresh() {
    }

    @Override
    public void OnLoadingMore() {
    }

}
