package com.meldarel.media.service;

import com.meldarel.media.music.MusicPlayer;
import com.meldarel.speechlib.SpeechModelService;
import com.meldarel.utils.ELog;


/**
 * Only musicNext reaches MusicPlayer here. Every other override just delegates to
 * SpeechModelService, so it behaves like the base class.
 */
public class SpeechVoiceService extends SpeechModelService {

    private final static String TAG = SpeechVoiceService.class.getSimpleName();

    @Override
    public void musicPrev() {
        super.musicPrev();
    }

    @Override
    public void musicNext() {
        ELog.i("musicNext");
        // Unlike the other overrides, this skips the base implementation and drives MusicPlayer
        // directly.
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


    @Override
    public void musicPlayMode(int playmode) {
        super.musicPlayMode(playmode);

    }
}
