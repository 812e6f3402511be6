/*
 * Callback that BTMusicBinderServiceConnection registers with the HFP service. Only service
 * readiness and connection state changes are acted on: each queues a CatchRunnable on ThreadPool
 * that reads the connected address into the binder's remoteHfpAddress, so those remote queries run
 * off the callback thread. Call changes are only logged, and the other events are ignored.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.ELog;
import com.meldarel.utils.ThreadPool;
import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.NfHfpClientCall;

class BTMusicBinderHfpCallback extends INfCallbackHfp.Stub {
    final BTMusicBinder binder;

    BTMusicBinderHfpCallback(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void onHfpAudioStateChanged(String address, int prevState, int newState) throws RemoteException {
    }

    public void onHfpCallChanged(String address, NfHfpClientCall nfHfpClientCall) throws RemoteException {
        ELog.l("call: " + nfHfpClientCall);
    }

    public void onHfpErrorResponse(String address, int code) throws RemoteException {
    }

    public void onHfpRemoteBatteryIndicator(String address, int currentValue, int maxValue, int minValue) throws RemoteException {
    }

    public void onHfpRemoteRoamingStatus(String address, boolean isRoaming) throws RemoteException {
    }

    public void onHfpRemoteSignalStrength(String address, int currentStrength, int maxStrength, int minStrength) throws RemoteException {
    }

    public void onHfpRemoteTelecomService(String address, boolean isTelecomServiceOn) throws RemoteException {
    }

    public void onHfpServiceReady() throws RemoteException {
        // Set before the task is queued, so the flag is already true when
        // BTMusicBinderHfpReadyTask runs.
        this.binder.isHfpServiceReady = true;
        ThreadPool.execute(new BTMusicBinderHfpReadyTask(this, "onHfpServiceReady()"));
    }

    public void onHfpStateChanged(String address, int prevState, int newState) throws RemoteException {
        // The task name carries the address and the prevState->newState transition; only newState
        // is passed for the task's decision.
        ThreadPool.execute(new BTMusicBinderHfpStateTask(this, "onHfpStateChanged() " + address + " state: " + prevState + "->" + newState, newState));
    }

    public void onHfpVoiceDial(String address, boolean isVoiceDialOn) throws RemoteException {
    }
}
