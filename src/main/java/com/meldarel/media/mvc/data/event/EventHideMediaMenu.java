package com.meldarel.media.mvc.data.event;

/**
 * starting hide the menu.
 *
 */
public class EventHideMediaMenu {
}
