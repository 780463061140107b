/*
 * Binds a list of DatingShowBean entries to ListView rows, each showing content text, creation
 * time and an optional photo. getView inflates the row layout only when no recycled view is given
 * and caches its child views in a ViewHolder stored as the row's tag. Because recycled rows keep
 * the previous item's state, every call rebinds the text and resets the visibility of the photo
 * and of view_2. Photos are loaded through Bitmap_Util from a URL built from the getFile string
 * resource plus the bean's photo value, and setmList swaps the list that getCount and getView
 * read.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallavel.bean.DatingShowBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;

import java.util.List;

public class MyDatingShowAdapter extends BaseAdapter {
	private List<DatingShowBean> list;  
	private Context context;
	private LayoutInflater inflater;
	private ListView lst;
	


	/**
	 * The inflater is not created here; getView takes it from the parent's context the first time
	 * it inflates a row.
	 */
	public MyDatingShowAdapter(List<DatingShowBean> list, Context context,ListView lst) {

		this.list = list;
		this.context = context;
		this.lst=lst;
		
	}
	
	/**
	 * Only replaces the list reference, so notifyDataSetChanged must follow for the ListView to
	 * show the new rows.
	 */
	public void setmList(List<DatingShowBean> list){
		this.list=list;
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the bean, so callers look up the bean in the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Fresh row: inflate with no root and look up the child views once, so later binds skip
		// findViewById.
		if (convertView == null) {
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.activity_my_datingshow_list, null);
			viewHolder = new ViewHolder();
			viewHolder.view_2  = (View) convertView.findViewById(R.id.view_2);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tx_sy_content);
			viewHolder.Img = (ImageView) convertView.findViewById(R.id.imageView1_sy);
			viewHolder.time = (TextView)convertView.findViewById(R.id.textView2);
			convertView.setTag(viewHolder);
		} 
			else {
			// Recycled row: view_2 may have been hidden when this view last showed the final item,
			// so it is made visible again.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.view_2.setVisibility(View.VISIBLE);
		}
		// 8 is the value of View.GONE; a row reused from an item without a photo would otherwise
		// keep its image hidden.
		if(viewHolder.Img.getVisibility()==8){
			viewHolder.Img.setVisibility(View.VISIBLE);
		}
		viewHolder.title.setText(list.get(position).getContent());
		viewHolder.time.setText(list.get(position).getCreated());
		
		// The literal "null1" marks an entry without a photo, and the image is hidden; any other
		// value is treated as a file name.
		if ("null1".equals(list.get(position).getPhoto())) {
			viewHolder.Img.setVisibility(View.GONE);
			Log.e("没传图片!!",position+"-----"+list.get(position).getPhoto());
		} else {
			// The URL is plain concatenation: a prefix P from the getFile resource and a photo
			// value X give PX.
			String url = CommUtils.getContext().getResources().getString(R.string.getFile)
					+ list.get(position).getPhoto();
			
			Log.e("TMD明明有图片的-草",position+"-----"+ list.get(position).getPhoto()+"-imgview---"+viewHolder.Img+"imggggggg"+url);
			ImageView ig = viewHolder.Img;
			
			Bitmap_Util.setBitmap(CommUtils.getContext(), ig, url);
		}
		  // Only the last row hides view_2; with 5 items that is position 4.
		  if(position+1==list.size()){
		       viewHolder.view_2.setVisibility(View.GONE);
		       
		     }

		
		
		return convertView;
	}

	/**
	 * Caches a row's child views so getView can rebind without searching the layout again.
	 */
	static class ViewHolder {
		
		 public TextView zan;
         public TextView pl; 
	     public TextView title;
	     public TextView time;
	     public ImageView Img;
	     public View view_2;
	}


}
