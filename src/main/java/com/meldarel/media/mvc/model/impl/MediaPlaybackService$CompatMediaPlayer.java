/*
 * MediaPlayer subclass that chains playback to a second player by itself. It listens to its own
 * completion, starts the stored next player, and then forwards the event to the listener the
 * caller registered. setNextMediaPlayer only records the player, and realseNextMediaPlayer
 * releases and drops it.
 */
package com.meldarel.media.mvc.model.impl;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.SystemClock;

import com.meldarel.media.mvc.utils.Logcat;

class MediaPlaybackService$CompatMediaPlayer extends MediaPlayer implements
		MediaPlayer.OnCompletionListener {
	private MediaPlayer mNextPlayer;
	private OnCompletionListener mCompletion;
	private boolean mCompatMode = true;

	public MediaPlaybackService$CompatMediaPlayer() {
		// Because the player registers itself with the superclass, outside listeners go through
		// setOnCompletionListener below and are called from onCompletion.
		super.setOnCompletionListener(this);
	}

	public void onCompletion(MediaPlayer mp) {
		// If there is a next player set, start it.
		if (mNextPlayer != null) {
			// The 50 ms pause blocks the callback thread before the hand-off to the next player.
			SystemClock.sleep(50);
			mNextPlayer.start(); // and kick off the next one
		}
		if (mCompletion != null) {
			mCompletion.onCompletion(this);
		}
	}

	public void realseNextMediaPlayer() {
		if (mNextPlayer != null) {
			mNextPlayer.release();
			mNextPlayer = null;
			Logcat.d("MediaPlaybackService", "---realseNextMediaPlayer()");
		}
	}

	@Override
	public void setNextMediaPlayer(MediaPlayer next) {
		mNextPlayer = next;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		if (mCompatMode) {
			mCompletion = listener;
		} else {
			super.setOnCompletionListener(listener);
		}
	}
}
