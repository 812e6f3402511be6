package com.meldarel.media.mvc.model.impl;

import android.os.IInterface;

import com.meldarel.mvcadapter.IRemoteModelCallback;

import java.util.List;

/**
 * Extends IInterface, so every implementation must supply asBinder for Binder transport.
 */
public interface IMediaPlaybackService extends IInterface {

    boolean getAudioFocus();

    boolean getPausedByLossOfFocus();

    void setGainAudioFocus(boolean isGainAudioFocus);

    /**
     * deviceId comes first here but last in setPlayModeToMcu. Both arguments are int, so swapping
     * them compiles silently.
     */
    boolean setTracksToMcu(int deviceId, int nTracks);

    boolean setPlayModeToMcu(int playmode, int deviceId);

    boolean setPlayStatusToMcu(int nPlayStatus);

    /**
     * The parameter is named timeSeconds, while getPlayTimeFromMcu reads a long back for a given
     * device id.
     */
    boolean setPlayTimeToMcu(int deviceId, long timeSeconds);

    long getPlayTimeFromMcu(int deviceID);

    void setPlayPos(int DeviceID, int type);


    /**
     * SD and USB paths go into separate lists; add each path through the method for its storage.
     */
    void addSDMusicToList(String strPath);

    void addUSBMusicToList(String strPath);

    void clearAllMusicList(int nMusicType);

    /**
     * The SD and USB fast lists are cleared independently. Their sizes come from getFastListSDsize
     * and getFastListUSBsize.
     */
    void clearFastPlayListSD();

    void clearFastPlayListUSB();

    void clearMusicInfo(boolean delete, int selectStorage);

    void clearSystemUISongName();

    int getFastListSDsize();

    int getFastListUSBsize();

    /**
     * This is a raw List, so element types are unchecked here and in the other List parameters.
     */
    List getMusicList();

    boolean playerIsInitialized();

    void openMusicList(List fileNameList, String name, boolean clearList);

    void sendErrorMusicInfoToSystemUI(String ErrorPath);

    void sendMusicInfoToSystemUI();

    void backward();

    void forward();

    boolean replaceFastPlayList(List musicList);

    boolean fastPlay(List musicList, String name, boolean clearList);

    void setSacnDevice(int deviceID);

    void stopForOrBack();

    /**
     * Unlike openMusic, this takes only a path and no keeppos argument.
     */
    void openFile(String path);

    /**
     * Opens the specified file and readies it for playback.
     *
     * @param path    The full path of the file to be opened.
     */
    void openMusic(String path, int keeppos);

    /**
     * Starts playback of a previously opened file.
     */
    void play();

    /**
     * Temporarily pauses playback. To resume playback, call play().
     */
    void pause();

    /**
     * Stops playback.
     */
    void stop();

    void next();

    void prev();

    void startForward();

    void startBackward();

    /**
     * Takes a long, the same type that position and seek use.
     */
    void setPrevpos(long mCurPosition);

    boolean isGainAudioFocus();

    /**
     * Specify the queue to be sent to the player.
     *
     * @param list  Specifies the queue to play.
     * @param index Specifies the play index.
     */
    void open(long[] list, int index);

    /**
     * Entries are long ids, as in open and getQueue; action is a plain int code.
     */
    void enqueue(long[] list, int action);

    /**
     * Returns the path to current song
     *
     * @return The path to the current song.
     */
    String getPath();

    /**
     * Returns the album Id of song
     *
     * @return The album Id of song.
     */
    long getAlbumId();

    /**
     * Returns the song Id of song
     *
     * @return The song Id of song.
     */
    long getAudioId();

    /**
     * Returns the artist Id of song
     *
     * @return The artist Id of song.
     */
    long getArtistId();

    /**
     * Returns the display name of song
     *
     * @return The display name of song.
     */
    String getDisplayName();

    /**
     * Returns the track name of song
     *
     * @return The track name of song.
     */
    String getTrackName();

    /**
     * Returns the artist name of song
     *
     * @return The artist name of song.
     */
    String getArtistName();

    /**
     * Returns the album name of song
     *
     * @return The album name of song.
     */
    String getAlbumName();

    /**
     * Returns the queue
     *
     * @return An array of integers containing the queue
     */
    long[] getQueue();

    /**
     * Moves the item at index1 to index2.
     *
     * @param index1
     * @param index2
     */
    void moveQueueItem(int index1, int index2);

    /**
     * Sets the queue to the given list of IDs
     *
     * @param list     The list of tracks that make up the new queue
     * @param position The position in the queue to start playing
     */
    void switchNormalPlayMode(long[] list, int position);

    /**
     * Sets the position of a track in the queue
     *
     * @param index The position to place the track
     */
    void setQueuePosition(int index);

    /**
     * Returns the current position in the queue
     *
     * @return The position of the current track in the queue
     */
    int getQueuePosition();

    /**
     * Removes the range of tracks specified from the queue
     *
     * @param first The first track to be removed
     * @param last  The last track to be removed
     * @return the number of tracks deleted
     */
    int removeTracks(int first, int last);

    /**
     * Removes all instances of the track with the given id
     * from the playlist.
     *
     * @param id The id to be removed
     * @return how many instances of the track were removed
     */
    int removeTrack(long id);

    /**
     * Sets the repeat mode
     *
     * @param repeatmode The repeat mode to use
     */
    void setRepeatMode(int repeatmode);

    /**
     * Returns the current repeat mode
     *
     * @return The current repeat mode
     */
    int getRepeatMode();

    /**
     * Sets the shuffle mode
     *
     * @param shufflemode The shuffle mode to use
     */
    void setShuffleMode(int shufflemode);

    /**
     * Returns the current shuffle mode
     *
     * @return The current shuffle mode
     */
    int getShuffleMode();

    /**
     * Returns whether something is currently playing
     *
     * @return true if something is playing (or will be playing shortly, in case
     * we're currently transitioning between tracks), false if not.
     */
    boolean isPlaying();

    /**
     * Returns the duration of the file.
     */
    long duration();

    /**
     * Returns the current playback position
     */
    long position();

    /**
     * Seeks to the position specified.
     *
     * @param pos The position to seek to
     */
    long seek(long pos);

    /**
     * Returns the audio session ID.
     *
     * @return The current media player audio session ID.
     */
    int getAudioSessionId();

    /**
     * Returns the next track name
     *
     * @return The next track name.
     */
    String getNextAudioName();

    /**
     * Returns the next audio ID
     *
     * @return The next audio ID.
     */
    long getNextAudioId();

    void setTrackRate(int i);

    void setServiceConnected(boolean isServiceConnected);

    /**
     * Releases the music player.
     */
    void relaseMusicPlayer();

    /**
     * reload song and positions
     */
    void reloadQueue();

    /**
     * Device ids are plain ints, shared with the Mcu methods and setSacnDevice.
     */
    void setDeviceID(int deviceID);

    int getDeviceID();

    void setFastScanMode(boolean mFastScanMode);

    /**
     * Unregister with the same instance passed here, so every registration is balanced.
     */
    void registerCallback(IRemoteModelCallback cb);

    void unregisterCallback(IRemoteModelCallback cb);

    void setUpdateProgress(boolean mUpdateProgress);

    void updateInfo();

    /**
     * used to update repeat mode when press
     */
    void updateRepeatMode();

    int getMediaMountedCount();

    void updateFastMusicList(List list);

    /**
     * The same pairing rule as registerCallback applies: unregister with the instance that was
     * registered.
     */
    void registerMediaPlaybackListener(IMediaPlaybackListener cb);

    void unregisterMediaPlaybackListener(IMediaPlaybackListener cb);
}
