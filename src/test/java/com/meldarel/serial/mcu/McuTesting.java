package com.meldarel.serial.mcu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldarel.Host;
import com.meldarel.host.MediaHost;
import com.meldarel.serial.SerialPort;
import com.meldarel.utility.CoverWindowManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The test side of the MCU program: waits that keep the main looper running (receivers, service
 * connections and owner handlers run there), the frames the ARM wrote to the UART, and what the
 * program broadcast, started and sent to its owner handlers.
 */
final class McuTesting {
    interface Check {
        boolean met() throws Exception;
    }

    private McuTesting() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the check is met; fails after timeoutMs. The Android clock, by
     * which every looper's delayed messages fall due, moves on with the real one.
     */
    static void waitFor(String what, long timeoutMs, Check check) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            tick();
            if (check.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for ms, for checks that something did not happen. */
    static void idleFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            tick();
            Thread.sleep(5);
        }
    }

    private static long sLastTick;

    /** Moves the Android clock on by the real time since the last tick and runs the main looper. */
    private static void tick() {
        long now = System.currentTimeMillis();
        long step = sLastTick == 0 || now - sLastTick > 100 ? 5 : now - sLastTick;
        sLastTick = now;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
    }

    /** The data of the next frame of key1 that the ARM wrote with this data prefix. */
    static byte[] frame(int key1, int... dataPrefix) throws Exception {
        final byte[][] data = new byte[1][];
        waitFor("frame " + Integer.toHexString(key1) + " " + java.util.Arrays.toString(dataPrefix), 4000,
                () -> (data[0] = SerialPort.opened().awaitFrame(0, key1, dataPrefix)) != null);
        return data[0];
    }

    /** Ends the MCU program of a test: hides a cover it left up, stops McuService, unmounts. */
    static void stopMcu() {
        CoverWindowManager.hidePopupWindow();
        Host.service(McuService.class).onDestroy();
        storage("udisk", false);
        storage("sdcard", false);
        if (sStorageTaken) {
            sStorageTaken = false;
            try {
                MediaHost.releaseStorage();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean sStorageTaken;

    /**
     * Makes (true) or removes (false) a mount folder such as /storage/udisk. The folders are the
     * machine's: the first mount takes them from other runs (MediaHost's lock) until stopMcu.
     */
    static void storage(String name, boolean mounted) {
        File dir = new File("/storage", name);
        if (mounted) {
            if (!sStorageTaken) {
                sStorageTaken = true;
                try {
                    MediaHost.takeStorage();
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            }
            dir.mkdirs();
        } else {
            dir.delete();
        }
    }

    /** Activities the program started, in order; the matching one is taken out. */
    static Intent startedActivity(String className) throws Exception {
        final Intent[] found = new Intent[1];
        final List<Intent> others = new ArrayList<Intent>();
        waitFor("activity " + className, 4000, () -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(className)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Records the broadcasts of the given actions as the main looper delivers them. */
    static final class Broadcasts extends BroadcastReceiver {
        final List<Intent> received = new ArrayList<Intent>();

        Broadcasts(String... actions) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            app().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }

        /** How many came of this action whose extra key holds value. */
        int count(String action, String key, Object value) {
            int count = 0;
            for (Intent intent : received) {
                if (intent.getAction().equals(action) && (key == null || value.equals(intent.getExtras().get(key)))) {
                    count++;
                }
            }
            return count;
        }

        void await(String action, String key, Object value, int count) throws Exception {
            waitFor(action + " " + key + "=" + value, 4000, () -> count(action, key, value) >= count);
        }
    }

    /** An owner Handler on the main looper, as the media app gives its managers, and their Callback. */
    static final class Owner extends Handler {
        final List<Message> handled = new ArrayList<Message>();
        final List<Message> called = Collections.synchronizedList(new ArrayList<Message>());
        /** The manager's Callback, run on its own thread. */
        final com.meldarel.thread.MyHandlerThread.Callback callback = msg -> called.add(Message.obtain(msg));

        Owner() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            handled.add(Message.obtain(msg));
        }

        /** Waits for a message of each what; returns the arg1 of the last one. */
        int await(int... what) throws Exception {
            final int[] arg1 = new int[1];
            for (int w : what) {
                waitFor("owner message " + Integer.toHexString(w), 4000, () -> {
                    for (Message msg : handled) {
                        if (msg.what == w) {
                            arg1[0] = msg.arg1;
                            return true;
                        }
                    }
                    return false;
                });
            }
            return arg1[0];
        }

        boolean wasCalled(int what, int arg1) {
            synchronized (called) {
                for (Message msg : called) {
                    if (msg.what == what && msg.arg1 == arg1) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** Records the keys the program injects (HOME, BACK) instead of sending them to the system. */
    @Implements(Instrumentation.class)
    public static class KeyRecorder extends ShadowInstrumentation {
        static final List<Integer> keys = Collections.synchronizedList(new ArrayList<Integer>());

        @Implementation
        protected void sendKeyDownUpSync(int keyCode) {
            keys.add(keyCode);
        }
    }
}
