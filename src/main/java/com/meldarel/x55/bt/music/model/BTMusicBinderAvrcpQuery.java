/*
 * Cycle task that requests AVRCP 1.3 element attributes of the playing track on each run. It does
 * nothing while mCmdAvrcp is null, such as after the AVRCP service disconnects.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CycleExecute.CycleExecuteInterface;

class BTMusicBinderAvrcpQuery implements CycleExecuteInterface {
    final BTMusicBinder binder;

    BTMusicBinderAvrcpQuery(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void execute(Object... args) {
        try {
            if (this.binder.mCmdAvrcp != null) {
                this.binder.mCmdAvrcp.reqAvrcp13GetElementAttributesPlaying();
            }
        } catch (RemoteException e) {
        }
    }
}
