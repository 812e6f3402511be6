/*
 * Drives MediaActivity's video screen: resuming the last video at the time the MCU reports,
 * stepping and wrapping through a folder by buttons and broadcast keys, seeking, saving the play
 * time over the serial port, and audio focus. It also covers the playlist and full-screen modes
 * with their hide timers, skipping files that fail, the folder grid, and the hints for a storage
 * without videos. open() builds the activity on media type 1100, then fires surfaceCreated on the
 * video view's callbacks, as Robolectric's SurfaceView never creates a surface itself. Helpers
 * read titles, rows and button images from the views, and savedTime polls the serial port for time
 * frames the program sent.
 */
package com.meldarel.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.meldarel.host.MediaHost;
import com.meldarel.media.MediaActivity;
import com.meldarel.media.R;
import com.meldarel.media.music.MusicHost;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.view.VideoView;
import com.meldarel.serial.SerialPort;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video screens of the media program, on the videos of the stand-in USB storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoScreensTest.VideoApp.class, qualifiers = "w1024dp-h600dp-land-mdpi")
public class VideoScreensTest extends MusicHost {
    static final String USB = "/storage/udisk";
    static final String ALPHA = USB + "/Movies/Alpha.mp4";
    static final String BETA = USB + "/Movies/Beta.mp4";
    static final String GAMMA = USB + "/Movies/Gamma.mp4";
    static final String DELTA = USB + "/Trips/Delta.mp4";
    /**
     * Four failing files in their own folder: enough for three skips and a fourth failure.
     */
    static final String[] BROKEN = {USB + "/Broken/B1.mp4", USB + "/Broken/B2.mp4", USB + "/Broken/B3.mp4", USB + "/Broken/B4.mp4"};

    /** The USB storage holds three folders of videos (each 3 minutes long). */
    public static class VideoApp extends HostedMediaApplication {
        @Override
        protected String[] files() {
            // The folder counts the grid tests expect follow from this list: Broken 4, Movies 3,
            // Trips 1.
            return new String[] {ALPHA, BETA, GAMMA, DELTA, BROKEN[0], BROKEN[1], BROKEN[2], BROKEN[3]};
        }
    }

    /** As VideoApp, and the last run played Gamma. */
    public static class ResumeApp extends VideoApp {
        @Override
        public void onCreate() {
            // commit() writes synchronously, so the saved path is in place before super.onCreate
            // runs.
            getSharedPreferences("Music", 0).edit().putString("videoPath", GAMMA).commit();
            super.onCreate();
        }
    }

    private ActivityController<MediaActivity> media;

    @After
    public void closeScreens() {
        if (media != null) {
            media.pause().stop().destroy();
        }
    }

    /** The driver opens the video screen; its window gets the surface. */
    private void open() throws Exception {
        settle();
        media = Robolectric.buildActivity(MediaActivity.class, new Intent().putExtra("mediaType", 1100)).setup();
        settle();
        surface();
    }

    /** The window of the video screen gets its surface. */
    private void surface() throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(video()).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks cannot
        // break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        settle();
    }

    private VideoView video() {
        return (VideoView) media.get().findViewById(R.id.videoview);
    }

    private Fragment selector() {
        return media.get().getSupportFragmentManager().findFragmentByTag("usb_media_selector");
    }

    private View view(int id) {
        return media.get().findViewById(id);
    }

    private String title() {
        return ((TextView) view(R.id.tv_video_name)).getText().toString();
    }

    private void click(int id) throws Exception {
        view(id).performClick();
        settle();
    }

    private void key(String state) throws Exception {
        // Hardware keys arrive as a broadcast with the key name in the state extra; the tests send
        // next, pre and playpause.
        app().sendBroadcast(new Intent("com.meldarel.source.media").putExtra("state", state));
        settle();
    }

    private void assertPlaying(String name) {
        assertEquals(name, title());
        assertTrue(name + " plays", video().isPlaying());
    }

    private void touch(View view, int action, float x, float y) {
        // Down time 0, event time now and meta state 0; the same point for down and up makes a
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tapVideo() {
        touch(view(R.id.touch_event_view), MotionEvent.ACTION_DOWN, 100, 100);
        touch(view(R.id.touch_event_view), MotionEvent.ACTION_UP, 100, 100);
    }

    private static void tap(AdapterView<?> list, int position) throws Exception {
        // getChildAt takes an index among attached rows, so the position is shifted by the first
        // visible one; at the top of the list the two are equal.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        settle();
    }

    private static List<String> titles(ViewGroup list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static int drawable(View button) {
        // The resource the button's image was created from tells the play image from the pause
        // image.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    /** The play time frame the ARM sent to the MCU for USB video, or null. */
    private static byte[] savedTime(int... hms) throws InterruptedException {
        // Bytes from index 3 on are replaced by hms and only the first 3 + hms.length are matched:
        // savedTime(0, 1, 30) needs all six bytes 04 01 02 00 01 1E, savedTime(0, 1) needs five
        // and takes any last byte.
        int[] prefix = new int[] {0x04, 1, 2, 0, 0, 0};
        System.arraycopy(hms, 0, prefix, 3, hms.length);
        // Up to 40 rounds, each draining the main looper with idle() before asking the port; null
        // after all rounds means no matching frame came.
        for (int i = 0; i < 40; i++) {
            idle();
            byte[] frame = SerialPort.opened().awaitFrame(50, 0x60, Arrays.copyOf(prefix, 3 + hms.length));
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }

    @Test
    @Config(application = ResumeApp.class)
    public void theLastVideoResumesAtTheMcuTimeButtonsAndKeysStepAndWrapSeekAndAccOffSaveTheTime() throws Exception {
        // The MCU hands back the time it kept for USB video: 0:01:05.
        SerialPort.opened().push(0x60, 0x04, 1, 2, 0, 1, 5);
        // The three pushed time bytes 0, 1, 5 become 1 * 60 + 5 = 65 s.
        waitFor("the MCU's time", () -> MediaInfoManagerWrapper.getInstance().getPlayTime(1) == 65);
        open();
        // 65000 ms is the same 65 s; >= because playback moves on while waiting.
        waitFor("Gamma at the MCU's time", () -> video().isPlaying() && video().getCurrentPosition() >= 65000);
        assertEquals("Gamma", title());
        assertEquals(R.drawable.btn_video_pause, drawable(view(R.id.play_pause)));

        // The folder's videos, stepping and wrapping.
        click(R.id.next);
        // Next from Gamma, the last of Movies, wraps to Alpha and starts from the beginning, not
        // from the restored time.
        assertPlaying("Alpha");
        assertTrue("from the start", video().getCurrentPosition() < 1000);
        // Previous steps back through the same folder: Alpha to Gamma, then Gamma to Beta.
        click(R.id.last);
        assertPlaying("Gamma");
        click(R.id.last);
        assertPlaying("Beta");
        // The same button pauses and plays, and its image swaps between the play and pause
        // drawables.
        click(R.id.play_pause);
        assertFalse(video().isPlaying());
        assertEquals(R.drawable.btn_video_play, drawable(view(R.id.play_pause)));
        click(R.id.play_pause);
        assertPlaying("Beta");

        // The hardware keys.
        key("next");
        assertPlaying("Gamma");
        key("pre");
        assertPlaying("Beta");
        key("playpause");
        assertFalse(video().isPlaying());
        key("playpause");
        assertPlaying("Beta");

        // A drag on the seek bar (once the screen has read the video's length) seeks when it ends.
        runFor(500);
        // The press and release are at the bar's middle: a progress of 500 (within 2) means a
        // range of 1000, and half of a three-minute video is 90000 ms, checked within 500 ms.
        SeekBar bar = (SeekBar) view(R.id.seekbar);
        float y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);
        settle();
        assertEquals(500, bar.getProgress(), 2);
        assertEquals(90000, video().getCurrentPosition(), 500);
        // ACC off saves the time on the MCU at once; playing on, it is saved every 5 s. (The save
        // at the drag's end reads the time before the seek: Robolectric's player seeks later.)
        while (SerialPort.opened().awaitFrame(50, 0x60, 0x04, 1, 2) != null) {
        }
        // The loop above drained every time frame already sent, so savedTime below sees only
        // frames sent after this push.
        SerialPort.opened().push(0xA0, 0x84, 1);
        // 0, 1, 30 is 90 s, the time after the seek.
        assertNotNull("saved on ACC off", savedTime(0, 1, 30));
        runFor(5500);
        // Only hours and minutes are matched, because the seconds depend on how far playback has
        // moved in the 5500 ms.
        assertNotNull("saved while playing", savedTime(0, 1));

        // Paused with the screen, the video stays paused while another source takes the focus
        // for a moment; it plays again when the screen comes back.
        media.pause();
        settle();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The listener of the last focus request gets the transient loss and the gain directly.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        settle();
        assertFalse("still paused", video().isPlaying());
        media.resume();
        settle();
        assertPlaying("Beta");
    }

    @Test
    public void theListPlaysATappedVideoAndMarksItFullScreenByButtonOrDoubleTapBarsHideAndATapShowsThemRemovalStops() throws Exception {
        open();
        ListView list = (ListView) view(R.id.listView);
        // The root shows a .. row then the folders in name order; position 2 is Movies, and inside
        // it the .. row stays at position 0.
        assertEquals(Arrays.asList("..", "Broken", "Movies", "Trips"), titles(list, R.id.title));
        tap(list, 2);
        assertEquals(Arrays.asList("..", "Alpha", "Beta", "Gamma"), titles(list, R.id.title));
        // Position 2 inside Movies is Beta.
        tap(list, 2);
        assertPlaying("Beta");
        // The playing row's title is selected; with next the selection moves from row 2 to row 3.
        assertTrue("the playing row", list.getChildAt(2).findViewById(R.id.title).isSelected());
        click(R.id.next);
        assertPlaying("Gamma");
        assertTrue(list.getChildAt(3).findViewById(R.id.title).isSelected());
        assertFalse(list.getChildAt(2).findViewById(R.id.title).isSelected());
        // The .. row at position 0 goes back to the folder level.
        tap(list, 0);
        assertEquals(Arrays.asList("..", "Broken", "Movies", "Trips"), titles(list, R.id.title));

        // A tap on the video hides the list; the list button brings it back.
        tapVideo();
        // Each tap or click is given 400 ms of clock time before visibility is read.
        runFor(400);
        assertFalse(list.isShown());
        click(R.id.media_list_switch);
        runFor(400);
        assertTrue(list.isShown());
        // The video view tells a double tap from two taps by the wall clock.
        Thread.sleep(300);

        // Full screen and back by the buttons.
        click(R.id.btn_full_screen);
        // Full screen hides the list and swaps the full-screen button for the small-screen one;
        // the small-screen button reverses both.
        assertFalse("the list hides", list.isShown());
        assertTrue(view(R.id.btn_small_screen).isShown());
        assertFalse(view(R.id.btn_full_screen).isShown());
        click(R.id.btn_small_screen);
        assertTrue(list.isShown());
        assertTrue(view(R.id.btn_full_screen).isShown());
        // ... and by a double tap on the video.
        tapVideo();
        // Two quick taps make one double tap, which toggles full screen.
        tapVideo();
        settle();
        assertFalse(list.isShown());
        assertTrue(view(R.id.btn_small_screen).isShown());
        // Each pair toggles: the first went into full screen, this one leaves it, and the next
        // pair enters again for the bar timer.
        tapVideo();
        tapVideo();
        settle();
        assertTrue(list.isShown());
        tapVideo();
        tapVideo();
        settle();
        // In full screen the bars hide after 6 s; a tap shows them again.
        runFor(5500);
        // 5500 ms is still short of 6 s, so the bar shows; 1000 ms more passes it and both bars
        // hide.
        assertTrue(view(R.id.button_bar).isShown());
        runFor(1000);
        assertFalse(view(R.id.button_bar).isShown());
        assertFalse(view(R.id.seek_bar).isShown());
        tapVideo();
        runFor(400);
        assertTrue(view(R.id.button_bar).isShown());
        assertTrue(view(R.id.seek_bar).isShown());
        assertPlaying("Gamma");

        // The storage goes away: the video stops.
        MediaHost.removeStorages();
        // The eject broadcast carries the storage root as a file URI.
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file://" + USB)));
        settle();
        assertFalse(video().isPlaying());
    }

    @Test
    public void theListShownAgainByTheSmallScreenStaysThoughATimedShowWasPendingBeforeFullScreen() throws Exception {
        open();
        ListView list = (ListView) view(R.id.listView);
        // Two taps: Movies, then Beta inside it.
        tap(list, 2);
        tap(list, 2);
        assertPlaying("Beta");
        tapVideo();
        runFor(400);
        assertFalse(list.isShown());
        // The list button shows the list for 6 s; full screen and back show it for good.
        click(R.id.media_list_switch);
        runFor(400);
        // Full screen is entered while the list's timed show is still running.
        click(R.id.btn_full_screen);
        assertFalse(list.isShown());
        click(R.id.btn_small_screen);
        assertTrue(list.isShown());
        // 6000 ms more is past the list button's six seconds, so the list stays only if that timed
        // hide no longer applies.
        runFor(6000);
        assertTrue("the small screen keeps its list", list.isShown());
    }

    @Test
    public void aFileThatFailsShowsTheToastAndIsSkippedThreeTimesThenTheScreenGoesBackToTheGrid() throws Exception {
        for (String path : BROKEN) {
            // Every file in Broken is marked as failing before the screen opens.
            MediaHost.broken(path);
        }
        open();
        ListView list = (ListView) view(R.id.listView);
        // Position 1 is Broken, then B1 inside it.
        tap(list, 1);
        tap(list, 1);
        assertEquals("B1", title());
        assertEquals("This video cannot be played", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.text_layout_description)).getText().toString());
        // Each skip to the next file comes within 2600 ms of the failure; three skips reach B4.
        runFor(2600);
        assertEquals("B2", title());
        runFor(2600);
        assertEquals("B3", title());
        runFor(2600);
        // The third skip reaches B4, which fails too: the screen goes back.
        assertEquals(4, ShadowToast.shownToastCount());
        // Four toasts, one per failed file; after B4 fails the screen stops skipping and shows the
        // selector again.
        assertTrue("back at the folder grid", selector().isVisible());
    }

    @Test
    public void theBackButtonOpensTheFolderGridWhichGoesIntoAFolderAndBackAndPlaysATappedVideo() throws Exception {
        open();
        click(R.id.back);
        // Both runFor and settle are needed before the grid is read.
        runFor(600);
        settle();
        // The grid is looked up inside the selector's own view because the id listView is also
        // used by the video screen's list.
        TwoWayGridView grid = (TwoWayGridView) selector().getView().findViewById(R.id.listView);
        assertFalse(view(R.id.loadingInfo).isShown());
        // Each caption carries its folder's file count from VideoApp's list.
        assertEquals(Arrays.asList("Broken (4)", "Movies (3)", "Trips (1)"), titles(grid, R.id.folder_title));
        // Position 1 is Movies; the second label then shows its caption.
        tap(grid, 1);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(grid, R.id.file_title));
        TextView label = (TextView) view(R.id.tv_second_label);
        assertTrue(label.isShown());
        assertEquals("Movies (3)", label.getText().toString());
        click(R.id.btn_menu_back);
        assertFalse(label.isShown());
        assertEquals(Arrays.asList("Broken (4)", "Movies (3)", "Trips (1)"), titles(grid, R.id.folder_title));
        tap(grid, 1);
        // Gamma at position 2 opens the video screen, which needs its surface again, hence
        // surface() after the switch.
        tap(grid, 2);
        runFor(600);
        surface();
        assertPlaying("Gamma");
        // Next from Gamma wraps to Alpha within Movies, as on the video screen.
        click(R.id.next);
        assertPlaying("Alpha");
    }

    @Test
    @Config(application = HostedMediaApplication.class)
    public void withoutVideosTheGridShowsTheLoadingHintThenTheEmptyHint() throws Exception {
        // With the plain HostedMediaApplication the test expects no videos on the storage.
        open();
        // The folder tree is built in the background; it is held until the hints are seen.
        PausedExecutorService background = new PausedExecutorService();
        // From here AsyncTasks go to the paused executor, so no background work runs until runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        click(R.id.back);
        waitFor("the folder grid", () -> view(R.id.loadingInfo) != null);
        TextView hint = (TextView) view(R.id.loadingInfo);
        assertEquals("Loading videos…", hint.getText().toString());
        // The hint text is set at once, but the hint shows only after 400 ms.
        assertFalse(hint.isShown());
        runFor(400);
        assertTrue(hint.isShown());
        // Two rounds of runAll and settle: work from the first round may queue more tasks, which
        // the second round runs before the empty hint is checked.
        background.runAll();
        settle();
        background.runAll();
        settle();
        assertEquals("No videos found", hint.getText().toString());
        assertTrue(hint.isShown());
    }
}
