/*
 * Polls ModelProxy every 500 ms on its own thread; once the service is bound it sends
 * ACTION_RESUME and ends. Any Throwable, including an interrupt during sleep, ends the thread
 * silently without a resume.
 */
package com.meldarel.x55.bt.music;

import com.meldarel.x55.bt.music.model.ModelProxy;
import com.meldarel.x55.bt.music.view.ViewProxy;

class ResumeThread extends Thread {
    final BTMusicView musicView;

    ResumeThread(BTMusicView musicView) {
        this.musicView = musicView;
    }

    public void run() {
        try {
            // Wait until the service is bound, then send the resume message once.
            do {
                if (ModelProxy.getInstance().isBinded()) {
                    ViewProxy.getInstance().notifyMessage("ACTION_RESUME");
                    return;
                }
                sleep(500L);
            } while (true);
        } catch (Throwable e) {

        }
    }
}
