// Stand-in for xUtils 2's request type: only the HTTP method names the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}
}
