/*
 * Background thread started by a "play" start command. It waits one second, then polls once a
 * second until the binder reports isConnectAll. It then reads the current audio focus owner from
 * AudioManager by reflection. If the owner is null, "none" or contains KEY_AUDIO_BTMUSIC, it marks
 * BT music as in play, selects player 1111 and resumes playback. In every case it then calls
 * stopConnectA2dpAvrcp and ends. An interrupt from the destroy hook ends the wait early, and the
 * finally block always clears the service's reference.
 */
package com.meldarel.x55.bt.music.model;

import android.os.RemoteException;
import android.util.Log;

import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.reflect.RefUtils;

class BTMusicService$StartWaitPlay extends Thread {
    final BTMusicService this$0;

    BTMusicService$StartWaitPlay(BTMusicService service) {
        this.this$0 = service;
    }

    public void run() {
        try {
            // An interrupt during this first sleep jumps to the outer catch, and nothing is
            // resumed.
            Thread.sleep(1000);
            // With no binder, the thread ends after the first sleep.
            if (this.this$0.mBinder != null) {
                // Poll until A2DP and AVRCP are both connected, then resume playback if BT music may take focus
                while (true) {
                    // Checking the interrupt flag here also catches an interrupt that arrived
                    // while the thread was not sleeping.
                    if (!isInterrupted() && this.this$0.mBinder.isConnectAll()) {
                        String focus = (String) RefUtils.callMethod(this.this$0.mAudioManager, "getCurrentClientId");
                        Log.e("dbg", "focus==" + focus);
                        Log.e("dbg", "focus.contains==" + (focus != null && focus.contains(BTMusicService.KEY_AUDIO_BTMUSIC)));
                        // The null test comes first, so contains and equals never run on null.
                        if (focus == null || focus.contains(BTMusicService.KEY_AUDIO_BTMUSIC) || focus.equals("none")) {
                            BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(true);
                            MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
                            this.this$0.mBinder.resume();
                        }
                        this.this$0.mBinder.stopConnectA2dpAvrcp();
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Catching the exception clears the interrupt flag, and this sets it again
                        // before leaving the loop.
                        interrupt();
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            // Clearing the field lets the next "play" command start a fresh wait thread, also after
            // an interrupt or a failure.
            this.this$0.mStartWaitPlay = null;
        }
    }
}
