package com.rallavel.utils;

/**
 * HTTP DELETE: execute(url). The reply body reaches the callback on the UI thread, or null when
 * no reply came.
 */
public class HttpDeleteHelper extends HttpHelper {

	public HttpDeleteHelper() {
		super("DELETE");
	}
}
