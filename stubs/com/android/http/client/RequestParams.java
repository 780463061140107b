// Stand-in for the app's repackaged async-http request parameters: loopj 1.4.8's RequestParams under this name.
package com.android.http.client;

public class RequestParams extends com.loopj.android.http.RequestParams {

	public RequestParams() {
		super();
	}
}
