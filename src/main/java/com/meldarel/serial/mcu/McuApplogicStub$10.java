package com.meldarel.serial.mcu;

import android.util.Log;

/**
 * Maps mCurrentSource onto the stub's audio type: 0 and 1 keep their value and any other source
 * becomes 2, with mAudioTypeBuffer set at that type's index.
 */
class McuApplogicStub$10 implements Runnable {
    final McuApplogicStub this$0;

    McuApplogicStub$10(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        if (this.this$0.mCurrentSource == 0) {
            this.this$0.mAudioType = 0;
            this.this$0.mAudioTypeBuffer[0] = 0;
        } else if (this.this$0.mCurrentSource == 1) {
            this.this$0.mAudioType = 1;
            this.this$0.mAudioTypeBuffer[1] = 1;
        } else {
            this.this$0.mAudioType = 2;
            this.this$0.mAudioTypeBuffer[2] = 2;
            // Only the catch-all branch counts, so source 6 adds one and source 1 adds none.
            this.this$0.mAudioTypeCount++;
        }
        // Set once on the first nonzero type and never cleared here.
        if (!this.this$0.bInitAudioType && this.this$0.mAudioType != 0) {
            this.this$0.bInitAudioType = true;
            Log.i("McuApplogicStub", "McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX  bInitAudioType = " + this.this$0.bInitAudioType);
        }
    }
}
