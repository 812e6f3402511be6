/*
 * Handler that runs the playback service's asynchronous work on one queue: track completion and
 * pre-chained hand-off, open-failure retries, volume ramps for audio focus changes, list reloads
 * and device checks. Each case reads and writes the service's fields directly, so these messages
 * rely on running on this handler's thread. The two volume ramps share mCurrentVolume and
 * reschedule themselves every 10 ms until they reach a bound. The focus cases cancel the opposite
 * ramp before they start one.
 */
package com.meldarel.media.mvc.model.impl;

import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.mvcadapter.RemoteModelHelper;

class MediaPlaybackService$MediaHandler extends Handler {
	/**
	 * Current ramp volume, shared by messages 5 and 6 and set to 0 when playback resumes after a
	 * focus-caused pause.
	 */
	float mCurrentVolume = 1.0f;
	final MediaPlaybackService service;

	MediaPlaybackService$MediaHandler(MediaPlaybackService mediaplaybackservice) {
		super();
		service = mediaplaybackservice;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what) {
			default:
				break;
	
			case 3:
				// Message 3 skips forward only if playback was expected; otherwise it is dropped.
				if (service.mIsSupposedToBePlaying) {
					service.isOnErrorNext = true;
					service.gotoNext(true);
				}
				break;
	
			case 9:
				service.updateInfo();
				break;
			case 7:
				// Message 7 follows a hand-off to an already prepared next player. The position
				// advances to mNextPlayPos, the cursor is reopened for that id, listeners are
				// told, and setNextTrack queues the following track.
				service.mPlayPos = service.mNextPlayPos;
				if (service.mCursor != null) {
					// The old cursor is closed before the new one is opened, so only one is open
					// at a time.
					service.mCursor.close();
					service.mCursor = null;
				}
				service.mCursor = service.getCursorForId(service.mPlayList[service.mPlayPos]);
				service.notifyChange("com.auto.link.music.lib.metachanged");
				service.updateInfo();
				service.setNextTrack();
				break;
	
			case 1:
				// Repeat mode 2 replays the same track. With shuffle mode 0 and repeat mode 3, the
				// last track ends playback. For example, with mPlayListLen 5 and mPlayPos 4, 5
				// equals 4 + 1, so playing stops instead of moving on.
				if (service.mRepeatMode == 2) {
					service.seek(0L);
					service.play();
				} else {
					if (service.mShuffleMode == 0) {
						if (service.mRepeatMode == 3) {
							if (service.mPlayListLen > 0) {
								if (service.mPlayListLen == service.mPlayPos + 1) {
									service.mIsSupposedToBePlaying = false;
									service.notifyChange("com.auto.link.music.lib.playstatechanged");
									break;
								}
							}
						}
					}
					service.isOnErrorNext = true;
					service.gotoNext(false);
				}
				break;
	
			case 5:
				// Ducking ramp: the volume drops by 0.1 every 10 ms and stops at a floor of 0.2,
				// so from 1.0 it takes about eight steps.
				mCurrentVolume = mCurrentVolume - 0.1F;
				if (mCurrentVolume > 0.2F)
					service.mMediaplayerHandler.sendEmptyMessageDelayed(5, 10L);
				else
					mCurrentVolume = 0.2F;
				if (service.mPlayer != null)
					service.mPlayer.setVolume(mCurrentVolume);
				break;
	
			case 6:
				// Restore ramp: the volume rises by 0.01 every 10 ms and is capped at 1.0, so from
				// 0.2 it takes about eighty steps, roughly 0.8 s.
				mCurrentVolume = mCurrentVolume + 0.01F;
				if (mCurrentVolume < 1.0F)
					service.mMediaplayerHandler.sendEmptyMessageDelayed(6, 10L);
				else
					mCurrentVolume = 1F;
				if (service.mPlayer != null)
					service.mPlayer.setVolume(mCurrentVolume);
				break;
	
			case 10:
				Logcat.d("MediaPlaybackService", "--MSG_ERROR_TO_OPEN_NEXT++++  isPlaying() ="
						+ service.isPlaying() + "  curDeviceIsMounted ="
						+ service.curDeviceIsMounted());
				// The retry after an open failure runs only when the device is mounted, focus is
				// held and nothing plays; isOnErrorNext picks the direction.
				if (service.curDeviceIsMounted() && service.isGainAudio
						&& !service.isPlaying()) {
					int pos = -1;
					if (service.isOnErrorNext)
						pos = service.getNextPosition(false);
					else
						pos = service.getPreviousPosition(false);
					Logcat.d("MediaPlaybackService", " MSG_ERROR_TO_OPEN_NEXT pos =" + pos);
					// A negative position means no track is left in that direction, so the service
					// goes idle.
					if (pos < 0) {
						service.gotoIdleState();
						if (service.mIsSupposedToBePlaying)
							service.mIsSupposedToBePlaying = false;
						break;
					}
					service.mPlayPos = pos;
					service.openCurrentAndNext();
					// During fast scan the track is opened but not started.
					if (!service.isFastScanMode)
						if (service.playerIsInitialized())
							service.play();
				}
				break;
	
			case 11:
				Logcat.d("MediaPlaybackService","--MSG_SHOW_ERROR_DIALOG++++ ");
				// The MCU always gets the play status, but the error dialog is shown only while
				// focus is held.
				service.setPlayStatusToMcu(1);
				if(service.isGainAudio){
					RemoteModelHelper.notifyMessage("onShowErrorDialog");
				}
				break;
	
			case 12:
				Logcat.d("MediaPlaybackService", "--MSG_DELAY_RELOAD_MUSIC++++ ");
				service.reloadQueue();
				break;
	
			case 101:
				service.sendSourceToSystemUI();
				// Playback must not continue during a Bluetooth call or while reversing
				if (service.btIsBtPhone() || service.isReverse())
					service.pause();
				break;
	
			case 1001:
				Logcat.d("MediaPlaybackService", "--MSG_MEDIAINFO_INIT_COMPLETE++++ ");
				// The initial reload happens only when nothing is playing, so a running track is
				// not replaced. The device defaults to 1 when no preference is stored.
				if (!service.isPlaying()) {
					service.deviceID = service.mPreferences.getInt(
							service.KEY_DEVICE, 1);
					Logcat.d("MediaPlaybackService","MSG_MEDIAINFO_INIT_COMPLETE deviceID = "+ service.deviceID);
					Logcat.d("MediaPlaybackService","MSG_MEDIAINFO_INIT_COMPLETE isMcuOpen = "+ service.isMcuOpen);
					service.reloadQueue();
				}
				break;
	
			case 8:
				// While a list scan executes, bExit is set and the request is retried every 500 ms
				// until the scan has finished.
				if (service.isExecuting) {
					service.bExit = true;
					service.mMediaplayerHandler.sendEmptyMessageDelayed(8, 500L);
				} else {
					MediaPlaybackService$MusicListHelper localMusicListHelper = new MediaPlaybackService$MusicListHelper(service);
					Object[] arrayOfObject = new Object[0];
					localMusicListHelper.execute(arrayOfObject);
				}
				break;
	
			case 4:
				// arg1 carries the AudioManager focus change: -3 is a loss where ducking is
				// allowed, -1 is a loss, -2 is a transient loss and 1 is a gain.
				switch (message.arg1) {
				case -3:
					// The rising ramp is cancelled, so only the ducking ramp changes the volume.
					service.mMediaplayerHandler.removeMessages(6);
					service.mMediaplayerHandler.sendEmptyMessage(5);
					break;
				case -1:
					Logcat.d("MediaPlaybackService","AudioFocus: received AUDIOFOCUS_LOSS");
					service.isGainAudio = false;
					// Both loss cases mark a focus-caused pause only if something was playing, so
					// a later gain resumes only what the focus loss interrupted.
					if (service.isPlaying()) {
						service.mPausedByTransientLossOfFocus = true;
						Logcat.d("MediaPlaybackService", "AUDIOFOCUS_LOSS_TRANSIENT AUDIOFOCUS_LOSS="
								+ service.mPausedByTransientLossOfFocus);
					}
					service.pause();
					service.sendPauseToUI();
					break;
				case -2:
					service.isGainAudio = false;
					Logcat.d("MediaPlaybackService","AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
					if (service.isPlaying()) {
						service.mPausedByTransientLossOfFocus = true;
						StringBuilder localStringBuilder = new StringBuilder();
						localStringBuilder.append("AUDIOFOCUS_LOSS_TRANSIENT mPausedByTransientLossOfFocus=");
						localStringBuilder.append(service.mPausedByTransientLossOfFocus);
						Logcat.d("MediaPlaybackService", localStringBuilder.toString());
					}
					service.pause();
					service.sendPauseToUI();
					break;
				case 1:
					service.isGainAudio = true;
					StringBuilder localStringBuilder = new StringBuilder();
					localStringBuilder
							.append("AudioFocus: received AUDIOFOCUS_GAIN   mPausedByTransientLossOfFocus=");
					localStringBuilder.append(service.mPausedByTransientLossOfFocus);
					Log.v("MediaPlaybackService", localStringBuilder.toString());
					boolean playing = service.isPlaying();
					// If a track is already playing, or the pause was not caused by focus, a gain
					// just ramps the volume back up. Otherwise playback resumes from volume 0, the
					// flag is cleared and the device id is saved.
					if ((playing) || (!service.mPausedByTransientLossOfFocus)) {
						service.mMediaplayerHandler.removeMessages(5);
						service.mMediaplayerHandler.sendEmptyMessage(6);
					} else {
						service.mPausedByTransientLossOfFocus = false;
						float f = 0.0F;
						mCurrentVolume = f;
						service.mPlayer.setVolume(mCurrentVolume);
						service.play();
						Logcat.d("MediaPlaybackService"," AUDIOFOCUS_GAIN deviceID =" + service.deviceID);
						if (service.mPreferences != null) {
							Editor editor = service.mPreferences.edit();
							// The device id is stored under device_id and written with a
							// synchronous commit.
							editor.putInt("device_id", service.deviceID);
							editor.commit();
							Logcat.d("MediaPlaybackService"," AUDIOFOCUS_GAIN save deviceID =" + service.deviceID);
						}
						PlayerModelProxy.getInstance().notifyMessage("palyIcon");
					}
					break;
				default:
					Log.e("MediaPlaybackService", "Unknown audio focus change code");
					break;
				}
				break;
		}
	}
}
