// Stands in for the Bluetooth stack app's (com.nforetek.bt) AIDL interface, which is not available
// here. Only the members this project calls are declared.
package com.nforetek.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface UiCallbackA2dp extends IInterface {

    void onA2dpServiceReady() throws RemoteException;

    void onA2dpStateChanged(String address, int prevState, int newState) throws RemoteException;

    public static abstract class Stub extends Binder implements UiCallbackA2dp {
        private static final String DESCRIPTOR = "com.nforetek.bt.aidl.UiCallbackA2dp";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local interface of an in-process service; there is no Proxy, so a remote
         * binder gives null.
         */
        public static UiCallbackA2dp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof UiCallbackA2dp) {
                return (UiCallbackA2dp) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
