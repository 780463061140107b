// Stand-in for the share SDK's image content: holds the bitmap to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap mBitmap;

	public UMImage(Context context, Bitmap bitmap) {
		mBitmap = bitmap;
	}
}
