package com.meldarel.media.mvc.model.impl;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.meldarel.media.mvc.utils.Logcat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the queue of the current device from what play() saved: the last file's folder as the
 * queue, positioned on that file, then seeks to the play time the MCU kept and plays if the
 * service holds the audio focus. Without MediaStore ids for the folder yet (still scanning), the
 * file is played in fast-scan mode.
 */
class MediaPlaybackService$ReloadQueueAsyncTask extends AsyncTask<Void, Void, long[]> {
	final MediaPlaybackService service;
	private String mPath;
	private int mDeviceID;

	MediaPlaybackService$ReloadQueueAsyncTask(MediaPlaybackService mediaplaybackservice) {
		service = mediaplaybackservice;
	}

	@Override
	protected void onPreExecute() {
		mDeviceID = service.deviceID;
		if (mDeviceID == MediaPlaybackService.USB_ID) {
			mPath = service.mPreferences.getString(MediaPlaybackService.USB_MUSIC_PATH, "");
		} else if (mDeviceID == MediaPlaybackService.SD_ID) {
			mPath = service.mPreferences.getString(MediaPlaybackService.SD_MUSIC_PATH, "");
		}
	}

	@Override
	protected long[] doInBackground(Void... params) {
		if (TextUtils.isEmpty(mPath) || !new File(mPath).isFile()) {
			return null;
		}
		return service.getSongListForPathList(service, service.getDirPath(mPath));
	}

	@Override
	protected void onPostExecute(long[] list) {
		Logcat.d("MediaPlaybackService", "ReloadQueueAsyncTask path=" + mPath + " ids=" + (list == null ? -1 : list.length));
		if (isCancelled() || service.isPlaying() || mPath == null || list == null || mDeviceID != service.deviceID) {
			return;
		}
		if (list.length > 0) {
			List paths = (List) service.musicListMap.get(service.getDirPath(mPath));
			int position = paths == null ? -1 : paths.indexOf(mPath);
			if (position < 0) {
				position = service.mPreferences.getInt(mDeviceID == MediaPlaybackService.USB_ID ? "curpos_usb" : "curpos_sd", 0);
				if (position >= list.length) {
					position = 0;
				}
			}
			service.isFastScanMode = false;
			service.open(list, position);
			long seekpos = service.getPlayTimeFromMcu(mDeviceID);
			if (seekpos > 0 && seekpos < service.duration()) {
				service.seek(seekpos);
			}
			service.play();
		} else {
			List fastList = new ArrayList();
			fastList.add(mPath);
			service.fastPlay(fastList, mPath, true);
		}
	}
}
