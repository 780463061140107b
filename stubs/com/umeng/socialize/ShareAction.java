// Stand-in for the share SDK's share board: no share service; open() reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * open() stands for the user picking the first platform of the display list on the board: it
 * reports onResult(that platform), on the main looper, to the first listener given.
 */
public class ShareAction {

	private final ShareContent mContent = new ShareContent();
	private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
	private UMShareListener[] mListeners = new UMShareListener[0];

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		mDisplayList = list;
		return this;
	}

	public ShareAction withTitle(String title) {
		mContent.mTitle = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		mContent.mTargetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		mContent.mMedia = image;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		mListeners = listeners;
		return this;
	}

	public void open() {
		if (mDisplayList.length == 0 || mListeners.length == 0) {
			return;
		}
		final SHARE_MEDIA platform = mDisplayList[0];
		final UMShareListener listener = mListeners[0];
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(platform);
			}
		});
	}
}
