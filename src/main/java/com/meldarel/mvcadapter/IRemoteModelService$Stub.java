/*
 * Service side of IRemoteModelService: a Binder that decodes transactions 1 to 3 and calls the
 * abstract registerCallback, unregisterCallback and notifyMessage. asInterface returns the local
 * object in the same process, or a proxy that writes the same parcel layout over the binder. Each
 * handled code checks the interface token first and writes a no-exception header before any
 * result.
 */
package com.meldarel.mvcadapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRemoteModelService$Stub
extends Binder
implements IRemoteModelService {
    private static final String DESCRIPTOR = "com.meldarel.mvcadapter.IRemoteModelService";
    static final int TRANSACTION_registerCallback = 1;
    static final int TRANSACTION_unregisterCallback = 2;
    static final int TRANSACTION_notifyMessage = 3;

    public IRemoteModelService$Stub() {
        this.attachInterface((IInterface)this, "com.meldarel.mvcadapter.IRemoteModelService");
    }

    public static IRemoteModelService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.meldarel.mvcadapter.IRemoteModelService");
        if (iin != null && iin instanceof IRemoteModelService) {
            return (IRemoteModelService)iin;
        }
        return new IRemoteModelService$Stub$Proxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Holds the callback unwrapped from the incoming binder; a binder from this process yields
        // the object itself.
        IInterface _result;
        switch (code) {
            case 1598968902: {
                reply.writeString("com.meldarel.mvcadapter.IRemoteModelService");
                return true;
            }
            case 1: {
                data.enforceInterface("com.meldarel.mvcadapter.IRemoteModelService");
                // The callback binder is wrapped as IRemoteModelCallback, so calls on it from
                // another process go through IRemoteModelCallback$Stub$Proxy.
                _result = IRemoteModelCallback$Stub.asInterface(data.readStrongBinder());
                String _arg1 = null;
                _arg1 = data.readString();
                this.registerCallback((IRemoteModelCallback)_result, _arg1);
                reply.writeNoException();
                return true;
            }
            case 2: {
                data.enforceInterface("com.meldarel.mvcadapter.IRemoteModelService");
                _result = IRemoteModelCallback$Stub.asInterface(data.readStrongBinder());
                this.unregisterCallback((IRemoteModelCallback)_result);
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface("com.meldarel.mvcadapter.IRemoteModelService");
                // Arguments are read in the order the proxy writes them: the id, then the presence
                // flag and ComplexData.
                String _arg0 = data.readString();
                ComplexData _result1 = null;
                if (data.readInt() != 0) {
                    _result1 = (ComplexData)ComplexData.CREATOR.createFromParcel(data);
                }
                // The result follows the no-exception header, with flag 1 before the data or flag
                // 0 for null, which is what the proxy reads back.
                ComplexData _result2 = this.notifyMessage(_arg0, _result1);
                reply.writeNoException();
                if (_result2 != null) {
                    reply.writeInt(1);
                    _result2.writeToParcel(reply, 1);
                    return true;
                }
                reply.writeInt(0);
                return true;
            }
        }
        // Any other code falls back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
