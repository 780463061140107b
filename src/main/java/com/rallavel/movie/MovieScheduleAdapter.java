/*
 * Adapter for a list of showings: each row shows start and end time, version and language, hall
 * and price from one MovieScheduleBean, reusing inflated rows through a tagged ViewHold. Tapping a
 * row's inner item opens BuyticketActivity with that showing's bean in the extras under "ticket".
 */
package com.rallavel.movie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.bean.MovieScheduleBean;
import com.rallavel.dating.BuyticketActivity;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.log.Logdeal;

import java.util.ArrayList;

public class MovieScheduleAdapter extends CustomBaseAdapter<MovieScheduleBean> {
	private static final String TAG = "MovieScheduleAdapter";
	
	
	/**
	 * Swaps in a new list by reference; the rows reflect it only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setList(ArrayList<MovieScheduleBean> list) {
		mList = list;
	}
	
	

	public MovieScheduleAdapter(ArrayList<MovieScheduleBean> list,
			Context context) {
		
		super(list, context);
		this.mList = list;
	
	}
	@Override
	public void onInnerItemClick(final int position) {
		super.onInnerItemClick(position);
		Intent it=new Intent(CommUtils.getContext(),BuyticketActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b=new Bundle();
		//保存电影对象传递到下一个页面
		b.putSerializable("ticket", mList.get(position));
		it.putExtras(b);
		CommUtils.getContext().startActivity(it);
		
		
	}
	
	@Override
	public View getCustomView(final int position, View convertView,ViewGroup parent) {
		ViewHold view = new ViewHold();
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_movie_paiqi_1,null);
			view.start_time=(TextView) convertView.findViewById(R.id.movie_start_1);
			view.end_time=(TextView) convertView.findViewById(R.id.movie_end_1);
			view.type=(TextView) convertView.findViewById(R.id.movie_type_1);
			view.room=(TextView) convertView.findViewById(R.id.movie_room_1);
			view.price=(TextView) convertView.findViewById(R.id.movie_price_1);
			
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
		view.start_time.setText(mList.get(position).getStartAt());
		view.end_time.setText(mList.get(position).getEndAt());
		// Version and language share one line, e.g. version "3D" and language "English" show as
		// "3D/English".
		view.type.setText(mList.get(position).getVersionDesc()+"/"+mList.get(position).getLanguage());
		view.room.setText(mList.get(position).getHall());
		Logdeal.D(TAG,"getCustomView "+mList.get(position).getPrice());
		// The price gets a yuan sign and a space, e.g. 45 shows as "￥ 45".
		view.price.setText("￥ "+mList.get(position).getPrice());
		
		return convertView;
	}
	class ViewHold{
		
		TextView start_time;
		TextView end_time;
		TextView type;
		TextView room;
		TextView price;
	}
}
