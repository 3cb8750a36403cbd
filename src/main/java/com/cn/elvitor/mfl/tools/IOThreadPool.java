/*
 * Same design as HTTPThreadPool, but a separate pool of five threads, so tasks here never wait
 * behind tasks in that pool.
 */
package com.cn.elvitor.mfl.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IOThreadPool {

	private static IOThreadPool instance;

	private ExecutorService mPooledExecutor;

	private static Object mLock = new Object();

	public static IOThreadPool getInstance() {
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					instance = new IOThreadPool();
				}
			}
		}
		return instance;
	}

	private IOThreadPool() {
		mPooledExecutor = Executors.newFixedThreadPool(5);
	}

	public void submit(Runnable aRunnable) {
		// The returned Future is dropped, so an exception thrown by the task is kept there and
		// never reported.
		mPooledExecutor.submit(aRunnable);
	}
}
