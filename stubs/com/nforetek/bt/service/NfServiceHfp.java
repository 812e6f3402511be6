// Stands in for the Bluetooth stack app's (com.nforetek.bt) HFP service, which is not available
// here: INfCommandHfp over NfStack's phone, which is never in a call.
package com.nforetek.bt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.INfCommandHfp;
import com.nforetek.bt.aidl.NfHfpClientCall;

import java.util.ArrayList;
import java.util.List;

/**
 * HFP binder over the shared NfStack state, whose call list is always empty.
 */
public class NfServiceHfp extends Service {
    private final INfCommandHfp.Stub mBinder = new INfCommandHfp.Stub() {
        public boolean registerHfpCallback(final INfCallbackHfp cb) {
            NfStack.get().hfpCallbacks.add(cb);
            NfStack.get().post(new NfStack.Call() {
                public void run() throws RemoteException {
                    cb.onHfpServiceReady();
                }
            });
            return true;
        }

        public boolean unregisterHfpCallback(INfCallbackHfp cb) {
            return NfStack.get().hfpCallbacks.remove(cb);
        }

        public boolean isHfpConnected() {
            return NfStack.get().hfpState >= NfStack.STATE_CONNECTED;
        }

        public String getHfpConnectedAddress() {
            return isHfpConnected() ? NfStack.get().address : NfStack.NO_ADDRESS;
        }

        public List<NfHfpClientCall> getHfpCallList() {
            return new ArrayList<NfHfpClientCall>();
        }

        // Unlike android.os.Binder, which ignores this for a local binder, the recipient is kept
        // for NfStack.die.
        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            NfStack.get().deathRecipients.add(recipient);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        NfStack.context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
