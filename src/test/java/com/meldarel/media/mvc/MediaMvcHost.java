package com.meldarel.media.mvc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meldarel.Host;
import com.meldarel.host.MediaHost;
import com.meldarel.host.MediaStoreProvider;
import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.model.impl.MediaPlaybackService;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.mvc.model.impl.PlayerModelProxy;
import com.meldarel.media.mvc.view.IPlayerInfoView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.mvcadapter.IViewInterface;
import com.meldarel.mvcadapter.MVCCreator;
import com.meldarel.serial.SerialPort;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The media program's start for the media/mvc tests, in MediaApplication.onCreate's order (which
 * can't be built yet): the MCU program's services, PersistedData, the MCU media info link,
 * storage, the MVC hubs, PlayerModel (binding MediaPlaybackService and the scanner), the applogic
 * manager, MediaPlayerManager and MediaContentManager. The host part comes first: storage files,
 * the media provider and the playback service.
 */
public abstract class MediaMvcHost {
    protected static final String USB = "/storage/udisk";
    protected static final String ADELE_1 = USB + "/Adele/21/Rolling in the Deep.mp3";
    protected static final String ADELE_2 = USB + "/Adele/21/Someone Like You.mp3";
    protected static final String BEATLES = USB + "/Beatles/Abbey Road/Come Together.mp3";
    protected static final String SINGLE = USB + "/Singles/Yesterday.mp3";
    protected static final String VIDEO = USB + "/Movies/trip.mp4";
    protected static final String IMAGE = USB + "/Photos/beach.jpg";

    protected Application app;
    protected MediaStoreProvider provider;
    protected ServiceController<MediaPlaybackService> serviceController;
    protected MediaPlaybackService service;
    protected PlayerModel model;
    protected final Views views = new Views();
    private MVCCreator mvcCreator;
    private ApplogicManager applogicManager;

    /** A view of the player screen: records what the model tells it. */
    public static class Views implements IViewInterface, IPlayerInfoView {
        final Handler handler = new Handler(Looper.getMainLooper());
        public final List<String> calls = new ArrayList<String>();
        public Bundle info;

        public Handler getHandler() {
            return handler;
        }

        public void updateFastMusicList() {
        }

        public void buildTreeFinish() {
        }

        public void onServiceConnected(MusicManager musicManager) {
            calls.add("onServiceConnected");
        }

        public void onShowErrorDialog() {
            calls.add("onShowErrorDialog");
        }

        public void onRemoveErrorDialog() {
        }

        public void onMusicPlayError(String error) {
            calls.add("onMusicPlayError " + error);
        }

        public void pauseIcon() {
            calls.add("pauseIcon");
        }

        public void palyIcon() {
            calls.add("palyIcon");
        }

        public void updateAllInfo(Bundle bundle) {
            info = bundle;
            calls.add("updateAllInfo");
        }

        public void updatePositions() {
        }
    }

    @Before
    public void takeStorage() throws Exception {
        MediaHost.takeStorage();
        MediaHost.removeStorages();
    }

    /** Makes the music, video and image files on the USB storage. */
    protected void putMedia() throws Exception {
        for (String path : new String[] {ADELE_1, ADELE_2, BEATLES, SINGLE, VIDEO, IMAGE}) {
            MediaHost.putFile(path);
        }
    }

    /**
     * Starts the media program; withService also binds and starts MediaPlaybackService through
     * PlayerModel. Each music file plays for 180 s.
     */
    protected void startMedia(boolean withService) throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.meldarel.media.music.MusicHost.resetSingletons();
        provider = MediaHost.registerMediaProvider();
        for (String path : new String[] {ADELE_1, ADELE_2, BEATLES, SINGLE}) {
            MediaHost.playable(app, provider, path, 180000);
        }
        // The MCU program runs beside the media program.
        app.startService(new Intent(app, com.meldarel.serial.mcu.McuService.class));
        app.startService(new Intent(app, com.meldarel.globaldata.GlobalDataService.class));
        Host.startMcuServices(app);
        if (withService) {
            serviceController = MediaHost.servePlaybackService(app);
            service = serviceController.get();
        }

        // MediaApplication.onCreate
        PersistedData.getInstance().init(app);
        MediaInfoManagerWrapper.getInstance().init(app);
        StorageManagerWrapper.getInstance().init(app);
        mvcCreator = new MVCCreator();
        mvcCreator.createMVC(PlayerModelProxy.getInstance(), PlayerViewProxy.getInstance());
        PlayerViewProxy.getInstance().registerView(views);
        Handler appHandler = new Handler(Looper.getMainLooper());
        if (withService) {
            model = new PlayerModel(appHandler);
            model.setContext(app);
            model.init();
            PlayerModelProxy.getInstance().registerModel(model);
        }
        applogicManager = new ApplogicManager(app, appHandler, null);
        applogicManager.start();
        MediaApplogicManager.getInstance().setApplogicManager(applogicManager);
        MediaPlayerManager.getInstance().init(app);
        MediaContentManager.getInstance().init(app);

        if (withService) {
            serviceController.create();
            // The start command that MusicUtils.bindToService sent.
            Intent started = shadowOf(app).getNextStartedService();
            while (started != null && !MediaPlaybackService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedService();
            }
            serviceController.withIntent(started).startCommand(0, 1);
        }
        settle();
    }

    /** The singletons of the media program are the process's: a new start begins with new ones. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background tasks (AsyncTask, producer, status thread) run and the main looper catch up. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            idle();
            // AsyncTasks run one after another on SERIAL_EXECUTOR: a marker behind them has
            // waited for them.
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(10, TimeUnit.SECONDS);
            Thread.sleep(20);
        }
        idle();
    }

    /** Waits up to 5 s, idling the main looper, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets time pass in steps of 100 ms, so the background loopers keep up with the clock. */
    protected static void runFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        idle();
    }

    /** Waits up to 3 s, idling the main looper, for a frame the ARM sent to the MCU on key1. */
    protected static byte[] mcuFrame(int key1, int... data) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            idle();
            byte[] frame = SerialPort.opened().awaitFrame(50, key1, data);
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }

    /** A storage event as the system broadcasts it. */
    protected void broadcastStorage(String action, String path) {
        app.sendBroadcast(new Intent(action, Uri.parse("file://" + path)));
        idle();
    }

    @After
    public void stopMedia() throws Exception {
        try {
            if (model != null) {
                model.release();
                PlayerModelProxy.getInstance().unregisterModel(model);
            }
            PlayerViewProxy.getInstance().unregisterView(views);
            if (mvcCreator != null) {
                mvcCreator.releaseMVC();
            }
            if (serviceController != null) {
                serviceController.destroy();
            }
            MediaInfoManagerWrapper.getInstance().quit();
            if (applogicManager != null) {
                applogicManager.quit();
            }
            if (Host.service(com.meldarel.serial.mcu.McuService.class) != null) {
                Host.service(com.meldarel.serial.mcu.McuService.class).onDestroy();
            }
            if (provider != null) {
                settle();
                provider.shutdown();
            }
        } finally {
            MediaHost.releaseStorage();
        }
    }
}
