package com.sydedex.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * In-memory cache of chat image thumbnails, keyed by file path; holds up to an eighth of the
 * heap.
 */
public class ImageCache extends LruCache<String, Bitmap> {

	private static ImageCache instance;

	private ImageCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
