package com.meldarel.serial.mcu;

/**
 * Restores the audio type after a source change: it picks mLastCurrentSource, or mCurrentSource
 * when the last source is 0, passes it to ChangeAudioType, then maps it with 0 and 1 kept and
 * anything else turned into 2, writing that type into mAudioTypeBuffer.
 */
class McuApplogicStub$12 implements Runnable {
    final McuApplogicStub this$0;

    McuApplogicStub$12(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        // For example, last 0 and current 6 calls ChangeAudioType(6) and sets type 2; last 3 calls
        // ChangeAudioType(3) and also sets type 2.
        if (this.this$0.mLastCurrentSource == 0) {
            this.this$0.ChangeAudioType(this.this$0.mCurrentSource);
            if (this.this$0.mCurrentSource == 0) {
                this.this$0.mAudioType = 0;
                this.this$0.mAudioTypeBuffer[this.this$0.mAudioType] = this.this$0.mAudioType;
                return;
            } else if (this.this$0.mCurrentSource == 1) {
                this.this$0.mAudioType = 1;
                this.this$0.mAudioTypeBuffer[this.this$0.mAudioType] = this.this$0.mAudioType;
                return;
            } else {
                this.this$0.mAudioType = 2;
                this.this$0.mAudioTypeBuffer[this.this$0.mAudioType] = this.this$0.mAudioType;
                return;
            }
        }
        this.this$0.ChangeAudioType(this.this$0.mLastCurrentSource);
        if (this.this$0.mLastCurrentSource == 0) {
            this.this$0.mAudioType = 0;
            this.this$0.mAudioTypeBuffer[this.this$0.mAudioType] = this.this$0.mAudioType;
        } else if (this.this$0.mLastCurrentSource == 1) {
            this.this$0.mAudioType = 1;
            this.this$0.mAudioTypeBuffer[this.this$0.mAudioType] = this.this$0.mAudioType;
        } else {
            this.this$0.mAudioType = 2;
            this.this$0.mAudioTypeBuffer[this.this$0.mAudioType] = this.this$0.mAudioType;
        }
    }
}
