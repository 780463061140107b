package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.dating.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of collected cinemas (and, through subclasses, of movies and replies) from maps with "movieName"
 * (String) and "poster" (drawable id).
 */
public class CollectionCinemaAdapter extends DefaultAdapter {

	private List<HashMap<String, Object>> list;
	private LayoutInflater inflater;
	private final int layout;

	public CollectionCinemaAdapter(Context context, List<HashMap<String, Object>> list, ListView listView) {
		this(context, list, listView, R.layout.activity_my_collection_cinema_list);
	}

	/** The same rows in another layout; listView may be null when no item clicks are routed. */
	protected CollectionCinemaAdapter(Context context, List<HashMap<String, Object>> list, ListView listView, int layout) {
		super(listView);
		this.list = list;
		this.layout = layout;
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
			convertView = inflater.inflate(layout, parent, false);
		}
		HashMap<String, Object> row = list.get(position);
		((ImageView) convertView.findViewById(R.id.imageViewPoster)).setImageResource((Integer) row.get("poster"));
		((TextView) convertView.findViewById(R.id.movieName)).setText((String) row.get("movieName"));
		return convertView;
	}
}
