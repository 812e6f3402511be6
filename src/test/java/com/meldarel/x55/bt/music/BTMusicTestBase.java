package com.meldarel.x55.bt.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meldarel.Host;
import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.serial.mcu.McuService;
import com.meldarel.x55.bt.music.app.BTMusicApplication;
import com.meldarel.x55.bt.music.model.BTMusicService;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.nforetek.bt.service.NfStack;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The btmusic program as its start runs it: BTMusicApplication, the MCU services, the Bluetooth
 * stack stand-in with a connected phone, and BTMusicService. The media singletons the program
 * shares live as long as the test JVM, so each test leaves them as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTMusicApplication.class)
public abstract class BTMusicTestBase {
    static final String PHONE = "11:22:33:44:55:66";
    Application app;
    BTMusicService service;

    @Before
    public void startProgram() throws Exception {
        app = RuntimeEnvironment.getApplication();
        service = Host.startBtMusicServices(app);
        NfStack.get().connect(PHONE);
        // Up once the widget view's resume has given the binder its player callback.
        waitFor(() -> ModelProxy.getInstance().isConnect() && (Integer) ReflectionHelpers.callInstanceMethod(MediaPlayerManager.getInstance(),
                "getCallbackInfonIndex", ClassParameter.from(int.class, 1111)) >= 0);
    }

    @After
    public void stopProgram() throws Exception {
        // Drops the bind whatever its count of binders.
        while (ModelProxy.getInstance().isBinded()) {
            ModelProxy.getInstance().unbindService();
        }
        service.onDestroy();
        MediaApplogicManager.getInstance().getApplogicManager().quit();
        MediaApplogicManager.getInstance().setApplogicManager(null);
        MediaInfoManagerWrapper.getInstance().quit();
        Host.service(McuService.class).onDestroy();
        MediaPlayerManager players = MediaPlayerManager.getInstance();
        ReflectionHelpers.setField(players, "currentMediaPlayer", -1);
        for (String field : new String[] {"playerInfos", "callbackInfos"}) {
            Class<?> type = ReflectionHelpers.getField(players, field).getClass().getComponentType();
            ReflectionHelpers.setField(players, field, Array.newInstance(type, 5));
        }
        BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(false);
        BTWidgetManager.getBTWidgetManagerInstance().setBTWidgetManagerListener(null);
        idle(100);
    }

    /**
     * Lets the binder's delayed work pass: the play 500 ms after it gains focus, and the burst of
     * actions it runs as one (until 1 s passes without another).
     */
    void settle() throws Exception {
        idle(600);
        waitFor(() -> ReflectionHelpers.getField(service.onBind(null), "mActionExecute") == null
                && ReflectionHelpers.getField(service.onBind(null), "mAudioFocusExecute") == null);
    }

    /** Runs the main looper for ms of its clock. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper and lets the program's threads work until the condition holds (10 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return;
            }
            idle(50);
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** The next command the stack receives after the ones it had, within 10 s. */
    static void waitForCommand(final String command, final int after) throws Exception {
        waitFor(() -> NfStack.get().commands.subList(after, NfStack.get().commands.size()).contains(command));
    }
}
