package com.meldarel.serial.mcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import com.meldarel.Host;
import com.meldarel.activity.TiggerActivity;
import com.meldarel.activity.TiggerApplication;
import com.meldarel.serial.SerialPort;
import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.manager.mcuupgrade.McuUpgradeStub;
import com.meldarel.serial.mcu.manager.mediainfo.MediaInfoStub;
import com.meldarel.serial.mcu.manager.radio.RadioStub;
import com.meldarel.serial.mcu.manager.settings.SettingsStub;
import com.meldarel.thread.MessengerThread;
import com.meldarel.thread.StubThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = TiggerApplication.class)
public class McuProgramTest {
    private McuService mcu;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startMcuServices(app);
        mcu = Host.service(McuService.class);
    }

    @After
    public void stop() {
        mcu.onDestroy();
    }

    @Test
    public void startOpensTheUartAndRegistersEveryStubOnIt() throws Exception {
        SerialPort port = SerialPort.opened();
        assertNotNull(port);
        StubThread portStub = ReflectionHelpers.getField(mcu, "mSerialPortStub");
        Set<Integer> keys = new TreeSet<Integer>();
        for (StubThread.UserInfo client : portStub.mClients) {
            keys.add(client.mKey1);
        }
        assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(0x20, 0x30, 0x60, 0x70, 0xA0)), keys);
        Robolectric.buildActivity(TiggerActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void bindHandsOutTheMessengerOfTheNamedStub() {
        String[][] stubs = {{RadioStub.class.getName(), "mRadioStub"}, {SettingsStub.class.getName(), "mSettingsStub"},
                {McuUpgradeStub.class.getName(), "mMcuUpgradeStub"}, {McuApplogicStub.class.getName(), "mMcuApplogicStub"},
                {MediaInfoStub.class.getName(), "mMediaInfoStub"}, {"any.other.action", "mSerialPortStub"}};
        for (String[] stub : stubs) {
            MessengerThread thread = ReflectionHelpers.getField(mcu, stub[1]);
            assertSame(stub[0], thread.getMessenger().getBinder(), mcu.onBind(new Intent(stub[0])));
        }
    }

    @Test
    public void openSerialPortRefusesASecondOpenUntilClosed() {
        mcu.onDestroy();
        SerialPortStub portStub = new SerialPortStub("test", mcu, new McuProtocol());
        portStub.start();
        assertEquals(true, portStub.openSerialPort("/dev/ttymxc1", 115200, 0));
        assertEquals(false, portStub.openSerialPort("/dev/ttymxc1", 115200, 0));
        portStub.closeSerialPort();
        assertEquals(true, portStub.openSerialPort("/dev/ttymxc1", 115200, 0));
        portStub.closeSerialPort();
        portStub.quit();
    }
}
