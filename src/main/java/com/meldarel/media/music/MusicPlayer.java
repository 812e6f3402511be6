/*
 * Drives music playback as a lazily created singleton: it picks a storage, restores or starts a
 * play queue, and forwards transport commands to the player views as named messages through
 * PlayerViewProxy. Start-up goes through firstPlay, which takes one of three routes. It fast-plays
 * raw file paths while the scan has not yet given entries ids, reloads the last persisted track at
 * its saved time, or plays the single list from the top. Whenever something is not ready it
 * reposts itself 200 ms later through MyHandler, and a play that starts schedules leaving
 * first-play mode 500 ms later. Content callbacks then swap the fast queue for an id-based queue
 * once the list for the persisted list mode is built, and voice requests by title or artist replay
 * a matching list.
 */
package com.meldarel.media.music;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.NoMusicFoundDialogActivity;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.MusicContent.ListMode;
import com.meldarel.media.mvc.data.MusicContent.MusicStatusListener;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.media.mvc.data.event.EventMusicCurrentPlayPathChanged;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.mvc.utils.AutolinkBluetoothManager;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.utils.StringUtils;
import com.meldarel.media.mvc.view.IPlayerInfoView;
import com.meldarel.media.mvc.view.IPlayerSourceView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.mvcadapter.IViewInterface;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MusicPlayer implements IViewInterface, IPlayerSourceView, IPlayerInfoView, MusicStatusListener{

	private static final String TAG="MusicPlayer";
	private MediaApplication application;
	private PlayerModel playerModel;
	/**
	 * The one instance handed out by getInstance; it is created on the first request and then held
	 * in this static field.
	 */
	private static MusicPlayer single = null;
	/**
	 * Set by pause and cleared only when play, previous, next or an id-based doPlayAll actually
	 * goes ahead; isPaused reports this flag, not the player's real state.
	 */
	private boolean isPaused =false;
	private MusicContent content;	
	private static final int DELAY_TIME_FIRST_PLAY = 200;
	/**
	 * Index into the filtered path list used by error retries. firstPlay resets it to -1, a fast
	 * play from firstFastPlay sets it to 0, and ErrorTryFastPlayNext increments before reading. So
	 * the first retry after that fast play tries entry 1, while a retry before any fast play tries
	 * entry 0.
	 */
	private int fastPlayIndex = 0;
	private static final int DELAY_TIME_ERROR_FAST_REPLAY = 50;
	private static final int MESSAGE_ERROR_FAST_REPLAY = 1;
	/**
	 * True while switchNormalPlayMode found no playlist for the persisted list mode; the
	 * list-complete callbacks retry the switch only while it is set.
	 */
	private boolean waitPlayListBuild = false;
	private static final int MESSAGE_FIRST_PLAY = 2;
	private static final int MESSAGE_EXIT_FIRST_PLAY_MODE = 3;
	private static final int DELEY_TIME_FIRST_PLAY_MODE = 500;
	/**
	 * First-play retries, error retries and the exit from first-play mode all go through this
	 * handler. Calling removeMessages before each send keeps at most one message of each kind
	 * pending.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * Last path seen by updateAllInfo, so a change event is posted only when the track differs.
	 */
	private String currentPlayPath;
	
	private MusicPlayer(){
		init();
	}
	
	/**
	 * Starts music without the UI. Unlike tryReplayIfNeed, it registers the no-music listener, so
	 * an empty storage can open the popup. It then takes the player and storage before firstPlay.
	 */
	public void backgroundPlay(int storage) {
		Logcat.d(TAG, "backgroundPlay, storage: " + storage);
		content.registerNoMediaFoundListener(new NoMusicFoundListener());
		MediaPlayerManager.getInstance().selectCurrentPlayer(1000);
		StorageManagerWrapper.getInstance().selectAsCurrentStorage(storage);
		firstPlay();
	}

	public static MusicPlayer getInstance(){
		if (single == null) {
			single = new MusicPlayer();
		} 
		return single;
	}
	
	
	/**
	 * Runs once from the constructor. Registering with PlayerViewProxy and with the content is
	 * what makes the callbacks below fire; the cast expects the content for 1000 to be a
	 * MusicContent.
	 */
	private void init(){
		Log.d(TAG, "init");
		
		application=(MediaApplication)MediaApplication.getContext();
		playerModel=application.getPlayerModel();
		PlayerViewProxy.getInstance().registerView(this);
		// 1000 identifies the music player / music content
		content =(MusicContent)MediaContentManager.getInstance().getMediaContent(1000);
		content.registerStatusListener(this);
	}
	
	public void checkSDError() {

	}


	public void deviceRemoved() {
		
	}


	public void checkUSBError() {
		
	}


	/**
	 * Restarts music only when no call is active and the player is not yet initialized. The
	 * no-music listener is removed first, so this restart runs without it.
	 */
	public void tryReplayIfNeed() {
		Logcat.d(TAG, "tryReplayIfNeed()");
		boolean isCall = AutolinkBluetoothManager.getInstance().isCall();
		Logcat.d(TAG, "isCall: " + isCall);
		if (!isCall) {
			if (!playerModel.playerIsInitialized()) {
				int playerType = 1000;
				MediaPlayerManager.getInstance().selectCurrentPlayer(playerType);
				
				content.unregisterNoMediaFoundListener();
				
				firstPlay();
			}
		}
	}
	
	
	/**
	 * A finished media scan moves playback from the fast path queue to the id-based queue for the
	 * current list mode.
	 */
	public void mediaScanFinished(){
		switchNormalPlayMode();
	}
	
	/**
	 * Repeated errors within 50 ms collapse into one retry, because the pending message is
	 * replaced. The retry itself advances fastPlayIndex, one entry per retry.
	 */
	public void fastToPlayError() {
		handler.removeMessages(MESSAGE_ERROR_FAST_REPLAY);
		handler.sendEmptyMessageDelayed(MESSAGE_ERROR_FAST_REPLAY, DELAY_TIME_ERROR_FAST_REPLAY);
	}
	
	/**
	 * Runs from the delayed error message. Paths come from the single list with null entries
	 * skipped, so the index counts only usable entries; past the end nothing happens and the
	 * retries stop. The player is selected if it lacks focus. The path is appended to the
	 * content's fast scan list only after fastPlay was sent.
	 */
	final void ErrorTryFastPlayNext() {
		Logcat.d(TAG, "ErrorTryFastPlayNext()");		
		fastPlayIndex++;
		List<String> fastPlayList = getPathFromFastScanList();
		if (fastPlayList != null && fastPlayList.size() > fastPlayIndex) {
			String path = fastPlayList.get(fastPlayIndex);
			if (!TextUtils.isEmpty(path) && path != null) {
				int playerType = 1000;
				boolean isAudioFocused = MediaPlayerManager.getInstance().isAudioFocus(playerType);
				if (!isAudioFocused) {
					isAudioFocused = MediaPlayerManager.getInstance().selectCurrentPlayer(playerType);
				}
				if (isAudioFocused) {
					fastPlay(fastPlayList, path, false);
					content.appendToFastScanList(path);
				}
			}
		}
	}
	
	/**
	 * Plays a file path directly while the scan entries have no ids. The path list comes from the
	 * given list, or from the content's single list when the given one is null or empty. An empty
	 * result retries in 200 ms.
	 */
	private void firstFastPlay(ArrayList<MusicInfo> singleList) {
		Logcat.d(TAG, "firstFastPlay()");
		
		List<String> fastPlayList = null;
		if (singleList == null || singleList.size() == 0) {
			fastPlayList = getPathFromFastScanList();
		}
		else {
			fastPlayList = new ArrayList<String>();
			for (MusicInfo musicInfo : singleList) {
				if (musicInfo == null || musicInfo.data == null) {
					continue;
				}
				else {
					fastPlayList.add(musicInfo.data);
				}
			}
		}
		
		if (fastPlayList == null || fastPlayList.size() <= 0) {
			Logcat.d(TAG, "list is null.");
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
			return;
		}
		
		// If the persisted last song still exists, it is played and flagged as local, and it is
		// appended when missing so the queue contains it. Otherwise the list mode falls back to
		// SINGLES and the first existing file in list order is played. Example: list [a, b] with
		// last song c on disk gives queue [a, b, c] playing c.
		boolean isLocalExist = false;
		boolean isAddToFastList = true;
	    String lastPlayedSong = PersistedData.getInstance().getPlayMusic();
	    if (!TextUtils.isEmpty(lastPlayedSong) && StringUtils.fileIsExist(lastPlayedSong)) {
	    	isLocalExist = true;
	    	for (String song : fastPlayList) {
	    		if (lastPlayedSong.equals(song)) {
	    			isAddToFastList = false;
	    			break;
	    		}
	    	}
	    	if (isAddToFastList) {
	    		fastPlayList.add(lastPlayedSong);
	    	}
	    }
	    else {
	    	lastPlayedSong = null;
		    PersistedData.getInstance().setMusicListMode(ListMode.SINGLES);
	    	for (String song : fastPlayList) {
	    		if (!TextUtils.isEmpty(song) && StringUtils.fileIsExist(song)) {
	    			lastPlayedSong = song;
	    			break;
	    		}
	    	}
	    }

        // Only focus that is already held is accepted here; selectCurrentPlayer is not tried.
        // Without focus, or with no playable file, the whole firstPlay repeats after 200 ms.
        if (lastPlayedSong != null) {
    		int playerType = 1000;
    		boolean isAudioFocused = MediaPlayerManager.getInstance().isAudioFocus(playerType);
    		if (isAudioFocused) {
				fastPlayIndex = 0;
				fastPlay(fastPlayList, lastPlayedSong, isLocalExist);
				content.appendToFastScanList(lastPlayedSong);
    		}
    		else {
    			Logcat.d(TAG, "wait AUDIO FOCUS, isAudioFocus: " + isAudioFocused);
    			handler.removeMessages(MESSAGE_FIRST_PLAY);
    			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
    		}
        }
        else {
        	Logcat.d(TAG, "path is null.");
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
        }
	}

	/**
	 * Sends the path list and the chosen song to the views as one message and arms the 500 ms exit
	 * from first-play mode. A null song does nothing, not even arming the timer.
	 */
	private void fastPlay(List<String> fastPlayList, String lastPlayedSong, boolean isLocalExist) {
		if (lastPlayedSong != null) {
			Logcat.d(TAG, "fastPlay, play: " + lastPlayedSong + ", fastList.size: " + fastPlayList.size());
			PlayerViewProxy.getInstance().notifyMessage("fastPlayFristMusic", fastPlayList, lastPlayedSong, isLocalExist);
			handler.removeMessages(MESSAGE_EXIT_FIRST_PLAY_MODE);
			handler.sendEmptyMessageDelayed(MESSAGE_EXIT_FIRST_PLAY_MODE, DELEY_TIME_FIRST_PLAY_MODE);
			postFastPlayMusicInfo(lastPlayedSong);
		}
	}
	
	
	/**
	 * Starts the single list at position 0 when no usable last song exists. It retries on an empty
	 * list, on missing focus or when the first file is gone; only a started play arms the exit
	 * timer.
	 */
	private void firstPlayAll(ArrayList<MusicInfo> list) {
		Logcat.d(TAG, "firstPlayAll()");
		PersistedData.getInstance().setMusicListMode(ListMode.SINGLES);
		if (list == null || list.size() == 0) {
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
			return;
		}
		
		int playerType = 1000;
		boolean isAudioFocused = MediaPlayerManager.getInstance().isAudioFocus(playerType);
		if (isAudioFocused) {
			if (!StringUtils.fileIsExist(list.get(0).data)) {
				handler.removeMessages(MESSAGE_FIRST_PLAY);
				handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
				return;
			}
			else {
				doPlayAll(list, 0);
				handler.removeMessages(MESSAGE_EXIT_FIRST_PLAY_MODE);
				handler.sendEmptyMessageDelayed(MESSAGE_EXIT_FIRST_PLAY_MODE, DELEY_TIME_FIRST_PLAY_MODE);
			}
		}
		else {
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
		}
	}

	
	/**
	 * Common sink for queue playback. Without audio focus it returns silently, so callers that
	 * want focus must select the player first. The position goes to the player unchecked, but
	 * title and artist are posted only for an index inside the list.
	 */
	private void doPlayAll(List<MusicInfo> list, int position) {
		if (list != null && list.size() != 0) {
	        int playerType = 1000;
			boolean isAudioFocused = MediaPlayerManager.getInstance().isAudioFocus(playerType);
			if (!isAudioFocused) {
				return;
			}
			
			// entries from the fast scan have no media store id yet
			if (list.get(0).id == 0) {
				doFastPlayAll(list, position);
			}
			else {
				// The queue handed to the player is the long array from
				// MusicContent.createPlayList, which is why id-less lists were diverted above.
				long[] playList = MusicContent.createPlayList(list);

				isPaused = false;
				Logcat.d(TAG, "playList.size: " + playList.length + ", position: " + position);
				playerModel.playAll(application, playList, position);
				if (position >= 0 && position < list.size()) {
					postPlayMusicInfo(list.get(position).title, list.get(position).artist);
				}
			}
		}
	}
	
	
	/**
	 * Turns an id-less list into paths and fast-plays the entry at position. It rejects
	 * out-of-range positions and a missing MusicManager, and isLocalExist is always false here.
	 */
	private void doFastPlayAll(List<MusicInfo> list, int position) {
		Logcat.d(TAG, "fastPlayAll()");
		if (list == null || list.size() == 0 || position < 0 || position >= list.size() || playerModel.getMusicManager() == null) {
			return;
		}

		List<String> fastPlayList = new ArrayList<String>();
		for (MusicInfo musicInfo : list) {
			fastPlayList.add(musicInfo.data);
		}

		String path = fastPlayList.get(position);
		
		boolean isLocalExist = false;
		fastPlay(fastPlayList, path, isLocalExist);
	}

	
	@Override
	public void pauseIcon() {
	}

	@Override
	public void palyIcon() {
	}

	@Override
	public void updatePositions() {
	}

	@Override
	public void stopUpdateTreeThread() {
	}

	@Override
	public void startUpdateTreeThread() {		
	}

	@Override
	public void clearSourceAllMsg() {	
	}

	@Override
	public void startFastToPlay() {
	}

	@Override
	public void startFastToPlayNext() {
	}

	@Override
	public void stopFastToPlay() {
	}

	
	public void storageMounted(int deviceId) {		
	}
	
	
	@Override
	public void onFolderTreeComplete() {		
	}

	/**
	 * This callback, the album and binary-folder ones below, and onArtistListComplete each retry
	 * the queue switch only for the list matching the persisted mode. A build of any other list
	 * leaves waitPlayListBuild set.
	 */
	@Override
	public void onListComplete() {
		if (waitPlayListBuild) {
			ListMode listMode = PersistedData.getInstance().getMusicListMode();
			if (listMode == ListMode.SINGLES) {
				switchNormalPlayMode();
			}
		}
	}
	
	@Override
	public void onAlbumListCompltete() {
		if (waitPlayListBuild) {
			ListMode listMode = PersistedData.getInstance().getMusicListMode();
			if (listMode == ListMode.ALBUMS) {
				switchNormalPlayMode();
			}
		}
	}

	@Override
	public void onBinaryLayerFolderTreeComplete() {
		if (waitPlayListBuild) {
			ListMode listMode = PersistedData.getInstance().getMusicListMode();
			if (listMode == ListMode.BINARY_FOLDERS) {
				switchNormalPlayMode();
			}
		}
	}


	/**
	 * Replaces the fast queue with an id-based one. The player's current path is preferred over
	 * the persisted one. With no playlist yet the flag is set, so a later list-complete callback
	 * retries; otherwise the position is looked up by path within the playlist.
	 */
	private void switchNormalPlayMode() {
		MusicManager musicManager = playerModel.getMusicManager();
		String path = null;
		if (musicManager != null) {
			path = musicManager.getCurrentPath();
		}
		if (TextUtils.isEmpty(path)) {
			path = PersistedData.getInstance().getPlayMusic();
		}
		ListMode listMode = PersistedData.getInstance().getMusicListMode();
		ArrayList<MusicInfo> playList = ((MusicContent)MediaContentManager.getInstance().getMediaContent(1000)).getPlayList(path, listMode);
		if (playList == null || playList.size() <= 0) {
			waitPlayListBuild = true;
		}
		else {
			waitPlayListBuild = false;
		    int position = MusicContent.getPosition(playList, path);		    
			long[] list = MusicContent.createPlayList(playList);
			if (musicManager != null) {
				musicManager.switchNormalPlayMode(list, position);
			}
		}
	}
	
	/**
	 * Entry point of start-up playback, rerun by MESSAGE_FIRST_PLAY until a branch actually plays.
	 * Each wait condition below (no MusicManager, an active call, no mounted storage, content not
	 * playable) reposts after 200 ms and returns. If playback is already running, first-play mode
	 * ends at once.
	 */
	public void firstPlay() {
		Logcat.d(TAG, "firstPlay()");
		isInFirstPlayMode = true;
		// -1 makes an error retry before any fast play start at entry 0.
		fastPlayIndex = -1;
		if (playerModel.getMusicManager() == null) {
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
			return;
		}
		
		if (AutolinkBluetoothManager.getInstance().isCall()) {
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
			return;
		}
		
		if (playerModel.isPlaying()) {
			isInFirstPlayMode = false;
			return;
		}
		
		StorageManagerWrapper storageManager = StorageManagerWrapper.getInstance();
		int storage = storageManager.getStorage();
		if (!storageManager.isStorageMounted(storage)) {
			Logcat.d(TAG, "wait storage mounted: " + storage);
			// When the saved storage is not mounted, the first entry of the mounted list replaces
			// it and is saved; with no mounted storage the call waits.
			int[] mountedStorages = storageManager.getMountedStorages();
			int availableStorage = -1;
			if (mountedStorages != null) {
				availableStorage = mountedStorages[0];
			}
			if (availableStorage < 0 || !storageManager.isStorageMounted(availableStorage)) {
				handler.removeMessages(MESSAGE_FIRST_PLAY);
				handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
				return;
			}
			else {
				storage = availableStorage;
				storageManager.setStorage(storage);
			}
		}
		
		playerModel.setDeviceID(storage);
		Logcat.d(TAG, "storage: " + storage);
				
		if (!content.canPlayMedia()) {
			Logcat.d(TAG, "firstPlay, delay play.");
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
			return;
		}
		
		ArrayList<MusicInfo> singleList = content.getSingleList();
		
		// A null list, or one whose first entry has id 0, takes the fast path. An empty non-null
		// list goes on to reloadQueue if the last song exists, or else to firstPlayAll, which
		// waits on empty.
		if (singleList == null || (singleList.size() > 0 && singleList.get(0) != null && singleList.get(0).id == 0)) {
			firstFastPlay(singleList);
		}
		else {
		    String lastPlayedSong = PersistedData.getInstance().getPlayMusic();
		    if (!TextUtils.isEmpty(lastPlayedSong) && StringUtils.fileIsExist(lastPlayedSong)) {
		    	reloadQueue();
		    }
		    else {
		    	firstPlayAll(singleList);
		    }
		}
	}
	
	
	/**
	 * Restores the persisted queue: the list for the last track and list mode, positioned on that
	 * track, then seeks to the saved time. It waits 200 ms if the media info service is not ready,
	 * the list is empty, the track is not in it, its file is gone or focus is missing.
	 */
	private void reloadQueue() {
		Logcat.d(TAG, "reloadQueue()");
		
		if (!MediaInfoManagerWrapper.getInstance().isMediaInfoServiceReady()) {
			Logcat.d(TAG, "isMediaInfoServiceReady: false");
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
			return;
		}
		
		String lastTrack = PersistedData.getInstance().getPlayMusic();
		ListMode listMode = PersistedData.getInstance().getMusicListMode();
		MusicContent musicContent = (MusicContent)MediaContentManager.getInstance().getMediaContent(1000);
		ArrayList<MusicInfo> playList = musicContent.getPlayList(lastTrack, listMode);
		if (playList == null || playList.size() <= 0) {
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
		}
		else {
		    int position = MusicContent.getPosition(playList, lastTrack);
		    if (position >= 0) {
		    	//check if file exist
		    	if (!StringUtils.fileIsExist(playList.get(position).data)) {
					handler.removeMessages(MESSAGE_FIRST_PLAY);
					handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
		    		return;
		    	}

				int playerType = 1000;
				boolean isAudioFocused = MediaPlayerManager.getInstance().isAudioFocus(playerType);
				if (isAudioFocused) {
					// The seek follows doPlayAll so it applies to the track just started; the exit
					// timer is armed only after both.
					doPlayAll(playList, position);
					reloadSeek();
					handler.removeMessages(MESSAGE_EXIT_FIRST_PLAY_MODE);
					handler.sendEmptyMessageDelayed(MESSAGE_EXIT_FIRST_PLAY_MODE, DELEY_TIME_FIRST_PLAY_MODE);
				}
				else {
					handler.removeMessages(MESSAGE_FIRST_PLAY);
					handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
				}
		    }
		    else {
				handler.removeMessages(MESSAGE_FIRST_PLAY);
				handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, DELAY_TIME_FIRST_PLAY);
		    }
		}
	}
	
	
	/**
	 * Seeks to the time returned by getPlayTimeFromMcu for the current storage; zero or a negative
	 * value leaves playback at the start.
	 */
	private void reloadSeek() {
		long lastPosition = 0;
		MusicManager musicManager = playerModel.getMusicManager();
		if (musicManager == null) {
			return;
		}
		StorageManagerWrapper storageManager = StorageManagerWrapper.getInstance();
		int storage = storageManager.getStorage();
		lastPosition = musicManager.getPlayTimeFromMcu(storage);
		
		if (lastPosition > 0) {
			musicManager.seek(lastPosition);
		}
	}
	
	
	/**
	 * Unlike play, pause needs no audio focus and always notifies the views.
	 */
	public void pause() {
		isPaused = true;
		PlayerViewProxy.getInstance().notifyMessage("pause");
	}
	
	/**
	 * play, previous and next take focus with selectCurrentPlayer if it is not held, and do
	 * nothing when that fails; isPaused is cleared only on success.
	 */
	public void play() {
		int playerType = 1000;
		boolean isAudioFocused = MediaPlayerManager.getInstance().isAudioFocus(playerType);
		if (!isAudioFocused) {
			isAudioFocused = MediaPlayerManager.getInstance().selectCurrentPlayer(playerType);
		}
		if (isAudioFocused) {
			isPaused = false;
			PlayerViewProxy.getInstance().notifyMessage("play");
		}
	}
	
	public void stop() {
		PlayerViewProxy.getInstance().notifyMessage("stop");
	}

	public void previous() {
		int playerType = 1000;
		boolean isAudioFocused = MediaPlayerManager.getInstance().isAudioFocus(playerType);
		if (!isAudioFocused) {
			isAudioFocused = MediaPlayerManager.getInstance().selectCurrentPlayer(playerType);
		}
		if (isAudioFocused) {
			isPaused = false;
			PlayerViewProxy.getInstance().notifyMessage("prev");
		}
	}
	
	public void next() {
		int playerType = 1000;
		boolean isAudioFocused = MediaPlayerManager.getInstance().isAudioFocus(playerType);
		if (!isAudioFocused) {
			isAudioFocused = MediaPlayerManager.getInstance().selectCurrentPlayer(playerType);
		}
		if (isAudioFocused) {
			isPaused = false;
			PlayerViewProxy.getInstance().notifyMessage("next");
		}
	}

	
	/**
	 * Public entry that tries to secure focus before doPlayAll, which checks focus again and drops
	 * the request without it.
	 */
	public void playAll(List<MusicInfo> list, int index) {
		int playerType = 1000;
		boolean isAudioFocused = MediaPlayerManager.getInstance().isAudioFocus(playerType);
		if (!isAudioFocused) {
			isAudioFocused = MediaPlayerManager.getInstance().selectCurrentPlayer(playerType);
		}
		
		Logcat.d(TAG, ">>>>>>>>>isAudioFocus " +isAudioFocused);
		if (isAudioFocused) {
			doPlayAll(list, index);
		}
	}

	
	//*************************************play title or artist***************************************
	
	private String artist;
	/**
	 * artist holds the requested name, and isSpeechForArtist stays true until that request is
	 * played or given up in onArtistListComplete.
	 */
	private boolean isSpeechForArtist=false;
	/**
	 * Plays the first single whose artist and title both match ignoring case, with the whole
	 * single list as the queue; no match does nothing.
	 */
	public void doPlayByArtistTitle(String speechTitle, String speechArtist){
		ArrayList<MusicInfo> playList = content.getSingleList();
		if (playList != null && playList.size() > 0) {
			int index = -1;
			for (int i = 0; i < playList.size(); i++) {
				MusicInfo musicInfo = playList.get(i);
				if(musicInfo.artist.equalsIgnoreCase(speechArtist)){
					if(musicInfo.title.equalsIgnoreCase(speechTitle)){
						index = i;
						break;
					}
				}
			}
			
			if (index >= 0) {
				Logcat.d(TAG, ">>>>>>>>>find play title and artist");
				playAll(playList, index);
			}
		}
	}
	
	/**
	 * Same search on title alone, so the first of several songs with the same title wins.
	 */
	public void doPlayByTitle(String speechTitle){
		ArrayList<MusicInfo> playList = content.getSingleList();
		if (playList != null && playList.size() > 0) {
			Logcat.d(TAG, "playList.list: " + playList.size() + ", title: " + speechTitle);
			int index = -1;
			for (int i = 0; i < playList.size(); i++) {
				MusicInfo musicInfo = playList.get(i);
				if(musicInfo.title.equalsIgnoreCase(speechTitle)){
					index = i;
					break;
				}
			}
			
			if (index >= 0) {
				Logcat.d(TAG, ">>>>>>>>>find play position = " + index);
				playAll(playList, index);
			}
		}	
	}
	
	/**
	 * Asks the content to rebuild the artist map, then searches the current map at once. A match
	 * plays that artist's list from 0 and clears the flag. An empty map or no match leaves the
	 * flag set, so onArtistListComplete searches again once the map is built.
	 */
	public void doPlayByArtist(String speechArtist){
		if(content!=null){
			artist = speechArtist;
			isSpeechForArtist=true;
			content.createArtistList();
		}
		
		HashMap<String, ArrayList<MusicInfo>> artistList = content.getArtistChildList();
		if (artistList != null && artistList.size() > 0) {
			Logcat.d(TAG, "map.size: " + artistList.size());
			Iterator iterator = artistList.keySet().iterator();
			while (iterator.hasNext()) {
				String artist = (String) iterator.next();
				if (artist.equalsIgnoreCase(this.artist)) {
					ArrayList<MusicInfo> playList = artistList.get(artist);
					if (playList != null && playList.size() > 0) {
						Logcat.d(TAG, ">>>>>>>>>find play artist");
						playAll(playList, 0);
						isSpeechForArtist=false;
						break;
					}
				}
			}
		}else{
			isSpeechForArtist=true;
		}
	}
	
	@Override
	public void updateFastMusicList() {
	}
	
	/**
	 * Replaces the MusicManager's fast path list with the data paths of the current single list,
	 * in order.
	 */
	private void replayFastPlayList() {
		MusicManager musicManager = playerModel.getMusicManager();
		if (musicManager != null) {
			ArrayList<MusicInfo> singles = content.getSingleList();
			List<String> songs = new ArrayList<String>();
			for (MusicInfo musicInfo : singles) {
				songs.add(musicInfo.data);
			}
			musicManager.replacefastPlayList(songs);
		}
	}
	
	
	/**
	 * Returns null when the single list is null or empty, otherwise its non-null data paths in
	 * order; callers treat null and an empty list alike.
	 */
	private List<String> getPathFromFastScanList() {
		List<String> fastPlayList = null;
		List<MusicInfo> singleList = content.getSingleList();
		if (singleList != null && singleList.size() > 0) {
			fastPlayList = new ArrayList<String>();
			for (MusicInfo musicInfo : singleList) {
				if (musicInfo == null || musicInfo.data == null) {
					continue;
				}
				else {
					fastPlayList.add(musicInfo.data);
				}
			}
		}
		return fastPlayList;
	}
	
	
	public boolean isPlaying() {
		if (playerModel != null) {
			return playerModel.isPlaying();
		}
		else {
			return false;
		}
	}


	public boolean isPaused() {
		return isPaused;
	}


	@Override
	public void onRemoveErrorDialog() {
		
	}


	@Override
	public void onShowErrorDialog() {
	}


	@Override
	public void onMusicPlayError(String path) {	
	}


	@Override
	public void updateIsPlayingMedia(boolean isPlaying) {
	}



	/**
	 * A pending first-play retry is pulled forward to run at once now that the service is bound;
	 * with none pending, nothing starts.
	 */
	@Override
	public void onServiceConnected(MusicManager m) {
		if (handler.hasMessages(MESSAGE_FIRST_PLAY)) {
			handler.removeMessages(MESSAGE_FIRST_PLAY);
			handler.sendEmptyMessageDelayed(MESSAGE_FIRST_PLAY, 0);
		}		
	}

	/**
	 * The player's info changes on every new track: when the path differs from the last one, the
	 * lists that mark the playing file are told.
	 */
	@Override
	public void updateAllInfo(Bundle bundle) {
		MusicManager musicManager = playerModel.getMusicManager();
		// TextUtils.equals treats two nulls as equal, so a player with no current path posts no
		// repeated event.
		String path = musicManager == null ? null : musicManager.getCurrentPath();
		if (!TextUtils.equals(path, currentPlayPath)) {
			currentPlayPath = path;
			EventBus.getDefault().post(new EventMusicCurrentPlayPathChanged());
		}
	}
	
	@Override
	public void onFastScanListComplete() {
		replayFastPlayList();
	}

	@Override
	public void onArtistListComplete() {
		// A pending artist request is served first. A match plays and returns, skipping the queue
		// switch below, while no match only clears the request.
		Logcat.d(TAG, "onArtistListComplete waitPlayListBuild is "+waitPlayListBuild+" isSpeechForArtist = "+isSpeechForArtist);
		if(isSpeechForArtist){
			HashMap<String, ArrayList<MusicInfo>> artistList = content.getArtistChildList();
			if (artistList != null && artistList.size() > 0) {
				Logcat.d(TAG, "map.size: " + artistList.size());
				Iterator iterator = artistList.keySet().iterator();
				while (iterator.hasNext()) {
					String artist = (String) iterator.next();
					if (artist.equalsIgnoreCase(this.artist)) {
						ArrayList<MusicInfo> playList = artistList.get(artist);
						if (playList != null && playList.size() > 0) {
							Logcat.d(TAG, ">>>>>>>>>find play artist");
							playAll(playList, 0);
							isSpeechForArtist=false;
							return;
						}
					}
				}
			}
			isSpeechForArtist=false;
		}
		
		if (waitPlayListBuild) {				
			ListMode listMode = PersistedData.getInstance().getMusicListMode();			
			if (listMode == ListMode.ARTISTS) {
				switchNormalPlayMode();
			}
		}		
	}
	
	/**
	 * Package-visible flag set by firstPlay and cleared by the exit timer, by stopFirstPlay, or
	 * when firstPlay finds playback already running.
	 */
	boolean isInFirstPlayMode=true;
	/**
	 * Exposes the shared handler, so outside code can post or cancel the same message kinds.
	 */
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * Cancels pending first-play and error retries. An exit timer that is already armed still
	 * fires, which only clears the flag again.
	 */
	public void stopFirstPlay() {
		Log.d(TAG, "stopFirstPlay");
		isInFirstPlayMode=false;
		handler.removeMessages(MESSAGE_FIRST_PLAY);
		handler.removeMessages(MESSAGE_ERROR_FAST_REPLAY);
	}


	@Override
	public void buildTreeFinish() {
		
	}
	
	/**
	 * Decides on the player's real state, not on isPaused.
	 */
	public void togglePause() {
		if (playerModel.isPlaying()) {
			pause();
		}
		else {
			play();
		}
	}

	private void postPlayMusicInfo(String title, String artist) {
		
	}
	
	
	private void postFastPlayMusicInfo(String path) {
		
	}

	/**
	 * Told by the music content when the storage holds no music: opens the "no music found"
	 * popup, which closes by itself.
	 */
	class NoMusicFoundListener implements MediaContent.NoMediaFoundListener {
		@Override
		public void onNoMediaFound() {
			Logcat.d(TAG, "onNoMediaFound()");
			Intent intent = new Intent(application, NoMusicFoundDialogActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			application.startActivity(intent);
		}
	}

	/**
	 * Holds the player weakly, so queued messages do not keep it reachable. Each message calls one
	 * method and is dropped if the player is gone. Built with the no-argument constructor, it runs
	 * on the looper of the thread that created the singleton.
	 */
	static class MyHandler extends Handler {

		WeakReference player;
		MyHandler(MusicPlayer player) {
			this.player = new WeakReference<MusicPlayer>(player);
		}
		
		@Override
		public void handleMessage(Message msg) {

			MusicPlayer musicPlayer = (MusicPlayer) player.get();
			
			switch (msg.what) {
			case MESSAGE_EXIT_FIRST_PLAY_MODE:
				if (musicPlayer != null) {
					musicPlayer.isInFirstPlayMode = false;
				}
				break;
			case MESSAGE_FIRST_PLAY:
				if (musicPlayer != null) {
					Logcat.d(TAG, "delay excute firstPlay()");
					musicPlayer.firstPlay();
				}
				break;
			case MESSAGE_ERROR_FAST_REPLAY:
				if (musicPlayer != null) {
					musicPlayer.ErrorTryFastPlayNext();
				}
				break;
			default:
				break;
			}
		}
	}
}
