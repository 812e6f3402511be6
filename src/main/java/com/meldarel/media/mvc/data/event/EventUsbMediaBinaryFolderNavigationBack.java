/*
 * Event carrying only an int mediaType, zero until the sender assigns it.
 */
package com.meldarel.media.mvc.data.event;

/**
 * navigate back.
 */
public class EventUsbMediaBinaryFolderNavigationBack {
    public int mediaType;
}
