/*
 * Turns Android service binding events into ServiceConnectedListerner calls. On bind, it wraps the
 * binder as IMediaPlaybackService, registers it with the shared PlayerModelProxy and hands the
 * listener a new MusicManager. On disconnect, it only notifies the listener.
 */
package com.meldarel.media.mvc.model.impl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.meldarel.media.mvc.model.ServiceConnectedListerner;

class ServiceBinder implements ServiceConnection
{
    ServiceConnectedListerner mCallback;

    ServiceBinder(ServiceConnectedListerner callback)
    {
        mCallback = callback;
    }


    public void onServiceConnected(ComponentName classname, IBinder service)
    {
        IMediaPlaybackService mService;
        mService = IMediaPlaybackService$Stub.asInterface(service);
        // The proxy registration happens even when no listener was given.
        PlayerModelProxy.getInstance().registerModel(mService);
        if (mCallback != null)
        {
            mCallback.onServiceConnected(new MusicManager(mService));
        }
    }

    public void onServiceDisconnected(ComponentName classname)
    {
        if (mCallback != null)
        {
            mCallback.onServiceDisconnected();
        }
    }
}
