package com.meldarel.x55.bt.music.model;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.meldarel.mvcadapter.IModel;
import com.meldarel.mvcadapter.IModelInterface;
import com.meldarel.mvcadapter.IRemoteModelCallback;
import com.meldarel.mvcadapter.MVCAction;
import com.meldarel.mvcadapter.RemoteModelCallback;
import com.meldarel.utils.ELog;

/**
 * The client model every view talks to. It binds BTMusicService and turns the views' ACTION_*
 * messages into IBTMusicService calls; the service's ON_* events come back through mCallback and go
 * on to the registered views. It is its own model: registerModel(ModelProxy.getInstance()) must run
 * before actions reach it.
 */
public class ModelProxy extends IModel implements IModelInterface {
    public static final String ACTION_SERVICE = "com.meldarel.x55.bt.music.intent.action.service";
    IRemoteModelCallback mCallback = new RemoteModelCallback(this);
    private ServiceConnection mConnection = new ModelProxyServiceConnection(this);
    private Context mContext;
    IBTMusicService mService;
    private int mBinders;
    private boolean mBound;

    ModelProxy() {
    }

    public static ModelProxy getInstance() {
        synchronized (ModelProxy.class) {
            return ModelProxySafeInstanceHolder.sInstance;
        }
    }

    /**
     * The application context is kept, so the bind outlives the view that set it.
     */
    public void setContext(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public boolean isBinded() {
        return this.mService != null;
    }

    public boolean isConnect() {
        try {
            return this.mService != null && this.mService.isConnect();
        } catch (RemoteException e) {
            ELog.e(e);
            return false;
        }
    }

    public boolean isPlaying() {
        try {
            return this.mService != null && this.mService.isPlaying();
        } catch (RemoteException e) {
            ELog.e(e);
            return false;
        }
    }

    /**
     * Binds BTMusicService of this package; the connection registers mCallback. While bound, the
     * service is asked for the connect status again, so a view that has just registered gets the
     * current state. Does nothing before setContext. Each request counts one binder.
     */
    @MVCAction(value = "ACTION_BIND_SERVICE", fixedArgNum = -1, resultIndex = 0)
    public void bindService() throws RemoteException {
        this.mBinders++;
        if (this.mService != null) {
            this.mService.notifyConnectStatus();
        } else if (this.mContext != null) {
            this.mBound = true;
            this.mContext.bindService(new Intent(ACTION_SERVICE).setPackage(this.mContext.getPackageName()), this.mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The application and the views share one bind, so it goes only with the last binder.
     */
    @MVCAction(value = "ACTION_UNBIND_SERVICE", fixedArgNum = -1, resultIndex = 0)
    public void unbindService() throws RemoteException {
        if (this.mBinders > 0) {
            this.mBinders--;
        }
        if (this.mBinders == 0 && this.mBound) {
            this.mBound = false;
            IBTMusicService service = this.mService;
            this.mService = null;
            if (service != null) {
                service.unregisterCallback(this.mCallback);
            }
            this.mContext.unbindService(this.mConnection);
        }
    }

    /**
     * The views pass a status (0 toggles); the remote view's wrapper sends next and previous with
     * none, which means 0.
     */
    @MVCAction(value = "ACTION_PLAY_PAUSE", fixedArgNum = -1, resultIndex = 0)
    public void playPause(int status) throws RemoteException {
        if (this.mService != null) {
            this.mService.playPause(status);
        }
    }

    @MVCAction(value = "ACTION_NEXT", fixedArgNum = -1, resultIndex = 0)
    public void next(int status) throws RemoteException {
        if (this.mService != null) {
            this.mService.next(status);
        }
    }

    public void next() throws RemoteException {
        next(0);
    }

    @MVCAction(value = "ACTION_PREV", fixedArgNum = -1, resultIndex = 0)
    public void prev(int status) throws RemoteException {
        if (this.mService != null) {
            this.mService.prev(status);
        }
    }

    public void prev() throws RemoteException {
        prev(0);
    }

    @MVCAction(value = "ACTION_RESUME", fixedArgNum = -1, resultIndex = 0)
    public void resume() throws RemoteException {
        if (this.mService != null) {
            this.mService.resume();
        }
    }

    @MVCAction(value = "ACTION_STOP", fixedArgNum = -1, resultIndex = 0)
    public void stop() throws RemoteException {
        if (this.mService != null) {
            this.mService.stop();
        }
    }

    @MVCAction(value = "ACTION_ENABLE_PLAY_PROGRESS", fixedArgNum = -1, resultIndex = 0)
    public void enablePlayProgress(boolean enable) throws RemoteException {
        if (this.mService != null) {
            this.mService.enablePlayProgress(enable);
        }
    }

    @MVCAction(value = "ACTION_DESTROY", fixedArgNum = -1, resultIndex = 0)
    public void destroy() throws RemoteException {
        if (this.mService != null) {
            this.mService.destroy();
        }
    }

    @MVCAction(value = "ACTION_ABANDON", fixedArgNum = -1, resultIndex = 0)
    public void abandon() throws RemoteException {
        if (this.mService != null) {
            this.mService.abandon();
        }
    }
}
