package com.rallavel.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List-backed adapter. The list passed in is kept by reference as mList, so changes made to it
 * by the caller show after notifyDataSetChanged. Rows come from getCustomView.
 * As an item-click listener it hands the position it gets from the list view, unchanged, to
 * onInnerItemClick: on a list with a header row that position is one more than the mList index.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected ArrayList<T> mList;
	protected LayoutInflater inflater;

	public CustomBaseAdapter(ArrayList<T> list, Context context) {
		mList = list == null ? new ArrayList<T>() : list;
		inflater = LayoutInflater.from(context);
	}

	public abstract View getCustomView(int position, View convertView, ViewGroup parent);

	public void setmList(ArrayList<T> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Returns null for a position outside the list.
	 */
	@Override
	public T getItem(int position) {
		if (mList == null || position < 0 || position >= mList.size())
			return null;
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public void addItem(T t) {
		mList.add(t);
	}

	public void addItemList(ArrayList<T> list) {
		if (list != null)
			mList.addAll(list);
	}

	public void delItem(T t) {
		mList.remove(t);
	}

	public void delItem(int position) {
		if (position >= 0 && position < mList.size())
			mList.remove(position);
	}

	/**
	 * Empties mList in place; the caller refreshes the view.
	 */
	public void cleanAdatper() {
		mList.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onInnerItemClick(position);
	}

	public void onInnerItemClick(int position) {
	}
}
