/*
 * Checks McuService's own wiring rather than any one manager. It verifies that start opens the
 * UART and registers one client key per stub on SerialPortStub, and that onBind returns the
 * Messenger of the stub named by the intent action. It also checks the startup broadcasts, the
 * heartbeat and the port's frame handling. The port test registers its own clients and pushes raw
 * bytes, then checks that corrupted frames are dropped, frames that need an ack are acked, dead
 * clients are removed, unacknowledged outgoing frames are resent, and one read holding several
 * frames delivers all of them. The last test opens SerialPortStub directly after destroying the
 * service, to check that only one open is allowed at a time.
 */
package com.meldarel.serial.mcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.meldarel.Host;
import com.meldarel.activity.TiggerActivity;
import com.meldarel.activity.TiggerApplication;
import com.meldarel.serial.SerialPort;
import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.manager.caninfo.CanInfoStub;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = TiggerApplication.class)
public class McuProgramTest {
    /**
     * The running service, taken from Host after start; the tests read its stub fields by
     * reflection.
     */
    private McuService mcu;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startMcuServices(app);
        mcu = Host.service(McuService.class);
    }

    @After
    public void stop() {
        McuTesting.stopMcu();
    }

    @Test
    public void startOpensTheUartAndRegistersEveryStubOnIt() throws Exception {
        SerialPort port = SerialPort.opened();
        assertNotNull(port);
        StubThread portStub = ReflectionHelpers.getField(mcu, "mSerialPortStub");
        Set<Integer> keys = new TreeSet<Integer>();
        // Collecting mKey1 into a set checks which keys are registered, not how many clients share
        // each key.
        for (StubThread.UserInfo client : portStub.mClients) {
            keys.add(client.mKey1);
        }
        assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(0x20, 0x30, 0x50, 0x60, 0x70, 0xA0)), keys);
        Robolectric.buildActivity(TiggerActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void bindHandsOutTheMessengerOfTheNamedStub() {
        String[][] stubs = {{RadioStub.class.getName(), "mRadioStub"}, {SettingsStub.class.getName(), "mSettingsStub"},
                {McuUpgradeStub.class.getName(), "mMcuUpgradeStub"}, {McuApplogicStub.class.getName(), "mMcuApplogicStub"},
                {MediaInfoStub.class.getName(), "mMediaInfoStub"}, {CanInfoStub.class.getName(), "mCanInfoStub"},
                {"any.other.action", "mSerialPortStub"}};
        for (String[] stub : stubs) {
            MessengerThread thread = ReflectionHelpers.getField(mcu, stub[1]);
            // An action that names no stub falls through to the port stub's Messenger, as the last
            // row checks.
            assertSame(stub[0], thread.getMessenger().getBinder(), mcu.onBind(new Intent(stub[0])));
        }
    }

    @Test
    public void startSaysConnectedAndTheHeartbeatFollowsTheMcusAnswer() throws Exception {
        List<String> actions = new ArrayList<String>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Intents whose flags equal exactly FLAG_RECEIVER_FOREGROUND are marked, so the first
            // initok must carry that flag and no other.
            actions.add(sent.getAction() + (sent.getFlags() == Intent.FLAG_RECEIVER_FOREGROUND ? " foreground" : ""));
        }
        assertTrue(actions.toString(), actions.containsAll(java.util.Arrays.asList("com.meldarel.mcuservice.initok foreground",
                "com.meldarel.mcuservice.systemui.initok")));
        // Waits for the frame written at start, then pushes the same frame back as the MCU's
        // answer; the 0x81 frame must follow within 8 s.
        McuTesting.frame(0xA0, 0x80, 0x01);
        SerialPort.opened().push(0xA0, 0x80, 0x01);
        McuTesting.waitFor("heartbeat", 8000, () -> SerialPort.opened().awaitFrame(0, 0xA0, 0x81, 0x01) != null);
    }

    @Test
    public void portDeliversGoodFramesOfBothTypesAcksAndForgetsDeadClients() throws Exception {
        SerialPort port = SerialPort.opened();
        McuProtocol protocol = new McuProtocol();
        Messenger portStub = new Messenger(mcu.onBind(new Intent()));
        final List<byte[]> got = new ArrayList<byte[]>();
        // Keeps every rx packet. The checks read byte 9, where the marker byte ('x', 'y', 'a' and
        // so on) of each test frame lands.
        Messenger live = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(SerialPortStub.getRxPacket(msg));
            }
        });
        // Every transaction on this binder throws DeadObjectException, so sending to this client
        // fails as it would for a dead process.
        Messenger dead = new Messenger(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        });
        // Both clients register for key 0xB0, which none of the service's stubs uses, so only
        // these two receive the test frames.
        portStub.send(StubThread.getRegisterMessage(0xB0, 0xB0, "live", live));
        portStub.send(StubThread.getRegisterMessage(0xB0, 0xB0, "dead", dead));

        byte[] broken = protocol.getPacket(0xB0, 0, new byte[] {1, 'x'});
        // Flipping bits in byte 3 corrupts the frame, so got holds only the following good frame.
        broken[3] ^= 0x55;
        port.pushRaw(broken);
        // This getPacket form takes type 1 and sequence 7, so the port both delivers the frame and
        // writes the ack that carries 7, checked below.
        port.pushRaw(protocol.getPacket(0xB0, 0, (byte) 1, (byte) 7, (byte) 1, new byte[] {1, 'y'}));
        McuTesting.waitFor("frame of type 1", 3000, () -> got.size() == 1);
        assertEquals('y', got.get(0)[9]);
        McuTesting.waitFor("ack of frame 7", 3000, () -> written(port, new byte[] {(byte) 0xAA, 0x77, (byte) 0xFF, 7, 0x55}) == 1);
        StubThread stub = ReflectionHelpers.getField(mcu, "mSerialPortStub");
        // Delivering to the dead client throws, and the stub then drops it, which leaves only
        // "live" under 0xB0.
        McuTesting.waitFor("the dead client gone", 3000, () -> names(stub, 0xB0).equals(Collections.singletonList("live")));

        // An ARM frame of type 1 is resent every 50 ms until the MCU's ack comes back.
        byte[] needsAck = protocol.getPacket(0xB0, 0, (byte) 1, (byte) 9, (byte) 1, new byte[] {2, 9});
        portStub.send(SerialPortStub.getTxMessage(needsAck));
        assertNotNull(port.awaitFrame(3000, 0xB0, 2, 9));
        McuTesting.idleFor(400);
        // A frame resent every 50 ms with no ack would be written about eight times in 400 ms, so
        // at most two writes shows that resending stopped once the ack was read.
        assertTrue("resent " + written(port, needsAck), written(port, needsAck) <= 2); // once if the ack was quicker than 50 ms

        // One read with an ack and a key frame too short to parse among the frames loses none of them.
        java.io.ByteArrayOutputStream read = new java.io.ByteArrayOutputStream();
        // A 0x40 frame with no data is the key frame that is too short to parse.
        read.write(protocol.getPacket(0x40, 0, new byte[0]));
        read.write(protocol.getPacket(0xB0, 0, new byte[] {1, 'a'}));
        read.write(protocol.getPacketAck((byte) 3));
        read.write(protocol.getPacket(0xB0, 0, new byte[] {1, 'b'}));
        port.pushRaw(read.toByteArray());
        // A later read must still parse, which shows the receive buffer stayed aligned after the
        // mixed read.
        port.pushRaw(protocol.getPacket(0xB0, 0, new byte[] {1, 'c'}));
        McuTesting.waitFor("the frames read with them", 3000, () -> got.size() == 4);
        // got[0] is the earlier 'y' frame; the next three must arrive as a, b, c, in that order.
        assertEquals("abc", new String(new byte[] {got.get(1)[9], got.get(2)[9], got.get(3)[9]}));
    }

    /**
     * Counts exact matches over every write, so a resent frame counts once per write.
     */
    private static int written(SerialPort port, byte[] frame) {
        int count = 0;
        for (byte[] written : port.written()) {
            if (java.util.Arrays.equals(written, frame)) {
                count++;
            }
        }
        return count;
    }

    private static List<String> names(StubThread stub, int key1) {
        List<String> names = new ArrayList<String>();
        // Reads mClients under the stub's lock, because the stub's thread can remove clients while
        // this loop runs.
        synchronized (stub.mClientsLock) {
            for (StubThread.UserInfo client : stub.mClients) {
                if (client.mKey1 == key1) {
                    names.add(client.mName);
                }
            }
        }
        return names;
    }

    @Test
    public void openSerialPortRefusesASecondOpenUntilClosed() {
        // Destroying the service first leaves the port unopened, so the first open here can
        // succeed.
        mcu.onDestroy();
        SerialPortStub portStub = new SerialPortStub("test", mcu, new McuProtocol());
        portStub.start();
        assertEquals(true, portStub.openSerialPort("/dev/ttymxc1", 115200, 0));
        // A second open on the stub that already holds the port returns false; after
        // closeSerialPort, the next open succeeds again.
        assertEquals(false, portStub.openSerialPort("/dev/ttymxc1", 115200, 0));
        portStub.closeSerialPort();
        assertEquals(true, portStub.openSerialPort("/dev/ttymxc1", 115200, 0));
        portStub.closeSerialPort();
        portStub.quit();
    }
}
