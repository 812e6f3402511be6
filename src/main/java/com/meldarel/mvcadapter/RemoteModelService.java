/*
 * Android bound service that gives every client the same binder stub and sets ComplexData's class
 * loader when it is created.
 */
package com.meldarel.mvcadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * <pre> 此类用于IPC通信：客户端通过registerCallback(...)注册回调，接收消息；通过notifyMessage(...)发送消息。
 * Service发送消息，是使用RemoteModelHelper的notifyMessage(...)进行的。</pre>
 */
public class RemoteModelService extends Service {
    /**
     * Same string as the MVCAction value on RemoteModelService$IRemoteInterface.notifyMessage.
     */
    public static final String       ACTION_NOTIFY_MESSAGE = "__NOTIFY_MESSAGE__";
    /**
     * Created with the service and returned from every onBind, so all clients share one stub.
     */
    private final IRemoteModelService$Stub mBinder   = new RemoteModelServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs before any onBind, so the loader is in place before clients connect.
        ComplexData.setClassLoader(getClassLoader());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
