package com.meldarel.media.mvc.data.event;

/**
 * Mute event.
 */
public class EventMute {
}
