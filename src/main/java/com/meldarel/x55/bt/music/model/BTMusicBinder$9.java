/*
 * Reconnect task that unbinds the remote service at once, then schedules a rebind on mHandler.
 */
package com.meldarel.x55.bt.music.model;

class BTMusicBinder$9 implements Runnable {
    final BTMusicBinder this$0;

    BTMusicBinder$9(BTMusicBinder binder) {
        this.this$0 = binder;
    }

    public void run() {
        this.this$0.unbindNfService();
        // The rebind runs 5000 ms later, posted through BTMusicBinder$9$1.
        this.this$0.mHandler.postDelayed(new BTMusicBinder$9$1(this), 5000);
    }
}
