/*
 * Handles the next, play/pause and previous broadcasts for Bluetooth music. Each action does
 * something only while the service's mBinder is set. It marks BT music as in play on the widget
 * manager, makes player 1111 the current media player if it is not already, and then forwards the
 * command to the binder with argument 0. A RemoteException from the binder is printed and dropped,
 * so the broadcast is simply lost.
 */
package com.meldarel.x55.bt.music.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaPlayerManager;

class BTMusicService$1 extends BroadcastReceiver {
    final BTMusicService this$0;

    BTMusicService$1(BTMusicService service) {
        this.this$0 = service;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.meldarel.btmusic.next")) {
            if (this.this$0.mBinder != null) {
                BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(true);
                try {
                    if (MediaPlayerManager.getInstance().getCurrentPlayer() != 1111) {
                        MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
                    }
                    // Next is sent whether or not the player had to be switched first.
                    this.this$0.mBinder.next(0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equals("com.meldarel.btmusic.play.pause")) {
            if (this.this$0.mBinder != null) {
                BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(true);
                try {
                    // When another player was current, selecting 1111 is the whole action. The
                    // toggle is sent only when player 1111 was already current.
                    if (MediaPlayerManager.getInstance().getCurrentPlayer() != 1111) {
                        MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
                    } else {
                        this.this$0.mBinder.playPause(0);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (action.equals("com.meldarel.btmusic.pre") && this.this$0.mBinder != null) {
            try {
                BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(true);
                if (MediaPlayerManager.getInstance().getCurrentPlayer() != 1111) {
                    MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
                }
                this.this$0.mBinder.prev(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
