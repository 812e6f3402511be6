/*
 * Drives the speech command entry points of MusicSpeechService and SpeechVoiceService against a
 * Robolectric-hosted media application. Each command is checked through MusicManager's current
 * path and the player model's playing flag. HostedMediaApplication prepares the host side before
 * MediaApplication.onCreate runs. startMedia then registers four playable files, starts the
 * playback service and broadcasts the USB mount and scan so the music list fills. The test issues
 * commands in sequence and waits on each resulting state before the next, and the @After method
 * clears the MusicPlayer singleton and quits the app logic manager.
 */
package com.meldarel.media.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meldarel.Host;
import com.meldarel.globaldata.GlobalDataService;
import com.meldarel.host.MediaHost;
import com.meldarel.media.MediaApplication;
import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.mvc.MediaMvcHost;
import com.meldarel.media.mvc.model.impl.MediaPlaybackService;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.serial.mcu.McuService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The speech assistant's commands, through the speech services, MusicPlayer and MediaPlaybackService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SpeechServiceTest.HostedMediaApplication.class)
public class SpeechServiceTest extends MediaMvcHost {

    /**
     * The media program, with the host's part that is there before it on the head unit: the MCU
     * program's services run, and MusicUtils' bind of MediaPlaybackService gets its binder.
     */
    public static class HostedMediaApplication extends MediaApplication {
        /**
         * Controller of the playback service served during onCreate; startMedia reads it to get
         * the service instance and to run its create and startCommand.
         */
        ServiceController<MediaPlaybackService> playback;

        @Override
        public void onCreate() {
            // The MusicHost singletons and MusicPlayer's static single field are cleared before
            // super.onCreate, so objects created afterwards belong to this test's application and
            // not to one from an earlier test in the same JVM.
            com.meldarel.media.music.MusicHost.resetSingletons();
            ReflectionHelpers.setStaticField(MusicPlayer.class, "single", null);
            startService(new Intent(this, McuService.class));
            startService(new Intent(this, GlobalDataService.class));
            // startMcuServices declares a checked exception that onCreate cannot throw, so it is
            // rethrown as a RuntimeException, which fails the test's setup.
            try {
                Host.startMcuServices(this);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Served before super.onCreate, so the bind issued during the media program's start
            // already has a binder to receive.
            playback = MediaHost.servePlaybackService(this);
            super.onCreate();
        }
    }

    private MusicManager manager;

    /**
     * Must run first in each test: it makes the hosted application the inherited app, registers
     * the provider and the four files, starts the service and waits for the storage broadcasts
     * before reading the MusicManager.
     */
    private void startMedia() throws Exception {
        putMedia();
        HostedMediaApplication media = (HostedMediaApplication) RuntimeEnvironment.getApplication();
        app = media;
        provider = MediaHost.registerMediaProvider();
        for (String path : new String[] {ADELE_1, ADELE_2, BEATLES, SINGLE}) {
            MediaHost.playable(app, provider, path, 180000);
        }
        serviceController = media.playback;
        service = serviceController.get();
        // Runs the service's onCreate, then onStartCommand with flags 0 and start id 1; service
        // was fetched just before from the same controller.
        serviceController.create().startCommand(0, 1);
        model = media.getPlayerModel();
        // The system mounts the USB storage and scans it.
        broadcastStorage(Intent.ACTION_MEDIA_MOUNTED, USB);
        broadcastStorage(Intent.ACTION_MEDIA_SCANNER_FINISHED, USB);
        // settle lets the mount and scan broadcasts be handled, so the manager read next reflects
        // the scanned list.
        settle();
        manager = model.getMusicManager();
    }

    private String path() {
        return manager.getCurrentPath();
    }

    @Test
    public void spokenCommandsReachMusicPlayerAndThePlaybackService() throws Exception {
        startMedia();
        MusicSpeechService speech = Robolectric.buildService(MusicSpeechService.class).create().get();

        speech.musicPlayByTitle("someone like you");
        waitFor("the title plays", () -> ADELE_2.equals(path()) && model.isPlaying());
        speech.musicPause();
        waitFor("paused", () -> !model.isPlaying());
        assertTrue(MusicPlayer.getInstance().isPaused());
        speech.musicPlay();
        waitFor("playing", () -> model.isPlaying());
        speech.musicNext();
        // The expected paths fix the queue order the test relies on: next from ADELE_2 gives
        // SINGLE, and previous from SINGLE returns to ADELE_2.
        waitFor("next", () -> SINGLE.equals(path()));
        speech.musicPrev();
        waitFor("previous", () -> ADELE_2.equals(path()));

        speech.musicPlayByArtist("Beatles");
        waitFor("the artist plays", () -> BEATLES.equals(path()) && model.isPlaying());
        speech.musicPlayByTitle("Rolling in the Deep");
        waitFor("the title plays", () -> ADELE_1.equals(path()));
        speech.musicPlayByFloderTrack(1, 3);
        waitFor("track 3 of the queue", () -> SINGLE.equals(path()));
        speech.musicPlayByTitle("No Such Song");
        // An unknown title changes nothing there is to wait for, so idle() drains pending work
        // once and the path must still be the previous SINGLE.
        idle();
        assertEquals("an unknown title plays nothing", SINGLE, path());

        // A second entry point drives the same player; its stop is checked only as the model no
        // longer playing.
        SpeechVoiceService voice = Robolectric.buildService(SpeechVoiceService.class).create().get();
        voice.musicPrev();
        waitFor("previous", () -> ADELE_2.equals(path()));
        voice.musicNext();
        waitFor("next", () -> SINGLE.equals(path()));
        voice.musicStop();
        waitFor("stop pauses", () -> !model.isPlaying());
    }

    /** MediaApplication's own parts stop here; Robolectric's onTerminate releases its PlayerModel. */
    @After
    public void stopMediaApplication() {
        // single is a private static field, so it is read by reflection; the player is
        // unregistered from PlayerViewProxy, a separate singleton, before the field is cleared.
        MusicPlayer player = ReflectionHelpers.getStaticField(MusicPlayer.class, "single");
        if (player != null) {
            PlayerViewProxy.getInstance().unregisterView(player);
        }
        ReflectionHelpers.setStaticField(MusicPlayer.class, "single", null);
        ((MediaApplication) RuntimeEnvironment.getApplication()).getApplogicManager().quit();
        // Clears the inherited field so it does not keep this test's model reachable.
        model = null;
    }
}
