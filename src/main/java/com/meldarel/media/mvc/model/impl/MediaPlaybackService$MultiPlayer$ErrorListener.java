/*
 * Error callback for the dual-player setup. Only a media server crash is handled here. The dead
 * current player is released and replaced by a fresh one, and a skip request is posted after a
 * delay. Any other error code is logged and reported as unhandled.
 */
package com.meldarel.media.mvc.model.impl;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.meldarel.media.mvc.utils.Logcat;

class MediaPlaybackService$MultiPlayer$ErrorListener implements MediaPlayer.OnErrorListener {
	final MediaPlaybackService$MultiPlayer multiPlayer;

	MediaPlaybackService$MultiPlayer$ErrorListener(MediaPlaybackService$MultiPlayer multiplayer) {
		super();
		multiPlayer = multiplayer;
	}

	public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		boolean handled = false;
		Logcat.d("MediaPlaybackService",
				(new StringBuilder()).append("------ onError  what =").append(
						what).toString());
		switch (what) {
		// 100 is MediaPlayer.MEDIA_ERROR_SERVER_DIED. mIsInitialized is cleared because the
		// replacement player has no data source yet.
		case 100:
			handled = true;
			multiPlayer.mIsInitialized = false;
			MediaPlaybackService$CompatMediaPlayer compatmediaplayer = multiPlayer.mCurrentMediaPlayer;
			compatmediaplayer.release();
			MediaPlaybackService$MultiPlayer multiplayer = multiPlayer;
			MediaPlaybackService$CompatMediaPlayer newPlayer = new MediaPlaybackService$CompatMediaPlayer();
			multiplayer.mCurrentMediaPlayer = newPlayer;
			compatmediaplayer = multiPlayer.mCurrentMediaPlayer;
			MediaPlaybackService mediaplaybackservice = multiPlayer.service;
			// Wake mode 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU awake while the
			// new player plays.
			compatmediaplayer.setWakeMode(mediaplaybackservice, 1);
			Handler handler = multiPlayer.mHandler;
			Handler handler1 = multiPlayer.mHandler;
			Message message = handler1.obtainMessage(3);
			// Message 3 reaches the handler 2000 ms later, after the replacement player is already
			// in place.
			handler.sendMessageDelayed(message, 2000L);
			Logcat.d("MediaPlaybackService", "MEDIA_ERROR_SERVER_DIED");
			break;

		default:

			 Logcat.d("MediaPlaybackService" ,
			 (new StringBuilder()).append("MultiPlayer Error: ").append(what).append(",").append(extra).toString());
			// Returning false lets MediaPlayer go on to call its completion listener, as the
			// framework does for unhandled errors.
			handled = false;
			break;
		}
		return handled;
	}
}
