/*
 * MediaPlayerManager callback that keeps the BT widget, the service's play status and the binder's
 * audio focus handling in step with player selection. Being kicked out marks BT music stopped,
 * exits it in the widget, notifies ON_PLAY_STATUS false and calls audioFocusLossGain(0, false).
 * Being selected shows the artist and title and, unless isPreNext is set, calls
 * audioFocusLossGain(1, true). A false selection does nothing.
 */
package com.meldarel.x55.bt.music.model;

import android.util.Log;

import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.MediaPlayerManager.PlayerCallback;

class BTMusicBinderPlayerCallback implements PlayerCallback {
    final BTMusicBinder binder;

    BTMusicBinderPlayerCallback(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void onKickOutFromCurrentPlayer() {
        Log.e("BTMusicBinder", "onKickOutFromCurrentPlayer==" + MediaPlayerManager.getInstance().getCurrentPlayer());
        BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(false);
        BTWidgetManager.getBTWidgetManagerInstance().btMusicExit();
        this.binder.mService.notify("ON_PLAY_STATUS", new Object[]{Boolean.valueOf(false)});
        this.binder.audioFocusLossGain(0, false);
    }

    public void onSelectToCurrentPlayer(boolean selected) {
        if (selected) {
            Log.e("BTMusicBinder", "onSelectToCurrentPlayer==" + selected);
            BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSinger(this.binder.getArtist());
            BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSong(this.binder.getTitle());
            BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(true);
            if (!this.binder.isPreNext) {
                this.binder.audioFocusLossGain(1, true);
            }
        }
    }
}
