/*
 * Broadcast receiver that turns system and platform intents into BTMusicBinder calls. A locale
 * change refreshes ID3 data, and a Bluetooth "unconnected" state stops A2DP/AVRCP connecting.
 * Phone-link focus gain starts A2DP rendering once the binder is idle, and focus loss pauses
 * rendering. Media source intents forward play/pause, previous and next. Every comparison puts the
 * constant first, so a null action or a missing state extra matches no branch.
 */
package com.meldarel.x55.bt.music.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.utils.ConditionExecute;
import com.meldarel.utils.ELog;

class BTMusicBinderActionReceiver extends BroadcastReceiver {
    final BTMusicBinder binder;

    BTMusicBinderActionReceiver(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
            // Passes true here, while BTMusicBinderId3Starter passes false.
            this.binder.startGetID3Thread(true);
        } else if ("com.meldarel.state.bt".equals(action)) {
            action = intent.getStringExtra("state");
            if ("unconnected".equals(action)) {
                this.binder.stopConnectA2dpAvrcp();
            }
        } else if ("com.meldarel.phonelink.audiofocus.gain".equals(action)) {
            ELog.l("com.meldarel.phonelink.audiofocus.gain");
            // The condition's isMeet waits for the binder to have no action or audio-focus
            // execution pending; its execute calls startA2dpRender and its timeOut does nothing,
            // with setTimeOut(5000L) and setCheckInterval(100) set on the ConditionExecute.
            new ConditionExecute(new BTMusicBinderAudioFocusCondition(this)).setTimeOut(5000L).setCheckInterval(100).start();
        } else if ("com.meldarel.phonelink.audiofocus.loss".equals(action)) {
            ELog.l("com.meldarel.phonelink.audiofocus.loss");
            boolean isAudioFocus = MediaPlayerManager.getInstance().isAudioFocus(1111);
            ELog.l("focus: " + isAudioFocus);
            // Rendering is paused only while 1111 holds audio focus, so the stack is asked directly:
            // pauseA2dpRender() skips exactly then.
            if (isAudioFocus && this.binder.isA2dpServiceReady()) {
                try {
                    this.binder.mCmdA2dp.pauseA2dpRender();
                } catch (RemoteException e) {
                    ELog.e(e);
                }
            }
        } else if ("com.meldarel.source.media".equals(action)) {
            boolean isAudioFocus = MediaPlayerManager.getInstance().isAudioFocus(1111);
            // Media key intents are forwarded only while player 1111 holds audio focus; otherwise
            // they are ignored.
            if (isAudioFocus) {
                // The action variable is reused here to hold the state extra.
                action = intent.getStringExtra("state");
                try {
                    if ("playpause".equals(action)) {
                        this.binder.playPause(0);
                    } else if ("pre".equals(action)) {
                        this.binder.prev(0);
                    } else if ("next".equals(action)) {
                        this.binder.next(0);
                    }
                } catch (Throwable e) {
                }
            }
        }
    }
}
