// Stand-in for xUtils 2's HTTP failure: the HTTP status code (0 when no answer came) and a message.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
