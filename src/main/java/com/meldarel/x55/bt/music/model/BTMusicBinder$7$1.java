/*
 * Handles the A2DP service becoming ready. It resets play state, and if a device is already
 * connected it stores that address for auto-connect, pauses rendering and starts the phone link.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CatchRunnable;
import com.meldarel.utils.ELog;

class BTMusicBinder$7$1 extends CatchRunnable {
    final BTMusicBinder$7 parent;

    BTMusicBinder$7$1(BTMusicBinder$7 outer, String
            name) {
        super(name);
        this.parent = outer;
    }

    @Override
    public void catchRun() throws RemoteException {
        this.parent.binder.resetPlayStatus();
        if (this.parent.binder.mCmdA2dp.isA2dpConnected()) {
            this.parent.binder.remoteA2dpAddress = this.parent.binder.mCmdA2dp.getA2dpConnectedAddress();
            // An all-zero address means no remote device
            if (!"00:00:00:00:00:00".equals(this.parent.binder.remoteA2dpAddress)) {
                this.parent.binder.setAutoConnectAddress(this.parent.binder.remoteA2dpAddress);
            }
            ELog.l("remoteA2dpAddress: " + this.parent.binder.remoteA2dpAddress);
            this.parent.binder.pauseA2dpRender();
            BTMusicBinder binder = this.parent.binder;
            binder.startA2dpPhoneLink(0);
            return;
        }
        // No device is connected yet, so the pause and phone link are deferred to the upward step
        // to 140 that BTMusicBinder$7$2 handles.
        this.parent.binder.isPauseA2dp = true;
    }
}
