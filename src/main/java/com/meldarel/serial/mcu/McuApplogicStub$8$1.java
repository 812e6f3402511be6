/*
 * Restores the audio type after a source change. It passes the previous source, or the current one
 * when the previous is 0, to the owner's ChangeAudioType and then records a reduced type. Types 0
 * and 1 stay as they are, every other source maps to 2, and mAudioTypeBuffer at that index
 * receives the same value.
 */
package com.meldarel.serial.mcu;

class McuApplogicStub$8$1 implements Runnable {
    final /* synthetic */ McuApplogicStub$8 this$1;

    McuApplogicStub$8$1(McuApplogicStub$8 o) {
        this.this$1 = o;
    }

    public void run() {
        if (this.this$1.this$0.mLastCurrentSource == 0) {
            this.this$1.this$0.ChangeAudioType(this.this$1.this$0.mCurrentSource);
            if (this.this$1.this$0.mCurrentSource == 0) {
                this.this$1.this$0.mAudioType = 0;
                this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
            } else if (this.this$1.this$0.mCurrentSource == 1) {
                this.this$1.this$0.mAudioType = 1;
                this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
            } else {
                // Example: previous source 0 and current 5 give ChangeAudioType(5), mAudioType 2
                // and mAudioTypeBuffer[2] = 2. The buffer therefore needs at least three slots.
                this.this$1.this$0.mAudioType = 2;
                this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
            }
        } else {
            this.this$1.this$0.ChangeAudioType(this.this$1.this$0.mLastCurrentSource);
            if (this.this$1.this$0.mLastCurrentSource == 0) {
                this.this$1.this$0.mAudioType = 0;
                this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
            } else if (this.this$1.this$0.mLastCurrentSource == 1) {
                this.this$1.this$0.mAudioType = 1;
                this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
            } else {
                this.this$1.this$0.mAudioType = 2;
                this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
            }
        }
    }
}
