/*
 * Drives MusicPlayer and the playback service end to end, from the start of the hosted media
 * application. Each test starts play one way: the MCU's background-play broadcast, direct
 * MusicPlayer calls, voice search, or a list taken from the media scan. It then checks the path
 * returned by playing(), the state of manager() and the service's queue of track ids. Every action
 * is followed by settle, runFor or waitFor before its effect is checked.
 */
package com.meldarel.media.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.media.mvc.model.impl.PlayerModelProxy;
import com.meldarel.rom.MediaScannerConnection;
import com.meldarel.serial.SerialPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** MusicPlayer, the music engine, from the media program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicHost.HostedMediaApplication.class)
public class MusicPlayerTest extends MusicHost {

    /**
     * Casts the content stored under 1000, the same value the widget test sees as the "mediaType"
     * extra, to MusicContent for its list getters.
     */
    private static MusicContent music() {
        return (MusicContent) MediaContentManager.getInstance().getMediaContent(1000);
    }

    /** The MCU asks the media app to play USB music in the background (MediaBroadCastReceiver). */
    private void backgroundPlayUsb() throws InterruptedException {
        // Runs settle before the broadcast, so pending startup work is done before the MCU's
        // request arrives.
        settle();
        app().sendBroadcast(new Intent("com.meldarel.media.aidl.service").putExtra("data", "usb_audio"));
    }

    @Test
    public void backgroundPlayResumesTheSavedSongInItsListAtTheMcuPlayTime() throws Exception {
        // What the last run saved: the song, its list (the album) and, on the MCU, 1:10.
        app().getSharedPreferences("Music", 0).edit().putString("usb_music_path", ADELE_2)
                .putString("musicListMode", MusicContent.ListMode.ALBUMS.toString()).commit();
        // This serial frame sets the MCU play time. The wait holds until the wrapper reports 70
        // seconds (1:10), so the resume reads that time and not an earlier one.
        SerialPort.opened().push(0x60, 4, 1, 1, 0, 1, 10);
        waitFor("the MCU play time", () -> MediaInfoManagerWrapper.getInstance().getPlayTime(0) == 70);

        backgroundPlayUsb();
        waitFor("the saved song", () -> ADELE_2.equals(playing()) && manager().isPlaying());
        // A resume at 70 s means 70000 ms. The 1000 ms window allows for the play that runs before
        // this check.
        assertTrue(manager().getPosition() >= 70000 && manager().getPosition() < 71000);
        // The saved ALBUMS list mode makes the queue the song's album, ids 1 and 2, rather than
        // all singles.
        assertArrayEquals("the album 21", new long[] {1, 2}, service().getQueue());
    }

    @Test
    public void transportTakesTheAudioFocusBackAndActsOnThePlayer() throws Exception {
        backgroundPlayUsb();
        // With nothing saved, background play starts the first single in title order, BEATLES.
        waitFor("the first song of the singles", () -> BEATLES.equals(playing()) && manager().isPlaying());
        // Another app takes the audio focus: the system tells the music player it lost it.
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Robolectric keeps the last focus request. Calling its listener with AUDIOFOCUS_LOSS is
        // what the system does when another app takes the focus.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        settle();
        assertFalse(manager().isPlaying());
        MusicPlayer player = MusicPlayer.getInstance();

        // After the loss, next must request focus again before it plays. In title order ADELE_1
        // follows BEATLES.
        player.next();
        settle();
        assertTrue(MediaPlayerManager.getInstance().isAudioFocus(MediaPlayerManager.MEDIA_TYPE_MUSIC));
        assertEquals(ADELE_1, playing());
        assertTrue(manager().isPlaying());
        player.pause();
        settle();
        assertFalse(manager().isPlaying());
        assertTrue(player.isPaused());
        player.play();
        settle();
        assertTrue(manager().isPlaying());
        player.previous();
        settle();
        assertEquals(BEATLES, playing());
        // From playing, togglePause pauses. stop then leaves no path playing at all.
        player.togglePause();
        settle();
        assertFalse(manager().isPlaying());
        player.stop();
        settle();
        assertNull(playing());
    }

    @Test
    public void aListFromTheFastScanPlaysByPathAndTheEndOfTheScanSwitchesToTheFullListWithoutStopping() throws Exception {
        settle();
        MediaScannerConnection.scan(USB);
        settle();
        // Before the scan finishes, the single list comes from the fast scan. Its entries carry id
        // 0, so only the data path tells which file to play.
        List fast = music().getSingleList();
        assertEquals(0, ((MusicInfo) fast.get(2)).id);
        String third = ((MusicInfo) fast.get(2)).data;

        // Index 2 starts play at the list's third entry.
        MusicPlayer.getInstance().playAll(fast, 2);
        waitFor("the third path", () -> third.equals(playing()) && manager().isPlaying());

        // Ends the scan, rescans the provider and sends the scanner-finished broadcast for the USB
        // path. runFor(6000) gives the app time to swap in the full list.
        MediaScannerConnection.scanFinished(USB);
        HostedMediaApplication.provider.rescan();
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file://" + USB)));
        runFor(6000);
        settle();
        // The queue now holds real ids in title order: Come Together 3, Rolling in the Deep 1,
        // Someone Like You 2, then 4. The same file keeps playing and its position is not reset.
        assertArrayEquals("the singles by id", new long[] {3, 1, 2, 4}, service().getQueue());
        assertEquals(third, playing());
        assertTrue(manager().isPlaying());
        assertTrue(manager().getPosition() > 0);
    }

    @Test
    public void voiceSearchPlaysByTitleByArtistAndByArtistAndTitle() throws Exception {
        settle();
        MusicPlayer player = MusicPlayer.getInstance();
        // The lower-case title still finds ADELE_2, so title matching ignores case.
        player.doPlayByTitle("someone like you");
        waitFor("the title", () -> ADELE_2.equals(playing()));
        // The artist map is built on the first artist search, which finishes when it is ready.
        player.doPlayByArtist("BEATLES");
        waitFor("the artist", () -> BEATLES.equals(playing()));
        // Title and artist together select ADELE_1. The queue afterwards is all singles in title
        // order.
        player.doPlayByArtistTitle("Rolling In The Deep", "adele");
        waitFor("the artist's title", () -> ADELE_1.equals(playing()));
        assertArrayEquals(new long[] {3, 1, 2, 4}, service().getQueue());
    }

    @Test
    public void aPlayErrorDuringTheFastScanSkipsToTheNextPathOnly() throws Exception {
        settle();
        MediaScannerConnection.scan(USB);
        backgroundPlayUsb();
        List fast = music().getSingleList();
        String first = ((MusicInfo) fast.get(0)).data;
        waitFor("the first path", () -> first.equals(playing()));

        // The player tells its source view that the file could not be played.
        PlayerModelProxy.getInstance().notifyMessage("fastToPlayError");
        // The error moves play on by one path in the fast list, to index 1, with no rescan.
        runFor(100);
        settle();
        assertEquals(((MusicInfo) fast.get(1)).data, playing());
        // Closes the scan opened at the start of this test.
        MediaScannerConnection.scanFinished(USB);
    }
}
