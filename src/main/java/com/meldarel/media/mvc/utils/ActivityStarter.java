/*
 * Starts the music or video screen through an implicit intent action and replaces the calling
 * activity with it. activateTab maps the tab constant to an action, clears any activities above an
 * existing instance of the target, starts it, finishes the caller and turns off the transition
 * animation.
 */
package com.meldarel.media.mvc.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityStarter {
    private static final String ACTION_MUSIC = "com.meldarel.media.music";
    private static final String ACTION_VIDEO = "com.meldarel.media.video";

    public static final int TAB_MUSIC = 1;
    public static final int TAB_VIDEO = 2;
    public static final int TAB_IMAGE = 3;
    public static final int TAB_BT_MUSIC = 4;
    public static final int TAB_RADIO = 5;

    /**
     * 激活对应的媒体功能
     *
     * @param activity 用来激活功能的Activity对象
     * @param action 媒体功能标识
     */
    public static void activateTab(Activity activity, int action) {
        Intent intent = new Intent();
        // Only TAB_MUSIC and TAB_VIDEO have an action. TAB_IMAGE, TAB_BT_MUSIC, TAB_RADIO and any
        // other value return here without starting anything or finishing the caller.
        switch (action) {
            case TAB_MUSIC:
                intent.setAction(ACTION_MUSIC);
                break;
            case TAB_VIDEO:
                intent.setAction(ACTION_VIDEO);
                break;
            default:
                return;
        }

        // 若要跳向的Activity不存在，则新建一个，假如存在当前栈则移到前面
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();

        // 不使用系统默认的切入动画
        activity.overridePendingTransition(0, 0);
    }
}
