package com.rallavel.nouse;

import android.content.Context;

import com.rallavel.dating.R;
import com.rallavel.dating.adapter.CollectionCinemaAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Movie rows from maps with "movieName" (String) and "poster" (drawable id).
 */
public class ReplyAdapter extends CollectionCinemaAdapter {

	public ReplyAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context, list, null, R.layout.activity_movies_reply_list);
	}
}
