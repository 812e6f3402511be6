// Stands in for the Bluetooth stack app's (com.nforetek.bt) AIDL interface, which is not available
// here. Only the members this project calls are declared.
package com.nforetek.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INfCallbackHfp extends IInterface {

    void onHfpServiceReady() throws RemoteException;

    void onHfpStateChanged(String address, int prevState, int newState) throws RemoteException;

    void onHfpAudioStateChanged(String address, int prevState, int newState) throws RemoteException;

    void onHfpRemoteBatteryIndicator(String address, int battChargeIndicator, int batt, int maxBatt) throws RemoteException;

    void onHfpRemoteTelecomService(String address, boolean onOff) throws RemoteException;

    void onHfpRemoteSignalStrength(String address, int strengthLevel, int strength, int maxStrength) throws RemoteException;

    void onHfpRemoteRoamingStatus(String address, boolean onOff) throws RemoteException;

    void onHfpCallChanged(String address, NfHfpClientCall call) throws RemoteException;

    void onHfpVoiceDial(String address, boolean onOff) throws RemoteException;

    void onHfpErrorResponse(String address, int error) throws RemoteException;

    public static abstract class Stub extends Binder implements INfCallbackHfp {
        private static final String DESCRIPTOR = "com.nforetek.bt.aidl.INfCallbackHfp";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local interface of an in-process service; there is no Proxy, so a remote
         * binder gives null.
         */
        public static INfCallbackHfp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof INfCallbackHfp) {
                return (INfCallbackHfp) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
