/*
 * Handles a play-status change event. It logs the status name, records the status in slot 0 of
 * playStatus, notifies clients of isPlaying() and then starts the status thread with true.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CatchRunnable;
import com.meldarel.utils.ELog;

class BTMusicBinder$8$6 extends CatchRunnable {
    private final byte statusId;
    final BTMusicBinder$8 parent;

    BTMusicBinder$8$6(BTMusicBinder$8 outer, byte statusId) {
        this.parent = outer;
        this.statusId = statusId;
    }

    @Override
    public void catchRun() throws RemoteException {
        // A status with no case here, such as any value outside -1 to 4, is not logged.
        switch (this.statusId) {
            case (byte) 0:
                ELog.v("[AVRCP_PLAYING_STATUS_ID_STOPPED]");
                break;
            case (byte) 1:
                ELog.v("[AVRCP_PLAYING_STATUS_ID_PLAYING]");
                break;
            case (byte) 2:
                ELog.v("[AVRCP_PLAYING_STATUS_ID_PAUSED]");
                break;
            case (byte) 3:
                ELog.v("[AVRCP_PLAYING_STATUS_ID_FWD_SEEK]");
                break;
            case (byte) 4:
                ELog.v("[AVRCP_PLAYING_STATUS_ID_REW_SEEK]");
                break;
            case -1:
                ELog.v("[AVRCP_PLAYING_STATUS_ID_ERROR]");
                break;
        }
        // Same mapping as the status response handler, but on slot 0: playing (1) gives 2, and
        // stopped (0) or paused (2) gives 1. Seek and error leave the slot as it was.
        if (this.statusId == (byte) 1) {
            this.parent.binder.playStatus[0] = 2;
        } else if (this.statusId == (byte) 0 || this.statusId == (byte) 2) {
            this.parent.binder.playStatus[0] = 1;
        }
        this.parent.binder.notifyPlayStatus(this.parent.binder.isPlaying());
        this.parent.binder.startGetStatusThread(true);
    }
}
