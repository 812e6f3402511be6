package com.meldarel.media.mvc.data.event;

/**
 * The media needs to show System Status Bar.
 *
 */
public class EventShowSystemStatusBar {
}
