/*
 * Runs when the AVRCP service is ready. If a device is already connected, it stores that device's
 * address and then calls getCapabilitiesSupportEvent() on the binder.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CatchRunnable;
import com.meldarel.utils.ELog;

class BTMusicBinder$8$1 extends CatchRunnable {
    final BTMusicBinder$8 parent;

    BTMusicBinder$8$1(BTMusicBinder$8 outer, String
            name) {
        super(name);
        this.parent = outer;
    }

    @Override
    public void catchRun() throws RemoteException {
        // With no connection nothing happens here, and the connected transition in
        // BTMusicBinder$8$2 makes the same capability request later.
        if (this.parent.binder.mCmdAvrcp.isAvrcpConnected()) {
            this.parent.binder.remoteAvrcpAddress = this.parent.binder.mCmdAvrcp.getAvrcpConnectedAddress();
            ELog.l("remoteAvrcpAddress: " + this.parent.binder.remoteAvrcpAddress);
            this.parent.binder.getCapabilitiesSupportEvent();
        }
    }
}
