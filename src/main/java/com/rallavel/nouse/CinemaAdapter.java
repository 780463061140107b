/*
 * Binds cinema maps to item_discovery_cinema rows and opens CinemaDetailActivity for a tapped row.
 * The list is shared with CinemaActivity, which refills it and then calls notifyDataSetChanged.
 * getView reuses rows through a CinemaViewHolder kept as the row's tag. The ListView goes to
 * DefaultAdapter, whose onInnerItemClick hook is overridden here to start the detail screen with
 * the row's id.
 */
package com.rallavel.nouse;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.adapter.DefaultAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.dating.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CinemaAdapter extends DefaultAdapter {
	private ArrayList<HashMap<String, Object>> list;
	private View view;
	private CinemaViewHolder holder;
	private Context context;

	public CinemaAdapter(Context context, ListView listView,
			ArrayList<HashMap<String, Object>> listCinemas) {
		// DefaultAdapter receives the ListView this adapter serves.
		super(listView);
		this.context = context;
		// Only a missing list is replaced by one of its own; a given list, empty or not, is kept
		// by reference, so the caller's later changes show after notifyDataSetChanged.
		if (listCinemas == null)
			list = new ArrayList<HashMap<String, Object>>();
		else
			list = listCinemas;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = View.inflate(CommUtils.getContext(),
					R.layout.item_discovery_cinema, null);
			// Must come before initHolder, which writes into the holder field rather than into a
			// parameter.
			holder = new CinemaViewHolder();
			initHolder(view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (CinemaViewHolder) view.getTag();
		}
		// With an empty list, the row goes back without binding data, so list.get is never called
		// on an index that does not exist.
		if (list.size() < 1)
			return view;
		// cinema_name, distance_dsp, recent_show_time and score must each be non-null, or toString
		// throws a NullPointerException.
		HashMap<String, Object> cineMap = list.get(position);
		holder.cinema_name.setText(StringUtils.setText(cineMap.get("cinema_name")
				.toString()));
		holder.distance_dsp.setText(StringUtils.setText(cineMap.get("distance_dsp").toString()));
		holder.recent_show_time.setText(StringUtils.setText(cineMap.get("recent_show_time")
				.toString()));
		holder.score.setText(StringUtils.setText(cineMap.get("score").toString()));
		return view;
	}

	/**
	 * 初始化holder
	 */
	private void initHolder(View view) {
		holder.cinema_name = (TextView) view.findViewById(R.id.cinema_name);
		holder.recent_show_time = (TextView) view
				.findViewById(R.id.recent_show_time);
		holder.distance_dsp = (TextView) view.findViewById(R.id.distance_dsp);
		// The score view's id is cinema_Score, not score.
		holder.score = (TextView) view.findViewById(R.id.cinema_Score);
	}

	class CinemaViewHolder {
		public TextView cinema_name;
		public TextView distance_dsp;
		public TextView recent_show_time;
		public TextView score;
		public TextView cinema_addr;
	}
	
	@Override
	public void onInnerItemClick(int position) {
		super.onInnerItemClick(position);
		Intent intent = new Intent(context,CinemaDetailActivity.class);
		// CinemaDetailActivity reads this value back with getStringExtra("id"). A row without an
		// id throws a NullPointerException here.
		intent.putExtra("id", list.get(position).get("id").toString());
		// Needed because the context may not be an Activity (CinemaActivity passes
		// CommUtils.getContext()), and starting an activity from a non-Activity context requires a
		// new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
