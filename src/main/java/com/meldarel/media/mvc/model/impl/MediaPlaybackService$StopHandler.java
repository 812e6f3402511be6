/*
 * Handler that stops the service with its start id, after saving the queue, only when nothing
 * plays, no focus-caused pause is pending, mServiceInUse is false and no completion message 1 is
 * still queued.
 */
package com.meldarel.media.mvc.model.impl;

import android.os.Handler;
import android.os.Message;

class MediaPlaybackService$StopHandler extends Handler {
	final MediaPlaybackService service;

	MediaPlaybackService$StopHandler(MediaPlaybackService mediaplaybackservice) {
		super();
		service = mediaplaybackservice;
	}

	@Override
	public void handleMessage(Message message)
	{
		if ((!service.isPlaying())
				&& (!service.mPausedByTransientLossOfFocus)
				&& (!service.mServiceInUse)) {
			if (!service.mMediaplayerHandler
					.hasMessages(1)) {
				service.saveQueue(true);
				service.stopSelf(service.mServiceStartId);
			}
		}
	}
}
