package com.meldarel.media.mvc.data.event;

/**
 * Artist and title of the currently playing song.
 */
public class EventMusicInfo {
    /**
     * Both strings stay null unless the sender assigns them, so receivers must allow for null.
     */
    public String artistName;
    public String title;
}
