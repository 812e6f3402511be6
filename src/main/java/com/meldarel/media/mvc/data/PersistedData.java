/*
 * Caches media playback settings in memory and mirrors them to the private "Music"
 * SharedPreferences file. Getters read a preference when the field still holds its null or
 * negative "not loaded" marker, and setters write through mostly when the value changes. The last
 * music path is stored per storage device, chosen by StorageManagerWrapper. init must run before
 * any getter or setter, since every preference access uses the SharedPreferences it opens.
 */
package com.meldarel.media.mvc.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldarel.media.mvc.data.MusicContent.ListMode;

public class PersistedData {
	private static final String KEY_CURRENT_MEDIA = "CurrentMedia";
	private static final String TAG = "PersistedData";
	private static final PersistedData single = new PersistedData();
	private String artistName = null;
	private Context context;
	/**
	 * -1 here and null in the other fields mean the value has not been loaded yet.
	 */
	private int currentMedia = -1;
	private int currentStorageDevice = -1;
	private String lastPlayMusicPath = null;
	private MusicContent.ListMode musicListMode = null;
	private SharedPreferences sharedPreferences = null;
	private String trackName = null;
	private String videoPath = null;

	private PersistedData() {

	}

	public static PersistedData getInstance() {
		return single;
	}

	private int getInt(String key, int defValue) {
		return this.sharedPreferences.getInt(key, defValue);
	}

	private String getString(String key, String defValue) {
		return this.sharedPreferences.getString(key, defValue);
	}

	private void putInt(String key, int value) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putInt(key, value);
		// commit writes synchronously, blocking the caller until the file is stored.
		editor.commit();
	}

	private void putString(String key, String value) {
		SharedPreferences.Editor editor = this.sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public String getArtistName() {
		// The empty-string default leaves the field non-null, so the preference is read only once.
		if (this.artistName == null)
			this.artistName = getString("artistName", "");
		return this.artistName;
	}

	public int getCurrentMedia() {
		if (this.currentMedia < 0) {
			// Defaults to 1000, the value of MEDIA_TYPE_MUSIC.
			this.currentMedia = getInt("CurrentMedia", 1000);
		}
		return this.currentMedia;
	}

	public int getCurrentStorageDevice() {
		if (this.currentStorageDevice < 0) {
			// The -1 default keeps the field negative, so every call re-reads the preference until
			// a device is stored.
			this.currentStorageDevice = getInt("device_id", -1);
		}
		return this.currentStorageDevice;
	}

	public ListMode getMusicListMode() {
		if (this.musicListMode == null) {
			this.musicListMode = ListMode.toListMode(getString(
					"musicListMode", ListMode.SINGLES.toString()));
		}
		return this.musicListMode;
	}

	/**
	 * Unlike the other getters, this reads the preference on every call; when storage is neither 1
	 * nor 2, the last cached path is returned unchanged.
	 */
	public String getPlayMusic() {
		String usbMusicPath = "usb_music_path";
		String sdMusicPath = "sd_music_path";

		String key = null;

		// Storage 1 is USB, 2 is SD card.
		if (StorageManagerWrapper.getInstance().getStorage() == 1)
			key = usbMusicPath;
		else if (StorageManagerWrapper.getInstance().getStorage() == 2)
			key = sdMusicPath;

		if (key != null) {
			lastPlayMusicPath = getString(key, null);
		}

		return this.lastPlayMusicPath;
	}

	public String getTrackName() {
		if (this.trackName == null)
			this.trackName = getString("trackName", "");
		return this.trackName;
	}

	public String getVideoPath() {
		if (this.videoPath == null)
			this.videoPath = getString("videoPath", "");
		return this.videoPath;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		// Mode 0 is Context.MODE_PRIVATE.
		this.sharedPreferences = this.context.getSharedPreferences("Music", 0);
	}

	public void setArtistName(String artistName) {
		// A null name is cached but not written, so the next getter reloads the stored name.
		if ((artistName != null) && (!artistName.equals(this.artistName)))
			putString("artistName", artistName);
		this.artistName = artistName;
	}

	public void setCurrentMedia(int currentMedia) {
		if (currentMedia != this.currentMedia) {
			this.currentMedia = currentMedia;
			putInt("CurrentMedia", this.currentMedia);
		}
	}

	public void setCurrentStorageDevice(int currentStorageDevice) {
		if (this.currentStorageDevice != currentStorageDevice) {
			this.currentStorageDevice = currentStorageDevice;
			putInt("device_id", this.currentStorageDevice);
		}
	}

	public void setMusicListMode(ListMode mode) {
		if (this.musicListMode != mode) {
			this.musicListMode = mode;
			putString("musicListMode", this.musicListMode.toString());
		}
	}

	public void setPlayMusic(String path) {
		String sdMusicPath = "sd_music_path";
		String usbMusicPath = "usb_music_path";
		// The path is cached in memory, and stored only when the storage is USB or SD.
		if ((path != null)
				&& (!path.equals(this.lastPlayMusicPath))) {
			this.lastPlayMusicPath = path;

			String key = null;

			if (StorageManagerWrapper.getInstance().getStorage() == 1)
				key = usbMusicPath;
			else if (StorageManagerWrapper.getInstance().getStorage() == 2)
				key = sdMusicPath;

			if (key != null) {
				putString(key, this.lastPlayMusicPath);
			}

		}

	}

	public void setTrackName(String trackName) {
		if ((trackName != null) && (!trackName.equals(this.trackName)))
			putString("trackName", trackName);
		this.trackName = trackName;
	}

	public void setVideoPath(String videoPath) {
		// Compares references, so an equal string from another instance is written again; writing
		// null removes the key, and the next load after a reset yields "".
		if (this.videoPath != videoPath)
			putString("videoPath", videoPath);
		this.videoPath = videoPath;
	}
}
