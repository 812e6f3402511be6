// Stands in for the Bluetooth stack app's (com.nforetek.bt) AIDL interface, which is not available
// here. Only the members this project calls are declared.
package com.nforetek.bt.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface UiCommand extends IInterface {

    boolean registerA2dpCallback(UiCallbackA2dp cb) throws RemoteException;

    boolean unregisterA2dpCallback(UiCallbackA2dp cb) throws RemoteException;

    boolean registerAvrcpCallback(UiCallbackAvrcp cb) throws RemoteException;

    boolean unregisterAvrcpCallback(UiCallbackAvrcp cb) throws RemoteException;

    String getAvrcpConnectedAddress() throws RemoteException;

    boolean isAvrcp14BrowsingChannelEstablished() throws RemoteException;

    boolean reqAvrcp14SetBrowsedPlayer(int playerId) throws RemoteException;

    boolean reqAvrcp14GetFolderItems(byte scopeId) throws RemoteException;

    boolean reqAvrcp14ChangePath(int uidCounter, long uid, byte direction) throws RemoteException;

    boolean reqAvrcp14PlaySelectedItem(byte scopeId, int uidCounter, long uid) throws RemoteException;

    public static abstract class Stub extends Binder implements UiCommand {
        private static final String DESCRIPTOR = "com.nforetek.bt.aidl.UiCommand";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local interface of an in-process service; there is no Proxy, so a remote
         * binder gives null.
         */
        public static UiCommand asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof UiCommand) {
                return (UiCommand) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
