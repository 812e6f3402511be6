/*
 * Reapplies the audio type for the current source through ChangeAudioType and records it as 0, 1
 * or 2. Every source above 1 maps to 2 and is counted in mAudioTypeCount.
 */
package com.meldarel.serial.mcu;

import android.util.Log;

class McuApplogicStub$8$6 implements Runnable {
    final /* synthetic */ McuApplogicStub$8 this$1;

    McuApplogicStub$8$6(McuApplogicStub$8 o) {
        this.this$1 = o;
    }

    public void run() {
        this.this$1.this$0.ChangeAudioType(this.this$1.this$0.mCurrentSource);
        if (this.this$1.this$0.mCurrentSource == 0) {
            this.this$1.this$0.mAudioType = 0;
            this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
        } else if (this.this$1.this$0.mCurrentSource == 1) {
            this.this$1.this$0.mAudioType = 1;
            this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
        } else {
            this.this$1.this$0.mAudioType = 2;
            this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
            McuApplogicStub stub = this.this$1.this$0;
            stub.mAudioTypeCount++;
        }
        // bInitAudioType is set here once the first non-zero type appears, and type 0 leaves it
        // false. Example: source 4 gives type 2, adds one to the count and sets the flag.
        if (!this.this$1.this$0.bInitAudioType && this.this$1.this$0.mAudioType != 0) {
            this.this$1.this$0.bInitAudioType = true;
            Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER  bInitAudioType = " + this.this$1.this$0.bInitAudioType);
        }
    }
}
