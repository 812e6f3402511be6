package com.meldarel.media.mvc.data.event;

/**
 * Cancel full screen event.
 */
public class EventCancelFullScreen {
}
