package com.meldarel.media.mvc.data.event;

/**
 * show playlist event. no animation.
 */
public class EventMediaListShowNoAnim {
}
