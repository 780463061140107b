/*
 * Wraps View.postOnAnimation, which needs API 16, so callers must check the running version
 * themselves.
 */
package com.rallavel.widget;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View v, Runnable action) {
		v.postOnAnimation(action);
	}
}
