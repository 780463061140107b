/*
 * Shows one movie's details and its latest user comments. onCreate reads the MovieInfoBean passed
 * under "movie_bean", builds an empty MovieCommentAdapter, binds the views from that bean, then
 * requests the comments. onResume repeats the request when MovieCommentsActivity has raised its
 * static IS_UPDATE flag. The request callback parses each comment, including its user and photo
 * ids, and replaces the adapter's contents. Clicks open the comment screen, toggle the description
 * length, open the cinema screen, or close this screen.
 */
package com.rallavel.movie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rallavel.bean.MovieCommentBean;
import com.rallavel.bean.MovieInfoBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MovieDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView img_max;
	private ImageView img_small;
	private TextView tx_time;
	private TextView tx_type;
	private TextView tx_date;
	private Button bt_pl;
	private TextView tx_content;
	private ImageView btn_xiala;
	/**
	 * True while the description is collapsed to two ellipsized lines; it starts false and each
	 * tap on btn_xiala flips it.
	 */
	private boolean flag = false;
	private ListView lst_1;
	private MovieCommentAdapter mAdapter;

	private MovieInfoBean bean;// 当前的电影对象
	protected static final String TAG = "MovieDetailsActivity";
	private TextView tx_pinglun;
	private Button bt_back;
	private Button bt_mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moviedetails);
		// 接收传递过来的参数
		accept();
		// accept must run first and the adapter must exist before initView, because initView reads
		// bean and attaches mAdapter to the list.
		mAdapter = new MovieCommentAdapter(new ArrayList<MovieCommentBean>(),
				this);
		initView();
		// 加载数据
		http_load();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The flag is static and shared with MovieCommentsActivity; reloading and then clearing it
		// makes each raise of the flag trigger exactly one refresh.
		if (MovieCommentsActivity.IS_UPDATE) {

			http_load();
			MovieCommentsActivity.IS_UPDATE = false;
		}

	}

	private void http_load() {

		// The endpoint is the movie_pf_2 string resource followed by the movie id and
		// "/new_comment/", e.g. id 42 gives the resource text then "42/new_comment/".
		String url = CommUtils.getContext().getResources().getString(
				R.string.movie_pf_2)
				+ bean.getId() + "/new_comment/";
		Log.e(TAG, "http_load" + url);
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {

			@Override
			public void handleData(String data) {

				try {
					CJSONObject json = new CJSONObject(data);
					// Only a response that passes isSuc() touches the list; a failed response or a
					// top-level parse error leaves the current comments unchanged.
					if (json.isSuc()) {
						Log.e(TAG, "http_load" + data);
						JSONArray arr = json.getJSONArray("data");

						ArrayList<MovieCommentBean> tmpList = new ArrayList<MovieCommentBean>();
						for (int i = 0; i < arr.length(); i++) {
							// Errors are caught per entry, so a malformed comment is skipped while
							// the others still load.
							try {
								MovieCommentBean bean = new MovieCommentBean();
								// 取得单个对象
								bean.setId(arr.getJSONObject(i).optString("id"));
								bean.setUser(new Gson().fromJson(arr
										.getJSONObject(i).optString("user"),
										UserInfoBean.class));
								bean.setContent(arr.getJSONObject(i).optString(
										"content"));
								bean.setCreated(arr.getJSONObject(i).optString(
										"created"));
								bean.setScore(arr.getJSONObject(i).optString(
										"score"));
								String photo = arr.getJSONObject(i).optString(
										"photo");
								if (!photo.equals("") && photo != null) {
									// 这种情况是传输的图片的id不为图片的json字符串 分为为1张，2张，3张的情况

									List<String> photo_list = new ArrayList<String>();
									// The photo value holds up to three 32-character ids joined by
									// one separator each: 32 characters is one id, 65 is two (32 +
									// 1 + 32) and 98 is three (32 + 1 + 32 + 1 + 32).
									if (photo.length() == 32) {
										photo_list.add(photo);
									} else if (photo.length() == 65) {

										// Two ids may be joined by '#' or ','; position 32 holds
										// the separator, so the first id is cut before it and the
										// second is what remains after removing it.
										if (photo.substring(32, 33).equals("#")) {
											// 图片的|为#

											String icon = photo.substring(0,
													photo.indexOf("#"));
											photo_list.add(icon);
											photo = photo.replace(icon + "#",
													"");

											photo_list.add(photo);
										} else {

											String icon = photo.substring(0,
													photo.indexOf(","));

											photo_list.add(icon);

											photo = photo
													.replace(icon + ",", "");
											photo_list.add(photo);
										}
									} else if (photo.length() == 98) {
										// Three ids are peeled off one at a time: cut before the
										// first comma, strip that id and comma, repeat, and keep
										// the remainder as the third.
										String icon = photo.substring(0,
												photo.indexOf(","));
										photo_list.add(icon);
										photo = photo.replace(icon + ",", "");

										String icon_2 = photo.substring(0,
												photo.indexOf(","));

										photo_list.add(icon_2);

										photo = photo.replace(icon_2 + ",", "");
										photo_list.add(photo);
									} else {
										String icon = photo.substring(0,
												photo.indexOf(","));
										photo_list.add(icon);
									}
									bean.setPhoto(photo_list);
									Log.e("图片数组的内容", "" + i + "------"
											+ photo_list);
								} else {
									// An empty photo value still gets an empty list, so the
									// adapter receives a list rather than none.
									List<String> photo_list = new ArrayList<String>();
									bean.setPhoto(photo_list);
								}
								tmpList.add(bean);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The contents are replaced rather than appended, so repeated loads from
						// onResume do not duplicate comments.
						mAdapter.cleanAdatper();
						mAdapter.addItemList(tmpList);
						mAdapter.notifyDataSetChanged();
						// The header shows the adapter's count, e.g. 5 parsed comments give
						// 网友评论(5).
						String format = "网友评论(%s)";
						tx_pinglun.setText(String.format(format, ""
								+ mAdapter.getCount()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		http.execute(url);
	}

	private void initView() {
		img_max = (ImageView) findViewById(R.id.movie_Img_max);
		img_small = (ImageView) findViewById(R.id.movie_Img_small);
		tx_time = (TextView) findViewById(R.id.movie_time);
		tx_type = (TextView) findViewById(R.id.movie_type);
		tx_date = (TextView) findViewById(R.id.movie_date);
		bt_pl = (Button) findViewById(R.id.movie_btn_pinglun);
		tx_content = (TextView) findViewById(R.id.movie_content);

		btn_xiala = (ImageView) findViewById(R.id.movie_lakai);
		tx_pinglun = (TextView) findViewById(R.id.movie_wy_pl);

		bt_back = (Button) findViewById(R.id.btnBackNewsList);
		bt_back.setText(bean.getTitle());
		bt_back.setOnClickListener(this);

		lst_1 = (ListView) findViewById(R.id.movie_lst_2);
		lst_1.setAdapter(mAdapter);
		bt_mp = (Button) findViewById(R.id.movie_maipiao);
		// Ticket buying is offered only when type_num is 1, matching the buy case in
		// MoviesAdapter.
		if ((bean.getType_num() != 1)) {
			bt_mp.setVisibility(View.GONE);
		}

		bt_pl.setOnClickListener(this);
		btn_xiala.setOnClickListener(this);
		bt_mp.setOnClickListener(this);
		initData();
	}

	private void initData() {
		Bitmap_Util.setBitmap(CommUtils.getContext(), img_small,
				bean.getPoster());
		tx_time.setText(bean.getLength());
		tx_type.setText(bean.getType());
		tx_date.setText(bean.getRelease_date());
		tx_content.setText(bean.getDescription());

	}

	/**
	 * 接收传递过来的参数
	 */
	private void accept() {
		Bundle b = getIntent().getExtras();
		bean = (MovieInfoBean) b.getSerializable("movie_bean");

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.movie_btn_pinglun:

			it = new Intent(CommUtils.getContext(), MovieCommentsActivity.class);
			int movie_id = bean.getId();
			it.putExtra("movie_id", movie_id);
			startActivity(it);

			break;
		case R.id.movie_lakai:
			// Collapsed: clear the ellipsis and turn single-line mode off so the whole text shows.
			// Expanded: end-ellipsize at two lines.
			if (flag) {
				flag = false;
				tx_content.setEllipsize(null);
				tx_content.setSingleLine(flag);

			} else {
				flag = true;
				tx_content.setEllipsize(TextUtils.TruncateAt.END);
				tx_content.setLines(2);

			}

			break;
		case R.id.btnBackNewsList:
			finish();

			break;

		case R.id.movie_maipiao:
			Intent intent = new Intent(CommUtils.getContext(),
					MovieCinemaActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
