package com.rallavel.utils;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/** Creates the directory and its parents. */
	public static void createPath(String path) {
		new File(path).mkdirs();
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/** The image file as a drawable, or null when it cannot be read. */
	public static Drawable getImageDrawable(String path) {
		return Drawable.createFromPath(path);
	}

	/** Writes the stream to the file (replacing it) and closes the stream. */
	public static void saveFile(String path, InputStream in) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			new File(path).delete();
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
