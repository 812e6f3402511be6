/*
 * Integer codes and string keys. The ACTION_ codes fill 101 to 110 and the ON_ codes fill 200 to
 * 213, each value used once, so the two ranges never collide.
 */
package com.meldarel.media.mvc.action;

public class ActionDefine {
    /**
     * Spellings such as BACKWORD, FORWORD and POSITON are part of the names and recur in
     * ViewAction, so keep them when matching the two classes.
     */
    public static final int ACTION_BACKWORD = 109;
    public static final int ACTION_FORWORD = 108;
    public static final int ACTION_NEXT = 103;
    public static final int ACTION_PAUSE = 102;
    public static final int ACTION_PLAY = 101;
    public static final int ACTION_POSITON = 107;
    public static final int ACTION_PREV = 104;
    public static final int ACTION_SEEK = 105;
    public static final int ACTION_STOP_MUSIC_SERVICE = 110;
    public static final int ACTION_UPDATE = 106;
    public static final String MSG_ALBUM_NAME = "album_name";
    public static final String MSG_ARTIST = "artist";
    public static final String MSG_CUR_TIME = "cur_time";
    public static final String MSG_DISPLAY_NAME = "display_name";
    public static final String MSG_DURATION = "duration";
    public static final String MSG_MUSIC_COUNT = "music_count";
    public static final String MSG_POSITION = "position";
    public static final String MSG_REPEAT_MODE = "repeat_mode";
    public static final String MSG_SHUFFLE_MODE = "shuffle_mode";
    public static final String MSG_TITLE = "title";
    public static final String MSG_TOTAL_TIME = "total_time";
    public static final int ON_ALBUMS = 204;
    public static final int ON_ALBUM_NAME = 210;
    public static final int ON_ALL_MUSIC_INFO = 211;
    public static final int ON_ARTIST = 205;
    public static final int ON_CUR_POS = 209;
    public static final int ON_CUR_TIME = 208;
    public static final int ON_DURATION = 206;
    /**
     * ON_PALY_ICON and ON_ALL_MUSIC_INFO also exist in ModelAction, where they are strings naming
     * methods, so the same name carries an int here and a String there.
     */
    public static final int ON_PALY_ICON = 213;
    public static final int ON_PASS_MDEIA_DATA = 201;
    public static final int ON_PAUSE_ICON = 212;
    public static final int ON_PLAYER_STATE_CHANGED = 202;
    public static final int ON_PROGRESS = 200;
    public static final int ON_TITLE = 203;
    public static final int ON_TOTAL_TIME = 207;
}
