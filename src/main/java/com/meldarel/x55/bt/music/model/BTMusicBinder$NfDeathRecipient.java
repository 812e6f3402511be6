/*
 * When the watched remote process dies, it logs the service name and schedules the binder's
 * mReconnectRunnable on mHandler 5000 ms later.
 */
package com.meldarel.x55.bt.music.model;

import android.os.IBinder;

import com.meldarel.utils.ELog;

class BTMusicBinder$NfDeathRecipient implements IBinder.DeathRecipient {
    final BTMusicBinder this$0;
    String service;

    public BTMusicBinder$NfDeathRecipient(BTMusicBinder binder, String service) {
        this.this$0 = binder;
        this.service = service;
    }

    public void binderDied() {
        ELog.l(this.service + " is died");
        // Removing any pending copy first means repeated deaths still leave only one reconnect
        // queued.
        this.this$0.mHandler.removeCallbacks(this.this$0.mReconnectRunnable);
        this.this$0.mHandler.postDelayed(this.this$0.mReconnectRunnable, 5000);
    }
}
