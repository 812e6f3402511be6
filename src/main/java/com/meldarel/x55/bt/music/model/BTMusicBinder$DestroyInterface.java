/*
 * Hook the service sets on the binder through setDestroyInterface. BTMusicService$2 uses it to
 * interrupt the wait-to-play thread.
 */
package com.meldarel.x55.bt.music.model;

public interface BTMusicBinder$DestroyInterface {
    void destroy();
}
