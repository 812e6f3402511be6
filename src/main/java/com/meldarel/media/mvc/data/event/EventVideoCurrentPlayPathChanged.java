package com.meldarel.media.mvc.data.event;

/**
 * video player current play path changed.
 */
public class EventVideoCurrentPlayPathChanged {
}
