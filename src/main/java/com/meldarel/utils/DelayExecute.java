/*
 * Runs a callback once, after a delay, on a Handler's thread; setHandler must come before start.
 * Each start cancels a pending run and schedules a new one, so repeated starts push the call back.
 */
package com.meldarel.utils;

import android.os.Handler;

public class DelayExecute {
	DelayExecuteInterface executeInterface;
	private Handler handler;
	private Object[] args;
	private long delayMillis;
	ExecuteRunnable executeRunnable;

	public DelayExecute(DelayExecuteInterface executeInterface) {
		this.executeInterface = executeInterface;
	}

	/**
	 * Removes a pending run only; a callback that is already executing is not stopped.
	 */
	public void interrupt() {
		if (executeRunnable != null) {
			handler.removeCallbacks(executeRunnable);
		}
	}

	public DelayExecute setArgs(Object... args) {
		this.args = args;
		return this;
	}

	public DelayExecute setDelay(long delayMillis) {
		this.delayMillis = delayMillis;
		return this;
	}

	public DelayExecute setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public void start() {
		if (executeRunnable != null) {
			handler.removeCallbacks(executeRunnable);
		}
		// The args are captured here, so a later setArgs affects only the next start.
		executeRunnable = new ExecuteRunnable(args);
		handler.postDelayed(executeRunnable, delayMillis);
	}

	public interface DelayExecuteInterface {
		void execute(Object... args);
	}

	class ExecuteRunnable implements Runnable {
		private Object[] args;

		public ExecuteRunnable(Object... args) {
			this.args = args;
		}

		@Override
		public void run() {
			if (executeInterface != null) {
				executeInterface.execute(args);
			}
			// Cleared after running, so a later start has nothing to remove,
			// unless the callback already started a new run.
			if (executeRunnable == this) {
				executeRunnable = null;
			}
		}
	}
}
