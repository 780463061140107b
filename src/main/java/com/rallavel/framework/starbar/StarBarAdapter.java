/*
 * Binds StarServiceBean rows to the discovery star bar list items and passes a tap on a row's join
 * button to one registered AddStarBarListener. Views are recycled through a ViewHolder stored as
 * the view tag. delGroupId removes a bar from the backing list by group id.
 */
package com.rallavel.framework.starbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallavel.dating.R;
import com.rallavel.dating.utils.AuthorCheck;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;
import com.rallavel.framework.log.Logdeal;

import java.util.ArrayList;

public class StarBarAdapter extends CustomBaseAdapter<StarServiceBean> {
	protected static final String TAG = "StarBarAdapter";
	/**
	 * Only one listener is kept; registsAddStarBarListener replaces it, and while it is null join
	 * taps do nothing.
	 */
	private AddStarBarListener listener;

	public interface AddStarBarListener {
		public void onClick(StarServiceBean bean);
	}

	public StarBarAdapter(Context context, ArrayList<StarServiceBean> list) {
		super(list, context);
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout once and caches its views in the holder; a recycled row
		// takes the holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_discover_starbar, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.star_icon);
			holder.name = (TextView) convertView.findViewById(R.id.star_name);
			holder.description = (TextView) convertView
					.findViewById(R.id.description);
			holder.addBar = (TextView) convertView.findViewById(R.id.star_add);
			holder.partInCount = (TextView) convertView
					.findViewById(R.id.textView_partinCount);
			holder.partInCountMax = (TextView) convertView
					.findViewById(R.id.textView_partinCountMax);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StarServiceBean bean = mList.get(position);
		// The icon URL is the getFile string followed by the icon path. With no icon, the recycled
		// view shows the default icon.
		String removString = CommUtils.getContext().getResources()
				.getString(R.string.getFile);
		if (bean.getIcon() != null && !bean.getIcon().isEmpty()) {
			StringBuilder  poStringBuilder =new StringBuilder(removString);
			String imgUrl =poStringBuilder.append(bean.getIcon()).toString();
			Bitmap_Util.setBitmap(CommUtils.getContext(), holder.icon, imgUrl);
		} else {
			// Cancelling stops a load started for an earlier row from later replacing the default
			// icon on this reused view.
			ImageLoader.getInstance().cancelDisplayTask(holder.icon);
			holder.icon.setImageResource(R.drawable.group_icon);
		}
		holder.name.setText(bean.getName());
		holder.description.setText(bean.getDescription());
		holder.partInCount
				.setText(new StringBuilder().append(bean.getUser_count())
						.toString());
		// With a count of 12 and a maximum of 50, the two views read "12" and "/50".
		holder.partInCountMax.setText("/" + bean.getMaxuser());

		// A fresh listener is set on every bind, so a reused view forwards the bean of the row it
		// now shows.
		holder.addBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are forwarded only when AuthorCheck.isNOlogin returns false.
				if (!AuthorCheck.isNOlogin(CommUtils.getContext())) {
					Logdeal.D(TAG, "initView initView onClick ");
					if (listener != null) {
						listener.onClick(bean);
					}
				}

			}
		});

		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView partInCount;
		TextView partInCountMax;
		TextView description;
		TextView addBar;
	}

	public void registsAddStarBarListener(AddStarBarListener listener) {
		this.listener = listener;
	}

	public void delGroupId(String groupId) {
		// Removes only the first bar whose id equals groupId, skipping null ids; breaking right
		// after the removal ends the loop over the list it just changed. This method does not call
		// notifyDataSetChanged itself.
		for (StarServiceBean serviceBean : mList) {
			if (serviceBean.getBar_huanxin_id() != null
					&& serviceBean.getBar_huanxin_id().equals(groupId)) {
				mList.remove(serviceBean);
				break;
			}

		}
	}
}
