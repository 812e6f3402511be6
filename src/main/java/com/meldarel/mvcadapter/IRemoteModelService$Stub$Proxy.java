/*
 * Client-side proxy for IRemoteModelService, used when asInterface gets a binder from another
 * process. Each call writes the interface token and its arguments, transacts a fixed code (1
 * register, 2 unregister, 3 notify), and rethrows any remote exception through readException. The
 * argument order and the ComplexData presence flag must match IRemoteModelService$Stub.onTransact.
 */
package com.meldarel.mvcadapter;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IRemoteModelService$Stub$Proxy
implements IRemoteModelService {
    private IBinder mRemote;

    IRemoteModelService$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.meldarel.mvcadapter.IRemoteModelService";
    }

    public void registerCallback(IRemoteModelCallback callback, String client) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.meldarel.mvcadapter.IRemoteModelService");
            // Sends the callback's binder, or null, so the service side receives an object it can
            // call back through.
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            _data.writeString(client);
            this.mRemote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public void unregisterCallback(IRemoteModelCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.meldarel.mvcadapter.IRemoteModelService");
            // Sends the callback's binder, or null, exactly as registerCallback does.
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.mRemote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    public ComplexData notifyMessage(String uniqueId, ComplexData data) throws RemoteException {
        ComplexData _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.meldarel.mvcadapter.IRemoteModelService");
            _data.writeString(uniqueId);
            if (data != null) {
                _data.writeInt(1);
                data.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
            // The reply carries a flag before the result: 0 yields null, and any other value means
            // a ComplexData is built from the rest of the reply.
            if (_reply.readInt() != 0) {
                _result = (ComplexData)ComplexData.CREATOR.createFromParcel(_reply);
            } else {
                _result = null;
            }
        } finally {
            // Recycled in finally, so the parcels return to the pool even if the call throws.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
