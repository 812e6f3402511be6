/*
 * A single Robolectric test on a head unit whose only storage is an SD card holding one song. A
 * broadcast starts that song, a CarLife insert error must show a toast, and the debug broadcast
 * must make the receiver log a later broadcast at error level. The test restores the normal log
 * level in a finally block.
 */
package com.meldarel.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.meldarel.media.music.MusicHost;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.utils.Logcat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** MediaBroadCastReceiver: the MCU's background play, the CarLife insert error and the debug switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MediaBroadCastReceiverTest.SdCardApp.class)
public class MediaBroadCastReceiverTest extends MusicHost {
    /**
     * Path of the one file the SD storage holds. The player's current path is compared with it.
     */
    static final String SD_SONG = "/storage/sdcard/Jazz/Kind of Blue/So What.mp3";

    /** The head unit has an SD card with a song and no USB disk. */
    public static class SdCardApp extends HostedMediaApplication {
        @Override
        protected String[] files() {
            // files() runs after HostedMediaApplication.onCreate has made the USB directory, so
            // deleting it here leaves the SD card as the only storage.
            new File("/storage/udisk").delete();
            return new String[] {SD_SONG};
        }
    }

    @Test
    public void theMcuPlaysTheSdCardInTheBackgroundCarLifeErrorsToastAndDebugLogsAtErrorLevel() throws Exception {
        settle();
        // The same aidl-service broadcast as for USB, with data sd_audio. The wait lasts until
        // this song is current and playing.
        app().sendBroadcast(new Intent("com.meldarel.media.aidl.service").putExtra("data", "sd_audio"));
        waitFor("the SD card's song", () -> SD_SONG.equals(playing()) && manager().isPlaying());
        // The SD card is storage 2 in StorageManagerWrapper.
        assertEquals(2, StorageManagerWrapper.getInstance().getStorage());

        app().sendBroadcast(new Intent("com.meldarel.carlifedevice.inserterr"));
        idle();
        // The toast's custom view holds the message in text_layout_description.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_layout_description);
        assertEquals("This USB device is not supported", toast.getText().toString());

        try {
            // The debug broadcast turns on error-level logging. ShadowLog.clear() then drops
            // earlier logs, so only what the init-ok broadcast logs is searched.
            app().sendBroadcast(new Intent("com.meldarel.media.debug"));
            idle();
            ShadowLog.clear();
            app().sendBroadcast(new Intent("com.meldarel.mcuservice.systemui.initok"));
            idle();
            // An error-level log under AutolinkMedia whose message ends with the action's name
            // shows the receiver logged it through the switched logger.
            assertTrue(ShadowLog.getLogsForTag("AutolinkMedia").stream()
                    .anyMatch(log -> log.type == Log.ERROR && log.msg.endsWith("ACTION_MCUSERVICE_SYSTEMUI_INITOK")));
        } finally {
            // Runs even when an assertion fails, turning the switch back off.
            Logcat.makeLogE(false);
        }
    }
}
