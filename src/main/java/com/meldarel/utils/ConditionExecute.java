/*
 * Polls a condition on its own thread and fires one callback, then the thread ends: execute once
 * isMeet returns true, or timeOut once the limit since start has passed. Callbacks are posted to
 * the Handler when one is set and otherwise run on the polling thread. setArgs checks the
 * condition at once on the caller's thread; if it is met, setArgs runs execute there and start
 * then skips the thread. All setters must come before start.
 */
package com.meldarel.utils;

import android.os.Handler;

public class ConditionExecute extends Thread {
	ConditionExecuteInterface executeInterface;
	private Handler handler;
	private boolean isExecute;
	private boolean isArgsExecute;
	private long checkInterval = 50;
	private long startTime;
	private long timeOut = 0;
	Object[] callbackArgs;

	public ConditionExecute(ConditionExecuteInterface executeInterface) {
		this.executeInterface = executeInterface;
	}

	private boolean conditionExecute() {
		if (executeInterface != null && executeInterface.isMeet()) {
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						executeInterface.execute(callbackArgs);
					}
				});
			} else {
				executeInterface.execute(callbackArgs);
			}
			return true;
		}
		// This is checked after isMeet, so a condition met on the same poll wins. With timeOut 200
		// and an interval of 50, timeOut fires on the first poll after 200 ms, around 250 ms.
		if (timeOut > 0 && System.currentTimeMillis() - startTime > timeOut) {
			if (executeInterface != null) {
				if (handler != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							executeInterface.timeOut(callbackArgs);
						}
					});
				} else {
					executeInterface.timeOut(callbackArgs);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void run() {
		// setArgs has just checked the condition, so the first poll waits one interval.
		if (isArgsExecute) {
			isArgsExecute = false;
			if (checkInterval > 0) {
				try {
					sleep(checkInterval);
				} catch (InterruptedException e) {
					// sleep clears the interrupt flag when it throws; setting it again makes the
					// while loop exit.
					this.interrupt();
				}
			}
		}
		while (!isInterrupted()) {
			if (conditionExecute()) {
				break;
			} else {
				if (checkInterval > 0) {
					try {
						sleep(checkInterval);
					} catch (InterruptedException e) {
						this.interrupt();
					}
				}
			}
		}
	}

	public ConditionExecute setArgs(Object... args) {
		isArgsExecute = true;
		if (executeInterface.isMeet()) {
			executeInterface.execute(args);
			isExecute = true;
		} else {
			callbackArgs = args;
		}
		return this;
	}

	/**
	 * A value of 0 or less polls without sleeping.
	 */
	public ConditionExecute setCheckInterval(int time) {
		checkInterval = time;
		return this;
	}

	public ConditionExecute setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	public ConditionExecute setTimeOut(long time) {
		timeOut = time;
		return this;
	}

	@Override
	public void start() {
		synchronized (this) {
			// Set before the thread starts, so its first check does not measure from 0.
			startTime = System.currentTimeMillis();
			if (!isExecute) {
				super.start();
			} else {
				isExecute = false;
				isArgsExecute = false;
			}
		}
	}

	public interface ConditionExecuteInterface {
		boolean isMeet();
		void execute(Object... args);
		void timeOut(Object... args);
	}
}
