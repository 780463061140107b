package com.rallavel.dating;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallavel.bean.HistoryboxofficeBean;
import com.rallavel.dating.adapter.HistoryboxofficeAdapter;
import com.rallavel.dating.utils.ToastUtils;
import com.rallavel.framework.control.BaseActivity;
import com.rallavel.interfaces.HttpCallback;
import com.rallavel.utils.HttpGetHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史票房: the all-time box office list from the server, searched by movie name (Chinese or
 * English) as the user types.
 */
public class HistoryboxofficeActivity extends BaseActivity {

	private HistoryboxofficeAdapter adapter;
	private EditText edSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_pf);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new HistoryboxofficeAdapter(new ArrayList<HistoryboxofficeBean>(), this);
		((ListView) findViewById(R.id.lishi_list)).setAdapter(adapter);
		edSearch = (EditText) findViewById(R.id.lishi_edSearch);
		loadData();
	}

	/**
	 * GET http_lishi_pf: code 1000, data = array of
	 * {id, MovieName, MovieEnName, BoxOffice, Ranking, releaseYear, defaultImage}.
	 */
	private void loadData() {
		String url = getResources().getString(R.string.http_lishi_pf);
		HttpGetHelper http = new HttpGetHelper();
		http.setCallback(new HttpCallback() {
			@Override
			public void handleData(String response) {
				if (response == null) {
					ToastUtils.getInstance().showToast("加载失败");
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 1000) {
						ArrayList<HistoryboxofficeBean> list = new Gson().fromJson(
								json.getJSONArray("data").toString(),
								new TypeToken<ArrayList<HistoryboxofficeBean>>() {
								}.getType());
						// the search compares both names, so neither may be null
						for (HistoryboxofficeBean bean : list) {
							if (bean.getMovieName() == null) {
								bean.setMovieName("");
							}
							if (bean.getMovieEnName() == null) {
								bean.setMovieEnName("");
							}
						}
						adapter.setmList(list);
						adapter.notifyDataSetChanged();
						// the adapter's filter searches the copy setmList keeps of the list,
						// so searching starts once the list is in
						edSearch.addTextChangedListener(new TextWatcher() {
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								adapter.getFilter().filter(s.toString().trim());
							}
						});
						if (edSearch.getText().length() > 0) {
							adapter.getFilter().filter(edSearch.getText().toString().trim());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		http.execute(url);
	}
}
