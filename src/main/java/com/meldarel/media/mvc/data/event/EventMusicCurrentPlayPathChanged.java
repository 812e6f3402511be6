package com.meldarel.media.mvc.data.event;

/**
 * music player current play path changed.
 */
public class EventMusicCurrentPlayPathChanged {
}
