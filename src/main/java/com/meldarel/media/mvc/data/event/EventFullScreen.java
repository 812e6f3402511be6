package com.meldarel.media.mvc.data.event;

/**
 * Video full screen event.
 */
public class EventFullScreen {
}
