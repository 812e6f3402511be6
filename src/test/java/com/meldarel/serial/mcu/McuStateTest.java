/*
 * Checks the state the MCU program keeps and forwards to ApplogicManager clients. Frames pushed
 * into the opened SerialPort become owner messages and getter values, time frames set the clock
 * and the hour format, and media, phonelink and navi broadcasts move the source. Tests that need a
 * client build one with registered, which starts an ApplogicManager on a McuTesting.Owner and
 * waits for its register callback. The manager field lets stop quit that client before the MCU
 * services are destroyed. Every wait runs the main looper, where receivers and owner handlers run.
 */
package com.meldarel.serial.mcu;

import static com.meldarel.serial.mcu.McuTesting.app;
import static com.meldarel.serial.mcu.McuTesting.frame;
import static com.meldarel.serial.mcu.McuTesting.startedActivity;
import static com.meldarel.serial.mcu.McuTesting.storage;
import static com.meldarel.serial.mcu.McuTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.meldarel.Host;
import com.meldarel.activity.TiggerApplication;
import com.meldarel.serial.SerialPort;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;

/** State from the MCU, the time, and the broadcasts McuApplogicStub handles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TiggerApplication.class)
public class McuStateTest {
    private SerialPort mcu;
    /**
     * Set only by tests that register a client; it stays null otherwise, which stop checks before
     * quitting.
     */
    private ApplogicManager manager;

    @Before
    public void start() throws Exception {
        Host.startMcuServices(app());
        mcu = SerialPort.opened();
    }

    @After
    public void stop() {
        if (manager != null) {
            // Quit before stopMcu destroys McuService.
            manager.quit();
        }
        McuTesting.stopMcu();
    }

    /** An ApplogicManager started as the media app starts it; returns once it is registered. */
    private ApplogicManager registered(McuTesting.Owner owner) throws Exception {
        // owner gets the manager's messages on the main looper, while owner.callback runs on the
        // manager's own thread; tests check both.
        ApplogicManager started = new ApplogicManager(app(), owner, owner.callback);
        started.start();
        // The client counts as registered only once MSG_UPDATE_REGISTER_SUCCESS reaches the
        // Callback with arg1 1, so no frame is pushed before then.
        waitFor("register result", 4000, () -> owner.wasCalled(ApplogicManager.MSG_UPDATE_REGISTER_SUCCESS, 1));
        return started;
    }

    @Test
    public void stateReachesApplogicClientsAndALaterClientGetsTheLast() throws Exception {
        McuTesting.Owner owner = new McuTesting.Owner();
        manager = registered(owner);
        mcu.push(0xA0, 0x84, 1);                // ACC
        mcu.push(0xA0, 0x82, 1);                // parking
        mcu.push(0xA0, 0x91, 0);                // power: goes to clients as 40 01 (off)
        mcu.push(0xA0, 0x86, 2, 1, 0x21, 0);    // USB (MP3) after radio
        mcu.push(0xA0, 0x8A, 15, 1);            // system volume, shown
        mcu.push(0xA0, 0x8B, 10, 1);            // BT volume
        mcu.push(0xA0, 0x8C, 1);                // mute
        mcu.push(0xA0, 0x92, 5);                // GPS volume
        mcu.push(0xA0, 0x8F, 1);                // TFT lamp off
        // Owner.await waits for each what in turn and searches every handled message for it, so
        // the order in which the updates arrive does not matter.
        owner.await(ApplogicManager.MSG_UPDATE_ACCONOFF, ApplogicManager.MSG_UPDATE_PARKINGOFF,
                ApplogicManager.MSG_UPDATE_POWEROFF, ApplogicManager.MSG_UPDATE_SOURCESTATE, ApplogicManager.MSG_UPDATE_SYSTEMVOL,
                ApplogicManager.MSG_UPDATE_BTVOL, ApplogicManager.MSG_UPDATE_MUTE, ApplogicManager.MSG_UPDATE_GPSVOL,
                ApplogicManager.MSG_UPDATE_TFTOFF);
        // The ACC update must also reach the Callback, with arg1 0.
        waitFor("ACC at the Callback", 3000, () -> owner.wasCalled(ApplogicManager.MSG_UPDATE_ACCONOFF, 0));

        // A client registered after every push must still get the last state.
        McuTesting.Owner later = new McuTesting.Owner();
        ApplogicManager second = registered(later);
        try {
            for (ApplogicManager m : new ApplogicManager[] {manager, second}) {
                // Values in getter order. Poweroff is 1 although its frame carried 0. The source
                // frame 2, 1, 0x21, 0 gives source 2, last source 1 and state 0x21 = 33. Then come
                // system volume 15, BT volume shown 1, BT volume 10, mute 1, GPS volume 5 and TFT
                // off 1.
                assertEquals("[1, 1, 1, 2, 1, 33, 15, 1, 10, 1, 5, 1]", java.util.Arrays.toString(new int[] {m.getAccOnOff(),
                        m.getParkingOnOff(), m.getPoweroff(), m.getCurrentSource(), m.getLastCurrentSource(), m.getCurrentState(),
                        m.getSystemVol(), m.getIsBtVolShow(), m.getBtVol(), m.getMute(), m.getGpsVol(), m.getTFTOffState()}));
            }
        } finally {
            // Only the second client is quit here; stop quits the first.
            second.quit();
        }
    }

    @Test
    public void timeFramesSetTheClockAndTheHourFormat() throws Exception {
        // Registered before the time frames so that the ACTION_TIME_CHANGED they cause is
        // recorded.
        McuTesting.Broadcasts seen = new McuTesting.Broadcasts(Intent.ACTION_TIME_CHANGED);
        mcu.push(0xA0, 0x8D, 0x07, 0xE8, 3, 15, 10, 30, 0); // 2024-03-15 10:30:00
        // Sets the hour format, which is read back below as "12".
        mcu.push(0xA0, 0x8E, 1);
        seen.await(Intent.ACTION_TIME_CHANGED, null, null, 1);
        // The pushed fields are read as Asia/Shanghai local time, so 10:30 there is 02:30 UTC.
        long set = ZonedDateTime.of(2024, 3, 15, 10, 30, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
        // Robolectric keeps the wall clock that setCurrentTimeMillis sets as its uptime.
        assertTrue(SystemClock.uptimeMillis() - set >= 0 && SystemClock.uptimeMillis() - set < 1000);
        // time_12_24 is the system setting the hour-format frame writes.
        assertEquals("12", Settings.System.getString(app().getContentResolver(), "time_12_24"));
    }

    @Test
    public void mediaInsertPhonelinkAndNaviBroadcastsMoveTheSource() throws Exception {
        McuTesting.Owner owner = new McuTesting.Owner();
        manager = registered(owner);
        // Records the radio service start that leaving phonelink must cause.
        McuTesting.Broadcasts seen = new McuTesting.Broadcasts("com.meldarel.radio.aidl.service.start");
        // Radio (source 1) is made current first, so later moves start from a known source.
        mcu.push(0xA0, 0x86, 1, 0, 1, 0);
        waitFor("radio", 3000, () -> manager.getCurrentSource() == 1);

        // The first mount takes MediaHost's storage lock. The pre-insert broadcast must then start
        // MediaActivity with the mount folder as its data URI.
        storage("udisk", true);
        app().sendBroadcast(new Intent("android.intent.action.MEDIA_PRE_INSERT_UDISK"));
        assertEquals("file:///storage/udisk", startedActivity("com.meldarel.media.MediaActivity").getDataString());
        storage("sdcard", true);
        app().sendBroadcast(new Intent("android.intent.action.MEDIA_PRE_INSERT_SDCARD"));
        assertEquals("file:///storage/sdcard", startedActivity("com.meldarel.media.MediaActivity").getDataString());

        // Entering phonelink must make the program write 0xA0 0x86 with 7, 1. Leaving it must
        // start the radio service with data "radio", then report source 1 and audio back on radio.
        app().sendBroadcast(new Intent("com.meldarel.phonelink.enter"));
        frame(0xA0, 0x86, 7, 1);
        app().sendBroadcast(new Intent("com.meldarel.phonelink.exit"));
        seen.await("com.meldarel.radio.aidl.service.start", "data", "radio", 1);
        frame(0xA0, 0x86, 1, 0);
        frame(0xA0, 0x87, 1); // audio back to radio

        // Navi state is only reported once the map activity tops the task list, so the shadow
        // ActivityManager is given that single task before the broadcast.
        ActivityManager.RunningTaskInfo navi = new ActivityManager.RunningTaskInfo();
        navi.topActivity = new ComponentName("com.autonavi.amapauto", "com.autonavi.auto.MainMapActivity");
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(navi));
        app().sendBroadcast(new Intent("com.meldarel.navi.enter"));
        frame(0xA0, 0x86, 1, 0, 4); // navi state once the map is on top
        // The 4 in the frame's data reaches the client as getCurrentState.
        waitFor("navi state at the client", 3000, () -> manager.getCurrentState() == 4);
    }

    @Test
    public void ejectingThePlayingUsbStickExitsMediaFourSecondsLater() throws Exception {
        McuTesting.Owner owner = new McuTesting.Owner();
        manager = registered(owner);
        // The same source frame as in the first test, making USB (2) the source.
        mcu.push(0xA0, 0x86, 2, 1, 0x21, 0);
        waitFor("USB is the source", 3000, () -> manager.getCurrentSource() == 2);
        // Registered only once USB is the source, so only broadcasts caused by the eject are
        // counted.
        McuTesting.Broadcasts seen = new McuTesting.Broadcasts("com.meldarel.exitmedia", "com.auto.link.music.ACTION_MEDIA_EXIT");

        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage/udisk")));
        // Idles the main looper in virtual time: nothing at 3900 ms and both exits by 4100 ms,
        // which puts the delay between 3.9 and 4.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertEquals(0, seen.received.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The media exit must come exactly once, with data 2.
        assertEquals(1, seen.count("com.meldarel.exitmedia", "data", 2));
        assertEquals(1, seen.count("com.auto.link.music.ACTION_MEDIA_EXIT", null, null));
    }
}
