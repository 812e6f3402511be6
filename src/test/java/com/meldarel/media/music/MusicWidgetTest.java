/*
 * Checks the home-screen widget of MusicAppWidgetProvider through Robolectric's
 * ShadowAppWidgetManager. It covers which panel the widget shows for USB music, for Bluetooth
 * music and with neither, what its buttons start or broadcast, and how it repaints when
 * MusicPlayer changes track or pauses. playAndPlaceTheWidget runs first in each test, because it
 * starts play and sets the widget id that update and every view read use. After an update or a
 * player change, the view is fetched again from the shadow before it is read.
 */
package com.meldarel.media.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.globaldata.SharedDataManager;
import com.meldarel.host.MediaHost;
import com.meldarel.media.R;
import com.meldarel.media.music.appwidget.MusicAppWidgetProvider;
import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.model.impl.MediaPlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/** The music app widget on the home screen, beside the media program. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicHost.HostedMediaApplication.class)
public class MusicWidgetTest extends MusicHost {
    /**
     * Id of the placed widget, set by playAndPlaceTheWidget. It is 0 until then.
     */
    private int widget;

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    /** USB music plays, then the widget is put on the home screen. */
    private View playAndPlaceTheWidget() throws Exception {
        settle();
        app().sendBroadcast(new Intent("com.meldarel.media.aidl.service").putExtra("data", "usb_audio"));
        waitFor("the first single", () -> BEATLES.equals(playing()));
        // The widget is placed only after the first single plays, so its first paint already shows
        // that track.
        widget = widgets().createWidget(MusicAppWidgetProvider.class, R.layout.music_appwidget_normal);
        settle();
        return widgets().getViewFor(widget);
    }

    /** The system's periodic or boot update of the widget. */
    private View update() throws Exception {
        // Calls the provider's onReceive directly with the update action and this widget's id, as
        // the system's broadcast would carry them.
        widgets().getAppWidgetProviderFor(widget).onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
        settle();
        return widgets().getViewFor(widget);
    }

    /** The BT stack app writes the phone's state to the global data and tells it. */
    private void bluetooth(int status) throws Exception {
        // Binds a new SharedDataManager and settles before writing the status byte. The broadcast
        // then tells the app that the status changed.
        SharedDataManager data = new SharedDataManager(app());
        data.bind();
        settle();
        data.getDevice().writeByBTStatus((byte) status);
        app().sendBroadcast(new Intent(SharedDataManager.ACTION_DEVICE_BTSTATUS_CHANGE));
        settle();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static boolean shown(View widget, int id) {
        return widget.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int image(View widget, int id) {
        // The resource the image's drawable was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theWidgetShowsTheUsbMusicPanelTheBluetoothPanelOrTheNotConnectedOverlay() throws Exception {
        View view = playAndPlaceTheWidget();
        assertTrue(shown(view, R.id.player_info));
        assertEquals("Come Together", text(view, R.id.player_line1));
        assertEquals("Beatles", text(view, R.id.player_line2));
        // The pause icon means USB music is playing.
        assertEquals(R.drawable.player_button_pause, image(view, R.id.widget_play_pause_button));
        assertTrue(shown(view, R.id.widget_next_button));
        assertEquals(View.GONE, view.findViewById(R.id.player_info_bluetooth).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.usb_and_bluetooth_not_connected_dialog_click_view).getVisibility());

        // The phone plays over Bluetooth and takes the audio.
        bluetooth(0x09);
        // Bluetooth becomes the current player and reports a song, a singer and the playing state.
        // The widget picks its panel on the next update.
        MediaPlayerManager.getInstance().selectCurrentPlayer(MediaPlayerManager.MEDIA_TYPE_BT_MUSIC);
        BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSong("Hello");
        BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSinger("Adele");
        BTWidgetManager.getBTWidgetManagerInstance().playBtMusicStatue(true);
        view = update();
        assertTrue(shown(view, R.id.player_info_bluetooth));
        assertEquals(View.GONE, view.findViewById(R.id.player_info).getVisibility());
        assertEquals("Hello", text(view, R.id.player_line1_bluetooth));
        assertEquals("Adele", text(view, R.id.player_line2_bluetooth));
        assertEquals(R.drawable.player_button_pause, image(view, R.id.player_button_play_bluetooth_widget));

        // The phone goes and the USB disk is pulled out.
        bluetooth(0);
        // With Bluetooth status 0 and no storage, the overlay covers the widget and the title
        // reads no song. Play/pause is INVISIBLE, so it keeps its space in the layout.
        MediaHost.removeStorages();
        view = update();
        assertTrue(shown(view, R.id.usb_and_bluetooth_not_connected_dialog_click_view));
        assertEquals("No song playing", text(view, R.id.player_line1));
        assertEquals(View.INVISIBLE, view.findViewById(R.id.widget_play_pause_button).getVisibility());
    }

    /** A button that starts MediaPlaybackService with a command, which the system hands to it. */
    private void press(View view, int button, String command) throws Exception {
        view.findViewById(button).performClick();
        // Robolectric records started services without running them. So press checks the intent,
        // then hands it to onStartCommand itself with start id 2.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(new ComponentName(app(), MediaPlaybackService.class), started.getComponent());
        assertEquals(command, started.getAction());
        service().onStartCommand(started, 0, 2);
        settle();
    }

    @Test
    public void theButtonsDriveThePlaybackServiceAndTheBluetoothMusicAndOpenTheScreens() throws Exception {
        View view = playAndPlaceTheWidget();
        // Clears the services started during setup, so getNextStartedService returns the button's
        // intent.
        shadowOf(app()).clearStartedServices();
        press(view, R.id.widget_next_button, "com.android.music.musicservicecommand.next");
        assertEquals(ADELE_1, playing());
        press(view, R.id.widget_play_pause_button, "com.android.music.musicservicecommand.togglepause");
        assertFalse(manager().isPlaying());
        press(view, R.id.widget_previous_button, "com.android.music.musicservicecommand.previous");
        assertEquals(BEATLES, playing());

        // The Bluetooth buttons go to the widget itself, which relays them to the BT music service.
        List<String> relayed = new ArrayList<String>();
        for (int button : new int[] {R.id.player_button_pre_bluetooth_widget, R.id.player_button_next_bluetooth_widget,
                R.id.player_button_play_bluetooth_widget}) {
            // Only the broadcasts sent since this button's click are examined, through subList
            // from the count taken before it.
            int before = shadowOf(app()).getBroadcastIntents().size();
            view.findViewById(button).performClick();
            settle();
            for (Intent sent : shadowOf(app()).getBroadcastIntents().subList(before, shadowOf(app()).getBroadcastIntents().size())) {
                if (sent.getAction().startsWith("com.meldarel.btmusic.")) {
                    relayed.add(sent.getAction());
                } else if (sent.getAction().startsWith("com.aitolink.")) {
                    // Since SDK 26 only a broadcast that names it reaches a manifest receiver.
                    assertEquals(new ComponentName(app(), MusicAppWidgetProvider.class), sent.getComponent());
                }
            }
        }
        // The order follows the buttons: pre, next, then play/pause.
        assertEquals(java.util.Arrays.asList("com.meldarel.btmusic.pre", "com.meldarel.btmusic.next",
                "com.meldarel.btmusic.play.pause"), relayed);

        view.findViewById(R.id.player_info).performClick();
        Intent screen = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.meldarel.media.main_activity", screen.getAction());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(1000, screen.getIntExtra("mediaType", -1));
        view.findViewById(R.id.usb_and_bluetooth_not_connected_dialog_click_view).performClick();
        assertEquals("com.meldarel.media.usb_and_bluetooth_not_connected_dialog_activity",
                shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void theWidgetRepaintsOnThePlayersUpdates() throws Exception {
        View view = playAndPlaceTheWidget();
        MusicPlayer.getInstance().next();
        // There is no update call here, so the widget must repaint from the player's own updates.
        waitFor("the next track on the widget", () -> "Rolling in the Deep".equals(text(widgets().getViewFor(widget), R.id.player_line1)));
        view = widgets().getViewFor(widget);
        assertEquals("Adele", text(view, R.id.player_line2));
        MusicPlayer.getInstance().pause();
        waitFor("the play icon", () -> image(widgets().getViewFor(widget), R.id.widget_play_pause_button)
                == R.drawable.player_button_play_selector);
    }
}
