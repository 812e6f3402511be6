/*
 * Groups three int constants, IDLE 0, PAUSE 1 and PLAY 2, for BTMusicBinder. It has no behaviour
 * of its own.
 */
package com.meldarel.x55.bt.music.model;

class BTMusicBinder$PlayStatus {
    public static final int IDLE = 0;
    public static final int PAUSE = 1;
    public static final int PLAY = 2;
    final BTMusicBinder this$0;

    private BTMusicBinder$PlayStatus(BTMusicBinder binder) {
        this.this$0 = binder;
    }
}
