package com.meldarel.media.mvc.data.event;

/**
 * Cancel full screen hide navigation event.
 */
public class EventCancelFullScreenHideNavi {
}
