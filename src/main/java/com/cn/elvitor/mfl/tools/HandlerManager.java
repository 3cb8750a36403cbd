/*
 * Registry from int keys to weakly referenced Handlers, so registering a Handler does not keep it
 * alive. Code adds a Handler under a key, and any code can then send messages to that key. Every
 * send first checks that the key still maps to a live Handler before posting. release empties the
 * registry and drops the singleton, so the next getInstance builds a fresh one.
 */
package com.cn.elvitor.mfl.tools;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * @Title AC级别的管理类
 */
public class HandlerManager {
	private static HandlerManager instance;

	private SparseArray<WeakReference<Handler>> mAllhandler;

	public static HandlerManager getInstance() {
		if (instance == null) {
			synchronized(HandlerManager.class)
			{
				if(instance == null){
					instance = new HandlerManager();
				}
			}
		}
		return instance;
	}

	public HandlerManager() {
		if (mAllhandler == null) {
			mAllhandler = new SparseArray<WeakReference<Handler>>();
		}
	}

	public void release() {
		if (mAllhandler != null) {
			mAllhandler.clear();
			mAllhandler = null;
		}
		instance = null;
	}

	public void addHandler(int key, Handler value) {
		// An existing entry under the same key is replaced.
		mAllhandler.put(key, new WeakReference<Handler>(value));
	}

	public void deleteHandler(int key) {
		// Deletion happens only while the Handler is alive. An entry whose Handler was already
		// collected stays in the array and fails the live check on every send.
		if (isHasKey(key)) {
			mAllhandler.delete(key);
		}
	}

	private boolean isHasKey(int key) {
		// The key must be registered and its handler still alive (not garbage-collected).
		if (mAllhandler.get(key) == null || mAllhandler.get(key).get() == null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true when the key is registered with a live handler and false otherwise. The same applies to every send
	 * method below.
	 */
	public boolean sendEmptyMessage(int key, int what) {
		if (isHasKey(key)) {
			if (mAllhandler.get(key) == null) {
				Log.e("jinke", "null");
			}
			mAllhandler.get(key).get().sendEmptyMessage(what);
			return true;
		}
		return false;
	}

	public boolean sendMessage(int key, Message msg) {
		if (isHasKey(key)) {
			mAllhandler.get(key).get().sendMessage(msg);
			return true;
		}
		return false;
	}

	public boolean sendMessage(int key, int what, int arg1, int arg2, Object obj) {
		// Takes a recycled Message from the global pool, then routes it through the keyed
		// sendMessage.
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		return sendMessage(key, msg);
	}

	public boolean sendEmptyMessageDelay(int key, int what, int delayMillis) {
		if (isHasKey(key)) {
			// Delays are relative milliseconds on the uptime clock, as Handler.sendMessageDelayed
			// counts them.
			mAllhandler.get(key).get()
					.sendEmptyMessageDelayed(what, delayMillis);
			return true;
		}
		return false;
	}

	public boolean sendMessageDelay(int key, Message msg, int delayMillis) {
		if (isHasKey(key)) {
			mAllhandler.get(key).get().sendMessageDelayed(msg, delayMillis);
			return true;
		}
		return false;
	}

	public boolean sendMessageDelay(int key, int what, int arg1, int arg2,
			Object obj, int delayMillis) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		return sendMessageDelay(key, msg, delayMillis);
	}
}
