/*
 * Polls until the stub reports a location manager service, then launches the GPS activity,
 * broadcasts a start request for the current audio source and queues the source state on the
 * stub's handler as a five-byte transmit message. The loop ends after the first success, or after
 * its attempts run out without doing anything.
 */
package com.meldarel.serial.mcu;

import android.util.Log;

class McuApplogicStub$4 implements Runnable {
    /**
     * Attempt counter kept in the runnable, so running the same instance again continues from the
     * earlier count instead of starting over.
     */
    int mRun = 0;
    final McuApplogicStub this$0;

    McuApplogicStub$4(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        while (true) {
            int runCount = this.mRun;
            this.mRun = runCount + 1;
            // 6000 attempts with a 5 ms sleep each give at least about 30 seconds of waiting
            // before the method gives up and returns.
            if (runCount < 6000) {
                try {
                    if (this.this$0.getLocationManagerService() == null) {
                        Log.i("McuApplogicStub", "getLocationManagerService() is null");
                        Thread.sleep(5);
                    } else {
                        Log.i("McuApplogicStub", "getLocationManagerService() is not null");
                        // mIsInitNavi is set true before the GPS activity or any app is launched.
                        this.this$0.mIsInitNavi = true;
                        this.this$0.LaunchGPSActivity(this.this$0.mContext);
                        if (this.this$0.mCurrentSource == 1) {
                            Log.i("McuApplogicStub", "McuApplogicStub 11");
                            this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
                        } else if (this.this$0.mCurrentSource == 2) {
                            // For sources 2 and 3 the app comes from mCurrentState: bit value 32
                            // picks the audio variant, else bit value 64 picks the media variant,
                            // and with neither bit set no broadcast is sent.
                            if ((this.this$0.mCurrentState & 32) != 0) {
                                Log.i("McuApplogicStub", "McuApplogicStub 22");
                                this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIA, "usb_audio");
                            } else if ((this.this$0.mCurrentState & 64) != 0) {
                                Log.i("McuApplogicStub", "McuApplogicStub 33");
                                this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIA, "usb_media");
                            }
                        } else if (this.this$0.mCurrentSource == 3) {
                            if ((this.this$0.mCurrentState & 32) != 0) {
                                Log.i("McuApplogicStub", "McuApplogicStub 44");
                                this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIA, "sd_audio");
                            } else if ((this.this$0.mCurrentState & 64) != 0) {
                                Log.i("McuApplogicStub", "McuApplogicStub 55");
                                this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIA, "sd_media");
                            }
                        } else if (this.this$0.mCurrentSource == 6) {
                            Log.i("McuApplogicStub", "McuApplogicStub 66");
                            this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIAPLAY, "btmusic");
                        } else if (this.this$0.mCurrentSource == 7) {
                            Log.i("McuApplogicStub", "McuApplogicStub 77");
                            this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIAPLAY, "phonelink");
                        }
                        Log.i("McuApplogicStub", "McuApplogicStub 88");
                        // Unlike the six-byte frame in McuApplogicStub$13, this one carries no
                        // misThreeApp byte; each value is cast to its low eight bits.
                        byte[] data = new byte[]{(byte) -122, (byte) this.this$0.mCurrentSource, (byte) this.this$0.mLastCurrentSource, (byte) this.this$0.mCurrentState, (byte) this.this$0.mMainMenuDlg};
                        Log.i("McuApplogicStub", "McuApplogicStub 99 mCurrentSource = " + this.this$0.mCurrentSource);
                        Log.i("McuApplogicStub", "McuApplogicStub 99 mLastCurrentSource = " + this.this$0.mLastCurrentSource);
                        Log.i("McuApplogicStub", "McuApplogicStub 99 mCurrentState = " + this.this$0.mCurrentState);
                        Log.i("McuApplogicStub", "McuApplogicStub 99 mMainMenuDlg = " + this.this$0.mMainMenuDlg);
                        this.this$0.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(160, 160, data, this.this$0.mProtocolParserL1));
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
    }
}
