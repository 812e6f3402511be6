package com.meldarel.media.mvc.data.event;

/**
 * show playlist event.
 */
public class EventMediaListShow {
}
