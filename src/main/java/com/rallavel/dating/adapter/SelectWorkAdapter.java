/*
 * Shows a list of strings, one per row, by inflating a fresh item layout on every call, whatever
 * view is passed in, and setting its single text view to the string at that position.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

public class SelectWorkAdapter extends CustomBaseAdapter<String> {
	
	
	public SelectWorkAdapter(ArrayList<String> mList, Context context) {
		super(mList, context);
	}

	@Override
	public View getCustomView(int position, View view, ViewGroup arg2) {
		view = inflater.inflate(R.layout.item_person, null);
		TextView item = (TextView) view.findViewById(R.id.item);
		item.setText(mList.get(position));
		return view;
	}

}
