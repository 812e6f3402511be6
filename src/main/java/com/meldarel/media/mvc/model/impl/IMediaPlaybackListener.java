package com.meldarel.media.mvc.model.impl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback a client registers with IMediaPlaybackService.registerMediaPlaybackListener to hear of
 * mode, play-state and progress changes.
 */
public interface IMediaPlaybackListener extends IInterface {

    void onModeChanged(int mode) throws RemoteException;

    void onPlaybackStateChanged(int state) throws RemoteException;

    void onTrackProgress(long position, long duration) throws RemoteException;
}
