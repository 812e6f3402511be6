/*
 * Receiver for source-control and play-position broadcasts that acts only while the service holds
 * audio focus. Source commands toggle play, skip tracks, or start and stop fast scanning through
 * mNotifyHandler. A guard flag lets one command through until it is cleared. A position broadcast
 * jumps straight to a list index.
 */
package com.meldarel.media.mvc.model.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.mvcadapter.RemoteModelHelper;

class MediaPlaybackService$PartyControlReceiver extends BroadcastReceiver {
	final MediaPlaybackService service;

	MediaPlaybackService$PartyControlReceiver(MediaPlaybackService mediaplaybackservice) {
		super();
		service = mediaplaybackservice;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logcat.d("MediaPlaybackService", (new StringBuilder()).append(
				"mPartycontrolReceiver, action: ").append(action).toString());
		// Without focus every action is logged and dropped, including position requests.
		if (!service.isGainAudio) {
			StringBuilder builder = (new StringBuilder()).append("isGainAudio: ");
			Logcat.d("MediaPlaybackService", builder.append(
					service.isGainAudio).append(", ignore action.").toString());
		} else if ("com.meldarel.source.media".equals(action)) {
			String state = intent.getStringExtra("state");
			Logcat.d("MediaPlaybackService", (new StringBuilder()).append(
					" ACTION_SOURCE_MEIDA state =").append(state).toString());
			Logcat.d("MediaPlaybackService", (new StringBuilder()).append(
					" ACTION_SOURCE_MEIDA isControling =").append(
					service.isControling).toString());
			// isControling is set before acting and is not cleared here. Message 6 to
			// mNotifyHandler is posted 1200 ms after each accepted command, and commands that
			// arrive while the flag is set are ignored.
			if (!service.isControling) {
				service.isControling = true;
				if ("playpause".equals(state)) {
					if (service.isPlaying()) {
						service.pause();
					} else {
						service.play();
					}
				} else if ("pre".equals(state)) {
					// A pending open-failure retry is removed so it cannot move the position after
					// the manual skip, and the error dialog is closed.
					service.mMediaplayerHandler
							.removeMessages(10);
					RemoteModelHelper
							.notifyMessage("onRemoveErrorDialog");
					// Pressing previous during a backward scan only stops the scan. Otherwise any
					// scan is stopped and the service moves to the previous track.
					if (service.mNotifyHandler
							.getBackwarding()) {
						service.mNotifyHandler.stopForwardOrBackward();
					} else {
						service.mNotifyHandler
								.stopForwardOrBackward();
						service.mMediaplayerHandler
								.removeMessages(10);
						service.isOnErrorNext = false;
						service.prev();
					}
				} else if ("next".equals(state)) {
					service.mMediaplayerHandler
							.removeMessages(10);
					// In the same way, next during a forward scan only ends the scan.
					if (service.mNotifyHandler
							.getForwarding()) {
						service.mNotifyHandler
								.stopForwardOrBackward();
					} else {
						service.mNotifyHandler
								.stopForwardOrBackward();
						service.isOnErrorNext = true;
						service.gotoNext(true);
					}
				} else if ("ff".equals(state)) {
					// ff and rew act as toggles: the same command starts a scan in that direction
					// and stops it when it is sent again.
					if (service.mNotifyHandler
							.getForwarding()) {
						service.mNotifyHandler
								.stopForwardOrBackward();
					} else {
						service.mNotifyHandler
								.startForward();
					}
				} else if ("rew".equals(state)) {
					if (service.mNotifyHandler
							.getBackwarding()) {
						service.mNotifyHandler
								.stopForwardOrBackward();
					} else {
						service.mNotifyHandler
								.startBackward();
					}
				}
				service.mNotifyHandler.sendEmptyMessageDelayed(6,
						1200L);
			}
		} else if ("com.meldarel.play.position".equals(action)) {
			// A missing position extra yields -1, which is passed on unchanged.
			int position = intent.getIntExtra("position", -1);
			service.playPosition(position);
		}
	}
}
