/*
 * Shows a swipeable image gallery. The image strings come from the launching intent's "list"
 * extra, and the pager starts at the index in the CURRENT_ONCLICKED extra. onCreate reads both
 * through accept and sets up the pager only when the list holds at least one entry.
 */
package com.rallavel.photoview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.rallavel.dating.R;
import com.rallavel.dating.utils.CommUtils;
import com.rallavel.framework.control.BaseActivity;

import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity {
	private boolean ISOK = false;
	private int size = 0;
	private ViewPager vpg;
	public static final String CURRENT_ONCLICKED = "mCurrOnclicked";

	private int mCurrOnclicked = 0;
	private ArrayList<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		// accept has to run first, because it fills list, size, the start index and ISOK, which
		// the check below reads.
		accept();
		vpg = (HackyViewPager) findViewById(R.id.vpg_img);
		if (ISOK) {
			// size - 1 off-screen pages keeps every page alive. For example, 5 images give a limit
			// of 4.
			vpg.setOffscreenPageLimit(size - 1);
			vpg.setAdapter(new Vpg_Adapter(list, CommUtils.getContext()));
			vpg.setCurrentItem(mCurrOnclicked);
		}
	}

	private void accept() {
		Intent i = getIntent();
		list = i.getStringArrayListExtra("list");
		mCurrOnclicked = i.getIntExtra(CURRENT_ONCLICKED, 0);
		size = list.size();
		if (size > 0) {
			ISOK = true;
		}
	}

}
