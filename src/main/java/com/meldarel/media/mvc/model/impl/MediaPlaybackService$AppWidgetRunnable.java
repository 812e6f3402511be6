/*
 * Runnable that only posts the appWidgetPerformUpdate message through RemoteModelHelper when run,
 * so a widget refresh can be queued as a task.
 */
package com.meldarel.media.mvc.model.impl;

import com.meldarel.mvcadapter.RemoteModelHelper;

class MediaPlaybackService$AppWidgetRunnable implements Runnable {
	final MediaPlaybackService service;

	MediaPlaybackService$AppWidgetRunnable(MediaPlaybackService mediaplaybackservice) {
		super();
		service = mediaplaybackservice;
	}

	public void run()
	{
		RemoteModelHelper
				.notifyMessage("appWidgetPerformUpdate");
	}
}
