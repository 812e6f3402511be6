/*
 * Announces that media is exiting: first a sticky ACTION_CARUI_EXIT_MEDIA broadcast carrying
 * mCurrentSource as the int extra data, then a plain ACTION_ANDROID_MEDIA_EXIT broadcast.
 */
package com.meldarel.serial.mcu;

import android.content.Intent;
import android.util.Log;

class McuApplogicStub$6 implements Runnable {
    final McuApplogicStub this$0;

    McuApplogicStub$6(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        Log.i("UsbBroadCastReceiverEx", "Runnable runnable = new Runnable()");
        Intent broadIntent = new Intent(McuApplogicStub.ACTION_CARUI_EXIT_MEDIA);
        broadIntent.putExtra("data", this.this$0.mCurrentSource);
        // Being sticky, the first intent stays available to receivers that register later.
        this.this$0.mContext.sendStickyBroadcast(broadIntent);
        this.this$0.mContext.sendBroadcast(new Intent(McuApplogicStub.ACTION_ANDROID_MEDIA_EXIT));
    }
}
