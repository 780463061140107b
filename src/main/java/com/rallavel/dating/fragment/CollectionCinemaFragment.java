/*
 * Shows a list of favourite cinemas. initView inflates the layout and keeps its ListView, and
 * initData then binds that ListView to an adapter built from the shared Data.movieList.
 */
package com.rallavel.dating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallavel.dating.R;
import com.rallavel.dating.adapter.CollectionCinemaAdapter;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.utils.Data;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏电影院
 *
 */
public class CollectionCinemaFragment extends BaseFragment {

	private ListView listViewCollectionCinema;
	
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_my_collection_cinema, null);
		listViewCollectionCinema = (ListView) view.findViewById(R.id.listViewCollectionCinema);	
		return view;
	}

	@Override
	public void initData() {
		super.initData();
		// This is the same static list object that CollectionMovieFragment uses.
		List<HashMap<String, Object>> listCollectionCinema = Data.movieList;	
		// Needs listViewCollectionCinema, which initView sets, so this relies on initView having
		// run first. The adapter also gets the ListView and a context from CommUtils.
		listViewCollectionCinema.setAdapter(new CollectionCinemaAdapter(CommUtils.getContext(), listCollectionCinema,listViewCollectionCinema));
		
	}

}
