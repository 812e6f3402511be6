/*
 * Posts an EventHideNavigationBar on the default EventBus, so subscribers to that event type can
 * hide the navigation bar.
 */
package com.meldarel.media.mvc.utils;

import com.meldarel.media.mvc.data.event.EventHideNavigationBar;

import de.greenrobot.event.EventBus;

/**
 * EventBus事件
 * Note：EventBus事件的相关类放到 com.meldarel.media.mvc.data.event 路径下，方便查找
 */
public class EventBusEvent {

    public static void hideNavigationBar() {
        EventHideNavigationBar event = new EventHideNavigationBar();
        EventBus.getDefault().post(event);
    }
}
