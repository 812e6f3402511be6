/*
 * Holds shared integer codes for player actions and player events, plus string keys that name
 * media fields. Every int constant is distinct. The actions take 101 to 110, the events start at
 * 200, and the hex codes continue that event range. None of the constants depends on another, so a
 * new code only needs a value not already in use.
 */
package com.meldarel.media.mvc.controller;

public class ActionDefine {
    /**
     * Action codes run from 101 to 110 in steps of one and stay below the event codes.
     */
    public static final int ACTION_PLAY = 101;
    public static final int ACTION_PAUSE = 102;
    public static final int ACTION_NEXT = 103;
    public static final int ACTION_PREV = 104;
    public static final int ACTION_SEEK = 105;
    public static final int ACTION_UPDATE = 106;
    public static final int ACTION_POSITON = 107;
    public static final int ACTION_FORWORD = 108;
    public static final int ACTION_BACKWORD = 109;
    public static final int ACTION_STOP_MUSIC_SERVICE = 110;

    /**
     * Event codes begin here and sit well above the action range.
     */
    public static final int ON_PROGRESS = 200;

    public static final int ON_PASS_MDEIA_DATA = 201;

    public static final int ON_PLAYER_STATE_CHANGED = 202;
    public static final int ON_TITLE = 203;

    public static final int ON_ALBUMS = 204;
    public static final int ON_ARTIST = 205;
    public static final int ON_DURATION = 206;
    public static final int ON_TOTAL_TIME = 207;
    public static final int ON_CUR_TIME = 208;


    /**
     * 0x00D1 is 209, so these five codes (209 to 213) follow ON_CUR_TIME at 208 without
     * overlapping it.
     */
    public static final int ON_CUR_POS = 0x00D1;
    public static final int ON_ALBUM_NAME = 0x00D2;
    public static final int ON_ALL_MUSIC_INFO = 0x00D3;
    public static final int ON_PAUSE_ICON = 0X00D4;
    public static final int ON_PALY_ICON = 0X00D5;

    /**
     * String keys kept apart from the int codes; each value is unique among these keys.
     */
    public static final String MSG_ARTIST = "artist";
    public static final String MSG_TITLE = "title";
    public static final String MSG_ALBUM_NAME = "album_name";
    public static final String MSG_DISPLAY_NAME = "display_name";
    public static final String MSG_CUR_TIME = "cur_time";
    public static final String MSG_DURATION = "duration";
    public static final String MSG_TOTAL_TIME = "total_time";
    public static final String MSG_POSITION = "position";
    public static final String MSG_MUSIC_COUNT = "music_count";
}
