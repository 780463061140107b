/*
 * Shows ImageGridFragment as the whole content view, turning on StrictMode through Utils before
 * the activity's own setup runs.
 */
package com.rallavel.dating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.sydedex.utils.Utils;
import com.rallavel.dating.fragment.ImageGridFragment;

/**
 * 显示所有图片
 */
public class ImageGridActivity extends FragmentActivity {
	private static final String TAG = "ImageGridActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.enableStrictMode();
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the tagged fragment, so this lookup keeps
		// a second copy from being added.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			final FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(android.R.id.content, new ImageGridFragment(), TAG);
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
