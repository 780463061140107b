package com.rallavel.nouse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.dating.R;

import java.util.HashMap;
import java.util.List;

/**
 * Topic rows from maps with "MoviePoster" (drawable id), "MovieName", "MovieType", "MovieLength",
 * "MovieRelease" and "MovieScore".
 */
public class TopicAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> list;
	private LayoutInflater inflater;

	public TopicAdapter(Context context, List<HashMap<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.item_starbar_topic, parent, false);
		}
		HashMap<String, Object> row = list.get(position);
		((ImageView) convertView.findViewById(R.id.moviepic)).setImageResource((Integer) row.get("MoviePoster"));
		((TextView) convertView.findViewById(R.id.moviename)).setText((String) row.get("MovieName"));
		((TextView) convertView.findViewById(R.id.MovieType)).setText((String) row.get("MovieType"));
		((TextView) convertView.findViewById(R.id.movie_time)).setText((String) row.get("MovieLength"));
		((TextView) convertView.findViewById(R.id.MovieRelease)).setText((String) row.get("MovieRelease"));
		((TextView) convertView.findViewById(R.id.moviescore)).setText((String) row.get("MovieScore"));
		return convertView;
	}
}
