// Stands in for the Bluetooth stack app's (com.nforetek.bt) AIDL interface, which is not available
// here. Only the members this project calls are declared.
package com.nforetek.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCommandAvrcp extends IInterface {

    boolean registerAvrcpCallback(INfCallbackAvrcp cb) throws RemoteException;

    boolean unregisterAvrcpCallback(INfCallbackAvrcp cb) throws RemoteException;

    boolean isAvrcpConnected() throws RemoteException;

    String getAvrcpConnectedAddress() throws RemoteException;

    boolean isAvrcp13Supported(String address) throws RemoteException;

    boolean isAvrcp14Supported(String address) throws RemoteException;

    boolean reqAvrcpConnect(String address) throws RemoteException;

    boolean reqAvrcpPlay() throws RemoteException;

    boolean reqAvrcpPause() throws RemoteException;

    boolean reqAvrcpForward() throws RemoteException;

    boolean reqAvrcpBackward() throws RemoteException;

    boolean reqAvrcp13GetCapabilitiesSupportEvent() throws RemoteException;

    boolean reqAvrcpRegisterEventWatcher(byte eventId, long interval) throws RemoteException;

    boolean reqAvrcp13GetElementAttributesPlaying() throws RemoteException;

    boolean reqAvrcp13GetPlayStatus() throws RemoteException;

    public static abstract class Stub extends Binder implements INfCommandAvrcp {
        private static final String DESCRIPTOR = "com.nforetek.bt.aidl.INfCommandAvrcp";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local interface of an in-process service; there is no Proxy, so a remote
         * binder gives null.
         */
        public static INfCommandAvrcp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INfCommandAvrcp) {
                return (INfCommandAvrcp) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
