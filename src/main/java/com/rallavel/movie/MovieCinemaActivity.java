/*
 * Shows nearby cinemas: an image pager with dot indicators on top and a pull-to-refresh list
 * filled page by page from the cinema endpoint, queried with the location read from App. The
 * list's refresh and load-more listeners call http_load, which parses each JSON response into
 * CinemaInfoBean objects holding their MovieShowinfoBean lists and appends them to
 * cinemaListCache, the list the adapter shows. The fields num and LOAD_MORE are shared paging
 * state: a full page of ten advances num, and a shorter page stops further loads. OnLoadingMore
 * drives a second loader, http_Load, which uses the same paging state and cache.
 */
package com.rallavel.movie;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rallavel.bean.CinemaInfoBean;
import com.rallavel.bean.MovieShowinfoBean;
import com.rallavel.dating.R;
import com.rallavel.dating.adapter.CinemaAdpter;
import com.rallavel.dating.adapter.VpgAadapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.dating.view.ILoadListener;
import com.rallavel.dating.view.IReflashListener;
import com.rallavel.dating.view.ReFlashListView;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.OnRefreshListener;
import com.rallavel.utils.HttpGetHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电影院界面
 */
public class MovieCinemaActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, ViewPager.OnPageChangeListener {
	protected static final String TAG = "MovieCinemaActivity";
	/**
	 * Drawables shown by the pager; its length of four sets the page count that the dot loop and
	 * the offscreen limit follow.
	 */
	private int[] imgResList = new int[] { R.drawable.vpg_img_1, R.drawable.vpg_img_2, R.drawable.vpg_img_3, R.drawable.vpg_img_4 };
	private ViewPager vpg;
	private ArrayList<Integer> mList;
	private CinemaAdpter mAdapter;
	private ReFlashListView mListView;
	private Button back;
	private LinearLayout mpcontainer;
	private double mLatitude;
	private double mLongitude;
	/**
	 * Holds one response's cinemas in http_load; it is created in initView, which onCreate runs
	 * before the first request, so the callback can clear it.
	 */
	ArrayList<CinemaInfoBean> list_more;
	/**
	 * Paging state: num is the next page to request, and LOAD_MORE goes false once a page comes
	 * back with fewer than ten cinemas.
	 */
	boolean LOAD_MORE = true;
	int num = 1;

	ArrayList<MovieShowinfoBean> listMove = new ArrayList<MovieShowinfoBean>();
	private CinemaInfoBean cinemaCache = new CinemaInfoBean();
	private ArrayList<CinemaInfoBean> cinemaListCache = new ArrayList<CinemaInfoBean>();
	private ArrayList<MovieShowinfoBean> movieListCache = new ArrayList<MovieShowinfoBean>();
	private boolean ISOK = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_ticket);
		initView();
		// Loads page 1 only after initView, because the callback uses mAdapter, mListView and
		// list_more set up there.
		http_load(1);
	}

	/**
	 * Builds the query from the stored coordinates, adding &page= only past the first page, and
	 * hands the URL to HttpGetHelper, whose callback parses the result and shows it.
	 */
	public void http_load(int page) {
		String lgt_1 = mLongitude + "";

		String lat_1 = mLatitude + "";
		String url = "";
		if (page == 1) {

			url = CommUtils.getContext().getResources().getString(R.string.http_cinema) + "?longitude=" + lgt_1 + "&latitude=" + lat_1;

			num = 1;
			// Page 1 is a fresh load: num restarts at 1, paging is on again, and ISOK tells the
			// callback to clear the cached list before appending. The finally block resets ISOK.
			LOAD_MORE = true;
			ISOK=true;
		} else {

			url = CommUtils.getContext().getResources().getString(R.string.http_cinema) + "?longitude=" + lgt_1 + "&latitude=" + lat_1 + "&page="
					+ page;
		}
		HttpGetHelper http = new HttpGetHelper();

		http.setCallback(new HttpCallback() {

			@Override
			public void handleData(String response) {
				try {
					
					JSONObject json = new JSONObject(response);

					int code = json.getInt("code");

					// Only code 1000 changes the list; any other code leaves the rows as they
					// were, though the finally block still ends the refresh and load states.
					if (code == 1000) {
						if(ISOK){
							cinemaListCache.clear();
						}
						

						// list_more holds only this response's cinemas; addAll below copies its
						// references into the cache, so clearing it on the next response leaves
						// earlier rows in place.
						list_more.clear();

						JSONArray arr = json.getJSONArray("data");

						for (int i = 0; i < arr.length(); i++) {
							// A fresh list per cinema, so each CinemaInfoBean keeps its own movies
							// instead of sharing one list.
							listMove = new ArrayList<MovieShowinfoBean>();
							CinemaInfoBean cinema = new CinemaInfoBean();
							JSONObject cinemaJson = arr.optJSONObject(i);

							cinema.setDescription(cinemaJson.optString("description"));
							cinema.setCity(cinemaJson.optString("city"));
							cinema.setScore(cinemaJson.optInt("score"));
							cinema.setName(cinemaJson.optString("name"));
							cinema.setAddress(cinemaJson.optString("address"));
							cinema.setLatitude(cinemaJson.optDouble("latitude"));
							cinema.setId(cinemaJson.optInt("id"));
							cinema.setLongitude(cinemaJson.optDouble("longitude"));
							cinema.setDistance(cinemaJson.optString("distance"));
							// 再解析 showInfo
							JSONArray showinfoArr = cinemaJson.getJSONArray("showinfo");
							// If a cinema lacks "showinfo", getJSONArray above throws, and the
							// catch drops the whole page, so none of it is appended.
							for (int j = 0; j < showinfoArr.length(); j++) {
								JSONObject msfJson = showinfoArr.getJSONObject(j);
								MovieShowinfoBean movie = new MovieShowinfoBean();

								movie.setTitleEn(msfJson.optString("titleEn"));
								movie.setMovieId(msfJson.optInt("movieId"));
								movie.setImg(msfJson.optString("img"));
								movie.setTitle(msfJson.optString("title"));
								movie.setLength(msfJson.optString("length"));
								movie.setRatingFinal(msfJson.optInt("ratingFinal"));
								movie.setType(msfJson.optString("type"));

								// 处理时间 ，单独解析
								JSONArray showDatesArr = msfJson.optJSONArray("showDates");
								ArrayList<String> list_string = new ArrayList<String>();
								// optJSONArray gives null for a missing "showDates", so this
								// length() call throws and the page is discarded through the
								// catch.
								for (int k = 0; k < showDatesArr.length(); k++) {
									String time = showDatesArr.optString(k);
									list_string.add(time);

								}
								movie.setShowDates(list_string);
								listMove.add(movie);
								Log.e("有多少部电影:", listMove.size() + "");
							}
							cinema.setMlist(listMove);
							Log.e("把值赋给-电影对象 -以有多少部电影", "--------------" + cinema.getMlist().size());

							list_more.add(cinema);
							Log.e("listMove", "--------------" + listMove.size());
						}

						// Ten is treated as a full page: a response of 10 cinemas moves num from 1
						// to 2, so the next load asks for page 2, while a response of 7 clears
						// LOAD_MORE and later loads only show a toast.
						if (arr.length() < 10) {
							LOAD_MORE = false;

						} else {
							num++;
						}
						
						// Appends and then notifies; for a page-1 response the cache was cleared
						// above, so the list then shows just that page.
						cinemaListCache.addAll(list_more);
						mAdapter.setmList(cinemaListCache);
						mAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether parsing succeeded or threw, so both the pull-to-refresh and the
					// load-more states end after every response.
					mListView.reflashComplete();
					mListView.loadComplete();
					ISOK=false;
				}

			}
		});
		http.execute(url);

	}

	/**
	 * Reads the location before any request, builds the pager and list, and wires the list's
	 * refresh to page 1 and its load-more to page num.
	 */
	private void initView() {
		mLatitude = App.getmLatitude();
		mLongitude = App.getmLongitude();

		// /////// 列表初始化 ////////
		mAdapter = new CinemaAdpter(new ArrayList<CinemaInfoBean>(), CommUtils.getContext());
		vpg = (ViewPager) findViewById(R.id.cinema_img_1);
		initvpg();
		// Keeps four pages alive on either side, which with four images keeps every page created.
		vpg.setOffscreenPageLimit(4);
		mpcontainer = (LinearLayout) findViewById(R.id.ui_container);
		mListView = (ReFlashListView) findViewById(R.id.cinema_lst_1);

		mListView.setInterface(new IReflashListener() {

			@Override
			public void onReflash() {
				http_load(1);
			}
		});
		mListView.setInterfaceload(new ILoadListener() {

			@Override
			public void onLoad() {

				// Once a short page has cleared LOAD_MORE, the footer closes at once and a toast
				// is shown instead of a request.
				if (LOAD_MORE) {
					http_load(num);
				} else {
					mListView.loadComplete();
					ToastUtils.getInstance().showToast("没有更多数据了");
				}
			}
		});

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
		list_more = new ArrayList<CinemaInfoBean>();

		back = (Button) findViewById(R.id.bt_back);
		back.setOnClickListener(this);

	}

	// 把dp 转化为 px
	public int dip2px(float dpValue) {
		// Scales by screen density and rounds half up: at density 1.5, 10dp gives 15.5 and becomes
		// 15; at 2.0 it gives 20.5 and becomes 20.
		float scale = CommUtils.getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Fills mList from imgResList for VpgAadapter and makes one 10dp dot view per image, with the
	 * first marked selected, then listens for page changes to move the highlight.
	 */
	public void initvpg() {

		mList = new ArrayList<Integer>();
		for (int i = 0; i < imgResList.length; i++) {
			mList.add(imgResList[i]);
			View point = new View(this);

			point.setBackgroundResource(R.drawable.point_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(10), dip2px(10));
			if (i != 0) {
				// 非第一个点需要添加左间距
				params.leftMargin = dip2px(10);
			} else {
				// 第一个点设为选中状态
				point.setBackgroundResource(R.drawable.point_selected);
			}
		}
		vpg.setAdapter(new VpgAadapter(CommUtils.getContext(), mList));
		vpg.setOnPageChangeListener(this);

	}

	/**
	 * This is the loader used by OnLoadingMore. Unlike http_load, it never touches ISOK and never
	 * ends the list view's loading state.
	 */
	public void http_Load(int page) {
		String lgt_1 = mLongitude + "";

		String lat_1 = mLatitude + "";
		String url = "";
		if (page == 1) {

			url = CommUtils.getContext().getResources().getString(R.string.http_cinema) + "?longitude=" + lgt_1 + "&latitude=" + lat_1;

		} else {

			url = CommUtils.getContext().getResources().getString(R.string.http_cinema) + "?longitude=" + lgt_1 + "&latitude=" + lat_1 + "&page="
					+ page;
		}
		HttpGetHelper http = new HttpGetHelper();

		http.setCallback(new HttpCallback() {

			@Override
			public void handleData(String response) {
				// 处理数据，并更新UI

				try {

					JSONObject json = new JSONObject(response);
					int code = json.getInt("code");

					if (code == 1000) {
						// A local list per response, so this loader does not share list_more with
						// http_load.
						ArrayList<CinemaInfoBean> list_more = new ArrayList<CinemaInfoBean>();

						JSONArray arr = json.getJSONArray("data");

						for (int i = 0; i < arr.length(); i++) {

							CinemaInfoBean cinema = new CinemaInfoBean();
							JSONObject cinemaJson = arr.optJSONObject(i);

							cinema.setDescription(cinemaJson.optString("description"));
							cinema.setCity(cinemaJson.optString("city"));
							cinema.setScore(cinemaJson.optInt("score"));
							cinema.setName(cinemaJson.optString("name"));
							cinema.setAddress(cinemaJson.optString("address"));
							cinema.setLatitude(cinemaJson.optDouble("latitude"));
							cinema.setId(cinemaJson.optInt("id"));
							cinema.setLongitude(cinemaJson.optDouble("longitude"));
							cinema.setDistance(cinemaJson.optString("distance"));
							// 再解析 showInfo
							JSONArray showinfoArr = cinemaJson.getJSONArray("showinfo");
							// Each cinema starts with its own empty list, and movies are added
							// through getMlist, so this loop depends on getMlist returning that
							// same list.
							cinema.setMlist(new ArrayList<MovieShowinfoBean>());
							for (int j = 0; j < showinfoArr.length(); j++) {
								JSONObject msfJson = showinfoArr.getJSONObject(j);
								MovieShowinfoBean movie = new MovieShowinfoBean();
								movie.setTitleEn(msfJson.optString("titleEn"));
								movie.setMovieId(msfJson.optInt("movieId"));
								movie.setImg(msfJson.optString("img"));
								movie.setTitle(msfJson.optString("title"));
								movie.setLength(msfJson.optString("length"));
								movie.setRatingFinal(msfJson.optInt("ratingFinal"));
								movie.setType(msfJson.optString("type"));

								// 处理时间 ，单独解析
								JSONArray showDatesArr = msfJson.optJSONArray("showDates");
								ArrayList<String> list_string = new ArrayList<String>();
								for (int k = 0; k < showDatesArr.length(); k++) {
									String time = showDatesArr.optString(k);
									list_string.add(time);

								}
								movie.setShowDates(list_string);
								cinema.getMlist().add(movie);
							}

							list_more.add(cinema);
						}

						// Same ten-item rule as http_load, applied to the same num and LOAD_MORE
						// fields, so both loaders advance one shared page counter.
						if (arr.length() < 10) {
							LOAD_MORE = false;
						} else {

							num++;

						}
						// Every page is appended to the rows already shown.
						cinemaListCache.addAll(list_more);
						updateAdapter(cinemaListCache);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		http.execute(url);

	}

	/**
	 * Posts the list swap and the notify through mHandler, inherited from BaseActivity, so they
	 * run as a queued task rather than inside the HTTP callback.
	 */
	final void updateAdapter(final ArrayList<CinemaInfoBean> list) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				mAdapter.setmList(list);

				mAdapter.notifyDataSetChanged();
			}
		});
	}

	// 下拉刷新
	@Override
	public void OnDownPullRefresh() {

	}

	// 上拉加载
	@Override
	public void OnLoadingMore() {

		// Checks the same LOAD_MORE as the list's own load-more listener; once paging has ended,
		// only the toast shows.
		if (LOAD_MORE) {

			http_Load(num);
		} else {
			ToastUtils.getInstance().showToast("没有更多数据了");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the screen; it is the only id this handler acts on.
		case R.id.bt_back:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Highlights the dot whose index equals the selected page and resets the rest; for
		// example, selecting page 2 of 4 sets child 2 to selected and children 0, 1 and 3 to
		// normal.
		int count = mpcontainer.getChildCount();

		for (int i = 0; i < count; i++) {
			View view = mpcontainer.getChildAt(i);
			view.setBackgroundResource(i == position ? R.drawable.point_selected : R.drawable.point_normal);
		}
	}

}
