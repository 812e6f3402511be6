/*
 * Completion callback for the dual-player setup. It either promotes the prepared next player to
 * current or, when no next player is waiting, reports the end of the track to the handler.
 */
package com.meldarel.media.mvc.model.impl;

import android.media.MediaPlayer;
import android.os.Handler;

class MediaPlaybackService$MultiPlayer$CompletionListener implements
		MediaPlayer.OnCompletionListener {
	final MediaPlaybackService$MultiPlayer multiPlayer;

	MediaPlaybackService$MultiPlayer$CompletionListener(MediaPlaybackService$MultiPlayer multiplayer) {
		super();
		multiPlayer = multiplayer;
	}

	public void onCompletion(MediaPlayer mediaplayer) {
		// Only a completion from the current player with a next player waiting counts as a
		// hand-off. The finished player is released, the next one becomes current, the next slot
		// is cleared, and message 7 asks the handler to update the position and queue the
		// following track.
		if ((multiPlayer.mNextMediaPlayer != null)
				&& (mediaplayer == multiPlayer.mCurrentMediaPlayer)) {
			MediaPlaybackService$CompatMediaPlayer compatmediaplayer = multiPlayer.mCurrentMediaPlayer;
			compatmediaplayer.release();
			MediaPlaybackService$MultiPlayer multiplayer = multiPlayer;
			compatmediaplayer = multiPlayer.mNextMediaPlayer;
			multiplayer.mCurrentMediaPlayer = compatmediaplayer;
			MediaPlaybackService$MultiPlayer multiplayer1 = multiPlayer;
			multiplayer1.mNextMediaPlayer = null;
			Handler handler = multiPlayer.mHandler;
			handler.sendEmptyMessage(7);
		} else {
			// Messages 1 and 2 are sent in that order.
			Handler h1 = multiPlayer.mHandler;
			h1.sendEmptyMessage(1);
			Handler h2 = multiPlayer.mHandler;
			h2.sendEmptyMessage(2);
		}
	}
}
