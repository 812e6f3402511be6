package com.meldarel.media.mvc.data.event;

/**
 * image view click.
 *
 */
public class EventImageViewClick {
}
