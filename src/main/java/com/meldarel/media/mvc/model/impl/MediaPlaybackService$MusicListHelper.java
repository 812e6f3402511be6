package com.meldarel.media.mvc.model.impl;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the music folder lists of USB and SD and, for each folder, the MediaStore ids of its
 * tracks (musicMap, which openMusic plays from). service.isExecuting is set while it runs; a set
 * service.bExit stops it between folders.
 */
class MediaPlaybackService$MusicListHelper extends AsyncTask<Object, Void, List[]> {
	final MediaPlaybackService service;

	MediaPlaybackService$MusicListHelper(MediaPlaybackService mediaplaybackservice) {
		service = mediaplaybackservice;
	}

	@Override
	protected void onPreExecute() {
		service.isExecuting = true;
	}

	@Override
	protected List[] doInBackground(Object... params) {
		List usb = new ArrayList();
		List sd = new ArrayList();
		Cursor cursor = service.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_data" }, null, null, "_data");
		if (cursor != null) {
			while (cursor.moveToNext() && !service.bExit) {
				String dir = service.getDirPath(cursor.getString(0));
				List folders = dir.startsWith("/storage/udisk") ? usb : dir.startsWith("/storage/sdcard") ? sd : null;
				if (folders != null && !folders.contains(dir)) {
					folders.add(dir);
					service.musicMap.put(dir, service.getSongListForPathList(service, dir));
				}
			}
			cursor.close();
		}
		return new List[] { usb, sd };
	}

	@Override
	protected void onPostExecute(List[] folders) {
		service.isExecuting = false;
		if (service.bExit) {
			service.bExit = false;
			return;
		}
		service.musicFolderListUSB = folders[0];
		service.musicFolderListSD = folders[1];
		service.notifyChange(MediaPlaybackService.QUEUE_CHANGED);
	}
}
