package com.meldarel.media.mvc.data.event;

import java.util.List;

/**
 * start image show animation event.
 *
 */
public class EventImageShow {
    /**
     * This is a raw List, so element types are unchecked, and it stays null until assigned.
     */
    public List list;
    public int index;
}
