/*
 * Task that only calls startGetID3Thread(true) on the binder, with its name passed to
 * CatchRunnable.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.utils.CatchRunnable;

class BTMusicBinder$8$7 extends CatchRunnable {
    final BTMusicBinder$8 parent;

    BTMusicBinder$8$7(BTMusicBinder$8 outer, String
            name) {
        super(name);
        this.parent = outer;
    }

    @Override
    public void catchRun() {
        this.parent.binder.startGetID3Thread(true);
    }
}
