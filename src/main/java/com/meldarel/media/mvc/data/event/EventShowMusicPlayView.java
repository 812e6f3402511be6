package com.meldarel.media.mvc.data.event;

/**
 * show music player view.
 */
public class EventShowMusicPlayView {
}
