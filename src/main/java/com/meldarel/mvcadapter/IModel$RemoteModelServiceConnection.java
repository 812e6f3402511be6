/*
 * Tracks one bound remote model service for IModel. On connect it wraps the binder as
 * IRemoteModelService, registers it as a model of the owner, registers a callback that feeds
 * remote messages back, links a death recipient and tells the listener. Disconnect undoes these
 * steps and clears remoteService, so the teardown runs once per connection. It then tells the
 * listener and, if the connecter allows, schedules a rebind after reconnectDelay. IModel also
 * calls onServiceDisconnected directly, both on binder death and on a manual disconnect.
 */
package com.meldarel.mvcadapter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class IModel$RemoteModelServiceConnection
implements ServiceConnection {
    private String packageName;
    private String client;
    private IModel model;
    private IRemoteModelService remoteService;
    private RemoteModelCallback remoteCallback;
    /**
     * Set on connect and read back by IModel.disconnect; null until the first connection.
     */
    ComponentName name;
    IModel$Connecter connecter;
    private IModel$DeathRecipientExtend recipientExtend;
    private IModel$DeathRecipientHandler deathRecipient;
    private MVCLog mvcLog;

    public IModel$RemoteModelServiceConnection(String packageName, String client, IModel model,
                                               IModel$DeathRecipientExtend recipientExtend, IModel$Connecter connecter, MVCLog mvcLog) {
        this.packageName = packageName;
        this.client = client;
        this.model = model;
        this.recipientExtend = recipientExtend;
        this.connecter = connecter;
        this.mvcLog = mvcLog;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public IRemoteModelService getRemoteService() {
        return this.remoteService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.mvcLog.i(new StringBuilder().append("onServiceConnected: ").append(name).toString());
        this.name = name;
        // asInterface gives null for a null binder, which skips all registration below but still
        // notifies the listener.
        this.remoteService = IRemoteModelService$Stub.asInterface(service);
        // This same instance is kept so that unregisterCallback at disconnect removes what was
        // registered here.
        this.remoteCallback = new RemoteModelCallback(this.model);
        if (this.remoteService != null) {
            Subjecter$NotifyChecker notifyChecker = null;
            if (this.connecter != null) {
                notifyChecker = this.connecter.notifyChecker;
            }
            // Exposes the remote service as a model through RemoteModelService$IRemoteInterface
            // and applies the connecter's notify checker, which may be null.
            this.model.registerModel(this.remoteService, RemoteModelService$IRemoteInterface.class).setNotifyChecker(notifyChecker);
            try {
                this.remoteService.registerCallback(this.remoteCallback, this.client);
                IBinder mRemote = this.remoteService.asBinder();
                IModel$DeathRecipientHandler mDeathRecipient = new IModel$DeathRecipientHandler(name, this.recipientExtend);
                // The recipient is stored only after linkToDeath returns, so disconnect unlinks
                // only what was actually linked.
                mRemote.linkToDeath(mDeathRecipient, 0);
                this.deathRecipient = mDeathRecipient;
            } catch (RemoteException e) {
            }
        }
        if (!(this.connecter == null || this.connecter.connectRecipient == null)) {
            this.connecter.connectRecipient.connected(name);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Guards the teardown, which the framework, IModel.disconnect and the death path can each
        // reach.
        synchronized (this) {
            if (this.remoteService != null) {
                this.mvcLog.i(new StringBuilder().append("onServiceDisconnected: ").append(name).toString());
                // The model is unregistered first, then the binder is unlinked and the callback
                // removed.
                this.model.unregisterModel(this.remoteService);
                if (this.deathRecipient != null) {
                    this.remoteService.asBinder().unlinkToDeath(this.deathRecipient, 0);
                    this.deathRecipient = null;
                }
                try {
                    this.remoteService.unregisterCallback(this.remoteCallback);
                } catch (RemoteException e) {
                }
                // Clearing the service makes any later call skip this block, so the listener and
                // the rebind fire once per connection.
                this.remoteService = null;
                if (this.connecter != null) {
                    if (this.connecter.connectRecipient != null) {
                        this.connecter.connectRecipient.disconnected(name);
                    }
                    if (this.connecter.isDeathReconnect) {
                        // startBindService removes any pending post of this runnable first, so
                        // only one rebind is queued.
                        IModel.startBindService(this.connecter.handler, this.connecter.bindRunnable, this.connecter.reconnectDelay);
                    }
                }
            }
        }
    }

}
