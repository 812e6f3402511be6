/*
 * Keeps one process-wide manager that lazily creates a player object per media type, tracks which
 * type is current, and reports changes to registered callbacks. Players are cached in a five-slot
 * array and built on first lookup through getMediaPlayer, each initialised with the Context given
 * to init, so a player created before init receives a null Context. selectCurrentPlayer is the
 * main path: it activates the requested player, tells the previous type's callback it was kicked
 * out, tells the new type's callback the activation result, then notifies the change listener and
 * sends a broadcast. Per-type callbacks live in a separate five-slot array.
 */
package com.meldarel.media.mvc.data;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager.OnAudioFocusChangeListener;

import com.meldarel.media.mvc.data.bean.MediaPlayer;
import com.meldarel.media.mvc.data.bean.MediaPlayerBluetooth;
import com.meldarel.media.mvc.data.bean.MediaPlayerImage;
import com.meldarel.media.mvc.data.bean.MediaPlayerMusic;
import com.meldarel.media.mvc.data.bean.MediaPlayerNetMusic;
import com.meldarel.media.mvc.data.bean.MediaPlayerNetRadio;
import com.meldarel.media.mvc.data.bean.MediaPlayerRadio;
import com.meldarel.media.mvc.data.bean.MediaPlayerVideo;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;

public class MediaPlayerManager {

	/**
	 * Pairs a PlayerCallback with the media type it listens for; registerPlayerCallback keeps at
	 * most one entry per type.
	 */
	static class CallbackInfo {
		public PlayerCallback callback;
		public int type;

	};

	public interface PlayerCallback {
		public void onKickOutFromCurrentPlayer();

		public void onSelectToCurrentPlayer(boolean isOk);

	}

	public interface PlayerChangeCallback {
		public void onPlayerChange();
	}

	/**
	 * Pairs a lazily created player with its media type; findPlayerInfo matches entries on type
	 * alone.
	 */
	static class PlayerInfo {
		public MediaPlayer player;
		public int type;

	};

	public static final String BROADCAST_MEDIA_PLAYER_INFO = "com.meldarel.media.player_info";

	public static final String EXTRA_VALUE_PLAYER = "player";
	public static final int MEDIA_TYPE_BT_MUSIC = 1111;
	public static final int MEDIA_TYPE_IMAGE = 1110;
	public static final int MEDIA_TYPE_MUSIC = 1000;
	public static final int MEDIA_TYPE_NET_MUSIC = 1113;
	public static final int MEDIA_TYPE_NET_RADIO = 1114;
	public static final int MEDIA_TYPE_NONE = 255;

	public static final int MEDIA_TYPE_RADIO = 1112;

	public static final int MEDIA_TYPE_VIDEO = 1100;
	/** The names the app widget uses for MEDIA_TYPE_MUSIC and MEDIA_TYPE_BT_MUSIC. */
	public static final int MEDIA_PLAYER_MUSIC = MEDIA_TYPE_MUSIC;
	public static final int MEDIA_PLAYER_BLUETOOTH = MEDIA_TYPE_BT_MUSIC;

	private static final String TAG = "MediaPlayerManager";
	private static final MediaPlayerManager single = new MediaPlayerManager();
	/**
	 * Fixed at five slots; once all are taken, registerPlayerCallback drops callbacks for any new
	 * type.
	 */
	private CallbackInfo[] callbackInfos = new CallbackInfo[5];
	private Context context;
	/**
	 * -1 means no player has been selected yet; only selectCurrentPlayer changes it.
	 */
	private int currentMediaPlayer = -1;
	private PlayerChangeCallback playerChangeCallback = null;

	/**
	 * Seven player types share five slots; when full, addPlayerInfo still returns its player but
	 * does not store it, so each later lookup of that type builds a new instance.
	 */
	private PlayerInfo[] playerInfos = new PlayerInfo[5];

	private MediaPlayerManager() {

	}

	/**
	 * Builds the player for the type, initialises it with the stored Context and caches it in the
	 * first empty slot; negative or unmatched types, such as MEDIA_TYPE_NONE (255), return null.
	 */
	private PlayerInfo addPlayerInfo(int type) {

		PlayerInfo info = null;
		if (type < 0)
			return info;

		MediaPlayer player = null;

		info = new PlayerInfo();
		info.type = type;

		switch (type) {
		case MEDIA_TYPE_VIDEO:
			player = new MediaPlayerVideo();
			break;
		case MEDIA_TYPE_MUSIC:
			player = new MediaPlayerMusic();
			break;
		case MEDIA_TYPE_IMAGE:
			player = new MediaPlayerImage();
			break;
		case MEDIA_TYPE_RADIO:
			player = new MediaPlayerRadio();
			break;

		case MEDIA_TYPE_NET_RADIO:
			player = new MediaPlayerNetRadio();
			break;

		case MEDIA_TYPE_NET_MUSIC:
			player = new MediaPlayerNetMusic();
			break;

		case MEDIA_TYPE_BT_MUSIC:
			player = new MediaPlayerBluetooth();
			break;
		}

		if (player == null)
			return null;

		player.init(context);
		info.player = player;

		// Try to find a invalidate item in array, if none, return current
		// directly.
		int totalSize = playerInfos.length;
		for (int index = 0; index < totalSize; index++) {
			if (playerInfos[index] == null) {
				playerInfos[index] = info;
				break;
			}
		}

		return info;
	}

	// Maps a media type to the source id used by the applogic manager.
	private int convertToCurrentSourceType(int type) {
		switch (type) {
		case MEDIA_TYPE_VIDEO:
			return 2;
		case MEDIA_TYPE_MUSIC:
			return 2;
		case MEDIA_TYPE_BT_MUSIC:
			return 6;
		case MEDIA_TYPE_RADIO:
			return 1;
		}
		// Image, net music and net radio fall through to -1.
		return -1;
	}

	// Maps a media type to the state id used by the applogic manager.
	private int convertToCurrentStateType(int type) {
		switch (type) {
		case MEDIA_TYPE_VIDEO:
			return 6;
		case MEDIA_TYPE_MUSIC:
			return 5;
		case MEDIA_TYPE_IMAGE:
			return 4;
		}
		// Bluetooth, radio and both network types yield -1.
		return -1;
	}

	private PlayerInfo findPlayerInfo(int type) {
		if (type < 0)
			return null;

		for (PlayerInfo playerInfo : playerInfos) {
			if (playerInfo != null && playerInfo.type == type) {
				return playerInfo;
			}
		}
		return null;
	}

	/**
	 * Scans every slot, skipping empty ones, and returns the first slot whose type matches, or -1
	 * when none does.
	 */
	private int getCallbackInfonIndex(int type) {
		int notFound = -1;
		for (int index = 0;; index++) {
			if (index >= this.callbackInfos.length)
				return notFound;
			if (this.callbackInfos[index] == null)
				continue;
			if (this.callbackInfos[index].type == type)
				return index;
		}
	}

	public static MediaPlayerManager getInstance() {
		return single;
	}

	/**
	 * Lookup-or-create: the first request for a type builds its player here, so even query methods
	 * such as isAudioFocus can create and initialise a player.
	 */
	private MediaPlayer getMediaPlayer(int type) {
		PlayerInfo info = findPlayerInfo(type);
		if (info == null) {
			info = addPlayerInfo(type);
		}
		return info == null ? null : info.player;
	}

	/**
	 * Log label only; -1 is the initial current type, and any unlisted value gives an empty
	 * string.
	 */
	private String getMediaTypeHint(int mediaType) {
		String hint = "";
		switch (mediaType) {
		case -1:
			hint = "MEDIA_TYPE_NONE";
			break;
		case MEDIA_TYPE_MUSIC:
			hint = "MEDIA_TYPE_MUSIC";
			break;
		case MEDIA_TYPE_VIDEO:
			hint = "MEDIA_TYPE_VIDEO";
			break;
		case MEDIA_TYPE_IMAGE:
			hint = "MEDIA_TYPE_IMAGE";
			break;
		case MEDIA_TYPE_BT_MUSIC:
			hint = "MEDIA_TYPE_BT_MUSIC";
			break;
		case MEDIA_TYPE_RADIO:
			hint = "MEDIA_TYPE_RADIO";
			break;
		case MEDIA_TYPE_NET_MUSIC:
			hint = "MEDIA_TYPE_NET_MUSIC";
			break;
		case MEDIA_TYPE_NET_RADIO:
			hint = "MEDIA_TYPE_NET_RADIO";
			break;
		}
		return hint;
	}

	/**
	 * Only the callback registered for mediaType hears the result; with no registration nothing is
	 * called.
	 */
	private void notifyCurrentPlayer(int mediaType, boolean isOk) {
		int i = getCallbackInfonIndex(mediaType);
		if (i >= 0)
			this.callbackInfos[i].callback.onSelectToCurrentPlayer(isOk);
	}

	/**
	 * The listener runs first, then every receiver gets the new current type by broadcast.
	 */
	private void notifyPlayerChanged() {
		if (playerChangeCallback != null) {
			playerChangeCallback.onPlayerChange();
		}

		broadcastCurrentPlayer();
	}

	/**
	 * When no player was current before, oldMediaType is -1 and normally matches no registered
	 * callback.
	 */
	private void notifyPreviousPlayer(int oldMediaType) {
		int i = getCallbackInfonIndex(oldMediaType);
		if (i >= 0)
			this.callbackInfos[i].callback.onKickOutFromCurrentPlayer();
	}

	/**
	 * Clears the first slot holding the type and returns its entry, or null when none matches.
	 */
	private PlayerInfo removePlayerInfo(int type) {
		PlayerInfo info = null;
		for (int index = 0;; index++) {
			if (index >= this.playerInfos.length)
				return null;
			if (this.playerInfos[index] == null
					|| this.playerInfos[index].type != type)
				continue;
			info = this.playerInfos[index];
			this.playerInfos[index] = null;
			return info;
		}
	}
	
	/**
	 * Delegates to the type's player, creating it first if it does not exist yet.
	 */
	public void ____setCurrentPlaySource(int mediaType) {
		Logcat.d(TAG,
				"setCurrentPlaySource: " + getMediaTypeHint(mediaType));
		MediaPlayer player = getMediaPlayer(mediaType);
		if (player != null) {
			player.setCurrentPlaySource();
		}

	}

	// only for special use.
	public void ____setCurrentPlaySourceOnlyForNonPlayerView(int mediaType) {
		Logcat.d(TAG,
				"____setCurrentPlaySourceOnlyForSpecialUse: " + mediaType);
		ApplogicManager mgr = MediaApplogicManager.getInstance()
				.getApplogicManager();
		// The source comes from the currently selected player while the state comes from the
		// argument: with MUSIC current and IMAGE passed, source is 2 and state is 4; unmapped
		// types send -1.
		int currentSourceType = convertToCurrentSourceType(currentMediaPlayer);
		int currentStateType = convertToCurrentStateType(mediaType);
		Logcat.d(TAG, "currentSourceType: " + currentSourceType + ", currentStateType: " + currentStateType);
		mgr.setCurrentSource(currentSourceType);
		mgr.setCurrentState(currentStateType);
	}

	/**
	 * Only releases the player's audio focus; currentMediaPlayer and callbacks stay unchanged.
	 */
	public void abandonCurrentPlayer(int mediaType) {
		Logcat.d(TAG,
				"setCurrentPlaySource:" + getMediaTypeHint(mediaType));
		MediaPlayer player = getMediaPlayer(mediaType);
		if (player != null) {
			player.abandonAudioFocus();
		}
	}

	/**
	 * Sends the current type, possibly -1, as an int extra; before init it only logs.
	 */
	public void broadcastCurrentPlayer() {
		if (context != null) {
			int currentPlayer = MediaPlayerManager.getInstance().getCurrentPlayer();
			Intent intent = new Intent(BROADCAST_MEDIA_PLAYER_INFO);
			intent.putExtra(EXTRA_VALUE_PLAYER, currentPlayer);
			context.sendBroadcast(intent);
		}
		else
		{
			Logcat.i("MediaPlayerManager", "broadcastCurrentPlayer, context is null.");
		}
	}

	public int getCurrentPlayer() {
		return currentMediaPlayer;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * The negative check avoids a lookup for types that can never have a player.
	 */
	public boolean isAudioFocus(int mediaType) {
		if (mediaType < 0)
			return false;
		MediaPlayer player = getMediaPlayer(mediaType);
		if (player != null) {
			return player.isAudioFocus();
		}
		return false;
	}

	public boolean isCurrentPlayerGainAudioFocus() {
		if (currentMediaPlayer < 0)
			return false;

		MediaPlayer player = getMediaPlayer(currentMediaPlayer);

		if (player != null)
			return player.isAudioFocus();

		return false;
	}

	public void registerAudioFocusChangeListener(int mediaType,
			OnAudioFocusChangeListener mgr) {
		MediaPlayer player = getMediaPlayer(mediaType);

		if (player != null)
			player.registerAudioFocusChangeListener(mgr);
	}

	/**
	 * Replaces the callback of an already registered type; otherwise fills the first empty slot.
	 */
	public void registerPlayerCallback(int mediaType, PlayerCallback callback) {
		int index = getCallbackInfonIndex(mediaType);
		if (index < 0) {
			for (int i = 0; i < callbackInfos.length; i++) {
				if (callbackInfos[i] == null) {
					CallbackInfo info = new CallbackInfo();
					info.callback = callback;
					info.type = mediaType;
					callbackInfos[i] = info;
					break;
				}
			}
		} else {
			callbackInfos[index].callback = callback;
		}
	}

	public void registerPlayerChangeCallback(PlayerChangeCallback callback) {
		this.playerChangeCallback = callback;
	}

	/**
	 * Returns whether the player holds or gained activation; three cases follow: image, same type
	 * again, or a new type.
	 */
	public boolean selectCurrentPlayer(int mediaType) {
		Logcat.d(TAG, "selectCurrentPlayer:" + getMediaTypeHint(mediaType));
		// special for image
		if (mediaType == MEDIA_TYPE_IMAGE) {
			// Image activates without becoming current or notifying anyone, and the method returns
			// true whatever activation reports.
			getMediaPlayer(mediaType).activateAsCurrentPlayer();
						
		} else if (currentMediaPlayer == mediaType) {
			MediaPlayer player = getMediaPlayer(mediaType);
			// For the same type, reactivation happens only after audio focus was lost; its result
			// goes to that type's callback, but no change is broadcast.
			if (!isAudioFocus(mediaType)) {
				boolean result = player != null && player.activateAsCurrentPlayer();
				Logcat.d(TAG, "same media, result:" + result);
				notifyCurrentPlayer(this.currentMediaPlayer, result);
				return result;
			}
			return true;
		} else {
			int lastMedia = currentMediaPlayer;
			// Updated before activation, so callbacks and the broadcast see the new type even when
			// activation fails.
			currentMediaPlayer = mediaType;
			MediaPlayer player = getMediaPlayer(mediaType);
			boolean result = false;

			if (player != null)
				result = player.activateAsCurrentPlayer();

			Logcat.d(TAG, "differ media, result:" + result + ", last media: " + lastMedia);
			// Order matters: the old player is kicked out before the new one hears its result, and
			// listeners come last.
			notifyPreviousPlayer(lastMedia);
			notifyCurrentPlayer(this.currentMediaPlayer, result);
			notifyPlayerChanged();
			return result;
		}

		return true;
	}

	public void unregisterAudioFocusChangeListener(int mediaType, OnAudioFocusChangeListener mgr) {
		MediaPlayer player = getMediaPlayer(mediaType);

		if (player != null)
			player.unregisterAudioFocusChangeListener(mgr);
	}

	/**
	 * Removes only the callback; the cached player stays.
	 */
	public void unregisterPlayerCallback(int mediaType) {
		int index = getCallbackInfonIndex(mediaType);
		if (index >= 0) {
			callbackInfos[index] = null;
		}
	}

	public void unregisterPlayerChangeCallback() {
		this.playerChangeCallback = null;
	}

}
