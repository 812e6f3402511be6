/*
 * Keeps the Bluetooth music play state and forwards track details and play or pause changes to one
 * registered BtWidgetManagerInterface listener. Setting a listener replaces any earlier one, and
 * each notify call is silently dropped while no listener is set. The shared instance is created on
 * the first call to getBTWidgetManagerInstance, but the public constructor also allows separate
 * instances that share no state with it.
 */
package com.meldarel.media.mvc.bt;

import android.util.Log;

public class BTWidgetManager {
	/**
	 * Created lazily by the first getBTWidgetManagerInstance call and reused after that.
	 */
	private static BTWidgetManager mBTWidgetManager;
	private BtWidgetManagerInterface mBtWidgetManagerInterface;
	/**
	 * Changed only through setBtMusicInPlay; playBtMusicStatue does not touch it.
	 */
	private boolean isBTMusicPlay = false;
	private boolean isBTPlayPause = false;

	public BTWidgetManager() {
		super();
	}

	public static BTWidgetManager getBTWidgetManagerInstance() {
		if (mBTWidgetManager == null) {
			mBTWidgetManager = new BTWidgetManager();
		}
		return mBTWidgetManager;
	}

	public void setBTWidgetManagerListener(
			BtWidgetManagerInterface mBtWidgetManagerInterface) {
		this.mBtWidgetManagerInterface = mBtWidgetManagerInterface;
	}

	public void setBtMusicInPlay(boolean isBTMusicPlay) {
		this.isBTMusicPlay = isBTMusicPlay;
	}

	public boolean isBtMusicPlay() {
		// Logs the value at error level on every call.
		Log.e("ygl", "isBtMusicPlay==" + isBTMusicPlay);
		return isBTMusicPlay;
	}

	public void playBtMusicSong(String song) {

		if (mBtWidgetManagerInterface != null)
			mBtWidgetManagerInterface.notifyPlaySong(song);
	}

	public void playBtMusicSinger(String singer) {

		if (mBtWidgetManagerInterface != null)
			mBtWidgetManagerInterface.notifyPlaySinger(singer);
	}

	public void playBtMusicAlbum(String album) {

		if (mBtWidgetManagerInterface != null)
			mBtWidgetManagerInterface.notifyPlayAlbum(album);
	}

	/**
	 * Stores the flag before notifying, so it is updated even when no listener is registered.
	 */
	public void playBtMusicStatue(boolean play) {
		isBTPlayPause = play;
		if (mBtWidgetManagerInterface != null)
			mBtWidgetManagerInterface.notifyPlayStatue(play);
	}

	public void btMusicExit() {
		if (mBtWidgetManagerInterface != null)
			mBtWidgetManagerInterface.notifyExit();
	}

	/**
	 * Callbacks run on whichever thread calls the matching play or exit method.
	 */
	public interface BtWidgetManagerInterface {

		public void notifyPlayStatue(boolean play);

		public void notifyPlaySong(String song);

		public void notifyPlaySinger(String singer);

		public void notifyPlayAlbum(String album);

		public void notifyExit();
	}

}
