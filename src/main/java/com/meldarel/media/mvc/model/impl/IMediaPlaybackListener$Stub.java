/*
 * Turns incoming binder transactions into calls on the three abstract callbacks. asInterface gives
 * callers in the same process this object itself and wraps a remote binder in the Proxy. The
 * descriptor and the three transaction codes are shared with the Proxy, and both sides must keep
 * them equal for the right method to run.
 */
package com.meldarel.media.mvc.model.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of IMediaPlaybackListener. Subclasses implement the three callbacks.
 */
public abstract class IMediaPlaybackListener$Stub extends Binder implements IMediaPlaybackListener {
    static final String DESCRIPTOR = "com.meldarel.media.mvc.model.impl.IMediaPlaybackListener";
    static final int TRANSACTION_onModeChanged = 1;
    static final int TRANSACTION_onPlaybackStateChanged = 2;
    static final int TRANSACTION_onTrackProgress = 3;

    public IMediaPlaybackListener$Stub() {
        // Attaching lets queryLocalInterface find this object, so callers in the same process skip
        // marshalling.
        attachInterface(this, DESCRIPTOR);
    }

    public static IMediaPlaybackListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // A local match is called directly, without any parcels.
        if (iin != null && iin instanceof IMediaPlaybackListener) {
            return (IMediaPlaybackListener) iin;
        }
        return new IMediaPlaybackListener$Stub$Proxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers the framework's interface query with the descriptor.
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onModeChanged:
                // enforceInterface throws a SecurityException when the caller wrote a different
                // token.
                data.enforceInterface(DESCRIPTOR);
                onModeChanged(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onPlaybackStateChanged:
                data.enforceInterface(DESCRIPTOR);
                onPlaybackStateChanged(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_onTrackProgress:
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the first readLong is the position
                // and the second is the duration, matching the Proxy's write order.
                onTrackProgress(data.readLong(), data.readLong());
                reply.writeNoException();
                return true;
        }
        // Codes not handled above go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
