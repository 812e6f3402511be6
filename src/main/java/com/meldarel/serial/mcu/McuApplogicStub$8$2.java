/*
 * When the activity in entry 12 of the owner's package and class table is on top, updates the
 * owner's state flags and reports the new source state. It edits mCurrentState, the menu and
 * third-app fields and possibly the source pair. It then packs them into a six-byte message, keeps
 * it in mSourceStateBuffer, sends it to clients through getRxMessage and queues it on mSelfHandler
 * for transmission. If that activity is not on top, nothing changes.
 */
package com.meldarel.serial.mcu;

import android.util.Log;

class McuApplogicStub$8$2 implements Runnable {
    final /* synthetic */ McuApplogicStub$8 this$1;

    McuApplogicStub$8$2(McuApplogicStub$8 o) {
        this.this$1 = o;
    }

    public void run() {
        if (McuApplogicStub.isTopActivity(this.this$1.this$0.mContext, McuApplogicStub.PackName_ClassName[12][0], McuApplogicStub.PackName_ClassName[12][1])) {
            Log.i("McuApplogicStub", "mBroadcastReceiver poweron to enter navi");
            // Clears bit 0 and sets bit 2: a state of 1 becomes 0 and then 4, while 3 becomes 6.
            this.this$1.this$0.mCurrentState &= -2;
            this.this$1.this$0.mCurrentState |= 4;
            this.this$1.this$0.mMainMenuDlg = 0;
            this.this$1.this$0.misThreeApp = 0;
            // With no current source, the previous source is restored as current and the previous
            // slot is set to 0.
            if (this.this$1.this$0.mCurrentSource == 0) {
                this.this$1.this$0.mCurrentSource = this.this$1.this$0.mLastCurrentSource;
                this.this$1.this$0.mLastCurrentSource = 0;
            }
            McuApplogicStub.mRecordCurrentSource = this.this$1.this$0.mCurrentSource;
            Log.i("McuApplogicStub", "mBroadcastReceiver poweron to enter navi mCurrentSource = " + this.this$1.this$0.mCurrentSource);
            Log.i("McuApplogicStub", "mBroadcastReceiver poweron to enter navi mLastCurrentSource = " + this.this$1.this$0.mLastCurrentSource);
            Log.i("McuApplogicStub", "mBroadcastReceiver poweron to enter navi mCurrentState = " + this.this$1.this$0.mCurrentState);
            Log.i("McuApplogicStub", "mBroadcastReceiver poweron to enter navi mMainMenuDlg = " + this.this$1.this$0.mMainMenuDlg);
            Log.i("McuApplogicStub", "mBroadcastReceiver poweron to enter navi misThreeApp = " + this.this$1.this$0.misThreeApp);
            // Each int is cast to byte and keeps only its low 8 bits; the leading -122 is fixed.
            byte[] byMessage = new byte[]{(byte) -122, (byte) this.this$1.this$0.mCurrentSource, (byte) this.this$1.this$0.mLastCurrentSource, (byte) this.this$1.this$0.mCurrentState, (byte) this.this$1.this$0.mMainMenuDlg, (byte) this.this$1.this$0.misThreeApp};
            this.this$1.this$0.mSourceStateBuffer = new byte[byMessage.length];
            System.arraycopy(byMessage, 0, this.this$1.this$0.mSourceStateBuffer, 0, byMessage.length);
            this.this$1.this$0.onSendMsg2Clients(this.this$1.this$0.getRxMessage(this.this$1.this$0.mSourceStateBuffer));
            this.this$1.this$0.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(160, 160, byMessage, this.this$1.this$0.mProtocolParserL1));
        }
    }
}
