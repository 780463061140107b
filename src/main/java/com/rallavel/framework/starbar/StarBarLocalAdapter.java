/*
 * Shows the user's joined star bars as rows with an icon, a name and a "count/max" member line,
 * and keeps at most one row per bar_huanxin_id. A HashMap keyed by that id sits beside the
 * inherited mList, and addItem, both delItem forms and cleanAdatper update the two together.
 * Tapping a row's icon opens StarBarDetailActivity for that row's bean.
 */
package com.rallavel.framework.starbar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.group.bean.Starbean;

import java.util.ArrayList;
import java.util.HashMap;

public class StarBarLocalAdapter extends CustomBaseAdapter<Starbean> {
	/**
	 * Finds the bean already listed under an id, so addItem can remove it before appending its
	 * replacement.
	 */
	private HashMap<String, Starbean> mHashMap = new HashMap<String, Starbean>();
	public StarBarLocalAdapter(ArrayList<Starbean> list, Context context) {
		super(list, context);
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and cached in a ViewHolder tag; recycled
		// rows reuse the cached views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_discover_mystarbar,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.star_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.star_name);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.addBar = (TextView) convertView
					.findViewById(R.id.star_add);
			holder.addBar.setVisibility(View.GONE);
			holder.partInCount = (TextView) convertView.findViewById(R.id.textView_partinCount);
			holder.partInCountMax = (TextView) convertView.findViewById(R.id.textView_partinCountMax);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Starbean item = (Starbean) mList.get(position);
		// Icon paths are relative and get the getFile string resource as a prefix, e.g. icon
		// "a.png" becomes host + "a.png"; a null or empty icon skips loading.
		String host = CommUtils.getContext().getResources()
				.getString(R.string.getFile);

		if (item.getIcon() != null && !item.getIcon().isEmpty()) {

			String imgUrl = host + item.getIcon();
			Bitmap_Util.setBitmap(CommUtils.getContext(), holder.icon, imgUrl);
		}

		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = StarBarDetailActivity.getIntent(item);
				// The activity is started from the application context rather than an activity,
				// which Android only allows with FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CommUtils.getContext().startActivity(i);
			}
		});

		holder.name.setText(item.getName());
		// Counts fill two views, e.g. user_count 12 and maxuser 50 show "12" and "/50".
		holder.partInCount.setText(""+item.getUser_count()); 
		holder.partInCountMax.setText("/"+item.getMaxuser());

		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView description;
		TextView addBar;
		TextView partInCount;
		TextView partInCountMax;
	}
	
	  @Override
	public void addItem(Starbean t) {
	    // A bean whose id is already present moves to the end: the old bean leaves the list, the
	    // new one is appended and the map entry is overwritten. Example: [A1, B1] then addItem(A2)
	    // gives [B1, A2].
	    String bar_huanxin_id = t.getBar_huanxin_id();
	    Starbean temp = mHashMap.get(bar_huanxin_id);
	    if(temp != null){
	    	mList.remove(temp);
	    }
	    mList.add(t);
		mHashMap.put(t.getBar_huanxin_id(),t);
	}
	  
	  @Override
	public void addItemList(ArrayList<Starbean> t) {
		// Each bean goes through addItem, so repeated ids within one batch collapse to the last
		// bean carrying that id.
		for(Starbean bean:t){
			addItem(bean);
		}
	}
	  
	  @Override
	public void delItem(Starbean t) {
		super.delItem(t);
		// The map entry is dropped after the list removal so both stay in step.
		mHashMap.remove(t.getBar_huanxin_id());
	}
	  
	  @Override
	public void delItem(int pos) {
		// look up the item before it is removed from the list
		Starbean bean = mList.get(pos);
		super.delItem(pos);
		mHashMap.remove(bean.getBar_huanxin_id());
	}
	  
	  @Override
	public void cleanAdatper() {
		super.cleanAdatper();
		// Clearing the map too keeps later addItem calls from finding beans that are no longer in
		// the list.
		mHashMap.clear();
	}
}
