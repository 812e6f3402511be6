package com.meldarel.media.mvc.model.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldarel.media.mvc.utils.Logcat;

class MediaPlaybackService$UnmountReceiver extends BroadcastReceiver {
	final MediaPlaybackService service;

	MediaPlaybackService$UnmountReceiver(MediaPlaybackService mediaplaybackservice) {
		super();
		service = mediaplaybackservice;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logcat.d("MediaPlaybackService", (new StringBuilder()).append(
				"mUnmountReceiver  action = ").append(action).toString());
		Logcat.d("MediaPlaybackService", (new StringBuilder()).append(
				"bServiceIsConnected =").append(service.bServiceIsConnected)
				.toString());
		// Only eject and removal refresh the widget. Any other action is just logged.
		if (action.equals("android.intent.action.MEDIA_EJECT")
				|| action.equals("android.intent.action.MEDIA_REMOVED")) {
			service.notifyAppWidget();
		}
	}
}
