/*
 * Receives AVRCP callbacks from the remote Bluetooth service and turns them into work on the outer
 * BTMusicBinder. Most events are only logged. Track changes, playback status, service ready,
 * connection state, element attributes, browsed player, play status and capability replies are
 * each wrapped in a BTMusicBinder$8$N task and run on ThreadPool, away from the thread that
 * delivered the callback. Position reports are handled inline: oldSongPos remembers the last one,
 * so a backward jump asks mCmdAvrcp for a full play status and a forward one goes to
 * notifyPlayProgress. The fields mCmdAvrcp and isAvrcpServiceReady are shared with the binder.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;

import com.meldarel.utils.ELog;
import com.meldarel.utils.ThreadPool;
import com.nforetek.bt.aidl.INfCallbackAvrcp;

class BTMusicBinder$8 extends INfCallbackAvrcp.Stub {
    final BTMusicBinder binder;
    /**
     * Last position report seen, starting at 0, so the first report of 0 or more counts as forward
     * progress.
     */
    private long oldSongPos = 0;

    BTMusicBinder$8(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void onAvrcp14EventAddressedPlayerChanged(int playerId, int uidCounter) {
        ELog.v("onAvrcp14EventAddressedPlayerChanged() playerId: " + playerId + " uidCounter: " + uidCounter);
    }

    public void onAvrcp14EventUidsChanged(int uidCounter) {
        ELog.v("onAvrcp14EventUidsChanged() uidCounter: " + uidCounter);
    }

    public void onAvrcp14EventNowPlayingContentChanged() {
        ELog.v("onAvrcp14EventNowPlayingContentChanged()");
    }

    public void onAvrcp14EventAvailablePlayerChanged() {
        ELog.v("onAvrcp14EventAvailablePlayerChanged()");
    }

    public void onAvrcp14EventVolumeChanged(byte volume) {
        ELog.v("onAvrcp14EventVolumeChanged() volume: " + volume);
    }

    public void onAvrcp13EventTrackChanged(long elementId) {
        final String dbg = "onAvrcp13EventTrackChanged() elemendId: " + elementId;
        ThreadPool.execute(new BTMusicBinder$8$7(this, dbg));
    }

    public void onAvrcp13EventTrackReachedEnd() {
        ELog.v("onAvrcp13EventTrackReachedEnd()");
    }

    public void onAvrcp13EventTrackReachedStart() {
        ELog.v("onAvrcp13EventTrackReachedStart()");
    }

    public void onAvrcp13EventPlaybackPosChanged(long songPos) {
        // A position going backwards means a new or restarted track, so query the full play status
        if (this.oldSongPos > songPos) {
            // With no command interface, the status cannot be requested, but oldSongPos is still
            // updated below. For example, after 120000 a report of 3000 sends no progress for
            // 3000.
            if (this.binder.mCmdAvrcp != null) {
                try {
                    this.binder.mCmdAvrcp.reqAvrcp13GetPlayStatus();
                } catch (RemoteException e) {
                    ELog.v("reqAvrcp13GetPlayStatus() failed: " + e);
                    // Keep oldSongPos so the next lower position requests the status again.
                    return;
                }
            }
        } else {
            this.binder.notifyPlayProgress(songPos);
        }
        // This runs on both branches unless the status request failed, so the next report is
        // compared with the latest one.
        this.oldSongPos = songPos;
    }

    public void onAvrcp13EventPlayerSettingChanged(byte[] attributeId, byte[] valueId) {
        ELog.v("onAvrcp13EventPlayerSettingChanged()");
    }

    public void onAvrcp13EventSystemStatusChanged(byte statusId) {
        ELog.v("onAvrcp13EventSystemStatusChanged() statusId: " + statusId);
    }

    public void onAvrcp13EventBatteryStatusChanged(byte statusId) {
        ELog.v("onAvrcp13EventBatteryStatusChanged() statusId: " + statusId);
    }

    public void onAvrcp13EventPlaybackStatusChanged(byte statusId) {
        ThreadPool.execute(new BTMusicBinder$8$6(this, statusId));
    }

    public void onAvrcpErrorResponse(int opId, int errorCode, byte vendorError) {
        ELog.v("onAvrcpErrorResponse() opId: " + opId + " reason: " + errorCode + " eventId: " + vendorError);
    }

    public void onAvrcpServiceReady() {
        // The flag is set on the callback thread before the task is queued, so it is already true
        // when that task runs.
        this.binder.isAvrcpServiceReady = true;
        final String dbg = "onAvrcpServiceReady()";
        ThreadPool.execute(new BTMusicBinder$8$1(this, dbg));
    }

    public void onAvrcpStateChanged(String addr, int prevState, int currState) {
        String dbg = "onAvrcpStateChanged() " + addr + " state: " + prevState + "->" + currState;
        ThreadPool.execute(new BTMusicBinder$8$2(this, dbg, prevState, currState));
    }

    public void onAvrcp13RegisterEventWatcherSuccess(byte eventId) {
        // The event byte is used directly as an index into the order of the
        // BTMusicBinder$AVRCP_EVENT constants, and the log shows the constant at that position.
        ELog.v("onAvrcp13RegisterEventWatcherSuccess(): " + eventId + ", " + BTMusicBinder$AVRCP_EVENT.values()[eventId]);
    }

    public void onAvrcp13RegisterEventWatcherFail(byte eventId) {
        ELog.v("onAvrcp13RegisterEventWatcherFail(): " + eventId + ", " + BTMusicBinder$AVRCP_EVENT.values()[eventId]);
    }

    public void retAvrcp13ElementAttributesPlaying(int[] attrId, String[] attrValue) {
        ELog.v("retAvrcp13ElementAttributesPlaying()");
        ThreadPool.execute(new BTMusicBinder$8$4(this, "retAvrcp13ElementAttributesPlaying()", attrId, attrValue));
    }

    public void retAvrcp14ChangePathSuccess(long itemCount) {
        ELog.v("retAvrcp14ChangePathSuccess() itemCount: " + itemCount);
    }

    public void retAvrcp14FolderItems(int uidCounter, long itemCount) {
        ELog.v("retAvrcp14FolderItems() uidCounter: " + uidCounter + " itemCount: " + itemCount);
    }

    public void retAvrcp14ItemAttributes(int[] attrId, String[] attrValue) {
        ELog.v("retAvrcp14ItemAttributes()");
    }

    public void retAvrcp14MediaItems(int uidCounter, long itemCount) {
        ELog.v("retAvrcp14MediaItems() uidCounter: " + uidCounter + " itemCount: " + itemCount);
    }

    public void retAvrcp14PlaySelectedItemSuccess() {
        ELog.v("retAvrcp14PlaySelectedItemSuccess()");
    }

    public void retAvrcp14SearchResult(int uidCounter, long itemCount) {
        ELog.v("retAvrcp14SearchResult() uidCounter: " + uidCounter + " itemCount: " + itemCount);
    }

    public void retAvrcp14SetAbsoluteVolumeSuccess(byte volume) {
        ELog.v("retAvrcp14SetAbsoluteVolumeSuccess() volume: " + volume);
    }

    public void retAvrcp14SetAddressedPlayerSuccess() {
        ELog.v("retAvrcp14SetAddressedPlayerSuccess()");
    }

    public void retAvrcp14SetBrowsedPlayerSuccess(String[] path, int uidCounter, long itemCount) {
        // Unlike the other queued tasks, this one passes a second argument, 2, to
        // ThreadPool.execute.
        ThreadPool.execute(new BTMusicBinder$8$8(this, path, uidCounter, itemCount), 2);
    }

    public void retAvrcp14AddToNowPlayingSuccess() {
        ELog.v("retAvrcp14AddToNowPlayingSuccess()");
    }

    public void retAvrcp13PlayStatus(long songLen, long songPos, byte playStatus) {
        String[] state = new String[]{"stopped", "playing", "paused", "fwd seek", "rev seek"};
        // A status of -1 is logged as "error", and any other value indexes the state array. For
        // example, 2 logs "paused". Only songLen and playStatus reach the task, while songPos is
        // only logged.
        final String dbg = "retAvrcp13PlayStatus() songLen: " + songLen + " songPos: " + songPos + " status: " + (playStatus == (byte) -1 ? "error" : state[playStatus]);
        ThreadPool.execute(new BTMusicBinder$8$5(this, dbg, songLen, playStatus));
    }

    public void retAvrcp13CapabilitiesSupportEvent(byte[] eventId) {
        ThreadPool.execute(new BTMusicBinder$8$3(this, "retAvrcp13CapabilitiesSupportEvent()", eventId));
    }

    public void retAvrcp13PlayerSettingAttributesList(byte[] attributeId) {
        ELog.v("retAvrcp13PlayerSettingAttributesList()");
    }

    public void retAvrcp13PlayerSettingCurrentValues(byte[] attributeId, byte[] valueId) {
        ELog.v("retAvrcp13PlayerSettingCurrentValues()");
    }

    public void retAvrcp13PlayerSettingValuesList(byte attributeId, byte[] values) {
        ELog.v("retAvrcp13PlayerSettingValuesList() attributeId: " + attributeId);
    }

    public void retAvrcp13SetPlayerSettingValueSuccess() {
        ELog.v("retAvrcp13SetPlayerSettingValueSuccess()");
    }

    /**
     * Formats a duration in milliseconds as [HH:]MM:SS, and leaves out the hours field when it is
     * zero. For example, 3725000 gives 3725 s, which is hours 1, mins 2, seconds 5, or "01:02:05".
     * 65000 gives "01:05".
     */
    public String generateDurationString(int duration) {
        StringBuffer sb = new StringBuffer();
        int seconds = duration / 1000;
        int hours = seconds / 3600;
        int mins = (seconds % 3600) / 60;
        // This equals seconds % 60: the full hours and minutes are subtracted from the total.
        seconds = (seconds - (hours * 3600)) - (mins * 60);
        if (hours != 0) {
            sb.append(String.format("%02d:", new Object[]{Integer.valueOf(hours)}));
        }
        sb.append(String.format("%02d:", new Object[]{Integer.valueOf(mins)}));
        sb.append(String.format("%02d", new Object[]{Integer.valueOf(seconds)}));
        return sb.toString();
    }
}
