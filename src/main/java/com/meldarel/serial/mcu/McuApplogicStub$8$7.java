/*
 * Switches the owner to source 7, which the log calls phone-link entry, and moves it to the front
 * of the mSourceApp history. It then sends the same six-byte state message as the other entries,
 * keeping it in mSourceStateBuffer, sending it to clients and queuing it for transmission on
 * mSelfHandler. While mChangeAudioType is 0 it also sets the audio type: at once when mAccOnOff is
 * 1, or after 1000 ms through McuApplogicStub$8$7$1.
 */
package com.meldarel.serial.mcu;

import android.os.Handler;
import android.util.Log;

class McuApplogicStub$8$7 implements Runnable {
    final /* synthetic */ McuApplogicStub$8 this$1;

    McuApplogicStub$8$7(McuApplogicStub$8 o) {
        this.this$1 = o;
    }

    public void run() {
        Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_PHONELINK_ENTER");
        // Re-entering source 7 keeps mLastCurrentSource and mSourceApp as they are.
        if (7 != this.this$1.this$0.mCurrentSource) {
            this.this$1.this$0.mLastCurrentSource = this.this$1.this$0.mCurrentSource;
            this.this$1.this$0.mCurrentSource = 7;
            // Removes the first 7 from the history by shifting later entries left and zeroing the
            // last slot. The logs below read eight slots, so mSourceApp must hold at least eight.
            for (int i = 0; i < this.this$1.this$0.mSourceApp.length; i++) {
                if (this.this$1.this$0.mCurrentSource == this.this$1.this$0.mSourceApp[i]) {
                    for (int j = i; j < this.this$1.this$0.mSourceApp.length - 1; j++) {
                        this.this$1.this$0.mSourceApp[j] = this.this$1.this$0.mSourceApp[j + 1];
                    }
                    this.this$1.this$0.mSourceApp[this.this$1.this$0.mSourceApp.length - 1] = 0;
                    break;
                }
            }
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mSourceApp[0] = " + this.this$1.this$0.mSourceApp[0]);
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mSourceApp[1] = " + this.this$1.this$0.mSourceApp[1]);
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mSourceApp[2] = " + this.this$1.this$0.mSourceApp[2]);
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mSourceApp[3] = " + this.this$1.this$0.mSourceApp[3]);
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mSourceApp[4] = " + this.this$1.this$0.mSourceApp[4]);
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mSourceApp[5] = " + this.this$1.this$0.mSourceApp[5]);
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mSourceApp[6] = " + this.this$1.this$0.mSourceApp[6]);
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mSourceApp[7] = " + this.this$1.this$0.mSourceApp[7]);
            // Shifts slots 1 onward right by one and drops the last, freeing slot 1 for the
            // previous source. Example: {2,3,7,6,0,0,0,0} with current 2 becomes {2,3,6,0,0,0,0,0}
            // after removal, {2,3,3,6,0,0,0,0} after this shift, and {7,2,3,6,0,0,0,0} after the
            // two writes below.
            for (int k = this.this$1.this$0.mSourceApp.length - 1; k > 1; k--) {
                this.this$1.this$0.mSourceApp[k] = this.this$1.this$0.mSourceApp[k - 1];
                Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER i =" + (k - 1) + " mSourceApp =" + this.this$1.this$0.mSourceApp[k - 1]);
            }
            this.this$1.this$0.mSourceApp[1] = this.this$1.this$0.mLastCurrentSource;
            this.this$1.this$0.mSourceApp[0] = this.this$1.this$0.mCurrentSource;
        } else {
            this.this$1.this$0.mCurrentSource = 7;
        }
        McuApplogicStub.mRecordCurrentSource = this.this$1.this$0.mCurrentSource;
        this.this$1.this$0.mCurrentState = 1;
        this.this$1.this$0.mMainMenuDlg = 0;
        this.this$1.this$0.misThreeApp = 0;
        Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER mCurrentSource = " + this.this$1.this$0.mCurrentSource);
        Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER mLastCurrentSource = " + this.this$1.this$0.mLastCurrentSource);
        Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER mCurrentState = " + this.this$1.this$0.mCurrentState);
        Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER mMainMenuDlg = " + this.this$1.this$0.mMainMenuDlg);
        Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER misThreeApp = " + this.this$1.this$0.misThreeApp);
        byte[] byMessage = new byte[]{(byte) -122, (byte) this.this$1.this$0.mCurrentSource, (byte) this.this$1.this$0.mLastCurrentSource, (byte) this.this$1.this$0.mCurrentState, (byte) this.this$1.this$0.mMainMenuDlg, (byte) this.this$1.this$0.misThreeApp};
        this.this$1.this$0.mSourceStateBuffer = new byte[byMessage.length];
        System.arraycopy(byMessage, 0, this.this$1.this$0.mSourceStateBuffer, 0, byMessage.length);
        this.this$1.this$0.onSendMsg2Clients(this.this$1.this$0.getRxMessage(this.this$1.this$0.mSourceStateBuffer));
        this.this$1.this$0.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(160, 160, byMessage, this.this$1.this$0.mProtocolParserL1));
        // mChangeAudioType becomes 1 here, so later entries skip this block while it stays 1.
        if (McuApplogicStub.mChangeAudioType == 0) {
            Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mChangeAudioType = " + McuApplogicStub.mChangeAudioType);
            McuApplogicStub.mChangeAudioType = 1;
            if (this.this$1.this$0.mAccOnOff == 1) {
                this.this$1.this$0.ChangeAudioType(0);
                this.this$1.this$0.mAudioType = 0;
                this.this$1.this$0.mAudioTypeBuffer[this.this$1.this$0.mAudioType] = this.this$1.this$0.mAudioType;
            } else if (McuApplogicStub.mChangeAudioTypeCount == 0) {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one. The post happens only while mChangeAudioTypeCount is 0.
                new Handler().postDelayed(new McuApplogicStub$8$7$1(this), 1000);
            }
        }
    }
}
