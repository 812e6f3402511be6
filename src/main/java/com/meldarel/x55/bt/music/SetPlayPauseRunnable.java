/*
 * Swaps the play/pause button image: true shows the pause drawable and false the play drawable. It
 * changes a view, so it has to run on the UI thread, for example posted to
 * BTMusicView.getHandler().
 */
package com.meldarel.x55.bt.music;

import com.meldarel.bt.music.R;

class SetPlayPauseRunnable implements Runnable {
    final BTMusicView btMusicView;
    private boolean isPlay;

    public SetPlayPauseRunnable(BTMusicView btMusicViewInstance, boolean play) {
        this.btMusicView = btMusicViewInstance;
        this.isPlay = play;
    }

    public void run() {
        if (this.isPlay) {
            this.btMusicView.playPauseView.setImageResource(R.drawable.bt_music_pause);
        } else {
            this.btMusicView.playPauseView.setImageResource(R.drawable.bt_music_play);
        }
    }
}
