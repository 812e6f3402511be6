/*
 * Callback pair: connecting hands over a MusicManager, while disconnecting passes nothing.
 */
package com.meldarel.media.mvc.model;

import com.meldarel.media.mvc.model.impl.MusicManager;

public interface ServiceConnectedListerner {
    void onServiceConnected(MusicManager musicManager);

    void onServiceDisconnected();
}
