package com.meldarel.media.mvc.data.event;

import java.util.List;

/**
 * play selected video list.
 *
 */
public class EventVideoPlay {
    /**
     * When left unset, index defaults to 0 and playList stays null. playList is a raw List with
     * unchecked elements.
     */
    public int index;
    public List playList;
}
