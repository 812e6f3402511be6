/*
 * Runnable that creates and starts the periodic AVRCP play-status poller with setDelay(10000L);
 * the null check on mGetStatusExecute keeps repeated runs from starting a second poller.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.utils.CycleExecute;

class BTMusicBinderStatusStarter implements Runnable {
    final BTMusicBinder binder;

    BTMusicBinderStatusStarter(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void run() {
        if (this.binder.mGetStatusExecute == null) {
            this.binder.mGetStatusExecute = new CycleExecute(new BTMusicBinderStatusPoller(this)).setDelay(10000L);
            this.binder.mGetStatusExecute.start();
        }
    }
}
