/*
 * Shows the latest comments for one cinema. onCreate reads the cinema id from the intent; if it is
 * non-zero, it binds the list and back button and issues one HTTP GET. The callback turns the
 * returned data array into CinemaCommentBean objects, splitting each photo field into file names.
 * It then hands the finished list to updateAdapter, which replaces the adapter contents through
 * mHandler.
 */
package com.rallavel.movie;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.rallavel.bean.CinemaCommentBean;
import com.rallavel.bean.UserInfoBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.framework.json.CJSONObject;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.listview.OnRefreshListener;
import com.rallavel.utils.HttpGetHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CinemaCommentActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener {
	protected static final String TAG = "CinemaCommentActivity";// 这是个debug标签
	private int cinemaID; // 所在电影院ID
	private Button back;

	private ListView mListView;
	private CinemaCommentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_comment);
		cinemaID = getIntent().getIntExtra("cinemaId", 0);
		// An id of 0 means the extra was missing; the screen then stays empty and no request is
		// made.
		if (cinemaID != 0) {
			initView();
			requestLoad();
		}
	}

	private void initView() {
		mAdapter = new CinemaCommentAdapter(new ArrayList<CinemaCommentBean>(),
				CommUtils.getContext());
		mListView = (ListView) this.findViewById(R.id.cinema_lst_1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
		back = (Button) this.findViewById(R.id.bt_back);
		back.setOnClickListener(this);
	}

	private void requestLoad() {
		// For cinema 7 this gives the http_host string followed by api/cinema/7/new_comment/.
		String url = CommUtils.getContext().getResources()
				.getString(R.string.http_host)
				+ "api/cinema/" + cinemaID + "/new_comment/";
		Logdeal.D(TAG, "http_load" + url);
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {

			@Override
			public void handleData(final String response) {
				try {
					CJSONObject json = new CJSONObject(response);
					// Only a successful response is parsed; otherwise the list keeps what it had.
					if (json.isSuc()) {
						Log.e(TAG, "http_load" + response);
						JSONArray arr = json.getJSONArray("data");
						final ArrayList<CinemaCommentBean> tmpList = new ArrayList<CinemaCommentBean>();
						for (int i = 0; i < arr.length(); i++) {
							// The try wraps each item, so a malformed entry is dropped and the
							// rest still load.
							try {
								CinemaCommentBean bean = new CinemaCommentBean();
								bean.setId(arr.getJSONObject(i).optString("id"));
								// The user object comes back as text from optString and is read
								// into UserInfoBean with Gson.
								bean.setUser((UserInfoBean) new Gson().fromJson(arr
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
									List<String> photo_list = new ArrayList<String>();
									String icon = "";

									// Photo names are 32 characters long: one name is 32, two
									// names joined by one separator are 65, and three joined by
									// commas are 98.
									if (photo.length() == 32) {
										icon = photo;
										photo_list.add(icon);
									} else if (photo.length() == 65) {
										// Position 32 holds the separator, which may be # or a
										// comma; the first name is cut off and the remainder is
										// the second.
										if (photo.substring(32, 33).equals("#")) {
											icon = photo.substring(0,
													photo.indexOf("#"));
											photo_list.add(icon);
											photo = photo.replace(icon + "#",
													"");
											photo_list.add(photo);
										} else {
											icon = photo.substring(0,
													photo.indexOf(","));
											photo_list.add(icon);
											photo = photo.replace(icon + ",",
													"");
											photo_list.add(photo);
										}
									} else if (photo.length() == 98) {
										icon = photo.substring(0,
												photo.indexOf(","));
										photo_list.add(icon);
										photo = photo.replace(icon + ",", "");
										String icon_2 = photo.substring(0,
												photo.indexOf(","));
										photo_list.add(icon_2);
										photo = photo
												.replace(icon_2 + ",", "");
										photo_list.add(photo);
									} else {
										icon = photo.substring(0,
												photo.indexOf(","));
										photo_list.add(icon);
									}
									bean.setPhoto(photo_list);
									Log.e("图片数组的内容", i + "------"
											+ photo_list);
								} else {
									// No photos gives an empty list, which makes the adapter hide
									// the photo row.
									List<String> photo_list = new ArrayList<String>();
									bean.setPhoto(photo_list);
								}
								tmpList.add(bean);
							} catch (Exception itemEx) {
								itemEx.printStackTrace();
							}

						}
						// Runs after the loop even if no item parsed, so an empty data array
						// empties the list.
						updateAdapter(tmpList);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		http.execute(url);

	}

	private void updateAdapter(final ArrayList<CinemaCommentBean> list) {
		// The clear, add and notify run together inside one posted Runnable rather than directly
		// in the HTTP callback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Clearing first means each response replaces the list rather than appending to
				// it.
				mAdapter.cleanAdatper();
				mAdapter.addItemList(list);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void OnDownPullRefresh() {

	}

	@Override
	public void OnLoadingMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}

	}

}
