/*
 * Receives A2DP callbacks from the Bluetooth service's callback interface and passes their work to
 * ThreadPool.execute. Each callback's details go into a BTMusicBinder$7$1 or $7$2 task, which acts
 * on the shared binder.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.utils.ELog;
import com.meldarel.utils.ThreadPool;
import com.nforetek.bt.aidl.INfCallbackA2dp;

class BTMusicBinder$7 extends INfCallbackA2dp.Stub {
    final BTMusicBinder binder;

    BTMusicBinder$7(BTMusicBinder binder) {
        this.binder = binder;
    }

    public void onA2dpServiceReady() {
        this.binder.isA2dpServiceReady = true;
        ThreadPool.execute(new BTMusicBinder$7$1(this, "onA2dpServiceReady()"));
    }

    public void onA2dpStateChanged(String address, int prevState, int newState) {
        ELog.l("onA2dpStateChanged() " + address + " state: " + prevState + "->" + newState);
        // A drop from 140 or 150 straight to 110 calls exit() here, before the state task is
        // queued. A drop from 120 to 110 does not.
        if (prevState > newState && prevState > 120 && newState == 110) {
            this.binder.exit();
        }
        ThreadPool.execute(new BTMusicBinder$7$2(this, "onA2dpStateChanged() " + address + " state: " + prevState + "->" + newState, prevState, newState));
    }
}
