/*
 * Audio focus listener that mirrors focus changes into the BT widget, the service's ON_PLAY_STATUS
 * notification and the binder's audioFocusLossGain. The values are the Android AudioManager focus
 * constants. Gain (1) and transient gain (2) either select player 1111 or resume with widget
 * metadata. Loss (-1) and transient loss (-2) both mark playback stopped and pause the phone if it
 * is playing. Transient loss with ducking (-3) falls through every branch and is ignored.
 */
package com.meldarel.x55.bt.music.model;

import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaPlayerManager;

class BTMusicBinderAudioFocusListener implements OnAudioFocusChangeListener {
    final BTMusicBinder binder;

    BTMusicBinderAudioFocusListener(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void onAudioFocusChange(int focusChange) {
        if (focusChange == 1 || focusChange == 2) {
            Log.e("BTMusicBinder", "AUDIOFOCUS_GAIN");
            // When 1111 holds focus but is not the current player, it is only selected here; the
            // widget and audioFocusLossGain(1, true) are left untouched on this path.
            if (MediaPlayerManager.getInstance().getCurrentPlayer() != 1111 && MediaPlayerManager.getInstance().isAudioFocus(1111)) {
                MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
            } else {
                BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(true);
                BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSinger(this.binder.getArtist());
                BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSong(this.binder.getTitle());
                this.binder.audioFocusLossGain(1, true);
            }
        } else if (focusChange == -1) {
            BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(false);
            this.binder.audioFocusLossGain(0, false);
            Log.e("BTMusicBinder", "AUDIOFOCUS_LOSS");
            this.binder.mService.notify("ON_PLAY_STATUS", new Object[]{Boolean.valueOf(false)});
            BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(false);
            try {
                // Guarded by isPlaying so that a phone that is not playing gets no playPause
                // command.
                if (this.binder.isPlaying()) {
                    this.binder.playPause(0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (focusChange == -2) {
            BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(false);
            this.binder.audioFocusLossGain(0, false);
            this.binder.mService.notify("ON_PLAY_STATUS", new Object[]{Boolean.valueOf(false)});
            BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(false);
            Log.e("BTMusicBinder", "AUDIOFOCUS_LOSS_TRANSIENT");
            try {
                if (this.binder.isPlaying()) {
                    this.binder.playPause(0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
