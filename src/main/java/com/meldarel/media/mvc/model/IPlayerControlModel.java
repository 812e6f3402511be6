package com.meldarel.media.mvc.model;

import android.content.Context;

import java.util.List;
import com.meldarel.mvcadapter.MVCAction;

/**
 * Most methods here match IMediaPlaybackService methods in name and signature.
 */
public interface IPlayerControlModel {

    @MVCAction(value = "setGainAudioFocus", fixedArgNum = -1, resultIndex = 0)
    void setGainAudioFocus(boolean isGainAudioFocus);

    void playAll(Context context, List list, int which);

    /**
     * deviceId comes first here but last in setPlayModeToMcu. Both arguments are int, so swapping
     * them still compiles.
     */
    @MVCAction(value = "setTracksToMcu", fixedArgNum = -1, resultIndex = 0)
    boolean setTracksToMcu(int deviceId, int nTracks);

    @MVCAction(value = "setPlayModeToMcu", fixedArgNum = -1, resultIndex = 0)
    boolean setPlayModeToMcu(int playmode, int deviceId);

    /**
     * Unlike the other Mcu setters, this one takes no device id.
     */
    @MVCAction(value = "setPlayStatusToMcu", fixedArgNum = -1, resultIndex = 0)
    boolean setPlayStatusToMcu(int nPlayStatus);

    /**
     * The parameter is named timeSeconds, but getCurTime and duration are documented in
     * milliseconds, so convert before passing a value from them.
     */
    @MVCAction(value = "setPlayTimeToMcu", fixedArgNum = -1, resultIndex = 0)
    boolean setPlayTimeToMcu(int deviceId, long timeSeconds);

    @MVCAction(value = "setDeviceID", fixedArgNum = -1, resultIndex = 0)
    void setDeviceID(int deviceID);

    @MVCAction(value = "fastPlayFristMusic", fixedArgNum = -1, resultIndex = 0)
    boolean fastPlay(List mediaList, String displayName, boolean shuffle);

    @MVCAction(value = "updateFastMusicListToService", fixedArgNum = -1, resultIndex = 0)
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
    @MVCAction(value = "seek", fixedArgNum = -1, resultIndex = 0)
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
    @MVCAction(value = "updateRepeatMode", fixedArgNum = -1, resultIndex = 0)
    void updateRepeatMode();

    @MVCAction(value = "updateInfo", fixedArgNum = -1, resultIndex = 0)
    void updateInfo();

    @MVCAction(value = "setServiceConnected", fixedArgNum = -1, resultIndex = 0)
    void setServiceConnected(boolean isServiceConnected);

    int getQueuePosition();

    /**
     * @return the MediaStore ids of the play queue
     */
    long[] getQueue();

    /**
     * Unbinds the service and the scanner; setContext and init must run again before reuse.
     */
    void release();

    @MVCAction(value = "setQueuePosition", fixedArgNum = -1, resultIndex = 0)
    void setQueuePosition(int queuePosition);

    /**
     * Returns true if the player is initialized.
     */
    boolean playerIsInitialized();

    /**
     * clear UI Song Name
     */
    @MVCAction(value = "clearSystemUISongName", fixedArgNum = -1, resultIndex = 0)
    void clearSystemUISongName();

    @MVCAction(value = "clearMusicInfo", fixedArgNum = -1, resultIndex = 0)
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
    @MVCAction(value = "play", fixedArgNum = -1, resultIndex = 0)
    void play();

    /**
     * Temporarily pauses playback.
     */
    @MVCAction(value = "pause", fixedArgNum = -1, resultIndex = 0)
    void pause();

    /**
     * Stops playback.
     */
    @MVCAction(value = "stop", fixedArgNum = -1, resultIndex = 0)
    void stop();

    @MVCAction(value = "backward", fixedArgNum = -1, resultIndex = 0)
    void backward();

    @MVCAction(value = "forward", fixedArgNum = -1, resultIndex = 0)
    void forward();

    @MVCAction(value = "next", fixedArgNum = -1, resultIndex = 0)
    void next();

    @MVCAction(value = "prev", fixedArgNum = -1, resultIndex = 0)
    void prev();

    /**
     * release music player;
     */
    @MVCAction(value = "relaseMusicPlayer", fixedArgNum = -1, resultIndex = 0)
    void relaseMusicPlayer();

    /**
     * reload queue
     */
    @MVCAction(value = "reloadQueue", fixedArgNum = -1, resultIndex = 0)
    void reloadQueue();

    @MVCAction(value = "setFastScanMode", fixedArgNum = -1, resultIndex = 0)
    void setFastScanMode(boolean mFastScanMode);

    /**
     * The SD and USB fast lists are cleared separately, so emptying both needs both calls.
     */
    @MVCAction(value = "clearFastPlayListSD", fixedArgNum = -1, resultIndex = 0)
    void clearFastPlayListSD();

    @MVCAction(value = "clearFastPlayListUSB", fixedArgNum = -1, resultIndex = 0)
    void clearFastPlayListUSB();
}
