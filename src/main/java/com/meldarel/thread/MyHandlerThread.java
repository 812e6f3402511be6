/*
 * Runs a looper thread whose messages go to an IncomingHandler created when the looper is
 * prepared. That handler first offers each message to the optional Callback and, unless it returns
 * true, passes it to the overridable handleMessage. getHandler blocks callers until
 * onLooperPrepared has set the handler and called notifyAll.
 */
package com.meldarel.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class MyHandlerThread extends HandlerThread {

	public MyHandlerThread(Callback callback, String name) {
		super(name);
		mCallback = callback;
	}
	
	public MyHandlerThread(Callback callback, String name, int priority) {
		super(name, priority);
		mCallback = callback;
	}
	
	public interface Callback {
		public boolean handleMessage(Message msg);
    }
	
  @Override
    protected void finalize() {
           Log.i(TAG, "++--finalize");
   }
  
	final Callback mCallback;
	/**
	 * Uses the runtime class, so subclasses log under their own name.
	 */
	protected final String TAG = this.getClass().getName();

	/**
	 * Null if start() has not run or the thread has ended; the wait loop also stops once the
	 * thread dies.
	 */
	public Handler getHandler() {
		Handler h = null;
		if (false == isAlive()) {
		}
		else {
			synchronized (this) {
				while (isAlive() && mHandler == null) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}
			h = mHandler;
		}

		return h;
	}

	protected void handleMessage(Message msg) {

	}

	@Override
	protected void onLooperPrepared() {
		Log.i(TAG, "++onLooperPrepared");
		Looper l = super.getLooper();
		assert (l != null);
		mHandler = new IncomingHandler(this, l);

		synchronized (this) {
			notifyAll();
		}
		Log.i(TAG, "--onLooperPrepared");
	}

	public static class IncomingHandler extends Handler {
		final MyHandlerThread owner;
		public IncomingHandler(MyHandlerThread h, Looper l) {
			super(l);
			owner = h;
		}

		@Override
		public void handleMessage(Message msg) {
			if (owner.mCallback != null && owner.mCallback.handleMessage(msg) == true) {
				return;
			}
			owner.handleMessage(msg);
		}
	}

	private IncomingHandler mHandler = null;
}
