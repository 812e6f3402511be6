/*
 * Runs BT music actions for a OnceExecute, which passes first and finished flags. The first call
 * runs the action at once only if both AVRCP and A2DP are connected. Later calls run it only when
 * isExecuteAction accepts it after lastAction. The finished call replays a play request (action 0)
 * that arrived while disconnected, then clears the binder's mActionExecute.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.ELog;
import com.meldarel.utils.OnceExecute.OnceExecuteInterface;

class BTMusicBinderActionOnce implements OnceExecuteInterface {
    boolean isDelayPlay = false;
    /**
     * -1 means no action has run yet, and isExecuteAction receives it until one does.
     */
    int lastAction = -1;
    final BTMusicBinder binder;

    BTMusicBinderActionOnce(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void execute(boolean first, boolean finished, Object... args) {
        try {
            // args[0] must be an Integer action index, which also indexes BTMusicBinder.ACTIONS
            // for logging; any other type throws outside the RemoteException catch.
            int intValue = ((Integer) args[0]).intValue();
            if (first) {
                if (this.binder.isAvrcpConnect() && this.binder.isA2dpConnect()) {
                    this.lastAction = intValue;
                    this.binder.doActionInternal(intValue);
                } else if (intValue == 0) {
                    // Remember a play request made before the profiles were connected
                    this.isDelayPlay = true;
                }
            } else if (finished) {
                try {
                    // Example: action 0 arrives first while A2DP is down, which sets isDelayPlay;
                    // if both links are up by the finished call, action 0 runs then.
                    if (intValue == 0 && this.isDelayPlay && this.binder.isAvrcpConnect() && this.binder.isA2dpConnect()) {
                        this.binder.doActionInternal(intValue);
                    }
                } finally {
                    // Sits in finally so the reference is cleared even if doActionInternal throws.
                    this.binder.mActionExecute = null;
                }
            } else if (this.binder.isAvrcpConnect() && this.binder.isA2dpConnect()) {
                if (this.binder.isExecuteAction(this.lastAction, intValue)) {
                    this.lastAction = intValue;
                    this.binder.doActionInternal(intValue);
                } else {
                    ELog.l("skipAction: " + BTMusicBinder.ACTIONS[intValue]);
                }
            }
        } catch (RemoteException e) {
            ELog.l("execute failed: " + e);
        }
    }
}
