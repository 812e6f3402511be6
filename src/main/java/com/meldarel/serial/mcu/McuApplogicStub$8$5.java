/*
 * When the owner reports the SD card as mounted or inserted, opens the media activity on the SD
 * storage path; otherwise does nothing.
 */
package com.meldarel.serial.mcu;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

class McuApplogicStub$8$5 implements Runnable {
    final /* synthetic */ McuApplogicStub$8 this$1;

    McuApplogicStub$8$5(McuApplogicStub$8 o) {
        this.this$1 = o;
    }

    public void run() {
        if (this.this$1.this$0.sdcardMounted() || this.this$1.this$0.sdcardInserted()) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.meldarel.media", "com.meldarel.media.MediaActivity"));
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from a
            // context that is not an activity. A failed start is caught and ignored.
            intent.setFlags(268435456);
            intent.setData(Uri.parse("file:///storage/sdcard"));
            try {
                this.this$1.this$0.mContext.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
