package com.sydedex.utils;

import android.os.StrictMode;

public class Utils {

	/** Logs disk and network access on the UI thread and leaked resources. */
	public static void enableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
	}
}
