package com.meldarel.x55.bt.music.model;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meldarel.utils.ELog;

class ModelProxyServiceConnection implements ServiceConnection {
    final ModelProxy model;

    ModelProxyServiceConnection(ModelProxy modelProxy) {
        this.model = modelProxy;
    }

    /**
     * Registers the callback, then asks for the connect status, which the service answers with
     * ON_CONNECT_STATUS and, while A2DP is connected, the stored title, artist and album.
     */
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ELog.l("onServiceConnected: " + componentName);
        try {
            IBTMusicService service = IBTMusicService.Stub.asInterface(iBinder);
            service.registerCallback(this.model.mCallback);
            this.model.mService = service;
            service.notifyConnectStatus();
        } catch (Throwable e) {
            ELog.e(e);
        }
    }

    public void onServiceDisconnected(ComponentName componentName) {
        ELog.l("onServiceDisconnected: " + componentName);
        this.model.mService = null;
    }
}
