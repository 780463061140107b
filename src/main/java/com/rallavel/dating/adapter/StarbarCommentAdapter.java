/*
 * Turns a list of maps into star-bar comment rows. getView inflates the layout only for a cell the
 * list has no spare of, then copies the row's poster id and its name and score texts into that
 * cell's three views. The public constructor always uses item_starbar_comment; subclasses pass
 * their own layout through the protected one.
 */
package com.rallavel.dating.adapter;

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
 * Star-bar comment rows from maps with "MoviePoster" (drawable id), "MovieName" and "MovieScore".
 */
public class StarbarCommentAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> list;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction; each inflate in getView uses it.
	 */
	private final int layout;

	public StarbarCommentAdapter(Context context, List<HashMap<String, Object>> list) {
		this(context, list, R.layout.item_starbar_comment);
	}

	/** The same rows in another layout that holds at least moviepic, moviename and moviescore. */
	protected StarbarCommentAdapter(Context context, List<HashMap<String, Object>> list, int layout) {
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
		// A recycled cell is reused as it is; only a new one is inflated, with the parent given
		// for layout params but not attached.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		// The casts need MoviePoster to be an Integer and both texts to be Strings; a missing
		// MoviePoster (null) fails on unboxing with a NullPointerException.
		HashMap<String, Object> row = list.get(position);
		((ImageView) convertView.findViewById(R.id.moviepic)).setImageResource((Integer) row.get("MoviePoster"));
		((TextView) convertView.findViewById(R.id.moviename)).setText((String) row.get("MovieName"));
		((TextView) convertView.findViewById(R.id.moviescore)).setText((String) row.get("MovieScore"));
		return convertView;
	}
}
