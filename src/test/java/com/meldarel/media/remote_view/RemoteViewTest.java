/*
 * Tests the launcher card built by MediaInfoViewHelper, first for USB music and then for a phone
 * over Bluetooth. card() resets the helper's static instance, builds the card and runs by hand
 * each start of MediaPlayerIntentService that the init queued, because Robolectric records started
 * services without running them. The tests click the card's buttons and read its texts, drawables
 * and the intents it starts, checking what reaches the player, the Bluetooth stack's command list
 * and the MCU's serial port. The USB test also checks that onDestroy() gives back the receivers
 * and bindings the card took, and the bt field keeps the Bluetooth service for stopBluetooth() to
 * unbind and destroy.
 */
package com.meldarel.media.remote_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.Host;
import com.meldarel.host.MediaHost;
import com.meldarel.media.R;
import com.meldarel.media.music.MusicHost;
import com.meldarel.media.mvc.model.impl.MediaPlayerIntentService;
import com.meldarel.serial.SerialPort;
import com.meldarel.x55.bt.music.model.BTMusicService;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.nforetek.bt.service.NfStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launcher card, as the launcher loads it from the media package beside the media program
 * (under Robolectric the package context is the app's own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicHost.HostedMediaApplication.class)
public class RemoteViewTest extends MusicHost {
    private BTMusicService bt;

    /** The launcher builds the card and starts the player info service, which the system runs. */
    private View card() throws Exception {
        // Clearing the static instance makes getInstance() build a new helper, so a card from an
        // earlier test is not reused.
        ReflectionHelpers.setStaticField(MediaInfoViewHelper.class, "instance", null);
        MediaInfoViewHelper.getInstance().init(app());
        View card = MediaInfoViewHelper.getInstance().getView();
        Intent started;
        // Drains the queue of started services: only MediaPlayerIntentService starts are created
        // and given a start command with start id 1, and every other start is dropped.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent() != null && MediaPlayerIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(MediaPlayerIntentService.class, started).create().startCommand(0, 1);
            }
        }
        settle();
        return card;
    }

    /** The bindings to the music player's service and to the Bluetooth music service. */
    private int playerBindings() {
        int count = 0;
        // Connections are matched by simple class name, so any class named ServiceBinder or
        // ModelProxyServiceConnection counts; the USB test compares this count before the card and
        // after its onDestroy().
        for (ServiceConnection connection : shadowOf(app()).getBoundServiceConnections()) {
            String name = connection.getClass().getSimpleName();
            if (name.equals("ServiceBinder") || name.equals("ModelProxyServiceConnection")) {
                count++;
            }
        }
        return count;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int image(View card, int id) {
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Whether the MCU got a play status frame with this status. */
    private static boolean mcuPlayStatus(int status) {
        try {
            // A non-null frame means the opened serial port received a matching one; an
            // interrupted wait reads as false, so waitFor can poll again.
            return SerialPort.opened().awaitFrame(0, 0x60, 0x05, status) != null;
        } catch (InterruptedException e) {
            return false;
        }
    }

    private Intent opened() {
        // When the card started no activity an empty Intent is returned, so the action assertions
        // fail on a null action instead of a NullPointerException.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? new Intent() : intent;
    }

    @After
    public void stopBluetooth() throws Exception {
        if (bt != null) {
            // Unbinds until the proxy reports no binding, then destroys the service the Bluetooth
            // test built; the USB test leaves bt null and skips this.
            while (ModelProxy.getInstance().isBinded()) {
                ModelProxy.getInstance().unbindService();
            }
            bt.onDestroy();
        }
    }

    @Test
    public void theUsbCardShowsTheTrackItsButtonsDriveThePlayerAndATapOpensMusicOrTheNotConnectedDialog() throws Exception {
        settle();
        // The usb_audio broadcast starts USB music; the wait polls until the first track plays.
        app().sendBroadcast(new Intent("com.meldarel.media.aidl.service").putExtra("data", "usb_audio"));
        waitFor("the first single", () -> playing() != null && playing().endsWith("Come Together.mp3"));
        // Receivers and bindings are counted before the card exists, so its onDestroy() can be
        // checked to leave exactly these numbers.
        int receivers = shadowOf(app()).getRegisteredReceivers().size();
        int bindings = playerBindings();
        View card = card();
        View usb = card.findViewById(R.id.media_music_normal_view);
        // With USB music playing, the normal view is shown and the Bluetooth view is gone; the
        // pause icon shows while playing, with the USB default cover.
        assertEquals(View.VISIBLE, usb.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.media_music_bt_view).getVisibility());
        assertEquals("Come Together", text(usb, R.id.title));
        assertEquals("Beatles", text(usb, R.id.artist));
        assertEquals(R.drawable.card_button_pause, image(usb, R.id.music_view_toggle_play));
        assertEquals(R.drawable.usb_music_info_img, image(usb, R.id.album_art_cover));

        usb.findViewById(R.id.next).performClick();
        waitFor("the next track", () -> "Rolling in the Deep".equals(text(usb, R.id.title)));
        assertEquals("Adele", text(usb, R.id.artist));
        usb.findViewById(R.id.music_view_toggle_play).performClick();
        // The toggle while playing pauses: the player stops, the icon turns to play, and the MCU
        // gets a play status frame with status 3.
        waitFor("the pause", () -> !manager().isPlaying() && image(usb, R.id.music_view_toggle_play) == R.drawable.card_button_play
                && mcuPlayStatus(3));
        usb.findViewById(R.id.music_view_previous).performClick();
        waitFor("the previous track", () -> "Come Together".equals(text(usb, R.id.title)));

        // A tap on the card while USB has media opens the main activity with mediaType 1000.
        card.performClick();
        Intent intent = opened();
        assertEquals("com.meldarel.media.main_activity", intent.getAction());
        assertEquals(1000, intent.getIntExtra("mediaType", -1));

        // The USB storage is pulled out; no phone is connected.
        MediaHost.removeStorages();
        // After the storage list is emptied and the disconnect for udisk is sent, the card reads
        // No media, hides next, and a tap opens the not-connected dialog instead.
        app().sendBroadcast(new Intent("android.intent.action.MEDIA_DISCONNECTED")
                .putExtra("android.intent.extra.STORAGE_LABEL", "udisk"));
        settle();
        assertEquals("No media", text(usb, R.id.title));
        assertEquals(View.INVISIBLE, usb.findViewById(R.id.next).getVisibility());
        card.performClick();
        assertEquals("com.meldarel.media.usb_and_bluetooth_not_connected_dialog_activity", opened().getAction());

        // The launcher drops the card: its receivers and its bindings to the players go with it,
        // and the next init builds a new card.
        MediaInfoViewHelper.getInstance().onDestroy();
        settle();
        assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());
        assertEquals(bindings, playerBindings());
        MediaInfoViewHelper.getInstance().init(app());
        // init after onDestroy() builds a new view instead of handing back the old card.
        assertNotSame(card, MediaInfoViewHelper.getInstance().getView());
    }

    @Test
    public void theBluetoothCardShowsThePhonesTrackAndItsButtonsReachTheStack() throws Exception {
        settle();
        // The stack and the Bluetooth music service are served to the app so ModelProxy can bind
        // to them; the test address is then connected on the stack.
        Host.serveNforeStack(app());
        bt = Robolectric.buildService(BTMusicService.class).create().get();
        Host.serve(app(), bt, new Intent(ModelProxy.ACTION_SERVICE).setPackage(app().getPackageName()));
        NfStack.get().connect("11:22:33:44:55:66");
        View card = card();
        View phone = card.findViewById(R.id.media_music_bt_view);
        // The phone's music resumes in the background, as the MCU or the boot receiver start it.
        waitFor("the phone", () -> ModelProxy.getInstance().isConnect());
        // A play start command makes the service start the phone's music; the wait needs both the
        // card's Bluetooth view shown and the stack rendering.
        bt.onStartCommand(new Intent().putExtra("action", "play"), 0, 1);
        waitFor("the phone's card", () -> phone.getVisibility() == View.VISIBLE && NfStack.get().isRendering());
        assertEquals(View.GONE, card.findViewById(R.id.media_music_normal_view).getVisibility());

        // After the toggle the phone plays: the card shows its track with the pause icon and the
        // default cover, and the MCU gets status 2.
        phone.findViewById(R.id.music_view_toggle_play).performClick();
        waitFor("the phone's track on the card", () -> "Blue Train".equals(text(phone, R.id.title))
                && "John Coltrane".equals(text(phone, R.id.artist))
                && image(phone, R.id.music_view_toggle_play) == R.drawable.card_button_pause);
        assertEquals(R.drawable.album_art_default, image(phone, R.id.album_art_cover));
        assertTrue(NfStack.get().isPlaying());
        waitFor("the MCU told", () -> mcuPlayStatus(2));

        // Only commands sent after this index are checked, so an earlier reqAvrcpForward cannot
        // pass; next must send reqAvrcpForward and previous reqAvrcpBackward.
        int sent = NfStack.get().commands.size();
        phone.findViewById(R.id.next).performClick();
        waitFor("the next track", () -> "Moment's Notice".equals(text(phone, R.id.title)));
        assertTrue(NfStack.get().commands.subList(sent, NfStack.get().commands.size()).contains("reqAvrcpForward"));
        sent = NfStack.get().commands.size();
        phone.findViewById(R.id.music_view_previous).performClick();
        waitFor("the previous track", () -> "Blue Train".equals(text(phone, R.id.title)));
        assertTrue(NfStack.get().commands.subList(sent, NfStack.get().commands.size()).contains("reqAvrcpBackward"));
        phone.findViewById(R.id.music_view_toggle_play).performClick();
        waitFor("the pause", () -> !NfStack.get().isPlaying() && image(phone, R.id.music_view_toggle_play) == R.drawable.card_button_play);

        // A tap on the card with the phone's music shown opens the main activity with mediaType
        // 1111.
        card.performClick();
        Intent intent = opened();
        assertEquals("com.meldarel.media.main_activity", intent.getAction());
        assertEquals(1111, intent.getIntExtra("mediaType", -1));
    }
}
