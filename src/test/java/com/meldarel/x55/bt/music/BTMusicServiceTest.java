/*
 * These tests drive BTMusicService through its own broadcasts, its start intents and the messages
 * views send, and check what the Bluetooth stack records. Before each action a test notes the size
 * of NfStack's command list, then waits for the expected command at or after that index, so
 * commands from setup or earlier steps don't count. settle() runs between actions so the binder's
 * delayed work ends before the next action.
 */
package com.meldarel.x55.bt.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.x55.bt.music.model.BTMusicService;
import com.meldarel.x55.bt.music.view.ViewProxy;
import com.nforetek.bt.service.NfStack;

import org.junit.Test;

/** BTMusicService's own broadcasts and starts, and the actions every view sends to it. */
public class BTMusicServiceTest extends BTMusicTestBase {

    /**
     * Skips queued starts that carry an explicit component and returns the first one without one,
     * or null once the queue is empty; the caller resolves the returned intent itself.
     */
    private Intent nextStart() {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && started.getComponent() != null) {
            started = shadowOf(app).getNextStartedService();
        }
        return started;
    }

    @Test
    public void itsBroadcastsSelectTheBtPlayerAndAct() throws Exception {
        int sent = NfStack.get().commands.size();
        app.sendBroadcast(new Intent("com.meldarel.btmusic.next"));
        waitForCommand("reqAvrcpForward", sent);
        // 1111 is the same player id that the base class waits for in setup, so the broadcast made
        // the BT player current.
        assertEquals(1111, MediaPlayerManager.getInstance().getCurrentPlayer());
        assertEquals("Moment's Notice", NfStack.get().getTrack()[0]);

        // Without this, the play/pause could fall into the same one-second burst as the previous
        // action and be run together with it.
        settle();
        sent = NfStack.get().commands.size();
        app.sendBroadcast(new Intent("com.meldarel.btmusic.play.pause"));
        waitForCommand("reqAvrcpPlay", sent);

        settle();
        sent = NfStack.get().commands.size();
        app.sendBroadcast(new Intent("com.meldarel.btmusic.pre"));
        waitForCommand("reqAvrcpBackward", sent);
        assertEquals("Blue Train", NfStack.get().getTrack()[0]);
    }

    @Test
    public void backPlayStartsTheServiceWhichResumesOnceBothProfilesConnect() throws Exception {
        NfStack.get().disconnect();
        waitFor(() -> !com.meldarel.x55.bt.music.model.ModelProxy.getInstance().isConnect());
        // Empties the queue of started services so the two reads below see only the starts that
        // these two broadcasts cause.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent("com.meldarel.mediaplay.aidl.service.start").putExtra("data", "btmusic"));
        idle(10);
        Intent boot = nextStart();
        Intent play = nextStart();
        for (Intent start : new Intent[] {boot, play}) {
            assertEquals(BTMusicService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        }
        // The boot start carries no "action" extra, while the media-start broadcast for "btmusic"
        // asks for "play".
        assertNull(boot.getStringExtra("action"));
        assertEquals("play", play.getStringExtra("action"));

        service.onStartCommand(play, 0, 2);
        // Waits 2.5 s of real time while the phone is disconnected: rendering must not start until
        // the profiles connect.
        Thread.sleep(2500);
        assertFalse(NfStack.get().isRendering());
        NfStack.get().connect(PHONE);
        waitFor(() -> NfStack.get().isRendering());
        assertEquals(1111, MediaPlayerManager.getInstance().getCurrentPlayer());
    }

    @Test
    public void actionsSentWithoutAStatusMeanStatusZero() throws Exception {
        // Each message carries only the action name, with no status attached.
        int sent = NfStack.get().commands.size();
        ViewProxy.getInstance().notifyMessage("ACTION_NEXT");
        waitForCommand("reqAvrcpForward", sent);
        sent = NfStack.get().commands.size();
        ViewProxy.getInstance().notifyMessage("ACTION_PREV");
        waitForCommand("reqAvrcpBackward", sent);
    }
}
