/*
 * Runs MediaActivity's delayed work on the handler's thread. The message's what code picks one of
 * four actions: a screen-mode reset, a deferred new intent, a finish or a deferred fragment
 * switch. The activity is held through a weak reference, so a queued message does not keep it
 * alive, and a message that arrives after it is gone is dropped.
 */
package com.meldarel.media;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MediaActivity$MyHandler extends Handler
{
    WeakReference<MediaActivity> activity;

    MediaActivity$MyHandler(MediaActivity mediaActivity)
    {
        this.activity = new WeakReference<MediaActivity>(mediaActivity);
    }

    public void handleMessage(Message message)
    {
        MediaActivity mediaActivity = this.activity.get();
        switch (message.what)
        {
        // Reapplies the screen mode of whatever fragment is current when the message fires, not
        // the one current when it was sent.
        case 3:
            if (mediaActivity != null)
                mediaActivity.setScreenMode(mediaActivity.getFragmentScreenMode(mediaActivity.currentFragmentType));
            break;
        case 4:
            if (mediaActivity != null)
                mediaActivity.doNewIntent((Intent)message.obj);
            break;
        case 5:
            if (mediaActivity != null)
                mediaActivity.finishActivity();
            break;
        case 6:
            if (mediaActivity != null)
                mediaActivity.selectFragment(message.arg1, message.arg2);
            break;
        default:
            break;
        }
    }
}
