/*
 * Binds box-office rows to a list. getCustomView inflates the row layout only when no view is
 * passed in, caches its five text views in a ViewHold stored as the view's tag, and fills them
 * from the bean at the given position on every call. Tapping an item only shows a debug toast with
 * its position.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rallavel.bean.Box_officeBean;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.MyDebugToast;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

public class PiaofangAdapter extends CustomBaseAdapter<Box_officeBean> {
	
	public PiaofangAdapter(Context context, ArrayList<Box_officeBean> mList) {
		super(mList,context);
		this.mList = mList;
	}
	
	 /**
	  * Swaps the backing list without calling notifyDataSetChanged, so the new rows appear only
	  * after the adapter is next notified or redrawn.
	  */
	 public void setmList(ArrayList<Box_officeBean> mList){
		  this.mList=mList;
	 }
     @Override
	public View getCustomView(int position , View convertView ,ViewGroup parent){
       ViewHold view = new ViewHold();
       // A null convertView means there is no row to reuse, so the view lookups run once here; a
       // reused row brings its cached holder back through the tag.
       if (convertView==null) {
    	   convertView = inflater.inflate(R.layout.activity_movies_piaofang_list, null);
    	   view.movieName=(TextView) convertView.findViewById(R.id.movieName);
    	   view.release_time=(TextView) convertView.findViewById(R.id.release_time);
    	   view.proportion=(TextView) convertView.findViewById(R.id.proportion);
    	   view.realtime_box=(TextView) convertView.findViewById(R.id.realtime_box);
    	   view.total_box=(TextView) convertView.findViewById(R.id.total_box);
		    convertView.setTag(view);
		} else {
		    view = (ViewHold) convertView.getTag();
		}
      view.movieName.setText(mList.get(position).getName());
      view.release_time.setText(mList.get(position).getDispay_days());
      view.proportion.setText(mList.get(position).getPercentage());
      view.realtime_box.setText(mList.get(position).getRealtime());
      view.total_box.setText(mList.get(position).getTotal());
    return convertView;
  }
	 class ViewHold {
		  private TextView movieName ;
		  private TextView release_time;
		  private TextView proportion;
		  private TextView realtime_box;
		  private TextView total_box;
	  }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyDebugToast.getInstance().showToast("点击了："+position);
	
	}
}
