package com.meldarel.media.mvc.data.event;

/**
 * media view touch event.
 */
public class EventMediaMainViewTouch {
}
