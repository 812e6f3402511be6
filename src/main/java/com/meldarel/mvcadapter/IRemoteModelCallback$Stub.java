/*
 * Receiving side of IRemoteModelCallback: a Binder that unpacks incoming transactions and calls
 * the abstract notifyMessage. asInterface returns the local object when the binder lives in this
 * process and wraps it in a proxy otherwise. The parcel layout must match
 * IRemoteModelCallback$Stub$Proxy field for field.
 */
package com.meldarel.mvcadapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

public abstract class IRemoteModelCallback$Stub
extends Binder
implements IRemoteModelCallback {
    private static final String DESCRIPTOR = "com.meldarel.mvcadapter.IRemoteModelCallback";
    static final int TRANSACTION_notifyMessage = 1;

    public IRemoteModelCallback$Stub() {
        this.attachInterface((IInterface)this, "com.meldarel.mvcadapter.IRemoteModelCallback");
    }

    public static IRemoteModelCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.meldarel.mvcadapter.IRemoteModelCallback");
        if (iin != null && iin instanceof IRemoteModelCallback) {
            return (IRemoteModelCallback)iin;
        }
        return new IRemoteModelCallback$Stub$Proxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            // For this code the stub answers with its descriptor string.
            case 1598968902: {
                reply.writeString("com.meldarel.mvcadapter.IRemoteModelCallback");
                return true;
            }
            case 1: {
                // Throws when the parcel's interface token is not this descriptor.
                data.enforceInterface("com.meldarel.mvcadapter.IRemoteModelCallback");
                // The map is read with this class's loader so that its values can be rebuilt. The
                // presence flag for ComplexData follows it, and 0 leaves the argument null.
                HashMap messageDataMap = data.readHashMap(this.getClass().getClassLoader());
                ComplexData _arg1 = null;
                if (data.readInt() != 0) {
                    _arg1 = (ComplexData)ComplexData.CREATOR.createFromParcel(data);
                }
                this.notifyMessage(messageDataMap, _arg1);
                reply.writeNoException();
                return true;
            }
        }
        // Any other code falls back to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
