/*
 * Client-side proxy that sends notifyMessage over a binder to an IRemoteModelCallback in another
 * process. It writes the interface token, the map, then a presence flag and ComplexData, transacts
 * code 1, and rethrows any exception the far side wrote back.
 */
package com.meldarel.mvcadapter;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

class IRemoteModelCallback$Stub$Proxy
implements IRemoteModelCallback {
    private IBinder mRemote;

    IRemoteModelCallback$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.meldarel.mvcadapter.IRemoteModelCallback";
    }

    public void notifyMessage(Map messageDataMap, ComplexData data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.meldarel.mvcadapter.IRemoteModelCallback");
            _data.writeMap(messageDataMap);
            // Writes flag 1 followed by the parcel, or flag 0 for null, matching what the stub
            // reads.
            if (data != null) {
                _data.writeInt(1);
                data.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.mRemote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }
}
