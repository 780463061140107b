package com.rallavel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	/**
	 * Decodes an image file sampled down to about width x height; with exact, the result is then
	 * scaled to exactly width x height. Null when the file cannot be decoded.
	 */
	public static Bitmap decodeFromFile(String path, int width, int height, boolean exact) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && exact) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}
}
