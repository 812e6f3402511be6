/*
 * Model side of the adapter, able to reach model services in other packages as well as local
 * models. connect builds a Connecter and a connection keyed by package, stores it in mConnections
 * and queues a bind on mHandler. The connection then registers the remote service as a model.
 * disconnect removes the entry and runs the teardown by hand. A binder death does the same but
 * leaves the queued rebind in place. Local models are registered, queried and notified through
 * Subjecter with 0 as the first argument.
 */
package com.meldarel.mvcadapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IInterface;

import java.util.ArrayList;

public abstract class IModel extends Subjecter {
	
    /**
     * Reposts bindRunnable after delay milliseconds, removing any pending post of it first so that
     * at most one bind is queued. Does nothing if either argument is null.
     */
    static void startBindService(Handler handler, IModel$BindRunnable bindRunnable, long delay) {
    	if (handler != null && bindRunnable != null) {
    		handler.removeCallbacks(bindRunnable);
    		handler.postDelayed(bindRunnable, delay);
    	}
	}
    
	/**
	 * Holds at most one entry per package in normal use, because connect removes a stale entry
	 * before adding its replacement.
	 */
	private ArrayList<IModel$RemoteModelServiceConnection> mConnections = new ArrayList<IModel$RemoteModelServiceConnection>();

	/**
	 * Shared by every connection. It disconnects by package with no Context, so unbindService is
	 * skipped, and with the flag false, so the rebind that the teardown may post stays queued.
	 */
	private IModel$DeathRecipientExtend mRecipientExtend = new IModel$DeathRecipientExtend() {
        public void binderDied(ComponentName name) {
            // The remote service died: drop its connection without logging.
            if(name!=null){
            	final String packageName = name.getPackageName();
            	disconnect(null, packageName, false);
            }
        }
    };

    /**
     * Linear search by package name that skips null entries; null means no connection.
     */
    private IModel$RemoteModelServiceConnection getConnection(String packageName) {
    	for (IModel$RemoteModelServiceConnection connection : mConnections) {
			if(connection!=null&&connection.getPackageName().equals(packageName)){
				return connection;
			}
		}
    	return null;
	}

    public IModel$Connecter connect(Context context, Intent intent, String client) {
    	mvcLog.i("connect: " + intent + ", client: " + client);
        // The package comes from the intent, or else from its component. If neither is set, a
        // NullPointerException is thrown.
        String packageName = intent.getPackage();
        if (packageName == null) {
            if (intent.getComponent() != null) {
                packageName = intent.getComponent().getPackageName();
                if (packageName == null) {
                    throw new NullPointerException("must specify a package name");
                }
            } else {
                throw new NullPointerException("must specify a package name");
            }
        }
        IModel$RemoteModelServiceConnection remoteConnection = getConnection(packageName);
        // The package is already bound and its binder answers a ping, so the method returns null
        // instead of a second handle.
        if(remoteConnection!=null&&isConnected(packageName)){
        	return null;
        }
        IModel$Connecter connecter = null;
        // A stale entry hands its Connecter, with the caller's earlier settings, to the new
        // connection and is dropped from the list.
        if(remoteConnection!=null){
        	connecter = remoteConnection.connecter;
        	mConnections.remove(remoteConnection);
        }else{
        	connecter = new IModel$Connecter();
        }
        remoteConnection = new IModel$RemoteModelServiceConnection(packageName, client, this, mRecipientExtend, connecter, mvcLog);
        mConnections.add(remoteConnection);
        IModel$BindRunnable bindRunnable = new IModel$BindRunnable(this, context, intent, remoteConnection);
        // Storing the handler and runnable lets the connecter's setters and the teardown repost or
        // cancel this bind.
        connecter.handler = mHandler;
        connecter.bindRunnable = bindRunnable;
        // Posted with zero delay, so the bind runs later on mHandler's looper and not inside this
        // call.
        startBindService(mHandler, bindRunnable, 0);
    	return connecter;
    }

	public IModel$Connecter connect(Context context, String packageName, String client) {
		mvcLog.i("connect: " + packageName + ", client: " + client);
		Intent intent = new Intent();
		intent.setPackage(packageName);
		// Targets RemoteModelService's class name inside the given package.
		intent.setClassName(intent.getPackage(), RemoteModelService.class.getName());
		return connect(context, intent, client);
	}

	public void disconnect(Context context, String packageName) {
		disconnect(context, packageName, true);
	}
    
    /**
     * isDisconnectByHand is true for public calls and false from the death path; only the manual
     * case logs and cancels a queued bind.
     */
    final void disconnect(Context context, String packageName, boolean isDisconnectByHand) {
    	if (isDisconnectByHand) {
    		mvcLog.i("disconnect: " + packageName);
    	}
    	IModel$RemoteModelServiceConnection remoteConnection = getConnection(packageName);
    	if(remoteConnection!=null){
    		mConnections.remove(remoteConnection);
    		// Runs the connection's teardown directly; it does nothing if the service never
    		// connected.
    		remoteConnection.onServiceDisconnected(remoteConnection.name);
    		// This runs after the teardown, so a rebind the teardown just posted is cancelled as
    		// well.
    		if (isDisconnectByHand && mHandler != null && remoteConnection.connecter != null) {
    			mHandler.removeCallbacks(remoteConnection.connecter.bindRunnable);
    		}
    		if(context!=null){
    			try {
    				context.unbindService(remoteConnection);
    			} catch (IllegalArgumentException e) {
    				// The queued bind had not run yet, so there is nothing to unbind.
    			}
    		}
    	}
	}
	
	@Override
	public void init() {}
	
	/**
	 * True only when a connection exists, holds a service, and that service's binder answers
	 * pingBinder.
	 */
	public boolean isConnected(String packageName) {
		IModel$RemoteModelServiceConnection remoteConnection = getConnection(packageName);
		if (remoteConnection != null) {
			IRemoteModelService remoteService = remoteConnection.getRemoteService();
            if (remoteService != null && remoteService.asBinder().pingBinder()) {
                return true;
            }
		}
		return false;
	}
	
	/**
	 * The model methods pass 0 as the first Subjecter argument, where IView passes 1.
	 */
	public boolean isModelRegister(IModelInterface model) {
		return isInterfaceRegister(0, model);
	}
	
	public boolean isModelRegister(IInterface aidlModel) {
		return isInterfaceRegister(0, aidlModel);
	}
	
	public void notifyMessage(String uniqueId, Object... params) {
		// Passes true as the last flag, as IView.notifyMessageSync does, but discards the return
		// value.
		notifyMessage(uniqueId, new ComplexData(params), 0, true);
	}
	
	public Subjecter$Register registerModel(IModelInterface model) {
		return registerInterface(0, model);
	}
	
	/**
	 * The classes go to registerInterface along with the AIDL object; the service connection
	 * passes RemoteModelService$IRemoteInterface here.
	 */
	public Subjecter$Register registerModel(IInterface aidlModel, Class... classes) {
		return registerInterface(0, aidlModel, classes);
	}
	
	@Override
	public void release() {}
	
	public void unregisterModel(IModelInterface model) {
		unregisterInterface(0, model);
	}

	public void unregisterModel(IInterface aidlModel) {
		unregisterInterface(0, aidlModel);
	}
	
	public Subjecter$Unregister unregisterModels() {
		return unregisterInterfaces(0);
	}
}
