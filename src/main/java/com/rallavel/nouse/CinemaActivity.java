/*
 * Shows nearby cinemas in a list, with an advertisement banner above it. onCreate binds the views
 * and an adapter over listCinemas. initData then posts the app's latitude, longitude and page as
 * JSON to the cinemaList URL through HttpHelper. The callback wraps the reply in a Message for the
 * Handler from getHandler. That handler replaces the list contents with data.cinemas, builds a
 * banner from data.cinema_ad into vPager, and refreshes the adapter.
 */
package com.rallavel.nouse;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.JsonUtils;
import com.rallavel.dating.utils.LogUtils;
import com.rallavel.dating.view.Advertisements;
import com.rallavel.framework.application.App;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 附近的电影院清单
 * 
 */
public class CinemaActivity extends Activity implements View.OnClickListener {

	private ListView lv_cinemas;
	/**
	 * The what code that marks a cinema-list reply in the handler.
	 */
	protected static final int CINEMA_DATA_OK = 0;
	private Handler handler;
	/**
	 * The adapter holds this same instance, so the handler must change it in place rather than
	 * replace it.
	 */
	private ArrayList<HashMap<String, Object>> listCinemas;
	private CinemaAdapter cinemaAdapter;
	/**
	 * Set to true when a reply carries err 1000.
	 */
	private boolean isLastPage;
	private LinearLayout vPager;
	private int currentPage;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_new);
		inflater = LayoutInflater.from(this);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.bt_back).setOnClickListener(this);
		findViewById(R.id.btnSelectCity).setOnClickListener(this);

		lv_cinemas = (ListView) findViewById(R.id.lv_cinemas);

		// Created before the adapter so that both share one list.
		listCinemas = new ArrayList<HashMap<String, Object>>();
		cinemaAdapter = new CinemaAdapter(CommUtils.getContext(), lv_cinemas,
				listCinemas);

		lv_cinemas.setAdapter(cinemaAdapter);
		vPager = (LinearLayout) findViewById(R.id.vPager);
	}

	private void initData() {
		// Assigned before the request starts, so the callback never sees a null handler.
		handler = getHandler();
		HttpHelper helper = new HttpHelper();
		helper.setCallback(new HttpCallback() {

			@Override
			public void handleData(String object) {
				LogUtils.i("CinemaActivity  获取到附近影院清单 " + object);
				Message msg = Message.obtain();
				msg.what = CINEMA_DATA_OK;
				msg.obj = object;
				// dispatchMessage calls handleMessage directly on whatever thread runs handleData,
				// rather than queuing the message as sendMessage would.
				handler.dispatchMessage(msg);

			}
		});
		// Builds a body like {"lat":…,"lng":…,"page":0}. currentPage starts at 0 as an unset int
		// field.
		JSONStringer jsonStringer = new JSONStringer();
		try {
			jsonStringer.object().key("lat")
					.value(App.getInstance().getLat()).key("lng")
					.value(App.getInstance().getLng()).key("page")
					.value(currentPage);
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = CommUtils.getContext().getResources()
				.getString(R.string.cinemaList);
		helper.execute(new String[] { url, jsonStringer.toString() });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	public void text() {

	}

	public Handler getHandler() {
		return new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				String jsonstr = (String) msg.obj;
				switch (msg.what) {
				case CINEMA_DATA_OK:
					try {
						JSONObject jsonObject = new JSONObject(jsonstr);
						// getString throws when err is missing; the catch below then skips the
						// list and banner updates.
						String err = jsonObject.getString("err");
						if ("1000".equals(err)) {
							isLastPage = true;
						}
						// Clearing first makes each reply replace the list rather than append to
						// it. If parsing fails after this point, the list stays empty, and the
						// refresh below shows no rows.
						listCinemas.clear();
						// Both data.cinemas and data.cinema_ad must be lists of maps, or the casts
						// below throw and are caught.
						Object cinemaList = ((HashMap<String, Object>) JsonUtils
								.fromJson(jsonstr).get("data")).get("cinemas");
						Object cinemaAdv = ((HashMap<String, Object>) JsonUtils
								.fromJson(jsonstr).get("data"))
								.get("cinema_ad");

						listCinemas.addAll((ArrayList<HashMap<String, Object>>) cinemaList);

						JSONArray advs = null;
						advs = JsonUtils
								.getJSONArray((ArrayList<HashMap<String, Object>>) cinemaAdv);
						Advertisements advBar = new Advertisements(
								CommUtils.getContext(), true, inflater, 2000);
						// Each successful reply adds another banner to vPager; an earlier one is
						// not removed.
						vPager.addView(advBar.initView(advs));

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Placed outside the try, so the list view refreshes even when parsing failed.
					cinemaAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		};
	}
}
