/*
 * Drives MCU keys through McuService as it runs in the app. Each test starts the MCU services,
 * takes the opened SerialPort and pushes frames into it as if the MCU had sent them. It then
 * checks the activities started, the broadcasts sent and the key events injected, which
 * McuTesting.KeyRecorder records. start reports radio as the current source before any test, since
 * both the mode key's next source and the no-key window depend on it. The tests cover stepping to
 * sources that are present, routing keys to broadcasts and the states that hold keys back, and the
 * menu, return and GPS keys.
 */
package com.meldarel.serial.mcu;

import static com.meldarel.serial.mcu.McuTesting.app;
import static com.meldarel.serial.mcu.McuTesting.frame;
import static com.meldarel.serial.mcu.McuTesting.idleFor;
import static com.meldarel.serial.mcu.McuTesting.startedActivity;
import static com.meldarel.serial.mcu.McuTesting.storage;
import static com.meldarel.serial.mcu.McuTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.meldarel.Host;
import com.meldarel.activity.TiggerApplication;
import com.meldarel.serial.SerialPort;
import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandHfp;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Keys from the MCU, through the real McuService and the stand-in UART. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TiggerApplication.class, shadows = McuTesting.KeyRecorder.class)
public class McuKeysTest {
    /**
     * The port opened by the started services; push feeds it bytes that the service reads as MCU
     * frames.
     */
    private SerialPort mcu;

    @Before
    public void start() throws Exception {
        Host.startMcuServices(app());
        mcu = SerialPort.opened();
        // KeyRecorder.keys is static, so it is cleared for each test; otherwise checks such as
        // size() == 2 would count keys from earlier tests.
        McuTesting.KeyRecorder.keys.clear();
        mcu.push(0xA0, 0x86, 1, 0, 1, 0); // radio is the source
    }

    @After
    public void stop() {
        McuTesting.stopMcu();
    }

    @Test
    public void modeStepsToTheNextSourceThatIsThere() throws Exception {
        // The BT stack app, with an A2DP phone connected. Boot completed binds it 3 s later.
        final boolean[] connected = {true};
        // Set when the A2DP service receives its callback, which marks the moment the bind after
        // boot completed has finished.
        final INfCallbackA2dp[] registered = new INfCallbackA2dp[1];
        INfCommandA2dp a2dp = new INfCommandA2dp.Stub() {
            public boolean registerA2dpCallback(INfCallbackA2dp cb) {
                registered[0] = cb;
                return true;
            }

            public boolean unregisterA2dpCallback(INfCallbackA2dp cb) {
                return true;
            }

            // Reads connected[0] on every call, so flipping it later changes the answer without
            // rebinding.
            public boolean isA2dpConnected() {
                return connected[0];
            }

            public String getA2dpConnectedAddress() {
                return null;
            }

            public int getA2dpConnectionState() {
                return 0;
            }

            public boolean reqA2dpConnect(String address) {
                return false;
            }

            public void pauseA2dpRender() {
            }

            public boolean startA2dpRender() {
                return false;
            }
        };
        INfCommandHfp hfp = new INfCommandHfp.Stub() {
            public boolean registerHfpCallback(INfCallbackHfp cb) {
                return true;
            }

            public boolean unregisterHfpCallback(INfCallbackHfp cb) {
                return true;
            }

            public boolean isHfpConnected() {
                return false;
            }

            public String getHfpConnectedAddress() {
                return null;
            }

            public java.util.List<com.nforetek.bt.aidl.NfHfpClientCall> getHfpCallList() {
                return null;
            }
        };
        // Each registration matches one of the two intent forms: an explicit class for HFP, and an
        // action with a package for A2DP.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceHfp"),
                new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceHfp"), hfp.asBinder());
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.nforetek.bt.service.NfServiceA2dp").setPackage("com.nforetek.bt"),
                new ComponentName("com.nforetek.bt", "com.nforetek.bt.service.NfServiceA2dp"), a2dp.asBinder());
        // The 6 s limit on the wait below leaves room for the delayed bind.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor("A2DP bound", 6000, () -> registered[0] != null);

        // With USB and SD both mounted, the mode key pressed from radio goes to USB media first.
        storage("udisk", true);
        storage("sdcard", true);
        mcu.push(0x40, 0x00, 13); // from radio
        assertEquals("usb", startedActivity("com.meldarel.media.MediaActivity").getStringExtra("name"));
        // Makes SD the current source, so the next mode press has to step past it.
        mcu.push(0xA0, 0x86, 3, 2, 0x21, 0); // SD; DVR and AUX are never there
        Thread.sleep(1300); // presses closer than 1.2 s count once
        mcu.push(0xA0, 0x40, 13);
        assertEquals("btmusic", startedActivity("com.meldarel.media.MediaActivity").getStringExtra("name"));
        connected[0] = false; // without the phone, SD goes past BT music to the phone link
        mcu.push(0xA0, 0x86, 3, 2, 0x21, 0);
        Thread.sleep(1300);
        mcu.push(0xA0, 0x40, 13);
        // Once BT music is skipped, the phone-link activity is the next source the mode key
        // reaches.
        startedActivity("com.baidu.carlifevehicle.CarlifeActivity");
    }

    @Test
    public void keysBroadcastUnlessParkingABtCallOrTheNoKeyWindowHoldsThem() throws Exception {
        McuTesting.Broadcasts seen = new McuTesting.Broadcasts("com.meldarel.source.media", "com.meldarel.source.radio",
                "com.meldarel.state.bt");
        // Each pair is an MCU key code and the index of the broadcast it should produce in sent.
        // For example, {112, 6} maps key 112 to the BT state broadcast "hungup".
        int[][] keys = {{19, 0}, {20, 1}, {17, 2}, {21, 3}, {22, 4}, {48, 5}, {112, 6}, {113, 7}, {114, 8}, {115, 9}};
        String[][] sent = {{"com.meldarel.source.media", "pre"}, {"com.meldarel.source.media", "next"},
                {"com.meldarel.source.media", "playpause"}, {"com.meldarel.source.media", "ff"},
                {"com.meldarel.source.media", "rew"}, {"com.meldarel.source.radio", "radio"},
                {"com.meldarel.state.bt", "hungup"}, {"com.meldarel.state.bt", "pickup"},
                {"com.meldarel.state.bt", "pair"}, {"com.meldarel.state.bt", "dial"}};
        for (int[] key : keys) {
            mcu.push(0xA0, 0x40, key[0]);
            // Counts are cumulative per action and state, so each key's first press waits for a
            // count of 1.
            seen.await(sent[key[1]][0], "state", sent[key[1]][1], 1);
        }

        // Parking on holds every key; the next key after it passes again.
        mcu.push(0xA0, 0x82, 1);
        // Pressed while parking is on, so this "pre" is held; the check below shows that only the
        // first "pre" went out.
        mcu.push(0xA0, 0x40, 19);
        mcu.push(0xA0, 0x82, 0);
        mcu.push(0xA0, 0x40, 20);
        // Waiting for the second "next" also makes sure the held "pre" has been handled before it
        // is counted.
        seen.await("com.meldarel.source.media", "state", "next", 2);
        assertEquals(1, seen.count("com.meldarel.source.media", "state", "pre"));

        // During a BT call only hang-up and pick-up pass.
        mcu.push(0xA0, 0x89, 1);
        // During the call, play/pause is held while hang-up (112) passes, which gives the second
        // "hungup".
        mcu.push(0xA0, 0x40, 17);
        mcu.push(0xA0, 0x40, 112);
        seen.await("com.meldarel.state.bt", "state", "hungup", 2);
        mcu.push(0xA0, 0x89, 0);
        mcu.push(0xA0, 0x40, 20);
        seen.await("com.meldarel.source.media", "state", "next", 3);
        assertEquals(1, seen.count("com.meldarel.source.media", "state", "playpause"));

        // INITOK with a source opens the no-key window until that source is on screen.
        McuTesting.Broadcasts cover = new McuTesting.Broadcasts("com.meldarel.exit.coverwindowmanager");
        // The frame that opens the window; the source it waits for is the radio that start
        // reported.
        mcu.push(0xA0, 0x85);
        mcu.push(0xA0, 0x40, 115);
        // Key 115 (dial) is held. After 600 ms the dial count is still 1, from the first loop.
        idleFor(600);
        assertEquals(1, seen.count("com.meldarel.state.bt", "state", "dial"));
        ActivityManager.RunningTaskInfo radio = new ActivityManager.RunningTaskInfo();
        radio.topActivity = new ComponentName("com.meldarel.media", "com.meldarel.media.MediaActivity");
        // Putting the media activity on top of the running tasks shows the awaited source, which
        // closes the window and sends the cover exit broadcast.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(radio));
        cover.await("com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit", 1);
    }

    @Test
    public void menuAndReturnGoHomeAndBackAndGpsTogglesNavigation() throws Exception {
        // Keys 95 and 97 become injected HOME and BACK events, recorded in that order.
        mcu.push(0xA0, 0x40, 95);
        mcu.push(0xA0, 0x40, 97);
        waitFor("HOME and BACK", 3000, () -> McuTesting.KeyRecorder.keys.size() == 2);
        assertEquals(java.util.Arrays.asList(KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK), McuTesting.KeyRecorder.keys);

        // Key 87 starts the map activity when navigation is not showing.
        mcu.push(0xA0, 0x40, 87);
        startedActivity("com.autonavi.auto.MainMapActivity");
        // Waits until the navigation state has been written to the MCU, so that the next 87 press
        // sees navigation running and injects HOME instead.
        frame(0xA0, 0x86, 1, 0, 4, 0); // navi state goes to the MCU
        mcu.push(0xA0, 0x40, 87);
        waitFor("HOME", 3000, () -> McuTesting.KeyRecorder.keys.size() == 3);
        assertEquals(KeyEvent.KEYCODE_HOME, (int) McuTesting.KeyRecorder.keys.get(2));
    }
}
