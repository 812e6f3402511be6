/*
 * Robolectric tests of two dialog activities. The not-connected dialog either hands over to
 * MediaActivity or asks the user, and the no-music-found dialog closes on storage events. One test
 * runs with the default USB music. The other starts NothingConnectedApp, which leaves no storage
 * and no playable Bluetooth music, and checks each way the dialog can close: yes, no and a storage
 * being mounted.
 */
package com.meldarel.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meldarel.globaldata.GlobalDataService;
import com.meldarel.media.music.MusicHost;
import com.meldarel.media.mvc.data.event.EventStorageDisconnected;
import com.meldarel.media.mvc.data.event.EventStorageMounted;
import com.meldarel.media.mvc.utils.AutolinkBluetoothManager;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** The not-connected dialog, which the launcher card opens, and the no-music-found popup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicHost.HostedMediaApplication.class)
public class MediaDialogsTest extends MusicHost {
    /**
     * Action of the intent the dialog activity is built with.
     */
    static final String NOT_CONNECTED = "com.meldarel.media.usb_and_bluetooth_not_connected_dialog_activity";

    /** The head unit has no storage, and no phone plays over Bluetooth. */
    public static class NothingConnectedApp extends HostedMediaApplication {
        @Override
        public void onCreate() {
            // Done before super.onCreate so the app starts with all shared data zeroed and
            // Bluetooth music not playable.
            Arrays.fill(GlobalDataService.mShareDatas, (byte) 0);
            ReflectionHelpers.setField(AutolinkBluetoothManager.getInstance(), "isPlayable", false);
            super.onCreate();
        }

        @Override
        protected String[] files() {
            // Runs after the parent's onCreate has made the USB directory, so deleting it here
            // leaves no storage at all.
            new File("/storage/udisk").delete();
            return new String[0];
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so any decision it makes on
     * start is already done when this returns.
     */
    private static ActivityController<UsbOrBluetoothNotConnectedDialogActivity> notConnected() {
        return Robolectric.buildActivity(UsbOrBluetoothNotConnectedDialogActivity.class, new Intent(NOT_CONNECTED)).setup();
    }

    @Test
    public void withStorageTheDialogOpensMediaActivityAndNoMusicFoundClosesWhenTheStorageGoes() throws Exception {
        settle();
        ActivityController<UsbOrBluetoothNotConnectedDialogActivity> dialog = notConnected();
        // With the USB music present, the dialog finishes at once and starts MediaActivity in its
        // place.
        assertTrue(dialog.get().isFinishing());
        Intent started = shadowOf(dialog.get()).getNextStartedActivity();
        assertEquals("com.meldarel.media", started.getComponent().getPackageName());
        assertEquals(MediaActivity.class.getName(), started.getComponent().getClassName());
        dialog.destroy();

        ActivityController<NoMusicFoundDialogActivity> noMusic = Robolectric.buildActivity(NoMusicFoundDialogActivity.class).setup();
        assertFalse(noMusic.get().isFinishing());
        // The check follows the post with no idle between, so the dialog has to finish within the
        // post itself.
        EventBus.getDefault().post(new EventStorageDisconnected());
        assertTrue(noMusic.get().isFinishing());
        noMusic.destroy();
    }

    @Test
    @Config(application = NothingConnectedApp.class)
    public void withNothingConnectedTheDialogAsksYesOpensTheBluetoothPhoneNoOrAStorageClosesIt() throws Exception {
        settle();
        ActivityController<UsbOrBluetoothNotConnectedDialogActivity> dialog = notConnected();
        // With nothing connected, the dialog stays open and starts nothing until a button is
        // pressed.
        assertFalse(dialog.get().isFinishing());
        assertNull(shadowOf(dialog.get()).getNextStartedActivity());
        dialog.get().findViewById(R.id.btn_yes).performClick();
        Intent phone = shadowOf(dialog.get()).getNextStartedActivity();
        assertEquals("com.meldarel.bt.intent.action.dial", phone.getAction());
        assertEquals("com.meldarel.bt", phone.getComponent().getPackageName());
        assertEquals("com.meldarel.bt.view.impl.main.BTPhoneActivity", phone.getComponent().getClassName());
        assertEquals("blutooth", phone.getStringExtra("type"));
        // Flags are compared whole, so any other flag added to the intent fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, phone.getFlags());
        assertTrue(dialog.get().isFinishing());
        dialog.destroy();

        dialog = notConnected();
        // No only closes the dialog.
        dialog.get().findViewById(R.id.btn_no).performClick();
        assertTrue(dialog.get().isFinishing());
        assertNull(shadowOf(dialog.get()).getNextStartedActivity());
        dialog.destroy();

        // A USB disk is plugged in while the dialog asks.
        dialog = notConnected();
        // The directory exists before the mount event is posted, so the storage is there when the
        // dialog reacts to it.
        new File("/storage/udisk").mkdirs();
        EventStorageMounted mounted = new EventStorageMounted();
        mounted.storage = 1;
        EventBus.getDefault().post(mounted);
        assertTrue(dialog.get().isFinishing());
        dialog.destroy();
    }
}
