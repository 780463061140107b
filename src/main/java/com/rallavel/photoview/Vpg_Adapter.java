/*
 * Feeds the photo viewer's ViewPager. Each page is a new ImageView added to the container and
 * loaded through Bitmap_Util from the getFile string resource followed by the page's id.
 * destroyItem removes that same view again.
 */
package com.rallavel.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;

import java.util.ArrayList;

/**
 * Pages of the photo viewer, one a file id; each shows the image at the getFile URL of its id.
 */
public class Vpg_Adapter extends PagerAdapter {

	private ArrayList<String> list;
	private Context context;

	/**
	 * The list is kept by reference, so later changes to it reach the pager through the same
	 * object.
	 */
	public Vpg_Adapter(ArrayList<String> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Bitmap_Util.setBitmap(context, img, context.getResources().getString(R.string.getFile) + list.get(position));
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the ImageView that instantiateItem returned, so this cast holds.
		container.removeView((View) object);
	}
}
