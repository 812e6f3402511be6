/*
 * Calls the callback repeatedly on its own thread, sleeping delayMillis between rounds, until the
 * thread is interrupted. When a Handler is set, each round is posted to it instead of run inline.
 */
package com.meldarel.utils;

import android.os.Handler;

public class CycleExecute extends Thread {
	private CycleExecuteInterface executeInterface;
	private Handler handler;
	private Object[] args;
	private long delayMillis;

	public CycleExecute(CycleExecuteInterface executeInterface) {
		this.executeInterface = executeInterface;
	}

	private void execute(Object... args) {
		if (handler != null) {
			// The post does not wait for the callback, so the next round is timed from the post
			// and slow callbacks can queue up on the handler.
			handler.post(new ExecuteRunnable(args));
		} else {
			executeInternal(args);
		}
	}

	final void executeInternal(Object... args) {
		if (executeInterface != null) {
			executeInterface.execute(args);
		}
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			execute(args);
			try {
				sleep(delayMillis);
			} catch (InterruptedException e) {
				this.interrupt();
			}
		}
	}

	public CycleExecute setArgs(Object... args) {
		this.args = args;
		return this;
	}

	public CycleExecute setDelay(long delayMillis) {
		this.delayMillis = delayMillis;
		return this;
	}

	public CycleExecute setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public interface CycleExecuteInterface {
		void execute(Object... args);
	}

	class ExecuteRunnable implements Runnable {
		private Object[] args;

		public ExecuteRunnable(Object... args) {
			this.args = args;
		}

		@Override
		public void run() {
			executeInternal(args);
		}
	}
}
