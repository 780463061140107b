/*
 * Image-loading helpers built on Universal Image Loader. One setBitmap overload displays an image
 * with the app's shared options. The other builds its own placeholder options and also returns the
 * disk-cache file path. loadBitmap fetches a bitmap and sets a blurred copy on the view.
 */
package com.rallavel.dating.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.rallavel.framework.application.App;
import com.rallavel.utils.FastBlur;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rallavel.framework.log.Logdeal;

public  class Bitmap_Util {
	protected static final String TAG = "Bitmap_Util";

	public  static void setBitmap(Context mContext,ImageView iv, String url1) {
		
		ImageLoader.getInstance().displayImage(url1, iv, App.initImageLoaderOptions());
	}
	
	
public  static void loadBitmap(final Context context,final ImageView img,String url){
	// Load failures and cancellations are ignored, so img keeps whatever it showed before.
	ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
			
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			Logdeal.D(TAG, "loadBitmap > onLoadingComplete");
			int radius=10;
			Bitmap doBlur = FastBlur.fastblur(context, bitmap, radius);
			// If fastblur returns null, the unblurred bitmap is shown instead, so the view still
			// gets the image.
			if(doBlur!=null){
				Logdeal.D(TAG, "loadBitmap > onLoadingComplete !!!");
				img.setImageBitmap(doBlur);
			}else{
				Logdeal.D(TAG, "loadBitmap > onLoadingComplete 222");
				img.setImageBitmap(bitmap);
				
			}
			
			
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
			
		}
	});
}

/** Displays the image with a placeholder while loading.
 * @param mContext
 * @param iv
 * @param url
 * @param drawable
 * @return the disk cache path of the image
 */
public static String setBitmap(Context mContext,ImageView iv, String url,int drawable) {
	// RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory. The 100 ms
	// delay postpones the start of each load.
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(drawable)
	.cacheInMemory(true).cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.delayBeforeLoading(100).build();
	// The cache path is read before displayImage is called, so it reflects the cache at that
	// moment, not after this load.
	String path=ImageLoader.getInstance().getDiscCache().get(url).getPath();
	ImageLoader.getInstance().displayImage(url, iv, options);
	return path;
}



}
