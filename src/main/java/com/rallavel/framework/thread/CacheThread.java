/*
 * Runs each task on one static cached pool that reuses idle threads and creates new ones without
 * an upper limit.
 */
package com.rallavel.framework.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheThread {
	private static final ExecutorService THREAD_POOL_EXECUTOR = getDefaultThreadPool();

	private static ExecutorService getDefaultThreadPool() {
		return Executors.newCachedThreadPool();
	}

	public static void execute(Runnable task) {
		THREAD_POOL_EXECUTOR.execute(task);
	}

}
