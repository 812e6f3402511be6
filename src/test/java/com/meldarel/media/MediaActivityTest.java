/*
 * Drives MediaActivity under Robolectric with the hosted application of MusicHost, setting the
 * outside world through helpers first. Bluetooth state goes through the global data plus a
 * broadcast, and USB storage through MediaHost and a disconnect broadcast. Each test opens the
 * activity with a start intent, acts through clicks, EventBus posts or new intents, then compares
 * source(), which packs the content fragment, the fragment and media types and the current player
 * into one string. The media field is shared by open(), close(), leaveAndComeBack() and the @After
 * teardown. Waits with runFor are placed so that switches fall outside the 500 ms window that the
 * menu test shows.
 */
package com.meldarel.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meldarel.globaldata.SharedDataManager;
import com.meldarel.host.MediaHost;
import com.meldarel.media.activity.BtMusicActivity;
import com.meldarel.media.activity.MusicActivity;
import com.meldarel.media.activity.NetMusicActivity;
import com.meldarel.media.activity.NetRadioActivity;
import com.meldarel.media.activity.RadioActivity;
import com.meldarel.media.activity.VideoActivity;
import com.meldarel.media.dialog.UsbAndBluetoothNotExistDialogFragment;
import com.meldarel.media.music.MusicHost;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.event.EventBack;
import com.meldarel.media.mvc.data.event.EventCancelFullScreen;
import com.meldarel.media.mvc.data.event.EventFullScreen;
import com.meldarel.media.mvc.data.event.EventHideNavigationBar;
import com.meldarel.media.mvc.data.event.EventShowNavigationBar;
import com.meldarel.media.wait.fragment.BluetoothNotConnectionFragment;
import com.meldarel.media.wait.fragment.UsbNotExitFragment;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** MediaActivity from the media start: its ways in, the source menu, the waits and the undo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicHost.HostedMediaApplication.class, qualifiers = "w1024dp-h600dp-land-mdpi")
public class MediaActivityTest extends MusicHost {
    /**
     * Holds the controller from the last open(); each open() replaces it.
     */
    private ActivityController<MediaActivity> media;

    @After
    public void closeScreen() {
        // Tests that already destroyed the activity through close() are skipped here, so nothing
        // is destroyed twice.
        if (media != null && !media.get().isDestroyed()) {
            media.pause().stop().destroy();
        }
    }

    /** The BT stack app writes the phone's state to the global data and tells it (0x09 playable, 0x01 on). */
    private void bluetooth(int status) throws Exception {
        // A separate SharedDataManager writes the state and the broadcast makes the app read it.
        // The settle between bind() and the write lets the binding finish before getDevice() is
        // used.
        SharedDataManager data = new SharedDataManager(app());
        data.bind();
        settle();
        data.getDevice().writeByBTStatus((byte) status);
        app().sendBroadcast(new Intent(SharedDataManager.ACTION_DEVICE_BTSTATUS_CHANGE));
        settle();
    }

    /** The USB disk is pulled out. */
    private void unplugUsb() throws Exception {
        // The files go before the broadcast, so whatever the app reads after the disconnect finds
        // no media. The label "udisk" matches the /storage/udisk folder.
        MediaHost.removeStorages();
        app().sendBroadcast(new Intent("android.intent.action.MEDIA_DISCONNECTED").putExtra("android.intent.extra.STORAGE_LABEL", "udisk"));
        settle();
    }

    private void close() throws Exception {
        media.pause().stop().destroy();
        settle();
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is kept so later
     * helpers can pause, restart or send new intents to the same activity.
     */
    private MediaActivity open(Intent intent) throws Exception {
        media = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        settle();
        return media.get();
    }

    private static Fragment in(MediaActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** Fragment class, fragment type / media type, and the current player. */
    private static String source(MediaActivity activity) {
        // With no content fragment the string starts with "null", because string concatenation
        // prints a null name. A typical result is "UsbMediaFragment 0/1000 player 1000".
        Fragment content = in(activity, 2131427350);
        return (content == null ? null : content.getClass().getSimpleName()) + " " + activity.getCurrentFragmentType()
                + "/" + activity.getCurrentMediaType() + " player " + MediaPlayerManager.getInstance().getCurrentPlayer();
    }

    /**
     * Each table row gets a fresh activity. The current player lives in the MediaPlayerManager
     * singleton, so it carries over from one opening to the next.
     */
    private String openedOn(Intent intent) throws Exception {
        String out = source(open(intent));
        close();
        return out;
    }

    private static Intent main() {
        return new Intent("com.meldarel.media.main_activity");
    }

    /**
     * Bluetooth is made playable first so every source in the tables is available.
     */
    @Test
    public void eachWayInOpensItsSourceInTheContentAndSelectsItsPlayer() throws Exception {
        settle();
        // This check must come first: the player is still -1 only because nothing has been opened
        // yet.
        bluetooth(0x09);
        // Nothing plays yet: the pictures open on their own (they take no player).
        assertEquals("UsbMediaFragment 2/1110 player -1", openedOn(main().putExtra("mediaType", 1110)));
        Object[][] mediaTypes = {
            {1000, "UsbMediaFragment 0/1000 player 1000"}, {1100, "UsbMediaFragment 1/1100 player 1100"},
            {1111, "BluetoothMusicFragment 4/1111 player 1111"}, {1112, "LocalRadioFragment 3/1112 player 1112"},
            {1113, "NetMusicFragment 7/1113 player 1113"}, {1114, "NetRadioFragment 6/1114 player 1114"}};
        for (Object[] row : mediaTypes) {
            assertEquals("mediaType " + row[0], row[1], openedOn(main().putExtra("mediaType", (Integer) row[0])));
        }
        // Row order matters: btmusic_init leaves Bluetooth current, so the three btn_media rows go
        // radio, then USB, then Bluetooth again.
        String[][] names = {
            {"usb_audio", "UsbMediaFragment 0/1000 player 1000"}, {"usb_media", "UsbMediaFragment 1/1100 player 1100"},
            {"radio", "LocalRadioFragment 3/1112 player 1112"}, {"netmusic", "NetMusicFragment 7/1113 player 1113"},
            {"netradio", "NetRadioFragment 6/1114 player 1114"}, {"btmusic_init", "BluetoothMusicFragment 4/1111 player 1111"},
            // The media button: Bluetooth goes on to the radio, the radio to USB, USB to Bluetooth.
            {"btn_media", "LocalRadioFragment 3/1112 player 1112"}, {"btn_media", "UsbMediaFragment 0/1000 player 1000"},
            {"btn_media", "BluetoothMusicFragment 4/1111 player 1111"}};
        for (String[] row : names) {
            assertEquals("name " + row[0], row[1], openedOn(main().putExtra("name", row[0])));
        }
        // After this table the last row leaves the Bluetooth player current, which the next main()
        // relies on.
        String[][] actions = {
            {"radio", "LocalRadioFragment 3/1112 player 1112"}, {"music", "UsbMediaFragment 0/1000 player 1000"},
            {"video", "UsbMediaFragment 1/1100 player 1100"}, {"btmusic", "BluetoothMusicFragment 4/1111 player 1111"}};
        for (String[] row : actions) {
            assertEquals("action " + row[0], row[1], openedOn(new Intent("com.meldarel.media.start." + row[0])));
        }
        // Otherwise the current player's source, and without one the first there of USB, Bluetooth, radio.
        assertEquals("BluetoothMusicFragment 4/1111 player 1111", openedOn(main()));
        // With Bluetooth only on, its source is no longer available, and main() ends on USB.
        bluetooth(0x01);
        assertEquals("UsbMediaFragment 0/1000 player 1000", openedOn(main()));
    }

    /**
     * The 600 ms after opening clears the switch window before the first click. Each entry reopens
     * the menu, waits 400 ms, clicks, then waits 700 ms so the next switch is not held back.
     */
    @Test
    public void theMenuSlidesInSwitchesSourcesMarksTheCurrentOneAndHidesAfterSixSeconds() throws Exception {
        settle();
        bluetooth(0x09);
        MediaActivity activity = open(new Intent("com.meldarel.media.start.music"));
        runFor(600);
        View mainMenu = activity.findViewById(R.id.media_fragment_main_menu);
        View usbMenu = activity.findViewById(R.id.media_fragment_usb_menu);
        activity.findViewById(R.id.media_fragment_btn_mainmenu).performClick();
        assertTrue(mainMenu.isShown());
        assertTrue(usbMenu.isShown());
        runFor(6000);
        assertFalse(mainMenu.isShown());
        assertFalse(usbMenu.isShown());

        // Each row holds the button id, the expected source string and the expected title text.
        Object[][] entries = {
            {R.id.media_fragment_rb_btmusic, "BluetoothMusicFragment 4/1111 player 1111", "Bluetooth music"},
            {R.id.media_fragment_rb_radio, "LocalRadioFragment 3/1112 player 1112", "Radio"},
            {R.id.media_fragment_btn_netradio, "NetRadioFragment 6/1114 player 1114", "Online radio"},
            {R.id.media_fragment_btn_netmusic, "NetMusicFragment 7/1113 player 1113", "Online music"},
            {R.id.media_fragment_btn_usb, "UsbMediaFragment 0/1000 player 1000", "USB"},
            {R.id.media_fragment_rb_video, "UsbMediasSelectFragment 5/1100 player 1100", "USB files"}};
        for (Object[] entry : entries) {
            activity.findViewById(R.id.media_fragment_btn_mainmenu).performClick();
            runFor(400);
            View button = activity.findViewById((Integer) entry[0]);
            button.performClick();
            runFor(700);
            assertEquals(entry[1], source(activity));
            assertTrue(entry[2] + " marked", button.isSelected());
            assertEquals(entry[2], ((TextView) activity.findViewById(R.id.media_fragment_title)).getText().toString());
        }
        // The file tree is a USB entry: USB stays marked with it; the tab strip marks the player sources.
        assertTrue(activity.findViewById(R.id.media_fragment_btn_usb).isSelected());
        // Pictures open the file tree on its picture tab.
        activity.findViewById(R.id.media_fragment_btn_photo).performClick();
        runFor(700);
        // The picture tab sets media type 1110 while the player stays 1100, because pictures take
        // no player.
        assertEquals("UsbMediasSelectFragment 5/1110 player 1100", source(activity));
        assertTrue(activity.findViewById(R.id.media_fragment_btn_photo).isSelected());
        // More than 500 ms has passed, so the radio switch happens with idle() alone and no time
        // step.
        runFor(600);
        activity.findViewById(R.id.media_fragment_rb_radio).performClick();
        idle();
        assertEquals("LocalRadioFragment 3/1112 player 1112", source(activity));
        assertEquals(R.id.media_fragment_rb_radio, ((RadioGroup) activity.findViewById(R.id.media_fragment_rg_media)).getCheckedRadioButtonId());

        // A second switch within 500 ms waits for its turn and is not lost.
        runFor(400);
        // Clicked 400 ms after the radio switch, so idle() still shows the radio; after 600 ms
        // more the queued switch has run.
        activity.findViewById(R.id.media_fragment_btn_netmusic).performClick();
        idle();
        assertEquals("LocalRadioFragment 3/1112 player 1112", source(activity));
        runFor(600);
        assertEquals("NetMusicFragment 7/1113 player 1113", source(activity));
    }

    @Test
    public void losingTheCurrentSourceGoesBackToThePreviousOneOrFinishes() throws Exception {
        settle();
        bluetooth(0x09);
        MediaActivity activity = open(new Intent("com.meldarel.media.start.music"));
        runFor(600);
        // Switches straight to Bluetooth music without the menu, so USB becomes the previous
        // source.
        activity.selectFragment(4, 1111);
        settle();
        assertEquals("BluetoothMusicFragment 4/1111 player 1111", source(activity));
        // Bluetooth drops to on only, and the activity returns to USB. Once USB is also gone there
        // is no previous source, so the activity finishes.
        bluetooth(0x01);
        runFor(600);
        assertEquals("UsbMediaFragment 0/1000 player 1000", source(activity));
        unplugUsb();
        runFor(300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void askingForAMissingSourceShowsItsWaitWhoseButtonsCloseFinishOrOpenTheBluetoothPhone() throws Exception {
        settle();
        // Neither source is available from here on: Bluetooth is only on and the USB folders are
        // removed.
        bluetooth(0x01);
        unplugUsb();
        runFor(1200);
        // USB: OK closes the wait and the screen.
        MediaActivity activity = open(main().putExtra("name", "usb_audio"));
        assertTrue(in(activity, 2131427353) instanceof UsbNotExitFragment);
        activity.findViewById(R.id.wait_usb_ok).performClick();
        settle();
        assertNull(in(activity, 2131427353));
        assertTrue(activity.isFinishing());

        // Bluetooth: Yes opens the BT phone app, No closes the wait.
        activity = open(main().putExtra("name", "btmusic_init"));
        assertTrue(in(activity, 2131427353) instanceof BluetoothNotConnectionFragment);
        // Clearing first makes getNextStartedActivity return the intent started by the Yes click.
        shadowOf(app()).clearNextStartedActivities();
        activity.findViewById(R.id.wait_bt_yes).performClick();
        assertBluetoothPhoneOpened(shadowOf(app()).getNextStartedActivity());
        activity.findViewById(R.id.wait_bt_no).performClick();
        settle();
        assertNull(in(activity, 2131427353));
        // No only closes the wait; the activity stays on the Bluetooth fragment.
        assertFalse(activity.isFinishing());
        assertEquals("BluetoothMusicFragment 4/1111 player 1111", source(activity));
        // The Bluetooth key again: no USB player without storage.
        media.newIntent(new Intent("com.meldarel.media.start.btmusic"));
        runFor(700);
        assertEquals("BluetoothMusicFragment 4/1111 player 1111", source(activity));
        close();

        // Neither: the USB-or-Bluetooth question. Yes opens the BT phone app; leaving unanswered
        // and coming back asks again; No finishes; USB storage coming ends it on USB music.
        activity = open(main().putExtra("mediaType", 1000));
        question(activity).findViewById(R.id.btn_yes).performClick();
        assertBluetoothPhoneOpened(shadowOf(app()).getNextStartedActivity());
        // Yes leaves the question unanswered, so the next opening asks again.
        close();
        activity = open(main().putExtra("mediaType", 1000));
        question(activity).findViewById(R.id.btn_no).performClick();
        settle();
        assertTrue(activity.isFinishing());
        close();
        activity = open(main().putExtra("mediaType", 1000));
        Dialog ask = question(activity);
        // The file is written before the mount broadcast so that the media query run after the
        // mount finds music.
        MediaHost.putFile("/storage/udisk/Singles/Yesterday.mp3");
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/udisk")));
        settle();
        assertFalse(ask.isShowing());
        assertEquals("UsbMediaFragment 0/1000 player 1000", source(activity));
    }

    /**
     * Looks the dialog fragment up by tag. The failure message lists the source and all fragments
     * to show what opened instead.
     */
    private static Dialog question(MediaActivity activity) {
        UsbAndBluetoothNotExistDialogFragment ask = (UsbAndBluetoothNotExistDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("UsbAndBluetoothNotExistDialogFragment");
        assertNotNull(source(activity) + " " + activity.getSupportFragmentManager().getFragments(), ask);
        assertTrue(ask.getDialog().isShowing());
        return ask.getDialog();
    }

    /**
     * The extra value is compared exactly as the app sends it.
     */
    private static void assertBluetoothPhoneOpened(Intent intent) {
        assertNotNull(intent);
        assertEquals("com.meldarel.bt.intent.action.dial", intent.getAction());
        assertEquals("com.meldarel.bt.view.impl.main.BTPhoneActivity", intent.getComponent().getClassName());
        assertEquals("blutooth", intent.getStringExtra("type"));
    }

    @Test
    public void fullScreenEventsSetTheWindowAndNavigationEventsTellSystemUi() throws Exception {
        MediaActivity activity = open(new Intent("com.meldarel.media.start.music"));
        View decor = activity.getWindow().getDecorView();
        EventBus.getDefault().post(new EventFullScreen());
        // Read right after post(), so these checks rely on the subscriber running during the post.
        assertEquals(3846, decor.getSystemUiVisibility());
        EventBus.getDefault().post(new EventCancelFullScreen());
        assertEquals(2304, decor.getSystemUiVisibility());
        EventBus.getDefault().post(new EventHideNavigationBar());
        EventBus.getDefault().post(new EventShowNavigationBar());
        // The last two broadcasts are checked in order: the hide event's broadcast, then the show
        // event's.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("com.meldarel.action.showorhidenavibar", sent.get(sent.size() - 1).getAction());
        assertEquals("com.meldarel.action.hidenavibar", sent.get(sent.size() - 2).getAction());
    }

    @Test
    public void backFromThePictureOrVideoScreenGoesToTheUsbFileTree() throws Exception {
        // Back from the video screen lands on the file tree with the video media type 1100.
        MediaActivity activity = open(new Intent("com.meldarel.media.start.video"));
        EventBus.getDefault().post(new EventBack());
        runFor(600);
        settle();
        assertEquals("UsbMediasSelectFragment 5/1100 player 1100", source(activity));
    }

    /** Another activity comes on top, then the user comes back. */
    private void leaveAndComeBack() throws Exception {
        // A settle follows each half, so the activity's stop and resume work finishes before the
        // next check.
        media.pause().stop();
        settle();
        media.restart().resume();
        settle();
    }

    @Test
    public void picturesAndTheFileTreeStayWhileMusicPlaysAndAPlayerThatChangedWhilePausedIsFollowed() throws Exception {
        settle();
        bluetooth(0x09);
        // Opening the music start first leaves player 1000 current for the rest of the test.
        openedOn(new Intent("com.meldarel.media.start.music"));
        // start.picture, on a fresh start as to the running activity, opens the file tree on its
        // picture tab, as the menu's photo button does.
        assertEquals("UsbMediasSelectFragment 5/1110 player 1000", openedOn(new Intent("com.meldarel.media.start.picture")));
        MediaActivity activity = open(main().putExtra("mediaType", 1110));
        assertEquals("UsbMediaFragment 2/1110 player 1000", source(activity));
        leaveAndComeBack();
        assertEquals("UsbMediaFragment 2/1110 player 1000", source(activity));
        media.newIntent(new Intent("com.meldarel.media.start.picture"));
        runFor(600);
        assertEquals("UsbMediasSelectFragment 5/1110 player 1000", source(activity));
        leaveAndComeBack();
        assertEquals("UsbMediasSelectFragment 5/1110 player 1000", source(activity));
        // Bluetooth music starts from the widget's key while the pictures are away.
        close();
        activity = open(main().putExtra("mediaType", 1110));
        // The player changes to 1111 while the activity is stopped; on resume the activity follows
        // it to Bluetooth music.
        media.pause().stop();
        MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
        settle();
        media.restart().resume();
        runFor(600);
        assertEquals("BluetoothMusicFragment 4/1111 player 1111", source(activity));
    }

    @Test
    public void theEntryActivitiesOpenMediaActivityOnTheirSourceAndFinish() throws Exception {
        Object[][] entries = {{MusicActivity.class, "usb_audio"}, {VideoActivity.class, "usb_media"}, {RadioActivity.class, "radio"},
            {BtMusicActivity.class, "btmusic_init"}, {NetMusicActivity.class, "netmusic"}, {NetRadioActivity.class, "netradio"}};
        // Each trampoline activity must start exactly one intent. getNextStartedActivity takes it
        // from the queue, so each loop reads only its own entry's intent. The intent must also
        // resolve to MediaActivity through the package manager.
        for (Object[] entry : entries) {
            @SuppressWarnings("unchecked")
            Activity trampoline = Robolectric.buildActivity((Class<? extends Activity>) entry[0]).setup().get();
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals("com.meldarel.media.main_activity", started.getAction());
            assertEquals(entry[1], started.getStringExtra("name"));
            assertEquals(MediaActivity.class.getName(), app().getPackageManager().resolveActivity(started, 0).activityInfo.name);
            assertTrue(trampoline.isFinishing());
        }
    }
}
