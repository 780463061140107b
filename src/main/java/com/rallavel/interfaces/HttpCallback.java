/*
 * Callback receiving a raw response string for the implementer to parse.
 */
package com.rallavel.interfaces;

public interface HttpCallback {

	/**
	 * response 接口返回的数据，将数据进行解析
	 */

	public void handleData(String response);
}
