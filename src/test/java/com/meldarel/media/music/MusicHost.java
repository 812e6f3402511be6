/*
 * Base class for the media tests. HostedMediaApplication prepares storage, the media provider and
 * the MCU services, and resets process-wide singletons. It then runs MediaApplication.onCreate and
 * starts MediaPlaybackService with the intent the app asked for. Tests reach the app, player and
 * service through helpers and move time with idle(), settle(), waitFor() and runFor(), which
 * advance the paused main looper and give background threads real time. stopMedia() runs after
 * each test to unregister views, clear static instances, stop services and release the storage
 * taken at start.
 */
package com.meldarel.media.music;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.meldarel.Host;
import com.meldarel.host.MediaHost;
import com.meldarel.host.MediaStoreProvider;
import com.meldarel.media.MediaApplication;
import com.meldarel.media.music.appwidget.MusicAppWidgetProvider;
import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.model.impl.MediaPlaybackService;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.mvcadapter.IViewInterface;
import com.meldarel.rom.MediaScannerConnection;
import com.meldarel.serial.mcu.McuService;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Array;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The media program's start for the music tests: the host's part (storage files, the media
 * provider, the MCU program's services and MediaPlaybackService) comes before
 * MediaApplication.onCreate binds them, as the system would have them ready.
 */
public abstract class MusicHost {
    /**
     * Mount point of the USB storage; every path in MUSIC lies under it.
     */
    static final String USB = "/storage/udisk";
    static final String ADELE_1 = USB + "/Adele/21/Rolling in the Deep.mp3";
    static final String ADELE_2 = USB + "/Adele/21/Someone Like You.mp3";
    static final String BEATLES = USB + "/Beatles/Abbey Road/Come Together.mp3";
    static final String SINGLE = USB + "/Singles/Yesterday.mp3";
    /**
     * Four songs in three folders: the files the default start puts on the USB storage and makes
     * playable.
     */
    static final String[] MUSIC = {ADELE_1, ADELE_2, BEATLES, SINGLE};

    /** MediaApplication with the host's part done first; the USB storage holds MUSIC. */
    public static class HostedMediaApplication extends MediaApplication {
        /**
         * Static so the test base can reach the provider and the playback service after
         * Robolectric has created the application. Each start overwrites them.
         */
        static MediaStoreProvider provider;
        static ServiceController<MediaPlaybackService> playback;

        /**
         * Overridden by subclasses to change what the USB storage holds. It is called after the
         * USB directory is made, twice per start.
         */
        protected String[] files() {
            return MUSIC;
        }

        @Override
        public void onCreate() {
            // The now-playing arc runs an animator as long as the song: with Robolectric's
            // Choreographer running on its own, each idle would play it out and the song with it.
            ShadowChoreographer.setPaused(true);
            try {
                // takeStorage() is paired with releaseStorage() in stopMedia(). removeStorages()
                // then clears what an earlier test left before the USB directory is made again.
                MediaHost.takeStorage();
                MediaHost.removeStorages();
                new File(USB).mkdirs();
                for (String path : files()) {
                    MediaHost.putFile(path);
                }
                // Singletons are reset after the files exist but before the scan and the provider,
                // so nothing from the previous start is seen.
                resetSingletons();
                MediaScannerConnection.scanFinished(USB);
                provider = MediaHost.registerMediaProvider();
                for (String path : files()) {
                    // Each file is made playable with a length of 180000 ms, three minutes.
                    MediaHost.playable(this, provider, path, 180000);
                }
                startService(new Intent(this, McuService.class));
                startService(new Intent(this, com.meldarel.globaldata.GlobalDataService.class));
                Host.startMcuServices(this);
                playback = MediaHost.servePlaybackService(this);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            super.onCreate();
            // super.onCreate has asked to start MediaPlaybackService. The loop skips any other
            // started-service intents queued before it and delivers that one with flags 0 and
            // start id 1.
            playback.create();
            Intent started = shadowOf(this).getNextStartedService();
            while (started != null && !MediaPlaybackService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(this).getNextStartedService();
            }
            playback.withIntent(started).startCommand(0, 1);
        }
    }

    /** The USB storage is mounted and holds no music. */
    public static class EmptyStorageApplication extends HostedMediaApplication {
        @Override
        protected String[] files() {
            return new String[0];
        }
    }

    /** The media program's singletons belong to the process: each start begins with new ones. */
    public static void resetSingletons() {
        // Each array is replaced by a new empty one of the same element type, 3 slots for contents
        // and 5 for players, so the element classes need not be named here.
        Object contents = ReflectionHelpers.getField(MediaContentManager.getInstance(), "mediaContents");
        ReflectionHelpers.setField(MediaContentManager.getInstance(), "mediaContents",
                Array.newInstance(contents.getClass().getComponentType(), 3));
        MediaContentManager.getInstance().setMediaStorageStatusMode(MediaContentManager.MediaStorageStatusMode.unknown);
        Object players = ReflectionHelpers.getField(MediaPlayerManager.getInstance(), "playerInfos");
        ReflectionHelpers.setField(MediaPlayerManager.getInstance(), "playerInfos",
                Array.newInstance(players.getClass().getComponentType(), 5));
        // The current player and the persisted storage, media and storage fields are set to -1.
        // The persisted names and paths are set to null.
        ReflectionHelpers.setField(MediaPlayerManager.getInstance(), "currentMediaPlayer", -1);
        for (String field : new String[] {"artistName", "trackName", "lastPlayMusicPath", "musicListMode", "videoPath"}) {
            ReflectionHelpers.setField(PersistedData.getInstance(), field, null);
        }
        ReflectionHelpers.setField(PersistedData.getInstance(), "currentStorageDevice", -1);
        ReflectionHelpers.setField(PersistedData.getInstance(), "currentMedia", -1);
        ReflectionHelpers.setField(StorageManagerWrapper.getInstance(), "storage", -1);
        ReflectionHelpers.setField(com.meldarel.media.mvc.utils.AutolinkBluetoothManager.getInstance(), "isPlayable", false);
        java.util.Arrays.fill(com.meldarel.globaldata.GlobalDataService.mShareDatas, (byte) 0);
    }

    protected MediaApplication app() {
        return (MediaApplication) RuntimeEnvironment.getApplication();
    }

    protected MediaPlaybackService service() {
        return HostedMediaApplication.playback.get();
    }

    protected MusicManager manager() {
        // Null until the player model has made its music manager. playing() answers null in that
        // case.
        return app().getPlayerModel().getMusicManager();
    }

    protected String playing() {
        MusicManager manager = manager();
        return manager == null ? null : manager.getCurrentPath();
    }

    protected static void idle() {
        // Runs only what is already due on the main looper; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background tasks (AsyncTask, list threads) run and the main looper catch up. */
    public static void settle() throws InterruptedException {
        // Four rounds, each advancing the looper by 20 ms, for 80 ms in all, with real waits
        // between them.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            CountDownLatch done = new CountDownLatch(1);
            // The marker runs only after every AsyncTask queued before it, since the serial
            // executor runs one task at a time in order. The wait is capped at 10 s and does not
            // fail when it expires.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(10, TimeUnit.SECONDS);
            // The real sleep gives other threads time to post their results before the next round.
            Thread.sleep(20);
        }
        idle();
    }

    /** Lets the clock run in steps of 20 ms, up to 5 s, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 250 steps of 20 ms give 5000 ms of looper time. The condition is checked only after a
        // step, so even one already true costs 20 ms.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the clock run in steps of 100 ms. */
    protected static void runFor(long millis) throws InterruptedException {
        // Steps are whole 100 ms, so 150 ms runs as two steps, 200 ms. The closing idle runs
        // anything that became due.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        idle();
    }

    @After
    public void stopMedia() throws Exception {
        try {
            MediaApplication app = app();
            // The music player view is read back through its static field, and its first play is
            // stopped before it is unregistered.
            MusicPlayer player = ReflectionHelpers.getStaticField(MusicPlayer.class, "single");
            if (player != null) {
                player.stopFirstPlay();
            }
            for (Object view : new Object[] {ReflectionHelpers.getStaticField(MusicPlayer.class, "single"),
                    ReflectionHelpers.getStaticField(MusicAppWidgetProvider.class, "sInstance")}) {
                if (view != null) {
                    PlayerViewProxy.getInstance().unregisterView((IViewInterface) view);
                }
            }
            // Both static instances are cleared so the next test's start creates new ones.
            ReflectionHelpers.setStaticField(MusicPlayer.class, "single", null);
            ReflectionHelpers.setStaticField(MusicAppWidgetProvider.class, "sInstance", null);
            BTWidgetManager.getBTWidgetManagerInstance().setBTWidgetManagerListener(null);
            if (app.getApplogicManager() != null) {
                app.getApplogicManager().quit();
            }
            // Services are destroyed before settle() lets background work finish, and only then is
            // the provider shut down.
            HostedMediaApplication.playback.destroy();
            if (Host.service(McuService.class) != null) {
                Host.service(McuService.class).onDestroy();
            }
            settle();
            HostedMediaApplication.provider.shutdown();
        } finally {
            // Runs even when teardown fails, releasing the storage that takeStorage() took in
            // onCreate.
            MediaHost.releaseStorage();
        }
    }
}
