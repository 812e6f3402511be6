/*
 * Exercises BTMusicBinder through the service, NfStack and wait helpers that BTMusicTestBase
 * provides. play presses play/pause through ViewProxy and waits until the stack both plays and
 * renders, then returns the focus request taken so tests can drive its listener. The tests send
 * source, phonelink and locale broadcasts or change the focus, then check the AVRCP commands
 * NfStack records, MCU frames on the opened SerialPort, shared preferences and global data. Each
 * command check takes the command list size just before the action and passes it to
 * waitForCommand.
 */
package com.meldarel.x55.bt.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.meldarel.globaldata.SharedDataManager;
import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.serial.SerialPort;
import com.meldarel.x55.bt.music.view.ViewProxy;
import com.nforetek.bt.service.NfStack;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

/** BTMusicBinder's work behind the service: its broadcasts, audio focus, metadata and the stack. */
public class BTMusicBinderTest extends BTMusicTestBase {

    /** Plays from the views' play/pause, as the screen does, until the phone plays with focus. */
    private ShadowAudioManager.AudioFocusRequest play() throws Exception {
        // Goes through the same notifyMessage path as the screen's play/pause button.
        ViewProxy.getInstance().notifyMessage("ACTION_PLAY_PAUSE", 0);
        waitFor(() -> NfStack.get().isPlaying() && NfStack.get().isRendering());
        // Read once playback runs, so this is the request made for BT music; settle then lets
        // pending work finish before the caller acts.
        ShadowAudioManager.AudioFocusRequest focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest();
        settle();
        return focus;
    }

    @Test
    public void mediaKeysActOnlyWhileBtMusicHoldsTheFocus() throws Exception {
        // Without focus, the "next" state must add no command, so the list size stays where it
        // was.
        int sent = NfStack.get().commands.size();
        app.sendBroadcast(new Intent("com.meldarel.source.media").putExtra("state", "next"));
        settle();
        assertEquals(sent, NfStack.get().commands.size());

        play();
        sent = NfStack.get().commands.size();
        app.sendBroadcast(new Intent("com.meldarel.source.media").putExtra("state", "next"));
        waitForCommand("reqAvrcpForward", sent);
        // Settles between steps so the forward's follow-up work is done before the playpause check
        // starts.
        settle();
        sent = NfStack.get().commands.size();
        app.sendBroadcast(new Intent("com.meldarel.source.media").putExtra("state", "playpause"));
        waitForCommand("reqAvrcpPause", sent);
    }

    @Test
    public void phoneLinkFocusPausesAndRestartsRenderingAndALocaleChangeRereadsTheTags() throws Exception {
        play();
        // Phonelink focus loss must stop A2DP rendering, and the gain broadcast must start it
        // again.
        app.sendBroadcast(new Intent("com.meldarel.phonelink.audiofocus.loss"));
        waitFor(() -> !NfStack.get().isRendering());
        app.sendBroadcast(new Intent("com.meldarel.phonelink.audiofocus.gain"));
        waitFor(() -> NfStack.get().isRendering());

        // mGetID3Execute is read from the binder by reflection; after the locale change it must be
        // a different, non-null object, compared by identity.
        Object tagReader = ReflectionHelpers.getField(service.onBind(null), "mGetID3Execute");
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        waitFor(() -> ReflectionHelpers.getField(service.onBind(null), "mGetID3Execute") != tagReader);
        assertNotNull(ReflectionHelpers.getField(service.onBind(null), "mGetID3Execute"));
    }

    @Test
    public void anotherPlayerTakingTheFocusPausesBtMusicAndGainingItPlays() throws Exception {
        ShadowAudioManager.AudioFocusRequest focus = play();
        // Another player is made current before the loss, so the later gain must bring the current
        // player back to 1111 itself.
        MediaPlayerManager.getInstance().selectCurrentPlayer(MediaPlayerManager.MEDIA_TYPE_MUSIC);
        int sent = NfStack.get().commands.size();
        // The listener is called directly, as AudioManager would call it on a focus change.
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        waitForCommand("reqAvrcpPause", sent);
        assertFalse(NfStack.get().isPlaying() || NfStack.get().isRendering());

        settle();
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(() -> NfStack.get().isPlaying() && NfStack.get().isRendering());
        assertEquals(1111, MediaPlayerManager.getInstance().getCurrentPlayer());
    }

    @Test
    public void anA2dpDropExitsTheBtSource() throws Exception {
        play();
        // The A2DP disconnect must first drop the focus held for 1111.
        NfStack.get().disconnect();
        waitFor(() -> !MediaPlayerManager.getInstance().isAudioFocus(1111));
        // The MCU leaves the BT source (6) for the one before it, radio (1), and reports it.
        waitFor(() -> SerialPort.opened().awaitFrame(0, 0xA0, 0x86, 1) != null);
    }

    @Test
    public void metadataGoesToThePrefsTheWidgetGlobalDataAndTheMcu() throws Exception {
        // A one-element array, so the anonymous listener can store the title it is given.
        final String[] song = new String[1];
        BTWidgetManager.getBTWidgetManagerInstance().setBTWidgetManagerListener(new BTWidgetManager.BtWidgetManagerInterface() {
            public void notifyPlayStatue(boolean play) {
            }

            public void notifyPlaySong(String name) {
                song[0] = name;
            }

            public void notifyPlaySinger(String singer) {
            }

            public void notifyPlayAlbum(String album) {
            }

            public void notifyExit() {
            }
        });
        SharedDataManager globalData = new SharedDataManager(app);
        // Bound before play; the wait below also needs isConnect before the media info is read.
        globalData.bind();
        play();
        // All four conditions are waited for together, since the widget listener and global data
        // are updated by different routes.
        waitFor(() -> "Blue Train".equals(song[0]) && globalData.isConnect() && "Blue Train".equals(globalData.getMediaInfo().readStrBtSongName())
                && "John Coltrane".equals(globalData.getMediaInfo().readStrSongArisit()));
        assertEquals("Blue Train", app.getSharedPreferences("autoLink_bt_music", 0).getString("key_title", null));
        assertEquals(1, globalData.getMediaInfo().readByBtPlaySts());
        // MCU frames are matched by data prefix: 0x60 0x05 with 2, and 0x60 0x07 starting with the
        // first four UTF-8 bytes of the title.
        byte[] name = "Blue Train".getBytes("UTF-8");
        waitFor(() -> SerialPort.opened().awaitFrame(0, 0x60, 0x05, 2) != null
                && SerialPort.opened().awaitFrame(0, 0x60, 0x07, name[0], name[1], name[2], name[3]) != null);
        globalData.unbind();
    }

    @Test
    public void destroyingTheServiceWhilePlayingPausesThePhone() throws Exception {
        play();
        int sent = NfStack.get().commands.size();
        // Destroying the service while playing must send a pause to the phone.
        service.onDestroy();
        waitForCommand("reqAvrcpPause", sent);
        assertFalse(NfStack.get().isPlaying());
        // A live service again for stopProgram, which destroys it.
        service.onCreate();
    }

    @Test
    public void aDeadStackIsUnboundAfterFiveSecondsAndBoundAgainFiveLater() throws Exception {
        NfStack.get().die();
        NfStack.get().drain();
        // At 9000 ms the dead stack must already have been unbound, leaving no AVRCP callback;
        // 1100 ms more passes the ten-second mark, by which it must be bound again with one
        // callback.
        idle(9000);
        assertTrue(ReflectionHelpers.<java.util.List<?>>getField(NfStack.get(), "avrcpCallbacks").isEmpty());
        idle(1100);
        NfStack.get().drain();
        assertEquals(1, ReflectionHelpers.<java.util.List<?>>getField(NfStack.get(), "avrcpCallbacks").size());
        // Playing again shows that the rebound stack works.
        play();
    }
}
