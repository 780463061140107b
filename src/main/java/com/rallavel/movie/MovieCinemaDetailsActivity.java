/*
 * Shows one cinema's films and showtimes. The cinema comes from the launching intent, and a
 * request to the cinema's movie endpoint fills a list of films plus a map of showtime lists keyed
 * by the MD5 of date text followed by film title. The film posters feed a Gallery. Selecting a
 * poster or one of three date radio buttons rebuilds that same key from the current film index and
 * day index, which picks the list given to the schedule adapter. onCreate must run initIntentData,
 * initView and loadServerData in that order, because each later step reads the bean, collections
 * and adapter that an earlier one created.
 */
package com.rallavel.movie;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallavel.bean.CinemaInfoBean;
import com.rallavel.bean.MovieScheduleBean;
import com.rallavel.bean.MovieShowinfoBean;
import com.rallavel.bean.SingleMovieBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.ScrwLoadMoreListView;
import com.rallavel.utils.HttpGetHelper;
import com.rallavel.utils.StrEncoder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 影院电影界面
 */

public class MovieCinemaDetailsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	
	protected static final String TAG="MovieCinemaDetailsActivity";
	/**
	 * Cinema deserialized from the "cinema_movie" extra; its id goes into both request URLs and
	 * both comment intents.
	 */
	private CinemaInfoBean bean;
	private TextView mCinemaName,mCinemaAddress,mMovieName,mMovieType;
	private RadioButton mToday,mTomorrow,mLaterDay;
	private ScrwLoadMoreListView mMoveDate;
	/**
	 * Index of the checked date button: 0, 1 or 2 selects that entry of the current film's
	 * schedule days.
	 */
	private int mCurrentDay = 0;
	private TextView mAllComment;
	private ArrayList<MovieShowinfoBean> list_7= new ArrayList<MovieShowinfoBean>();
	private ImageView mAddComment;
	/**
	 * Date strings of the film currently selected in the gallery.
	 */
	private ArrayList<String> mScheduleTime;
	/**
	 * Films parsed from the server in response order; gallery positions index straight into this
	 * list.
	 */
	private ArrayList<SingleMovieBean> mAllSingleMoiveBean;
	private Gallery mGallery;
	private MovieGalleryAdapter mGalleryAdapter;
	/**
	 * Image value of each film in the same order as mAllSingleMoiveBean, used as the gallery data.
	 */
	private ArrayList<String> mAllSingleImg;
	private ArrayList<String> imglist;
	/**
	 * Gallery position of the selected film; set to 0 when films load.
	 */
	private int mCurrentPos;
	private RadioGroup mRadioGroup;
	/**
	 * Showtime lists keyed by StrEncoder.Md5(date + title); written by loadServerData and read by
	 * every selection handler, so the key must be built the same way in each place.
	 */
	private HashMap<String, ArrayList<MovieScheduleBean>> mHashMapSchedule;
	private ProgressDialog dialog;
	private MovieScheduleAdapter mMovieScheduleAdapter;
	private ScrollView mScrollView;
	/**
	 * Written only by http_load, which stores a single-entry list under the current movie value.
	 */
	private HashMap<Integer, ArrayList<ArrayList<MovieScheduleBean>>> scheduleByMovie;//电影-排期类别-排期
	private ArrayList<ArrayList<MovieScheduleBean>> lst_movie;
	/**
	 * Buffer reused by http_load; cleared on each code-1000 response before new entries are added.
	 */
	private ArrayList<MovieScheduleBean> pq_list;
	/**
	 * Key for http_load's result in scheduleByMovie; nothing in this class assigns it after
	 * declaration, so it stays 0.
	 */
	private int movie=0;
	/**
	 * Label put on all three date buttons before a newly selected film's dates are filled in.
	 */
	private String NODATE = "暂无排期";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail_new);
		// Shown before any request starts; the loadServerData callback dismisses it.
		dialog = new ProgressDialog(MovieCinemaDetailsActivity.this);
		dialog.setMessage("正在加载数据...");
		dialog.show();
		// The bean must be read before initView, because initView writes the cinema name and
		// address from it.
		initIntentData();
		initView();
		loadServerData();
	}
	/**
	 * 排期
	 */
		private  void http_load(int num,int cid,String dt){
			// The query sends the cid argument as mid, the cinema's id as cid, and dt as the date.
			String url  = CommUtils.getContext().getResources().getString(R.string.New_cinema_movie)+"?mid="+cid+"&cid="+bean.getId()+"&dt="+dt;
			HttpGetHelper http = new HttpGetHelper();
			http.setCallback(new HttpCallback() {
				
				@Override
				public void handleData(String jsonData) {
					try {
						JSONObject obj = new JSONObject(jsonData);
						JSONArray arr;
						// Only code 1000 replaces the list; any other code leaves the adapter
						// showing what it had.
						if(obj.getInt("code") == 1000){
							pq_list.clear();
							arr = obj.getJSONArray("data");
							ArrayList<ArrayList<MovieScheduleBean>> lst_new = new  ArrayList<ArrayList<MovieScheduleBean>>();
							HashMap<Integer, ArrayList<ArrayList<MovieScheduleBean>>> map = scheduleByMovie;
							for(int i=0;i<arr.length();i++){
								// getString throws when a field is missing. The catch wraps one
								// data element, so entries already parsed from that element stay
								// in pq_list and the next element is still read.
								try {
									JSONArray s = arr.getJSONObject(i).getJSONArray("s");
									for(int j=0;j < s.length() ; j++){
										MovieScheduleBean bean = new MovieScheduleBean();
										bean.setStartAt(s.getJSONObject(j).getString("startAt"));
										bean.setEndAt(s.getJSONObject(j).getString("endAt"));
										bean.setLanguage(s.getJSONObject(j).getString("language"));
										bean.setVersionDesc(s.getJSONObject(j).getString("versionDesc"));
										bean.setHall(s.getJSONObject(j).getString("hall"));
										bean.setTicketurl(s.getJSONObject(j).getString("ticketurl"));
										bean.setPrice(s.getJSONObject(j).getString("price"));
										pq_list.add(bean);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							// Showtimes from every element end up in one list, stored as the only
							// entry under the movie key.
							lst_new.add(pq_list);
							map.put(movie, lst_new);
							ArrayList<ArrayList<MovieScheduleBean>> lst = scheduleByMovie.get(movie);
							// pq_list is passed directly, without the copy that setScheduleAdapter
							// makes.
							mMovieScheduleAdapter.setList(pq_list);;
							mMovieScheduleAdapter.notifyDataSetChanged();
						}
							// Dismissal runs for any code value, but is skipped when building the
							// top-level JSONObject or reading "code" throws.
							if (dialog != null && dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
			
			http.execute(new String[] { url });
		}
	
	/**
	 * Labels up to three date buttons from the first film in the cinema bean's own list. For
	 * example, with 5 dates the default branch labels dates 0 to 2, and with 1 date only mToday
	 * changes while the other two keep their text.
	 */
	public  void initRGB() {
		int size =bean.getMlist().get(0).getShowDates().size();
			if(size>0){
				switch (size) {
				case 1:
					mToday.setText(bean.getMlist().get(0).getShowDates().get(0));
					break;
				case 2:
					mToday.setText(bean.getMlist().get(0).getShowDates().get(0));
					mTomorrow.setText(bean.getMlist().get(0).getShowDates().get(1));
					break;
				case 3:
					mToday.setText(bean.getMlist().get(0).getShowDates().get(0));
					mTomorrow.setText(bean.getMlist().get(0).getShowDates().get(1));
					mLaterDay.setText(bean.getMlist().get(0).getShowDates().get(2));
					break;

				default:
					mToday.setText(bean.getMlist().get(0).getShowDates().get(0));
					mTomorrow.setText(bean.getMlist().get(0).getShowDates().get(1));
					mLaterDay.setText(bean.getMlist().get(0).getShowDates().get(2));
					break;
				}
			}
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MovieCinemaDetailsActivity.this
				.finish();
				
			}
		});
		// Created before loadServerData runs, because its callback and http_load write into these
		// collections.
		scheduleByMovie = new HashMap<Integer, ArrayList<ArrayList<MovieScheduleBean>>>();
		lst_movie = new ArrayList<ArrayList<MovieScheduleBean>>();
		pq_list = new ArrayList<MovieScheduleBean>();
		mMoveDate = (ScrwLoadMoreListView) findViewById(R.id.cinema_movie_lst);
		mMoveDate.setMAX_More(true);
		
		mScrollView = (ScrollView) findViewById(R.id.movie_scrollview);
		mRadioGroup = (RadioGroup) findViewById(R.id.cinema_rgb_1);
		mRadioGroup.setOnCheckedChangeListener(this);
		mCinemaName = (TextView) findViewById(R.id.cinema_name);
		mCinemaName.setText(bean.getName());
		mCinemaAddress = (TextView) findViewById(R.id.cinema_address);
		mCinemaAddress.setText(bean.getAddress());
		mMovieName = (TextView) findViewById(R.id.movie_name );
		mMovieType= (TextView) findViewById(R.id.movie_length_category);
		mToday = (RadioButton) findViewById(R.id.rd_today);
		mTomorrow = (RadioButton) findViewById(R.id.rd_tomorrow);
		mLaterDay = (RadioButton) findViewById(R.id.rd_2days_later);

		mGallery = (Gallery) findViewById(R.id.movieGallery);
		// mGalleryAdapter is still null here; initmovie attaches a real adapter once films are
		// parsed.
		mGallery.setAdapter(mGalleryAdapter);
		mGallery.setOnItemSelectedListener(this);
		mAllComment = (TextView) findViewById(R.id.all_comments);
		mAllComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCinemaCommentActivity();
				
			}
		});
		// Opens MovieCommentsActivity with the cinema id under "cinema_id".
		mAddComment = (ImageView) findViewById(R.id.Fenxiang);
		mAddComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CommUtils.getContext(),
						MovieCommentsActivity.class);
				int id = bean.getId();
				it.putExtra("cinema_id", id);
				startActivity(it);
				
			}
		});
			mScheduleTime = new ArrayList<String>();// 排期信息
			mAllSingleMoiveBean = new ArrayList<SingleMovieBean>();
			mHashMapSchedule = new HashMap<String, ArrayList<MovieScheduleBean>>();
			// Starts empty; the same adapter also serves as the list's item click listener.
			mMovieScheduleAdapter = new MovieScheduleAdapter(new ArrayList<MovieScheduleBean>(), CommUtils.getContext());
			mMoveDate.setOnItemClickListener(mMovieScheduleAdapter);
			mMoveDate.setAdapter(mMovieScheduleAdapter);
		
	}

	/**
	 * Passes the cinema id as "cinemaId" and starts the comment screen with
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	protected void startCinemaCommentActivity() {
		Intent intent=new Intent(this, CinemaCommentActivity.class);
		intent.putExtra("cinemaId", bean.getId());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void initIntentData() {
		Bundle bundle = getIntent().getExtras();
		bean = (CinemaInfoBean) bundle.getSerializable("cinema_movie");
		mAllSingleImg = new ArrayList<String>();

	}

	/**
	 * Runs after parsing. It collects gallery images, labels the date buttons from the first film,
	 * attaches the gallery adapter and shows that film's first-day showtimes; with no films it
	 * only shows a toast.
	 */
	public void initmovie() {
		if (mAllSingleMoiveBean.size() > 0) {
			for (int i = 0; i < mAllSingleMoiveBean.size(); i++) {
				String img = mAllSingleMoiveBean.get(i).getImg();
				mAllSingleImg.add(img);
			}
			
			// Same up-to-three labelling as initRGB, but using the first parsed film's dates.
			int size = mAllSingleMoiveBean.get(0).getScheduleDay().size();
				if(size>0){
					switch (size) {
					case 1:
						mToday.setText(mAllSingleMoiveBean.get(0).getScheduleDay().get(0));
						break;
					case 2:
						mToday.setText(mAllSingleMoiveBean.get(0).getScheduleDay().get(0));
						mTomorrow.setText(mAllSingleMoiveBean.get(0).getScheduleDay().get(1));
						break;
					case 3:
						mToday.setText(mAllSingleMoiveBean.get(0).getScheduleDay().get(0));
						mTomorrow.setText(mAllSingleMoiveBean.get(0).getScheduleDay().get(1));
						mLaterDay.setText(mAllSingleMoiveBean.get(0).getScheduleDay().get(2));
						break;
					default:
						mToday.setText(mAllSingleMoiveBean.get(0).getScheduleDay().get(0));
						mTomorrow.setText(mAllSingleMoiveBean.get(0).getScheduleDay().get(1));
						mLaterDay.setText(mAllSingleMoiveBean.get(0).getScheduleDay().get(2));
						break;
					}
				}
		
			mGalleryAdapter = new MovieGalleryAdapter(mAllSingleImg, CommUtils.getContext());
			mGallery.setAdapter(mGalleryAdapter);
			mGallery.setOnItemSelectedListener(this);
			mCurrentPos = 0;
			mCurrentDay = 0;
			// Checking rd_today fires onCheckedChanged only if another button was checked; the
			// lookup below shows day 0 in either case.
			mRadioGroup.check(R.id.rd_today);
			SingleMovieBean singleMovieBean = mAllSingleMoiveBean.get(0);
			// The key is built exactly as in loadServerData: date text, then title, then hashed.
			String daykey = mAllSingleMoiveBean.get(0).getScheduleDay().get(0);
			String md5 = StrEncoder.Md5(daykey + singleMovieBean.getTitle());
			Logdeal.D(TAG, " initmovie " + daykey + " "+ singleMovieBean.getTitle() + " " + md5);
			ArrayList<MovieScheduleBean> arrayList = mHashMapSchedule.get(md5);
			setScheduleAdapter( arrayList);
			

		} else {
			ToastUtils.getInstance().showToast("暂时没有排期电影");
		}
	}

	private void loadServerData() {
		// The URL is the resource string with the cinema id appended.
		String url = CommUtils.getContext().getResources().getString(R.string.http_cinema_movie) + bean.getId();
		Logdeal.D(TAG, " loadServerData " + url );
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			
			@Override
			public void handleData(String jsonData) {
				try {
					// Dismissal is posted through mHandler before parsing starts, so it happens
					// even when the response is not a success or fails to parse.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								try {
									dialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					CJSONObject obj = new CJSONObject(jsonData);
					// Nothing is parsed or shown unless isSuc reports success.
					if (obj.isSuc()) {
						JSONObject data = obj.optJSONObject("data");
						JSONArray arr = data.optJSONArray("showinfo");

						for (int i = 0; i < arr.length(); i++) {
							SingleMovieBean singelMovie = new SingleMovieBean();
							JSONObject singelJson = arr.optJSONObject(i);
							singelMovie.setImg(singelJson.optString("img"));
							singelMovie.setLength(singelJson.optString("length"));
							singelMovie.setTitle(singelJson.optString("title"));
							singelMovie.setType(singelJson.optString("type"));

							// 排期信息
							ArrayList<String> scheduleDay = new ArrayList<String>();
							// Each showDates entry supplies a date and its showtimes. Dates join
							// scheduleDay in response order, so date button n maps to entry n.
							JSONArray scheduleJson = singelJson.optJSONArray("showDates");
							for (int j = 0; j < scheduleJson.length(); j++) {
								String daykey = scheduleJson.getJSONObject(j).optString("dt");
								scheduleDay.add(daykey);
								ArrayList<MovieScheduleBean> scheduleList = new ArrayList<MovieScheduleBean>();
								JSONArray daySchedule = scheduleJson.getJSONObject(j).optJSONArray("s");
								for (int k = 0; k < daySchedule.length(); k++) {
									MovieScheduleBean bean = new MovieScheduleBean();
									JSONObject msJson = daySchedule.getJSONObject(k);
									bean.setStartAt(msJson.optString("startAt"));
									bean.setLanguage(msJson.optString("language"));
									bean.setPrice(msJson.optString("price"));
									bean.setEndAt(msJson.optString("endAt"));
									bean.setVersionDesc(msJson.optString("versionDesc"));
									bean.setTicketurl(msJson.optString("ticketurl"));
									bean.setHall(msJson.optString("hall"));
									scheduleList.add(bean);
								}
								// 以日期+片名的MD5作为排期的键
								String key = daykey + singelMovie.getTitle();
								String keymd5 = StrEncoder.Md5(key);
								Logdeal.D(TAG, " loadServerData md5 "+ " " + key + " " + keymd5);
								mHashMapSchedule.put(keymd5, scheduleList);
							}
							singelMovie.setScheduleDay(scheduleDay);
							
							mAllSingleMoiveBean.add(singelMovie);
						}
						// Runs once, after every film has been added, and not at all for an
						// unsuccessful response.
						initmovie();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		http.execute(new String[] { url });
	}

	/**
	 * 填充排期列表内容
	 * 
	 * @param arrayList
	 */
	private void setScheduleAdapter( ArrayList<MovieScheduleBean> arrayList) {
		// Copies the entries into a fresh list, so the adapter is never handed the same list
		// object stored in mHashMapSchedule.
		Logdeal.D(TAG, " setScheduleAdapter "  + arrayList.size());
		ArrayList<MovieScheduleBean> temp = new ArrayList<MovieScheduleBean>();
		for (MovieScheduleBean s : arrayList) {
			temp.add(s);
		}
		mMovieScheduleAdapter.cleanAdatper();
		mMovieScheduleAdapter.setList(temp);
		mMovieScheduleAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Gallery selection makes this the current film, shows its title and "length-type" text,
		// resets to day 0, and blanks all three date labels with NODATE before filling them.
		Logdeal.D(TAG, " onItemSelected " + position);
		mMovieName.setText(mAllSingleMoiveBean.get(position).getTitle());
		mMovieType.setText(mAllSingleMoiveBean.get(position).getLength() + "-"
				+ mAllSingleMoiveBean.get(position).getType());
		mScheduleTime = mAllSingleMoiveBean.get(position).getScheduleDay();
		mCurrentPos = position;
		mCurrentDay = 0;
		mToday.setText(NODATE);
		mTomorrow.setText(NODATE);
		mLaterDay.setText(NODATE);
		// mCurrentPos is set before this call, so an onCheckedChanged it triggers already looks up
		// the new film.
		mRadioGroup.check(R.id.rd_today);
		
		Logdeal.D(TAG, " mScheduleTime " + mScheduleTime.size() + " "
				+ mScheduleTime);
		// A film with no dates keeps all three NODATE labels and gets no new list here. A film
		// with two dates labels today and tomorrow, and the third button stays NODATE.
		if (mScheduleTime.size() > 0) {
			switch (mScheduleTime.size()) {
			case 1:
				mToday.setText(mAllSingleMoiveBean.get(position)
						.getScheduleDay().get(0));
				break;
			case 2:
				mToday.setText(mAllSingleMoiveBean.get(position)
						.getScheduleDay().get(0));
				mTomorrow.setText(mAllSingleMoiveBean.get(position)
						.getScheduleDay().get(1));
				break;
			case 3:
				mToday.setText(mAllSingleMoiveBean.get(position)
						.getScheduleDay().get(0));
				mTomorrow.setText(mAllSingleMoiveBean.get(position)
						.getScheduleDay().get(1));
				mLaterDay.setText(mAllSingleMoiveBean.get(position)
						.getScheduleDay().get(2));
				break;
			default:
				mToday.setText(mAllSingleMoiveBean.get(position)
						.getScheduleDay().get(0));
				mTomorrow.setText(mAllSingleMoiveBean.get(position)
						.getScheduleDay().get(1));
				mLaterDay.setText(mAllSingleMoiveBean.get(position)
						.getScheduleDay().get(2));
				break;
			}
			SingleMovieBean singleMovieBean = mAllSingleMoiveBean.get(position);
			// Always shows day 0, matching the rd_today check above.
			String daykey = mAllSingleMoiveBean.get(position).getScheduleDay().get(0);
			String md5 = StrEncoder.Md5(daykey +singleMovieBean.getTitle());
			Logdeal.D(TAG, " onItemSelected ## " + daykey + " "+ singleMovieBean.getTitle() + " md5 " + md5);
			ArrayList<MovieScheduleBean> arrayList = mHashMapSchedule.get(md5);
			setScheduleAdapter( arrayList);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// While a finger moves, the scroll view is told not to intercept, so the touched view
		// keeps the drag. Release or cancel gives interception back. Returning false leaves normal
		// handling of the event to the view.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollView.requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mScrollView.requestDisallowInterceptTouchEvent(false);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The list is cleared first, so a button with no matching date leaves it empty.
		mMovieScheduleAdapter.cleanAdatper();
		mMovieScheduleAdapter.notifyDataSetChanged();
		// Maps the three buttons to day indexes 0, 1 and 2; any other id keeps the previous index.
		switch (checkedId) {
		case R.id.rd_today:
			mCurrentDay = 0;
			break;
		case R.id.rd_tomorrow:
			mCurrentDay = 1;
			break;
		case R.id.rd_2days_later:
			mCurrentDay = 2;
			break;
		default:
			break;
		}

			// mCurrentPos must lie inside the film list and mCurrentDay inside the film's dates.
			// Example: a film with dates [d0, d1] and the third button checked gives mCurrentDay
			// 2; 2 < 2 fails, so the list stays empty.
			if (mAllSingleMoiveBean != null && mCurrentPos < mAllSingleMoiveBean.size()) {
				SingleMovieBean singleMovieBean = mAllSingleMoiveBean.get(mCurrentPos);
				ArrayList<String> scheduleDay = mAllSingleMoiveBean.get(mCurrentPos).getScheduleDay();
				if (mCurrentDay < 0) {
					mCurrentDay = 0;
				}
				if (mCurrentDay < scheduleDay.size()) {
					String daykey = mAllSingleMoiveBean.get(mCurrentPos).getScheduleDay().get(mCurrentDay);
					String md5 = StrEncoder.Md5(daykey  +singleMovieBean.getTitle());
					Logdeal.D(TAG, " onItemSelected ## " + daykey + " "+ singleMovieBean.getTitle() + " md5 " + md5);
					ArrayList<MovieScheduleBean> arrayList = mHashMapSchedule.get(md5);
					setScheduleAdapter( arrayList);
				}
			}
	}

}
