/*
 * Unregisters the callback from RemoteModelHelper when its binder's hosting process dies.
 */
package com.meldarel.mvcadapter;

import android.os.IBinder;

class RemoteModelHelper$DeathRecipientHandler implements IBinder.DeathRecipient {
    private IRemoteModelCallback callback;

    public RemoteModelHelper$DeathRecipientHandler(IRemoteModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void binderDied() {
        RemoteModelHelper.unregisterCallback(callback);
    }
}
