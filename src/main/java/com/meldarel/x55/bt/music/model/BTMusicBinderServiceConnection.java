/*
 * ServiceConnection shared by the bindings to the HFP, A2DP and AVRCP services of com.nforetek.bt
 * and to a com.android.bluetooth service. On connect, it stores the matching command interface in
 * the binder, links a death recipient tagged with the profile name and registers the binder's
 * callback for that profile. For the Bluetooth package it only links a death recipient. On
 * disconnect it nulls the interface and resets that profile's remote address to all zeros.
 */
package com.meldarel.x55.bt.music.model;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meldarel.utils.ELog;
import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandAvrcp;
import com.nforetek.bt.aidl.INfCommandHfp;

class BTMusicBinderServiceConnection implements ServiceConnection {
    final BTMusicBinder binder;

    BTMusicBinderServiceConnection(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ELog.v("onServiceConnected: " + componentName);
        try {
            // ComponentName.equals compares both package and class name, so each branch matches
            // exactly one service.
            if (componentName.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceHfp"))) {
                this.binder.mCmdHfp = INfCommandHfp.Stub.asInterface(iBinder);
                // asInterface yields null for a null binder; the field then stays null, and
                // neither the death link nor the callback registration happens.
                if (this.binder.mCmdHfp != null) {
                    // The death link comes first; if it throws, the callback is not registered and
                    // the error is only logged below.
                    this.binder.mCmdHfp.asBinder().linkToDeath(new BTMusicBinder$NfDeathRecipient(this.binder, "hfp"), 0);
                    this.binder.mCmdHfp.registerHfpCallback(this.binder.mCallbackHfp);
                }
            } else if (componentName.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceA2dp"))) {
                this.binder.mCmdA2dp = INfCommandA2dp.Stub.asInterface(iBinder);
                if (this.binder.mCmdA2dp != null) {
                    this.binder.mCmdA2dp.asBinder().linkToDeath(new BTMusicBinder$NfDeathRecipient(this.binder, "a2dp"), 0);
                    this.binder.mCmdA2dp.registerA2dpCallback(this.binder.mCallbackA2dp);
                }
            } else if (componentName.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceAvrcp"))) {
                this.binder.mCmdAvrcp = INfCommandAvrcp.Stub.asInterface(iBinder);
                if (this.binder.mCmdAvrcp != null) {
                    this.binder.mCmdAvrcp.asBinder().linkToDeath(new BTMusicBinder$NfDeathRecipient(this.binder, "avrcp"), 0);
                    this.binder.mCmdAvrcp.registerAvrcpCallback(this.binder.mCallbackAvrcp);
                }
            } else if (componentName.getPackageName().equals("com.android.bluetooth")) {
                iBinder.linkToDeath(new BTMusicBinder$NfDeathRecipient(this.binder, "bluetooth"), 0);
            }
        } catch (Throwable e) {
            // Any failure is logged and not rethrown to the caller.
            ELog.e(e);
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
        ELog.v("onServiceDisconnected: " + componentName);
        // Only the three profile services are handled here; a com.android.bluetooth disconnect is
        // just logged.
        if (componentName.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceHfp"))) {
            this.binder.mCmdHfp = null;
            this.binder.remoteHfpAddress = "00:00:00:00:00:00";
        } else if (componentName.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceA2dp"))) {
            this.binder.mCmdA2dp = null;
            this.binder.remoteA2dpAddress = "00:00:00:00:00:00";
        } else if (componentName.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceAvrcp"))) {
            this.binder.mCmdAvrcp = null;
            this.binder.remoteAvrcpAddress = "00:00:00:00:00:00";
        }
    }
}
