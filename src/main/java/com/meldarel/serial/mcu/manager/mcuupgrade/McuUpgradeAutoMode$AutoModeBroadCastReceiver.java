/*
 * Listens for two broadcasts on behalf of a McuUpgradeAutoMode and acts on that object's package
 * fields. The opt-out action clears mAutoMode, so MCU answers stop counting toward launching the
 * upgrade screen. The recovery action posts MSG_ENTER_RECOVERY through the auto mode's messenger.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;

class McuUpgradeAutoMode$AutoModeBroadCastReceiver extends BroadcastReceiver {
    final McuUpgradeAutoMode autoMode;

    McuUpgradeAutoMode$AutoModeBroadCastReceiver(McuUpgradeAutoMode mcuupgradeautomode) {
        super();
        autoMode = mcuupgradeautomode;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.meldarel.upgrade.UpgradeActivity".equals(action)) {
            autoMode.mAutoMode = false;
        } else if ("com.meldarel.request.notify.recovery".equals(action) && autoMode.mMcuUpgradeMessenger != null) {
            Message message = Message.obtain();
            message.what = McuUpgradeAutoMode.MSG_ENTER_RECOVERY;
            try {
                autoMode.mMcuUpgradeMessenger.send(message);
            } catch (RemoteException remoteexception) {
                remoteexception.printStackTrace();
            }
        }
    }
}
