/*
 * Shows one cinema's name, address, review count and score. initView sets the layout, reads the
 * cinema id from the "id" intent extra and binds click listeners. initData then sends a GET to the
 * cinemaDetail URL with that id appended. A non-empty reply becomes a Message for the Handler from
 * getHandler, which parses the JSON into a map and writes its fields into the views. Errors during
 * parsing or display are caught and printed, and the other buttons only show a toast.
 */
package com.rallavel.nouse;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.activity.BaseFragActivity;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.JsonUtils;
import com.rallavel.dating.utils.LogUtils;
import com.rallavel.dating.utils.StringUtils;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;

import java.util.HashMap;

public class CinemaDetailActivity extends BaseFragActivity implements
		View.OnClickListener {
	/**
	 * The what code that marks a cinema detail reply in the handler.
	 */
	protected static final int CINEMA_DETAIL_DATA_OK = 0;
	private TextView cinema_name;
	private TextView all_comments;
	private Button back;
	private TextView cinema_address;
	private TextView go_there;
	private ImageView Fenxiang;
	private ImageView collection;
	/**
	 * Filled from the "id" extra; if the extra is missing, it is null and the URL ends with the
	 * text null.
	 */
	private String cinemaId;
	private TextView cinema_comment;
	private TextView cinema_score;
	private Handler handler;
	private TextView movie_name;
	private TextView movie_length_category;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because it reads cinemaId and finds the views that the handler
		// later writes into.
		initView();
		initData();
	}

	protected void initData() {
		// Assigned before the request starts, so the callback never sees a null handler.
		handler = getHandler();
		HttpGetHelper helper = new HttpGetHelper();
		helper.setCallback(new HttpCallback() {

			@Override
			public void handleData(String str) {
				// An empty reply is dropped, so no message is sent and the views keep their layout
				// contents.
				if (!StringUtils.isEmpty(str)) {
					LogUtils.i("电影院详情页面获取信息：========  " + str);
					Message msg = Message.obtain();
					msg.obj = str;
					msg.what = CINEMA_DETAIL_DATA_OK;
					// sendMessage queues the message on the looper of the thread that created the
					// handler (the one running onCreate), so setDetail touches the views there.
					handler.sendMessage(msg);
				}
			}
		});
		String url = CommUtils.getContext().getResources()
				.getString(R.string.cinemaDetail) + cinemaId;
		helper.execute(new String[] { url });
	}

	private Handler getHandler() {

		return new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				String jsonstr = (String) msg.obj;
				switch (msg.what) {
				case CINEMA_DETAIL_DATA_OK:
					try {
						HashMap<String, Object> cinemaDetail = JsonUtils
								.fromJson2Map(jsonstr);
						setDetail(cinemaDetail);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}

			// Fields are set in the order location, cinema_name, review_count, score. A missing
			// key throws at its toString, which the catch in handleMessage absorbs, so the fields
			// after it stay unset.
			private void setDetail(HashMap<String, Object> cinemaDetail) {
				cinema_address.setText(StringUtils.setText(cinemaDetail.get("location")
						.toString()));
				cinema_name.setText(StringUtils.setText(cinemaDetail.get("cinema_name")
						.toString()));
				cinema_comment.setText(StringUtils.setText(cinemaDetail.get("review_count")
						.toString()));
				cinema_score.setText(StringUtils.setText(cinemaDetail.get("score").toString()));
			}
		};
	}

	protected void initView() {
		setContentView(R.layout.activity_cinema_detail_new);
		// Read here, so initData depends on initView having run.
		cinemaId = getIntent().getStringExtra("id");
		cinema_name = (TextView) findViewById(R.id.cinema_name);
		go_there = (TextView) findViewById(R.id.go_there);
		go_there.setOnClickListener(this);
		cinema_address = (TextView) findViewById(R.id.cinema_address);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		all_comments = (TextView) findViewById(R.id.all_comments);
		all_comments.setOnClickListener(this);
		cinema_name = (TextView) findViewById(R.id.cinema_name);
		cinema_name = (TextView) findViewById(R.id.cinema_name);
		Fenxiang = (ImageView) findViewById(R.id.Fenxiang);
		Fenxiang.setOnClickListener(this);
		collection = (ImageView) findViewById(R.id.collection);
		collection.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only back has an action; the other bound ids just show a toast.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.all_comments:
			ToastUtils.getInstance().showToast("点击了查看评论");
			break;
		case R.id.go_there:
			ToastUtils.getInstance().showToast("点击了到这里");
			break;
		case R.id.Fenxiang:
			ToastUtils.getInstance().showToast("点击了分享");
			break;
		case R.id.collection:
			ToastUtils.getInstance().showToast("点击了收藏");
			break;
		default:
			break;
		}
	}
}
