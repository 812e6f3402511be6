// Stands in for the Bluetooth stack app's (com.nforetek.bt) AIDL interface, which is not available
// here. Only the members this project calls are declared.
package com.nforetek.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCommandA2dp extends IInterface {

    boolean registerA2dpCallback(INfCallbackA2dp cb) throws RemoteException;

    boolean unregisterA2dpCallback(INfCallbackA2dp cb) throws RemoteException;

    boolean isA2dpConnected() throws RemoteException;

    String getA2dpConnectedAddress() throws RemoteException;

    int getA2dpConnectionState() throws RemoteException;

    boolean reqA2dpConnect(String address) throws RemoteException;

    void pauseA2dpRender() throws RemoteException;

    boolean startA2dpRender() throws RemoteException;

    public static abstract class Stub extends Binder implements INfCommandA2dp {
        private static final String DESCRIPTOR = "com.nforetek.bt.aidl.INfCommandA2dp";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local interface of an in-process service; there is no Proxy, so a remote
         * binder gives null.
         */
        public static INfCommandA2dp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INfCommandA2dp) {
                return (INfCommandA2dp) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
