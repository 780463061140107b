/*
 * Lazily builds one shared AsyncHttpClient whose requests run on a bounded thread pool.
 */
package com.rallavel.framework.thread;

import com.android.http.client.AsyncHttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncHttpClientManager {
	private static final int corePoolSize = 10;
	private static final int MAX = 50;
	private static AsyncHttpClient sInstance;

	public synchronized static AsyncHttpClient getInstance() {
		if (sInstance == null) {
			sInstance = new AsyncHttpClient();
			sInstance.setThreadPool(newFixedThreadPool(corePoolSize, MAX));
		}
		return sInstance;
	}

	/**
	 * Threads above nThreads start only once the queue of MAX (50) tasks is full. With 10 and 50,
	 * 10 tasks run, 50 wait and 40 more threads start, and the next task is rejected. The queue
	 * size comes from MAX, not from MAX_THREAD.
	 */
	public static ExecutorService newFixedThreadPool(int nThreads, int MAX_THREAD) {
		return new ThreadPoolExecutor(nThreads, MAX_THREAD, 5,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(MAX));
	}
}
