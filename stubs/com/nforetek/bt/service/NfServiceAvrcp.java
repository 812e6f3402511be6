// Stands in for the Bluetooth stack app's (com.nforetek.bt) AVRCP service, which is not available
// here: INfCommandAvrcp over NfStack's phone. Every request is answered through the callbacks.
package com.nforetek.bt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nforetek.bt.aidl.INfCallbackAvrcp;
import com.nforetek.bt.aidl.INfCommandAvrcp;

/**
 * Binder for AVRCP commands over the shared NfStack singleton: state queries read its fields, and
 * play, pause, skip and metadata requests change or report that state, with every reply posted on
 * the stack's callback thread.
 */
public class NfServiceAvrcp extends Service {
    private final INfCommandAvrcp.Stub mBinder = new INfCommandAvrcp.Stub() {
        public boolean registerAvrcpCallback(final INfCallbackAvrcp cb) {
            NfStack.get().avrcpCallbacks.add(cb);
            NfStack.get().post(new NfStack.Call() {
                public void run() throws RemoteException {
                    cb.onAvrcpServiceReady();
                }
            });
            return true;
        }

        public boolean unregisterAvrcpCallback(INfCallbackAvrcp cb) {
            return NfStack.get().avrcpCallbacks.remove(cb);
        }

        public boolean isAvrcpConnected() {
            return NfStack.get().avrcpState >= NfStack.STATE_CONNECTED;
        }

        public String getAvrcpConnectedAddress() {
            return isAvrcpConnected() ? NfStack.get().address : NfStack.NO_ADDRESS;
        }

        public boolean isAvrcp13Supported(String address) {
            return true;
        }

        public boolean isAvrcp14Supported(String address) {
            return true;
        }

        public boolean reqAvrcpConnect(String address) {
            return NfStack.get().command("reqAvrcpConnect", NfStack.get().reqConnect(address));
        }

        public boolean reqAvrcpPlay() {
            return NfStack.get().command("reqAvrcpPlay", NfStack.get().play());
        }

        public boolean reqAvrcpPause() {
            return NfStack.get().command("reqAvrcpPause", NfStack.get().pause());
        }

        public boolean reqAvrcpForward() {
            return NfStack.get().command("reqAvrcpForward", NfStack.get().forward());
        }

        public boolean reqAvrcpBackward() {
            return NfStack.get().command("reqAvrcpBackward", NfStack.get().backward());
        }

        public boolean reqAvrcp13GetCapabilitiesSupportEvent() {
            NfStack.get().sendCapabilities();
            return true;
        }

        public boolean reqAvrcpRegisterEventWatcher(byte eventId, long interval) {
            NfStack.get().registerEventWatcher(eventId);
            return true;
        }

        public boolean reqAvrcp13GetElementAttributesPlaying() {
            NfStack.get().sendElementAttributes();
            return true;
        }

        public boolean reqAvrcp13GetPlayStatus() {
            NfStack.get().sendPlayStatus();
            return true;
        }

        // android.os.Binder ignores linkToDeath for a local binder, so no death notice would ever
        // come; this stub instead keeps the recipient so that NfStack.die can call binderDied on
        // it.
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
