/*
 * Copies two bundled assets to fixed external-storage paths on background threads: yingbao.jpg to
 * /sdcard/xcloudmixed/yingbao.jpg and public.dat to /sdcard/xcloudpublic/a.jpg. execute opens each
 * asset stream, packs it with its destination into an Obj and starts one thread per copy. Each
 * thread runs getCryptFilePath, which writes the file and then closes the stream. Both threads
 * lock the same instance field, so the two copies run one after another in either order. After its
 * copy, the yingbao.jpg destination is recorded in App.
 */
package com.rallavel.utils;

import android.content.Context;
import android.os.Environment;

import com.rallavel.framework.application.App;
import com.rallavel.framework.log.Logdeal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetEncryptionFilePath {
	// 获取加密图片的路径
	String lock = "";
	/**
	 * Source stream plus destination: the worker takes ownership of the stream and closes it.
	 */
	class Obj {
		String fileDir;
		String folder;
		InputStream in;
	}

	public static GetEncryptionFilePath getInstance() {
		return new GetEncryptionFilePath();
	}

	private static final String TAG = "GetEncryptionFilePath";

	// 生成图片
	private void getCryptFilePath(Obj obj) {
		synchronized (lock) {
			InputStream in = obj.in;
			OutputStream out = null;
			try {
				// With no mounted storage nothing is written, but the finally block still closes
				// the asset stream.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File dir = new File(obj.folder);
					dir.mkdirs();
					out = new FileOutputStream(obj.fileDir);
					byte[] buf = new byte[10240];
					Logdeal.E(TAG, "GetEncryptionFilePath::getCryptFilePath--开始写文件--------" + obj);
					in = obj.in;
					for (int count = 0; (count = in.read(buf)) != -1;) {
						out.write(buf, 0, count);
						out.flush();
					}
					Logdeal.E(TAG,"GetEncryptionFilePath::getCryptFilePath---文件已经写完----创建的文件是****-"  +  obj.fileDir);
					File file = new File(obj.fileDir);
					// Only the yingbao.jpg copy is the yingbao image; the public.dat copy leaves the path alone.
					if(file.exists() && obj.fileDir.endsWith("yingbao.jpg")){
						App.getInstance().YingBaoImgPath = obj.fileDir;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Output is closed before input; a failure closing the output skips closing the
				// input.
				try {
					if (out != null)
						out.close();
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * If opening public.dat throws, the yingbao.jpg copy thread has already started and still
	 * runs.
	 */
	public void execute(Context context){
		try{
			InputStream in1,in2;
			final Obj obj;
			final Obj obj1;
			in1 = context.getAssets().open("yingbao.jpg");
			final String fileDir_mixed = "/sdcard/xcloudmixed/yingbao.jpg";
			obj = new Obj();
			obj.in = in1;
			obj.fileDir = fileDir_mixed;
			obj.folder = "/sdcard/xcloudmixed";
			
			new Thread() {
				public void run() {
					getCryptFilePath(obj);
				};
			}.start();
			
			in2 = context.getAssets().open("public.dat");
			final String fileDir_public = "/sdcard/xcloudpublic/a.jpg";
			obj1 = new Obj();
			obj1.in = in2;
			obj1.fileDir = fileDir_public;
			obj1.folder = "/sdcard/xcloudpublic";
			
			new Thread() {
				public void run() {
					getCryptFilePath(obj1);
				};
			}.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
