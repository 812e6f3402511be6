/*
 * Wraps the thread's handler in a Messenger once the looper is ready, so other threads or
 * processes can post to this thread through getBind or getMessenger. Both calls block until the
 * looper is prepared after start(). Both give null if the thread is not alive.
 */
package com.meldarel.thread;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

public class MessengerThread extends MyHandlerThread {

	private Messenger mMessenger = null;
	
	public MessengerThread(String name) {
		super(null, name);
		Log.i(TAG, "MessengerThread:");
	}
	
	public MessengerThread(String name, int priority) {
		super(null, name, priority);
		Log.i(TAG, "MessengerThread:");
	}
	
	public IBinder getBind(Intent intent) {
		Messenger m = getMessenger();
		assert (m != null);
		return m.getBinder();
	}
	
	/**
	 * Returns null before start() or after the thread ends. Otherwise it waits on this object's
	 * monitor, which onLooperPrepared signals.
	 */
	public Messenger getMessenger() {
		Messenger m = null;
		if (false == isAlive()) {
		}
		else {
			synchronized (this) {
				while (isAlive() && mMessenger == null) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			m = mMessenger;
		}
		
		return m;
	}
	
	@Override
	protected void onLooperPrepared() {
		Log.i(TAG, "++onLooperPrepared");
		super.onLooperPrepared();
		Handler h = getHandler();
		assert (h != null);
		// Built after super.onLooperPrepared has set the handler, so getHandler returns at once
		// instead of waiting.
		mMessenger = new Messenger(h);
		
		synchronized (this) {
			notifyAll();
		}
		Log.i(TAG, "--onLooperPrepared ok");
	}
}
