/*
 * Ends the mbNoKeyPoweroff state once the activity for the current source, or the one at entry 16
 * of PackName_ClassName, is on top, or once 5000 ms have passed since mbNoKeyPoweroffTime. Both
 * endings clear mbNoKeyPoweroff and, when mParkingonoff is 0, send the exit request for the cover
 * window. Only the success path stamps mbNoKeyPoweroffSystemTime with the current time; the
 * timeout resets it to 0.
 */
package com.meldarel.serial.mcu;

import android.util.Log;

class McuApplogicStub$5 implements Runnable {
    /**
     * Attempt counter kept across runs of this instance; after 8000 attempts the method returns
     * and leaves every flag untouched.
     */
    int mRun = 0;
    final McuApplogicStub this$0;

    McuApplogicStub$5(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        while (true) {
            int runCount = this.mRun;
            this.mRun = runCount + 1;
            if (runCount < 8000) {
                // Poll until the current source's activity is on top, or give up after the timeout
                try {
                    // Sources 1, 2, 3, 6 and 7 count only while mMainMenuDlg is 0, each checked
                    // against the PackName_ClassName entry whose index equals the source.
                    if (this.this$0.mCurrentSource == 1 && this.this$0.mMainMenuDlg == 0
                            && McuApplogicStub.isTopActivity(this.this$0.mContext, McuApplogicStub.PackName_ClassName[1][0], McuApplogicStub.PackName_ClassName[1][1])) {
                        Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable System.currentTimeMillis() = " + System.currentTimeMillis());
                        break;
                    } else if (this.this$0.mCurrentSource == 2 && this.this$0.mMainMenuDlg == 0 && McuApplogicStub.isTopActivity(this.this$0.mContext, McuApplogicStub.PackName_ClassName[2][0],
                            McuApplogicStub.PackName_ClassName[2][1])) {
                        Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable System.currentTimeMillis() = " + System.currentTimeMillis());
                        break;
                    } else if (this.this$0.mCurrentSource == 3 && this.this$0.mMainMenuDlg == 0 && McuApplogicStub.isTopActivity(this.this$0.mContext, McuApplogicStub.PackName_ClassName[3][0],
                            McuApplogicStub.PackName_ClassName[3][1])) {
                        Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable System.currentTimeMillis() = " + System.currentTimeMillis());
                        break;
                    } else if (this.this$0.mCurrentSource == 6 && this.this$0.mMainMenuDlg == 0 && McuApplogicStub.isTopActivity(this.this$0.mContext, McuApplogicStub.PackName_ClassName[6][0],
                            McuApplogicStub.PackName_ClassName[6][1])) {
                        Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable System.currentTimeMillis() = " + System.currentTimeMillis());
                        break;
                    } else if (McuApplogicStub.isTopActivity(this.this$0.mContext, McuApplogicStub.PackName_ClassName[16][0], McuApplogicStub.PackName_ClassName[16][1])) {
                        Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable System.currentTimeMillis() = " + System.currentTimeMillis());
                        break;
                    } else if (this.this$0.mCurrentSource == 7 && this.this$0.mMainMenuDlg == 0 && McuApplogicStub.isTopActivity(this.this$0.mContext, McuApplogicStub.PackName_ClassName[7][0],
                            McuApplogicStub.PackName_ClassName[7][1])) {
                        Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable System.currentTimeMillis() = " + System.currentTimeMillis());
                        break;
                    } else {
                        Thread.sleep(5);
                        // The timeout is checked only after a failed poll and a 5 ms sleep: with
                        // mbNoKeyPoweroffTime at 10000 and the clock at 15001, the gap of 5001
                        // ends the wait here.
                        if (System.currentTimeMillis() - this.this$0.mbNoKeyPoweroffTime > 5000) {
                            Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable() > 6500");
                            this.this$0.mbNoKeyPoweroff = false;
                            this.this$0.mbNoKeyPoweroffSystemTime = 0;
                            if (this.this$0.mParkingonoff == 0) {
                                this.this$0.exitTFTActivity(this.this$0.mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                            }
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
        // Reached only through a break; for sources 1, 2, 3 and 6 the stamp is taken again after
        // the exit request.
        this.this$0.mbNoKeyPoweroffSystemTime = System.currentTimeMillis();
        this.this$0.mbNoKeyPoweroff = false;
        if (this.this$0.mParkingonoff == 0) {
            this.this$0.exitTFTActivity(this.this$0.mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
        }
        if (this.this$0.mCurrentSource == 3 || this.this$0.mCurrentSource == 2 || this.this$0.mCurrentSource == 6 || this.this$0.mCurrentSource == 1) {
            this.this$0.mbNoKeyPoweroffSystemTime = System.currentTimeMillis();
            Log.i("McuApplogicStub", "mNoKeyPoweroffRunnable mbNoKeyPoweroffSystemTime = " + this.this$0.mbNoKeyPoweroffSystemTime);
        }
    }
}
