// Stands in for the Bluetooth stack app's (com.nforetek.bt) AIDL interface, which is not available
// here. Only the members this project calls are declared.
package com.nforetek.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface INfCommandHfp extends IInterface {

    boolean registerHfpCallback(INfCallbackHfp cb) throws RemoteException;

    boolean unregisterHfpCallback(INfCallbackHfp cb) throws RemoteException;

    boolean isHfpConnected() throws RemoteException;

    String getHfpConnectedAddress() throws RemoteException;

    List<NfHfpClientCall> getHfpCallList() throws RemoteException;

    public static abstract class Stub extends Binder implements INfCommandHfp {
        private static final String DESCRIPTOR = "com.nforetek.bt.aidl.INfCommandHfp";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local interface of an in-process service; there is no Proxy, so a remote
         * binder gives null.
         */
        public static INfCommandHfp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INfCommandHfp) {
                return (INfCommandHfp) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
