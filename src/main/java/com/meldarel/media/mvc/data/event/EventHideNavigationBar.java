package com.meldarel.media.mvc.data.event;

/**
 * The media needs to hide Navigation Bar.
 *
 */
public class EventHideNavigationBar {
}
