/*
 * Updates the binder's remoteHfpAddress from an HFP state change. A newState of 140 or higher
 * queries the connected address from mCmdHfp, 110 resets it to the all-zero address, and any other
 * value leaves it unchanged. Example: a change to 150 queries the service, while one to 120 does
 * nothing.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CatchRunnable;
import com.meldarel.utils.ELog;

class BTMusicBinderHfpStateTask extends CatchRunnable {
    final BTMusicBinderHfpCallback callback;
    private final int newState;

    BTMusicBinderHfpStateTask(BTMusicBinderHfpCallback btMusicBinderHfpCallback, String name, int state) {
        super(name);
        this.callback = btMusicBinderHfpCallback;
        this.newState = state;
    }

    public void catchRun() throws RemoteException {
        if (this.newState >= 140) {
            this.callback.binder.remoteHfpAddress = this.callback.binder.mCmdHfp.getHfpConnectedAddress();
            ELog.l("remoteHfpAddress: " + this.callback.binder.remoteHfpAddress);
        } else if (this.newState == 110) {
            this.callback.binder.remoteHfpAddress = "00:00:00:00:00:00";
            ELog.l("remoteHfpAddress: " + this.callback.binder.remoteHfpAddress);
        }
    }
}
