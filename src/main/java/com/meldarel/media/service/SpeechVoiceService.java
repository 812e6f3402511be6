/*
 * Inherits speech handling from MusicSpeechService. The methods it does not override, such as
 * musicPlay, musicPause, musicStop, musicClose and folder-track play, behave exactly as in the
 * parent. Of its overrides, only musicNext differs from its parent.
 */
package com.meldarel.media.service;

import com.meldarel.media.music.MusicPlayer;
import com.meldarel.utils.ELog;


/**
 * The second speech service. Its overrides delegate to MusicSpeechService, which drives
 * MusicPlayer; musicNext calls MusicPlayer itself.
 */
public class SpeechVoiceService extends MusicSpeechService {

    private final static String TAG = SpeechVoiceService.class.getSimpleName();

    @Override
    public void musicPrev() {
        super.musicPrev();
    }

    @Override
    public void musicNext() {
        // Logs through ELog instead of the parent's Logcat line, and does not call super.
        ELog.i("musicNext");
        // Unlike the other overrides, this drives MusicPlayer directly.
        MusicPlayer.getInstance().next();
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
    public void musicPlayByTitle(final String title) {
        super.musicPlayByTitle(title);

    }

    @Override
    public void musicPlayByArtist(final String artistName) {
        super.musicPlayByArtist(artistName);

    }

    @Override
    public void musicPlayByTitleArtist(final String title, final String artist) {
        super.musicPlayByTitleArtist(title, artist);

    }


    /**
     * The mode reaches the parent unchanged, and the parent broadcasts it.
     */
    @Override
    public void musicPlayMode(int playmode) {
        super.musicPlayMode(playmode);

    }
}
