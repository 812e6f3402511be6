package com.meldarel.serial.mcu;

import android.util.Log;

/**
 * When the activity named by entry 12 of PackName_ClassName is on top, updates the stub's source
 * and state fields, then publishes them as one six-byte frame, both to the stub's clients and to
 * the stub's own handler as a transmit message. If that activity is not on top, nothing changes.
 */
class McuApplogicStub$13 implements Runnable {
    final McuApplogicStub this$0;

    McuApplogicStub$13(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        if (McuApplogicStub.isTopActivity(this.this$0.mContext, McuApplogicStub.PackName_ClassName[12][0], McuApplogicStub.PackName_ClassName[12][1])) {
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron to enter navi");
            McuApplogicStub mcuApplogicStub = this.this$0;
            // Clears bit 0 and sets bit 2 of mCurrentState: a state of 3 becomes 2 and then 6.
            mcuApplogicStub.mCurrentState &= -2;
            mcuApplogicStub = this.this$0;
            mcuApplogicStub.mCurrentState |= 4;
            this.this$0.misThreeApp = 0;
            this.this$0.mMainMenuDlg = 0;
            // With no current source the last one is restored and the last slot reset to 0, so
            // current 0 with last 6 becomes current 6 with last 0.
            if (this.this$0.mCurrentSource == 0) {
                this.this$0.mCurrentSource = this.this$0.mLastCurrentSource;
                this.this$0.mLastCurrentSource = 0;
            }
            McuApplogicStub.mRecordCurrentSource = this.this$0.mCurrentSource;
            Log.i("McuApplogicStub", "poweron to enter navi mCurrentSource = " + this.this$0.mCurrentSource);
            Log.i("McuApplogicStub", "poweron to enter navi mLastCurrentSource = " + this.this$0.mLastCurrentSource);
            Log.i("McuApplogicStub", "poweron to enter navi mCurrentState = " + this.this$0.mCurrentState);
            Log.i("McuApplogicStub", "poweron to enter navi mMainMenuDlg = " + this.this$0.mMainMenuDlg);
            Log.i("McuApplogicStub", "poweron to enter navi misThreeApp = " + this.this$0.misThreeApp);
            // All fields are updated before the frame is built, and each int is cast down to its
            // low eight bits.
            byte[] data = new byte[]{(byte) -122, (byte) this.this$0.mCurrentSource, (byte) this.this$0.mLastCurrentSource, (byte) this.this$0.mCurrentState, (byte) this.this$0.mMainMenuDlg, (byte) this.this$0.misThreeApp};
            this.this$0.mSourceStateBuffer = new byte[data.length];
            // mSourceStateBuffer keeps its own copy of the frame as the last state sent.
            System.arraycopy(data, 0, this.this$0.mSourceStateBuffer, 0, data.length);
            this.this$0.onSendMsg2Clients(this.this$0.getRxMessage(this.this$0.mSourceStateBuffer));
            this.this$0.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(160, 160, data, this.this$0.mProtocolParserL1));
        }
    }
}
