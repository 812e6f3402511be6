/*
 * Runs timed redraws of an ArcSeekBar after its animator pauses. Each message 1 requests a
 * throttled redraw and, while the bar is paused and under 300 ms past its fade start, posts itself
 * again 35 ms later. The bar is held weakly, so messages do nothing once it is collected.
 */
package com.meldarel.media.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

class ArcSeekBarHandler extends Handler {
    WeakReference refMaster;

    ArcSeekBarHandler(ArcSeekBar master) {

        refMaster = new WeakReference(master);

    }

    public void handleMessage(Message msg) {
        ArcSeekBar master = (ArcSeekBar) refMaster.get();
        switch (msg.what) {
            case 1:
                if (master != null) {
                    master.requestInvalidate(false);
                    if (!master.isPlaying && SystemClock.elapsedRealtime() - master.disintegrationElapseTime <= 300l) {
                        ArcSeekBarHandler handler = master.handler;
                        int i = 1;
                        handler.sendEmptyMessageDelayed(i, 35l);
                    }
                }
            default:
        }
    }
}
