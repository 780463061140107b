package com.rallavel.dating.utils.img;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * One in-memory bitmap cache for the process, sized at an eighth of the app's memory class.
 */
public class ImageCache {

	private static LruCache<String, Bitmap> lruCache;

	public static synchronized LruCache<String, Bitmap> GetLruCache(Context context) {
		if (lruCache == null) {
			int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			lruCache = new LruCache<String, Bitmap>(memClass * 1024 * 1024 / 8) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}
		return lruCache;
	}
}
