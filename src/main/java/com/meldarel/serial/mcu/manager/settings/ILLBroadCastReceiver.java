/*
 * Re-sends the headlight illumination broadcast when the navigation-enter intent arrives, using
 * the headlight packet that SettingsStub last cached; the stub creates and registers this receiver
 * and owns the shared buffer and broadcaster it reads.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ILLBroadCastReceiver extends BroadcastReceiver {
    final SettingsStub settingsStub;

    ILLBroadCastReceiver(SettingsStub settingsStub) {
        this.settingsStub = settingsStub;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] headlightPacket;

        // Slot 25 holds the last CMD_SETTINGS_HEADLIGHT_MODE packet.
        if ("com.meldarel.navi.enter".equals(intent.getAction()) && (headlightPacket = settingsStub.mCmdBuffer[25]) != null && headlightPacket.length > 0) {
            // Mode 0 maps to the off broadcast and mode 1 to the on broadcast; any other value,
            // including -1 for a short packet, sends nothing.
            if (settingsStub.mSettingsProtocol.parsePacketHeadlightMode(headlightPacket) == 0) {
                if (settingsStub.mHeadlghtBroadcast != null) {
                    settingsStub.mHeadlghtBroadcast.broadcastOffILLAction();
                }
            } else if (settingsStub.mSettingsProtocol.parsePacketHeadlightMode(headlightPacket) == 1 && settingsStub.mHeadlghtBroadcast != null) {
                settingsStub.mHeadlghtBroadcast.broadcastOnILLAction();
            }
        }
    }
}
