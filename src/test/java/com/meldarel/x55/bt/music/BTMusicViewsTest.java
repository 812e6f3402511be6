/*
 * These tests check the program's other views against the stack and service that the base class
 * starts. The home-screen widget is hosted by a shadowed AppWidgetManager, and its button clicks
 * must reach the stack as AVRCP commands. BTMusic's embeddable view must report connect and play
 * changes to a host object. The AVRCP browser page must walk players, folders and media down to a
 * played track. Tests that fire two actions call settle() in between and snapshot the command
 * count, as the service tests do.
 */
package com.meldarel.x55.bt.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.meldarel.bt.music.R;
import com.meldarel.x55.bt.music.widget.BTMusicWidget;
import com.nforetek.bt.service.NfStack;
import com.nforetek.util.db.NforeDbProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The program's other views: the home-screen widget, BTMusic's embeddable view, the browser. */
public class BTMusicViewsTest extends BTMusicTestBase {

    /** The launcher's part: an update for the provider goes to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Sends the provider-wide update through the id-array overload with every id of that
         * provider, so getViewFor shows the new views for each placed widget.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /** What a host app passes to BTMusic.setStatusInterface. */
    public static class StatusHost {
        /**
         * Records each callback in order as text, for example "connect true", so a test can match
         * it or count repeats.
         */
        final List<String> calls = new ArrayList<String>();

        public void onConnectStatus(Boolean connected) {
            calls.add("connect " + connected);
        }

        public void onPlayStatus(Boolean playing) {
            calls.add("play " + playing);
        }
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void theWidgetsButtonsDriveTheStackAndItsTextFollowsTheTitle() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(BTMusicWidget.class, R.layout.widget_main);
        // The system tells the provider that its first widget is placed.
        widgets.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // The tests read back the first entry as the title and the second as the artist.
        NfStack.get().setTracks(new String[] {"Naima", "John Coltrane", "Giant Steps"});

        widgets.getViewFor(id).findViewById(R.id.btn_start).performClick();
        // The widget's text must follow the title that the stack reports for the track the start
        // button began.
        waitFor(() -> "Naima".equals(((TextView) widgets.getViewFor(id).findViewById(R.id.txt_name)).getText().toString())
                && NfStack.get().isPlaying());
        // Another widget is placed: the system sends the update to a new instance of the provider.
        new BTMusicWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // A fresh provider instance, given only an update, must still show the title it never
        // received itself.
        assertEquals("Naima", ((TextView) widgets.getViewFor(id).findViewById(R.id.txt_name)).getText().toString());
        // The BT music screen, opened while the phone plays, shows the pause icon.
        ActivityController<BTMusicActivity> screen = Robolectric.buildActivity(BTMusicActivity.class).setup();
        ImageButton player = (ImageButton) screen.get().findViewById(R.id.btn_player);
        // Polls up to ten rounds of 50 ms looper time and 25 ms real time for the pause icon, then
        // asserts once.
        for (int i = 0; i < 10 && shadowOf(player.getDrawable()).getCreatedFromResId() != R.drawable.bt_music_pause; i++) {
            idle(50);
            Thread.sleep(25);
        }
        assertEquals(R.drawable.bt_music_pause, shadowOf(player.getDrawable()).getCreatedFromResId());
        screen.pause().stop().destroy();
        // The closed screen's actions and the binder's delayed play must pass before the widget's
        // next button is pressed.
        settle();
        int sent = NfStack.get().commands.size();
        widgets.getViewFor(id).findViewById(R.id.btn_next).performClick();
        waitForCommand("reqAvrcpForward", sent);
        settle();
        sent = NfStack.get().commands.size();
        widgets.getViewFor(id).findViewById(R.id.btn_pre).performClick();
        waitForCommand("reqAvrcpBackward", sent);
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void theWidgetStillActsAfterTheBtMusicScreenIsClosed() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(BTMusicWidget.class, R.layout.widget_main);
        // The screen is created and fully destroyed before the widget is used, so the widget
        // cannot rely on it.
        Robolectric.buildActivity(BTMusicActivity.class).setup().pause().stop().destroy();
        widgets.getViewFor(id).findViewById(R.id.btn_start).performClick();
        waitFor(() -> NfStack.get().isPlaying());
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void theWidgetsButtonsWorkAfterAnUpdateWithNoTitleYet() throws Exception {
        // The widget was placed before the restart, so the launcher sends the provider only an update.
        ReflectionHelpers.setStaticField(ShadowAppWidgetManager.class, "isWidgetsEnabled", true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(BTMusicWidget.class, R.layout.widget_main);
        widgets.getViewFor(id).findViewById(R.id.btn_start).performClick();
        waitFor(() -> NfStack.get().isPlaying());
    }

    @Test
    public void btMusicsViewTellsItsHostOfConnectAndPlayChanges() throws Exception {
        BTMusic btMusic = new BTMusic();
        StatusHost host = new StatusHost();
        btMusic.setStatusInterface(host);
        ViewGroup view = btMusic.getView(app);
        btMusic.resume();
        // Before anything plays, the view must show "Unknown title" once the host hears that the
        // phone is connected.
        waitFor(() -> host.calls.contains("connect true") && "Unknown title".equals(((TextView) view.findViewById(R.id.title)).getText().toString()));
        assertTrue(btMusic.isConnect());

        view.findViewById(R.id.play_pause).performClick();
        waitFor(() -> host.calls.contains("play true") && "Blue Train".equals(((TextView) view.findViewById(R.id.title)).getText().toString())
                && "John Coltrane".equals(((TextView) view.findViewById(R.id.artist)).getText().toString()));
        NfStack.get().disconnect();
        waitFor(() -> host.calls.contains("connect false"));
        // Connect is reported once, and play changes do not repeat it.
        assertEquals(1, host.calls.stream().filter("connect true"::equals).count());
        btMusic.destroy();
    }

    @Test
    public void theBrowserListsPlayersFoldersAndMediaAndPlaysTheSelectedItem() throws Exception {
        // A plain Activity hosts the browser page; BTMusicListView is built on that page's content
        // view.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        activity.setContentView(R.layout.avrcp14_page);
        View page = activity.findViewById(android.R.id.content);
        BTMusicListView browser = new BTMusicListView(activity, (ViewGroup) page);
        ListView players = page.findViewById(R.id.list_avrcp14_players);
        ListView folders = page.findViewById(R.id.list_avrcp14_folders);
        ListView media = page.findViewById(R.id.list_avrcp14_media);
        TextView path = page.findViewById(R.id.text_avrcp_browse_path);
        // Pressed before the stack answers, the player button shows the list and does not crash.
        page.findViewById(R.id.button_avrcp14_player).performClick();
        assertTrue(players.isShown());
        // Lets the click's posted work run before the provider is swapped.
        idle(100);
        // While the stack's provider names a package that is not installed here, a reply lists
        // nothing.
        Robolectric.buildContentProvider(GoneStackProvider.class).create(NforeDbProvider.AUTHORITY);
        page.findViewById(R.id.button_avrcp14_player).performClick();
        idle(100);
        assertEquals(0, players.getAdapter().getCount());
        // Registers the real provider again under the same authority, so the next press gets a
        // reply that lists players.
        Robolectric.buildContentProvider(NforeDbProvider.class).create(NforeDbProvider.AUTHORITY);

        page.findViewById(R.id.button_avrcp14_player).performClick();
        waitFor(() -> players.getAdapter().getCount() == 2 && players.isShown());
        assertEquals("Music", players.getAdapter().getItem(0));
        click(players, 0);
        waitFor(() -> folders.getAdapter().getCount() == 2 && "/".equals(path.getText().toString()));
        // Picking a player puts its name on the player button, and the path starts at the root
        // "/".
        assertEquals("Music", ((TextView) page.findViewById(R.id.button_avrcp14_player)).getText().toString());
        assertEquals("John Coltrane", folders.getAdapter().getItem(0));

        click(folders, 0);
        waitFor(() -> media.getAdapter().getCount() == 2 && "/John Coltrane/".equals(path.getText().toString()));
        assertEquals("Moment's Notice", media.getAdapter().getItem(1));
        click(media, 1);
        // Selecting a media item plays it on the phone, as the stack's playing state and current
        // title show.
        waitFor(() -> NfStack.get().isPlaying() && "Moment's Notice".equals(NfStack.get().getTrack()[0]));

        // The return button goes back from "/John Coltrane/" to the root folder list.
        page.findViewById(R.id.button_avrcp14_path_return).performClick();
        waitFor(() -> "/".equals(path.getText().toString()) && folders.getAdapter().getCount() == 2);
        browser.onDestroy();
        controller.pause().stop().destroy();
    }

    /** The stack's provider while the stack's package is not installed. */
    public static class GoneStackProvider extends NforeDbProvider {
        @Override
        public String getType(Uri uri) {
            // Returns a package name that is not installed here, which makes the browser list
            // nothing.
            return "com.nforetek.bt";
        }
    }

    private static void click(ListView list, int position) {
        // Builds the item's view from the adapter and passes the position as both position and id,
        // as the browser's listeners receive them.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
