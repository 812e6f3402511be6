/*
 * Builds BTMusicActivity with Robolectric and checks that the screen and NfStack move together. It
 * reads the text views and the play button's drawable resource id. Before any play the screen
 * shows placeholder tags. Play then shows the track's tags with the pause icon, next and previous
 * change the title and send their AVRCP commands, and pause brings back the play icon. A
 * disconnect while playing must give the disconnect toast. Each test takes the activity through
 * pause, stop and destroy at its end.
 */
package com.meldarel.x55.bt.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldarel.bt.music.R;
import com.nforetek.bt.service.NfStack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The BT music screen of the btmusic program: BTMusicActivity with BluetoothMusicFragment. */
public class BTMusicScreenTest extends BTMusicTestBase {

    private static String text(BTMusicActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(BTMusicActivity activity) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the icon
        // compares directly with R.drawable ids.
        Drawable drawable = ((ImageButton) activity.findViewById(R.id.btn_player)).getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void showsThePhonesTrackAndItsButtonsDriveTheStack() throws Exception {
        ActivityController<BTMusicActivity> controller = Robolectric.buildActivity(BTMusicActivity.class).setup();
        BTMusicActivity activity = controller.get();
        // Before any play, the screen shows the placeholder title, album and artist.
        waitFor(() -> "Unknown title".equals(text(activity, R.id.tv_music_name)) && "Unknown album".equals(text(activity, R.id.tv_album_name)));
        assertEquals("Unknown artist", text(activity, R.id.tv_singer_name));

        activity.findViewById(R.id.btn_player).performClick();
        waitFor(() -> "Blue Train".equals(text(activity, R.id.tv_music_name)) && icon(activity) == R.drawable.bt_music_pause
                && "John Coltrane".equals(text(activity, R.id.tv_singer_name)) && "Blue Train".equals(text(activity, R.id.tv_album_name)));
        // containsAll ignores the order of the commands and any others recorded.
        assertTrue(NfStack.get().commands.containsAll(java.util.Arrays.asList("reqAvrcpPlay", "startA2dpRender")));
        assertTrue(NfStack.get().isPlaying() && NfStack.get().isRendering());

        int sent = NfStack.get().commands.size();
        activity.findViewById(R.id.btn_next).performClick();
        // Next must move the title to the following track and send a forward command after the
        // recorded size.
        waitFor(() -> "Moment's Notice".equals(text(activity, R.id.tv_music_name)));
        waitForCommand("reqAvrcpForward", sent);

        sent = NfStack.get().commands.size();
        activity.findViewById(R.id.btn_pre).performClick();
        // Previous must bring the first title back and send a backward command.
        waitFor(() -> "Blue Train".equals(text(activity, R.id.tv_music_name)));
        waitForCommand("reqAvrcpBackward", sent);

        sent = NfStack.get().commands.size();
        activity.findViewById(R.id.btn_player).performClick();
        // A second press on the same button pauses: the icon returns to play and a pause command
        // is sent.
        waitFor(() -> icon(activity) == R.drawable.bt_music_play);
        waitForCommand("reqAvrcpPause", sent);
        assertTrue(!NfStack.get().isPlaying());
        controller.pause().stop().destroy();
    }

    @Test
    public void aDisconnectWhilePlayingGivesTheToastAndThePlayIcon() throws Exception {
        ActivityController<BTMusicActivity> controller = Robolectric.buildActivity(BTMusicActivity.class).setup();
        waitFor(() -> "Unknown title".equals(text(controller.get(), R.id.tv_music_name)));
        controller.get().findViewById(R.id.btn_player).performClick();
        waitFor(() -> icon(controller.get()) == R.drawable.bt_music_pause);
        NfStack.get().disconnect();
        // The toast and the play icon are waited for together, since both follow the disconnect.
        waitFor(() -> ShadowToast.getLatestToast() != null && icon(controller.get()) == R.drawable.bt_music_play);
        // The toast uses its own view, so its text is read from textView1 rather than from the
        // toast itself.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1);
        assertEquals(app.getString(R.string.bt_disconnect), toast.getText().toString());
        controller.pause().stop().destroy();
    }
}
