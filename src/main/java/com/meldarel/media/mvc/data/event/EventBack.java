package com.meldarel.media.mvc.data.event;

/**
 * Back event
 * @see BackType
 */
public class EventBack {
    /**
     * Defaults to BackType.normal, so senders set it only for other back types.
     */
    public BackType backType = BackType.normal;

    public enum BackType {
        normal, error
    }
}
