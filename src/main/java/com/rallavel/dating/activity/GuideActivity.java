/*
 * Shows three first-launch guide pages in a ViewPager built in code. The adapter reuses the same
 * three inflated views: instantiateItem attaches a page and destroyItem detaches it. Only the last
 * page's button leaves. It clears the first-launch flag, starts WJ and finishes, so back does not
 * return to the guide.
 */
package com.rallavel.dating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.rallavel.dating.R;
import com.rallavel.dating.WJ;
import com.rallavel.framework.shared.SharePerefData;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动的引导页: three pages (view1..view3). The button on the last page marks the guide as
 * seen (SplashActivity then takes the ad/home path) and opens the home screen.
 */
public class GuideActivity extends Activity {
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		views.add(getLayoutInflater().inflate(R.layout.view1, null));
		views.add(getLayoutInflater().inflate(R.layout.view2, null));
		View last = getLayoutInflater().inflate(R.layout.view3, null);
		views.add(last);
		last.findViewById(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}

	private void goHome() {
		// The flag is cleared before the home screen starts, so later launches skip the guide.
		SharePerefData.getInstance().setFirstIn(false);
		startActivity(new Intent(this, WJ.class));
		finish();
	}
}
