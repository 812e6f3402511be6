/*
 * Android service that hosts a BTMusicBinder and returns it to every client from onBind. onCreate
 * creates the MCU managers if they are missing, builds the binder, gets the AudioManager and
 * registers a receiver for the next, play/pause and previous broadcasts. onDestroy tears down the
 * binder and unregisters that receiver. A start command whose "action" extra is "play" starts at
 * most one StartWaitPlay thread and gives the binder a hook that interrupts it. The inner classes
 * read mBinder, mAudioManager and mStartWaitPlay directly.
 */
package com.meldarel.x55.bt.music.model;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;

import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.mvcadapter.RemoteModelHelper;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;
import com.meldarel.utils.ELog;

public class BTMusicService extends Service {
    private static final String BT_MUSIC_NEXT = "com.meldarel.btmusic.next";
    private static final String BT_MUSIC_PLAY_PAUSE = "com.meldarel.btmusic.play.pause";
    private static final String BT_MUSIC_PRE = "com.meldarel.btmusic.pre";
    private static final String CLASS_NAME_PHONE_LINK = "PhoneLinkAudioFocusChangeListener";
    /**
     * These class-name keys are not final and are assigned in the static block below.
     * StartWaitPlay matches KEY_AUDIO_BTMUSIC against the audio focus client id.
     */
    public static String KEY_AUDIO_BTMUSIC = null;
    public static String KEY_AUDIO_CARLIFE = null;
    public static String KEY_AUDIO_MUSIC = null;
    public static String KEY_AUDIO_RADIO = "com.meldarel.media.mvc.data.bean.MediaPlayerRadio";
    private static final String PACKAGE_NAME_MEDIA = "com.meldarel.media";
    private static final String PACKAGE_NAME_RADIO = "com.meldarel.radio";
    AudioManager mAudioManager;
    BTMusicBinder mBinder;
    private BroadcastReceiver mBroadcastReceiver = new BTMusicService$1(this);
    private IntentFilter mIntentFilter;
    private RemoteModelHelper remoteModelHelper = new RemoteModelHelper();
    /**
     * Null when no wait-to-play thread is running. The thread sets it back to null when it ends.
     */
    BTMusicService$StartWaitPlay mStartWaitPlay;

    static {
        KEY_AUDIO_MUSIC = "com.meldarel.media.mvc.data.bean.MediaPlayerMusic";
        KEY_AUDIO_BTMUSIC = "com.meldarel.media.mvc.data.bean.MediaPlayerBluetooth";
        KEY_AUDIO_CARLIFE = "com.baidu.carlifevehicle.CarlifeActivity";
    }

    /**
     * Looks only at the top task's package, and is true only for an exact match with the media
     * package.
     */
    private boolean isInMediaActivity() {
        String topPackage = ((ActivityManager) getSystemService("activity")).getRunningTasks(1).get(0).topActivity.getPackageName();
        ELog.l("topPackage: " + topPackage);
        return PACKAGE_NAME_MEDIA.equals(topPackage);
    }

    /**
     * True only when the top task's package exactly equals one of the two listed navigation
     * packages.
     */
    private boolean isInNaviActivity() {
        String[] naviPackages = new String[]{"com.shx.navi", "com.autonavi.amapauto"};
        String topPackage = ((ActivityManager) getSystemService("activity")).getRunningTasks(1).get(0).topActivity.getPackageName();
        ELog.l("toppackage==" + topPackage);
        for (String naviPackage : naviPackages) {
            if (naviPackage.equals(topPackage)) {
                return true;
            }
        }
        return false;
    }

    public RemoteModelHelper getRemoteModelHelper() {
        return this.remoteModelHelper;
    }

    /**
     * Forwards to the static RemoteModelHelper.notifyMessage, not through the remoteModelHelper
     * instance.
     */
    public void notify(String action, Object... params) {
        RemoteModelHelper.notifyMessage(action, params);
    }

    public IBinder onBind(Intent intent) {
        ELog.l("onBind");
        // Every client gets the same binder instance that onCreate created.
        return this.mBinder;
    }

    public void onCreate() {
        super.onCreate();
        ELog.setTag("BTMusic");
        ELog.l("onCreate");
        // The binder reaches the MCU (source, exit, play info) through MediaApplogicManager and
        // MediaInfoManagerWrapper. MediaApplication sets them up in the media app; outside it (the
        // btmusic program) the service does.
        if (MediaApplogicManager.getInstance().getApplogicManager() == null) {
            ApplogicManager applogicManager = new ApplogicManager(getApplicationContext(), new Handler());
            applogicManager.start();
            MediaApplogicManager.getInstance().setApplogicManager(applogicManager);
            MediaInfoManagerWrapper.getInstance().init(getApplicationContext());
        }
        // The binder's onCreate runs before the receiver is registered, so broadcasts arriving
        // afterwards find mBinder already set.
        this.mBinder = new BTMusicBinder(this);
        if (this.mBinder != null) {
            this.mBinder.onCreate();
        }
        this.mAudioManager = (AudioManager) getSystemService("audio");
        this.mIntentFilter = new IntentFilter();
        this.mIntentFilter.addAction(BT_MUSIC_NEXT);
        this.mIntentFilter.addAction(BT_MUSIC_PLAY_PAUSE);
        this.mIntentFilter.addAction(BT_MUSIC_PRE);
        registerReceiver(this.mBroadcastReceiver, this.mIntentFilter);
    }

    public void onDestroy() {
        super.onDestroy();
        ELog.l("onDestroy");
        if (this.mBinder != null) {
            // The binder is torn down before the receiver is removed.
            this.mBinder.onDestroy();
        }
        unregisterReceiver(this.mBroadcastReceiver);
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        ELog.l("onStartCommand intent: " + intent);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        ELog.l("onStartCommand intent: " + intent);
        if (intent != null) {
            String action = intent.getStringExtra("action");
            ELog.l("onStartCommand action: " + action);
            if ("play".equals(action)) {
                // A second "play" while a wait is still running starts no new thread, but the
                // destroy hook is set on the binder again.
                if (this.mStartWaitPlay == null) {
                    this.mStartWaitPlay = new BTMusicService$StartWaitPlay(this);
                    this.mStartWaitPlay.start();
                }
                if (this.mBinder != null) {
                    this.mBinder.setDestroyInterface(new BTMusicService$2(this));
                }
            }
        }
        // 1 is Service.START_STICKY, so the system restarts the service after it is killed,
        // possibly with a null intent. The null check above handles that case.
        return 1;
    }

    public boolean onUnbind(Intent intent) {
        ELog.l("onUnbind");
        return super.onUnbind(intent);
    }
}
