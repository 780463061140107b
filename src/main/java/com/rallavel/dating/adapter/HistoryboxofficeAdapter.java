/*
 * Lists box-office entries (movie name, release year, box office) and filters them by typed text.
 * setmList stores the list as mList and also as a separate copy, copyList, which the filter
 * searches and restores from. publishResults empties mList and refills it with the result, while
 * the copy keeps the full set between searches. getFilter creates one filter on first use, and
 * setmList keeps that filter's source in step.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.rallavel.bean.HistoryboxofficeBean;
import com.rallavel.dating.R;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

public class HistoryboxofficeAdapter extends CustomBaseAdapter<HistoryboxofficeBean> implements Filterable{
	
	private ConversationFilter mFilter;
	/**
	 * The full unfiltered snapshot; it stays null until setmList is called.
	 */
	private ArrayList<HistoryboxofficeBean> copyList;
	public HistoryboxofficeAdapter(ArrayList<HistoryboxofficeBean> list,
			Context context) {
		super(list, context);
		this.mList = list;
	}
	
	public void setmList(ArrayList<HistoryboxofficeBean> list){
		mList = list;
		// A separate copy is needed because publishResults clears mList; if both names pointed at
		// one list, filtering would empty the source.
		copyList = new ArrayList<HistoryboxofficeBean>(list);
		if(mFilter != null)
			mFilter.mOriginalValues = copyList;
	}
	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// The holder is filled on first inflation and taken from the tag on reuse.
		ViewHold view=new ViewHold();
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_lishipf_list, null);
			view.tx1=(TextView) convertView.findViewById(R.id.lishi_movieName);
			view.tx2=(TextView) convertView.findViewById(R.id.lishi_movietime);
			view.tx3=(TextView) convertView.findViewById(R.id.lishi_moviepf);
			convertView.setTag(view);
		}else {
			view=(ViewHold) convertView.getTag();
		}
		view.tx1.setText(mList.get(position).getMovieName());
		view.tx2.setText(mList.get(position).getReleaseYear());
		view.tx3.setText(mList.get(position).getBoxOffice());
		
			return convertView;
	}
	
	@Override
	public Filter getFilter() {
		// Created once, holding the copyList snapshot that exists at first call. Later setmList
		// calls hand it the new snapshot.
		if(mFilter == null)
			mFilter = new ConversationFilter(copyList);
		return mFilter;
	}
	
	private  class ConversationFilter extends Filter{

		ArrayList<HistoryboxofficeBean> mOriginalValues = null; 
		public ConversationFilter(ArrayList<HistoryboxofficeBean> list){
			mOriginalValues = list;
		}
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (mOriginalValues == null) {  
				mOriginalValues = new ArrayList<HistoryboxofficeBean>();  
	        }  
			// Null or empty text restores the whole of copyList.
			if(prefix == null || prefix.length() == 0){
				results.values = copyList;
				results.count = copyList.size();
			}else{
				String prefixString = prefix.toString();  
                final int count = mOriginalValues.size();  
                final ArrayList<HistoryboxofficeBean> filerList = new ArrayList<HistoryboxofficeBean>(count);  
                for (int i = 0; i < count; i++) {  
                	HistoryboxofficeBean bean = mOriginalValues.get(i);  
                	String endname = bean.getMovieEnName();
                	String name = bean.getMovieName();
                	// Case-sensitive substring test on either name, not only the start: "ar"
                	// matches "Star Wars".
                	if(endname.contains(prefixString) || name.contains(prefixString)){
                		filerList.add(bean);
                	}
                }  
                results.values = filerList;  
                results.count = filerList.size(); 
			}
			return results;
		}
		@Override
		protected void publishResults(CharSequence prefix,
				FilterResults results) {
			// mList is emptied and then refilled from the result through addItemList; a count of
			// zero calls notifyDataSetInvalidated instead of notifyDataSetChanged.
			mList.clear();
			addItemList((ArrayList<HistoryboxofficeBean>)results.values);
			if (results.count > 0) {  
                notifyDataSetChanged();  
            } else {  
                notifyDataSetInvalidated();  
            }
		}	
	}
	
	class ViewHold{
		TextView tx1;
		TextView tx2;
		TextView tx3;
	}
	

}
