/*
 * Receives speech commands through SpeechModelService callbacks and turns them into playback
 * actions. Play, pause, stop, previous, next and play-by-title or artist go to the MusicPlayer
 * singleton. Folder or track selection, play mode and close are sent as broadcasts for other
 * components to handle. Only some overrides call the superclass first: musicPrev, the video and
 * play-by methods, and musicPlayMode.
 */
package com.meldarel.media.service;

import android.content.Intent;

import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.speechlib.SpeechModelService;

public class MusicSpeechService extends SpeechModelService {

    private static final String TAG = MusicSpeechService.class.getSimpleName();

    @Override
    public void musicPlay() {
        Logcat.d(TAG, ">>>>>musicPlay");

        MusicPlayer.getInstance().play();
    }

    @Override
    public void musicPause() {
        Logcat.d(TAG, ">>>>>musicPause");

        MusicPlayer.getInstance().pause();
    }

    @Override
    public void musicPrev() {
        super.musicPrev();
        Logcat.d(TAG, ">>>>>musicPrev");

        MusicPlayer.getInstance().previous();
    }

    @Override
    public void musicNext() {
        Logcat.d(TAG, ">>>>>musicNext");

        MusicPlayer.getInstance().next();
    }

    @Override
    public void videoPrev() {
        super.videoPrev();
        Logcat.d(TAG, ">>>>>videoPrev");
    }

    @Override
    public void videoNext() {
        super.videoNext();
        Logcat.d(TAG, ">>>>>videoNext");
    }

    @Override
    public void musicPlayByTitle(String title) {
        super.musicPlayByTitle(title);
        Logcat.d(TAG, ">>>>>musicPlayByTitle title = " + title);

        MusicPlayer.getInstance().doPlayByTitle(title);
    }

    @Override
    public void musicPlayByArtist(String artist) {
        super.musicPlayByArtist(artist);
        Logcat.d(TAG, ">>>>>musicPlayByArtist artist = " + artist);

        MusicPlayer.getInstance().doPlayByArtist(artist);
    }

    @Override
    public void musicPlayByTitleArtist(String title, String artist) {
        super.musicPlayByTitleArtist(title, artist);
        Logcat.d(TAG, ">>>>>musicPlayByTitleArtist title = " + title + " artist = " + artist);

        MusicPlayer.getInstance().doPlayByArtistTitle(title, artist);
    }

    /**
     * The folder number is only logged; only the track index goes into the "position" extra.
     */
    @Override
    public void musicPlayByFloderTrack(int floder, int track) {

        Logcat.d(TAG, ">>>>>musicPlayByFloderTrack folder = " + floder + " track = " + track);
        Intent intent = new Intent("com.meldarel.play.position");
        intent.putExtra("position", track);
        sendBroadcast(intent);
    }

    /**
     * The mode integer is forwarded unchanged, and the receiver of the broadcast interprets it.
     */
    @Override
    public void musicPlayMode(int playmode) {
        super.musicPlayMode(playmode);
        Logcat.d(TAG, ">>>>>musicPlayMode mode = " + playmode);

        Intent intent = new Intent("action.shuffle.repeat.mode");
        intent.putExtra("mode", playmode);
        sendBroadcast(intent);
    }

    @Override
    public void musicClose() {
        Logcat.d(TAG, ">>>>>musicClose");

        sendBroadcast(new Intent("com.meldarel.media.close.music"));
    }

    /**
     * A stop command is handled the same way as pause.
     */
    @Override
    public void musicStop() {
        Logcat.d(TAG, ">>>>>musicStop");

        MusicPlayer.getInstance().pause();
    }
}
