/*
 * Lazily creates one shared fixed pool of five threads, and further tasks wait in the pool's
 * unbounded queue.
 */
package com.cn.elvitor.mfl.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HTTPThreadPool {

	private static HTTPThreadPool instance;

	private ExecutorService mPooledExecutor;

	private static Object mLock = new Object();

	public static HTTPThreadPool getInstance() {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new HTTPThreadPool();
				}
			}
		}
		return instance;
	}

	private HTTPThreadPool() {
		mPooledExecutor = Executors.newFixedThreadPool(5);
	}

	public void submit(Runnable aRunnable) {
		// The returned Future is dropped, so an exception thrown by the task is kept there and
		// never reported.
		mPooledExecutor.submit(aRunnable);
	}
}
