package com.meldarel.media.mvc.data.event;

/**
 * Click back on keyboard.
 */
public class EventUsbMediaBinaryFolderKeyBack {
}
