// Stand-in for the app's repackaged async-http response handler: loopj 1.4.8's handler, delivering its callbacks on the main looper.
package com.android.http.client;

import android.os.Looper;

/**
 * loopj's handler bound to the main looper, whatever thread creates it, so that
 * onSuccess/onFailure may touch views even when the handler is built on a worker thread.
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler
		implements ResponseHandlerInterface {

	public AsyncHttpResponseHandler() {
		super(Looper.getMainLooper());
	}
}
