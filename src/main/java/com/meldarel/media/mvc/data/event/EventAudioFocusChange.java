/*
 * Empty marker event: its type alone is the signal, with no data.
 */
package com.meldarel.media.mvc.data.event;

public class EventAudioFocusChange {
}
