/*
 * Event carrying one int storage value, which is zero until the sender assigns it.
 */
package com.meldarel.media.mvc.data.event;

public class EventStorageConnected {
    public int storage;
}
