/*
 * Delayed task that applies an audio focus change and then clears the binder's mAudioFocusExecute,
 * which BTMusicBinderAudioFocusCondition waits on. args[0] is an Integer mode and args[1] a
 * Boolean flag. Only mode 1 calls play, and each return path clears the reference.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.utils.DelayExecute.DelayExecuteInterface;

class BTMusicBinderAudioFocusOnce implements DelayExecuteInterface {
    final BTMusicBinder binder;

    BTMusicBinderAudioFocusOnce(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void execute(Object... args) {
        boolean booleanValue = ((Boolean) args[1]).booleanValue();
        switch (((Integer) args[0]).intValue()) {
            case 0:
                try {
                    this.binder.isInCall();
                    break;
                } catch (Throwable e) {
                    break;
                }
            case 1:
                // Do not resume playback while a call is active
                if (!booleanValue) {
                    try {
                        if (this.binder.isInCall()) {
                            this.binder.mAudioFocusExecute = null;
                            return;
                        }
                    } catch (Throwable e) {
                        this.binder.mAudioFocusExecute = null;
                        return;
                    }
                }
                try {
                    this.binder.play();
                    break;
                } catch (Throwable e) {
                    break;
                }
            default:
                break;
        }
        this.binder.mAudioFocusExecute = null;
    }
}
