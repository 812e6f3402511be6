/*
 * Runnable that starts the ID3 fetch with false, unlike the locale-change broadcast, which passes
 * true.
 */
package com.meldarel.x55.bt.music.model;

class BTMusicBinderId3Starter implements Runnable {
    final BTMusicBinder binder;

    BTMusicBinderId3Starter(BTMusicBinder bTMusicBinder) {
        this.binder = bTMusicBinder;
    }

    public void run() {
        this.binder.startGetID3Thread(false);
    }
}
