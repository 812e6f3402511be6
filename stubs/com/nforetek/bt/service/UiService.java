// Stands in for the Bluetooth stack app's (com.nforetek.bt) UI service, which is not available
// here: UiCommand over NfStack's phone, for the AVRCP 1.4 browser.
package com.nforetek.bt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nforetek.bt.aidl.UiCallbackA2dp;
import com.nforetek.bt.aidl.UiCallbackAvrcp;
import com.nforetek.bt.aidl.UiCommand;

/**
 * Binder for the UI's A2DP callbacks and the AVRCP 1.4 browser. NfStack carries out each browse
 * request first and answers through the UI callbacks. Only then is the request, with its
 * arguments, added to NfStack.commands.
 */
public class UiService extends Service {
    private final UiCommand.Stub mBinder = new UiCommand.Stub() {
        public boolean registerA2dpCallback(final UiCallbackA2dp cb) {
            NfStack.get().uiA2dpCallbacks.add(cb);
            NfStack.get().post(new NfStack.Call() {
                public void run() throws RemoteException {
                    cb.onA2dpServiceReady();
                }
            });
            return true;
        }

        public boolean unregisterA2dpCallback(UiCallbackA2dp cb) {
            return NfStack.get().uiA2dpCallbacks.remove(cb);
        }

        public boolean registerAvrcpCallback(final UiCallbackAvrcp cb) {
            NfStack.get().uiAvrcpCallbacks.add(cb);
            NfStack.get().post(new NfStack.Call() {
                public void run() throws RemoteException {
                    cb.onAvrcpServiceReady();
                }
            });
            return true;
        }

        public boolean unregisterAvrcpCallback(UiCallbackAvrcp cb) {
            return NfStack.get().uiAvrcpCallbacks.remove(cb);
        }

        public String getAvrcpConnectedAddress() {
            return NfStack.get().avrcpState >= NfStack.STATE_CONNECTED ? NfStack.get().address : NfStack.NO_ADDRESS;
        }

        public boolean isAvrcp14BrowsingChannelEstablished() {
            return NfStack.get().avrcpState >= NfStack.STATE_CONNECTED;
        }

        public boolean reqAvrcp14SetBrowsedPlayer(int playerId) {
            return NfStack.get().command("reqAvrcp14SetBrowsedPlayer " + playerId, NfStack.get().setBrowsedPlayer(playerId));
        }

        public boolean reqAvrcp14GetFolderItems(byte scopeId) {
            return NfStack.get().command("reqAvrcp14GetFolderItems " + scopeId, NfStack.get().getFolderItems(scopeId));
        }

        public boolean reqAvrcp14ChangePath(int uidCounter, long uid, byte direction) {
            return NfStack.get().command("reqAvrcp14ChangePath " + uid + " " + direction, NfStack.get().changePath(uid, direction));
        }

        public boolean reqAvrcp14PlaySelectedItem(byte scopeId, int uidCounter, long uid) {
            return NfStack.get().command("reqAvrcp14PlaySelectedItem " + uid, NfStack.get().playSelectedItem(uid));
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
