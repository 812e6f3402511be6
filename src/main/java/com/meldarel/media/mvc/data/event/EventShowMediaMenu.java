package com.meldarel.media.mvc.data.event;

/**
 * starting show the menu.
 */
public class EventShowMediaMenu {
}
