/*
 * Applies one A2DP state transition, with its previous and new states captured at construction, to
 * the shared BTMusicBinder fields. Upward steps into 140 finish a connection, and downward steps
 * into 110 clear it. The steps between 140 and 150 update slot 2 of playStatus. The checks are
 * separate ifs, so one transition can run more than one block: 120 to 140, for example, runs both
 * the connect block and the metadata refresh.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.CatchRunnable;
import com.meldarel.utils.ELog;

class BTMusicBinder$7$2 extends CatchRunnable {
    private final int newState;
    private final int prevState;
    final BTMusicBinder$7 parent;

    BTMusicBinder$7$2(BTMusicBinder$7 outer, String name, int prevState, int newState) {
        super(name);
        this.parent = outer;
        this.prevState = prevState;
        this.newState = newState;
    }

    @Override
    public void catchRun() throws RemoteException {
        // States: 110 disconnected, 120 connecting, 140 connected, 150 streaming
        if (this.prevState < this.newState && this.newState == 140) {
            // Consumes the flag that the ready handler sets when no device was connected at that
            // time, so the deferred pause and phone link run once, on this connection.
            if (this.parent.binder.isPauseA2dp) {
                this.parent.binder.pauseA2dpRender();
                this.parent.binder.startA2dpPhoneLink(0);
                this.parent.binder.isPauseA2dp = false;
            }
            this.parent.binder.remoteA2dpAddress = this.parent.binder.mCmdA2dp.getA2dpConnectedAddress();
            if (!"00:00:00:00:00:00".equals(this.parent.binder.remoteA2dpAddress)) {
                this.parent.binder.setAutoConnectAddress(this.parent.binder.remoteA2dpAddress);
            }
            ELog.l("remoteA2dpAddress: " + this.parent.binder.remoteA2dpAddress);
            this.parent.binder.notifyConnectStatus();
            // Once connected, any pending A2DP conditional executor is interrupted and its
            // reference cleared.
            if (this.parent.binder.mA2dpConditionExecute != null) {
                this.parent.binder.mA2dpConditionExecute.interrupt();
                this.parent.binder.mA2dpConditionExecute = null;
            }
        }
        // Any downward step to 110 resets the address, play state and info polling, and tells the
        // clients that nothing plays.
        if (this.prevState > this.newState && this.newState == 110) {
            this.parent.binder.isPauseA2dp = true;
            this.parent.binder.remoteA2dpAddress = "00:00:00:00:00:00";
            ELog.l("remoteHfpAddress: " + this.parent.binder.remoteA2dpAddress);
            this.parent.binder.resetPlayStatus();
            this.parent.binder.mService.notify("ON_PLAY_STATUS", new Object[]{Boolean.valueOf(false)});
            this.parent.binder.notifyConnectStatus();
            this.parent.binder.stopGetPlayInfo();
        }
        // Streaming to connected (150 to 140) sets slot 2 to 1, and connected to streaming sets it
        // to 2. Each then pushes isPlaying() to clients, and the step into streaming also starts
        // the ID3 thread with false.
        if (this.prevState == 150 && this.newState == 140) {
            this.parent.binder.playStatus[2] = 1;
            this.parent.binder.notifyPlayStatus(this.parent.binder.isPlaying());
        } else if (this.prevState == 140 && this.newState == 150) {
            this.parent.binder.playStatus[2] = 2;
            this.parent.binder.notifyPlayStatus(this.parent.binder.isPlaying());
            this.parent.binder.startGetID3Thread(false);
        } else if ((this.prevState == 110 && this.newState == 120) || (this.prevState == 120 && this.newState == 140)) {
            // Only 120 to 140 re-sends title, artist and album, taken from the binder's current
            // getters.
            if (this.prevState == 120 && this.newState == 140) {
                this.parent.binder.onTitleChanged(this.parent.binder.getTitle());
                this.parent.binder.onArtistChanged(this.parent.binder.getArtist());
                this.parent.binder.onAlbumChanged(this.parent.binder.getAlbum());
            }
        }
    }
}
