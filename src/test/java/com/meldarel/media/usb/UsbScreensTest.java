/*
 * Opens MediaActivity on USB media types in a landscape w1024dp-h600dp configuration and checks
 * what is shown. The tests cover the music play screen with the list panel that an EventBus event
 * slides in and a timer hides, the picture screen's list, and the file selector with its tabs,
 * folder browsing and back key. open() can start USB audio by a broadcast before building the
 * activity. The texts and labels helpers read row captions and tab captions out of the view tree.
 * closeScreens tears down whichever activity a test opened.
 */
package com.meldarel.media.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.meldarel.media.MediaActivity;
import com.meldarel.media.R;
import com.meldarel.media.music.MusicHost;
import com.meldarel.media.mvc.data.event.EventMediaListNeedShow;
import com.meldarel.media.mvc.data.event.EventMediaListShow;
import com.meldarel.media.usb.fragment.UsbMediaFragment;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The USB screens of the media program: the play screen with its slide-in list, and the file selector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicHost.HostedMediaApplication.class, qualifiers = "w1024dp-h600dp-land-mdpi")
public class UsbScreensTest extends MusicHost {
    /**
     * Set by open and torn down in closeScreens; it stays null when a test never opened a screen.
     */
    private ActivityController<MediaActivity> media;

    /** The USB storage holds pictures too. */
    public static class PicturesApplication extends MusicHost.HostedMediaApplication {
        @Override
        protected String[] files() {
            // Returns only these two image paths in place of the inherited list.
            return new String[] {"/storage/udisk/Photos/Beach.jpg", "/storage/udisk/Photos/Hill.jpg"};
        }
    }

    /** USB music plays (when there is some); then MediaActivity opens on the given media type. */
    private MediaActivity open(int mediaType) throws Exception {
        settle();
        // Only type 1000, the one the music screen tests open, starts audio first: the broadcast's
        // usb_audio data asks for USB playback, and the wait holds until a track plays, so the
        // activity opens on a running player.
        if (mediaType == 1000) {
            app().sendBroadcast(new Intent("com.meldarel.media.aidl.service").putExtra("data", "usb_audio"));
            waitFor("the first single", () -> playing() != null);
        }
        // setup() takes the activity through create, start, resume and visible; the mediaType
        // extra selects the first screen.
        media = Robolectric.buildActivity(MediaActivity.class, new Intent().putExtra("mediaType", mediaType)).setup();
        settle();
        return media.get();
    }

    /**
     * Reads the TextView with the given id in each attached child, so only rows currently laid out
     * are returned; a child without that id throws NullPointerException.
     */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The tab labels under view, in order. */
    private static List<String> labels(View view, List<String> out) {
        // Depth-first walk: a matching view is added and not descended into, other groups are
        // visited in child order, so labels come out in the tabs' order.
        if (view.getId() == R.id.tab_label) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @After
    public void closeScreens() {
        if (media != null) {
            media.pause().stop().destroy();
        }
    }

    @Test
    public void theListSlidesInOnItsEventAndHidesAfterSixSecondsUntouched() throws Exception {
        MediaActivity activity = open(1000);
        UsbMediaFragment usb = (UsbMediaFragment) activity.getSupportFragmentManager().findFragmentByTag("media_fragment_music");
        View list = activity.findViewById(R.id.list_view);
        assertTrue(activity.findViewById(R.id.music_play_title).isShown());
        assertFalse(list.isShown());

        EventBus.getDefault().post(new EventMediaListShow());
        settle();
        assertTrue(usb.isListViewShow());
        assertTrue(list.isShown());
        assertTrue(activity.findViewById(R.id.music_list).isShown());

        // Timeline: the event at 4000 ms restarts the six seconds, so at 8000 ms (4000 after the
        // restart) the list still shows, and at 10500 ms (6500 after the restart) it is hidden.
        runFor(4000);
        // A touch on the list starts the six seconds again.
        EventBus.getDefault().post(new EventMediaListNeedShow());
        runFor(4000);
        assertTrue(list.isShown());
        runFor(2500);
        assertFalse(usb.isListViewShow());
        assertFalse(list.isShown());
    }

    @Test
    @Config(application = PicturesApplication.class)
    public void thePicturesListIsTheTabFragmentWithThePictureList() throws Exception {
        MediaActivity activity = open(1110);
        // With mediaType 1110 the fragment sits under the image_viewer tag, yet it is still a
        // UsbMediaFragment.
        UsbMediaFragment usb = (UsbMediaFragment) activity.getSupportFragmentManager().findFragmentByTag("image_viewer");
        activity.findViewById(R.id.button_list).performClick();
        settle();
        assertTrue(usb.isListViewShow());
        assertTrue(activity.findViewById(R.id.list_view).isShown());
        assertTrue(activity.findViewById(R.id.sublabel_back).isShown());
        assertTrue(activity.findViewById(R.id.fragment_images_list).isShown());
        // The back label shown with the list is also what hides it: after its click isListViewShow
        // turns false.
        activity.findViewById(R.id.sublabel_back).performClick();
        settle();
        assertFalse(usb.isListViewShow());
    }

    @Test
    public void theFileSelectorHasMusicVideoAndPictureTabsAndTheBackKeyGoesUpAFolder() throws Exception {
        MediaActivity activity = open(1000);
        // Fragment 5 with type 1000 is the USB file selector; btn_menu_select exists only once the
        // selector's view is attached, hence the wait.
        activity.selectFragment(5, 1000);
        waitFor("the USB file selector", () -> activity.findViewById(R.id.btn_menu_select) != null);
        settle();
        assertEquals("USB files", ((TextView) activity.findViewById(R.id.btn_menu_select)).getText().toString());
        View selector = activity.getSupportFragmentManager().findFragmentByTag("usb_media_selector").getView();
        assertEquals(Arrays.asList("Music", "Video", "Pictures"), labels(selector, new ArrayList<String>()));

        TwoWayGridView grid = (TwoWayGridView) activity.findViewById(R.id.list_view);
        // The first cell opens its folder: the second label appears and the rows become that
        // folder's two tracks.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        settle();
        TextView label = (TextView) activity.findViewById(R.id.tv_second_label);
        assertTrue(label.isShown());
        assertEquals(Arrays.asList("Rolling in the Deep", "Someone Like You"), texts(grid, R.id.item_title));
        // onKeyDown returning true means the back key was used to leave the folder; isFinishing
        // below confirms the activity did not close.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle();
        assertFalse(label.isShown());
        assertTrue(activity.findViewById(R.id.btn_menu_select).isShown());
        // At the top level each caption carries its track count, three folders over the four
        // files.
        assertEquals(Arrays.asList("21 (2)", "Abbey Road (1)", "Singles (1)"), texts(grid, R.id.item_title));
        assertFalse(activity.isFinishing());

        ((FragmentTabHost) selector.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle();
        // Switching to tab 1 changes the media type to 1100 while the fragment type stays 5.
        assertEquals(1100, activity.getCurrentMediaType());
        assertEquals(5, activity.getCurrentFragmentType());

        // Back to the music screen and again to the selector: each comes up anew.
        activity.selectFragment(0, 1000);
        // The switches are given 600 ms of clock time before each check, not just a settle.
        runFor(600);
        assertTrue(activity.findViewById(R.id.music_play_title).isShown());
        activity.selectFragment(5, 1000);
        runFor(600);
        assertTrue(activity.findViewById(R.id.btn_menu_select).isShown());
    }
}
