// Stand-in for the app's repackaged async-http client: loopj 1.4.8's client plus the app's getRunMain.
package com.android.http.client;

import com.loopj.android.http.RequestHandle;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	public AsyncHttpClient() {
		super();
	}

	/**
	 * A GET that may be started from any thread (a worker included); the handler's callbacks
	 * arrive on the main looper (this package's AsyncHttpResponseHandler is bound to it).
	 */
	public RequestHandle getRunMain(String url, ResponseHandlerInterface handler) {
		return get(url, handler);
	}
}
