package com.meldarel.serial.mcu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meldarel.utility.CoverWindowManager;

/**
 * Receiver for the actions registered in start(). The work is posted to mSelfHandler as the
 * McuApplogicStub$8$N runnables and PhoneLinkExitTask; actions not listed below are only logged.
 */
class McuApplogicStub$8 extends BroadcastReceiver {
    final /* synthetic */ McuApplogicStub this$0;

    McuApplogicStub$8(McuApplogicStub o) {
        this.this$0 = o;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("McuApplogicStub", "mBroadcastReceiver  action = " + action);
        if (action.equals(McuApplogicStub.ACTION_ANDROID_PHONELINK_ENTER)) {
            this.this$0.mSelfHandler.post(new McuApplogicStub$8$7(this));
        } else if (action.equals(McuApplogicStub.ACTION_ANDROID_PHONELINK_EXIT)) {
            this.this$0.mExitPhoneLinkTime = System.currentTimeMillis();
            // The source stack is popped first, then the audio type follows the new sources.
            this.this$0.mSelfHandler.post(new PhoneLinkExitTask(this));
            this.this$0.mSelfHandler.post(new McuApplogicStub$8$1(this));
        } else if (action.equals(McuApplogicStub.ACTION_ANDROID_NAVI_ENTER)) {
            this.this$0.mSelfHandler.post(new McuApplogicStub$8$6(this));
            // $8$2 acts only if the navi activity is on top by the time it runs.
            this.this$0.mSelfHandler.postDelayed(new McuApplogicStub$8$2(this), this.this$0.mPostDelayTime);
        } else if (action.equals(McuApplogicStub.ACTION_ANDROID_BOOT_COMPLETED)) {
            this.this$0.mSelfHandler.postDelayed(new McuApplogicStub$8$3(this), 3000);
        } else if (action.equals(McuApplogicStub.ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK)) {
            // Powered on (0) opens the media activity; powered off lets message 1551 power on.
            if (McuApplogicStub.mIsInitPoweroffEx == 0) {
                this.this$0.mSelfHandler.postDelayed(new McuApplogicStub$8$4(this), this.this$0.mPostDelayTime);
            } else {
                this.this$0.mFilterStartActivityKeyHandler.sendEmptyMessageDelayed(1551, this.this$0.mPostDelayTime);
            }
        } else if (action.equals(McuApplogicStub.ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD)) {
            if (McuApplogicStub.mIsInitPoweroffEx == 0) {
                this.this$0.mSelfHandler.postDelayed(new McuApplogicStub$8$5(this), this.this$0.mPostDelayTime);
            } else {
                this.this$0.mFilterStartActivityKeyHandler.sendEmptyMessageDelayed(1562, this.this$0.mPostDelayTime);
            }
        } else if (action.equals(McuApplogicStub.ACTION_ANDROID_SETSYSTEMTIME)) {
            this.this$0.SendDateTime();
        } else if (action.equals(McuApplogicStub.ACTION_ANDROID_SETZONETIME)) {
            // TimeFormat "12" goes to the MCU as 8E 01, anything else as 8E 00 (24-hour).
            int zonetime = "12".equals(intent.getStringExtra("TimeFormat")) ? 1 : 0;
            this.this$0.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(160, 160, new byte[]{(byte) -114, (byte) zonetime}, this.this$0.mProtocolParserL1));
            this.this$0.SetTimeFormat(zonetime == 1 ? 12 : 24);
        } else if (action.equals("com.meldarel.exit.coverwindowmanager")) {
            if ("enter".equals(intent.getStringExtra("CoverWindowManagerSwitch"))) {
                CoverWindowManager.showPopupWindow(context);
            } else {
                CoverWindowManager.hidePopupWindow();
            }
        } else if (action.equals("com.meldarel.backlightswitch")) {
            if ("on".equals(intent.getStringExtra("BackLightSwitch"))) {
                this.this$0.ExitTftOff();
            } else if ("off".equals(intent.getStringExtra("BackLightSwitch"))) {
                // The reverse of ExitTftOff: lamp flag set, cover window entered, 8F 01 sent and
                // mirrored to clients.
                this.this$0.mTftLamp = true;
                this.this$0.mTFTOff = 1;
                this.this$0.exitTFTActivity(this.this$0.mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "enter");
                byte[] buf = new byte[]{-113, (byte) this.this$0.mTFTOff};
                this.this$0.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(160, 160, buf, this.this$0.mProtocolParserL1));
                this.this$0.mTFTOffBuffer = new byte[buf.length];
                System.arraycopy(buf, 0, this.this$0.mTFTOffBuffer, 0, buf.length);
                this.this$0.onSendMsg2Clients(this.this$0.getRxMessage(this.this$0.mTFTOffBuffer));
            }
        }
    }
}
