/*
 * Links the enclosing McuApplogicStub to two Bluetooth profile services, HFP and A2DP, through one
 * ServiceConnection. On connect it tells the services apart by ComponentName, stores the wrapped
 * command interface in the stub and registers the stub's matching callback object. On disconnect
 * it clears that interface, so mCmdHfp and mCmdA2dp are null before a connect and again after a
 * drop.
 */
package com.meldarel.serial.mcu;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandHfp;

class McuApplogicStub$1 implements ServiceConnection {
    final McuApplogicStub this$0;

    McuApplogicStub$1(McuApplogicStub this$0) {
        this.this$0 = this$0;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("McuApplogicStub", "+++McuApplogicStub onServiceConnected");
        // ComponentName equality compares package and class, so only the HFP service lands here;
        // any other name skips both branches and only logs.
        if (name.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceHfp"))) {//"com.nforetek.bt.service.NfServiceHfp"
            this.this$0.mCmdHfp = INfCommandHfp.Stub.asInterface(service);//Wrap the binder in the HFP command interface.
            // Returning early skips the closing log, and no callback is registered for this
            // connection.
            if (this.this$0.mCmdHfp == null) {
                Log.i("McuApplogicStub", "mCommandHfp is null!!");
                return;
            }
            try {
                // A RemoteException here only prints a stack trace, so the interface stays stored
                // without a registered callback.
                this.this$0.mCmdHfp.registerHfpCallback(this.this$0.mCallbackHfp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (name.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceA2dp"))) {//"com.nforetek.bt.service.NfServiceA2dp"
            this.this$0.mCmdA2dp = INfCommandA2dp.Stub.asInterface(service);//Wrap the binder in the A2DP command interface.
            if (this.this$0.mCmdA2dp == null) {
                Log.i("McuApplogicStub", "mCmdA2dp is null!!");
                return;
            }
            try {
                if (this.this$0.mCmdA2dp != null) {
                    this.this$0.mCmdA2dp.registerA2dpCallback(this.this$0.mCallbackA2dp);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("McuApplogicStub", "---McuApplogicStub onServiceConnected");
    }

    public void onServiceDisconnected(ComponentName name) {
        Log.i("McuApplogicStub", "+++McuApplogicStub onServiceDisconnected: ");
        // Names matching neither service leave both fields as they are.
        if (name.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceHfp"))) {//"com.nforetek.bt"   "com.nforetek.bt.service.NfServiceHfp"
            this.this$0.mCmdHfp = null;
        } else if (name.equals(new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceA2dp"))) {//"com.nforetek.bt"   "com.nforetek.bt.service.NfServiceA2dp"
            this.this$0.mCmdA2dp = null;
        }
        Log.i("McuApplogicStub", "----McuApplogicStub onServiceDisconnected");
    }
}
