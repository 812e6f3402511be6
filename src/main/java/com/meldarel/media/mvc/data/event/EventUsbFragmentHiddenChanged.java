/*
 * Event pairing an int mediaType with a hidden flag, which default to zero and false.
 */
package com.meldarel.media.mvc.data.event;

/**
 * event changed hidden.
 */
public class EventUsbFragmentHiddenChanged {
    public int mediaType;
    public boolean hidden;
}
