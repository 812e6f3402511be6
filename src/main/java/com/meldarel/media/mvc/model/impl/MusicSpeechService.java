package com.meldarel.media.mvc.model.impl;

import android.content.Intent;

import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.speechlib.SpeechModelService;

public class MusicSpeechService extends SpeechModelService {

    private static final String TAG = MusicSpeechService.class.getSimpleName();

    @Override
    public void musicPrev() {
        super.musicPrev();
    }

    public void musicNext() {
        Logcat.d(TAG, "musicNext");
    }

    @Override
    public void musicPlayMode(int mode) {
        super.musicPlayMode(mode);
    }

    @Override
    public void videoPrev() {
        super.videoPrev();
    }

    @Override
    public void videoNext() {
        super.videoNext();
    }

    @Override
    public void musicPlayByTitle(String name) {
        super.musicPlayByTitle(name);
    }

    @Override
    public void musicPlayByArtist(String name) {
        super.musicPlayByArtist(name);
    }

    @Override
    public void musicPlayByTitleArtist(String title, String artist) {
        super.musicPlayByTitleArtist(title, artist);
    }

    /**
     * Sends an implicit broadcast with action "com.meldarel.play.position". Only the track number
     * goes out, under the extra "position", and any receiver registered for that action gets it.
     */
    public void musicPlayByFloderTrack(int floder, int track) {
        Intent intent = new Intent("com.meldarel.play.position");
        intent.putExtra("position", track);
        sendBroadcast(intent);
    }
}
