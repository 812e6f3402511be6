/*
 * Runnable that starts a new MusicListHelper task to rebuild the music list, unless the service is
 * in fast scan mode, in which case it does nothing.
 */
package com.meldarel.media.mvc.model.impl;

class MediaPlaybackService$MusicListRunnable implements Runnable {
	final MediaPlaybackService service;

	MediaPlaybackService$MusicListRunnable(MediaPlaybackService mediaplaybackservice) {
		super();
		service = mediaplaybackservice;
	}

	public void run()
	{
		if (!service.isFastScanMode) {
			MediaPlaybackService$MusicListHelper localMusicListHelper = new MediaPlaybackService$MusicListHelper(service);
			Object[] arrayOfObject = new Object[0];
			localMusicListHelper.execute(arrayOfObject);
		}
	}
}
