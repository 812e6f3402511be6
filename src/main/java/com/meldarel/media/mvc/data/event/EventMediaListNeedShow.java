package com.meldarel.media.mvc.data.event;

/**
 * need show playlist event.
 */
public class EventMediaListNeedShow {
}
