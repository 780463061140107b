/*
 * Adapter that shows a list of strings as images, one grllery_item row per entry. Each row's
 * ImageView is kept in a ViewHold stored as the view's tag so recycled views skip the lookup.
 */
package com.rallavel.movie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.adapter.CustomBaseAdapter;

import java.util.ArrayList;

public class MovieGalleryAdapter extends CustomBaseAdapter<String> {

	public MovieGalleryAdapter(ArrayList<String> list, Context context) {
		super(list, context);
		this.mList = list;
	}

	@Override
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		ViewHold view = new ViewHold();
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.grllery_item,null);
			view.img = (ImageView) convertView.findViewById(R.id.grllery_img);
			convertView.setTag(view);
		} else {
			view = (ViewHold) convertView.getTag();
		}
		// The image is bound on every call, so a recycled row is redrawn with the picture for its
		// new position.
		Bitmap_Util.setBitmap(CommUtils.getContext(), view.img, mList.get(position));
		return convertView;
	}

	class ViewHold {

		ImageView img;
	}

}
