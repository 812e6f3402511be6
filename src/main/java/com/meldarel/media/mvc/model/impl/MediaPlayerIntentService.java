/*
 * Handles each incoming intent on the IntentService worker thread by asking the MediaPlayerManager
 * singleton to broadcast its current player; the intent's contents are never read.
 */
package com.meldarel.media.mvc.model.impl;

import android.app.IntentService;
import android.content.Intent;

import com.meldarel.media.mvc.data.MediaPlayerManager;

public class MediaPlayerIntentService extends IntentService {

    public MediaPlayerIntentService() {
        super("MediaPlayerIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MediaPlayerManager.getInstance().broadcastCurrentPlayer();
    }
}
