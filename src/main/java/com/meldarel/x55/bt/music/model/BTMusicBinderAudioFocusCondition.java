/*
 * Condition used by the phone-link audio-focus-gain broadcast: isMeet holds once the binder has
 * neither an action execution nor an audio-focus execution outstanding, and execute then starts
 * A2DP rendering.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.utils.ConditionExecute.ConditionExecuteInterface;

class BTMusicBinderAudioFocusCondition implements ConditionExecuteInterface {
    final BTMusicBinderActionReceiver receiver;

    BTMusicBinderAudioFocusCondition(BTMusicBinderActionReceiver bTMusicBinderActionReceiver) {
        this.receiver = bTMusicBinderActionReceiver;
    }

    public void execute(Object... args) {
        this.receiver.binder.startA2dpRender();
    }

    public boolean isMeet() {
        // Wait until no pending action or audio focus handling is in progress
        return this.receiver.binder.mActionExecute == null && this.receiver.binder.mAudioFocusExecute == null;
    }

    public void timeOut(Object... args) {
    }
}
