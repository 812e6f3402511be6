package com.meldarel;

import android.app.Activity;
import android.app.Application;

import com.meldarel.activity.TiggerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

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
}
