/*
 * Cycle task that reports a simulated play position. Each run notifies the Long position in
 * args[0] and, while mFackPlayProgressExecute is set, stores that position plus 1000 as the next
 * run's argument.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.utils.CycleExecute.CycleExecuteInterface;

class BTMusicBinderProgressCycle implements CycleExecuteInterface {
    final BTMusicBinder binder;

    BTMusicBinderProgressCycle(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void execute(Object... args) {
        long longValue = ((Long) args[0]).longValue();
        if (this.binder.mFackPlayProgressExecute != null) {
            // Advance the simulated progress by one second for the next cycle
            this.binder.mFackPlayProgressExecute.setArgs(new Object[]{Long.valueOf(1000 + longValue)});
        }
        // Example: a run with 5000 sets 6000 for the next run and then notifies 5000; if
        // mFackPlayProgressExecute is null, the position is notified without advancing.
        this.binder.notifyPlayProgress(longValue);
    }
}
