package com.rallavel.utils;

/**
 * HTTP PUT: execute(url) or execute(url, body), the body sent as HttpHelper sends it. The reply
 * body reaches the callback on the UI thread, or null when no reply came.
 */
public class HttpPutHelper extends HttpHelper {

	public HttpPutHelper() {
		super("PUT");
	}
}
