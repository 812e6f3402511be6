/*
 * A2DP callback registered by the stub; both methods are empty, so its ready and state events are
 * ignored.
 */
package com.meldarel.serial.mcu;

import com.nforetek.bt.aidl.INfCallbackA2dp;

class McuApplogicStub$2 extends INfCallbackA2dp.Stub {
    final McuApplogicStub this$0;

    McuApplogicStub$2(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void onA2dpServiceReady() {
    }

    public void onA2dpStateChanged(String address, int prevState, int newState) {
    }
}
