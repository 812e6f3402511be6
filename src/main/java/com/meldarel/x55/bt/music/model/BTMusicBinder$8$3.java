/*
 * Registers a watcher for each event id that the remote device reported as supported. If play
 * progress is enabled, it then tells clients whether progress updates are supported.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CatchRunnable;
import com.meldarel.utils.ELog;

class BTMusicBinder$8$3 extends CatchRunnable {
    private final byte[] eventIds;
    final BTMusicBinder$8 parent;

    BTMusicBinder$8$3(BTMusicBinder$8 outer, String name, byte[] eventIds) {
        super(name);
        this.parent = outer;
        this.eventIds = eventIds;
    }

    @Override
    public void catchRun() throws RemoteException {
        // Reset first so the flag reflects only this list, and an empty array leaves it false.
        this.parent.binder.isPlayProgressSupport = false;
        for (int i = 0; i < this.eventIds.length; i++) {
            // Zero entries are skipped. The playback-position event, matched by its enum ordinal,
            // is registered with 1L as the second argument and marks progress as supported, while
            // every other id gets -1. Each id also indexes BTMusicBinder$AVRCP_EVENT.values() for
            // the log line.
            if (this.eventIds[i] != (byte) 0) {
                if (this.eventIds[i] == BTMusicBinder$AVRCP_EVENT.AVRCP_EVENT_ID_PLAYBACK_POS_CHANGED.ordinal()) {
                    this.parent.binder.mCmdAvrcp.reqAvrcpRegisterEventWatcher(this.eventIds[i], 1L);
                    this.parent.binder.isPlayProgressSupport = true;
                } else {
                    this.parent.binder.mCmdAvrcp.reqAvrcpRegisterEventWatcher(this.eventIds[i], -1);
                }
                ELog.l("registerEventWatcher: " + this.eventIds[i] + ", " + BTMusicBinder$AVRCP_EVENT.values()[this.eventIds[i]]);
            }
        }
        ELog.l("isPlayProgressEnable: " + this.parent.binder.isPlayProgressEnable + ", " + "isPlayProgressSupport" + this.parent.binder.isPlayProgressSupport);
        if (this.parent.binder.isPlayProgressEnable) {
            BTMusicService service = this.parent.binder.mService;
            String event = "ON_PLAY_PROGRESS_SUPPORT";
            Object[] args = new Object[1];
            args[0] = Boolean.valueOf(this.parent.binder.isPlayProgressSupport);
            service.notify(event, args);
        }
    }
}
