package com.meldarel.media.mvc.data.event;

/**
 * Bluetooth playable status changed event. true for playable.
 */
public class EventBluetoothPlayableStatusStatusChanged {
    /**
     * Defaults to false (not playable) unless the sender sets it.
     */
    public boolean isPlayable;
}
