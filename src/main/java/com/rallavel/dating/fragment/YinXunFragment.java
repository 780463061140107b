/*
 * Shows three movie listings (hot, coming up, history) in one pull-to-refresh list, each backed by
 * its own cached list, next-page counter and has-more flag. shuaxin_bs picks the active category,
 * and initData, the click, refresh and load-more handlers all branch on it. A refresh request (the
 * *_http methods) has no page number; it clears its list when its refresh flag is set, refills it,
 * and resets that category's page counter and has-more flag. A load-more request (the *_loadmore
 * methods) asks for the next page, appends it, and clears the has-more flag when a page is short.
 * Both kinds parse the same JSON shape and push the list into the one shared MoviesAdapter.
 */
package com.rallavel.dating.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rallavel.bean.MovieInfoBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.OnRefreshListener;
import com.rallavel.movie.MovieDetailsActivity;
import com.rallavel.movie.MoviesAdapter;
import com.rallavel.utils.HttpGetHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 影讯的fragment
 */
public class YinXunFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {

    /**
     * Only used as the log tag in initData.
     */
    private static final String TAG = "YinXunFragment";

    /**
     * 根部View,缓存
     */
    private View mRoot;

    /**
     * 分类
     */
    private TextView zheng;
    /**
     * 分类
     */
    private TextView ji;
    /**
     * Every view lookup and listener wiring in the code assigns only zheng and ji.
     */
    private TextView li;

    /**
     * listview
     */
    private ReFlashListView listViewMovies;
    /**
     * adapter
     */
    private MoviesAdapter moviesAdapter;
    /**
     * 热映电影
     */
    private ArrayList<MovieInfoBean> list_movie = new ArrayList<MovieInfoBean>();
    /**
     * list_movie, list_next and list_history hold categories 1, 2 and 3. The adapter is pointed at
     * whichever list belongs to shuaxin_bs, so these lists are never swapped for new objects, only
     * cleared and appended.
     */
    private ArrayList<MovieInfoBean> list_next = new ArrayList<MovieInfoBean>();
    private ArrayList<MovieInfoBean> list_history = new ArrayList<MovieInfoBean>();
    /**
     * Scratch reference that every parser loop overwrites with the bean it is filling; after a
     * response it holds the last parsed movie.
     */
    private MovieInfoBean movie;
    /**
     * 1正在热映
     * 2即将上映
     * 3历史电影
     */
    private int shuaxin_bs = 1;
    /**
     * True means that category may still have more pages. A load-more response with fewer than 10
     * items sets it false, and any successful refresh of that category sets it true again.
     */
    private boolean more1 = true, more2 = true, more3 = true;
    /**
     * When true, the next successful refresh response of that category empties its list before
     * adding the parsed items. The flag is set by pull-to-refresh and by the category buttons, and
     * cleared after a successful refresh.
     */
    public boolean refresh_1 = false, refresh_2 = false,
            refresh_3 = false;
    /**
     * Next page number each load-more request sends. A successful refresh resets it to 2, and it
     * grows by one after each full page of 10 or more items.
     */
    public int i1 = 2, i2 = 2, i3 = 2;

    // ---------------------------------------------------init相关
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The tag check means the root has already been built and wired, so the cached view and
        // all its listeners are reused instead of inflating again.
        if (mRoot != null && "YinXunFragment".equals(mRoot.getTag())) {// 如果有缓存根布局，先从父布局移除
            ViewGroup rootParent = (ViewGroup) mRoot.getParent();
            if (rootParent != null) {
                // A View can have only one parent, so the cached root must be detached before it
                // is returned. This removes every child of that old parent, not just mRoot.
                rootParent.removeAllViews();
            }

            // Re-shows the category in shuaxin_bs. It reuses that category's cached list if it is
            // filled and fetches it otherwise.
            initData();
            return mRoot;
        }

        // 正常加载
        mRoot = inflater.inflate(R.layout.activity_movies_page, null);
        // The adapter starts on an empty list. hotdisplay and the other display methods later
        // point it at a category list with setmList.
        moviesAdapter = new MoviesAdapter(new ArrayList<MovieInfoBean>(), getActivity());
        listViewMovies = (ReFlashListView) mRoot.findViewById(R.id.listViewMovies);

        // The buttons are wired and the adapter and list view exist before initData runs, because
        // initData's display methods touch both right away.
        movie_type(mRoot);
        initData();

        // Set last, so a later initView call takes the cached path only after all the wiring below
        // has finished.
        mRoot.setTag("YinXunFragment");

        // ----------------正常下拉刷新需求
        listViewMovies.setInterface(new IReflashListener() {
            @Override
            public void onReflash() {

                // Pull-to-refresh on the list view reloads only the active category. Setting its
                // refresh flag first makes the response replace that list rather than append to
                // it.
                switch (shuaxin_bs) {
                    case 1:
                        refresh_1 = true;
                        hotdisplay_http();
                        break;
                    case 2:
                        refresh_2 = true;
                        movie_coming_up_http();
                        break;
                    case 3:
                        refresh_3 = true;
                        movie_history_http();
                        break;
                }

            }
        });
        // -------------------------加载更多需求
        listViewMovies.setInterfaceload(new ILoadListener() {
            @Override
            public void onLoad() {
                // When the has-more flag is false no request is made. loadComplete is still called
                // so the list view ends its loading state, and a short toast is shown.
                switch (shuaxin_bs) {
                    case 1:
                        if (more1) {
                            hotdisplay_loadmore();
                        } else {
                            listViewMovies.loadComplete();
                            ToastUtils.getInstance().showToast("没有更多数据了", 500);
                        }
                        break;
                    case 2:
                        if (more2) {
                            movie_coming_up_loadmore();
                        } else {
                            listViewMovies.loadComplete();
                            ToastUtils.getInstance().showToast("没有更多数据了", 500);
                        }
                        break;
                    case 3:
                        if (more3) {
                            movie_history_loadmore();
                        } else {
                            listViewMovies.loadComplete();
                            ToastUtils.getInstance().showToast("没有更多数据了", 500);
                        }
                        break;
                }

            }
        });
        // ----点击item事件，只处理正在热映
        listViewMovies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only category 1 opens a details screen; taps in categories 2 and 3 do nothing.
                switch (shuaxin_bs) {
                    case 1:
                        // An empty hot list means nothing loaded yet, so the tap is ignored.
                        if (list_movie.size() <= 0) {
                            return;
                        }
                        // The list has a header view at position 0, so tapping the first movie row
                        // gives position 1, which maps to list_movie index 0.
                        Intent it = new Intent(CommUtils.getContext(), MovieDetailsActivity.class);
                        Bundle b = new Bundle();
                        // 列表带有头部View，位置减一
                        b.putSerializable("movie_bean", (Serializable) list_movie.get(position - 1));
                        it.putExtras(b);
                        // The activity is started through CommUtils.getContext() rather than the
                        // hosting activity. Android requires this flag when the starting context
                        // is not an Activity.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CommUtils.getContext().startActivity(it);
                        break;

                    default:
                        break;
                }

            }
        });
        return mRoot;
    }

    /**
     * 分类
     * @param view
     */
    public void movie_type(View view) {
        zheng = (TextView) view.findViewById(R.id.zheng);
        ji = (TextView) view.findViewById(R.id.ji);
        // 切换分类
        zheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to category 1 with the refresh flag set. If list_movie is already
                // filled, hotdisplay reuses it without a request, and the flag stays set until the
                // next successful hot refresh.
                shuaxin_bs = 1;
                refresh_1 = true;
                hotdisplay();
            }
        });
        ji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same for category 2. The flag makes the next category-2 refresh response replace
                // list_next.
                shuaxin_bs = 2;
                refresh_2 = true;
                movie_coming_up();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 电影
     */
    public void hotdisplay() {
        // An empty list is taken to mean the category was never loaded, so it is fetched.
        // Otherwise the cached items are shown again with no network call.
        if (list_movie.size() == 0) {
            // 加载电影
            hotdisplay_http();
        } else {
            moviesAdapter.setmList(list_movie);
            listViewMovies.setAdapter(moviesAdapter);
        }

    }

    /**
     * 电影加载在线http方法
     */
    public void hotdisplay_http() {
        // The hot listing uses the base URL with no status or page parameter. The later load-more
        // calls start at page 2.
        String url = CommUtils.getContext().getResources().getString(R.string.http_dyzx);
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {

            @Override
            public void handleData(String str) {
                try {
                    // The clear happens only after the code is 1000 and the data array is read.
                    // If the JSON is malformed or the code is not 1000, a refresh keeps the old
                    // entries in list_movie.
                    JSONObject json = new JSONObject(str);
                    // Only code 1000 counts as success. Any other code just ends the refresh
                    // animation and leaves list_movie untouched.
                    int code = json.getInt("code");
                    // 如果执行成功
                    if (code == 1000) {
                        JSONArray jso = json.getJSONArray("data");
                        // With the flag unset, a successful response appends to list_movie. If a
                        // later item lacks a field, getString throws after this clear, so the list
                        // keeps only the items parsed before the failing one.
                        if (refresh_1) {
                            list_movie.clear();
                        }
                        for (int i = 0; i < jso.length(); i++) {
                            movie = new MovieInfoBean();
                            JSONObject jobject = jso.getJSONObject(i);
                            movie.setId(jobject.getInt("id"));
                            movie.setTitle(jobject.getString("title"));
                            movie.setDirector(jobject.getString("director"));
                            movie.setPoster(jobject.getString("poster"));
                            movie.setStatus(jobject.getString("status"));
                            movie.setDescription(jobject.getString("description"));
                            movie.setType(jobject.getString("type"));
                            movie.setLength(jobject.getString("length"));
                            movie.setScenarist(jobject.getString("scenarist"));
                            movie.setRelease_date(jobject.getString("release_date"));
                            movie.setScore(jobject.getString("score"));
                            // Tags each bean with its category number (1 here, 2 and 3 in the
                            // other parsers).
                            movie.setType_num(1);
                            list_movie.add(movie);
                        }
                        // After a successful refresh the paging state starts over: more pages are
                        // assumed, the next load-more asks for page 2, and the refresh flag ends
                        // false.
                        refresh_1 = true;
                        more1 = true;
                        i1 = 2;
                        // Ends the pull-to-refresh header state before the list is rebound.
                        listViewMovies.reflashComplete();
                        refresh_1 = false;
                        if (!more1) {// 如果没有更多数据了
                            moviesAdapter.cleanAdatper();
                        }
                        moviesAdapter.setmList(list_movie);
                        // The adapter is re-set on the list view, not only notified, so the list
                        // shows this category even if another list was bound before.
                        listViewMovies.setAdapter(moviesAdapter);
                        moviesAdapter.notifyDataSetChanged();
                    } else {
                        // Any non-1000 code still ends the refresh state, so the header does not
                        // stay spinning.
                        listViewMovies.reflashComplete();
                    }
                } catch (Exception e) {
                    // Malformed JSON, a missing "code" or "data", or a missing item field all land
                    // here. The refresh header is closed, and the adapter keeps whatever it had.
                    e.printStackTrace();
                    listViewMovies.reflashComplete();
                }
            }
        });
        http.execute(url);
    }

    /**
     * 即将上映
     */
    public void movie_coming_up() {
        // Same cache-or-fetch choice as hotdisplay, applied to list_next.
        if (list_next.size() == 0) {
            // 加载即将上映
            movie_coming_up_http();
        } else {
            moviesAdapter.setmList(list_next);
            listViewMovies.setAdapter(moviesAdapter);
        }
    }

    /**
     * 即将上映加载在线http方法
     */
    public void movie_coming_up_http() {
        // status=2 selects the coming-up listing from the same endpoint as the hot list. Parsing
        // matches the hot refresh except for type_num 2 and list_next.
        String url = CommUtils.getContext().getResources().getString(R.string.http_dyzx) + "?status=2";
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {

            @Override
            public void handleData(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    int code = json.getInt("code");
                    // 如果执行成功
                    if (code == 1000) {
                        JSONArray jso = json.getJSONArray("data");
                        if (refresh_2) {
                            list_next.clear();
                        }
                        for (int i = 0; i < jso.length(); i++) {
                            movie = new MovieInfoBean();
                            JSONObject jobject = jso.getJSONObject(i);
                            movie.setId(jobject.getInt("id"));
                            movie.setTitle(jobject.getString("title"));
                            movie.setDirector(jobject.getString("director"));
                            movie.setPoster(jobject.getString("poster"));
                            movie.setStatus(jobject.getString("status"));
                            movie.setDescription(jobject.getString("description"));
                            movie.setType(jobject.getString("type"));
                            movie.setLength(jobject.getString("length"));
                            movie.setScenarist(jobject.getString("scenarist"));
                            movie.setRelease_date(jobject.getString("release_date"));
                            movie.setScore(jobject.getString("score"));
                            movie.setType_num(2);
                            list_next.add(movie);
                        }
                        refresh_2 = true;
                        more2 = true;
                        i2 = 2;
                        listViewMovies.reflashComplete();
                        refresh_2 = false;
                        if (!more2) {// 如果没有更多数据了
                            moviesAdapter.cleanAdatper();
                        }
                        moviesAdapter.setmList(list_next);
                        listViewMovies.setAdapter(moviesAdapter);
                        moviesAdapter.notifyDataSetChanged();
                    } else {
                        listViewMovies.reflashComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listViewMovies.reflashComplete();
                }
            }
        });
        http.execute(url);
    }

    /**
     * 已上映
     */
    public void movie_history() {
        // Same cache-or-fetch choice for list_history. Among the click handlers, only
        // pull-to-refresh and load-more reach this category, through shuaxin_bs 3.
        if (list_history.size() == 0) {
            // 加载已上映
            movie_history_http();
        } else {
            moviesAdapter.setmList(list_history);
            listViewMovies.setAdapter(moviesAdapter);
        }
    }

    /**
     * 已上映加载在线http方法
     */
    public void movie_history_http() {
        // status=3 selects the history listing. Beans get type_num 3 and fill list_history.
        String url = CommUtils.getContext().getResources().getString(R.string.http_dyzx) + "?status=3";
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {

            @Override
            public void handleData(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    int code = json.getInt("code");
                    // 如果执行成功
                    if (code == 1000) {
                        JSONArray jso = json.getJSONArray("data");
                        if (refresh_3) {
                            list_history.clear();
                        }
                        for (int i = 0; i < jso.length(); i++) {
                            movie = new MovieInfoBean();
                            JSONObject jobject = jso.getJSONObject(i);
                            movie.setId(jobject.getInt("id"));
                            movie.setTitle(jobject.getString("title"));
                            movie.setDirector(jobject.getString("director"));
                            movie.setPoster(jobject.getString("poster"));
                            movie.setStatus(jobject.getString("status"));
                            movie.setDescription(jobject.getString("description"));
                            movie.setType(jobject.getString("type"));
                            movie.setLength(jobject.getString("length"));
                            movie.setScenarist(jobject.getString("scenarist"));
                            movie.setRelease_date(jobject.getString("release_date"));
                            movie.setScore(jobject.getString("score"));
                            movie.setType_num(3);
                            list_history.add(movie);
                        }
                        refresh_3 = true;
                        more3 = true;
                        i3 = 2;
                        listViewMovies.reflashComplete();
                        refresh_3 = false;
                        if (!more3) {// 如果没有更多数据了
                            moviesAdapter.cleanAdatper();
                        }
                        moviesAdapter.setmList(list_history);
                        listViewMovies.setAdapter(moviesAdapter);
                        moviesAdapter.notifyDataSetChanged();
                    } else {
                        listViewMovies.reflashComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listViewMovies.reflashComplete();
                }
            }
        });
        http.execute(url);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Called both on first inflation and each time the cached root is reused, so it shows
        // whichever category was active last.
        Logdeal.D(TAG, "initData  shuaxin_bs " + shuaxin_bs);
        switch (shuaxin_bs) {
            case 1:
                hotdisplay();
                break;
            case 2:
                movie_coming_up();
                break;
            case 3:
                movie_history();
                break;
        }
        // The base class's own initData runs after the category has been shown or its request
        // started.
        super.initData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void OnDownPullRefresh() {
        // Refresh entry point for callers using OnRefreshListener. It sets the same flags and
        // calls the same *_http methods as the list view's own pull-to-refresh listener.
        switch (shuaxin_bs) {
            case 1:
                refresh_1 = true;
                hotdisplay_http();
                break;
            case 2:
                refresh_2 = true;
                movie_coming_up_http();
                break;
            case 3:
                refresh_3 = true;
                movie_history_http();
                break;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void OnLoadingMore() {
        // Unlike the list view's ILoadListener, the no-more branch here only shows the toast and
        // does not call loadComplete.
        switch (shuaxin_bs) {
            case 1:
                if (more1) {
                    hotdisplay_loadmore();
                } else {
                    ToastUtils.getInstance().showToast("没有更多数据了", 500);
                }
                break;
            case 2:
                if (more2) {
                    movie_coming_up_loadmore();
                } else {
                    ToastUtils.getInstance().showToast("没有更多数据了", 500);
                }
                break;
            case 3:
                if (more3) {
                    movie_history_loadmore();
                } else {
                    ToastUtils.getInstance().showToast("没有更多数据了", 500);
                }
                break;
        }
    }

    /**
     * 正在热映加载更多
     */
    public void hotdisplay_loadmore() {
        // Page example: after a refresh i1 is 2, so this asks for page=2. A full page of 10 moves
        // i1 to 3, and a page of 4 items stops further loading.
        String url = CommUtils.getContext().getResources().getString(R.string.http_dyzx) + "?page=" + i1;
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {

            @Override
            public void handleData(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    int code = json.getInt("code");
                    // 如果执行成功
                    if (code == 1000) {
                        // Items are collected in a separate list first, so the size of this page
                        // alone decides whether more pages exist.
                        List<MovieInfoBean> linshi_list = new ArrayList<MovieInfoBean>();
                        JSONArray jso = json.getJSONArray("data");
                        for (int i = 0; i < jso.length(); i++) {
                            movie = new MovieInfoBean();
                            JSONObject jobject = jso.getJSONObject(i);
                            movie.setId(jobject.getInt("id"));
                            movie.setTitle(jobject.getString("title"));
                            movie.setDirector(jobject.getString("director"));
                            movie.setPoster(jobject.getString("poster"));
                            movie.setStatus(jobject.getString("status"));
                            movie.setDescription(jobject.getString("description"));
                            movie.setType(jobject.getString("type"));
                            movie.setLength(jobject.getString("length"));
                            movie.setScenarist(jobject.getString("scenarist"));
                            movie.setRelease_date(jobject.getString("release_date"));
                            movie.setScore(jobject.getString("score"));
                            movie.setType_num(1);
                            linshi_list.add(movie);
                        }
                        // Appended with no duplicate check. If a refresh has reset i1 to 2 while
                        // list_movie already holds that page, the same movies can be added again.
                        list_movie.addAll(linshi_list);
                        // 不足一页说明没有更多数据
                        if (linshi_list.size() < 10) {
                            // A page of fewer than 10 items, including an empty one, is treated as
                            // the last. i1 is left unchanged, so no further page is requested
                            // until a refresh sets more1 back to true.
                            more1 = false;
                        }
                        else {
                            i1++;
                        }
                        // Always ends the footer loading state, whether or not the page is shown.
                        listViewMovies.loadComplete();
                        // If the user has switched category while the request was running, the
                        // page is still stored in list_movie but the adapter is not moved back to
                        // it.
                        if (shuaxin_bs == 1) {
                            moviesAdapter.setmList(list_movie);
                            moviesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        listViewMovies.loadComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listViewMovies.loadComplete();
                }
            }
        });
        http.execute(url);
    }

    /**
     * 未映加载更多
     */
    public void movie_coming_up_loadmore() {
        // Same paging scheme as the hot list, combined with status=2. The page number comes from
        // i2.
        String url = CommUtils.getContext().getResources().getString(R.string.http_dyzx) + "?status=2&page=" + i2;
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {

            @Override
            public void handleData(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    int code = json.getInt("code");
                    // 如果执行成功
                    if (code == 1000) {
                        List<MovieInfoBean> linshi_list = new ArrayList<MovieInfoBean>();
                        JSONArray jso = json.getJSONArray("data");
                        for (int i = 0; i < jso.length(); i++) {
                            movie = new MovieInfoBean();
                            JSONObject jobject = jso.getJSONObject(i);
                            movie.setId(jobject.getInt("id"));
                            movie.setTitle(jobject.getString("title"));
                            movie.setDirector(jobject.getString("director"));
                            movie.setPoster(jobject.getString("poster"));
                            movie.setStatus(jobject.getString("status"));
                            movie.setDescription(jobject.getString("description"));
                            movie.setType(jobject.getString("type"));
                            movie.setLength(jobject.getString("length"));
                            movie.setScenarist(jobject.getString("scenarist"));
                            movie.setRelease_date(jobject.getString("release_date"));
                            movie.setScore(jobject.getString("score"));
                            movie.setType_num(2);
                            linshi_list.add(movie);
                        }
                        // Coming-up page appended to list_next; fewer than 10 items sets more2
                        // false, otherwise i2 grows.
                        list_next.addAll(linshi_list);
                        // 不足一页说明没有更多数据
                        if (linshi_list.size() < 10) {
                            more2 = false;
                        }
                        else {
                            i2++;
                        }
                        listViewMovies.loadComplete();
                        // The adapter is updated only while category 2 is active, so a late reply
                        // cannot replace another category's rows.
                        if (shuaxin_bs == 2) {
                            moviesAdapter.setmList(list_next);
                            moviesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        listViewMovies.loadComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listViewMovies.loadComplete();
                }
            }
        });
        http.execute(url);
    }

    /**
     * 已映加载更多
     */
    public void movie_history_loadmore() {
        // History paging uses status=3 and i3. Failure and non-1000 codes only end the footer
        // loading state.
        String url = CommUtils.getContext().getResources().getString(R.string.http_dyzx) + "?status=3&page=" + i3;
        HttpGetHelper http = new HttpGetHelper();
        http.setCallback(new HttpCallback() {

            @Override
            public void handleData(String str) {
                try {
                    JSONObject json = new JSONObject(str);
                    int code = json.getInt("code");
                    // 如果执行成功
                    if (code == 1000) {
                        List<MovieInfoBean> linshi_list = new ArrayList<MovieInfoBean>();
                        JSONArray jso = json.getJSONArray("data");
                        for (int i = 0; i < jso.length(); i++) {
                            movie = new MovieInfoBean();
                            JSONObject jobject = jso.getJSONObject(i);
                            movie.setId(jobject.getInt("id"));
                            movie.setTitle(jobject.getString("title"));
                            movie.setDirector(jobject.getString("director"));
                            movie.setPoster(jobject.getString("poster"));
                            movie.setStatus(jobject.getString("status"));
                            movie.setDescription(jobject.getString("description"));
                            movie.setType(jobject.getString("type"));
                            movie.setLength(jobject.getString("length"));
                            movie.setScenarist(jobject.getString("scenarist"));
                            movie.setRelease_date(jobject.getString("release_date"));
                            movie.setScore(jobject.getString("score"));
                            movie.setType_num(3);
                            linshi_list.add(movie);
                        }
                        // Same short-page rule for history: fewer than 10 items sets more3 false,
                        // otherwise i3 is incremented.
                        list_history.addAll(linshi_list);
                        // 不足一页说明没有更多数据
                        if (linshi_list.size() < 10) {
                            more3 = false;
                        }
                        else {
                            i3++;
                        }
                        listViewMovies.loadComplete();
                        // The history page is shown only if category 3 is still active when the
                        // response arrives.
                        if (shuaxin_bs == 3) {
                            moviesAdapter.setmList(list_history);
                            moviesAdapter.notifyDataSetChanged();
                        }
                    } else {
                        listViewMovies.loadComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listViewMovies.loadComplete();
                }
            }
        });
        http.execute(url);
    }
}
