/*
 * Row adapter for a topic list: the base StarbarCommentAdapter inflates or reuses each row from
 * item_starbar_topic, and getView then writes the type, length and release date of the row's map
 * into it.
 */
package com.rallavel.nouse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.adapter.StarbarCommentAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Topic rows from maps with "MoviePoster" (drawable id), "MovieName", "MovieType", "MovieLength",
 * "MovieRelease" and "MovieScore".
 */
public class TopicAdapter extends StarbarCommentAdapter {

	public TopicAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list, R.layout.item_starbar_topic);
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Letting the base class build the row first means convertView is now the reused or newly
		// inflated row, so the three lookups below search that row.
		convertView = super.getView(position, convertView, parent);
		// The cast needs getItem to return the row's HashMap, and each value read below must be a
		// String or null, or the cast throws ClassCastException.
		HashMap<String, Object> row = (HashMap<String, Object>) getItem(position);
		((TextView) convertView.findViewById(R.id.MovieType)).setText((String) row.get("MovieType"));
		((TextView) convertView.findViewById(R.id.movie_time)).setText((String) row.get("MovieLength"));
		((TextView) convertView.findViewById(R.id.MovieRelease)).setText((String) row.get("MovieRelease"));
		return convertView;
	}
}
