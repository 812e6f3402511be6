/*
 * Destroy hook the service hands to its binder. It interrupts a running StartWaitPlay thread, if
 * there is one.
 */
package com.meldarel.x55.bt.music.model;

class BTMusicService$2 implements BTMusicBinder$DestroyInterface {
    final BTMusicService this$0;

    BTMusicService$2(BTMusicService service) {
        this.this$0 = service;
    }

    public void destroy() {
        // The field is read once into a local, because the thread's finally block may clear it at
        // the same time.
        Thread startWaitPlay = this.this$0.mStartWaitPlay;
        if (startWaitPlay != null) {
            startWaitPlay.interrupt();
        }
    }
}
