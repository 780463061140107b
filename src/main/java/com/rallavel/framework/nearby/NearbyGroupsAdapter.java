/*
 * Binds each nearby-group row bean to a list item that shows the group name, description,
 * distance, maximum and current member counts and a round icon. Row views are recycled through a
 * ViewHolder kept in the view's tag, so findViewById runs only when a view is first inflated. The
 * icon URL is built by putting the getFile string resource in front of the bean's icon path.
 */
package com.rallavel.framework.nearby;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.log.Logdeal;
import com.rallavel.widget.CircleImageView;

import java.util.ArrayList;

public class NearbyGroupsAdapter extends CustomBaseAdapter<NearyGroupMemberBean> {

	private static final String TAG = "NearbyGroupsAdapter";

	public NearbyGroupsAdapter(Context context,
			ArrayList<NearyGroupMemberBean> list) {
		super(list, context);
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_discovery_nearbygroups, null);
			holder.icon = (CircleImageView) convertView
					.findViewById(R.id.group_icon);
			holder.group_title = (TextView) convertView
					.findViewById(R.id.tvNearbyGroupsName);
			holder.group_desc = (TextView) convertView.findViewById(R.id.desc);
			holder.distance = (TextView) convertView.findViewById(R.id.juli);
			holder.group_max = (TextView) convertView
					.findViewById(R.id.group_total_near);
			holder.group_size = (TextView) convertView
					.findViewById(R.id.group_size_near);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position indexes mList directly; the activity subtracts the header offset before
		// calling getItem.
		NearyGroupMemberBean bean = mList.get(position);
		holder.distance.setText(bean.getDistance());
		holder.group_title.setText(bean.getName());
		holder.group_desc.setText(bean.getDescription());
		// Adding "" turns the number into text, because setText with an int would treat it as a
		// string resource id.
		holder.group_max.setText(bean.getMaxUser() + "");
		holder.group_size.setText(bean.getCountUser() + "");
		String host = CommUtils.getContext().getResources()
				.getString(R.string.getFile);
		// No image request is made for a null or empty icon path.
		if (bean.getIcon() != null && !bean.getIcon().isEmpty()) {
			Logdeal.D(TAG, "getCustomView" + host + bean.getIcon());
			Bitmap_Util.setBitmap(CommUtils.getContext(), holder.icon, host
					+ bean.getIcon());
		}
		return convertView;
	}

	/**
	 * Caches a row's child views, so a recycled convertView is rebound without looking them up
	 * again.
	 */
	private static class ViewHolder {
		public CircleImageView icon;
		public TextView group_title;
		public TextView group_desc;
		public TextView distance;
		public TextView group_max;
		public TextView group_size;
	}

}
