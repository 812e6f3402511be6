package com.meldarel.media.mvc.data.event;

/**
 * image item show event.
 * @see EventImageShow
 */
public class EventImageItemShow {

    /**
     * Defaults to 0 when the sender leaves it unset.
     */
    public int index;
}
