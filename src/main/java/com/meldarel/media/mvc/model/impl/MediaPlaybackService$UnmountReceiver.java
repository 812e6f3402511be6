/*
 * Storage-change receiver. For a broadcast that carries a data path, it tears down music from a
 * USB or SD path that is no longer mounted. It then forwards the action name to the remote model
 * and refreshes the widget on eject or removal.
 */
package com.meldarel.media.mvc.model.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meldarel.media.mvc.data.PersistedData;

import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.mvcadapter.RemoteModelHelper;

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
		Uri data = intent.getData();
		String path = data != null ? data.getPath() : null;
		// Broadcasts without a data URI or path are ignored entirely, so nothing is forwarded for
		// them.
		if (path == null) {
			return;
		}
		// Eject and removal stop playback and clear the lists of that storage, which also stops
		// the service.
		if (!"android.intent.action.MEDIA_MOUNTED".equals(action)) {
			// Every action except MEDIA_MOUNTED reaches these checks. Only paths under
			// /storage/udisk or /storage/sdcard clear the matching device, and the stored
			// play-music entry is blanked.
			if (path.startsWith("/storage/udisk")) {
				service.closeExternalStorageFiles(path);
				service.clearMusicInfo(true, MediaPlaybackService.USB_ID);
				PersistedData.getInstance().setPlayMusic("");
			} else if (path.startsWith("/storage/sdcard")) {
				service.closeExternalStorageFiles(path);
				service.clearMusicInfo(true, MediaPlaybackService.SD_ID);
				PersistedData.getInstance().setPlayMusic("");
			}
		}
		// The action is forwarded for mounts too, and for paths outside both prefixes.
		RemoteModelHelper.notifyMessage(action);
		if (action.equals("android.intent.action.MEDIA_EJECT")
				|| action.equals("android.intent.action.MEDIA_REMOVED")) {
			service.notifyAppWidget();
		}
	}
}
