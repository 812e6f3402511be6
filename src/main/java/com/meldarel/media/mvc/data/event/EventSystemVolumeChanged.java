package com.meldarel.media.mvc.data.event;

/**
 * System volume changed
 */
public class EventSystemVolumeChanged {
}
