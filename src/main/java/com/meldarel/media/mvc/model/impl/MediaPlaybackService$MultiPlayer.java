/*
 * setDataSource prepares the current player synchronously and, on success, drops any previously
 * chained next player. setNextDataSource then prepares a second player in the same audio session
 * and chains it with setNextMediaPlayer. mIsInitialized records whether the current player holds a
 * prepared source; stop and release clear it. Listeners and the audio-effect broadcast are
 * attached only after a prepare succeeds.
 */
package com.meldarel.media.mvc.model.impl;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;

import com.meldarel.media.mvc.utils.Logcat;

/**
 * The service's player: a current CompatMediaPlayer and, for gapless playback, a prepared next
 * one that starts when the current one completes. Completion and error are reported to mHandler
 * (7 went to next, 1 track ended, 3 server died).
 */
class MediaPlaybackService$MultiPlayer {
	final MediaPlaybackService service;
	MediaPlaybackService$CompatMediaPlayer mCurrentMediaPlayer = new MediaPlaybackService$CompatMediaPlayer();
	MediaPlaybackService$CompatMediaPlayer mNextMediaPlayer;
	Handler mHandler;
	/**
	 * Stays false until setDataSource prepares a file, and drops back to false on stop.
	 */
	boolean mIsInitialized = false;
	MediaPlayer.OnCompletionListener listener = new MediaPlaybackService$MultiPlayer$CompletionListener(this);
	MediaPlayer.OnErrorListener errorListener = new MediaPlaybackService$MultiPlayer$ErrorListener(this);

	MediaPlaybackService$MultiPlayer(MediaPlaybackService mediaplaybackservice) {
		service = mediaplaybackservice;
		mCurrentMediaPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
	}

	public void setDataSource(String path) {
		mIsInitialized = setDataSourceImpl(mCurrentMediaPlayer, path);
		if (mIsInitialized) {
			setNextDataSource(null);
		}
	}

	private boolean setDataSourceImpl(MediaPlayer player, String path) {
		try {
			// Reset returns the player to its idle state; setDataSource is only valid in that
			// state, so a reused player would fail without it.
			player.reset();
			player.setOnPreparedListener(null);
			// Content URIs need the service as a Context; anything else is treated as a file path.
			if (path.startsWith("content://")) {
				player.setDataSource(service, Uri.parse(path));
			} else {
				player.setDataSource(path);
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// A synchronous prepare: the caller blocks until the file is ready, or the method
			// returns false on failure.
			player.prepare();
		} catch (Exception e) {
			// IOException, IllegalArgumentException and IllegalStateException: the file can't be
			// played.
			Logcat.d("MediaPlaybackService", "setDataSource failed: " + path + " " + e);
			return false;
		}
		player.setOnCompletionListener(listener);
		player.setOnErrorListener(errorListener);
		// Announces the audio session so audio-effect control apps can attach to it. The id comes
		// from the current player, which is also the next player's session (set in
		// setNextDataSource).
		Intent i = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
		i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
		i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, service.getPackageName());
		service.sendBroadcast(i);
		return true;
	}

	/**
	 * Prepares path as the player that follows the current one; null drops the next player.
	 */
	public void setNextDataSource(String path) {
		// Unlinking comes first, so the current player never points at a next player that is about
		// to be released.
		mCurrentMediaPlayer.setNextMediaPlayer(null);
		if (mNextMediaPlayer != null) {
			mNextMediaPlayer.release();
			mNextMediaPlayer = null;
		}
		if (path == null) {
			return;
		}
		mNextMediaPlayer = new MediaPlaybackService$CompatMediaPlayer();
		mNextMediaPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
		// Sharing the session keeps any audio effects applied across the gapless switch.
		mNextMediaPlayer.setAudioSessionId(getAudioSessionId());
		if (setDataSourceImpl(mNextMediaPlayer, path)) {
			mCurrentMediaPlayer.setNextMediaPlayer(mNextMediaPlayer);
		} else {
			// If the next file fails to prepare, the current player simply plays on with no
			// successor.
			mNextMediaPlayer.release();
			mNextMediaPlayer = null;
		}
	}

	public boolean isInitialized() {
		return mIsInitialized;
	}

	public void start() {
		mCurrentMediaPlayer.start();
	}

	public void stop() {
		// Reset, unlike release, leaves the player reusable for a later setDataSource.
		mCurrentMediaPlayer.reset();
		mIsInitialized = false;
	}

	public void release() {
		release(false);
	}

	/**
	 * Frees the players; with renew a fresh current player takes the old one's place, so the
	 * service can open files again.
	 */
	public void release(boolean renew) {
		stop();
		mCurrentMediaPlayer.release();
		mCurrentMediaPlayer.realseNextMediaPlayer();
		mNextMediaPlayer = null;
		if (renew) {
			mCurrentMediaPlayer = new MediaPlaybackService$CompatMediaPlayer();
			mCurrentMediaPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
		}
	}

	public void pause() {
		mCurrentMediaPlayer.pause();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public long duration() {
		return mCurrentMediaPlayer.getDuration();
	}

	public long position() {
		return mCurrentMediaPlayer.getCurrentPosition();
	}

	public long seek(long whereto) {
		// The value is truncated to int milliseconds, and the method returns the requested
		// position, not one read back from the player.
		mCurrentMediaPlayer.seekTo((int) whereto);
		return whereto;
	}

	public void setVolume(float vol) {
		mCurrentMediaPlayer.setVolume(vol, vol);
	}

	public void setAudioSessionId(int sessionId) {
		mCurrentMediaPlayer.setAudioSessionId(sessionId);
	}

	public int getAudioSessionId() {
		return mCurrentMediaPlayer.getAudioSessionId();
	}
}
