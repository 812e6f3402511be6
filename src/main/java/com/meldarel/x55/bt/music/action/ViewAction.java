/*
 * String commands sent from the view side for playback control, binding and unbinding the service,
 * enabling progress reporting, and teardown. BTMusicApplication sends ACTION_BIND_SERVICE at
 * startup and ACTION_UNBIND_SERVICE at termination through ViewProxy.notifyMessage.
 */
package com.meldarel.x55.bt.music.action;

public class ViewAction {

    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_RESUME = "ACTION_RESUME";
    public static final String ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE";
    public static final String ACTION_NEXT = "ACTION_NEXT";
    public static final String ACTION_PREV = "ACTION_PREV";
    public static final String ACTION_BIND_SERVICE = "ACTION_BIND_SERVICE";
    public static final String ACTION_UNBIND_SERVICE = "ACTION_UNBIND_SERVICE";
    public static final String ACTION_ENABLE_PLAY_PROGRESS = "ACTION_ENABLE_PLAY_PROGRESS";
    public static final String ACTION_DESTROY = "ACTION_DESTROY";
    public static final String ACTION_ABANDON = "ACTION_ABANDON";

}
