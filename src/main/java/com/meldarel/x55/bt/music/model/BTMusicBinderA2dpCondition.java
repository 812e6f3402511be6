/*
 * Condition for a ConditionExecute that keeps asking the A2DP stack to connect until the binder
 * reports a link. isMeet checks the binder's A2DP state and, while it is disconnected, reissues
 * reqA2dpConnect; execute drops the binder's mA2dpConditionExecute reference.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.utils.ConditionExecute.ConditionExecuteInterface;
import com.meldarel.utils.ELog;

class BTMusicBinderA2dpCondition implements ConditionExecuteInterface {
    final BTMusicBinder binder;

    BTMusicBinderA2dpCondition(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void execute(Object... args) {
        ELog.l("mA2dpConditionExecute quit");
        this.binder.mA2dpConditionExecute = null;
    }

    public boolean isMeet() {
        boolean connected = false;
        try {
            connected = this.binder.isA2dpConnectInternal();
            if (!connected) {
                // Not connected yet: retry connecting to the known device
                String a2dpConnectAddress = this.binder.getA2dpConnectAddress();
                // The all-zero address is the value BTMusicBinderServiceConnection stores for A2DP
                // on disconnect, so no request is sent for it.
                if (!a2dpConnectAddress.equals("00:00:00:00:00:00")) {
                    ELog.l("connect " + a2dpConnectAddress);
                    this.binder.mCmdA2dp.reqA2dpConnect(a2dpConnectAddress);
                }
            }
        } catch (Throwable e) {
        }
        // An exception from the state check or the connect request leaves the result false.
        return connected;
    }

    public void timeOut(Object... args) {
    }
}
