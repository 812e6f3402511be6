/*
 * Hosts the media screens. It works out which media source to show from the launch intent, the
 * saved state, the current player and whether USB storage or Bluetooth is usable. It then swaps
 * player, viewer and selector fragments in a content container, and puts a no-media waiting screen
 * in a separate overlay container. After startup, switches go through selectFragment, which
 * debounces rapid requests, records the outgoing screen in MediaUndo and selects the player;
 * initMediaFragment does the first placement directly. EventBus events drive most switches. Losing
 * storage or Bluetooth pops the undo history, and a switch that cannot run while paused is parked
 * in resumeInfoAfterActivityPause until onResume.
 */
package com.meldarel.media;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.meldarel.media.bluetooth_music.fragment.BluetoothMusicFragment;
import com.meldarel.media.dialog.UsbAndBluetoothNotExistDialogFragment;
import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.mvc.data.ImageContent;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.data.VideoContent;
import com.meldarel.media.mvc.data.event.EventApplogicManagerRegisterSuccess;
import com.meldarel.media.mvc.data.event.EventBack;
import com.meldarel.media.mvc.data.event.EventBluetoothPlayableStatusStatusChanged;
import com.meldarel.media.mvc.data.event.EventCanPlayVideo;
import com.meldarel.media.mvc.data.event.EventCancelFullScreen;
import com.meldarel.media.mvc.data.event.EventCancelFullScreenHideNavi;
import com.meldarel.media.mvc.data.event.EventFullScreen;
import com.meldarel.media.mvc.data.event.EventHideMediaMenu;
import com.meldarel.media.mvc.data.event.EventHideNavigationBar;
import com.meldarel.media.mvc.data.event.EventImageShow;
import com.meldarel.media.mvc.data.event.EventInformationUpdateComplete;
import com.meldarel.media.mvc.data.event.EventMenuHideOrShow;
import com.meldarel.media.mvc.data.event.EventShowMusicPlayView;
import com.meldarel.media.mvc.data.event.EventShowNavigationBar;
import com.meldarel.media.mvc.data.event.EventStorageDisconnected;
import com.meldarel.media.mvc.data.event.EventStorageMounted;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigation;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderTabChanged;
import com.meldarel.media.mvc.data.event.EventVideoPlay;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.mvc.utils.AutolinkBluetoothManager;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.utils.StringUtils;
import com.meldarel.media.net.fragment.LocalRadioFragment;
import com.meldarel.media.net.fragment.NetMusicFragment;
import com.meldarel.media.net.fragment.NetRadioFragment;
import com.meldarel.media.usb.fragment.UsbMediaFragment;
import com.meldarel.media.usb.fragment.UsbMediasSelectFragment;
import com.meldarel.utils.ELog;
import com.meldarel.media.wait.fragment.BluetoothNotConnectionFragment;
import com.meldarel.media.wait.fragment.UsbNotExitFragment;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the callback for the no-media dialog and waiting fragments. Their yes/no/ok
 * methods near the end either open the Bluetooth phone app or dismiss the waiting screen, and some
 * of them finish the activity.
 */
public class MediaActivity extends FragmentActivity
        implements FragmentManager.OnBackStackChangedListener, UsbAndBluetoothNotExistDialogFragment.Callback, UsbNotExitFragment.Callback, BluetoothNotConnectionFragment.Callback
{
    public static final String ACTION_CLOSE_MUSIC = "com.meldarel.media.close.music";
    private static final String ACTION_HIDE_NAVIBAR = "com.meldarel.action.hidenavibar";
    private static final String ACTION_SHOW_HIDE_NAVIBAR = "com.meldarel.action.showorhidenavibar";
    /**
     * delaySelectFragment uses this value as the literal 550. It is longer than the 500 ms switch
     * window, so when MyHandler replays a queued switch, at least 550 ms have passed since the
     * last accepted one.
     */
    private static final long DELAY_TIME_DELAY_SELECT_FRAGMENT = 550L;
    private static final int DELAY_TIME_FINISH_ACTIVITY = 200;
    private static final int DELAY_TIME_HIDE_NAVIGATION_BAR = 6000;
    private static final int DELAY_TIME_HIDE_WELCOME = 6000;
    /**
     * The 300 ms delay before the second screen-mode pass that onResume schedules for the video
     * player and the image viewer.
     */
    private static final int DELAY_TIME_RESET_SCREEN_MODE_ON_FULL_SCREEN = 300;
    /**
     * Window within which a second fragment switch is deferred instead of run; delaySelectFragment
     * uses it as the literal 500.
     */
    private static final long FRAGMENT_SWITCH_MAX_ACCEPT_INTERVAL_TIME = 500L;
    /**
     * Fragment-manager tags. addFragment and addNoMediaFragment look a tag up before creating a
     * fragment, so a fragment the manager already holds under that tag is reused.
     */
    private static final String FRAGMENT_TAG_BT_MUSIC_PLAYER = "media_fragment_bt_music";
    private static final String FRAGMENT_TAG_BT_NOT_CONNECTION = "bt_not_connection";
    private static final String FRAGMENT_TAG_IMAGE_VIEWER = "image_viewer";
    private static final String FRAGMENT_TAG_MEDIA_MENU = "media_menu_fragment";
    private static final String FRAGMENT_TAG_MUSIC_PLAYER = "media_fragment_music";
    private static final String FRAGMENT_TAG_NET_MUSIC_PLAYER = "media_fragment_net_music";
    private static final String FRAGMENT_TAG_NET_RADIO_PLAYER = "media_fragment_net_radio";
    private static final String FRAGMENT_TAG_NO_USB = "no_usb";
    private static final String FRAGMENT_TAG_RADIO_PLAYER = "media_fragment_radio";
    private static final String FRAGMENT_TAG_USB_MEDIA_SELECTOR = "usb_media_selector";
    private static final String FRAGMENT_TAG_VIDEO_PLAYER = "video_player";
    private static final String FRAGMENT_TAG_WELCOME = "media_welcome_fragment";
    /**
     * Fragment type codes. They are the keys of fragmentInfos and the first argument of
     * selectFragment, and getFragmentScreenMode and isMediaPlayerFragment branch on these numbers.
     */
    public static final int FRAGMENT_TYPE_BT_MUSIC_PLAYER = 4;
    public static final int FRAGMENT_TYPE_IMAGE_SHOWER = 2;
    public static final int FRAGMENT_TYPE_MUSIC_PLAYER = 0;
    public static final int FRAGMENT_TYPE_NET_MUSIC_PLAYER = 7;
    public static final int FRAGMENT_TYPE_NET_RADIO_PLAYER = 6;
    public static final int FRAGMENT_TYPE_RADIO_PLAYER = 3;
    public static final int FRAGMENT_TYPE_USB_MEDIA_SELECTOR = 5;
    public static final int FRAGMENT_TYPE_VIDEO_PLAYER = 1;
    /**
     * Handler what codes. MyHandler's switch acts on 3 to 6.
     */
    private static final int MESSAGE_DELAY_ON_NEW_INTENT = 4;
    private static final int MESSAGE_DELAY_SELECT_FRAGMENT = 6;
    private static final int MESSAGE_FINISH_ACTIVITY = 5;
    private static final int MESSAGE_HIDE_NAVIGATION_BAR = 1;
    private static final int MESSAGE_HIDE_WELCOME = 2;
    private static final int MESSAGE_RESET_SCREEN_MODE_ON_FULL_SCREEN = 3;
    /**
     * Package names that isTopActivityCarlife and startBluetoothSettings check or launch.
     */
    private static final String PACKAGE_NAME_BLUETOOTH_PHONE = "com.meldarel.bt";
    private static final String PACKAGE_NAME_CARLIFE = "com.baidu.carlifevehicle";
    private static final String PACKAGE_NAME_CLOCK = "com.meldarel.clock";
    /**
     * Values of the "name" intent extra that playMediaToMediaType maps to media types; btn_media
     * picks the next source instead of a fixed one.
     */
    public static final String PLAY_MEDIA_BTN_MEDIA = "btn_media";
    public static final String PLAY_MEDIA_BT_MUSIC = "btmusic_init";
    public static final String PLAY_MEDIA_MUSIC = "usb_audio";
    public static final String PLAY_MEDIA_NET_MUSIC = "netmusic";
    public static final String PLAY_MEDIA_NET_RADIO = "netradio";
    public static final String PLAY_MEDIA_RADIO = "radio";
    public static final String PLAY_MEDIA_VIDEO = "usb_media";
    /**
     * Modes understood by setScreenMode; getFragmentScreenMode returns only 1 or 2, or -1 for an
     * unknown type.
     */
    private static final int SCREEN_MODE_FULL_SCREEN = 1;
    private static final int SCREEN_MODE_HIDE_NAVIGATION_BAR = 2;
    private static final int SCREEN_MODE_SHOW_NAVIGATION_BAR = 3;
    /**
     * Window in onNewIntent: an intent arriving sooner than this after the previous one (or after
     * a fresh onCreate) is deferred.
     */
    private static final long START_ACTIVITY_MAX_ACCEPT_INTERVAL_TIME = 500L;
    private static final String TAG = "MediaActivity";
    /**
     * Actions that getMediaTypeFromAction maps to media types.
     */
    private static final String TEST_ACTION_BT_MUSIC = "com.meldarel.media.start.btmusic";
    private static final String TEST_ACTION_MUSIC = "com.meldarel.media.start.music";
    private static final String TEST_ACTION_PICTURE = "com.meldarel.media.start.picture";
    private static final String TEST_ACTION_RADIO = "com.meldarel.media.start.radio";
    private static final String TEST_ACTION_VIDEO = "com.meldarel.media.start.video";
    private final boolean DEVELOPER_MODE = false;
    private ActivityManager activityManager;
    private BroadcastReceiver closeMusicReceiver;
    private MediaConnectionManager connectioner = null;
    private View contentContainer;
    /**
     * Package-private so that MyHandler can read it; -1 means no content fragment is shown.
     */
    int currentFragmentType;
    private int currentMediaType;
    /**
     * Type of the waiting screen in the overlay container, or -1 when none is shown. 0 and 1 are
     * the USB wait (they share one fragment) and 4 is the Bluetooth wait.
     */
    private int currentWaitFragmentType;
    /**
     * Holds at most one entry per fragment type, because addFragment refreshes an existing entry
     * instead of adding a second.
     */
    private ArrayList<MediaActivity$FragmentInfo> fragmentInfos = new ArrayList<MediaActivity$FragmentInfo>();
    /**
     * Same scheme as fragmentInfos, but for the waiting-screen fragments.
     */
    private ArrayList<MediaActivity$FragmentInfo> fragmentNoMediaInfos = new ArrayList<MediaActivity$FragmentInfo>();
    private MediaActivity$MyHandler handler;
    private boolean isWelcomeViewShow;
    /**
     * The type that was current before the last switch in selectFragment; showSelectFragment hides
     * that fragment.
     */
    private int lastFragmentType = -1;
    /**
     * Elapsed-realtime stamp of the last switch that delaySelectFragment let through; 0 lets the
     * first switch pass.
     */
    private long latest_fragment_switch_elapsedRealTime = 0L;
    private MediaMenuFragment mediaMenuFragment = null;
    /**
     * History of (fragment type, media type) pairs. selectFragment pushes the outgoing pair, and
     * the storage and Bluetooth loss handlers pop it to go back to an earlier screen.
     */
    private MediaUndo mediaUndo = new MediaUndo();
    private View menuContainer;
    private PlayerModel playerModel;
    /**
     * Shared between onPause, onResume and the loss handlers. It records whether the activity is
     * paused, which player was current at the pause, and a switch parked until resume.
     */
    private MediaActivity$ResumeInfoAfterActivityPause resumeInfoAfterActivityPause = new MediaActivity$ResumeInfoAfterActivityPause();
    /**
     * Stamped on a fresh onCreate and on every onNewIntent; it is the base for the 500 ms intent
     * window.
     */
    private long startActivityTime = 0L;
    private View welcomeContainer;

    /**
     * Types start at -1 so that the first selectFragment never matches the current pair. The
     * handler is built here so that it exists before onCreate posts anything.
     */
    public MediaActivity()
    {
        this.currentFragmentType = -1;
        this.currentMediaType = -1;
        this.currentWaitFragmentType = -1;
        this.handler = new MediaActivity$MyHandler(this);
        this.isWelcomeViewShow = false;
        this.closeMusicReceiver = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {
                // The close-music broadcast pauses the player and finishes only while the music
                // player fragment (type 0) is current; otherwise it does nothing.
                if ("com.meldarel.media.close.music".equals(intent.getAction()))
                {
                    if (MediaActivity.this.currentFragmentType == 0)
                    {
                        MusicPlayer.getInstance().pause();
                        MediaActivity.this.finish();
                    }
                }
                else
                    return;
            }
        };
    }

    private void ____setCurrentPlaySourceOnlyForNonPlayerView(int mediaType)
    {
        MediaPlayerManager.getInstance().____setCurrentPlaySourceOnlyForNonPlayerView(mediaType);
    }

    /**
     * Gets the fragment for a type, preferring one the fragment manager already holds under the
     * type's tag. Types 0, 1 and 2 all build a UsbMediaFragment for the given media type, but
     * under different tags. The result is registered in fragmentInfos and is not added to the UI
     * here.
     */
    private Fragment addFragment(int fragmentType, int mediaType)
    {
        Fragment fragment = null;
        String tag = null;
        switch (fragmentType)
        {
        case 0:
            fragment = getSupportFragmentManager().findFragmentByTag("media_fragment_music");
            if (fragment == null)
                fragment = UsbMediaFragment.newInstance(mediaType);
            tag = "media_fragment_music";
            break;
        case 1:
            fragment = getSupportFragmentManager().findFragmentByTag("video_player");
            if (fragment == null)
                fragment = UsbMediaFragment.newInstance(mediaType);
            tag = "video_player";
            break;
        case 2:
            fragment = getSupportFragmentManager().findFragmentByTag("image_viewer");
            if (fragment == null)
                fragment = UsbMediaFragment.newInstance(mediaType);
            tag = "image_viewer";
            break;
        case 3:
            fragment = getSupportFragmentManager().findFragmentByTag("media_fragment_radio");
            if (fragment == null)
                fragment = LocalRadioFragment.newInstance();
            tag = "media_fragment_radio";
            break;
        case 4:
            fragment = getSupportFragmentManager().findFragmentByTag("media_fragment_bt_music");
            if (fragment == null)
                fragment = new BluetoothMusicFragment();
            tag = "media_fragment_bt_music";
            break;
        case 5:
            fragment = getSupportFragmentManager().findFragmentByTag("usb_media_selector");
            if (fragment == null)
                fragment = UsbMediasSelectFragment.newInstance(mediaType);
            tag = "usb_media_selector";
            break;
        case 6:
            fragment = getSupportFragmentManager().findFragmentByTag("media_fragment_net_radio");
            if (fragment == null)
                fragment = NetRadioFragment.newInstance();
            tag = "media_fragment_net_radio";
            break;
        case 7:
            fragment = getSupportFragmentManager().findFragmentByTag("media_fragment_net_music");
            if (fragment == null)
                fragment = NetMusicFragment.newInstance();
            tag = "media_fragment_net_music";
            break;
        default:
            break;
        }
        // An unknown type (for example -1 from convertToFragmentType) returns null and leaves
        // fragmentInfos untouched.
        if (fragment == null)
            return null;
        // An existing entry gets a fresh weak reference, so an entry whose fragment was collected
        // or rebuilt points at the instance returned now.
        boolean found = false;
        for (MediaActivity$FragmentInfo info : this.fragmentInfos)
        {
            if ((info != null) && (info.fragmentType == fragmentType))
            {
                info.wrFragment = new WeakReference<Fragment>(fragment);
                found = true;
                break;
            }
        }
        if (!found)
        {
            MediaActivity$FragmentInfo info = new MediaActivity$FragmentInfo();
            info.fragmentType = fragmentType;
            info.wrFragment = new WeakReference<Fragment>(fragment);
            info.tag = tag;
            this.fragmentInfos.add(info);
        }
        return fragment;
    }

    /**
     * Types 0 and 1 both resolve to the "no_usb" fragment, so after one is added, the other's
     * lookup by tag finds the same instance. Each type still keeps its own entry in
     * fragmentNoMediaInfos. Other types return null.
     */
    private Fragment addNoMediaFragment(int fragmentType)
    {
        Fragment fragment = null;
        String tag = null;
        switch (fragmentType)
        {
        case 0:
        case 1:
            fragment = getSupportFragmentManager().findFragmentByTag("no_usb");
            if (fragment == null)
                fragment = UsbNotExitFragment.newInstance();
            tag = "no_usb";
            break;
        case 4:
            fragment = getSupportFragmentManager().findFragmentByTag("bt_not_connection");
            if (fragment == null)
                fragment = BluetoothNotConnectionFragment.newInstance();
            tag = "bt_not_connection";
            break;
        default:
            break;
        }
        if (fragment == null)
            return null;
        boolean found = false;
        for (MediaActivity$FragmentInfo info : this.fragmentNoMediaInfos)
        {
            if ((info != null) && (info.fragmentType == fragmentType))
            {
                info.wrFragment = new WeakReference<Fragment>(fragment);
                found = true;
                break;
            }
        }
        if (!found)
        {
            MediaActivity$FragmentInfo info = new MediaActivity$FragmentInfo();
            info.fragmentType = fragmentType;
            info.wrFragment = new WeakReference<Fragment>(fragment);
            info.tag = tag;
            this.fragmentNoMediaInfos.add(info);
        }
        return fragment;
    }

    /**
     * While resumed, this returns true. While paused, a switch is refused when the
     * PACKAGE_NAME_CARLIFE package is on top, when a call is active, or when the current player
     * lacks audio focus; callers then park the switch in undoInfo.
     */
    private boolean canSwitchPlayer()
    {
        boolean canSwitch = true;
        if (this.resumeInfoAfterActivityPause.isPause)
        {
            if (isTopActivityCarlife())
                canSwitch = false;
            else if (AutolinkBluetoothManager.getInstance().isCall())
                canSwitch = false;
            else if (!MediaPlayerManager.getInstance().isCurrentPlayerGainAudioFocus())
                canSwitch = false;
        }
        return canSwitch;
    }

    private void cancelFullScreen()
    {
        hideNavigationBar();
        getWindow().clearFlags(1024);
    }

    /**
     * A parked switch is not discarded: it goes back onto the undo stack, so a later loss event
     * can still pop it. Nulling undoInfo keeps resumeToCorrectFragment from applying it.
     */
    private void clearUndoInfo()
    {
        MediaUndo.FragmentUndoInfo undoInfo = this.resumeInfoAfterActivityPause.undoInfo;
        if (undoInfo != null)
            this.mediaUndo.push(undoInfo.fragmentType, undoInfo.mediaType);
        this.resumeInfoAfterActivityPause.undoInfo = null;
    }

    private void controlMenuVisibility(int fragmentType)
    {
        if ((6 == fragmentType) || (7 == fragmentType) || (3 == fragmentType))
            return;
        ELog.i("kdr controlMenuVisibility " + fragmentType);
        if ((1 != fragmentType) && (2 != fragmentType) && (5 != fragmentType))
            this.mediaMenuFragment.setMenuSelectorVisible(true);
        else
            this.mediaMenuFragment.setMenuSelectorVisible(false);
    }

    /**
     * Maps a media type to the screen that plays it. 1110 maps to the image viewer (2), not the
     * selector (5), and any unlisted value gives -1. Example: 1113 gives 7.
     */
    private int convertToFragmentType(int mediaType)
    {
        int fragmentType = -1;
        switch (mediaType)
        {
        case 1000:
            fragmentType = 0;
            break;
        case 1100:
            fragmentType = 1;
            break;
        case 1110:
            fragmentType = 2;
            break;
        case 1111:
            fragmentType = 4;
            break;
        case 1112:
            fragmentType = 3;
            break;
        case 1113:
            fragmentType = 7;
            break;
        case 1114:
            fragmentType = 6;
            break;
        default:
            break;
        }
        return fragmentType;
    }

    /**
     * MyHandler calls finishActivity when this message arrives 200 ms later.
     */
    private void delayFinishActivity()
    {
        this.handler.sendEmptyMessageDelayed(5, 200L);
    }

    // Returns true when the switch is postponed because the previous one was too recent.
    private boolean delaySelectFragment(int fragmentType, int mediaType)
    {
        // A switch runs only if at least 500 ms have passed since the last accepted one and none
        // is queued, and accepting it restarts the window. Example: switches at 0 ms and 300 ms;
        // the second is queued to 850 ms, when 850 ms have passed and the queue is empty, so it
        // runs.
        if ((SystemClock.elapsedRealtime() - this.latest_fragment_switch_elapsedRealTime >= 500L) && (!this.handler.hasMessages(6)))
        {
            this.latest_fragment_switch_elapsedRealTime = SystemClock.elapsedRealtime();
            return false;
        }
        // Only the newest request survives. A third request at 400 ms removes the one queued at
        // 300 ms and queues itself for 950 ms.
        this.handler.removeMessages(6);
        Message message = new Message();
        message.what = 6;
        message.arg1 = fragmentType;
        message.arg2 = mediaType;
        this.handler.sendMessageDelayed(message, 550L);
        return true;
    }

    /**
     * On EventBack, returns to the USB selector while keeping the current media type, so the
     * selector opens on the same tab.
     */
    private void doImageShowOrVideoPlayBack()
    {
        selectFragment(5, this.currentMediaType);
    }

    /**
     * setIntent comes first because initStartParameter and reinitMediaFragment read getIntent().
     * Passing null keeps old saved state from steering the video-resume flag. clearUndoInfo runs
     * last, so onResume does not replace the screen the new intent chose with a switch parked
     * earlier.
     */
    final void doNewIntent(Intent intent)
    {
        setIntent(intent);
        initStartParameter(null);
        reinitMediaFragment(intent);
        hideMediaMenu();
        clearUndoInfo();
    }

    /**
     * Negative types, such as the -1 that means none, return null without a scan; otherwise the
     * first matching entry is returned.
     */
    private MediaActivity$FragmentInfo findFragmentInfo(int fragmentType)
    {
        if (fragmentType >= 0)
        {
            Iterator<MediaActivity$FragmentInfo> iterator = this.fragmentInfos.iterator();
            while (iterator.hasNext())
            {
                MediaActivity$FragmentInfo info = iterator.next();
                if ((info != null) && (info.fragmentType == fragmentType))
                    return info;
            }
        }
        return null;
    }

    private MediaActivity$FragmentInfo findNoMediaFragmentInfo(int fragmentType)
    {
        if (fragmentType >= 0)
        {
            Iterator<MediaActivity$FragmentInfo> iterator = this.fragmentNoMediaInfos.iterator();
            while (iterator.hasNext())
            {
                MediaActivity$FragmentInfo info = iterator.next();
                if ((info != null) && (info.fragmentType == fragmentType))
                    return info;
            }
        }
        return null;
    }

    /**
     * Unregistering from EventBus before finish stops onEvent callbacks from switching fragments
     * while the activity winds down; the types reset to -1 for the same reason.
     */
    final void finishActivity()
    {
        removeCurrentSelectFragment();
        this.currentFragmentType = -1;
        this.currentMediaType = -1;
        EventBus.getDefault().unregister(this);
        finish();
    }

    /**
     * Used in onCreate for USB-targeted launches: if storage is absent and isMediaMountedLaunch
     * holds, the activity finishes at once instead of showing a wait.
     */
    private void finishIfStorageRemoved()
    {
        if (isMediaMountedLaunch())
            finishActivity();
    }

    private void fullScreen()
    {
        getWindow().getDecorView().setSystemUiVisibility(3846);
    }

    private void fullScreenHideNavi()
    {
        getWindow().clearFlags(1024);
        hideLeftNavigationBar();
    }

    /**
     * The image viewer (2) gets mode 1 and every other known type gets mode 2. An unknown type
     * gives -1, which setScreenMode ignores.
     */
    final int getFragmentScreenMode(int fragmentType)
    {
        int screenMode = -1;
        switch (fragmentType)
        {
        case 0:
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            screenMode = 2;
            break;
        case 2:
            screenMode = 1;
            break;
        default:
            break;
        }
        return screenMode;
    }

    /**
     * Only the radio, music, video, Bluetooth and picture test actions are mapped. Any other
     * action gives -1.
     */
    private int getMediaTypeFromAction(String action)
    {
        int mediaType = -1;
        if (action != null)
        {
            if ("com.meldarel.media.start.radio".equals(action))
                mediaType = 1112;
            else if ("com.meldarel.media.start.music".equals(action))
                mediaType = 1000;
            else if ("com.meldarel.media.start.video".equals(action))
                mediaType = 1100;
            else if ("com.meldarel.media.start.btmusic".equals(action))
                mediaType = 1111;
            else if ("com.meldarel.media.start.picture".equals(action))
                mediaType = 1110;
        }
        return mediaType;
    }

    private void hideLeftNavigationBar()
    {
        getWindow().getDecorView().setSystemUiVisibility(2818);
    }

    private void hideMediaMenu()
    {
        EventHideMediaMenu hideMediaMenuEvent = new EventHideMediaMenu();
        EventBus.getDefault().post(hideMediaMenuEvent);
    }

    private void hideNavigationBar()
    {
        getWindow().getDecorView().setSystemUiVisibility(2304);
    }

    private void hideWelcome()
    {
    }

    private void hideWelcomeAnimation()
    {
    }

    /**
     * Resolves the source in order: the intent action, then the "mediaType" int extra, then the
     * "name" extra, then the current player. Failing those, it takes the first available of 1000
     * and 1111, or 1112. It then shows a waiting screen or swaps between USB music and Bluetooth,
     * and places the first fragment directly without the selectFragment debounce.
     */
    private void initMediaFragment(Bundle savedInstanceState)
    {
        int mediaType = -1;
        // Set when the intent names a specific source rather than the media button
        boolean explicitLaunch = false;
        Intent intent = getIntent();
        if (intent != null)
        {
            String action = intent.getAction();
            if (action != null)
                mediaType = getMediaTypeFromAction(action);
            if (!MediaContentManager.isMediaTypeValue(mediaType))
                mediaType = intent.getIntExtra("mediaType", -1);
            if (!MediaContentManager.isMediaTypeValue(mediaType))
            {
                String name = intent.getStringExtra("name");
                mediaType = playMediaToMediaType(name);
                // btn_media chooses a source on its own, so only a named source counts as explicit
                // and may raise a waiting screen for a missing source.
                if ((mediaType >= 0) && (!"btn_media".equals(name)))
                    explicitLaunch = true;
                if (mediaType == 1100)
                    StringUtils.fileIsExist(PersistedData.getInstance().getVideoPath());
            }
        }
        if (!MediaContentManager.isMediaTypeValue(mediaType))
        {
            mediaType = MediaPlayerManager.getInstance().getCurrentPlayer();
            if ((!MediaContentManager.isMediaTypeValue(mediaType)) || (!mediaAvailable(mediaType)))
            {
                if (mediaAvailable(1000))
                    mediaType = 1000;
                else if (mediaAvailable(1111))
                    mediaType = 1111;
                else
                    mediaType = 1112;
            }
        }
        // Apart from the video type (1100) without storage, sources other than 1000 and 1111 are
        // placed without a waiting screen.
        if ((mediaType != 1000) && (mediaType != 1111))
        {
            if ((mediaType == 1100) && (!mediaAvailable(1100)))
                showNoMediaSelectFragment(1);
        }
        else if ((explicitLaunch) && (mediaType == 1000) && (!mediaAvailable(1000)))
        {
            showNoMediaSelectFragment(0);
        }
        else if ((explicitLaunch) && (mediaType == 1111) && (!mediaAvailable(1111)))
        {
            showNoMediaSelectFragment(4);
        }
        else if ((mediaType == 1000) && (!mediaAvailable(1000)) && (mediaAvailable(1111)))
        {
            mediaType = 1111;
        }
        else if ((mediaType == 1111) && (!mediaAvailable(1111)) && (mediaAvailable(1000)))
        {
            mediaType = 1000;
        }
        else if (!mediaAvailable(1111))
        {
            // Neither USB nor Bluetooth is there: wait for either of them.
            if (!mediaAvailable(1000))
                this.connectioner.waitMedia(MediaConnectionManager$WaitEnum.USB_OR_BLUETOOTH);
        }
        int fragmentType = convertToFragmentType(mediaType);
        // The picture action opens the selector instead of the viewer that
        // convertToFragmentType(1110) would give.
        if (opensPictureSelector(intent))
            fragmentType = 5;
        // Saved state overrides the chosen types for placement, but any waiting screen or wait
        // started above stays in effect.
        if (savedInstanceState != null)
        {
            fragmentType = savedInstanceState.getInt("currentFragmentType");
            mediaType = savedInstanceState.getInt("currentMediaType");
        }
        initSelectFragment(fragmentType, mediaType);
    }

    /**
     * Sets the types directly, with no debounce, no undo push and no lastFragmentType. Only player
     * screens select a player; the selector and the viewer do not.
     */
    private void initSelectFragment(int fragmentType, int mediaType)
    {
        this.currentFragmentType = fragmentType;
        this.currentMediaType = mediaType;
        showOrHideWelcomView();
        if (isMediaPlayerFragment(this.currentFragmentType))
            requestAudioFocus(this.currentMediaType);
        initShowFragment();
        setScreenMode(getFragmentScreenMode(fragmentType));
    }

    /**
     * Uses add rather than replace, and only for a fragment not yet added, so one the manager
     * restored after recreation is left in place. When addFragment returns null (type -1), nothing
     * is committed.
     */
    private void initShowFragment()
    {
        Logcat.d("MediaActivity", "initShowFragment");
        MediaActivity$FragmentInfo info = findFragmentInfo(this.currentFragmentType);
        Fragment fragment;
        if (info != null)
        {
            fragment = info.wrFragment.get();
            if (fragment == null)
                fragment = addFragment(this.currentFragmentType, this.currentMediaType);
        }
        else
        {
            fragment = addFragment(this.currentFragmentType, this.currentMediaType);
            info = findFragmentInfo(this.currentFragmentType);
        }
        if ((fragment != null) && (!fragment.isAdded()))
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(2131427350, fragment, info.tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The only effect is to flag the video content for resumed playback. That happens when the
     * launch names usb_media, or saved state shows the video player on 1100, and the persisted
     * video path exists.
     */
    private void initStartParameter(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        int mediaType = -1;
        String name = null;
        if (intent != null)
            name = intent.getStringExtra("name");
        if (name != null)
            mediaType = playMediaToMediaType(name);
        if (savedInstanceState != null)
        {
            int savedFragmentType = savedInstanceState.getInt("currentFragmentType");
            int savedMediaType = savedInstanceState.getInt("currentMediaType");
            if ((savedFragmentType == 1) && (savedMediaType == 1100))
                mediaType = 1100;
        }
        switch (mediaType)
        {
        case 1100:
            if (StringUtils.fileIsExist(PersistedData.getInstance().getVideoPath()))
            {
                MediaContent mediaContent = MediaContentManager.getInstance().getMediaContent(1100);
                if (mediaContent != null)
                    mediaContent.setNeedResumePlay(true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The menu fragment is looked up by tag first, so after recreation the restored instance is
     * kept instead of a second one being added to the menu container.
     */
    private void initView()
    {
        this.menuContainer = findViewById(2131427352);
        this.welcomeContainer = findViewById(2131427351);
        this.contentContainer = findViewById(2131427350);
        this.contentContainer.setVisibility(0);
        this.welcomeContainer.setVisibility(4);
        this.mediaMenuFragment = ((MediaMenuFragment)getSupportFragmentManager().findFragmentByTag("media_menu_fragment"));
        if (this.mediaMenuFragment == null)
            this.mediaMenuFragment = MediaMenuFragment.newInstance(1000);
        if (!this.mediaMenuFragment.isAdded())
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(2131427352, this.mediaMenuFragment, "media_menu_fragment");
            transaction.commitAllowingStateLoss();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * True when no storage is connected and getLastDisconnectGoneTime() returns less than 1000.
     */
    private boolean isMediaMountedLaunch()
    {
        boolean storageJustRemoved = (!StorageManagerWrapper.getInstance().haveStorageConnected()) && (StorageManagerWrapper.getInstance().getLastDisconnectGoneTime() < 1000L);
        return storageJustRemoved;
    }

    /**
     * Player screens are the ones that select a player; the image viewer (2) and the selector (5)
     * only set the play source.
     */
    private boolean isMediaPlayerFragment(int fragmentType)
    {
        boolean isPlayer = false;
        switch (fragmentType)
        {
        case 0:
        case 1:
        case 3:
        case 4:
        case 6:
        case 7:
            isPlayer = true;
            break;
        default:
            break;
        }
        return isPlayer;
    }

    // CarLife counts as on top also when the clock overlay sits directly above it.
    private boolean isTopActivityCarlife()
    {
        if (this.activityManager == null)
            return false;
        // Two tasks: the clock overlay case looks at the one below the top.
        List<ActivityManager.RunningTaskInfo> runningTasks = this.activityManager.getRunningTasks(2);
        // An empty task list counts as not on top; the size check below guards the second index
        // for the same reason.
        if (runningTasks.isEmpty())
            return false;
        String packageName = runningTasks.get(0).topActivity.getPackageName();
        if ("com.baidu.carlifevehicle".equals(packageName))
            return true;
        if (("com.meldarel.clock".equals(packageName)) && (runningTasks.size() > 1) && ("com.baidu.carlifevehicle".equals(runningTasks.get(1).topActivity.getPackageName())))
            return true;
        return false;
    }

    /**
     * True only for the usb_audio and usb_media names; an action or a "mediaType" extra alone does
     * not count.
     */
    private boolean isUsbTargetedLaunch()
    {
        Intent intent = getIntent();
        String name = null;
        if (intent != null)
            name = intent.getStringExtra("name");
        boolean usbLaunch = (name != null) && (("usb_audio".equals(name)) || ("usb_media".equals(name)));
        return usbLaunch;
    }

    /**
     * Storage types (1000, 1100, 1110) need connected storage and 1111 needs playable Bluetooth.
     * Every other value, -1 included, counts as available, so selectFragment also pushes an undo
     * entry when leaving the -1 state.
     */
    private boolean mediaAvailable(int mediaType)
    {
        boolean available = true;
        if ((mediaType == 1000) || (mediaType == 1100) || (mediaType == 1110))
        {
            if (!StorageManagerWrapper.getInstance().haveStorageConnected())
                available = false;
        }
        else if ((mediaType == 1111) && (!AutolinkBluetoothManager.getInstance().isPlayable()))
        {
            available = false;
        }
        return available;
    }

    // The picture action opens the selector on its picture tab, as the menu's photo button does.
    private boolean opensPictureSelector(Intent intent)
    {
        // Storage must be connected, because 1110 is a storage type in mediaAvailable.
        return (intent != null) && (TEST_ACTION_PICTURE.equals(intent.getAction())) && (mediaAvailable(1110));
    }

    /**
     * Fixed names map to fixed types, and an empty or unknown name gives -1. btn_media steps
     * through the sources from the current player. Examples: player 1112 with storage gives 1000;
     * player 1000 without Bluetooth gives 1112; player 1111 gives 1112; no player skips USB and
     * gives 1111 or 1112.
     */
    private int playMediaToMediaType(String name)
    {
        int radio = 1112;
        int btMusic = 1111;
        int music = 1000;
        int mediaType = -1;
        if (TextUtils.isEmpty(name))
            return mediaType;
        if ("usb_audio".equals(name))
        {
            mediaType = music;
        }
        else if ("usb_media".equals(name))
        {
            mediaType = 1100;
        }
        else if ("radio".equals(name))
        {
            mediaType = radio;
        }
        else if ("netmusic".equals(name))
        {
            mediaType = 1113;
        }
        else if ("netradio".equals(name))
        {
            mediaType = 1114;
        }
        else if ("btmusic_init".equals(name))
        {
            mediaType = btMusic;
        }
        else if ("btn_media".equals(name))
        {
            // The media button cycles to the next available source
            int currentPlayer = MediaPlayerManager.getInstance().getCurrentPlayer();
            if (currentPlayer < 0)
            {
                if (mediaAvailable(btMusic))
                    mediaType = btMusic;
                else
                    mediaType = radio;
            }
            else if (currentPlayer == radio)
            {
                if (mediaAvailable(music))
                    mediaType = music;
                else if (mediaAvailable(btMusic))
                    mediaType = btMusic;
                else
                    mediaType = radio;
            }
            else if (currentPlayer == music)
            {
                if (mediaAvailable(btMusic))
                    mediaType = btMusic;
                else
                    mediaType = radio;
            }
            else if (currentPlayer == btMusic)
            {
                mediaType = radio;
            }
            else if (mediaAvailable(btMusic))
            {
                mediaType = btMusic;
            }
            else
            {
                mediaType = radio;
            }
        }
        return mediaType;
    }

    /**
     * Resolves the source the same way as initMediaFragment, but moves through selectFragment, so
     * the switch is debounced and the outgoing screen goes onto the undo stack. Several branches
     * keep the current screen and only act on the player or the waiting overlay.
     */
    private void reinitMediaFragment(Intent intent)
    {
        int mediaType = -1;
        // Set when the intent names a specific source rather than the media button
        boolean explicitLaunch = false;
        if (intent != null)
        {
            String action = intent.getAction();
            if (action != null)
                mediaType = getMediaTypeFromAction(action);
            if (!MediaContentManager.isMediaTypeValue(mediaType))
                mediaType = intent.getIntExtra("mediaType", -1);
            if (!MediaContentManager.isMediaTypeValue(mediaType))
            {
                String name = intent.getStringExtra("name");
                mediaType = playMediaToMediaType(name);
                if ((mediaType >= 0) && (!"btn_media".equals(name)))
                    explicitLaunch = true;
                if (mediaType == 1100)
                    StringUtils.fileIsExist(PersistedData.getInstance().getVideoPath());
            }
        }
        if (!MediaContentManager.isMediaTypeValue(mediaType))
        {
            mediaType = MediaPlayerManager.getInstance().getCurrentPlayer();
            if ((!MediaContentManager.isMediaTypeValue(mediaType)) || (!mediaAvailable(mediaType)))
            {
                if (mediaAvailable(1000))
                    mediaType = 1000;
                else if (mediaAvailable(1111))
                    mediaType = 1111;
                else
                    mediaType = 1112;
            }
        }
        if ((mediaType != 1000) && (mediaType != 1111))
        {
            // The picture action takes priority over the resolved source and opens the selector on
            // the picture tab.
            if (opensPictureSelector(intent))
            {
                selectFragment(5, 1110);
            }
            else if (mediaType == 1100)
            {
                // Without storage, the wait overlay is shown and the video player is still
                // selected behind it, so tryPlayIfMediaReady can reveal it once storage returns.
                if (!mediaAvailable(1100))
                    showNoMediaSelectFragment(1);
                selectFragment(convertToFragmentType(mediaType), mediaType);
            }
            else if (mediaType == 1112)
            {
                // Radio and the network sources need neither storage nor Bluetooth, so any waiting
                // screen is dropped before switching.
                hideNoMediaFragment();
                selectFragment(convertToFragmentType(mediaType), mediaType);
            }
            else if (mediaType == 1113)
            {
                hideNoMediaFragment();
                selectFragment(convertToFragmentType(mediaType), mediaType);
            }
            else if (mediaType == 1114)
            {
                hideNoMediaFragment();
                selectFragment(convertToFragmentType(mediaType), mediaType);
            }
            else if ((this.currentMediaType == 1111) && (!mediaAvailable(1111)) && (mediaAvailable(1000)))
            {
                selectFragment(convertToFragmentType(1000), 1000);
            }
            else if ((this.currentMediaType == 1000) && (!mediaAvailable(1000)) && (mediaAvailable(1111)))
            {
                selectFragment(convertToFragmentType(1111), 1111);
            }
            else if ((this.currentMediaType == 1000) && (mediaAvailable(1000)))
            {
                MusicPlayer.getInstance().tryReplayIfNeed();
            }
            else if ((this.currentMediaType == 1100) && (!mediaAvailable(1100)))
            {
                showNoMediaSelectFragment(1);
            }
            else if (((this.currentMediaType != 1111) || (mediaAvailable(1111)) || (mediaAvailable(1000))) && (this.currentMediaType == 1000) && (!mediaAvailable(1000)))
            {
                mediaAvailable(1111);
            }
        }
        else if ((explicitLaunch) && (mediaType == 1000) && (!mediaAvailable(1000)))
        {
            // If storage disconnected just before this launch (isMediaMountedLaunch), nothing is
            // shown or switched.
            if (!isMediaMountedLaunch())
            {
                showNoMediaSelectFragment(0);
                selectFragment(convertToFragmentType(mediaType), mediaType);
            }
        }
        else if ((explicitLaunch) && (mediaType == 1111) && (!mediaAvailable(1111)))
        {
            // A named Bluetooth launch without a playable device shows the Bluetooth wait over the
            // Bluetooth player.
            showNoMediaSelectFragment(4);
            selectFragment(convertToFragmentType(1111), 1111);
        }
        else if ((mediaType == 1000) && (!mediaAvailable(1000)) && (mediaAvailable(1111)))
        {
            hideNoMediaFragment();
            selectFragment(convertToFragmentType(1111), 1111);
        }
        else if ((mediaType == 1111) && (!mediaAvailable(1111)) && (mediaAvailable(1000)))
        {
            // When USB music is already showing and playable, it stays and only tryReplayIfNeed is
            // called, instead of a switch.
            if ((this.currentMediaType == 1000) && (mediaAvailable(1000)))
            {
                MusicPlayer.getInstance().tryReplayIfNeed();
            }
            else
            {
                hideNoMediaFragment();
                selectFragment(convertToFragmentType(1000), 1000);
            }
        }
        else if ((!mediaAvailable(1111)) && (!mediaAvailable(1000)))
        {
            // With neither source present, the combined wait starts, and the screen moves to USB
            // music unless USB music or Bluetooth is already showing.
            this.connectioner.waitMedia(MediaConnectionManager$WaitEnum.USB_OR_BLUETOOTH);
            if ((this.currentMediaType != 1111) && (this.currentMediaType != 1000))
                selectFragment(convertToFragmentType(1000), 1000);
        }
        else if ((mediaType == 1000) && (this.currentMediaType == 1000) && (this.currentFragmentType == 5) && (mediaAvailable(1000)))
        {
            selectFragment(convertToFragmentType(mediaType), mediaType);
        }
        else if ((mediaType == 1000) && (this.currentMediaType == 1000) && (mediaAvailable(1000)))
        {
            MusicPlayer.getInstance().tryReplayIfNeed();
        }
        else
        {
            selectFragment(convertToFragmentType(mediaType), mediaType);
        }
    }

    /**
     * The entry is dropped even when the fragment is hidden or not added. Such a fragment stays in
     * the manager untracked, and a later addFragment finds it by tag and registers it again.
     */
    private void removeCurrentSelectFragment()
    {
        Logcat.d("MediaActivity", "removeCurrentSelectFragment");
        MediaActivity$FragmentInfo info = findFragmentInfo(this.currentFragmentType);
        if (info != null)
        {
            removeFragmentInfo(info);
            Fragment fragment = info.wrFragment.get();
            if ((fragment != null) && (fragment.isAdded()) && (fragment.isVisible()))
            {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(fragment);
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void removeFragmentInfo(MediaActivity$FragmentInfo info)
    {
        if ((info != null) && (this.fragmentInfos.contains(info)))
            this.fragmentInfos.remove(info);
    }

    private void removeNoMediaFragmentInfo(MediaActivity$FragmentInfo info)
    {
        if ((info != null) && (this.fragmentNoMediaInfos.contains(info)))
            this.fragmentNoMediaInfos.remove(info);
    }

    /**
     * Selecting the player in MediaPlayerManager is the whole step taken here.
     */
    private void requestAudioFocus(int mediaType)
    {
        Logcat.d("MediaActivity", "requestAudioFocus(): " + mediaType);
        MediaPlayerManager.getInstance().selectCurrentPlayer(mediaType);
    }

    /**
     * A parked switch wins and is consumed. Otherwise the screen follows a player that changed
     * during the pause. Example: paused on 1000 with player 1000, then the player became a
     * playable 1111, so fragment 4 is shown. A player equal to the one recorded at onPause is not
     * followed.
     */
    private void resumeToCorrectFragment()
    {
        int currentPlayer = MediaPlayerManager.getInstance().getCurrentPlayer();
        if (this.resumeInfoAfterActivityPause.undoInfo != null)
        {
            MediaUndo.FragmentUndoInfo undoInfo = this.resumeInfoAfterActivityPause.undoInfo;
            this.resumeInfoAfterActivityPause.undoInfo = null;
            selectFragment(undoInfo.fragmentType, undoInfo.mediaType);
        }
        else if ((MediaContentManager.isMediaTypeValue(currentPlayer)) && (mediaAvailable(currentPlayer)) && (currentPlayer != this.currentMediaType) && (currentPlayer != this.resumeInfoAfterActivityPause.player))
        {
            selectFragment(convertToFragmentType(currentPlayer), currentPlayer);
        }
    }

    /**
     * Values other than 1 to 3, such as the -1 from an unknown type, change nothing.
     */
    final void setScreenMode(int screenMode)
    {
        switch (screenMode)
        {
        case 1:
            fullScreen();
            break;
        case 2:
            hideNavigationBar();
            break;
        case 3:
            showNavigationBar();
            break;
        default:
            break;
        }
    }

    private void setStrictMode()
    {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
    }

    private void showNavigationBar()
    {
        getWindow().getDecorView().setSystemUiVisibility(2816);
    }

    private void showOrHideWelcomView()
    {
    }

    /**
     * replace removes every fragment in the content container, so only the current type stays
     * added. A removed fragment is not added again (its child fragment manager stays destroyed):
     * addFragment rebuilds it on the next lookup.
     */
    private void showSelectFragment()
    {
        Logcat.d("MediaActivity", "showSelectFragment");
        MediaActivity$FragmentInfo lastInfo = findFragmentInfo(this.lastFragmentType);
        MediaActivity$FragmentInfo currentInfo = findFragmentInfo(this.currentFragmentType);
        Fragment fragment;
        if (currentInfo != null)
        {
            fragment = currentInfo.wrFragment.get();
            // A fragment with no activity was removed or destroyed and cannot be shown again, so
            // addFragment builds or fetches a usable one.
            if ((fragment == null) || (fragment.getActivity() == null))
                fragment = addFragment(this.currentFragmentType, this.currentMediaType);
        }
        else
        {
            fragment = addFragment(this.currentFragmentType, this.currentMediaType);
            currentInfo = findFragmentInfo(this.currentFragmentType);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The outgoing fragment is hidden in the same transaction as the replace, so both changes
        // commit together.
        if (lastInfo != null)
        {
            Fragment lastFragment = lastInfo.wrFragment.get();
            if ((lastFragment != null) && (lastFragment.isAdded()) && (lastFragment.isVisible()))
                transaction.hide(lastFragment);
        }
        // For an unknown type, addFragment gives null and the transaction only hides the last
        // fragment. When fragment is non-null, currentInfo is non-null because addFragment
        // registered it.
        if (fragment != null)
        {
            transaction.replace(2131427350, fragment, currentInfo.tag);
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void showWelcome()
    {
    }

    /**
     * Opens the Bluetooth phone activity with a "type" extra; both Bluetooth "yes" callbacks lead
     * here, and neither dismisses the waiting screen.
     */
    private void startBluetoothSettings()
    {
        Intent intent = new Intent("com.meldarel.bt.intent.action.dial");
        intent.setClassName("com.meldarel.bt", "com.meldarel.bt.view.impl.main.BTPhoneActivity");
        intent.setFlags(268468224);
        intent.putExtra("type", "blutooth");
        startActivity(intent);
    }

    // Leaves the waiting screen once the media it waits for has become available.
    private void tryPlayIfMediaReady()
    {
        boolean bluetoothPlayable = AutolinkBluetoothManager.getInstance().isPlayable();
        int waitIndex = -1;
        boolean storageConnected = StorageManagerWrapper.getInstance().haveStorageConnected();
        // Radio needs no media, so any waiting screen is dropped.
        if (this.currentFragmentType == 3)
        {
            hideNoMediaFragment();
        }
        else if ((this.currentWaitFragmentType == 4) && (bluetoothPlayable) && (this.currentFragmentType == 4))
        {
            hideNoMediaFragment();
        }
        else if (((this.currentWaitFragmentType != 0) && (this.currentWaitFragmentType != 1)) || (waitIndex < 0) || (this.currentFragmentType != 0))
        {
            // The special case is a USB wait over the selector showing video, with storage back:
            // the overlay is dropped and EventCanPlayVideo is posted. Everything else takes the
            // general path below.
            if (((this.currentWaitFragmentType != 0) && (this.currentWaitFragmentType != 1)) || (!storageConnected) || (this.currentFragmentType != 5) || (this.currentMediaType != 1100))
            {
                // During the combined wait, storage is preferred over Bluetooth when both are
                // present. The wait is given up before switching, so later mount or status events
                // do not act on it again.
                if (this.connectioner.getCurrentWait() == MediaConnectionManager$WaitEnum.USB_OR_BLUETOOTH)
                {
                    if (storageConnected)
                    {
                        this.connectioner.giveUpCurrentWait();
                        selectFragment(convertToFragmentType(1000), 1000);
                    }
                    else if (bluetoothPlayable)
                    {
                        this.connectioner.giveUpCurrentWait();
                        selectFragment(convertToFragmentType(1111), 1111);
                    }
                }
                else if (mediaAvailable(this.currentMediaType))
                {
                    hideNoMediaFragment();
                }
            }
            else
            {
                hideNoMediaFragment();
                EventCanPlayVideo canPlayVideoEvent = new EventCanPlayVideo();
                EventBus.getDefault().post(canPlayVideoEvent);
            }
        }
        else
        {
            hideNoMediaFragment();
        }
    }

    /**
     * Dismisses the Bluetooth wait and leaves the Bluetooth player behind it in place.
     */
    public void bluetoothNotConnectionNo()
    {
        hideNoMediaFragment();
    }

    public void bluetoothNotConnectionYes()
    {
        startBluetoothSettings();
    }

    public int getCurrentFragmentType()
    {
        return this.currentFragmentType;
    }

    public int getCurrentMediaType()
    {
        return this.currentMediaType;
    }

    /**
     * The type is reset before the removal, so a repeated call does nothing. The entry is dropped,
     * so the next showNoMediaSelectFragment fetches by tag or builds a new one.
     */
    public void hideNoMediaFragment()
    {
        if (this.currentWaitFragmentType != -1)
        {
            int waitFragmentType = this.currentWaitFragmentType;
            this.currentWaitFragmentType = -1;
            if (waitFragmentType != -1)
            {
                Logcat.d("MediaActivity", "hideNoMediaFragment");
                MediaActivity$FragmentInfo info = findNoMediaFragmentInfo(waitFragmentType);
                if (info != null)
                {
                    removeNoMediaFragmentInfo(info);
                    Fragment fragment = info.wrFragment.get();
                    if (fragment != null)
                    {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.hide(fragment);
                        transaction.remove(fragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    public boolean isWelcomeViewShow()
    {
        return this.isWelcomeViewShow;
    }

    public void onBackStackChanged()
    {
    }

    /**
     * The order matters. EventBus is registered and the connection manager initialized before
     * initMediaFragment, which may start a wait. initView creates the menu fragment that later
     * switches update. The activity manager is fetched late, so isTopActivityCarlife returns false
     * until then.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only a fresh start stamps the time, so a new intent within 500 ms of launch is deferred;
        // a recreated activity starts at 0 and accepts the first one.
        if (savedInstanceState == null)
            this.startActivityTime = SystemClock.elapsedRealtime();
        Logcat.d("MediaActivity", "onCreate");
        getWindow().setFormat(-3);
        hideNavigationBar();
        setContentView(2130903040);
        EventBus.getDefault().register(this);
        this.playerModel = ((MediaApplication)getApplication()).getPlayerModel();
        this.connectioner = MediaConnectionManager.getInstance();
        this.connectioner.init(this);
        initStartParameter(savedInstanceState);
        initView();
        initMediaFragment(savedInstanceState);
        if (isUsbTargetedLaunch())
            finishIfStorageRemoved();
        this.activityManager = ((ActivityManager)getSystemService("activity"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meldarel.media.close.music");
        registerReceiver(this.closeMusicReceiver, filter);
    }

    protected void onDestroy()
    {
        super.onDestroy();
        Logcat.d("MediaActivity", "onDestroy");
        EventBus.getDefault().unregister(this);
        unregisterReceiver(this.closeMusicReceiver);
    }

    /**
     * Selects the player for the shown source again.
     */
    public void onEvent(EventApplogicManagerRegisterSuccess registerSuccessEvent)
    {
        requestAudioFocus(this.currentMediaType);
    }

    public void onEvent(EventBack backEvent)
    {
        doImageShowOrVideoPlayBack();
    }

    /**
     * When Bluetooth is lost on the Bluetooth player, remove(1111) runs on the history before pop,
     * so the popped screen is taken from the history as it stands after that removal. It is
     * switched to when canSwitchPlayer allows and parked otherwise. With nothing popped and
     * nothing parked, the activity finishes.
     */
    public void onEvent(EventBluetoothPlayableStatusStatusChanged statusChangedEvent)
    {
        if ((!statusChangedEvent.isPlayable) && (this.currentFragmentType == 4))
        {
            this.mediaUndo.remove(1111);
            MediaUndo.FragmentUndoInfo undoInfo = this.mediaUndo.pop();
            if (undoInfo != null)
            {
                if (!canSwitchPlayer())
                {
                    this.resumeInfoAfterActivityPause.undoInfo = undoInfo;
                }
                else
                {
                    hideNoMediaFragment();
                    selectFragment(undoInfo.fragmentType, undoInfo.mediaType);
                }
            }
            else if (this.resumeInfoAfterActivityPause.undoInfo == null)
            {
                finishActivity();
            }
        }
        else if ((!statusChangedEvent.isPlayable) && (this.currentFragmentType != 4))
        {
            this.mediaUndo.remove(1111);
        }
        else if ((this.currentMediaType == 1000) && (!mediaAvailable(1000)) && (statusChangedEvent.isPlayable))
        {
            hideNoMediaFragment();
            this.connectioner.giveUpCurrentWait();
            selectFragment(convertToFragmentType(1111), 1111);
        }
        else if ((statusChangedEvent.isPlayable) && (this.currentFragmentType == 4))
        {
            hideNoMediaFragment();
        }
    }

    public void onEvent(EventCancelFullScreen cancelFullScreenEvent)
    {
        cancelFullScreen();
    }

    public void onEvent(EventCancelFullScreenHideNavi cancelFullScreenHideNaviEvent)
    {
        fullScreenHideNavi();
    }

    public void onEvent(EventFullScreen fullScreenEvent)
    {
        fullScreen();
    }

    public void onEvent(EventHideNavigationBar hideNavigationBarEvent)
    {
        sendBroadcast(new Intent("com.meldarel.action.hidenavibar"));
    }

    /**
     * The event is stored on the image content before the switch. selectFragment may defer the
     * switch by 550 ms or drop it, but the stored event stays.
     */
    public void onEvent(EventImageShow imageShowEvent)
    {
        ((ImageContent)MediaContentManager.getInstance().getMediaContent(1110)).pushOnceShowEvent(imageShowEvent);
        selectFragment(2, 1110);
    }

    public void onEvent(EventInformationUpdateComplete updateCompleteEvent)
    {
        hideWelcomeAnimation();
    }

    public void onEvent(EventMenuHideOrShow menuHideOrShowEvent)
    {
        setMenuSelectorVisible(menuHideOrShowEvent.visible);
    }

    public void onEvent(EventShowMusicPlayView showMusicPlayViewEvent)
    {
        selectFragment(FRAGMENT_TYPE_MUSIC_PLAYER, 1000);
    }

    public void onEvent(EventShowNavigationBar showNavigationBarEvent)
    {
        sendBroadcast(new Intent("com.meldarel.action.showorhidenavibar"));
    }

    public void onEvent(EventStorageDisconnected storageDisconnectedEvent)
    {
        Logcat.d("MediaActivity", "onEvent, EventStorageRemoved");
        // With no screen shown and no parked switch, there is nothing to fall back to, so the
        // activity finishes at once.
        if ((this.currentFragmentType == -1) && (this.resumeInfoAfterActivityPause.undoInfo == null))
        {
            finishActivity();
            return;
        }
        // Only the storage the wrapper tracks (compared by reference) tears down a USB-based
        // screen: the music player, video, image viewer or selector. Types reset to -1 before the
        // pop, so the next selectFragment never matches them.
        if ((storageDisconnectedEvent.storage == StorageManagerWrapper.getInstance().getStorage()) && ((this.currentFragmentType == 0) || (this.currentFragmentType == 0) || (this.currentFragmentType == 2) || (this.currentFragmentType == 1) || (this.currentFragmentType == 5)))
        {
            this.mediaUndo.remove(1000);
            MediaUndo.FragmentUndoInfo undoInfo = this.mediaUndo.pop();
            removeCurrentSelectFragment();
            this.currentFragmentType = -1;
            this.currentMediaType = -1;
            if (undoInfo != null)
            {
                if (!canSwitchPlayer())
                {
                    this.resumeInfoAfterActivityPause.undoInfo = undoInfo;
                }
                else
                {
                    hideNoMediaFragment();
                    selectFragment(undoInfo.fragmentType, undoInfo.mediaType);
                }
            }
            else if (this.resumeInfoAfterActivityPause.undoInfo == null)
            {
                // The finish runs 200 ms later through MyHandler, not directly.
                delayFinishActivity();
            }
            return;
        }
        // Other storage, or another screen, only clears the history through remove(1000).
        this.mediaUndo.remove(1000);
    }

    public void onEvent(EventStorageMounted storageMountedEvent)
    {
        // A wait for USB or Bluetooth ends with the storage.
        if (this.connectioner.getCurrentWait() != MediaConnectionManager$WaitEnum.NONE)
            tryPlayIfMediaReady();
        // USB waits are dismissed and the content behind them stays. A Bluetooth wait is replaced
        // by USB music, since storage is now present.
        if ((this.currentWaitFragmentType == 1) || (this.currentWaitFragmentType == 0))
        {
            hideNoMediaFragment();
            return;
        }
        if (this.currentWaitFragmentType == 4)
        {
            hideNoMediaFragment();
            int fragmentType = convertToFragmentType(1000);
            selectFragment(fragmentType, 1000);
        }
    }

    public void onEvent(EventUsbMediaBinaryFolderNavigation folderNavigationEvent)
    {
    }

    public void onEvent(EventUsbMediaBinaryFolderTabChanged tabChangedEvent)
    {
        // Only the media type changes; the fragment stays. selectFragment's same-pair check
        // therefore compares later requests against this tab's type.
        this.currentMediaType = tabChangedEvent.mediaType;
        ____setCurrentPlaySourceOnlyForNonPlayerView(this.currentMediaType);
    }

    /**
     * Same pattern as the image event: the play event is stored on the video content before
     * switching to the video player.
     */
    public void onEvent(EventVideoPlay videoPlayEvent)
    {
        ((VideoContent)MediaContentManager.getInstance().getMediaContent(1100)).pushOncePlayEvent(videoPlayEvent);
        selectFragment(1, 1100);
    }

    public void onEvent(Object event)
    {
    }

    /**
     * Consuming the key keeps back from finishing the activity on the selector; every other key
     * and screen gets the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // On the USB file tree, back goes up one folder.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.currentFragmentType == 5))
        {
            EventBus.getDefault().post(new com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderKeyBack());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Intents arriving within 500 ms of the previous one are deferred; only the latest is handled.
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Logcat.d("MediaActivity", "onNewIntent");
        // Example: launch at 0 ms and an intent at 300 ms, which is deferred to 800 ms. Another
        // arrives at 600 ms, 300 ms after the stamp, so it replaces the first and runs at 1100 ms.
        // A steady stream every 400 ms runs only its last intent, 500 ms after the stream stops.
        long elapsed = SystemClock.elapsedRealtime() - this.startActivityTime;
        this.startActivityTime = SystemClock.elapsedRealtime();
        if (elapsed > 500L)
        {
            Logcat.d("MediaActivity", "excute action");
            this.handler.removeMessages(4);
            doNewIntent(intent);
        }
        else
        {
            Logcat.d("MediaActivity", "delay excute action");
            this.handler.removeMessages(4);
            Message message = new Message();
            message.what = 4;
            message.obj = intent;
            this.handler.sendMessageDelayed(message, 500L);
        }
    }

    protected void onPause()
    {
        super.onPause();
        Logcat.d("MediaActivity", "onPause");
        // The player recorded here lets resumeToCorrectFragment tell whether the player changed
        // while the activity was away.
        this.resumeInfoAfterActivityPause.isPause = true;
        this.resumeInfoAfterActivityPause.player = MediaPlayerManager.getInstance().getCurrentPlayer();
        this.handler.removeMessages(3);
        // A deferred intent is dropped when the PACKAGE_NAME_CARLIFE package is on top.
        if (isTopActivityCarlife())
            this.handler.removeMessages(4);
    }

    protected void onResume()
    {
        super.onResume();
        Logcat.d("MediaActivity", "onResume");
        this.resumeInfoAfterActivityPause.isPause = false;
        // A parked or player-driven switch runs first, so the screen mode below matches the screen
        // that ends up current.
        resumeToCorrectFragment();
        setScreenMode(getFragmentScreenMode(this.currentFragmentType));
        // The video player and the image viewer get a second screen-mode pass 300 ms later through
        // MyHandler.
        if ((this.currentFragmentType == 1) || (this.currentFragmentType == 2))
            this.handler.sendEmptyMessageDelayed(3, 300L);
        if (this.currentWaitFragmentType != -1)
            tryPlayIfMediaReady();
        // Player screens set the play source, and the viewer and the selector use the non-player
        // call; other values, such as -1, set neither.
        if (isMediaPlayerFragment(this.currentFragmentType))
        {
            MediaPlayerManager.getInstance().____setCurrentPlaySource(this.currentMediaType);
        }
        else if ((this.currentFragmentType == 2) || (this.currentFragmentType == 5))
        {
            ____setCurrentPlaySourceOnlyForNonPlayerView(this.currentMediaType);
        }
    }

    /**
     * initMediaFragment and initStartParameter read these keys back on recreation.
     */
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Logcat.d("MediaActivity", "onSaveInstanceState");
        outState.putInt("currentFragmentType", this.currentFragmentType);
        outState.putInt("currentMediaType", this.currentMediaType);
    }

    protected void onStart()
    {
        super.onStart();
        Logcat.d("MediaActivity", "onStart");
    }

    protected void onStop()
    {
        super.onStop();
        Logcat.d("MediaActivity", "onStop");
    }

    /**
     * Levels 5, 10 and 15 release the cached media content data; other levels only reach the
     * superclass.
     */
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        switch (level)
        {
        case 5:
        case 10:
        case 15:
            MediaContentManager.getInstance().releaseMediaContentData();
            break;
        default:
            break;
        }
    }

    /**
     * Switches the content screen through a fixed sequence: a finishing check, the same-pair
     * check, the debounce, the undo push, then the fragment swap and player selection, and finally
     * the menu tab and the screen mode.
     */
    public void selectFragment(int fragmentType, int mediaType)
    {
        int i = 5;
        // Any switch request cancels a deferred new intent, so an intent queued by onNewIntent is
        // dropped if a switch is requested first.
        this.handler.removeMessages(4);
        Logcat.d("MediaActivity", "selectFragment, fragmentType: " + fragmentType + ", mediaType: " + mediaType);
        if (isFinishing())
        {
            Logcat.e("MediaActivity", "activity is finishing.");
            return;
        }
        // Repeating the current pair changes no screen. It only reselects the player when the
        // manager has moved to another one, and it is never queued by the debounce.
        if ((fragmentType == this.currentFragmentType) && (this.currentMediaType == mediaType))
        {
            if (isMediaPlayerFragment(this.currentFragmentType))
            {
                int currentPlayer = MediaPlayerManager.getInstance().getCurrentPlayer();
                if (currentPlayer != this.currentMediaType)
                    requestAudioFocus(this.currentMediaType);
            }
            return;
        }
        if (delaySelectFragment(fragmentType, mediaType))
            return;
        // The outgoing pair is recorded only when its source is still usable. Leaving 1000 after
        // storage is gone therefore records nothing.
        if (mediaAvailable(this.currentMediaType))
            this.mediaUndo.push(this.currentFragmentType, this.currentMediaType);
        this.currentMediaType = mediaType;
        MediaActivity$FragmentInfo info;
        UsbMediasSelectFragment selectFragment;
        // The selector staying the selector only retargets its media tab. It returns before the
        // menu tab and the screen mode are updated.
        if ((fragmentType == i) && (fragmentType == this.currentFragmentType))
        {
            info = findFragmentInfo(this.currentFragmentType);
            if (info != null)
            {
                selectFragment = (UsbMediasSelectFragment)info.wrFragment.get();
                if (selectFragment != null)
                    selectFragment.selectMedias(this.currentMediaType);
            }
            return;
        }
        // A new fragment type shifts current into lastFragmentType, which showSelectFragment then
        // hides.
        if (fragmentType != this.currentFragmentType)
        {
            this.lastFragmentType = this.currentFragmentType;
            this.currentFragmentType = fragmentType;
            showOrHideWelcomView();
            if (isMediaPlayerFragment(this.currentFragmentType))
                requestAudioFocus(this.currentMediaType);
            else if ((this.currentFragmentType == 2) || (this.currentFragmentType == i))
                ____setCurrentPlaySourceOnlyForNonPlayerView(this.currentMediaType);
            showSelectFragment();
        }
        // A request with the same non-selector fragment type but another media type skips the
        // swap. Only currentMediaType, the menu tab and the screen mode change.
        if (this.currentFragmentType == i)
        {
            info = findFragmentInfo(this.currentFragmentType);
            if (info != null)
            {
                selectFragment = (UsbMediasSelectFragment)info.wrFragment.get();
                if (selectFragment != null)
                    selectFragment.selectMedias(this.currentMediaType);
            }
        }
        setMediaFragmentTab();
        setScreenMode(getFragmentScreenMode(this.currentFragmentType));
    }

    public void setMediaFragmentTab()
    {
        if (this.mediaMenuFragment != null)
            this.mediaMenuFragment.setMediaFragmentTab();
    }

    public void setMenuSelectorVisible(boolean visible)
    {
        ELog.i("lmv setMenuSelectorVisible " + visible);
        if (this.mediaMenuFragment != null)
            this.mediaMenuFragment.setMenuSelectorVisible(visible);
    }

    // The USB wait screens (0 and 1) share one fragment, so switching between them is skipped.
    public void showNoMediaSelectFragment(int waitFragmentType)
    {
        int i = 1;
        // Example: with 0 showing, a request for 1 is skipped and currentWaitFragmentType stays 0,
        // which tryPlayIfMediaReady treats the same as 1.
        if ((this.currentWaitFragmentType != waitFragmentType) && ((this.currentWaitFragmentType != 0) || (waitFragmentType != i)) && ((this.currentWaitFragmentType != i) || (waitFragmentType != 0)))
        {
            this.currentWaitFragmentType = waitFragmentType;
            if (waitFragmentType != -1)
            {
                Logcat.d("MediaActivity", "showNoMediaSelectFragment");
                MediaActivity$FragmentInfo info = findNoMediaFragmentInfo(waitFragmentType);
                Fragment fragment;
                if (info != null)
                {
                    fragment = info.wrFragment.get();
                    if (fragment == null)
                        fragment = addNoMediaFragment(waitFragmentType);
                }
                else
                {
                    fragment = addNoMediaFragment(waitFragmentType);
                    info = findNoMediaFragmentInfo(waitFragmentType);
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (fragment != null)
                {
                    // Replace in the overlay container leaves one waiting screen there at a time,
                    // and the content container is untouched. info is non-null whenever fragment
                    // is.
                    transaction.replace(2131427353, fragment, info.tag);
                    transaction.show(fragment);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void updateMediaFragmentTitle()
    {
        if (this.mediaMenuFragment != null)
            this.mediaMenuFragment.updateMediaFragmentTitle();
    }

    /**
     * Answers the combined-wait dialog with no: the overlay goes, the wait is given up and the
     * activity finishes.
     */
    public void usbAndBluetoothNotExistNo()
    {
        hideNoMediaFragment();
        this.connectioner.giveUpCurrentWait();
        finishActivity();
    }

    public void usbAndBluetoothNotExistYes()
    {
        startBluetoothSettings();
    }

    /**
     * The USB wait's only answer closes the activity.
     */
    public void usbNotExistOk()
    {
        hideNoMediaFragment();
        finishActivity();
    }
}
