/*
 * Decides when to launch the separate MCU upgrade screen on its own, and builds the
 * notify-recovery frame. Construction registers the broadcast receiver, which shares mAutoMode and
 * mMcuUpgradeMessenger with this class. McuUpgradeStub passes each message it sends to clients
 * into startMcuUpgradeFromMcuAnswer, and three qualifying upgrade answers launch the activity
 * once. deregistBroadCast undoes the registration and drops the protocol, after which answers are
 * ignored.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.mcuservicelib.Manifest;
import com.meldarel.serial.SerialPortStub;

public class McuUpgradeAutoMode {
    private static final String ENTER_RECOVERY_ACTION = "com.meldarel.request.notify.recovery";
    static final int MSG_ENTER_RECOVERY = 0x1ff;
    private static final String NOT_AUTOMODE_ACTION = "com.meldarel.upgrade.UpgradeActivity";
    private final String TAG = "McuUpgradeAutoMode";

    private McuUpgradeAutoMode$AutoModeBroadCastReceiver mAutoModeBroadCastReceiver = null;
    boolean mAutoMode = true;
    private Context mContext;
    Messenger mMcuUpgradeMessenger = null;
    private int mrequestCount = 0;
    private boolean mstartMcuupgradeAct = false;
    private McuUpgradeProtocol mMcuUpgradeProtocol = null;

    public McuUpgradeAutoMode(Context context, Messenger messenger) {
        // mMcuUpgradeProtocol is still null at this point of construction, so this branch runs for
        // every new instance.
        if (mMcuUpgradeProtocol == null) {
            mMcuUpgradeProtocol = new McuUpgradeProtocol();
            mContext = context;
            mMcuUpgradeMessenger = messenger;
        }
        registBroadCast();
    }

    private void registBroadCast() {
        mAutoModeBroadCastReceiver = new McuUpgradeAutoMode$AutoModeBroadCastReceiver(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(NOT_AUTOMODE_ACTION);
        intentfilter.addAction(ENTER_RECOVERY_ACTION);
        // Only senders that hold the MCU service's permission are heard.
        if (mContext != null) {
            mContext.registerReceiver(mAutoModeBroadCastReceiver, intentfilter, Manifest.permission.START_SERVICE, null);
        }
    }

    private void startActivityExt(Context context, String packageName, String className) {
        ComponentName componentname = new ComponentName(packageName, className);
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(componentname);
        intent.setFlags(0x10010000);
        intent.putExtra("mcuupgrade", "start");
        try {
            // A missing activity or any other launch failure is only logged; the latch is already
            // set, so no retry happens.
            context.startActivity(intent);
        } catch (Exception exception) {
            Log.d("McuUpgradeAutoMode", "McuUpgradeActivity not install!");
        }
    }

    protected void deregistBroadCast() {
        mContext.unregisterReceiver(mAutoModeBroadCastReceiver);
        mMcuUpgradeProtocol = null;
    }

    public Message getMsgNotifyRecovery() {
        byte abyte0[] = new byte[1];
        abyte0[0] = 7;
        // The payload is the single command byte 7, framed with register key 112 and command id 0,
        // which is the same frame McuUpgradeManager.notifyArmRecovery sends.
        byte abyte1[] = mMcuUpgradeProtocol.getPacket(112, 0, abyte0);
        Bundle bundle = new Bundle();
        bundle.putByteArray("SPTxData", abyte1);
        // A message with what 5 carrying the frame under SPTxData is the same shape
        // McuUpgradeManager uses for serial transmit requests.
        Message message = Message.obtain(null, 5, 0, 0);
        message.setData(bundle);
        return message;
    }

    public void startMcuUpgradeFromMcuAnswer(Message msg) {
        byte[] packet = SerialPortStub.getRxPacket(msg);
        // At least 10 bytes are required because the answer status is read at offset 9, and byte 5
        // must be 112. After deregistBroadCast the null protocol makes every call stop here.
        if (this.mMcuUpgradeProtocol == null
                || packet == null
                || packet.length < 10
                || packet[5] != 112) {
            Log.w(TAG, "mMcuUpgradeProtocol = null ||  packet == null || packet.length < 10");
            return;
        }
        // Only a status of 1 counts, and only while auto mode is on and the activity has not yet
        // been launched.
        if (mMcuUpgradeProtocol.parsePacketMcuUpgradeAnswer(packet) == 1
                && !mstartMcuupgradeAct
                && mAutoMode) {
            mrequestCount++;
            // The third counted answer, not the first, triggers the launch. The latch set here
            // stops any later launch from this instance.
            if (mrequestCount >= 3) {
                mstartMcuupgradeAct = true;
                startActivityExt(mContext, "com.meldarel.upgrade", "com.meldarel.upgrade.mcu.McuUpgradeActivity");
            }
        }
    }
}
