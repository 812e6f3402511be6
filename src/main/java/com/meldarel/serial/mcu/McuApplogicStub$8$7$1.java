/*
 * Delayed follow-up to the phone-link entry. It applies the current source's audio type through
 * ChangeAudioType and stores 0, 1 or 2 in mAudioType and the matching mAudioTypeBuffer slot. Type
 * 2 also adds one to mAudioTypeCount. The first non-zero type sets bInitAudioType, which this code
 * never clears.
 */
package com.meldarel.serial.mcu;

import android.util.Log;

class McuApplogicStub$8$7$1 implements Runnable {
    final /* synthetic */ McuApplogicStub$8$7 this$2;

    McuApplogicStub$8$7$1(McuApplogicStub$8$7 o) {
        this.this$2 = o;
    }

    public void run() {
        this.this$2.this$1.this$0.ChangeAudioType(this.this$2.this$1.this$0.mCurrentSource);
        if (this.this$2.this$1.this$0.mCurrentSource == 0) {
            this.this$2.this$1.this$0.mAudioType = 0;
            this.this$2.this$1.this$0.mAudioTypeBuffer[this.this$2.this$1.this$0.mAudioType] = this.this$2.this$1.this$0.mAudioType;
        } else if (this.this$2.this$1.this$0.mCurrentSource == 1) {
            this.this$2.this$1.this$0.mAudioType = 1;
            this.this$2.this$1.this$0.mAudioTypeBuffer[this.this$2.this$1.this$0.mAudioType] = this.this$2.this$1.this$0.mAudioType;
        } else {
            // Any source other than 0 or 1 lands here. For example, source 7 gives
            // ChangeAudioType(7), mAudioType 2, mAudioTypeBuffer[2] = 2 and one more count.
            this.this$2.this$1.this$0.mAudioType = 2;
            this.this$2.this$1.this$0.mAudioTypeBuffer[this.this$2.this$1.this$0.mAudioType] = this.this$2.this$1.this$0.mAudioType;
            McuApplogicStub stub = this.this$2.this$1.this$0;
            stub.mAudioTypeCount++;
        }
        if (!this.this$2.this$1.this$0.bInitAudioType && this.this$2.this$1.this$0.mAudioType != 0) {
            this.this$2.this$1.this$0.bInitAudioType = true;
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  bInitAudioType = " + this.this$2.this$1.this$0.bInitAudioType);
        }
    }
}
