package com.meldarel.media.mvc.data.event;

/**
 * Can play video event.
 */
public class EventCanPlayVideo {
}
