/*
 * Applies one AVRCP state transition, captured at construction, to the shared binder. An upward
 * step into 140 stores the address, notifies clients, stops any pending AVRCP executor and
 * requests the supported events. Any step that lands on 110 clears the address and tells the
 * widget that BT music exited.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.utils.CatchRunnable;
import com.meldarel.utils.ELog;

class BTMusicBinder$8$2 extends CatchRunnable {
    private final int newState;
    private final int prevState;
    final BTMusicBinder$8 parent;

    BTMusicBinder$8$2(BTMusicBinder$8 outer, String name, int prevState, int newState) {
        super(name);
        this.parent = outer;
        this.prevState = prevState;
        this.newState = newState;
    }

    @Override
    public void catchRun() throws RemoteException {
        if (this.prevState < this.newState && this.newState == 140) {
            this.parent.binder.remoteAvrcpAddress = this.parent.binder.mCmdAvrcp.getAvrcpConnectedAddress();
            ELog.l("remoteAvrcpAddress: " + this.parent.binder.remoteAvrcpAddress);
            this.parent.binder.notifyConnectStatus();
            if (this.parent.binder.mAvrcpConditionExecute != null) {
                this.parent.binder.mAvrcpConditionExecute.interrupt();
                this.parent.binder.mAvrcpConditionExecute = null;
            }
            this.parent.binder.getCapabilitiesSupportEvent();
        } else if (this.newState == 110) {
            this.parent.binder.remoteAvrcpAddress = "00:00:00:00:00:00";
            ELog.l("remoteAvrcpAddress: " + this.parent.binder.remoteAvrcpAddress);
            this.parent.binder.mService.notify("ON_CONNECT_STATUS", new Object[]{Boolean.valueOf(this.parent.binder.isA2dpServiceReady() ? this.parent.binder.mCmdA2dp.isA2dpConnected() : false)});
            BTWidgetManager.getBTWidgetManagerInstance().btMusicExit();
        }
    }
}
