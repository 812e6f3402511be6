package com.meldarel.media.mvc.data.event;

/**
 * service information update complete Event.
 */
public class EventInformationUpdateComplete {
}
