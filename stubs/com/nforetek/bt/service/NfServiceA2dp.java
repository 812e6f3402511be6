// Stands in for the Bluetooth stack app's (com.nforetek.bt) A2DP service, which is not available
// here: INfCommandA2dp over NfStack's phone. Render start and pause only set whether the head unit
// renders the phone's stream. It binds global data, where NfStack mirrors the A2DP link.
package com.nforetek.bt.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.meldarel.globaldata.SharedDataManager;
import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCommandA2dp;

public class NfServiceA2dp extends Service {
    private final INfCommandA2dp.Stub mBinder = new INfCommandA2dp.Stub() {
        public boolean registerA2dpCallback(final INfCallbackA2dp cb) {
            NfStack.get().a2dpCallbacks.add(cb);
            NfStack.get().post(new NfStack.Call() {
                public void run() throws RemoteException {
                    cb.onA2dpServiceReady();
                }
            });
            return true;
        }

        public boolean unregisterA2dpCallback(INfCallbackA2dp cb) {
            return NfStack.get().a2dpCallbacks.remove(cb);
        }

        public boolean isA2dpConnected() {
            return NfStack.get().a2dpState >= NfStack.STATE_CONNECTED;
        }

        public String getA2dpConnectedAddress() {
            return isA2dpConnected() ? NfStack.get().address : NfStack.NO_ADDRESS;
        }

        public int getA2dpConnectionState() {
            return NfStack.get().a2dpState;
        }

        public boolean reqA2dpConnect(String address) {
            return NfStack.get().command("reqA2dpConnect", NfStack.get().reqConnect(address));
        }

        public void pauseA2dpRender() {
            NfStack.get().rendering = false;
            NfStack.get().command("pauseA2dpRender", true);
        }

        public boolean startA2dpRender() {
            NfStack.get().rendering = isA2dpConnected();
            return NfStack.get().command("startA2dpRender", NfStack.get().rendering);
        }

        // android.os.Binder.linkToDeath does nothing for a local binder, since that binder lives
        // in the caller's process; this override instead adds the recipient to NfStack's
        // deathRecipients list.
        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            NfStack.get().deathRecipients.add(recipient);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        NfStack.context = getApplicationContext();
        NfStack.globalData = new SharedDataManager(getApplicationContext(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                NfStack.get().mirrorBtStatus();
            }
        });
        NfStack.globalData.bind();
    }

    @Override
    public void onDestroy() {
        NfStack.globalData.unbind();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
