package com.meldarel.media.mvc.model;

import android.content.Context;

import java.util.List;

/**
 * Most methods here match IMediaPlaybackService methods in name and signature.
 */
public interface IPlayerControlModel {

    void setGainAudioFocus(boolean isGainAudioFocus);

    void playAll(Context context, List list, int which);

    /**
     * deviceId comes first here but last in setPlayModeToMcu. Both arguments are int, so swapping
     * them still compiles.
     */
    boolean setTracksToMcu(int deviceId, int nTracks);

    boolean setPlayModeToMcu(int playmode, int deviceId);

    /**
     * Unlike the other Mcu setters, this one takes no device id.
     */
    boolean setPlayStatusToMcu(int nPlayStatus);

    /**
     * The parameter is named timeSeconds, but getCurTime and duration are documented in
     * milliseconds, so convert before passing a value from them.
     */
    boolean setPlayTimeToMcu(int deviceId, long timeSeconds);

    void setDeviceID(int deviceID);

    boolean fastPlay(List mediaList, String displayName, boolean shuffle);

    void updateFastMusicListToService(List mediaList);

    /**
     * Returns whether something is currently playing
     *
     * @return true if something is playing (or will be playing shortly, in case
     * we're currently transitioning between tracks), false if not.
     */
    boolean isPlaying();

    /**
     * Seeks to the position specified.
     *
     * @param pos The position to seek to
     */
    long seek(long pos);

    /**
     * @return The current position
     */
    long position();

    /**
     * @return The current position in milliseconds
     */
    long getCurTime();

    /**
     * @return The total length of the current track in milliseconds
     */
    long duration();

    /**
     * @return shuffle mode
     */
    int getShuffleMode();

    /**
     * used to update repeat mode when press
     */
    void updateRepeatMode();

    void updateInfo();

    void setServiceConnected(boolean isServiceConnected);

    int getQueuePosition();

    void setQueuePosition(int queuePosition);

    /**
     * Returns true if the player is initialized.
     */
    boolean playerIsInitialized();

    /**
     * clear UI Song Name
     */
    void clearSystemUISongName();

    void clearMusicInfo(boolean delete, int selectStorage);

    /**
     * open Music list
     *
     * @param fileNameList FileNameList
     * @param name         FileDirName
     * @param clearList    Flag that need to clear list;
     */
    void openMusicList(List fileNameList, String name, boolean clearList);

    /**
     * Resumes or starts playback.
     */
    void play();

    /**
     * Temporarily pauses playback.
     */
    void pause();

    /**
     * Stops playback.
     */
    void stop();

    void backward();

    void forward();

    void next();

    void prev();

    /**
     * release music player;
     */
    void relaseMusicPlayer();

    /**
     * reload queue
     */
    void reloadQueue();

    void setFastScanMode(boolean mFastScanMode);

    /**
     * The SD and USB fast lists are cleared separately, so emptying both needs both calls.
     */
    void clearFastPlayListSD();

    void clearFastPlayListUSB();
}
