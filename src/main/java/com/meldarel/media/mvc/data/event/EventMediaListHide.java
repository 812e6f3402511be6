package com.meldarel.media.mvc.data.event;

/**
 * hide playlist event.
 */
public class EventMediaListHide {
}
