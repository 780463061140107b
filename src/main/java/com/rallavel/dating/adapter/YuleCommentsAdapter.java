/*
 * Lists entertainment comments, each row showing the commenter's nickname, avatar, comment text
 * and creation time. New rows are inflated and their views cached in a ViewHold tag. Reused rows
 * get the holder back, and every field is reset from the bean at that position.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.bean.EntertainmentCommentsBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class YuleCommentsAdapter extends CustomBaseAdapter<EntertainmentCommentsBean> {
	/**
	 * Base file URL; each avatar URL is this string followed by the user's icon path.
	 */
	private String url = CommUtils.getContext().getResources().getString(R.string.getFile);


	public YuleCommentsAdapter(ArrayList<EntertainmentCommentsBean> mList, Context context) {
		super(mList, context);
		this.mList = mList;
	}

	  /**
	   * Replaces the backing list without notifying the adapter.
	   */
	  public void setmList(ArrayList<EntertainmentCommentsBean> mList){
		  this.mList=mList;
	  }
	

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		ViewHold view = new ViewHold();
		if (convertView == null) {
			convertView  = inflater.inflate(R.layout.item_yule_pl_2, null); 
			view.name=(TextView) convertView.findViewById(R.id.item_yule_pl_name);
			view.content=(TextView) convertView.findViewById(R.id.item_yule_pl_content);
			view.img=(CircleImageView) convertView.findViewById(R.id.item_yule_pl_tx);
			view.time=(TextView) convertView.findViewById(R.id.item_yule_pl_time);
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
   		view.name.setText(mList.get(position).getUser().getNickname());
		view.content.setText(mList.get(position).getContent());
		// Avatars load with the context from CommUtils instead of the context passed to the
		// constructor.
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.img,url+mList.get(position).getUser().getIcon());
		view.time.setText(mList.get(position).getCreated());
		return convertView;
	}
	  class ViewHold {
		  TextView  name;
		  TextView  content;
		  TextView  time;
		  CircleImageView  img;
	  }

}
