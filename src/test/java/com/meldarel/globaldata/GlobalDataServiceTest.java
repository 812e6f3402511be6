/*
 * Tests that two SharedDataManager clients bound to GlobalDataService share one store under
 * Robolectric. What one writes the other reads back, typed accessors round-trip, writes that ask
 * for it broadcast change intents, and bad offsets or an unbound client fail. Each test starts
 * from the MCU host that Host sets up and two connected clients.
 */
package com.meldarel.globaldata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meldarel.Host;
import com.meldarel.activity.TiggerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TiggerApplication.class)
public class GlobalDataServiceTest {
    private Application app;
    private SharedDataManager writer;
    private SharedDataManager reader;

    /**
     * Host.startMcuServices must run first so the binds get GlobalDataService's binder. Binding
     * only queues the connection, and idling the main looper delivers it before the assertion.
     */
    @Before
    public void bindTwoClients() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.startMcuServices(app);
        writer = new SharedDataManager(app);
        reader = new SharedDataManager(app);
        writer.bind();
        reader.bind();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(writer.isConnect() && reader.isConnect());
    }

    @Test
    public void oneClientWritesAndAnotherReadsBack() {
        assertTrue(writer.writeByte(10, (byte) 0x5A));
        assertTrue(writer.writeInt(20, 0x12345678));
        // Offset 4090 plus six bytes ends at 4096 and is accepted. The failing test shows 4090
        // plus seven (4097) and offset 4096 are refused.
        assertTrue(writer.writeBuf(4090, new byte[] {1, 2, 3, 4, 5, 6}));
        assertEquals(0x5A, reader.readByte(10));
        assertEquals(0x12345678, reader.readInt(20));
        byte[] buf = new byte[6];
        assertTrue(reader.readBuf(4090, buf));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, buf);
    }

    @Test
    public void typedFieldsOfDeviceMediaInfoAndVersionRoundTrip() {
        assertTrue(writer.getVersion().writeStrMcuVersion("MCU-1.2"));
        assertTrue(writer.getDevice().writeByIpodStatus((byte) 3));
        assertTrue(writer.getMediaInfo().writeIntiCurPos(4321, false));
        assertTrue(writer.getMediaInfo().writeStrSongName("Song", false));
        assertEquals("MCU-1.2", reader.getVersion().readStrMcuVersion());
        assertEquals(3, reader.getDevice().readByIpodStatus());
        assertEquals(4321, reader.getMediaInfo().readIntiCurPos());
        assertEquals("Song", reader.getMediaInfo().readStrSongName());
        // new String(new char[261]) gives 261 '\0' characters, turned into 'x', and a song name
        // that long is refused.
        assertFalse(writer.getMediaInfo().writeStrSongName(new String(new char[261]).replace('\0', 'x'), false));
        // Every write here passed false or has no flag, so no change intent was sent.
        assertTrue(changes().isEmpty());
    }

    @Test
    public void writersThatAskForItBroadcastTheChange() {
        // Three writes ask to broadcast but only two intents come. The source change carries the
        // new source 4 together with the earlier media type 2.
        writer.getMediaInfo().writeByCurMediaTyp((byte) 2, true);
        writer.getMediaInfo().writeByCurSrc((byte) 4, true);
        writer.getMediaInfo().writeStrSongArisit("Artist", true);
        List<Intent> sent = changes();
        assertEquals(2, sent.size());
        assertEquals(SharedDataManager.ACTION_MEDIA_SOURCE_CHANGE, sent.get(0).getAction());
        assertEquals(4, sent.get(0).getByteExtra(SharedDataManager.MSG_MEDIA_SOURCE, (byte) 0));
        assertEquals(2, sent.get(0).getByteExtra(SharedDataManager.MSG_MEDIA_TYPE, (byte) 0));
        assertEquals(SharedDataManager.ACTION_MEDIA_FILED_CHANGE, sent.get(1).getAction());
        assertEquals(4, sent.get(1).getByteExtra(SharedDataManager.MSG_MEDIA_SOURCE, (byte) 0));
        // This write takes no broadcast flag yet still adds a third change intent.
        writer.getDevice().writeByBTStatus(SharedDataManager.DEVSTS_BT_CONNECTED);
        assertEquals(SharedDataManager.ACTION_DEVICE_BTSTATUS_CHANGE, changes().get(2).getAction());
        assertEquals(SharedDataManager.DEVSTS_BT_CONNECTED, reader.getDevice().readByBTStatus());
    }

    /**
     * The shadow keeps every broadcast since the application started, so the action prefix drops
     * the others. The list also grows across calls, which is why the third intent is read at index
     * 2.
     */
    private List<Intent> changes() {
        List<Intent> sent = new ArrayList<Intent>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().startsWith("com.meldarel.action.")) {
                sent.add(intent);
            }
        }
        return sent;
    }

    @Test
    public void badOffsetsAndAMissingServiceFailWithoutWriting() {
        assertFalse(writer.writeByte(4096, (byte) 1));
        assertFalse(writer.writeBuf(4090, new byte[7]));
        // Failed reads answer -1, and a client that never bound answers false, -1 or null.
        assertEquals(-1, reader.readInt(-1));
        SharedDataManager unbound = new SharedDataManager(app);
        assertFalse(unbound.writeInt(0, 1));
        assertEquals(-1, unbound.readByte(0));
        assertNull(unbound.getVersion().readStrMcuVersion());
    }
}
