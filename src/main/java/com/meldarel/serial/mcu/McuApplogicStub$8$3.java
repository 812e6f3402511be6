/*
 * Logs and then calls the owner's doBindService when run; any delay depends on how this runnable
 * is scheduled.
 */
package com.meldarel.serial.mcu;

import android.util.Log;

class McuApplogicStub$8$3 implements Runnable {
    final /* synthetic */ McuApplogicStub$8 this$1;

    McuApplogicStub$8$3(McuApplogicStub$8 o) {
        this.this$1 = o;
    }

    public void run() {
        Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED doBindService delay 3s");
        this.this$1.this$0.doBindService();
    }
}
