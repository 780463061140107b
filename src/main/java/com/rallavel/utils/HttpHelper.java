package com.rallavel.utils;

import android.os.Handler;
import android.os.Looper;

import com.rallavel.framework.application.App;
import com.rallavel.interfaces.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP POST of a body string: execute(url, body). A body starting with "{" or "[" goes as JSON,
 * any other as a form ("a=1&b=2"). The reply body reaches the callback on the UI thread, or null
 * when no reply came. The callback is read when the reply arrives, so it may be set after execute.
 * Each request runs on a thread of its own: AsyncTask's single serial thread would hold every
 * request behind a screen's countdown task (ForgetPwdActivity's runs for a minute).
 */
public class HttpHelper {
	private static final ExecutorService REQUESTS = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "HttpHelper");
		t.setDaemon(true);
		return t;
	});
	private static final int TIME_OUT = 10 * 1000;
	private static final String CHARSET = "UTF-8";

	private final String method;
	private HttpCallback callback;

	public HttpHelper() {
		this("POST");
	}

	protected HttpHelper(String method) {
		this.method = method;
	}

	public void setCallback(HttpCallback callback) {
		this.callback = callback;
	}

	public void execute(final String... params) {
		final Handler main = new Handler(Looper.getMainLooper());
		REQUESTS.execute(new Runnable() {
			@Override
			public void run() {
				String body = params.length > 1 && !"GET".equals(method) ? params[1] : null;
				final String result = request(params[0], body);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.handleData(result);
						}
					}
				});
			}
		});
	}

	private String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod(method);
			// The older API knows the caller by a session cookie: sessionid is the login token.
			String session = App.getInstance() == null ? null : App.getInstance().getSessionId();
			if (session != null && !session.isEmpty()) {
				conn.setRequestProperty("Cookie", "sessionid=" + session);
			}
			if (body != null) {
				String trimmed = body.trim();
				boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
				conn.setRequestProperty("Content-Type", (json ? "application/json" : "application/x-www-form-urlencoded")
						+ "; charset=" + CHARSET);
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(CHARSET));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				reply.write(buf, 0, len);
			}
			in.close();
			return reply.toString(CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
