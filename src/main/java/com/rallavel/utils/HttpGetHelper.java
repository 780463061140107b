package com.rallavel.utils;

/**
 * HTTP GET of execute(url); a second parameter is ignored. The reply body reaches the callback on
 * the UI thread, or null when no reply came.
 */
public class HttpGetHelper extends HttpHelper {

	public HttpGetHelper() {
		super("GET");
	}
}
