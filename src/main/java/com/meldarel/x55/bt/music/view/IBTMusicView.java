/*
 * Callbacks a view receives from the player: track title, artist and album, progress length and
 * position, whether progress is supported, play and connect status, and teardown. Each carries an
 * MVCAction annotation naming its action key, and BTMusicWidgetView implements them after
 * registering with ViewProxy.
 */
package com.meldarel.x55.bt.music.view;

import com.meldarel.mvcadapter.MVCAction;

public interface IBTMusicView {
	/** UI回调接口 **/
	
	@MVCAction(value = "ON_TITLE", fixedArgNum = -1, resultIndex = 0)
	void onTitle(String title);

	@MVCAction(value = "ON_ARTIST", fixedArgNum = -1, resultIndex = 0)
	void onArtist(String artist);

	@MVCAction(value = "ON_ALBUM", fixedArgNum = -1, resultIndex = 0)
	void onAlbum(String album);

	@MVCAction(value = "ON_PLAY_PROGRESS", fixedArgNum = -1, resultIndex = 0)
	void onPlayProgress(long length, long position);

	@MVCAction(value = "ON_PLAY_PROGRESS_SUPPORT", fixedArgNum = -1, resultIndex = 0)
	void onPlayProgressSupport(boolean isSupport);

	@MVCAction(value = "ON_PLAY_STATUS", fixedArgNum = -1, resultIndex = 0)
	void onPlayStatus(boolean isPlay);

	@MVCAction(value = "ON_CONNECT_STATUS", fixedArgNum = -1, resultIndex = 0)
	void onConnectStatus(boolean isConnect);

	@MVCAction(value = "ON_DESTROY_VIEW", fixedArgNum = -1, resultIndex = 0)
	void onDestroyView();
	
}
