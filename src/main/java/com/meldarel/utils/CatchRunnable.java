/*
 * Runs catchRun after logging any description through ELog.l, and logs any Throwable it throws
 * through ELog.e instead of letting it escape run.
 */
package com.meldarel.utils;

public abstract class CatchRunnable implements Runnable {
	private String describe;
	
	public CatchRunnable() {}
	
	public CatchRunnable(String describe) {
		this.describe = describe;
	}
	
	public abstract void catchRun() throws Exception;
	
	@Override
	public void run() {
		if (describe != null) {
			ELog.l(describe);
		}
		try {
			catchRun();
		} catch (Throwable e) {
			ELog.e(e);
		}
	}
}
