package com.rallavel.dating.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the application context; callable from any thread (off the UI thread the toast is
 * posted to it).
 */
public class ToastUtils {

	private static final ToastUtils instance = new ToastUtils();

	private ToastUtils() {
	}

	public static ToastUtils getInstance() {
		return instance;
	}

	public void showToast(String text) {
		show(CommUtils.getContext(), text, Toast.LENGTH_SHORT);
	}

	public void showToast(int resId) {
		showToast(CommUtils.getContext().getString(resId));
	}

	/** The duration is in milliseconds; anything over 2 s shows as a long toast. */
	public void showToast(String text, int duration) {
		show(CommUtils.getContext(), text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static void showSafeToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	static void show(final Context context, final String text, final int length) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, length).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, length).show();
				}
			});
		}
	}
}
