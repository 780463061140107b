/*
 * Downloads a URL to a local file on an AsyncTask worker and reports the saved file's absolute
 * path, or null on any failure, to an HttpCallback on the main thread. The callback must be set
 * with setCallback before the task finishes.
 */
package com.rallavel.utils;

import android.os.AsyncTask;

import com.rallavel.interfaces.HttpCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil extends AsyncTask<String, String, String> {
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	private HttpCallback callback;

	@Override
	protected String doInBackground(String... arg0) {
		// Parameters are positional: URL, target directory, file name.
		return downFile(arg0[0], arg0[1], arg0[2]);
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread; a null callback throws here.
		callback.handleData(result);
	}

	public void setCallback(HttpCallback callback) {
		this.callback = callback;
	}

	public String downFile(String filePath, String filePath2, String fileName) {
		String result;
		try {
			// Directory and name are joined without a separator, so the directory must end with
			// one, e.g. "/sdcard/dl/" + "a.apk".
			File file = new File(filePath2 + fileName);
			file.createNewFile();
			// 创建一个可以写的文件

			URL url = new URL(filePath);
			// An HTTP error status makes getInputStream throw, which yields null rather than an
			// error body written to the file.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 服务器链接

			try {
			InputStream inputstream = conn.getInputStream();
			// 得到服务器的流
			try {

    		byte[] bb=new byte[1024];

    		OutputStream outputStream=new FileOutputStream(file);
			try {
			
			// 最终存放到此文件
			int len;
			// Only len bytes are written because the last read usually fills less than the
			// 1024-byte buffer.
			while ((len = inputstream.read(bb)) != -1) {

				outputStream.write(bb, 0, len);
				outputStream.flush();
			}
			} finally {
				outputStream.close();
			}
			} finally {
				inputstream.close();
			}
			} finally {
				conn.disconnect();
			}

			result = file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
