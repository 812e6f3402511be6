/*
 * Sends each listener callback across the binder through call, which writes the interface token
 * and then either one int or two longs. The transaction uses flags 0, so each callback blocks
 * until the receiving Stub has run it. The reply's exception is rethrown here, and both parcels
 * are recycled in finally, even when the transaction throws.
 */
package com.meldarel.media.mvc.model.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMediaPlaybackListener, which marshals each callback to the remote binder.
 */
class IMediaPlaybackListener$Stub$Proxy implements IMediaPlaybackListener {
    private IBinder mRemote;

    IMediaPlaybackListener$Stub$Proxy(IBinder remote) {
        mRemote = remote;
    }

    public IBinder asBinder() {
        return mRemote;
    }

    public void onModeChanged(int mode) throws RemoteException {
        // The two long slots are ignored when longs is false, so they are passed as 0.
        call(IMediaPlaybackListener$Stub.TRANSACTION_onModeChanged, mode, 0, 0, false);
    }

    public void onPlaybackStateChanged(int state) throws RemoteException {
        call(IMediaPlaybackListener$Stub.TRANSACTION_onPlaybackStateChanged, state, 0, 0, false);
    }

    public void onTrackProgress(long position, long duration) throws RemoteException {
        // With longs true the int is not written. Position goes before duration, the same order in
        // which the Stub reads them.
        call(IMediaPlaybackListener$Stub.TRANSACTION_onTrackProgress, 0, position, duration, true);
    }

    private void call(int code, int value, long first, long second, boolean longs) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMediaPlaybackListener$Stub.DESCRIPTOR);
            if (longs) {
                data.writeLong(first);
                data.writeLong(second);
            } else {
                data.writeInt(value);
            }
            mRemote.transact(code, data, reply, 0);
            // Rethrows any exception the receiving side wrote into the reply.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
