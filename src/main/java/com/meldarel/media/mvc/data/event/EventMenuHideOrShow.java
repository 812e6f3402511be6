package com.meldarel.media.mvc.data.event;

/**
 * hide or show the menu.
 */
public class EventMenuHideOrShow {
    /**
     * True means show the menu and false means hide it. It defaults to false, so an unset event
     * hides.
     */
    public boolean visible;
}
