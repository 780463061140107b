/*
 * Shows one movie's details and its reviews, fetched from the server with the movie id passed in
 * the launching intent. Two HTTP requests start during creation, one for the details and one for
 * the reviews. Each request's callback wraps the raw response in a Message and hands it to the
 * shared handler, which switches on the message code. The handler then either fills the text views
 * and poster, or replaces the rows behind the review list adapter. A share icon opens a
 * full-screen popup that its own close icon dismisses.
 */
package com.rallavel.nouse;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.JsonUtils;
import com.rallavel.dating.utils.LogUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoviesDetailActivity extends Activity implements View.OnClickListener {

	private TextView MovieTitle;
	private TextView length;
	private ImageView moviepic;
	private TextView plot;
	private TextView MovieType;
	private TextView MovieRelease;
	private TextView Movieranking;
	private TextView Movienumber;
	private LinearLayout layoutAssessList;
	private ListView listViewAssess;
	private Button btnBackMoviesDetail;
	private Button btnpinglun;
	private ImageLoader loader = ImageLoader.getInstance();
	private int user_id;
	private String movieId;
	ArrayList<HashMap<String, Object>> listAssess;
	private AssessAdapter AssessAdapter;
	/**
	 * Message codes the shared handler switches on: movie details arrived, or the review list
	 * arrived.
	 */
	protected static final int MOVIESDETAIL_DATA_OK = 0;
	protected static final int DETAIL_DATA_OK = 1;
	private Handler handler;
	private boolean isLastPage;
	private ImageView fenxiang;
	private TextView commentnumber;
	private int score;
	private TextView MoviesScore;
	private String comment = "";
	private TextView usercomment;
	private PopupWindow popupWindow;
	private int page;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movies_detail);

		Intent intent = getIntent();
		// The id is concatenated into both request URLs; a missing extra gives null, which string
		// concatenation turns into the text "null".
		movieId = intent.getStringExtra("id");
		// The order matters: initView binds the views and assigns the handler that the review
		// callback uses. initPopupWindow must build the popup before the share icon can show it.
		initView();
		initPopupWindow();
		initData();
	}

	@SuppressLint("NewApi")
	private void initData() {
		// getHandler builds a new Handler on every call, so this replaces the one made in
		// initView. Both callbacks read the field when they fire and both handlers treat both
		// codes alike, so either instance works.
		handler = getHandler();
		HttpGetHelper helper = new HttpGetHelper();
		helper.setCallback(new HttpCallback() {
			public void handleData(String data) {
				Message msg = Message.obtain();
				msg.what = MOVIESDETAIL_DATA_OK;
				msg.obj = data;
				// dispatchMessage runs handleMessage right away on the calling thread instead of
				// queuing the message.
				handler.dispatchMessage(msg);
			}
		});
		String url = getResources().getString(R.string.http_server)
				+ "Movie/?movie_id=" + movieId;
		String params = "";
		helper.execute(url, params);

	}

	private void initView() {
		MovieTitle = (TextView) findViewById(R.id.btnBackMoviesDetail);
		length = (TextView) findViewById(R.id.length);
		moviepic = (ImageView) findViewById(R.id.moviepic);
		MovieType = (TextView) findViewById(R.id.MovieType);
		MovieRelease = (TextView) findViewById(R.id.MovieRelease);
		Movieranking = (TextView) findViewById(R.id.Movieranking);
		Movienumber = (TextView) findViewById(R.id.Movienumber);
		MoviesScore = (TextView) findViewById(R.id.moviescore);
		plot = (TextView) findViewById(R.id.plot);
		usercomment = (TextView) findViewById(R.id.usercomment);
		commentnumber = (TextView) findViewById(R.id.commentnumber);

		layoutAssessList = (LinearLayout) findViewById(R.id.layoutAssessList);
		listViewAssess = (ListView) findViewById(R.id.listViewAssess);
		// The same list object backs the adapter for the activity's lifetime; the handler refills
		// it in place so the adapter sees new rows.
		listAssess = new ArrayList<HashMap<String, Object>>();
		AssessAdapter = new AssessAdapter(CommUtils.getContext(),
				listViewAssess, listAssess);
		listViewAssess.setAdapter(AssessAdapter);

		btnBackMoviesDetail = (Button) findViewById(R.id.btnBackMoviesDetail);
		btnBackMoviesDetail.setOnClickListener(this);
		btnpinglun = (Button) findViewById(R.id.btnpinglun);
		btnpinglun.setOnClickListener(this);

		fenxiang = (ImageView) findViewById(R.id.fenxiang);
		fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works only because initPopupWindow runs in onCreate before any click can reach
				// this listener.
				popupWindow.showAtLocation(fenxiang, Gravity.BOTTOM, 0, 0);

			}
		});
		handler = getHandler();
		HttpGetHelper helper = new HttpGetHelper();
		helper.setCallback(new HttpCallback() {
			public void handleData(String data) {
				// An empty response is dropped, so the list keeps whatever rows it already showed.
				if (!StringUtils.isEmpty(data)) {
					LogUtils.i(data);
					Message msg = Message.obtain();
					msg.what = DETAIL_DATA_OK;
					msg.obj = data;
					handler.dispatchMessage(msg);
				}
			}
		});
		String url = getResources().getString(R.string.http_server)
				+ "MovieReview/?movie_id=" + movieId;
		String params = "";
		helper.execute(url, params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBackMoviesDetail:
			finish();
			break;
		case R.id.btnpinglun:
			// Opens the comment screen without passing the movie id or any other extra.
			Intent intent = new Intent(this, PingActivity.class);
			startActivity(intent);
		}

	}

	private void initPopupWindow() {
		View contentView = getLayoutInflater().inflate(
				R.layout.activity_pop_dialog, null);

		ImageView chacha = (ImageView) contentView.findViewById(R.id.chacha);
		Drawable dra = getResources().getDrawable(R.drawable.chacha);
		dra.setBounds(20, 20, 20, 20);
		chacha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses only a popup that is showing.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		});

		// The popup fills the whole screen and takes focus, so the close icon is the way out that
		// this code provides.
		popupWindow = new PopupWindow(contentView,
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}


	private void displayMoviesDetail(String jsonStr) {
		try {
			// Keys are read in order. The first missing key throws, and every view after it keeps
			// its previous text.
			JSONObject json = new JSONObject(jsonStr);
			MovieTitle.setText(json.getString("id"));
			length.setText(json.getString("length"));
			plot.setText(json.getString("description"));
			Movieranking.setText(json.getString("status"));
			MovieType.setText(json.getString("movie_type"));
			MovieRelease.setText(json.getString("release_date"));

			// The poster URL is the getFile resource string followed by the poster_md5 value, for
			// example base + "ab12".
			String imgUrl = CommUtils.getContext().getResources()
					.getString(R.string.getFile)
					+ json.get("poster_md5").toString();
			loader.displayImage(imgUrl, moviepic);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MOVIESDETAIL_DATA_OK:
					try {
						String jsonStr = (String) msg.obj;
						// The outer response wraps the details under "data", and that inner JSON
						// string is what gets displayed.
						jsonStr = new JSONObject(jsonStr).getString("data")
								.toString();
						displayMoviesDetail(jsonStr);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case DETAIL_DATA_OK:
					try {
						String jsons = (String) msg.obj;
						// A missing "err" key throws here, so neither the last-page flag nor the
						// list is updated for that response.
						String code = new JSONObject(jsons).getString("err");
						if ("1000".equals(code)) {
							isLastPage = true;
						}

						ArrayList<HashMap<String, Object>> commentList = JsonUtils
								.fromJson2List(jsons);
						// Each response replaces all rows rather than appending a page.
						listAssess.clear();
						listAssess.addAll(commentList);
						AssessAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	}

}
