/*
 * HFP callback the stub registers with the HFP service. Two events are acted on: connection-state
 * changes keep mIsBtConnected up to date, and a call reaching state 7 may broadcast a start
 * request that brings back the stub's current audio source. Every other callback is empty.
 */
package com.meldarel.serial.mcu;

import android.util.Log;

import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.NfHfpClientCall;

class McuApplogicStub$3 extends INfCallbackHfp.Stub {
    final McuApplogicStub this$0;

    McuApplogicStub$3(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void onHfpServiceReady() {
    }

    public void onHfpStateChanged(String address, int prevState, int newState) {
        // Any new state of 140 or higher counts as connected; state 110 clears the flag only when
        // it was set, so a repeated 110 neither changes nor logs anything. Other states leave the
        // flag as it is.
        if (newState >= 140) {
            this.this$0.mIsBtConnected = true;
            Log.i("McuApplogicStub", "onHfpStateChanged NfDef.STATE_CONNECTED mIsBtConnected = " + this.this$0.mIsBtConnected);
        } else if (newState == 110 && this.this$0.mIsBtConnected) {
            this.this$0.mIsBtConnected = false;
            Log.i("McuApplogicStub", "onHfpStateChanged mIsBtConnected = " + this.this$0.mIsBtConnected);
        }
    }

    public void onHfpAudioStateChanged(String address, int prevState, int newState) {
    }

    public void onHfpRemoteBatteryIndicator(String address, int battChargeIndicator, int batt, int maxBatt) {
    }

    public void onHfpRemoteTelecomService(String address, boolean onOff) {
    }

    public void onHfpRemoteSignalStrength(String address, int strengthLevel, int strength, int maxStrength) {
    }

    public void onHfpRemoteRoamingStatus(String address, boolean onOff) {
    }

    public void onHfpCallChanged(String address, NfHfpClientCall aidlCall) {
        Log.i("McuApplogicStub", "McuApplogicStub onHfpCallChanged() address = " + address + "  call = " + aidlCall);
        aidlCall.getNumber();
        byte[] telephone = new byte[2];
        // Only states 0 and 7 are handled; state 0 just logs the talking flag.
        switch (aidlCall.getState()) {
            case 0:
                Log.i("McuApplogicStub", "Talking mBtTalking = " + this.this$0.mBtTalking);
                break;
            case 7:
                Log.i("McuApplogicStub", "hangUp mBtTalking = " + this.this$0.mBtTalking);
                // The restart is skipped once bInitAudioType is true; otherwise mCurrentSource
                // picks it: 1 sends ACTION_START_RADIO with radio, 2 and 3 send ACTION_START_MEDIA
                // with usb_audio or sd_audio, 6 and 7 send ACTION_START_MEDIAPLAY with btmusic or
                // phonelink, and any other source sends nothing.
                if (!this.this$0.bInitAudioType) {
                    Log.i("McuApplogicStub", "hangUp bInitAudioType = " + this.this$0.bInitAudioType);
                    Log.i("McuApplogicStub", "hangUp mCurrentSource = " + this.this$0.mCurrentSource);
                    Log.i("McuApplogicStub", "hangUp mLastCurrentSource = " + this.this$0.mLastCurrentSource);
                    if (this.this$0.mCurrentSource == 1) {
                        // Each break leaves the switch, so at most one broadcast goes out per call
                        // change.
                        this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_RADIO, "radio");
                        break;
                    } else if (this.this$0.mCurrentSource == 2) {
                        this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIA, "usb_audio");
                        break;
                    } else if (this.this$0.mCurrentSource == 3) {
                        this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIA, "sd_audio");
                        break;
                    } else if (this.this$0.mCurrentSource == 6) {
                        this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIAPLAY, "btmusic");
                        break;
                    } else if (this.this$0.mCurrentSource == 7) {
                        this.this$0.BroadcastApplication(this.this$0.mContext, McuApplogicStub.ACTION_START_MEDIAPLAY, "phonelink");
                        break;
                    }
                }
                break;
            default:
                break;
        }
        Log.i("McuApplogicStub", "----McuApplogicStub onHfpCallChanged()");
    }

    public void onHfpVoiceDial(String address, boolean onOff) {
    }

    public void onHfpErrorResponse(String address, int error) {
    }
}
