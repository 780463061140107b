/*
 * Shows a list of favourite movies. initView inflates the layout and keeps its ListView, and
 * initData then binds that ListView to an adapter built from the shared Data.movieList.
 */
package com.rallavel.dating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallavel.dating.R;
import com.rallavel.dating.adapter.CollectionMovieAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.utils.Data;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏电影片段
 *
 */
public class CollectionMovieFragment extends BaseFragment {

	private ListView listViewCollectionMovie;
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_collection_movie, null);
		listViewCollectionMovie = (ListView) view.findViewById(R.id.listViewCollectionMovie);	
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// This is the same static list object that CollectionCinemaFragment uses.
		List<HashMap<String, Object>> listCollectionMovie = Data.movieList;	
		// Needs listViewCollectionMovie, which initView sets, so this relies on initView having
		// run first. The adapter also gets the ListView and a context from CommUtils.
		listViewCollectionMovie.setAdapter(new CollectionMovieAdapter(CommUtils.getContext(), listCollectionMovie,listViewCollectionMovie));
		
	}

}
