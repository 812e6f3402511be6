/*
 * Runs after the HFP service reports ready and, if an HFP link already exists, copies its address
 * into the binder's remoteHfpAddress.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CatchRunnable;
import com.meldarel.utils.ELog;

class BTMusicBinderHfpReadyTask extends CatchRunnable {
    final BTMusicBinderHfpCallback callback;

    BTMusicBinderHfpReadyTask(BTMusicBinderHfpCallback btMusicBinderHfpCallback, String name) {
        super(name);
        this.callback = btMusicBinderHfpCallback;
    }

    public void catchRun() throws RemoteException {
        if (this.callback.binder.mCmdHfp.isHfpConnected()) {
            this.callback.binder.remoteHfpAddress = this.callback.binder.mCmdHfp.getHfpConnectedAddress();
            ELog.l("remoteHfpAddress: " + this.callback.binder.remoteHfpAddress);
        }
    }
}
