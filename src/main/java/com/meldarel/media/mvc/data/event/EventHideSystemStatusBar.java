package com.meldarel.media.mvc.data.event;

/**
 * The media needs to hide System Status Bar.
 *
 */
public class EventHideSystemStatusBar {
}
