/*
 * Gives a ViewPager one full-size ImageView per drawable id, made on demand in instantiateItem and
 * removed in destroyItem. The view itself is the page key, which isViewFromObject compares by
 * identity.
 */
package com.rallavel.dating.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Banner pages, one a drawable resource id.
 */
public class VpgAadapter extends PagerAdapter {

	private Context context;
	private ArrayList<Integer> list;

	public VpgAadapter(Context context, ArrayList<Integer> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(context);
		// FIT_XY stretches each drawable to fill the page and ignores its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(list.get(position));
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
