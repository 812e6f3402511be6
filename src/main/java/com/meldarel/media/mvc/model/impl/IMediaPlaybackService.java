package com.meldarel.media.mvc.model.impl;

import android.os.IInterface;
import android.os.RemoteException;

import com.meldarel.mvcadapter.IRemoteModelCallback;

import java.util.List;

/**
 * Extends IInterface, so every implementation must supply asBinder for Binder transport.
 */
public interface IMediaPlaybackService extends IInterface {

    boolean getAudioFocus() throws RemoteException;

    boolean getPausedByLossOfFocus() throws RemoteException;

    void setGainAudioFocus(boolean isGainAudioFocus) throws RemoteException;

    /**
     * deviceId comes first here but last in setPlayModeToMcu. Both arguments are int, so swapping
     * them compiles silently.
     */
    boolean setTracksToMcu(int deviceId, int nTracks) throws RemoteException;

    boolean setPlayModeToMcu(int playmode, int deviceId) throws RemoteException;

    boolean setPlayStatusToMcu(int nPlayStatus) throws RemoteException;

    /**
     * The parameter is named timeSeconds, while getPlayTimeFromMcu reads a long back for a given
     * device id.
     */
    boolean setPlayTimeToMcu(int deviceId, long timeSeconds) throws RemoteException;

    long getPlayTimeFromMcu(int deviceID) throws RemoteException;

    void setPlayPos(int DeviceID, int type) throws RemoteException;


    /**
     * SD and USB paths go into separate lists; add each path through the method for its storage.
     */
    void addSDMusicToList(String strPath) throws RemoteException;

    void addUSBMusicToList(String strPath) throws RemoteException;

    void clearAllMusicList(int nMusicType) throws RemoteException;

    /**
     * The SD and USB fast lists are cleared independently. Their sizes come from getFastListSDsize
     * and getFastListUSBsize.
     */
    void clearFastPlayListSD() throws RemoteException;

    void clearFastPlayListUSB() throws RemoteException;

    void clearMusicInfo(boolean delete, int selectStorage) throws RemoteException;

    void clearSystemUISongName() throws RemoteException;

    int getFastListSDsize() throws RemoteException;

    int getFastListUSBsize() throws RemoteException;

    /**
     * This is a raw List, so element types are unchecked here and in the other List parameters.
     */
    List getMusicList() throws RemoteException;

    boolean playerIsInitialized() throws RemoteException;

    void openMusicList(List fileNameList, String name, boolean clearList) throws RemoteException;

    void sendErrorMusicInfoToSystemUI(String ErrorPath) throws RemoteException;

    void sendMusicInfoToSystemUI() throws RemoteException;

    void backward() throws RemoteException;

    void forward() throws RemoteException;

    boolean replaceFastPlayList(List musicList) throws RemoteException;

    boolean fastPlay(List musicList, String name, boolean clearList) throws RemoteException;

    void setSacnDevice(int deviceID) throws RemoteException;

    void stopForOrBack() throws RemoteException;

    /**
     * Unlike openMusic, this takes only a path and no keeppos argument.
     */
    void openFile(String path) throws RemoteException;

    /**
     * Opens the specified file and readies it for playback.
     *
     * @param path    The full path of the file to be opened.
     */
    void openMusic(String path, int keeppos) throws RemoteException;

    /**
     * Starts playback of a previously opened file.
     */
    void play() throws RemoteException;

    /**
     * Temporarily pauses playback. To resume playback, call play().
     */
    void pause() throws RemoteException;

    /**
     * Stops playback.
     */
    void stop() throws RemoteException;

    void next() throws RemoteException;

    void prev() throws RemoteException;

    void startForward() throws RemoteException;

    void startBackward() throws RemoteException;

    /**
     * Takes a long, the same type that position and seek use.
     */
    void setPrevpos(long mCurPosition) throws RemoteException;

    boolean isGainAudioFocus() throws RemoteException;

    /**
     * Specify the queue to be sent to the player.
     *
     * @param list  Specifies the queue to play.
     * @param index Specifies the play index.
     */
    void open(long[] list, int index) throws RemoteException;

    /**
     * Entries are long ids, as in open and getQueue; action is a plain int code.
     */
    void enqueue(long[] list, int action) throws RemoteException;

    /**
     * Returns the path to current song
     *
     * @return The path to the current song.
     */
    String getPath() throws RemoteException;

    /**
     * Returns the album Id of song
     *
     * @return The album Id of song.
     */
    long getAlbumId() throws RemoteException;

    /**
     * Returns the song Id of song
     *
     * @return The song Id of song.
     */
    long getAudioId() throws RemoteException;

    /**
     * Returns the artist Id of song
     *
     * @return The artist Id of song.
     */
    long getArtistId() throws RemoteException;

    /**
     * Returns the display name of song
     *
     * @return The display name of song.
     */
    String getDisplayName() throws RemoteException;

    /**
     * Returns the track name of song
     *
     * @return The track name of song.
     */
    String getTrackName() throws RemoteException;

    /**
     * Returns the artist name of song
     *
     * @return The artist name of song.
     */
    String getArtistName() throws RemoteException;

    /**
     * Returns the album name of song
     *
     * @return The album name of song.
     */
    String getAlbumName() throws RemoteException;

    /**
     * Returns the queue
     *
     * @return An array of integers containing the queue
     */
    long[] getQueue() throws RemoteException;

    /**
     * Moves the item at index1 to index2.
     *
     * @param index1
     * @param index2
     */
    void moveQueueItem(int index1, int index2) throws RemoteException;

    /**
     * Sets the queue to the given list of IDs
     *
     * @param list     The list of tracks that make up the new queue
     * @param position The position in the queue to start playing
     */
    void switchNormalPlayMode(long[] list, int position) throws RemoteException;

    /**
     * Sets the position of a track in the queue
     *
     * @param index The position to place the track
     */
    void setQueuePosition(int index) throws RemoteException;

    /**
     * Returns the current position in the queue
     *
     * @return The position of the current track in the queue
     */
    int getQueuePosition() throws RemoteException;

    /**
     * Removes the range of tracks specified from the queue
     *
     * @param first The first track to be removed
     * @param last  The last track to be removed
     * @return the number of tracks deleted
     */
    int removeTracks(int first, int last) throws RemoteException;

    /**
     * Removes all instances of the track with the given id
     * from the playlist.
     *
     * @param id The id to be removed
     * @return how many instances of the track were removed
     */
    int removeTrack(long id) throws RemoteException;

    /**
     * Sets the repeat mode
     *
     * @param repeatmode The repeat mode to use
     */
    void setRepeatMode(int repeatmode) throws RemoteException;

    /**
     * Returns the current repeat mode
     *
     * @return The current repeat mode
     */
    int getRepeatMode() throws RemoteException;

    /**
     * Sets the shuffle mode
     *
     * @param shufflemode The shuffle mode to use
     */
    void setShuffleMode(int shufflemode) throws RemoteException;

    /**
     * Returns the current shuffle mode
     *
     * @return The current shuffle mode
     */
    int getShuffleMode() throws RemoteException;

    /**
     * Returns whether something is currently playing
     *
     * @return true if something is playing (or will be playing shortly, in case
     * we're currently transitioning between tracks), false if not.
     */
    boolean isPlaying() throws RemoteException;

    /**
     * Returns the duration of the file.
     */
    long duration() throws RemoteException;

    /**
     * Returns the current playback position
     */
    long position() throws RemoteException;

    /**
     * Seeks to the position specified.
     *
     * @param pos The position to seek to
     */
    long seek(long pos) throws RemoteException;

    /**
     * Returns the audio session ID.
     *
     * @return The current media player audio session ID.
     */
    int getAudioSessionId() throws RemoteException;

    /**
     * Returns the next track name
     *
     * @return The next track name.
     */
    String getNextAudioName() throws RemoteException;

    /**
     * Returns the next audio ID
     *
     * @return The next audio ID.
     */
    long getNextAudioId() throws RemoteException;

    void setTrackRate(int rate) throws RemoteException;

    void setServiceConnected(boolean isServiceConnected) throws RemoteException;

    /**
     * Releases the music player.
     */
    void relaseMusicPlayer() throws RemoteException;

    /**
     * reload song and positions
     */
    void reloadQueue() throws RemoteException;

    /**
     * Device ids are plain ints, shared with the Mcu methods and setSacnDevice.
     */
    void setDeviceID(int deviceID) throws RemoteException;

    int getDeviceID() throws RemoteException;

    void setFastScanMode(boolean mFastScanMode) throws RemoteException;

    /**
     * Unregister with the same instance passed here, so every registration is balanced.
     */
    void registerCallback(IRemoteModelCallback cb) throws RemoteException;

    void unregisterCallback(IRemoteModelCallback cb) throws RemoteException;

    void setUpdateProgress(boolean mUpdateProgress) throws RemoteException;

    void updateInfo() throws RemoteException;

    /**
     * used to update repeat mode when press
     */
    void updateRepeatMode() throws RemoteException;

    int getMediaMountedCount() throws RemoteException;

    void updateFastMusicList(List list) throws RemoteException;

    /**
     * The same pairing rule as registerCallback applies: unregister with the instance that was
     * registered.
     */
    void registerMediaPlaybackListener(IMediaPlaybackListener cb) throws RemoteException;

    void unregisterMediaPlaybackListener(IMediaPlaybackListener cb) throws RemoteException;
}
