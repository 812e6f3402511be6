/*
 * Robolectric tests of MediaApplication that start USB music through watch() and then feed it
 * storage broadcasts, MCU serial frames and audio-focus changes. watch() has to run first in each
 * test. It registers an Events recorder on the EventBus and a proxy main screen with
 * PlayerViewProxy, and unwatch() removes both after the test. The assertions read two shared
 * lists: the recorder's posted list, through of() by event type, and the screen list, through
 * told() by exact call text.
 */
package com.meldarel.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.host.MediaHost;
import com.meldarel.media.music.MusicHost;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.event.EventAccStatus;
import com.meldarel.media.mvc.data.event.EventMute;
import com.meldarel.media.mvc.data.event.EventStorageDisconnected;
import com.meldarel.media.mvc.data.event.EventStorageMounted;
import com.meldarel.media.mvc.data.event.EventStorageRemoved;
import com.meldarel.media.mvc.data.event.EventSystemVolumeChanged;
import com.meldarel.media.mvc.view.IPlayerMainView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.mvcadapter.IViewInterface;
import com.meldarel.serial.SerialPort;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** MediaApplication turns storage broadcasts, MCU messages and audio focus into events and player calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicHost.HostedMediaApplication.class)
public class MediaApplicationTest extends MusicHost {
    /**
     * Mount point of the USB storage. storage() sends each broadcast with it as a file URI, and
     * the mounted, disconnected and removed events all assert that the app maps it to storage 1.
     */
    static final String USB = "/storage/udisk";

    /** Records the EventBus events. */
    public static class Events {
        /**
         * Synchronized so that posts and the reads in of() don't race. of() holds the list's lock
         * while iterating, as a synchronized list requires.
         */
        final List<Object> posted = Collections.synchronizedList(new ArrayList<Object>());

        /**
         * Because it takes Object, this one method receives every event type the bus posts, since
         * the bus matches subscribers by the event's class and its supertypes.
         */
        public void onEvent(Object event) {
            posted.add(event);
        }

        <T> List<T> of(Class<T> type) {
            // Keeps posting order, so get(0) is the first event of the type and get(1) the second.
            List<T> out = new ArrayList<T>();
            synchronized (posted) {
                for (Object event : posted) {
                    if (type.isInstance(event)) {
                        out.add(type.cast(event));
                    }
                }
            }
            return out;
        }
    }

    /**
     * Registered with the bus only in watch() and unregistered after each test, so it holds the
     * events of one test.
     */
    private final Events events = new Events();
    /** What the player's main screen (IPlayerMainView, registered as a view) is told. */
    private final List<String> screen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Kept so unwatch() can unregister the same proxy. It stays null when watch() never reached
     * the registration.
     */
    private IViewInterface mainView;

    private void watch() throws Exception {
        settle();
        EventBus.getDefault().register(events);
        Handler main = new Handler(Looper.getMainLooper());
        // The proxy implements both interfaces and returns a main-looper Handler from getHandler,
        // so work the player posts to the view runs on the main looper. Identity-based equals and
        // hashCode let registerView and unregisterView find this same instance.
        mainView = (IViewInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IViewInterface.class, IPlayerMainView.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getHandler":
                        return main;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "main screen";
                    default:
                        // Any other call is recorded as its name plus the argument array, giving
                        // "onUsbRemove" or "setDevice [1]" as told() matches them.
                        screen.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                        // Boolean methods answer false, since null cannot be returned for a
                        // primitive boolean. Other methods get null.
                        return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        PlayerViewProxy.getInstance().registerView(mainView);
        // The aidl-service broadcast with data usb_audio starts USB music. The wait gives it up to
        // 5 s to create the music manager and start playing.
        app().sendBroadcast(new Intent("com.meldarel.media.aidl.service").putExtra("data", "usb_audio"));
        waitFor("USB music", () -> manager() != null && manager().isPlaying());
    }

    @After
    public void unwatch() {
        // JUnit runs a subclass's @After methods before its superclass's, so this runs before
        // MusicHost.stopMedia().
        EventBus.getDefault().unregister(events);
        if (mainView != null) {
            PlayerViewProxy.getInstance().unregisterView(mainView);
        }
    }

    private void storage(String action) {
        app().sendBroadcast(new Intent(action, Uri.parse("file://" + USB)));
        idle();
    }

    private int told(String call) {
        synchronized (screen) {
            // Counts exact matches only, so a call with arguments must be given with them, as in
            // "setDevice [1]".
            return (int) screen.stream().filter(call::equals).count();
        }
    }

    @Test
    public void storageBroadcastsPostTheEventsTellTheScreenAndReleaseThePlayer() throws Exception {
        watch();
        // This broadcast is recorded while watch() starts the player, so it is checked before any
        // storage broadcast.
        assertTrue("the launcher hears of the new player", shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.radio.widget.on.music".equals(intent.getAction())));

        storage(Intent.ACTION_MEDIA_MOUNTED);
        // The mount of the USB path is posted as storage 1.
        assertEquals(1, events.of(EventStorageMounted.class).get(0).storage);

        // Unplugged: each disconnect posts the event, the screen hears of it once.
        Intent disconnected = new Intent("android.intent.action.MEDIA_DISCONNECTED")
                .putExtra("android.intent.extra.STORAGE_LABEL", "udisk");
        app().sendBroadcast(disconnected);
        app().sendBroadcast(disconnected);
        idle();
        assertEquals(2, events.of(EventStorageDisconnected.class).size());
        // get(1) is the second disconnect, which also carries storage 1.
        assertEquals(1, events.of(EventStorageDisconnected.class).get(1).storage);
        assertEquals(1, told("onUsbRemove"));

        // A storage with no readable file system: the error follows 1.5 s later.
        storage("android.intent.action.MEDIA_NOFS");
        // 1000 ms in ten 100 ms steps stays short of the 1.5 s delay. The next 600 ms brings the
        // clock to 1600 ms, past it.
        runFor(1000);
        assertEquals(0, told("onUsbError"));
        runFor(600);
        assertEquals(1, told("onUsbError"));

        // Ejected, and no storage is left: the music player gives up its place and is released.
        MediaHost.removeStorages();
        // removeStorages() comes before the broadcast so the app sees no storage when it handles
        // the eject.
        storage(Intent.ACTION_MEDIA_EJECT);
        assertEquals(1, events.of(EventStorageRemoved.class).get(0).storage);
        // The second onUsbRemove, since the two disconnects told the screen once.
        assertEquals(2, told("onUsbRemove"));
        // Music no longer holds audio focus, and the manager is either gone or stopped.
        assertFalse(MediaPlayerManager.getInstance().isAudioFocus(MediaPlayerManager.MEDIA_TYPE_MUSIC));
        assertFalse(manager() != null && manager().isPlaying());
        // The toast uses a custom view, so its text and icon are read from that view's children.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("USB storage removed", ((TextView) toast.findViewById(R.id.text_layout_description)).getText().toString());
        ImageView icon = (ImageView) toast.findViewById(R.id.item_icon);
        assertEquals(R.drawable.toast_icon_storage_removed, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void mcuMessagesPostTheEventsAudioFocusPausesAndResumesAndAUsbInsertLoadsTheDevice() throws Exception {
        watch();
        // opened() gives the serial port the app's MCU side has open, and each push injects one
        // frame into it. Each frame is followed by a wait for the event it should post.
        SerialPort mcu = SerialPort.opened();
        mcu.push(0xA0, 138, 20, 1, 0);
        waitFor("the volume event", () -> !events.of(EventSystemVolumeChanged.class).isEmpty());
        mcu.push(0xA0, 140, 1);
        waitFor("the mute event", () -> !events.of(EventMute.class).isEmpty());
        mcu.push(0xA0, 132, 1);
        waitFor("ACC off", () -> !events.of(EventAccStatus.class).isEmpty());
        // The ACC status reached the bus as off.
        assertEquals(EventAccStatus.AccStatus.off, events.of(EventAccStatus.class).get(0).accStatus);

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The listener from the app's last focus request is called directly to play the system's
        // focus changes.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // settle() lets the pause run before the checks.
        settle();
        assertFalse(manager().isPlaying());
        assertFalse(app().isGainAudioFocus());
        // Regaining focus must resume music without any other call.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor("music again", () -> manager().isPlaying());

        // A USB disk is inserted: the screen loads device 1.
        mcu.push(0xA0, 158);
        // Waits for exactly one dialog call, then checks that device 1 was set and video stopped
        // once each, and that the app marks a device as inserted.
        waitFor("the loading dialog", () -> told("onShowUSBLoadingDialog") == 1);
        assertEquals(1, told("setDevice [1]"));
        assertEquals(1, told("onStopVideo"));
        assertTrue(app().getDeviceInsertFlag());
    }
}
