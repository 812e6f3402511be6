/*
 * Holds a context, intent and service connection so that a bind can be queued on a Handler. Each
 * run calls bindService with flags 1, and IModel reposts the same runnable to reconnect.
 */
package com.meldarel.mvcadapter;

import android.content.Context;
import android.content.Intent;

class IModel$BindRunnable implements Runnable {
    private Context context;
    private Intent intent;
    private IModel$RemoteModelServiceConnection connection;
    final IModel owner;

    public IModel$BindRunnable(IModel owner, Context context, Intent intent, IModel$RemoteModelServiceConnection connection) {
        this.owner = owner;
        this.context = context;
        this.intent = intent;
        this.connection = connection;
    }

    @Override
    public void run() {
        this.context.bindService(this.intent, this.connection, 1);
    }
}
