package com.meldarel.media.mvc.model.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldarel.mvcadapter.RemoteModelHelper;

/**
 * Runs on the service's "status" thread: 0 the progress loop while playing, 2 the play state
 * (arg1 0 play, 1 pause, 2 stop) to the playback listeners, 3/4 fast forward and rewind steps,
 * 5 the periodic save of the play time to the MCU while playing, 6 the end of a key's guard time.
 */
class MediaPlaybackService$NotifyStatus extends Handler {
	private static final long STEP_DELAY = 500L;
	private static final long STEP_TIME = 5000L;
	private static final long LOOP_DELAY = 1000L;

	final MediaPlaybackService service;
	private boolean mForwarding = false;
	private boolean mBackwarding = false;
	private int mTrackRate = 1;

	MediaPlaybackService$NotifyStatus(MediaPlaybackService mediaplaybackservice, Looper looper) {
		super(looper);
		service = mediaplaybackservice;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (service.isPlaying()) {
				service.notifyTrackProgress(service.position(), service.duration());
				if (service.isUpdateProgress) {
					RemoteModelHelper.notifyMessage("updatePositions");
				}
				sendEmptyMessageDelayed(0, LOOP_DELAY);
			}
			break;
		case 2:
			service.notifyPlaybackState(msg.arg1);
			if (msg.arg1 == 2) {
				service.setPlayStatusToMcu(4);
			}
			break;
		case 3:
			if (mForwarding) {
				long step = STEP_TIME * mTrackRate;
				if (service.position() + step >= service.duration()) {
					stopForwardOrBackward();
				} else {
					service.forward(step);
					sendEmptyMessageDelayed(3, STEP_DELAY);
				}
			}
			break;
		case 4:
			if (mBackwarding) {
				long step = STEP_TIME * mTrackRate;
				if (service.position() - step <= 0) {
					service.seek(0);
					stopForwardOrBackward();
				} else {
					service.backward(step);
					sendEmptyMessageDelayed(4, STEP_DELAY);
				}
			}
			break;
		case 5:
			if (service.isPlaying()) {
				service.savePlayTime();
				sendEmptyMessageDelayed(5, LOOP_DELAY);
			}
			break;
		case 6:
			service.isControling = false;
			break;
		default:
			break;
		}
	}

	public void startForward() {
		stopForwardOrBackward();
		mForwarding = true;
		sendEmptyMessage(3);
	}

	public void startBackward() {
		stopForwardOrBackward();
		mBackwarding = true;
		sendEmptyMessage(4);
	}

	public void stopForwardOrBackward() {
		mForwarding = false;
		mBackwarding = false;
		removeMessages(3);
		removeMessages(4);
	}

	public boolean getForwarding() {
		return mForwarding;
	}

	public boolean getBackwarding() {
		return mBackwarding;
	}

	/**
	 * How many steps of 5 s each fast forward or rewind step moves; less than 1 counts as 1.
	 */
	public void setTrackRate(int rate) {
		mTrackRate = rate < 1 ? 1 : rate;
	}
}
