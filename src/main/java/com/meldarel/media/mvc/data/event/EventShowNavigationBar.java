package com.meldarel.media.mvc.data.event;

/**
 * The media needs to show Navigation Bar.
 *
 */
public class EventShowNavigationBar {
}
