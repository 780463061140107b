/*
 * Cinema list screen. onCreate sets the activity_cinema_ticket layout. initView reads latitude and
 * longitude from App, binds an empty CinemaAdpter to the RefreshListView and looks up the pager
 * and container views. http_load sends those coordinates as query parameters. A reply with code
 * 1000 becomes one CinemaInfoBean per element of data, each holding its showinfo entries as
 * MovieShowinfoBean objects, and the list then gets a new adapter built from a copy of that
 * result. Any parse failure is caught and printed, and the adapter already in place stays.
 */
package com.rallavel.dating;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rallavel.bean.CinemaInfoBean;
import com.rallavel.bean.MovieShowinfoBean;
import com.rallavel.dating.adapter.CinemaAdpter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.application.App;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.RefreshListView;
import com.rallavel.utils.HttpGetHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class testActivity extends BaseActivity {

	// 获取轮播页面图片资源数据
	private int[] imgResList = { R.drawable.vpg_img_1, R.drawable.vpg_img_2, R.drawable.vpg_img_3, R.drawable.vpg_img_4,
			R.drawable.vpg_img_5 };
	private ViewPager vpg;
	// 用于填充viewPager页面
	private LinearLayout mpcontainer;
	// 影院列表
	private RefreshListView mListView;
	// 适配器
	private CinemaAdpter mAdapter;
	// 获取经度纬度
	private double mLatitude;
	private double mLongitude;
	private ArrayList<Integer> mList;
	private boolean LOAD_MORE = true;
	protected static final String TAG = "MovieCinemaActivity";
	private ArrayList<CinemaInfoBean> list_more;
	private Button back;
	private int num = 1;
	/**
	 * Scratch list reused for each cinema's shows while parsing; each cinema receives a copy of
	 * it.
	 */
	private ArrayList<MovieShowinfoBean> listMove = new ArrayList<MovieShowinfoBean>();
	private CinemaInfoBean cinema_0 = new CinemaInfoBean();
	/**
	 * Collects the cinemas parsed from the latest successful reply.
	 */
	private ArrayList<CinemaInfoBean> cinema_lst_0 = new ArrayList<CinemaInfoBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_ticket);
	}

	private void initView() {
		mLatitude = App.getmLatitude();
		mLongitude = App.getmLongitude();
		// The list starts empty and is replaced once http_load parses a reply.
		mAdapter = new CinemaAdpter(new ArrayList<CinemaInfoBean>(), CommUtils.getContext());
		// 加载轮播页面图片
		vpg = (ViewPager) this.findViewById(R.id.cinema_img_1);
		// With a limit of 4 pages on each side and five images, all five pages stay loaded.
		vpg.setOffscreenPageLimit(4);
		mpcontainer = (LinearLayout) findViewById(R.id.ui_container);
		mListView = (RefreshListView) findViewById(R.id.cinema_lst_1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
		list_more = new ArrayList<CinemaInfoBean>();
		back = (Button) findViewById(R.id.bt_back);
	}

	/**
	 * 访问网络获取影院列表
	 */
	public void http_load() {
		// 访问网络传入经度纬度获取列表
		String lgt = mLongitude + "";
		// The doubles print in Java's default form, so 120.5 and 30.25 give
		// "?longitude=120.5&latitude=30.25" after the http_cinema string.
		String lat = mLatitude + "";
		String url = CommUtils.getContext().getResources().getString(R.string.http_cinema) + "?longitude=" + lgt
				+ "&latitude=" + lat;
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			@Override
			public void handleData(String data) {
				// 初始化数据
				try {
					JSONObject json = new JSONObject(data);
					// getInt throws when "code" is missing or not numeric, which lands in the
					// catch below.
					int code = json.getInt("code");
					// Any other code leaves cinema_lst_0 and the current adapter unchanged.
					if (code == 1000) {
						cinema_lst_0.clear();
						// 获取data
						JSONArray arr = json.getJSONArray("data");
						// listMove is cleared at the top of each pass. Without the copy made
						// before each add, every cinema would share that one list, and the next
						// pass would empty it.
						for (int i = 0; i < arr.length(); i++) {
							// 刷新
							listMove.clear();
							// 创建对象存储数据
							CinemaInfoBean cinema = new CinemaInfoBean();

							// A cinema without a showinfo array makes getJSONArray throw, which
							// abandons the whole reply. The showDates array, read with
							// optJSONArray, is optional instead.
							JSONObject cinemaJson = arr.optJSONObject(i);
							cinema.setDescription(cinemaJson.optString("description"));
							cinema.setCity(cinemaJson.optString("city"));
							// Missing fields fall back to opt defaults: 0 for optInt, NaN for
							// optDouble and an empty string for optString.
							cinema.setScore(cinemaJson.optInt("score"));
							cinema.setName(cinemaJson.optString("name"));
							cinema.setAddress(cinemaJson.optString("address"));
							cinema.setLatitude(cinemaJson.optDouble("latitude"));
							cinema.setId(cinemaJson.optInt("id"));
							cinema.setLongitude(cinemaJson.optDouble("longitude"));
							cinema.setDistance(cinemaJson.optString("distance"));
							// 获取showinfo[]
							JSONArray showinfoArray = cinemaJson.getJSONArray("showinfo");

							// 循环插入showinfo对象
							for (int j = 0; j < showinfoArray.length(); j++) {
								// 建立show对象
								JSONObject msfJson = showinfoArray.getJSONObject(j);
								MovieShowinfoBean movie = new MovieShowinfoBean();
								movie.setTitleEn(msfJson.optString("titleEn"));

								movie.setMovieId(msfJson.optInt("movieId"));
								movie.setImg(msfJson.optString("img"));
								movie.setTitle(msfJson.optString("title"));
								movie.setLength(msfJson.optString("length"));
								movie.setRatingFinal(msfJson.optInt("ratingFinal"));
								movie.setType(msfJson.optString("type"));
								// 设置List时间
								// 循环设置
								JSONArray showDatesArray = msfJson.optJSONArray("showDates");
								ArrayList<String> list_string = new ArrayList<String>();
								// optJSONArray returns null when "showDates" is absent; the show
								// then gets an empty date list.
								for (int k = 0; showDatesArray != null && k < showDatesArray.length(); k++) {
									// optString turns a non-string element, such as a number, into
									// its text form.
									String time = showDatesArray.optString(k);
									list_string.add(time);
								}
								movie.setShowDates(list_string);
								listMove.add(movie);
								Log.e("xxxxx", listMove.size() + "");
								Log.e("xxxxx", listMove.size() + "");
							}
							// 每个影院保存自己的场次列表副本
							cinema.setMlist(new ArrayList<MovieShowinfoBean>(listMove));
							// This list is cleared at the start of each successful load.
							cinema_lst_0.add(cinema);
							// 打印测试
							Log.e("xxxxx", "--------------" + cinema_lst_0.get(i).getMlist().size());

						}// for end
						// The copy keeps the displayed data separate from cinema_lst_0, which the
						// next load clears. This adapter replaces the one set in initView.
						mAdapter = new CinemaAdpter(new ArrayList<CinemaInfoBean>(cinema_lst_0), CommUtils.getContext());
						mListView.setAdapter(mAdapter);
						// The adapter is also the item click listener, so the listener must be
						// re-bound to the new adapter.
						mListView.setOnItemClickListener(mAdapter);

						// These reads need at least three cinemas, so they run only then.
						if (cinema_lst_0.size() >= 3) {
						Log.e("出了循环以后", "--------------" + cinema_lst_0.get(0).getMlist().size());
						Log.e("出了循环以后", "--------------" + cinema_lst_0.get(1).getMlist().size());
						Log.e("出了循环以后", "--------------" + cinema_lst_0.get(2).getMlist().size());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.execute(url);
	}

}
