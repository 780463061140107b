/*
 * Info-level log lines, all under the tag LogUtils.
 */
package com.rallavel.dating.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void i(String msg) {
		// A null message is logged as the text null.
		Log.i(TAG, String.valueOf(msg));
	}
}
