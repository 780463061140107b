/*
 * Both entry points hand a short toast to ToastUtils.show, which posts it to the UI thread when
 * called from another thread. showToast uses the application context and showSafeToast uses the
 * caller's context.
 */
package com.rallavel.dating.utils;

import android.content.Context;
import android.widget.Toast;

import com.rallavel.test.MyDebugClass;

/**
 * Toasts for debugging: shown only while MyDebugClass.OPEN is set.
 */
public class MyDebugToast {

	private static final MyDebugToast instance = new MyDebugToast();

	private MyDebugToast() {
	}

	public static MyDebugToast getInstance() {
		return instance;
	}

	public void showToast(String text) {
		if (MyDebugClass.OPEN) {
			ToastUtils.show(CommUtils.getContext(), text, Toast.LENGTH_SHORT);
		}
	}

	public static void showSafeToast(Context context, String text) {
		if (MyDebugClass.OPEN) {
			ToastUtils.show(context, text, Toast.LENGTH_SHORT);
		}
	}
}
