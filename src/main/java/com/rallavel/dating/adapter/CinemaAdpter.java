/*
 * Shows cinemas as list rows with name, address, score and distance, and opens a cinema details
 * screen for a tapped row. Taps are offset by one for a header row, while rows read mList at their
 * own position; setmList swaps the list both paths read.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.bean.CinemaInfoBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.movie.MovieCinemaDetailsActivity;

import java.util.ArrayList;

/**
 *
 * 描述：电影院列表适配器
 */
public class CinemaAdpter  extends CustomBaseAdapter<CinemaInfoBean>{
	private static final String TAG = "CinemaAdpter";
	public CinemaAdpter(ArrayList<CinemaInfoBean> mList, Context mcontext) {
		super(mList, mcontext);
		this.mList = mList;
	}
	
	/**
	 * Replaces the reference only and does not notify, so rows redraw only when the adapter is
	 * told of the change.
	 */
	public void setmList(ArrayList<CinemaInfoBean> mList) {
		this.mList = mList;
	}

	

	    @Override
	    public void onInnerItemClick(int position) {
	    	super.onInnerItemClick(position);
	        // The list's header row comes first, so row position n shows mList item n - 1.
	        // Positions outside the list are ignored, so no activity starts.
	        if(position>mList.size() || position<1)
	            return;
	        Intent it = new Intent(CommUtils.getContext(),MovieCinemaDetailsActivity.class); //电影院详情界面
	        // Starting an activity from a context that is not an Activity needs
	        // FLAG_ACTIVITY_NEW_TASK; setting it lets this work whatever context CommUtils
	        // returns.
	        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	Bundle b=new Bundle();
	    	// The whole CinemaInfoBean goes as a Serializable extra under "cinema_movie"; a tap on
	    	// position 1 sends mList item 0.
	    	b.putSerializable("cinema_movie", mList.get(position - 1));
	    	it.putExtras(b);
	    	CommUtils.getContext().startActivity(it);
	    }

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		Logdeal.D(TAG, "getCustomView "+position);
		// A fresh holder is made on every call but is replaced by the stored one when the row is
		// recycled.
		ViewHold view = new ViewHold();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cinema_info_1, null);
			view.name = ((TextView) convertView
					.findViewById(R.id.cinema_name));// 电影院名称
			view.address = ((TextView) convertView
					.findViewById(R.id.cinema_dizhi_1)); // 地址
			view.changci = ((TextView) convertView
					.findViewById(R.id.cinema_changci_1)); //场次
			view.pingfen = ((TextView) convertView
					.findViewById(R.id.cinema_pf_1)); 	//评分
			view.juli=((TextView) convertView
					.findViewById(R.id.cinema_juli_1));
			
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}

		Logdeal.D(TAG, "getCustomView "+mList.get(position).getName()+" "+mList.get(position).getAddress());
		view.name.setText(mList.get(position).getName());
		view.address.setText(mList.get(position).getAddress());
		// The score gets the 分 suffix appended, so a score of 8.5 shows as "8.5分".
		view.pingfen.setText(mList.get(position).getScore()+"分");
		view.juli.setText(mList.get(position).getDistance());
		
		return convertView;
	}

	class ViewHold {
		TextView name, address, pingfen, changci,juli;
		
	}

}
