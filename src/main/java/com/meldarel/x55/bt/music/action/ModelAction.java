/*
 * String message keys for model-side events: play and connection status, track title, album,
 * artist, and playback progress. Each value equals its constant name, so the keys stay distinct.
 */
package com.meldarel.x55.bt.music.action;

public class ModelAction {

    public static final String ON_DESTROY_VIEW = "ON_DESTROY_VIEW";
    public static final String ON_PLAY_STATUS = "ON_PLAY_STATUS";
    public static final String ON_CONNECT_STATUS = "ON_CONNECT_STATUS";
    public static final String ON_TITLE = "ON_TITLE";
    public static final String ON_ALBUM = "ON_ALBUM";
    public static final String ON_ARTIST = "ON_ARTIST";
    public static final String ON_PLAY_PROGRESS = "ON_PLAY_PROGRESS";
    public static final String ON_PLAY_PROGRESS_SUPPORT = "ON_PLAY_PROGRESS_SUPPORT";

}
