package com.meldarel.media.mvc.data.event;

/**
 * scroll state Change.
 */
public class EventScrollStateChanged {
}
