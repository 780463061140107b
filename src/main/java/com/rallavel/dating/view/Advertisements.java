/*
 * initView builds the banner: a FrameLayout with the ViewPager filling it and the dot row at
 * bottom centre, then one ImageView and one dot per ad, in the same order. pages keeps every
 * ImageView, and the anonymous PagerAdapter only adds and removes those same views. As the
 * page-change listener, this class moves the focused dot. The turn runnable advances the pager
 * through the handler and reposts itself.
 */
package com.rallavel.dating.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.Bitmap_Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Banner of ads: one page per ad, turned automatically every interval milliseconds, with a row
 * of dots marking the page shown. Each ad is a JSON object whose "img_url" is the image URL.
 */
public class Advertisements implements ViewPager.OnPageChangeListener {

	private Context context;
	private boolean fitXY;
	/**
	 * The delay between automatic page turns, in milliseconds, passed to Handler.postDelayed.
	 */
	private int interval;

	private ViewPager pager;
	private LinearLayout dots;
	private Handler handler = new Handler();
	private ArrayList<ImageView> pages = new ArrayList<ImageView>();

	public Advertisements(Context context, boolean fitXY, LayoutInflater inflater, int interval) {
		this.context = context;
		this.fitXY = fitXY;
		this.interval = interval;
	}

	public View initView(JSONArray advs) {
		FrameLayout board = new FrameLayout(context);
		board.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pager = new ViewPager(context);
		board.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		board.addView(dots, dotsParams);

		// A null array counts as no ads, giving an empty pager and no dots.
		int length = advs == null ? 0 : advs.length();
		// Dot size is 8 dp in pixels; on a density-2.0 screen each dot is 16 px, with 8 px margins
		// on every side.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < length; i++) {
			JSONObject ad = advs.optJSONObject(i);
			ImageView img = new ImageView(context);
			img.setScaleType(fitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
			// An entry that is not an object still gets a page and a dot, with no image, so dot i
			// keeps matching page i.
			if (ad != null) {
				Bitmap_Util.setBitmap(context, img, ad.optString("img_url"));
			}
			pages.add(img);
			View dot = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			// The first dot starts focused because the pager opens on page 0; onPageSelected
			// updates the dots after that.
			dot.setBackgroundResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
			dots.addView(dot, lp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(this);
		// Auto-turning starts only with two or more pages; with none, the modulo in turn would
		// divide by zero.
		if (pages.size() > 1) {
			handler.postDelayed(turn, interval);
		}
		return board;
	}

	private Runnable turn = new Runnable() {
		@Override
		public void run() {
			// Stops once the banner is no longer in a window.
			if (pager.getWindowToken() == null)
				return;
			// Wraps around: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
			handler.postDelayed(this, interval);
		}
	};

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
