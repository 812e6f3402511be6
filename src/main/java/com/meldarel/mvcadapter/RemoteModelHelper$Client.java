/*
 * Pairs a callback binder with its optional name, as stored in RemoteModelHelper's client list.
 */
package com.meldarel.mvcadapter;

import android.os.IBinder;

class RemoteModelHelper$Client {
    IBinder binder;
    String name;

    public RemoteModelHelper$Client(IBinder binder, String name) {
        this.binder = binder;
        this.name = name;
    }
}
