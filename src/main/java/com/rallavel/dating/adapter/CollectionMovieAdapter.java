package com.rallavel.dating.adapter;

import android.content.Context;
import android.widget.ListView;

import com.rallavel.dating.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of collected movies from maps with "movieName" (String) and "poster" (drawable id).
 */
public class CollectionMovieAdapter extends CollectionCinemaAdapter {

	public CollectionMovieAdapter(Context context, List<HashMap<String, Object>> list, ListView listView) {
		super(context, list, listView, R.layout.activity_my_collection_movie_list);
	}
}
