/*
 * Groups four int constants, ON, RET, CHANGE and GET, numbered 0 to 3, for BTMusicBinder. It has
 * no behaviour of its own.
 */
package com.meldarel.x55.bt.music.model;

class BTMusicBinder$PlayStatuSrc {
    public static final int CHANGE = 2;
    public static final int GET = 3;
    public static final int ON = 0;
    public static final int RET = 1;
    final BTMusicBinder this$0;

    private BTMusicBinder$PlayStatuSrc(BTMusicBinder binder) {
        this.this$0 = binder;
    }
}
