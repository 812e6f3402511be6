/*
 * Event with a single int mediaType field, defaulting to zero when unset.
 */
package com.meldarel.media.mvc.data.event;

/**
 * tab changed.
 */
public class EventUsbMediaBinaryFolderTabChanged {
    public int mediaType;
}
