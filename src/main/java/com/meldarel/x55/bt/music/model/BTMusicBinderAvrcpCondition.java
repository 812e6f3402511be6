/*
 * Condition for a ConditionExecute that keeps requesting an AVRCP connection until the binder
 * reports one. isMeet checks isAvrcpConnectInternal and, while disconnected, calls reqAvrcpConnect
 * on mCmdAvrcp; execute clears the binder's mAvrcpConditionExecute.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.utils.ConditionExecute.ConditionExecuteInterface;
import com.meldarel.utils.ELog;

class BTMusicBinderAvrcpCondition implements ConditionExecuteInterface {
    final BTMusicBinder binder;

    BTMusicBinderAvrcpCondition(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void execute(Object... args) {
        ELog.l("mAvrcpConditionExecute quit");
        this.binder.mAvrcpConditionExecute = null;
    }

    public boolean isMeet() {
        boolean connected = false;
        try {
            connected = this.binder.isAvrcpConnectInternal();
            if (!connected) {
                // Not connected yet: retry connecting to the known device
                String avrcpConnectAddress = this.binder.getAvrcpConnectAddress();
                // Skipped for the all-zero address, which BTMusicBinderServiceConnection stores
                // for AVRCP on disconnect.
                if (!avrcpConnectAddress.equals("00:00:00:00:00:00")) {
                    ELog.l("connect " + avrcpConnectAddress);
                    this.binder.mCmdAvrcp.reqAvrcpConnect(avrcpConnectAddress);
                }
            }
        } catch (Throwable e) {
        }
        // An exception from either call leaves the result false.
        return connected;
    }

    public void timeOut(Object... args) {
    }
}
