/*
 * Robolectric test of the Bluetooth music source. It serves the nforetek stack and BTMusicService
 * so ModelProxy can bind, connects a phone, and opens MediaActivity on the Bluetooth fragment. It
 * then checks the track details shown, the play button's drawable and that Next sends
 * reqAvrcpForward to the stack. stopBluetooth() takes the pieces down in reverse order: activity,
 * bindings, service.
 */
package com.meldarel.media.bluetooth_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldarel.Host;
import com.meldarel.bt.music.R;
import com.meldarel.media.MediaActivity;
import com.meldarel.media.bluetooth_music.fragment.BluetoothMusicFragment;
import com.meldarel.media.music.MusicHost;
import com.meldarel.x55.bt.music.model.BTMusicService;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.nforetek.bt.service.NfStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Bluetooth music source of the media program, with a phone connected in the stack stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicHost.HostedMediaApplication.class)
public class BluetoothMusicFragmentTest extends MusicHost {
    /**
     * Created in the test and destroyed in stopBluetooth().
     */
    private BTMusicService bt;
    private ActivityController<MediaActivity> media;

    private String text(int id) {
        return ((TextView) media.get().findViewById(id)).getText().toString();
    }

    private int icon() {
        // Resource id the play button's drawable was made from, which tells play from pause.
        return shadowOf(((ImageButton) media.get().findViewById(R.id.btn_player)).getDrawable()).getCreatedFromResId();
    }

    @After
    public void stopBluetooth() throws Exception {
        if (media != null) {
            // The activity is taken down before the service is unbound and destroyed.
            media.pause().stop().destroy();
        }
        // Unbinds until ModelProxy no longer reports a binding.
        while (ModelProxy.getInstance().isBinded()) {
            ModelProxy.getInstance().unbindService();
        }
        bt.onDestroy();
    }

    @Test
    public void theBluetoothSourceShowsThePhonesTrackAndItsButtonsReachTheStack() throws Exception {
        settle();
        // The stack is served first, then BTMusicService is created and served for ModelProxy's
        // action so a bind reaches it. The phone connects only after both are in place.
        Host.serveNforeStack(app());
        bt = Robolectric.buildService(BTMusicService.class).create().get();
        Host.serve(app(), bt, new Intent(ModelProxy.ACTION_SERVICE).setPackage(app().getPackageName()));
        NfStack.get().connect("11:22:33:44:55:66");
        settle();

        // mediaType 1111 opens the Bluetooth source, and getCurrentFragmentType() then reports 4.
        media = Robolectric.buildActivity(MediaActivity.class, new Intent().putExtra("mediaType", 1111)).setup();
        // findViewById is null until the fragment's view exists. "Unknown title" is what it shows
        // before any track data arrives.
        waitFor("the phone", () -> media.get().findViewById(R.id.tv_music_name) != null && "Unknown title".equals(text(R.id.tv_music_name)));
        assertTrue(media.get().getSupportFragmentManager().findFragmentByTag("media_fragment_bt_music") instanceof BluetoothMusicFragment);
        assertEquals(4, media.get().getCurrentFragmentType());

        // Pressing play should start the stack playing and rendering and switch the button to the
        // pause drawable.
        media.get().findViewById(R.id.btn_player).performClick();
        // Title, artist and album come from the stack one by one.
        waitFor("the phone's track", () -> "Blue Train".equals(text(R.id.tv_music_name)) && icon() == R.drawable.bt_music_pause
                && "John Coltrane".equals(text(R.id.tv_singer_name)) && "Blue Train".equals(text(R.id.tv_album_name)));
        assertTrue(NfStack.get().isPlaying() && NfStack.get().isRendering());

        // Marks how many commands were sent before Next, so only the commands that follow it are
        // searched for reqAvrcpForward.
        int sent = NfStack.get().commands.size();
        media.get().findViewById(R.id.btn_next).performClick();
        waitFor("the next track", () -> "Moment's Notice".equals(text(R.id.tv_music_name)));
        assertTrue(NfStack.get().commands.subList(sent, NfStack.get().commands.size()).contains("reqAvrcpForward"));
    }
}
