package com.meldarel.media.mvc.data.event;

/**
 * hide playlist event. no animation.
 */
public class EventMediaListHideNoAnim {
}
