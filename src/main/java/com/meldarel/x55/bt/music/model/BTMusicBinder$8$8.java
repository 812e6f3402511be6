/*
 * Logs the result of setting the browsed player. The path elements are joined with no separator,
 * so {"a","b"} prints as "ab", followed by the uid counter and the item count.
 */
package com.meldarel.x55.bt.music.model;

import com.meldarel.utils.CatchRunnable;
import com.meldarel.utils.ELog;

class BTMusicBinder$8$8 extends CatchRunnable {
    private final long itemCount;
    private final String[] path;
    final BTMusicBinder$8 parent;
    private final int uidCounter;

    BTMusicBinder$8$8(BTMusicBinder$8 outer, String[] path, int uidCounter, long itemCount) {
        super();
        this.parent = outer;
        this.path = path;
        this.uidCounter = uidCounter;
        this.itemCount = itemCount;
    }

    @Override
    public void catchRun() {
        String ret = "";
        // An empty path array leaves ret as an empty string in the log.
        for (String p : this.path) {
            ret = new StringBuilder(String.valueOf(ret)).append(p).toString();
        }
        ELog.v("retAvrcp14SetBrowsedPlayerSuccess() path: " + ret + " uidCounter: " + this.uidCounter + " itemCount: " + this.itemCount);
    }
}
