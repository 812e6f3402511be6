package com.meldarel.x55.bt.music.view;

/**
 * Callbacks a view implements to receive track, progress, playback and connection state.
 */
public interface IBTMusicView {
	/** UI回调接口 **/
	
	void onTitle(String title);

	void onArtist(String artist);

	void onAlbum(String album);

	void onPlayProgress(long length, long position);

	void onPlayProgressSupport(boolean isSupport);

	void onPlayStatus(boolean isPlay);

	void onConnectStatus(boolean isConnect);

	void onDestroyView();
	
}
