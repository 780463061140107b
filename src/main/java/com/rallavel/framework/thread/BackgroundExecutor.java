/*
 * Runs work off the main thread on one shared, bounded thread pool, with two additions. For a
 * delayed start, a message on a private HandlerThread hands the runnable to the pool when the
 * delay ends. For a call-then-finish pair, the finish step is posted to the main looper after the
 * background step returns. The single instance is created lazily by the holder class on the first
 * call to obtain().
 */
package com.rallavel.framework.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundExecutor {

	private static final int CORE_POOL_SIZE = 10;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;
	private HandlerThread mHanderThread = null;
	private InnerHandler mHander = null;
	private MainHandler mMainHander;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "BackgroundExecutor #" + mCount.getAndIncrement());
		}
	};

	/**
	 * With core 10, queue 10 and max 128, 10 tasks run and 10 wait, then extra threads start up to
	 * 128, so the 149th concurrent task is rejected.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(CORE_POOL_SIZE);

	/**
	 * An executor that can be used to execute tasks in parallel.
	 */
	public static final ExecutorService THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
			MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

	/**
	 * The HandlerThread is started first so its looper exists when InnerHandler is built. Nothing
	 * here ever quits that thread.
	 */
	private BackgroundExecutor() {
		mHanderThread = new HandlerThread("BackgroundExecutor_thread");
		mHanderThread.start();

		mHander = new InnerHandler(mHanderThread.getLooper());

		mMainHander = new MainHandler(android.os.Looper.getMainLooper());
	}

	private static class BackgroundExecutorInner {
		public static BackgroundExecutor inner = new BackgroundExecutor();
	}

	class MainHandler extends Handler {

		public MainHandler(Looper looper) {
			super(looper);
		}

	}

	class InnerHandler extends Handler {
		public InnerHandler() {
			super();
		}

		public InnerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY:
				execute((Runnable) msg.obj);
				break;
			}
		}
	}

	public static BackgroundExecutor obtain() {
		return BackgroundExecutorInner.inner;
	}

	private final static int DELAY = 20141102;

	public void execute(Runnable run) {
		THREAD_POOL_EXECUTOR.execute(run);
	}

	/**
	 * 有返回的Call
	 * 
	 * @param callback
	 */
	public Future<Integer> submit(Callable<Integer> callback) {
		return THREAD_POOL_EXECUTOR.submit(callback);
	}

	/**
	 * 延迟执行
	 * 
	 * @param run
	 * @param delayMillis
	 *            millisecond
	 */
	public void executeDelay(Runnable run, long delayMillis) {
		// The HandlerThread counts the delay and only then passes the runnable to the pool, so the
		// task may still wait in the queue after the delay.
		Message msg = mHander.obtainMessage(DELAY, run);
		mHander.sendMessageDelayed(msg, delayMillis);
	}

	public void execute(final RunableCall call, final RunableFinish finish) {
		THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// If call.run() throws, finish is never posted to the main thread.
				call.run();
				mMainHander.post(new Runnable() {
					@Override
					public void run() {
						finish.finish();
					}
				});
			}
		});
	}

	public interface RunableCall {
		/** 后台线程 */
		public void run();
	}

	public interface RunableFinish {
		/** UI线程 */
		public void finish();
	}

}
