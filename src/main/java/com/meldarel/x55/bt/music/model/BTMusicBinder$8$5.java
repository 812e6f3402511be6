/*
 * Stores the song length and the status from a play-status response into the binder, then notifies
 * clients of isPlaying().
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CatchRunnable;

class BTMusicBinder$8$5 extends CatchRunnable {
    private final long songLen;
    private final byte statusId;
    final BTMusicBinder$8 parent;

    BTMusicBinder$8$5(BTMusicBinder$8 outer, String name, long songLen, byte statusId) {
        super(name);
        this.parent = outer;
        this.songLen = songLen;
        this.statusId = statusId;
    }

    @Override
    public void catchRun() throws RemoteException {
        this.parent.binder.songLength = this.songLen;
        // Status 1 sets slot 1 to 2, and 0 or 2 set it to 1. Other values leave the slot
        // unchanged, but clients are still notified. Status 0 or 2 also interrupts
        // mFackPlayProgressExecute and clears it.
        if (this.statusId == (byte) 1) {
            this.parent.binder.playStatus[1] = 2;
            if (this.parent.binder.isPlayProgressEnable) {
            }
        } else if (this.statusId == (byte) 0 || this.statusId == (byte) 2) {
            this.parent.binder.playStatus[1] = 1;
            if (this.parent.binder.mFackPlayProgressExecute != null) {
                this.parent.binder.mFackPlayProgressExecute.interrupt();
                this.parent.binder.mFackPlayProgressExecute = null;
            }
        }
        this.parent.binder.notifyPlayStatus(this.parent.binder.isPlaying());
    }
}
