/*
 * Event with an on or off value; accStatus stays null until set.
 */
package com.meldarel.media.mvc.data.event;

public class EventAccStatus {
    public AccStatus accStatus;

    public enum AccStatus {
        on, off
    }
}
