/*
 * Drives a home-screen widget that shows either a USB music panel or a Bluetooth music panel. A
 * shared instance from getInstance registers with PlayerViewProxy and BTWidgetManager, and their
 * changes reach performUpdate, which posts to the handler, which calls updateAppWidgetView. That
 * builds a fresh RemoteViews, attaches every click action, picks the source, fills that source's
 * panel and replaces the state of all placed widgets. Album art follows in separate partial
 * updates that merge into what is shown. Bluetooth button taps come back to onReceive and are
 * rebroadcast as Bluetooth music commands.
 */
package com.meldarel.media.music.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.model.impl.MediaPlaybackService;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.mvc.utils.AutolinkBluetoothManager;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.view.IAppWidgetView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.media.utils.MusicAppWidgetTarget;
import com.meldarel.mvcadapter.IViewInterface;
import com.bumptech.glide.Glide;

import org.apache.commons.lang3.StringUtils;

public class MusicAppWidgetProvider extends AppWidgetProvider implements IViewInterface, IAppWidgetView, MusicContent.AlbumArtPathAsyncCallback {
    /**
     * The Bluetooth panel's buttons send these three actions to this receiver, and onReceive maps
     * each one to the matching com.meldarel.btmusic action below.
     */
    private static final String BTMUSIC_PLAY_PAUSE = "com.aitolink.bt_music_play_pause";
    private static final String BTMUSIC_PRE = "com.aitolink.bt_music_pre";
    private static final String BTMUSIC_NEXT = "com.aitolink.bt_music_next";
    private static final String BT_MUSIC_NEXT = "com.meldarel.btmusic.next";
    private static final String BT_MUSIC_PRE = "com.meldarel.btmusic.pre";
    private static final String BT_MUSIC_PLAY_PAUSE = "com.meldarel.btmusic.play.pause";
    private static final String TAG = MusicAppWidgetProvider.class.getSimpleName();
    /**
     * Assigned in initBluetooth; the listener given to it points back at the shared instance.
     */
    private static BTWidgetManager btManager;
    /**
     * Written by the Bluetooth listener and read during rebuilds. Being static, the values are
     * seen by the shared instance and by the instances Android creates for each broadcast alike.
     */
    static boolean isPlay = false;
    static String btSinger;
    static String btSonger;

    /**
     * The instance that listens for player and Bluetooth changes, separate from the instances the
     * system creates to deliver broadcasts.
     */
    private static MusicAppWidgetProvider sInstance;

    /**
     * Creates and registers the shared instance on the first call only. Registration runs inside
     * the lock, so initWidget runs at most once per class loader even with concurrent callers.
     */
    public static MusicAppWidgetProvider getInstance() {
        synchronized (MusicAppWidgetProvider.class) {
            if (sInstance == null) {
                sInstance = new MusicAppWidgetProvider();
                sInstance.initWidget();
            }
            return sInstance;
        }
    }
    /**
     * The shared instance takes the player's updates (performUpdate) and the Bluetooth music's.
     */
    private void initWidget() {
        PlayerViewProxy.getInstance().registerView(this);
        initBluetooth();
    }

    private static final int MESSAGE_PERFORM_UPDATE = 1;
    /**
     * Built with the instance; it keeps only a weak reference back, so a pending message does not
     * hold the provider alive.
     */
    private MusicAppWidgetProvider$MyHandler handler = new MusicAppWidgetProvider$MyHandler(this);

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void performUpdate() {
        handler.sendEmptyMessage(MESSAGE_PERFORM_UPDATE);
    }

    /**
     * updateAppWidget replaces the whole previous RemoteViews, so a player update goes out as the
     * full rebuild: buttons, the shown source's views and the panel visibility.
     */
    final void doPerformUpdate() {
        updateAppWidgetView();
    }

    @Override
    public void playStatusChanged() {
    }

    /**
     * The panel switch goes out with the full rebuild, so texts and button actions stay.
     */
    @Override
    public void switchPlayerInfoView() {
        updateAppWidgetView();
    }


    /**
     * getCurrentShowMediaPlayer returns only these two values, so exactly one panel ends up
     * visible and the other GONE.
     */
    private void doSwitchPlayerInfoView(RemoteViews views, int currentMediaPlayer) {
        if (MediaPlayerManager.MEDIA_PLAYER_MUSIC == currentMediaPlayer) {
            views.setViewVisibility(R.id.player_info_bluetooth, View.GONE);
            views.setViewVisibility(R.id.player_info, View.VISIBLE);
        } else if (MediaPlayerManager.MEDIA_PLAYER_BLUETOOTH == currentMediaPlayer) {
            views.setViewVisibility(R.id.player_info_bluetooth, View.VISIBLE);
            views.setViewVisibility(R.id.player_info, View.GONE);
        }
    }

    /**
     * Starts from an empty RemoteViews each time, so every click action and visibility has to be
     * set again here. Only the chosen source's panel gets its content filled; the other panel
     * keeps the layout's defaults but is hidden.
     */
    private void updateAppWidgetView() {
        Logcat.d(TAG, "defaultAppWidget");
        MediaApplication mediaApplication = (MediaApplication) MediaApplication.getContext();

        RemoteViews updateViews = new RemoteViews(mediaApplication.getPackageName(),
                R.layout.music_appwidget_normal);
        linkButtons(mediaApplication, updateViews);

        int currentShowMediaPlayer = getCurrentShowMediaPlayer();
        if (MediaPlayerManager.MEDIA_PLAYER_MUSIC == currentShowMediaPlayer) {
            updateMusicViews(updateViews);
        } else if (MediaPlayerManager.MEDIA_PLAYER_BLUETOOTH == currentShowMediaPlayer) {
            updateBluetoothViews(updateViews);
        }
        doSwitchPlayerInfoView(updateViews, currentShowMediaPlayer);
        ComponentName thisWidget = new ComponentName(mediaApplication,
                MusicAppWidgetProvider.class);

        AppWidgetManager manager = AppWidgetManager.getInstance(mediaApplication);
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

        // The ids come from getAppWidgetIds, so every placed instance of this widget gets the
        // rebuilt views.
        pushUpdate(mediaApplication, appWidgetIds, updateViews);
    }

    // Chooses between the USB music and Bluetooth views from the last player and what is available
    private int getCurrentShowMediaPlayer() {
        Logcat.d(TAG, "getCurrentShowMediaPlayer()");
        int mediaPlayer = MediaPlayerManager.MEDIA_PLAYER_MUSIC;

        int[] mountedStorage = StorageManagerWrapper.getInstance().getMountedStorages();
        // -1 stands for nothing mounted. Only the first entry of the mounted list is looked at,
        // and a null list leaves -1.
        int mountedStorageId = -1;
        if (null != mountedStorage) {
            mountedStorageId = mountedStorage[0];
        }
        boolean isBluetoothActive = AutolinkBluetoothManager.getInstance().isPlayable();
        int lastPlayer = MediaPlayerManager.getInstance().getCurrentPlayer();

        if (MediaPlayerManager.MEDIA_PLAYER_MUSIC == lastPlayer && mountedStorageId > 0) {
            mediaPlayer = MediaPlayerManager.MEDIA_PLAYER_MUSIC;
        } else if (MediaPlayerManager.MEDIA_PLAYER_BLUETOOTH == lastPlayer && isBluetoothActive) {
            mediaPlayer = MediaPlayerManager.MEDIA_PLAYER_BLUETOOTH;
        } else if (mountedStorageId >= 0 && !isBluetoothActive) {
            mediaPlayer = MediaPlayerManager.MEDIA_PLAYER_MUSIC;
        } else if (isBluetoothActive && mountedStorageId < 0) {
            mediaPlayer = MediaPlayerManager.MEDIA_PLAYER_BLUETOOTH;
        }
        Logcat.d(TAG, "mediaPlayer: " + mediaPlayer);
        return mediaPlayer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still turns the standard widget broadcasts into onUpdate and the other
        // lifecycle calls.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Forward the Bluetooth widget buttons to the Bluetooth music service
        if (action.equals(BTMUSIC_PLAY_PAUSE)) {

            // The relayed intents carry only an action, with no component or extras; whatever
            // listens for that action receives them.
            context.sendBroadcast(new Intent(BT_MUSIC_PLAY_PAUSE));
        } else if (action.equals(BTMUSIC_PRE)) {
            context.sendBroadcast(new Intent(BT_MUSIC_PRE));
        } else if (action.equals(BTMUSIC_NEXT)) {
            context.sendBroadcast(new Intent(BT_MUSIC_NEXT));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Logcat.d(TAG, "onUpdate");
        // A widget is on the screen: the shared instance keeps it up to date from now on.
        getInstance();
        updateAppWidgetView();
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    final void pushUpdate(Context context, int[] appWidgetIds,
                    RemoteViews views) {
        Logcat.d(TAG, "pushUpdate");
        // Update specific list of appWidgetIds if given, otherwise default to all
        final AppWidgetManager gm = AppWidgetManager.getInstance(context);
        // updateAppWidget replaces the full RemoteViews of each listed id; a null list falls back
        // to every instance of this class's component.
        if (appWidgetIds != null) {
            gm.updateAppWidget(appWidgetIds, views);
        } else {
            gm.updateAppWidget(new ComponentName(context,
                    this.getClass()), views);
        }
    }

    private void linkButtons(Context context, RemoteViews views) {
        Logcat.d(TAG, "linkButtons");

        // The three transport buttons of the music panel send explicit intents to this service,
        // and only the action tells it which command was pressed.
        ComponentName serviceName = new ComponentName(context,
                MediaPlaybackService.class);
        // Every PendingIntent in this method uses request code 0 and FLAG_IMMUTABLE (SDK 31+
        // refuses flags 0). They stay distinct only because each Intent has its own action, since
        // extras are not part of PendingIntent matching. Two buttons with the same action would
        // share one PendingIntent and its extras.
        Intent pintent = new Intent("com.meldarel.media.main_activity");
        // Both the music panel and its cover open the same activity action with the music
        // mediaType.
        pintent.putExtra("mediaType", MediaPlayerManager.MEDIA_PLAYER_MUSIC);
        PendingIntent ppintent = PendingIntent.getActivity(context, 0, pintent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.player_info, ppintent);
        views.setOnClickPendingIntent(R.id.player_cover, ppintent);

        Intent playPauseIntent = new Intent(
                "com.android.music.musicservicecommand.togglepause");
        playPauseIntent.setComponent(serviceName);
        PendingIntent bpi = PendingIntent.getService(context, 0,
                playPauseIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_play_pause_button, bpi);

        Intent nextIntent = new Intent("com.android.music.musicservicecommand.next");
        nextIntent.setComponent(serviceName);
        PendingIntent bni = PendingIntent.getService(context, 0,
                nextIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_next_button, bni);

        Intent backIntent = new Intent(
                "com.android.music.musicservicecommand.previous");
        backIntent.setComponent(serviceName);
        PendingIntent pi = PendingIntent.getService(context, 0,
                backIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_previous_button, pi);

        // A tap on the Bluetooth panel opens a different activity action, with the Bluetooth
        // mediaType.
        Intent btintent = new Intent("com.meldarel.media.bt_main_activity");
        btintent.putExtra("mediaType", MediaPlayerManager.MEDIA_PLAYER_BLUETOOTH);
        PendingIntent pbtintent = PendingIntent.getActivity(context, 0, btintent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.player_info_bluetooth, pbtintent);

        // These broadcasts are relayed by onReceive. They name this receiver: since SDK 26 an
        // implicit broadcast no longer reaches a receiver declared in the manifest.
        Intent playpauseIntent = new Intent(
                BTMUSIC_PLAY_PAUSE);
        playpauseIntent.setClass(context, MusicAppWidgetProvider.class);

        PendingIntent pendpauseintent = PendingIntent.getBroadcast(context, 0,
                playpauseIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.player_button_play_bluetooth_widget, pendpauseintent);

        Intent preIntent = new Intent(
                BTMUSIC_PRE);
        preIntent.setClass(context, MusicAppWidgetProvider.class);

        PendingIntent prependpauseintent = PendingIntent.getBroadcast(context, 0,
                preIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.player_button_pre_bluetooth_widget, prependpauseintent);

        Intent nextIntentbt = new Intent(
                BTMUSIC_NEXT);
        nextIntentbt.setClass(context, MusicAppWidgetProvider.class);

        PendingIntent nextIntentbtpendpauseintent = PendingIntent.getBroadcast(context, 0,
                nextIntentbt, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.player_button_next_bluetooth_widget, nextIntentbtpendpauseintent);
        // USB | 蓝牙 未连接点击事件
        Intent usbConnectedDialogintent = new Intent("com.meldarel.media.usb_and_bluetooth_not_connected_dialog_activity");
        // This click view's visibility is decided by
        // showUsbAndBluetoothNotConnectedDialogClickViewIfNeed, so its action only fires while
        // that method shows it.
        usbConnectedDialogintent.putExtra("mediaType", MediaPlayerManager.MEDIA_PLAYER_MUSIC);
        PendingIntent ppusbConnectedDialogintent = PendingIntent.getActivity(context, 0, usbConnectedDialogintent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.usb_and_bluetooth_not_connected_dialog_click_view, ppusbConnectedDialogintent);


    }

    /**
     * Applies the same mounted-storage test as getCurrentShowMediaPlayer. Example: storage -1 and
     * Bluetooth off shows the view; storage 0 and Bluetooth off hides it. Both panel fillers call
     * this last, so every rebuild sets it.
     */
    final void showUsbAndBluetoothNotConnectedDialogClickViewIfNeed(RemoteViews views) {
        int[] mountedStorage = StorageManagerWrapper.getInstance().getMountedStorages();
        int mountedStorageId = -1;
        if (null != mountedStorage) {
            mountedStorageId = mountedStorage[0];
        }
        boolean isBluetoothActive = AutolinkBluetoothManager.getInstance().isPlayable();

        if (mountedStorageId < 0 && !isBluetoothActive) {
            views.setViewVisibility(R.id.usb_and_bluetooth_not_connected_dialog_click_view, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.usb_and_bluetooth_not_connected_dialog_click_view, View.GONE);
        }

    }





    private void updateMusicViews(RemoteViews views) {
        Logcat.d(TAG, "updateViews");
        MediaApplication mediaApplication = (MediaApplication) MediaApplication.getContext();
        if (views == null) {
            views = new RemoteViews(mediaApplication.getPackageName(),
                    R.layout.music_appwidget_normal);
        }
        Resources res = mediaApplication.getResources();

        // This test uses haveStorageMounted, not the mounted-id list that picks the panel.
        if (!StorageManagerWrapper.getInstance().haveStorageMounted()) {

            // With no storage, the line texts point the user to Bluetooth and all music transport
            // buttons are hidden.
            views.setTextViewText(R.id.player_line1, res.getString(R.string.no_song_playing));
            views.setTextViewText(R.id.player_line2, res.getString(R.string.click_to_open_bluetooth));

            views.setInt(R.id.player_info, "setBackgroundResource", R.drawable.player_cover);

            views.setViewVisibility(R.id.widget_play_pause_button, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_next_button, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_previous_button, View.INVISIBLE);
            views.setViewVisibility(R.id.widget_previous_button, View.INVISIBLE);

        } else {

            boolean isplay = false;
            // The persisted names are the fallback when no MusicManager exists. When one does, its
            // values replace them even if they are empty. A songid of -1 means no album art.
            String track = PersistedData.getInstance().getTrackName();
            String artist = PersistedData.getInstance().getArtistName();
            long songid = -1;

            MusicManager musicService = null;
            PlayerModel playerModel = mediaApplication.getPlayerModel();
            if (playerModel != null) {
                musicService = playerModel.getMusicManager();
            }
            if (musicService != null) {

                isplay = musicService.isPlaying();

                track = musicService.getCurrentTrackName();
                artist = musicService.getCurrentArtistName();
                songid = musicService.getCurrentAlbumId();

            }

            // The placeholder cover stays visible until a current path exists.
            if (musicService == null || TextUtils.isEmpty(musicService.getCurrentPath())) {
                views.setViewVisibility(R.id.player_cover, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.player_cover, View.INVISIBLE);
            }

            views.setViewVisibility(R.id.widget_play_pause_button, View.VISIBLE);
            views.setViewVisibility(R.id.widget_next_button, View.VISIBLE);
            views.setViewVisibility(R.id.widget_previous_button, View.VISIBLE);

            if (isplay) {
                views.setImageViewResource(R.id.widget_play_pause_button, R.drawable.player_button_pause);
            } else {
                views.setImageViewResource(R.id.widget_play_pause_button, R.drawable.player_button_play_selector);
            }


            // With an empty track, the lines and background are not set here and stay as the fresh
            // layout defines them. The artist line falls back to the unknown-artist text.
            if (!StringUtils.isEmpty(track)) {
                views.setTextViewText(R.id.player_line1, track);
                if (!StringUtils.isEmpty(artist)) {
                    views.setTextViewText(R.id.player_line2, artist);
                } else {
                    views.setTextViewText(R.id.player_line2, res.getString(R.string.unknown_artist));
                }
                views.setInt(R.id.player_info, "setBackgroundResource", R.drawable.player_cover_normal);

            }


            // Album art goes out in its own separate push; the default picture is also set here.
            if (songid < 0) {
                views.setViewVisibility(R.id.widget_cover, View.INVISIBLE);
                views.setImageViewResource(R.id.player_cover_normal, R.drawable.icon_default_pic);
            }
            // Called for every songid, including -1, so the separate art push always follows.
            loadAlbumArt(songid);

        }
        showUsbAndBluetoothNotConnectedDialogClickViewIfNeed(views);
    }

    final void updateBluetoothViews(RemoteViews views) {
        MediaApplication mediaApplication = (MediaApplication) MediaApplication.getContext();
        if (views == null) {
            views = new RemoteViews(mediaApplication.getPackageName(),
                    R.layout.music_appwidget_normal);
        }

        Resources res = mediaApplication.getResources();
        // Playable decides between the stored Bluetooth texts and the same "no song" state that
        // notifyExit pushes.
        boolean playable = AutolinkBluetoothManager.getInstance().isPlayable();
        if (playable) {

            // These are whatever the listener last stored, and stay unset until it has reported a
            // singer and a song.
            views.setTextViewText(R.id.player_line2_bluetooth, btSinger);
            views.setTextViewText(R.id.player_line1_bluetooth, btSonger);

            // isPlay picks the pause icon while playing and the play icon otherwise.
            if (isPlay) {
                views.setImageViewResource(R.id.player_button_play_bluetooth_widget, R.drawable.player_button_pause);
            } else {
                views.setImageViewResource(R.id.player_button_play_bluetooth_widget, R.drawable.player_button_play_selector);
            }
            views.setViewVisibility(R.id.player_button_play_bluetooth_widget, View.VISIBLE);
            views.setViewVisibility(R.id.player_button_pre_bluetooth_widget, View.VISIBLE);
            views.setViewVisibility(R.id.player_button_next_bluetooth_widget, View.VISIBLE);

        } else {
            views.setTextViewText(R.id.player_line1_bluetooth, res.getString(R.string.no_song_playing));

            views.setTextViewText(R.id.player_line2_bluetooth, res.getString(R.string.click_to_open_bluetooth));

            views.setInt(R.id.player_info_bluetooth, "setBackgroundResource", R.drawable.player_cover);
            views.setViewVisibility(R.id.player_button_play_bluetooth_widget, View.INVISIBLE);
            views.setViewVisibility(R.id.player_button_pre_bluetooth_widget, View.INVISIBLE);
            views.setViewVisibility(R.id.player_button_next_bluetooth_widget, View.INVISIBLE);
        }
        showUsbAndBluetoothNotConnectedDialogClickViewIfNeed(views);
    }

    private void initBluetooth() {
        // Each call binds a new listener to this instance; getInstance makes this happen once for
        // the shared instance.
        btManager = BTWidgetManager.getBTWidgetManagerInstance();
        btManager.setBTWidgetManagerListener(new MusicAppWidgetProvider$BtWidgetListener(this));
    }

    /**
     * Builds its own RemoteViews and sends it with partiallyUpdateAppWidget, so only what is set
     * here is merged into the shown widget and nothing else is replaced.
     */
    private void loadAlbumArt(long songid) {
        MediaApplication mediaApplication = (MediaApplication) MediaApplication.getContext();
        RemoteViews updateViews = new RemoteViews(mediaApplication.getPackageName(),
                R.layout.music_appwidget_normal);
        // For an id of 0 or more, Glide loads the album art URI into the target, which holds
        // updateViews, widget_cover and this component. Glide loads in the background, so the
        // partial push below goes out without waiting for the image.
        if (songid >= 0) {
            ComponentName thisWidget = new ComponentName(mediaApplication, getClass());
            MusicAppWidgetTarget target = new MusicAppWidgetTarget(mediaApplication.getApplicationContext(), updateViews, R.id.widget_cover, thisWidget);
            Uri uri = MusicContent.getAlbumArtUri(songid);
            Glide.with(mediaApplication.getApplicationContext()).load(uri).asBitmap().into(target);
        } else {
            // A negative id gets the same hidden cover and default picture as updateMusicViews.
            updateViews.setViewVisibility(R.id.widget_cover, View.INVISIBLE);
            updateViews.setImageViewResource(R.id.player_cover_normal, R.drawable.icon_default_pic);
        }


        ComponentName thisWidget = new ComponentName(mediaApplication,
                MusicAppWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(mediaApplication);
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
        manager.partiallyUpdateAppWidget(appWidgetIds, updateViews);
    }

    @Override
    public void onGetAlbumArtPathCompleted(String albumArt) {
        MediaApplication mediaApplication = (MediaApplication) MediaApplication.getContext();
        RemoteViews updateViews = new RemoteViews(mediaApplication.getPackageName(),
                R.layout.music_appwidget_normal);
        // A non-empty path shows widget_cover and the normal icon at once, while Glide fills the
        // picture later through the target. An empty or null path falls back to the default
        // picture.
        if (!TextUtils.isEmpty(albumArt)) {
            ComponentName thisWidget = new ComponentName(mediaApplication, getClass());
            MusicAppWidgetTarget target = new MusicAppWidgetTarget(mediaApplication.getApplicationContext(), updateViews, R.id.widget_cover, thisWidget);
            Glide.with(mediaApplication.getApplicationContext()).load(albumArt).asBitmap().into(target);
            updateViews.setViewVisibility(R.id.widget_cover, View.VISIBLE);
            updateViews.setImageViewResource(R.id.player_cover_normal, R.drawable.icon_normal);
        } else {
            updateViews.setViewVisibility(R.id.widget_cover, View.INVISIBLE);
            updateViews.setImageViewResource(R.id.player_cover_normal, R.drawable.icon_default_pic);
        }
        ComponentName thisWidget = new ComponentName(mediaApplication,
                MusicAppWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(mediaApplication);
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
        manager.partiallyUpdateAppWidget(appWidgetIds, updateViews);
    }
}
