/*
 * Drives the picture screens of MediaActivity under Robolectric against four small images that
 * PictureApp writes at startup, three in Pictures and one in Pictures/Trip. pictureGrid() opens
 * the activity and selects the USB file selector, and openPicture() taps into the Pictures folder
 * and then onto a picture. The tests then check the viewer's paging, zoom limits, rotation,
 * control bar timing and media keys, the folder grid's navigation, and the folder list and
 * all-pictures list screens. find() walks the decor view for the first shown view of a class,
 * because the tests look each screen up by type.
 */
package com.meldarel.media.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jess.ui.TwoWayGridView;
import com.meldarel.media.MediaActivity;
import com.meldarel.media.R;
import com.meldarel.media.music.MusicHost;
import com.meldarel.media.picture.fragment.PictureFolderFragment;
import com.meldarel.media.picture.fragment.PictureListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/** The picture screens of the media program, on pictures of the stand-in USB storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PictureScreensTest.PictureApp.class, qualifiers = "w1024dp-h600dp-land-mdpi")
public class PictureScreensTest extends MusicHost {
    /**
     * The order of FILES matters: the index sets each image's width and hue, so City.png at index
     * 1 is 64 + 16 * 1 = 80 pixels wide, which the first test checks.
     */
    static final String PICTURES = "/storage/udisk/Pictures/";
    static final String[] FILES = {PICTURES + "Beach.jpg", PICTURES + "City.png", PICTURES + "Forest.jpg",
            PICTURES + "Trip/Mountain.png"};

    /** The USB storage holds four small real pictures, in two folders. */
    public static class PictureApp extends MusicHost.HostedMediaApplication {
        @Override
        protected String[] files() {
            return FILES;
        }

        @Override
        public void onCreate() {
            // super.onCreate() runs first, so the host's setup is done before real image data is
            // written to each path.
            super.onCreate();
            for (int i = 0; i < FILES.length; i++) {
                String path = FILES[i];
                // Widths come out as 64, 80, 96 and 112 for i from 0 to 3, all 48 high, and the
                // hue i / 4 gives each picture its own colour, so the decoded pictures can be told
                // apart.
                BufferedImage image = new BufferedImage(64 + 16 * i, 48, BufferedImage.TYPE_INT_RGB);
                Graphics2D paint = image.createGraphics();
                paint.setColor(Color.getHSBColor(i / 4f, 0.6f, 0.8f));
                paint.fillRect(0, 0, image.getWidth(), 48);
                paint.dispose();
                try {
                    // The format name is the path's last three characters, jpg or png, so each
                    // file is encoded to match its extension; a write failure is rethrown
                    // unchecked so the application fails to start.
                    ImageIO.write(image, path.substring(path.length() - 3), new File(path));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private ActivityController<MediaActivity> media;

    @After
    public void closeScreens() {
        // No test here destroys the activity itself, so it is torn down here whenever one was
        // built.
        if (media != null) {
            media.pause().stop().destroy();
        }
    }

    private MediaActivity activity() {
        return media.get();
    }

    /** The picture folder grid of the USB file selector, as the menu's picture entry opens it. */
    private TwoWayGridView pictureGrid() throws Exception {
        settle();
        // settle() runs before and after the build so pending work from the application and from
        // setup() is done before the fragment switch.
        media = Robolectric.buildActivity(MediaActivity.class, new Intent().putExtra("mediaType", 1110)).setup();
        settle();
        // selectFragment(5, 1110) brings up the file selector; its grid fills later, so waitFor
        // polls until a shown grid has at least one child.
        activity().selectFragment(5, 1110);
        waitFor("the picture folders", () -> find(root(), TwoWayGridView.class) != null
                && find(root(), TwoWayGridView.class).getChildCount() > 0);
        return find(root(), TwoWayGridView.class);
    }

    /** Opens a picture of the Pictures folder from the grid and waits for the viewer. */
    private ViewPager openPicture(int index) throws Exception {
        TwoWayGridView grid = pictureGrid();
        // Position 0 of the top grid is the Pictures folder, as the folder test shows; the second
        // tap picks the picture at index inside it, for example 1 for City.
        tap(grid, 0);
        tap(grid, index);
        // The ViewPager appears only after the screen switch; the extra settle() lets the viewer
        // set its page and title before they are read.
        waitFor("the viewer", () -> find(root(), ViewPager.class) != null);
        settle();
        return find(root(), ViewPager.class);
    }

    private View root() {
        return activity().getWindow().getDecorView();
    }

    private String title() {
        return ((TextView) activity().findViewById(R.id.text_view_title)).getText().toString();
    }

    private void click(int id) throws Exception {
        activity().findViewById(id).performClick();
        settle();
    }

    private static PhotoViewAttacher attacher(ViewPager pager) {
        // Reads the adapter's private mAttacher field by reflection, from which the tests take the
        // PhotoView and its scale.
        return ReflectionHelpers.getField(pager.getAdapter(), "mAttacher");
    }

    private static void tap(AdapterView<?> list, int position) throws Exception {
        // getChildAt takes an index among the laid-out children, so the adapter position is
        // shifted by getFirstVisiblePosition(); with the first visible at 3, position 5 taps child
        // 2. A position not laid out passes a null view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        settle();
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<String>();
        // Items not laid out are left out, and a child without a TextView of that id fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The first shown view of the class under root, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        // A match that is not shown is passed over and the depth-first search goes on, so a screen
        // left in the hierarchy but hidden is never returned.
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theViewerPagesZoomsWithinItsLimitsRotatesAndTheKeysTurnPages() throws Exception {
        ViewPager pager = openPicture(1);
        // Pictures directly holds Beach, City and Forest, so the pager has three pages and opens
        // on index 1, City; Mountain in Trip is not among them.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("City", title());
        PhotoView photo = (PhotoView) attacher(pager).getImageView();
        // The picture loads later and is shown through a TransitionDrawable whose layer 1 is the
        // loaded bitmap; its width of 80 confirms City.png was decoded.
        waitFor("the picture", () -> photo.getDrawable() instanceof TransitionDrawable);
        BitmapDrawable shown = (BitmapDrawable) ((TransitionDrawable) photo.getDrawable()).getDrawable(1);
        assertEquals("City.png, 80 x 48", 80, shown.getBitmap().getWidth());

        click(R.id.button_next);
        assertEquals(2, pager.getCurrentItem());
        click(R.id.button_next);
        // Next on the last page, 2, does not wrap round to 0.
        assertEquals("the last page stays", 2, pager.getCurrentItem());
        click(R.id.button_previous);
        assertEquals(1, pager.getCurrentItem());

        // Forty presses each way reach the bounds, so the scale is checked where it is clamped:
        // 5.0 at most and 0.2 at least.
        for (int i = 0; i < 40; i++) {
            click(R.id.button_zoom_in);
        }
        assertEquals(5.0f, attacher(pager).getScale(), 0.01f);
        for (int i = 0; i < 40; i++) {
            click(R.id.button_zoom_out);
        }
        assertEquals(0.2f, attacher(pager).getScale(), 0.01f);
        // Each rotate press adds 90 degrees; after four presses the rotation reads 0 again, not
        // 360.
        click(R.id.button_rotate);
        assertEquals(90f, photo.getRotation(), 0f);
        for (int i = 0; i < 3; i++) {
            click(R.id.button_rotate);
        }
        assertEquals(0f, photo.getRotation(), 0f);

        // The MCU's media keys.
        app().sendBroadcast(new Intent("com.meldarel.source.media").putExtra("state", "next"));
        // settle() lets the receiver handle the broadcast before the page is read.
        settle();
        assertEquals(2, pager.getCurrentItem());
        // Two pre broadcasts step back two pages, from 2 to 0.
        app().sendBroadcast(new Intent("com.meldarel.source.media").putExtra("state", "pre"));
        app().sendBroadcast(new Intent("com.meldarel.source.media").putExtra("state", "pre"));
        settle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void theBarHidesAfter3sATapShowsItAndTheListJumpsToTheTappedPicture() throws Exception {
        ViewPager pager = openPicture(2);
        View bar = activity().findViewById(R.id.image_view_control_view);
        PhotoView photo = (PhotoView) attacher(pager).getImageView();
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a tap on the photo; the 500 ms wait
        // lets the bar appear.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        runFor(500);
        assertEquals("a tap shows the bar", View.VISIBLE, bar.getVisibility());
        // The press comes 2000 ms after the tap and the bar is still shown 4000 ms after the tap,
        // so the press restarted the countdown; 1200 ms more puts it 3200 ms after the press, so
        // it is hidden.
        runFor(2000);
        click(R.id.button_rotate);
        runFor(2000);
        assertEquals("a press keeps it", View.VISIBLE, bar.getVisibility());
        runFor(1200);
        assertEquals("hidden 3 s after the last press", View.INVISIBLE, bar.getVisibility());

        // The list shows only the open folder's three pictures; item 2, Forest, is marked because
        // the viewer was opened on index 2.
        click(R.id.button_list);
        waitFor("the picture list", () -> find(root(), GridView.class) != null
                && find(root(), GridView.class).getChildCount() == 3);
        GridView list = find(root(), GridView.class);
        assertEquals(Arrays.asList("Beach", "City", "Forest"), texts(list, R.id.item_title));
        assertTrue("the shown picture is marked", list.getChildAt(2).findViewById(R.id.item_select).isSelected());
        // Tapping Beach at position 0 moves the pager to page 0 and sets the title, and the list
        // then closes by itself.
        tap(list, 0);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Beach", title());
        waitFor("the list closes", () -> !list.isShown());
    }

    @Test
    public void theFolderScreensBrowseOpenAPictureInTheViewerAndBackGoesUp() throws Exception {
        TwoWayGridView grid = pictureGrid();
        // The top grid lists each folder with its picture count: Pictures (3) for the three files
        // directly in it, Trip (1) for Mountain.
        assertEquals(Arrays.asList("Pictures (3)", "Trip (1)"), texts(grid, R.id.item_title));
        tap(grid, 0);
        // The second label is shown only inside a folder; the menu back hides it and refills the
        // same grid with the folder list.
        TextView label = (TextView) activity().findViewById(R.id.tv_second_label);
        assertTrue(label.isShown());
        assertEquals(Arrays.asList("Beach", "City", "Forest"), texts(grid, R.id.item_title));
        click(R.id.btn_menu_back);
        assertFalse(label.isShown());
        assertEquals(Arrays.asList("Pictures (3)", "Trip (1)"), texts(grid, R.id.item_title));
        // Position 1 is Trip, and its only picture is at 0.
        tap(grid, 1);
        tap(grid, 0);
        waitFor("the viewer", () -> find(root(), ViewPager.class) != null);
        settle();
        assertEquals("Mountain", title());
        // The viewer's back returns to the grid, in the folder of the picture.
        click(R.id.button_back);
        // The grid comes back inside Trip, listing only Mountain, not at the folder list.
        waitFor("the grid", () -> find(root(), TwoWayGridView.class) != null
                && find(root(), TwoWayGridView.class).getChildCount() > 0);
        assertEquals(Arrays.asList("Mountain"), texts(find(root(), TwoWayGridView.class), R.id.item_title));
    }

    @Test
    public void theFolderListAndTheListOfAllPicturesOpenAPictureInTheViewer() throws Exception {
        // Called only so the activity exists; the grid it returns is not used.
        pictureGrid();
        // Nothing in the program builds these two screens: they are added as a caller would.
        PictureFolderFragment folderScreen = new PictureFolderFragment();
        activity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, folderScreen).commit();
        // settle() lets the transaction commit and the list fill before its rows are read.
        settle();
        ListView folders = (ListView) folderScreen.getView().findViewById(R.id.list_view);
        assertEquals("no folder chosen: the top layer", Arrays.asList("..", "Pictures", "Trip"), texts(folders, R.id.item_title));
        // Row 0 is always '..', so the folders start at 1; tapping '..' inside Pictures returns to
        // the top layer.
        tap(folders, 1);
        assertEquals(Arrays.asList("..", "Beach", "City", "Forest"), texts(folders, R.id.item_title));
        tap(folders, 0);
        assertEquals(Arrays.asList("..", "Pictures", "Trip"), texts(folders, R.id.item_title));
        // Position 2 is Trip, and then position 1 inside Trip is Mountain, behind '..'; the viewer
        // gets that folder's single page.
        tap(folders, 2);
        tap(folders, 1);
        waitFor("the viewer", () -> find(root(), ViewPager.class) != null);
        settle();
        assertEquals("Mountain", title());
        assertEquals(1, find(root(), ViewPager.class).getAdapter().getCount());

        // The folder screen is removed and the selector chosen again, so the list screen starts
        // from the same place; the 600 ms wait lets the removal finish.
        activity().getSupportFragmentManager().beginTransaction().remove(folderScreen).commit();
        runFor(600);
        activity().selectFragment(5, 1110);
        waitFor("the selector", () -> find(root(), TwoWayGridView.class) != null);
        PictureListFragment listScreen = new PictureListFragment();
        activity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, listScreen).commit();
        settle();
        ListView all = (ListView) listScreen.getView().findViewById(R.id.list_view);
        // The all-pictures list takes both folders, four entries in FILES order, and its rows use
        // the slideshow_item text id instead of item_title.
        assertEquals(Arrays.asList("Beach", "City", "Forest", "Mountain"), texts(all, R.id.slideshow_item));
        // Tapping position 2, Forest, opens the viewer over all four pictures; the list screen is
        // removed so find() reaches the viewer's pager.
        tap(all, 2);
        activity().getSupportFragmentManager().beginTransaction().remove(listScreen).commit();
        waitFor("the viewer", () -> find(root(), ViewPager.class) != null);
        settle();
        assertEquals("Forest", title());
        assertEquals(4, find(root(), ViewPager.class).getAdapter().getCount());
    }
}
