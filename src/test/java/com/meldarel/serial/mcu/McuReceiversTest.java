/*
 * Drives the MCU program's receivers end to end under Robolectric. Each test starts the MCU
 * services and takes the opened SerialPort. It then feeds MCU frames in with push or sends
 * broadcasts. It checks the effect through frames the program writes back (read with frame),
 * broadcasts it sends, the cover window's static state, or activities it starts. The McuTesting
 * waits keep the main looper running, since receivers and owner handlers run there, and stop tears
 * the program down after every test.
 */
package com.meldarel.serial.mcu;

import static com.meldarel.serial.mcu.McuTesting.app;
import static com.meldarel.serial.mcu.McuTesting.frame;
import static com.meldarel.serial.mcu.McuTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.meldarel.Host;
import com.meldarel.activity.TiggerApplication;
import com.meldarel.serial.SerialPort;
import com.meldarel.serial.mcu.manager.mcuupgrade.McuUpgradeManager;
import com.meldarel.utility.CoverWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The receivers of the MCU program: cover window, headlight (ILL) and MCU upgrade auto mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TiggerApplication.class)
public class McuReceiversTest {
    /**
     * push feeds this port frames as if they came from the MCU, while McuTesting.frame waits on
     * the frames the program wrote to it.
     */
    private SerialPort mcu;

    @Before
    public void start() throws Exception {
        Host.startMcuServices(app());
        mcu = SerialPort.opened();
    }

    @After
    public void stop() {
        // stopMcu hides a cover the test left up, destroys McuService and unmounts test storage,
        // so the next test begins without this one's state.
        McuTesting.stopMcu();
    }

    @Test
    public void coverComesWithTheBacklightOffAndATouchTurnsItBackOn() throws Exception {
        // With the backlight off, the program is expected to write a 0xA0 frame whose data starts
        // 0x8F, 1; frame waits for it before the cover is checked.
        app().sendBroadcast(new Intent("com.meldarel.backlightswitch").putExtra("BackLightSwitch", "off"));
        frame(0xA0, 0x8F, 1);
        waitFor("cover shown", 3000, () -> CoverWindowManager.isShown);
        // mView is a private static field, so it is read by reflection. Being attached shows that
        // the view was really added to a window, not only that isShown was set.
        View cover = ReflectionHelpers.getStaticField(CoverWindowManager.class, "mView");
        assertTrue(cover.isAttachedToWindow());

        // A touch-down at (10, 10) on the cover must make the program write the 0xA0 0x8F frame
        // with 0, after which isShown turns false.
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        frame(0xA0, 0x8F, 0);
        waitFor("cover hidden", 3000, () -> !CoverWindowManager.isShown);
    }

    @Test
    public void headlightIsBroadcastAgainWhenNaviStarts() throws Exception {
        // Registered before the push so no DIMMER broadcast is missed; await counts those whose
        // status extra is 121, so count 2 below needs one more.
        McuTesting.Broadcasts dimmer = new McuTesting.Broadcasts("android.intent.action.DIMMER");
        mcu.push(0x30, 26, 1);
        dimmer.await("android.intent.action.DIMMER", "status", 121, 1);
        // Entering navi must broadcast the same DIMMER status again with no new frame from the
        // MCU.
        app().sendBroadcast(new Intent("com.meldarel.navi.enter"));
        dimmer.await("android.intent.action.DIMMER", "status", 121, 2);
    }

    @Test
    public void theUpgradeScreenTurnsAutoModeOffAndRecoveryIsNotified() throws Exception {
        app().sendBroadcast(new Intent("com.meldarel.request.notify.recovery"));
        for (int i = 0; i < 10; i++) {
            frame(0x70, 7);
        }

        // Sent before the manager exists; the checks below then show that the upgrade screen
        // turned auto mode off.
        app().sendBroadcast(new Intent("com.meldarel.upgrade.UpgradeActivity"));
        McuTesting.Owner owner = new McuTesting.Owner();
        McuUpgradeManager manager = new McuUpgradeManager(app(), owner);
        manager.start();
        // Runs the work that start posted to the main looper before the reboot is requested.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            manager.requestReboot(); // once it is sent, the manager is registered
            frame(0x70, 6);
            for (int i = 0; i < 3; i++) {
                mcu.push(0x70, 1, 1);
            }
            mcu.push(0x70, 4, 0);
            // Owner.await returns the arg1 of the completion message, which must be 0.
            assertEquals(0, owner.await(McuUpgradeManager.MSG_MCUUPGRADE_CMPLETE));
            Intent started;
            // Takes every started activity in turn; none may come from the com.meldarel.upgrade
            // package.
            while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
                assertFalse(started.toString(), started.getComponent().getPackageName().equals("com.meldarel.upgrade"));
            }
        } finally {
            // In finally, so the manager's thread ends even when an assertion fails.
            manager.quit();
        }
    }
}
