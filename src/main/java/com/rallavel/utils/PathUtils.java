/*
 * Returns directories for audio and pictures, creating them if needed: "rallavel/audio" or
 * "rallavel/pictures" under external storage when it is mounted, otherwise the app cache
 * directory, which both methods then share.
 */
package com.rallavel.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {
	public static String getAudioPath(Context context) {
		File dir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 有SD卡
			dir = new File(Environment.getExternalStorageDirectory(),
					"rallavel/audio");
		} else {
			dir = context.getCacheDir();
		}
		// The mkdirs result is not checked, so the path is returned even if creation failed.
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getPicturePath(Context context) {
		File dir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 有SD卡
			dir = new File(Environment.getExternalStorageDirectory(),
					"rallavel/pictures");
		} else {
			dir = context.getCacheDir();
		}
		if (!dir.exists())
			dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
