/*
 * Handle returned by unregisterInterfaces that links the posted unregister pass to its handler and
 * to the checker that pass will consult.
 */
package com.meldarel.mvcadapter;

import android.os.Handler;

/**
 * Interface的注销信息类
 */
public class Subjecter$Unregister
{
	Handler handler;

	Subjecter$UnregisterChecker unregisterChecker;

	Subjecter$UnregisterRunnable unregisterRunnable;

	public Subjecter$Unregister()
	{
	}

	/**
	 * 设置checker.
	 * 
	 * 移除已投递的runnable并重新投递
	 */
	public Subjecter$Unregister setUnregisterChecker(Subjecter$UnregisterChecker unregisterChecker)
	{
		// The runnable reads the checker only when it runs, so reposting moves the pending pass
		// behind this call. Run on the handler's thread, it then sees the checker set below
		// instead of clearing everything.
		if ((this.handler != null) && (this.unregisterRunnable != null))
		{
			this.handler.removeCallbacks(this.unregisterRunnable);
			this.handler.post(this.unregisterRunnable);
		}
		this.unregisterChecker = unregisterChecker;
		return this;
	}
}
