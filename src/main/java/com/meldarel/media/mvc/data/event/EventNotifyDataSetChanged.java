package com.meldarel.media.mvc.data.event;

/**
 * data set changed, need refresh.
 */
public class EventNotifyDataSetChanged {
}
