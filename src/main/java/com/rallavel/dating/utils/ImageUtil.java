package com.rallavel.dating.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.rallavel.framework.application.App;

import java.io.File;

/**
 * Loads a remote image through the app's image loader; the callback runs on the UI thread.
 */
public class ImageUtil {

	public interface ImageCallback {
		void onStart();

		void onFailed();

		/** imagePath is the image's file in the disk cache, or null when it is not there. */
		void loadImage(Bitmap bitmap, String imagePath);
	}

	public static void loadImage(String url, final ImageCallback callback) {
		ImageLoader.getInstance().loadImage(url, App.initImageLoaderOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				callback.onStart();
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callback.onFailed();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				File file = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
				callback.loadImage(bitmap, file != null ? file.getAbsolutePath() : null);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				callback.onFailed();
			}
		});
	}
}
