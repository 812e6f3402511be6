/*
 * Runnable that hands one message to the subjecter's observer; it is submitted to a single-thread
 * pool rather than started.
 */
package com.meldarel.mvcadapter;

import android.os.Message;

/*
 * 在线程中将 message 传递给观察者
 */
class Subjecter$NotifyThread extends Thread
{
	private Message message;

	final Subjecter subjecter;
	
	public Subjecter$NotifyThread(Subjecter subjecter, Message message)
	{
		super();
		this.subjecter = subjecter;
		this.message = message;
	}
	
	@Override
	public void run()
	{
		// The observer is read when the task runs, so the one that is current then is used.
		if (subjecter.mObserver != null)
		{
			subjecter.mObserver.notify(this.message);
		}
	}
}
