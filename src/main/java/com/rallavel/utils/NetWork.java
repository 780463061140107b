package com.rallavel.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWork {
	private static final int TIME_OUT = 10 * 1000;

	/** Opens a GET of the URL and returns the reply stream, or null when it fails. */
	public static InputStream getInputStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			return conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
