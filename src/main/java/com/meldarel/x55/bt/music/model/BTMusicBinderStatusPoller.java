/*
 * Cycle task created by BTMusicBinderStatusStarter that asks the AVRCP service for the AVRCP 1.3
 * play status on every run. It reaches the binder through the starter and skips the request while
 * mCmdAvrcp is null.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CycleExecute.CycleExecuteInterface;

class BTMusicBinderStatusPoller implements CycleExecuteInterface {
    final BTMusicBinderStatusStarter starter;

    BTMusicBinderStatusPoller(BTMusicBinderStatusStarter btMusicBinderStatusStarter) {
        this.starter = btMusicBinderStatusStarter;
    }

    public void execute(Object... args) {
        try {
            if (this.starter.binder.mCmdAvrcp != null) {
                this.starter.binder.mCmdAvrcp.reqAvrcp13GetPlayStatus();
            }
        } catch (RemoteException e) {
        }
    }
}
