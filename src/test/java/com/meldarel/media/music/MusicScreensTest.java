/*
 * Opens MediaActivity on the music of the hosted USB storage and checks each music screen against
 * the player and the service queue. Covered are the singles list with its letter sidebar, the
 * artist and album groups, the folder tree, the one-level folder list, the folder grid, the
 * now-playing controls and the empty-storage dialog. Most tests begin with startMusicScreen, which
 * has BEATLES playing before the activity is built, and reach the list tabs through musicTabs.
 * Taps go through performItemClick on the row's own view, and each step is followed by settle or
 * waitFor before it is checked. closeScreens tears down whatever activity media holds.
 */
package com.meldarel.media.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarel.host.MediaStoreProvider;
import com.meldarel.media.MediaActivity;
import com.meldarel.media.NoMusicFoundDialogActivity;
import com.meldarel.media.R;
import com.meldarel.media.music.fragment.MusicFolderListFragment;
import com.meldarel.media.mvc.data.MusicContent.ListMode;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.model.impl.MediaPlaybackService;
import com.jess.ui.TwoWayGridView;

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

/** The music screens of the media program, on the music of the stand-in USB storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicHost.HostedMediaApplication.class, qualifiers = "w1024dp-h600dp-land-mdpi")
public class MusicScreensTest extends MusicHost {
    /**
     * Set by startMusicScreen or by the empty-storage test, and closed by closeScreens. It stays
     * null when a test builds no activity.
     */
    private ActivityController<MediaActivity> media;

    /** The MCU starts USB music, then the driver opens the music screen. */
    private MediaActivity startMusicScreen() throws Exception {
        settle();
        app().sendBroadcast(new Intent("com.meldarel.media.aidl.service").putExtra("data", "usb_audio"));
        waitFor("the first single", () -> BEATLES.equals(playing()));
        // The activity is built only once BEATLES plays, so the screen opens on a track that is
        // already playing.
        media = Robolectric.buildActivity(MediaActivity.class, new Intent("com.meldarel.media.start.music")).setup();
        settle();
        return media.get();
    }

    /**
     * The music list's tabs (singles, artists, albums, folders): the user presses the list button
     * of the now-playing screen (once shown, the list stays), then the tab. Robolectric's TabHost
     * gives a tab's indicator no click listener, so the tab is set as that click sets it.
     */
    private FragmentTabHost musicTabs(int tab) throws Exception {
        media.get().findViewById(R.id.music_play_list).performClick();
        settle();
        FragmentTabHost host = (FragmentTabHost) media.get().findViewById(android.R.id.tabhost);
        assertTrue("the list beside now playing", host.isShown());
        host.setCurrentTab(tab);
        settle();
        return host;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads only the rows the list has as child views, so a row scrolled out of view is missing
     * from the result.
     */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    /**
     * Only VISIBLE counts as marked. INVISIBLE and GONE both count as not marked.
     */
    private static boolean marked(View row) {
        return row.findViewById(R.id.playing_indicator).getVisibility() == View.VISIBLE;
    }

    /** Taps the child of a group of an expandable list. */
    private static void tapChild(ExpandableListView list, int group, int child) throws Exception {
        list.expandGroup(group);
        settle();
        // Child views exist only for visible rows, so the flat position is made relative to the
        // first visible one. For example, with group 0 closed, group 1 sits at flat 1 and its
        // children at 2 and 3. Child 1 of group 1 is then flat 3, which is child view 3 when
        // nothing is scrolled.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        settle();
    }

    private static void tap(AdapterView<?> list, int position) throws Exception {
        // Subtracts the first visible position for the same reason as in tapChild.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        settle();
    }

    /** The first view of the class under root, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Checks a view before its children and counts it only if shown. Since isShown also needs
        // every ancestor to be visible, nothing under a hidden group can match.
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

    @After
    public void closeScreens() {
        if (media != null) {
            // pause, stop and destroy run in that order, the reverse of what setup drove.
            media.pause().stop().destroy();
        }
    }

    @Test
    public void singlesListEveryTrackSortedTheSidebarJumpsAndATapPlaysFromThere() throws Exception {
        startMusicScreen();
        musicTabs(0);
        ListView list = (ListView) media.get().findViewById(R.id.music_list);
        // The titles come out in alphabetical order, whatever the file order.
        assertEquals(Arrays.asList("Come Together", "Rolling in the Deep", "Someone Like You", "Yesterday"),
                texts(list, R.id.track_title));
        // BEATLES (Come Together), the track playing, is row 0.
        assertTrue("the playing row", marked(list.getChildAt(0)));

        ListView sidebar = (ListView) media.get().findViewById(R.id.music_sidebar);
        // Splitting the sidebar's letters the same way gives Y's index. The click then names the
        // row the sidebar shows for Y.
        int y = Arrays.asList("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("")).indexOf("Y");
        sidebar.performItemClick(sidebar.getAdapter().getView(y, null, sidebar), y, y);
        settle();
        // Yesterday, the only title under Y, is at 3.
        assertEquals("the first track under Y", 3, list.getSelectedItemPosition());

        // Tapping row 2 queues all singles and starts at the tapped track. It also saves SINGLES
        // as the list mode.
        tap(list, 2);
        waitFor("the tapped track", () -> ADELE_2.equals(playing()));
        assertArrayEquals("all singles from there", new long[] {3, 1, 2, 4}, service().getQueue());
        assertEquals(ListMode.SINGLES, PersistedData.getInstance().getMusicListMode());
        // The mark moves from the old playing row to the tapped one.
        assertTrue(marked(list.getChildAt(2)));
        assertFalse(marked(list.getChildAt(0)));
    }

    @Test
    public void artistsAndAlbumsPlayTheTappedGroupFromTheTrackAndKeepThePlayingGroupOpen() throws Exception {
        startMusicScreen();
        musicTabs(1);
        ExpandableListView artists = (ExpandableListView) media.get().findViewById(R.id.artists_list);
        // Group rows show group_folder_title and child rows show title. Beatles, group 2, is open
        // at the start, so its one track, Come Together, is the row at 3.
        assertEquals(Arrays.asList("<unknown>", "Adele", "Beatles", "Come Together"),
                Arrays.asList(text(artists.getChildAt(0), R.id.group_folder_title),
                        text(artists.getChildAt(1), R.id.group_folder_title),
                        text(artists.getChildAt(2), R.id.group_folder_title),
                        text(artists.getChildAt(3), R.id.title)));
        assertTrue("the playing artist is open", artists.isGroupExpanded(2));
        assertTrue(marked(artists.getChildAt(3)));
        // Adele's second track is played, and only her tracks, ids 1 and 2, are queued.
        tapChild(artists, 1, 1);
        waitFor("Adele's second track", () -> ADELE_2.equals(playing()));
        assertArrayEquals(new long[] {1, 2}, service().getQueue());
        assertEquals(ListMode.ARTISTS, PersistedData.getInstance().getMusicListMode());

        musicTabs(2);
        ExpandableListView albums = (ExpandableListView) media.get().findViewById(R.id.albums_list);
        // Group 0 is the album of the playing Someone Like You and is open. That track is its
        // child at flat position 2.
        assertTrue("the playing album is open", albums.isGroupExpanded(0));
        assertTrue(marked(albums.getChildAt(2)));
        // Child 0 of group 1 queues only that album, id 3.
        tapChild(albums, 1, 0);
        waitFor("Abbey Road", () -> BEATLES.equals(playing()));
        assertArrayEquals(new long[] {3}, service().getQueue());
        assertEquals(ListMode.ALBUMS, PersistedData.getInstance().getMusicListMode());
        assertTrue(albums.isGroupExpanded(1));
        // The flat position comes from the packed position, because the groups that are open
        // decide where the row sits.
        assertTrue(marked(albums.getChildAt(albums.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)))));
    }

    @Test
    public void theFolderTreeAndTheFolderListPlayTheFolderOfTheTappedFile() throws Exception {
        MediaActivity activity = startMusicScreen();
        ExpandableListView tree = (ExpandableListView) musicTabs(3).findViewById(R.id.exp_list_view);
        // Folder 0 holds ids 1 and 2, so child 1 is Someone Like You. The queue is that folder and
        // the mode is BINARY_FOLDERS.
        tapChild(tree, 0, 1);
        waitFor("the folder's second file", () -> ADELE_2.equals(playing()));
        assertArrayEquals(new long[] {1, 2}, service().getQueue());
        assertEquals(ListMode.BINARY_FOLDERS, PersistedData.getInstance().getMusicListMode());

        // The one-level folder list, which nothing in the program builds, added as a caller would:
        // one folder level at a time, ".." goes up.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MusicFolderListFragment.newInstance(1000)).commit();
        settle();
        ListView folders = (ListView) activity.findViewById(R.id.music_folder_list);
        // Row 0 is ".." at each level shown here, and the folders follow in alphabetical order.
        assertEquals(Arrays.asList("..", "21", "Abbey Road", "Singles"), texts(folders, R.id.title));
        // Tapping a folder row replaces the rows with its files. Tapping a file then plays that
        // folder.
        tap(folders, 2);
        assertEquals(Arrays.asList("..", "Come Together"), texts(folders, R.id.title));
        tap(folders, 1);
        waitFor("the folder's file", () -> BEATLES.equals(playing()));
        assertArrayEquals(new long[] {3}, service().getQueue());
        // ".." goes back to the top level.
        tap(folders, 0);
        assertEquals(Arrays.asList("..", "21", "Abbey Road", "Singles"), texts(folders, R.id.title));
        tap(folders, 1);
        assertEquals(Arrays.asList("..", "Rolling in the Deep", "Someone Like You"), texts(folders, R.id.title));
        tap(folders, 1);
        waitFor("21 from its first file", () -> ADELE_1.equals(playing()));
        // The mark follows the player to the next track.
        MusicPlayer.getInstance().next();
        waitFor("the next track", () -> ADELE_2.equals(playing()));
        settle();
        assertTrue(folders.getChildAt(2).findViewById(R.id.title).isSelected());
        assertFalse(folders.getChildAt(1).findViewById(R.id.title).isSelected());
    }

    @Test
    public void aTappedFolderOfTheTreeOpensAndTheOpenOneCloses() throws Exception {
        startMusicScreen();
        ExpandableListView tree = (ExpandableListView) musicTabs(3).findViewById(R.id.exp_list_view);
        // BEATLES plays from Abbey Road, which is group 1 of the tree.
        assertTrue("the playing folder is open", tree.isGroupExpanded(1));
        // A group row is tapped at its flat position, found from the packed group position.
        tap(tree, tree.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)));
        assertTrue(tree.isGroupExpanded(2));
        assertFalse(tree.isGroupExpanded(1));
    }

    @Test
    public void theFolderGridGoesDownAFolderAndBackAndATappedFilePlaysItsFolderInTheNowPlayingView() throws Exception {
        MediaActivity activity = startMusicScreen();
        // The same 1000 as MusicPlayerTest's music() content.
        activity.selectFragment(5, 1000);
        // The wait ends once the grid's layout with its hint view exists.
        waitFor("the USB file selector", () -> activity.findViewById(R.id.loading_info_view) != null);
        settle();
        // The folder tree was built for the grid: the loading hint it had set is gone with it.
        TextView hint = (TextView) activity.findViewById(R.id.loading_info_view);
        assertEquals("Loading music…", hint.getText().toString());
        assertEquals(View.GONE, hint.getVisibility());
        View root = activity.getWindow().getDecorView();
        GridView grid = find(root, TwoWayGridView.class);
        // Each folder shows its file count in brackets. The grid is found by class with find.
        assertEquals(Arrays.asList("21 (2)", "Abbey Road (1)", "Singles (1)"), texts(grid, R.id.item_title));

        // Tapping a folder goes down into it and shows the folder's name in the second label.
        tap(grid, 0);
        TextView label = (TextView) activity.findViewById(R.id.tv_second_label);
        assertTrue(label.isShown());
        assertEquals("21 (2)", label.getText().toString());
        assertEquals(Arrays.asList("Rolling in the Deep", "Someone Like You"), texts(grid, R.id.item_title));
        // The back button returns to the folder level and hides the label.
        activity.findViewById(R.id.btn_menu_back).performClick();
        settle();
        assertFalse(label.isShown());
        assertEquals(Arrays.asList("21 (2)", "Abbey Road (1)", "Singles (1)"), texts(grid, R.id.item_title));

        // Goes into 21, then taps its second file.
        tap(grid, 0);
        tap(grid, 1);
        waitFor("the tapped file", () -> ADELE_2.equals(playing()));
        assertArrayEquals("its folder", new long[] {1, 2}, service().getQueue());
        assertEquals(ListMode.BINARY_FOLDERS, PersistedData.getInstance().getMusicListMode());
        // The tap also switches to the now-playing view, which may not exist at once. So the wait
        // checks that the view is there before it reads the title.
        waitFor("the now-playing view", () -> activity.findViewById(R.id.music_play_title) != null
                && "Someone Like You".equals(((TextView) activity.findViewById(R.id.music_play_title)).getText().toString()));
    }

    @Test
    public void theNowPlayingScreenShowsAndControlsTheTrackAndFollowsItsProgress() throws Exception {
        MediaActivity activity = startMusicScreen();
        TextView title = (TextView) activity.findViewById(R.id.music_play_title);
        TextView artist = (TextView) activity.findViewById(R.id.music_play_artist);
        TextView time = (TextView) activity.findViewById(R.id.music_play_time);
        ImageButton toggle = (ImageButton) activity.findViewById(R.id.music_play_toggle);
        assertEquals("Come Together", title.getText().toString());
        assertEquals("Beatles", artist.getText().toString());
        // The pause icon shows while a track plays.
        assertEquals(R.drawable.btn_music_pause_n, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        runFor(2000);
        // After 2 s of run time the pattern accepts 0:02 or 0:03, so a little play before the run
        // does not fail it. 3:00 is the track's length.
        assertTrue(time.getText().toString(), time.getText().toString().matches("0:0[23] / 3:00"));
        // The arc's animator turns it with the song.
        assertTrue(((com.meldarel.media.view.ArcSeekBar) activity.findViewById(R.id.music_play_arc)).getPosition() >= 1000);
        activity.findViewById(R.id.music_play_next).performClick();
        waitFor("the next track", () -> "Rolling in the Deep".equals(title.getText().toString()));
        assertEquals("Adele", artist.getText().toString());
        toggle.performClick();
        waitFor("the pause", () -> !manager().isPlaying());
        // The icon changes after the pause takes effect, so it is waited for separately.
        waitFor("the play icon", () -> shadowOf(toggle.getDrawable()).getCreatedFromResId() == R.drawable.btn_music_play_n);
        activity.findViewById(R.id.music_play_previous).performClick();
        waitFor("the previous track", () -> "Come Together".equals(title.getText().toString()));
        // previous after the pause also resumes play.
        assertTrue(manager().isPlaying());
    }

    @Test
    public void theModeButtonStepsThroughTheModesThatTheServiceReports() throws Exception {
        MediaActivity activity = startMusicScreen();
        ImageButton mode = (ImageButton) activity.findViewById(R.id.music_play_mode);
        // Starts on repeat all with no shuffle, which shows the full-circle icon.
        assertEquals(R.drawable.icon_full_circle_n, shadowOf(mode.getDrawable()).getCreatedFromResId());
        // Each row holds the expected repeat mode, shuffle mode and icon after one press. The four
        // presses come back round to the starting mode.
        int[][] steps = {
            {MediaPlaybackService.REPEAT_CURRENT, MediaPlaybackService.SHUFFLE_NONE, R.drawable.icon_single_tune_circulation_n},
            {MediaPlaybackService.REPEAT_ALL, MediaPlaybackService.SHUFFLE_NORMAL, R.drawable.icon_random_cycle_n},
            {MediaPlaybackService.REPEAT_NONE, MediaPlaybackService.SHUFFLE_NONE, R.drawable.icon_sequential_play_n},
            {MediaPlaybackService.REPEAT_ALL, MediaPlaybackService.SHUFFLE_NONE, R.drawable.icon_full_circle_n}};
        for (int[] step : steps) {
            mode.performClick();
            // The icon follows what the service reports, so the wait is on the icon and the
            // service's modes are read only after it.
            waitFor("the service's report", () -> shadowOf(mode.getDrawable()).getCreatedFromResId() == step[2]);
            assertEquals(step[0], service().getRepeatMode());
            assertEquals(step[1], service().getShuffleMode());
        }
    }

    @Test
    @Config(application = MusicHost.EmptyStorageApplication.class)
    public void onAnEmptyStorageNoMusicFoundShowsAndClosesAndTheGridSaysSo() throws Exception {
        settle();
        app().sendBroadcast(new Intent("com.meldarel.media.aidl.service").putExtra("data", "usb_audio"));
        // The media scanner has gone through the storage and found nothing.
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file://" + USB)));
        settle();
        // No dialog starts right after the scan. runFor(15000) covers the delay before it does.
        assertNull(shadowOf(app()).getNextStartedActivity());
        runFor(15000);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(NoMusicFoundDialogActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NoMusicFoundDialogActivity> dialog = Robolectric.buildActivity(NoMusicFoundDialogActivity.class, started).setup();
        assertEquals("No music found", ((TextView) dialog.get().findViewById(R.id.title)).getText().toString());
        // This is a real sleep, not runFor: 3.2 s is just past the 3 s close.
        Thread.sleep(3200);
        assertTrue("closed after 3 s", dialog.get().isFinishing());
        dialog.destroy();

        media = Robolectric.buildActivity(MediaActivity.class, new Intent("com.meldarel.media.start.music")).setup();
        media.get().selectFragment(5, 1000);
        settle();
        TextView hint = (TextView) media.get().findViewById(R.id.loading_info_view);
        waitFor("the grid's hint", hint::isShown);
        assertEquals("No music found", hint.getText().toString());

        // The now-playing screen's list: the artists, albums and folders tabs each ask the media
        // provider once at most, and not again while they show their empty lists.
        media.get().selectFragment(0, 1000);
        runFor(600);
        for (int tab = 1; tab < 4; tab++) {
            // Counts the provider queries made for each tab. At most one is allowed, so a tab
            // showing an empty list does not keep asking.
            int before = MediaStoreProvider.queries;
            musicTabs(tab);
            runFor(1000);
            assertTrue("tab " + tab + " asked " + (MediaStoreProvider.queries - before), MediaStoreProvider.queries - before <= 1);
        }
    }
}
