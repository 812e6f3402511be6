/*
 * Delayed step of the reconnect task: it rebinds the outer binder's remote service.
 */
package com.meldarel.x55.bt.music.model;

class BTMusicBinder$9$1 implements Runnable {
    final BTMusicBinder$9 this$1;

    BTMusicBinder$9$1(BTMusicBinder$9 outer) {
        this.this$1 = outer;
    }

    public void run() {
        this.this$1.this$0.bindNfService();
    }
}
