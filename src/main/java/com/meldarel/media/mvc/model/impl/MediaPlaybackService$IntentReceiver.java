/*
 * Broadcast receiver that turns music intents into calls on the owning service. The action is
 * checked first for a stop-service request or a list refresh. Then the command extra, or an
 * equivalent musicservicecommand action, picks one transport operation, so a single intent can
 * trigger both parts. Skip and toggle commands first claim audio focus for player type 1000 when
 * it is not held, and they record the result in isGainAudio.
 */
package com.meldarel.media.mvc.model.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.utils.Logcat;

class MediaPlaybackService$IntentReceiver extends BroadcastReceiver {
	final MediaPlaybackService service;

	MediaPlaybackService$IntentReceiver(MediaPlaybackService mediaplaybackservice) {
		super();
		service = mediaplaybackservice;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// The queue is saved before the lists are cleared, the MCU is notified and the service
		// stops.
		if ("com.android.music.stop_service".equals(action)) {
			service.saveQueue(true);
			// The lists go and the MCU logic hears that music has exited.
			service.clearMusicInfo(false, service.deviceID);
			service.sendBroadcastToMcu();
			service.stopSelf();
		} else if ("com.android.music.UPDATA_MUSIC_LIST".equals(action)) {
			// Message 8 makes MediaHandler rebuild the list through MusicListHelper, or retry
			// every 500 ms while a rebuild is already executing.
			service.mMediaplayerHandler
					.sendEmptyMessage(8);
		}
		// The command extra may be null. Every comparison below puts the constant first, so a null
		// command matches nothing and only the action can select an operation.
		String intStr = intent.getStringExtra("command");
		Logcat.d("MediaPlaybackService", (new StringBuilder()).append(
				"mIntentReceiver.onReceive ").append(action).append(" / ")
				.append(intStr).toString());
		if ("next".equals(intStr)
				|| "com.android.music.musicservicecommand.next".equals(action)) {
			// A skip by key or widget takes the audio focus for music when it is not held.
			if (!MediaPlayerManager.getInstance().isAudioFocus(1000)) {
				service.isGainAudio = MediaPlayerManager.getInstance().selectCurrentPlayer(1000);
			}
			// isOnErrorNext tells the open-failure retry in MediaHandler which way to move if the
			// new track fails: true moves forward and false moves back.
			service.isOnErrorNext = true;
			service.gotoNext(true);
		} else { 
			if ("previous".equals(intStr)
					|| "com.android.music.musicservicecommand.previous"
							.equals(action)) {
				if (!MediaPlayerManager.getInstance().isAudioFocus(1000)) {
					service.isGainAudio = MediaPlayerManager.getInstance().selectCurrentPlayer(1000);
				}
				service.isOnErrorNext = false;
				service.prev();
			} else {
				if ("togglepause".equals(intStr)
						|| "com.android.music.musicservicecommand.togglepause"
								.equals(action)) {
					if (service.isPlaying()) {
						service.pause();
						// An explicit pause clears this flag, so a later focus gain ramps the
						// volume instead of resuming playback on its own.
						service.mPausedByTransientLossOfFocus = false;
					} else {
						int playerType = 1000;
						MediaPlayerManager manager = MediaPlayerManager.getInstance();
						if(!manager.isAudioFocus(playerType)){
							 manager = MediaPlayerManager.getInstance();
							boolean isPlayer = manager.selectCurrentPlayer(playerType);
							service.isGainAudio = isPlayer;
						}
						service.play();
						service.notifyChange("com.auto.link.music.lib.metachanged");
					}
				} else {
					if ("pause".equals(intStr)
							|| "com.android.music.musicservicecommand.pause"
									.equals(action)) {
						service.pause();
						service.sendPauseToUI();
						service.mPausedByTransientLossOfFocus = false;
					} else {
						// Unlike next, previous and togglepause, play does not claim audio focus
						// first.
						if ("play".equals(intStr)) {
							service.play();
							PlayerModelProxy.getInstance().notifyMessage("palyIcon");
							
						} else {
							if ("stop".equals(intStr)) {
								// stop is a pause plus a seek to position 0; the service itself
								// keeps running.
								service.pause();
								service.sendPauseToUI();
								service.mPausedByTransientLossOfFocus = false;
								service.seek(0L);
							} 
							else if ("fast_forward".equals(intStr)) {
								// Fast forward and fast backward move by a fixed 5000 per command.
								long lnum = 5000L;
								service.forward(lnum);
							} else {
								if ("fast_backward".equals(intStr)) {
									long lnum = 5000L;
									service.backward(lnum);
								} else if ("appwidgetupdate".equals(intStr)) {
									PlayerModelProxy.getInstance().notifyMessage("appWidgetPerformUpdate");
								}
							}
						}
					}
				}
			}
		}
	}
}
