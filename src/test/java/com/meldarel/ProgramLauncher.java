package com.meldarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meldarel.activity.TiggerActivity;
import com.meldarel.media.MediaActivity;
import com.meldarel.media.music.MusicHost;
import com.meldarel.x55.bt.music.BTMusicActivity;
import com.nforetek.bt.service.NfStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts one program as on the head unit (run.sh NAME runs the method of that name): Robolectric
 * creates the program's Application and its first activity, Host does the host's part, and the
 * screen is printed and written to target/NAME.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ProgramLauncher {
    @Before
    public void log() {
        ShadowLog.stream = System.out;
    }

    @Test
    @Config(application = com.meldarel.activity.TiggerApplication.class)
    public void mcu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startMcuServices(app);
        Activity activity = Robolectric.buildActivity(TiggerActivity.class).setup().get();
        Host.show(activity, "mcu");
        Thread.sleep(Long.getLong("seconds", 2) * 1000);
    }

    @Test
    @Config(application = com.meldarel.x55.bt.music.app.BTMusicApplication.class)
    public void btmusic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startBtMusicServices(app);
        NfStack.get().connect("11:22:33:44:55:66");
        Activity activity = Robolectric.buildActivity(BTMusicActivity.class).setup().get();
        // The service binds the stack and the screen binds the service off the main thread; then
        // the user presses play, and the phone's track shows.
        for (int i = 0; i < 80; i++) {
            if (i == 40) {
                activity.findViewById(com.meldarel.bt.music.R.id.btn_player).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        Host.show(activity, "btmusic");
        Thread.sleep(Long.getLong("seconds", 2) * 1000);
    }

    /** The media program with the radio, online radio and online music plug-in apps installed. */
    public static class MediaProgram extends MusicHost.HostedMediaApplication {
        @Override
        public void onCreate() {
            com.meldarel.host.MediaHost.installPlugins(this);
            super.onCreate();
        }
    }

    @Test
    @Config(application = MediaProgram.class)
    public void media() throws Exception {
        // The host's part (storage with music, media provider, MCU services, playback service)
        // comes in MusicHost.HostedMediaApplication before MediaApplication.onCreate.
        Activity activity = Robolectric.buildActivity(MediaActivity.class,
                new Intent("com.meldarel.media.main_activity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        for (int i = 0; i < 20; i++) {
            MusicHost.settle();
        }
        // The MCU service chooses the USB source, as on the head unit (McuApplogicStub's media
        // broadcast); then the user opens the source menu.
        activity.sendBroadcast(new Intent("com.meldarel.media.aidl.service").putExtra("data", "usb_audio"));
        for (int i = 0; i < 10; i++) {
            MusicHost.settle();
        }
        activity.findViewById(com.meldarel.media.R.id.media_fragment_btn_mainmenu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.show(activity, "media");
        Thread.sleep(Long.getLong("seconds", 2) * 1000);
    }
}
