package com.rallavel.dating.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Base of the older list adapters. Built with its ListView (not null) it becomes that list's
 * item-click listener and hands the clicked position to onInnerItemClick.
 */
public abstract class DefaultAdapter extends BaseAdapter {

	public DefaultAdapter() {
	}

	public DefaultAdapter(ListView listView) {
		if (listView == null) {
			return;
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onInnerItemClick(position);
			}
		});
	}

	public void onInnerItemClick(int position) {
	}
}
