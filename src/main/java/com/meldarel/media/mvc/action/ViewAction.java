/*
 * String command names, kept apart from ActionDefine's integer codes. Nine names match constants
 * there (play, pause, next, prev, seek, forward, backward, position, update), but the values here
 * are words, not numbers.
 */
package com.meldarel.media.mvc.action;

public class ViewAction {
    public static final String ACTION_BACKWORD = "backward";
    public static final String ACTION_CLEAR_FAST_PLAYLIST_SD = "clearFastPlayListSD";
    public static final String ACTION_CLEAR_FAST_PLAYLIST_USB = "clearFastPlayListUSB";
    public static final String ACTION_CLEAR_MUSIC_INFO = "clearMusicInfo";
    public static final String ACTION_CLEAR_SYSTEMUI_SONGNAME = "clearSystemUISongName";
    public static final String ACTION_FAST_PLAY_FRIST_MUSIC = "fastPlayFristMusic";
    public static final String ACTION_FORWORD = "forward";
    public static final String ACTION_NEXT = "next";
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_PLAY = "play";
    /**
     * The constant name says POSITON, but its value is setQueuePosition, so search by value when
     * tracing it.
     */
    public static final String ACTION_POSITON = "setQueuePosition";
    public static final String ACTION_PREV = "prev";
    public static final String ACTION_RELASE_MUSIC_PLAYER = "relaseMusicPlayer";
    public static final String ACTION_RELOAD_QUEUE = "reloadQueue";
    public static final String ACTION_SEEK = "seek";
    public static final String ACTION_SET_DEVICEID = "setDeviceID";
    public static final String ACTION_SET_FAST_SCAN_MODE = "setFastScanMode";
    public static final String ACTION_SET_GAIN_AUDIO_FOCUS = "setGainAudioFocus";
    public static final String ACTION_SET_PLAY_MODE_TO_MCU = "setPlayModeToMcu";
    public static final String ACTION_SET_PLAY_STATUS_TO_MCU = "setPlayStatusToMcu";
    public static final String ACTION_SET_PLAY_TIME_TO_MCU = "setPlayTimeToMcu";
    public static final String ACTION_SET_SERVICE_CONNECTED = "setServiceConnected";
    public static final String ACTION_SET_TRACKS_TO_MCU = "setTracksToMcu";
    /**
     * ActionDefine has no constant of this name; its stop code is ACTION_STOP_MUSIC_SERVICE.
     */
    public static final String ACTION_STOP = "stop";
    /**
     * ACTION_UPDATE is updateInfo here, while ActionDefine.ACTION_UPDATE is 106.
     */
    public static final String ACTION_UPDATE = "updateInfo";
    public static final String ACTION_UPDATE_FAST_MUSIClIST_TO_SERVICE = "updateFastMusicListToService";
    public static final String ACTION_UPDATE_REPEAT_MODE = "updateRepeatMode";
}
