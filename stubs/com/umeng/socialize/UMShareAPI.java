// Stand-in for the share SDK's sign-in service: the openid comes from the Java system property "umeng.openid".
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * doOauthVerify completes, on the main looper, with the openid read from the system property
 * umeng.openid (e.g. -Dumeng.openid=abc, or System.setProperty in a test), given under both keys
 * "uid" and "openid"; with the property unset or empty it reports onError.
 */
public class UMShareAPI {

	private static final int ACTION_AUTHORIZE = 0;

	private static UMShareAPI sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final String openid = System.getProperty("umeng.openid");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (openid == null || openid.isEmpty()) {
					listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException("umeng.openid is not set"));
					return;
				}
				Map<String, String> data = new HashMap<String, String>();
				data.put("uid", openid);
				data.put("openid", openid);
				listener.onComplete(platform, ACTION_AUTHORIZE, data);
			}
		});
	}

	/** Sign-in completes without another screen, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
