/*
 * Implements the Bluetooth-music service binder: it binds to separate HFP, A2DP and AVRCP command
 * services, forwards user transport requests as AVRCP commands, and starts or pauses the A2DP
 * audio render. Play, pause, stop, next and previous go through doAction, a shared OnceExecute,
 * before doActionInternal dispatches them to the doAction* methods. Most of these steps are gated
 * on whether player 1111 holds audio focus in MediaPlayerManager. Track metadata is persisted in
 * preferences, pushed to clients through the service's notify, shown on the widget and mirrored
 * into shared data. onCreate binds the services and registers the broadcast receiver; onDestroy
 * undoes both and stops every polling executor.
 */
package com.meldarel.x55.bt.music.model;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.bt.music.R;
import com.meldarel.globaldata.SharedDataManager;
import com.meldarel.globaldata.SharedDataManager.MediaInfo;
import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.MediaPlayerManager.PlayerCallback;
import com.meldarel.mvcadapter.IRemoteModelCallback;
import com.meldarel.mvcadapter.RemoteModelHelper;
import com.meldarel.utils.ConditionExecute;
import com.meldarel.utils.CycleExecute;
import com.meldarel.utils.DelayExecute;
import com.meldarel.utils.ELog;
import com.meldarel.utils.OnceExecute;
import com.meldarel.x55.bt.music.Preference;
import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCallbackAvrcp;
import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandAvrcp;
import com.nforetek.bt.aidl.INfCommandHfp;

/**
 * Most fields are package-private rather than private, so by language rule any class in this
 * package can read and change them.
 */
public class BTMusicBinder extends IBTMusicService.Stub {
    /**
     * Action codes 0 to 4 double as indexes into ACTIONS, which doAction uses for logging, so any
     * code outside 0..4 throws ArrayIndexOutOfBoundsException there.
     */
    private static final int ACTION_NEXT = 3;
    private static final int ACTION_PAUSE = 1;
    private static final int ACTION_PLAY = 0;
    private static final int ACTION_PREV = 4;
    private static final int ACTION_STOP = 2;
    /**
     * The order must match the numeric codes above, for example ACTIONS[3] is "ACTION_NEXT" for
     * ACTION_NEXT = 3.
     */
    static final String[] ACTIONS = new String[]{"ACTION_PLAY", "ACTION_PAUSE", "ACTION_STOP", "ACTION_NEXT", "ACTION_PREV"};
    /**
     * These broadcast action names are the ones added to the IntentFilter in
     * registerBroadcastReceiver.
     */
    public static final String ACTION_CARUI_BT = "com.meldarel.state.bt";
    public static final String ACTION_CARUI_BT_STATE = "state";
    public static final String ACTION_CARUI_BT_STATE_CONNECTED = "connected";
    public static final String ACTION_CARUI_BT_STATE_UNCONNECTED = "unconnected";
    public static final String ACTION_MEDIA_CONTROL = "com.meldarel.source.media";
    public static final String ACTION_MEDIA_CONTROL_FF = "ff";
    public static final String ACTION_MEDIA_CONTROL_NEXT = "next";
    public static final String ACTION_MEDIA_CONTROL_PLAYPAUSE = "playpause";
    public static final String ACTION_MEDIA_CONTROL_PREV = "pre";
    public static final String ACTION_MEDIA_CONTROL_REW = "rew";
    public static final String ACTION_MEDIA_CONTROL_STATE = "state";
    public static final String ACTION_PHONELINK_AUDIO_FOCUS_GAIN = "com.meldarel.phonelink.audiofocus.gain";
    public static final String ACTION_PHONELINK_AUDIO_FOCUS_LOSS = "com.meldarel.phonelink.audiofocus.loss";
    /**
     * The same preferences name is used for this package's own store in getPreference and for the
     * com.meldarel.bt store in getBTPreference, so the keys live in two separate files.
     */
    private static final String KEY_A2DP_AUTO_CONNECT_ADDRESS = "a2dp_auto_connect_address";
    private static final String KEY_ALBUM = "key_album";
    private static final String KEY_ARTIST = "key_artist";
    private static final String KEY_BIND_DELAY = "bind_delay";
    private static final String KEY_TITLE = "key_title";
    private static final String SHARED_PREFERENCES_NAME = "autoLink_bt_music";
    private final int AUDIOFOCUS_GAIN_USER = 2;
    public BTMusicBinder$DestroyInterface destroyInterface;
    /**
     * Each ready flag counts only together with a non-null command interface, see
     * isA2dpServiceReady and its siblings; unbindNfService clears both the flag and the interface.
     */
    boolean isA2dpServiceReady;
    boolean isAvrcpServiceReady;
    boolean isHfpServiceReady;
    boolean isPauseA2dp = false;
    /**
     * notifyPlayProgress sends progress only when both isPlayProgressEnable and
     * isPlayProgressSupport are true; enablePlayProgress sets only the first.
     */
    boolean isPlayProgressEnable = false;
    boolean isPlayProgressSupport = false;
    /**
     * next and prev hold this true only around their selectCurrentPlayer and doAction calls, and
     * only when player 1111 lacks focus.
     */
    boolean isPreNext;
    /**
     * Last play state handled by notifyPlayStatus, which writes shared data only when a new state
     * differs from this one.
     */
    private boolean isPlayingSaved = false;
    /**
     * Created lazily by connectA2dp and connectAvrcp, and set back to null by
     * stopConnectA2dpAvrcp, so null means no check is running.
     */
    ConditionExecute mA2dpConditionExecute;
    private DelayExecute mA2dpPhoneLinkExecute;
    DelayExecute mAudioFocusExecute;
    private AudioManager mAudioManager;
    BTMusicService mService;
    private SharedDataManager mSharedDataManager;
    ConditionExecute mAvrcpConditionExecute;
    private Preference mBTPreference = null;
    private BroadcastReceiver mBroadcastReceiver = new BTMusicBinderActionReceiver(this);
    INfCallbackA2dp mCallbackA2dp = new BTMusicBinder$7(this);
    INfCallbackAvrcp mCallbackAvrcp = new BTMusicBinder$8(this);
    INfCallbackHfp mCallbackHfp = new BTMusicBinderHfpCallback(this);
    private ServiceConnection mConnection = new BTMusicBinderServiceConnection(this);
    INfCommandA2dp mCmdA2dp;
    INfCommandAvrcp mCmdAvrcp;
    INfCommandHfp mCmdHfp;
    /**
     * One executor is shared by all actions and reused; it carries the latest action code as its
     * argument.
     */
    OnceExecute mActionExecute;
    /**
     * A null value in these three CycleExecute fields means no poller is running; stopGetPlayInfo
     * interrupts and clears all three.
     */
    CycleExecute mFackPlayProgressExecute;
    private CycleExecute mGetID3Execute;
    CycleExecute mGetStatusExecute;
    /**
     * new Handler() binds to the Looper of the constructing thread; every delayed post here runs
     * there, and onDestroy removes all pending ones.
     */
    Handler mHandler = new Handler();
    private OnAudioFocusChangeListener mOnAudioFocusChangeListener = new BTMusicBinderAudioFocusListener(this);
    private PlayerCallback mPlayerCallback = new BTMusicBinderPlayerCallback(this);
    private Preference mPreference = null;
    /**
     * The all-zero address is the "no device" marker and is compared with equals in the address
     * getters; unbindNfService restores it for all three fields.
     */
    String remoteA2dpAddress = "00:00:00:00:00:00";
    String remoteAvrcpAddress = "00:00:00:00:00:00";
    String remoteHfpAddress = "00:00:00:00:00:00";
    /**
     * Last album, artist and title written to shared data, kept apart from the persisted
     * preference values so repeated identical values are not rewritten.
     */
    private String mAlbum = "";
    private String mArtist = "";
    Runnable mReconnectRunnable = new BTMusicBinder$9(this);
    private String mTitle = "";
    /**
     * Four play-state slots: 2 means playing, 1 paused and 0 unknown; isPlaying overwrites slot 3
     * and resetPlayStatus zeroes all of them.
     */
    int[] playStatus = new int[4];
    /**
     * notifyPlayProgress sets this to 0 when a position exceeds it.
     */
    long songLength;
    private Runnable startGetStatusRunnable = new BTMusicBinderStatusStarter(this);

    public BTMusicBinder(BTMusicService service) {
        this.mService = service;
        // The shared-data manager is bound here, at construction, and unbound in onDestroy.
        this.mSharedDataManager = new SharedDataManager(this.mService);
        if (this.mSharedDataManager != null) {
            this.mSharedDataManager.bind();
        }
    }

    /**
     * A data value of 0 pauses the render immediately, before the 500 ms DelayExecute is started.
     * Later calls reuse the same executor, each with the newest data and play arguments. next,
     * prev and playPause interrupt it and set it back to null.
     */
    final void audioFocusLossGain(int data, boolean play) {
        ELog.l("audioFocusLossGain: " + data + ", " + play);
        if (data == 0) {
            pauseA2dpRender();
        }
        if (this.mAudioFocusExecute == null) {
            this.mAudioFocusExecute = new DelayExecute(new BTMusicBinderAudioFocusOnce(this)).setHandler(this.mHandler).setDelay(500);
        }
        this.mAudioFocusExecute.setArgs(Integer.valueOf(data), Boolean.valueOf(play)).start();
    }

    /**
     * All three bindings share one ServiceConnection; flag 1 is Context.BIND_AUTO_CREATE. Because
     * they share the connection, the single unbindService call in unbindNfService releases all
     * three.
     */
    final void bindNfService() {
        this.mService.bindService(new Intent("com.nforetek.bt.service.NfServiceHfp").setPackage("com.nforetek.bt"), this.mConnection, 1);
        this.mService.bindService(new Intent("com.nforetek.bt.service.NfServiceA2dp").setPackage("com.nforetek.bt"), this.mConnection, 1);
        this.mService.bindService(new Intent("com.nforetek.bt.service.NfServiceAvrcp").setPackage("com.nforetek.bt"), this.mConnection, 1);
        ELog.l("bind NfService");
    }

    /**
     * A second call does nothing while the executor exists, so only one 10000 ms check loop runs;
     * after stopConnectA2dpAvrcp a later call starts a new one.
     */
    private void connectA2dp() {
        if (this.mA2dpConditionExecute == null) {
            this.mA2dpConditionExecute = new ConditionExecute(new BTMusicBinderA2dpCondition(this)).setCheckInterval(10000);
            this.mA2dpConditionExecute.start();
        }
    }

    private void connectAvrcp() {
        if (this.mAvrcpConditionExecute == null) {
            this.mAvrcpConditionExecute = new ConditionExecute(new BTMusicBinderAvrcpCondition(this)).setCheckInterval(10000);
            this.mAvrcpConditionExecute.start();
        }
    }

    /**
     * Callers such as pause and stop call this and return at once; the action itself runs later,
     * through the OnceExecute set up with a 1000 ms delay and execute-last.
     */
    private void doAction(int action) {
        ELog.l("doAction: " + ACTIONS[action]);
        if (this.mActionExecute == null) {
            this.mActionExecute = new OnceExecute(new BTMusicBinderActionOnce(this)).setDelay(1000).setExecuteLast(true);
        }
        this.mActionExecute.setArgs(Integer.valueOf(action)).start();
    }

    /**
     * Any exception thrown by a doAction* method is caught and dropped here, including a
     * NullPointerException when mCmdAvrcp is null; codes outside 0..4 do nothing.
     */
    final void doActionInternal(int action) {
        if (action == 0) {
            try {
                doActionPlay();
            } catch (Exception e) {
            }
        } else if (action == 1) {
            try {
                doActionPause();
            } catch (Exception e) {
            }
        } else if (action == 2) {
            try {
                doActionStop();
            } catch (Exception e) {
            }
        } else if (action == 3) {
            try {
                doActionNext();
            } catch (Exception e) {
            }
        } else if (action == 4) {
            try {
                doActionPrev();
            } catch (Exception e) {
            }
        }
    }

    final void exit() {
        // Focus is read before abandonCurrentPlayer runs, so isNeedExit reflects the state from
        // before the player was abandoned.
        boolean isNeedExit = isNeedExit();
        MediaPlayerManager.getInstance().abandonCurrentPlayer(1111);
        // With no applogic manager nothing more happens; otherwise the exit runs if focus was
        // held, or if ACC, parking or power-off reports 1.
        if (MediaApplogicManager.getInstance().getApplogicManager() != null) {
            if (isNeedExit) {
                exitPlaying();
            } else if (MediaApplogicManager.getInstance().getApplogicManager().getAccOnOff() == 1 || MediaApplogicManager.getInstance().getApplogicManager().getParkingOnOff() == 1 || MediaApplogicManager.getInstance().getApplogicManager().getPoweroff() == 1) {
                exitPlaying();
            }
        }
    }

    private void exitPlaying() {
        ELog.l("exitPlayingBtMusic");
        MediaApplogicManager.getInstance().getApplogicManager().exitPlayingBtMusic();
    }

    /**
     * Replaces every char in the Hangul syllables block U+AC00..U+D7AF with '*', one for one, so
     * the length never changes; for example "가a" becomes "*a". Null input is returned as null.
     */
    public static String filterKorean(String strEngLish) {
        if (strEngLish == null) {
            return strEngLish;
        }
        char[] chars = strEngLish.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '\uac00' && chars[i] <= '\ud7af') {
                chars[i] = '*';
            }
        }
        return String.valueOf(chars);
    }

    /**
     * Falls back from the A2DP address to the AVRCP address, then to the HFP address, and finally
     * to the all-zero marker. For example, with only HFP known as 11:22:33:44:55:66, that address
     * is returned.
     */
    final String getA2dpConnectAddress() {
        String address;
        if (!this.remoteA2dpAddress.equals("00:00:00:00:00:00")) {
            address = this.remoteA2dpAddress;
        } else if (!this.remoteAvrcpAddress.equals("00:00:00:00:00:00")) {
            address = this.remoteAvrcpAddress;
        } else if (this.remoteHfpAddress.equals("00:00:00:00:00:00")) {
            address = "00:00:00:00:00:00";
        } else {
            address = this.remoteHfpAddress;
        }
        ELog.l("getA2dpConnectAddress: " + address);
        return address;
    }

    /**
     * Same fallback chain, starting from AVRCP, but when no remote is known it returns the stored
     * auto-connect address, which itself defaults to the all-zero marker.
     */
    final String getAvrcpConnectAddress() {
        String address;
        if (!this.remoteAvrcpAddress.equals("00:00:00:00:00:00")) {
            address = this.remoteAvrcpAddress;
        } else if (!this.remoteA2dpAddress.equals("00:00:00:00:00:00")) {
            address = this.remoteA2dpAddress;
        } else if (this.remoteHfpAddress.equals("00:00:00:00:00:00")) {
            address = getAutoConnectAddress();
        } else {
            address = this.remoteHfpAddress;
        }
        ELog.l("getAvrcpConnectAddress: " + address);
        return address;
    }

    /**
     * Reads the preferences of package com.meldarel.bt through createPackageContext with flag 2,
     * Context.CONTEXT_IGNORE_SECURITY. If that package is missing, null is returned and creation
     * is retried on the next call. Lazy creation shares the binder's monitor with getPreference
     * and notifyPlayStatus.
     */
    private Preference getBTPreference() {
        Preference preference;
        synchronized (this) {
            if (this.mBTPreference == null) {
                try {
                    this.mBTPreference = new Preference(this.mService.createPackageContext("com.meldarel.bt", 2), SHARED_PREFERENCES_NAME);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            preference = this.mBTPreference;
        }
        return preference;
    }

    /**
     * Does nothing until an AVRCP remote address is known; the 1.3 and 1.4 support results are
     * only logged before the capability request is sent.
     */
    final void getCapabilitiesSupportEvent() throws RemoteException {
        if (!this.remoteAvrcpAddress.equals("00:00:00:00:00:00")) {
            ELog.l("isAvrcp13Support: " + this.mCmdAvrcp.isAvrcp13Supported(this.remoteAvrcpAddress));
            ELog.l("isAvrcp14Support: " + this.mCmdAvrcp.isAvrcp14Supported(this.remoteAvrcpAddress));
            this.mCmdAvrcp.reqAvrcp13GetCapabilitiesSupportEvent();
        }
    }

    /**
     * Created lazily on this service's own context under the binder's monitor; every metadata
     * getter and setter goes through it.
     */
    private Preference getPreference() {
        Preference preference;
        synchronized (this) {
            if (this.mPreference == null) {
                this.mPreference = new Preference(this.mService, SHARED_PREFERENCES_NAME);
            }
            preference = this.mPreference;
        }
        return preference;
    }

    final boolean isA2dpConnect() throws RemoteException {
        boolean isConnected = isA2dpConnectInternal();
        ELog.l("isA2dpConnected(): " + isConnected);
        return isConnected;
    }

    /**
     * The ready check short-circuits, so the remote isA2dpConnected call is never made on a null
     * or unready interface; such a case returns false.
     */
    final boolean isA2dpConnectInternal() throws RemoteException {
        boolean connected = false;
        if (isA2dpServiceReady() && this.mCmdA2dp.isA2dpConnected()) {
            connected = true;
        }
        return connected;
    }

    final boolean isA2dpServiceReady() {
        return this.mCmdA2dp != null && this.isA2dpServiceReady;
    }

    final boolean isAvrcpConnect() throws RemoteException {
        boolean isConnected = isAvrcpConnectInternal();
        ELog.l("isAvrcpConnected(): " + isConnected);
        return isConnected;
    }

    final boolean isAvrcpConnectInternal() throws RemoteException {
        boolean connected = false;
        if (isAvrcpServiceReady() && this.mCmdAvrcp.isAvrcpConnected()) {
            connected = true;
        }
        return connected;
    }

    private boolean isAvrcpServiceReady() {
        return this.mCmdAvrcp != null && this.isAvrcpServiceReady;
    }

    // Skips play/next/prev while status is 0 and pause while status is 1
    final boolean isExecuteAction(int action, int status) {
        boolean execute = true;
        if ((action == 3 || action == 4 || action == 0) && status == 0) {
            execute = false;
        } else if (action == 1 && status == 1) {
            execute = false;
        }
        return execute;
    }

    private boolean isHfpServiceReady() {
        return this.mCmdHfp != null && this.isHfpServiceReady;
    }

    /**
     * A call counts as active when the HFP call list is non-empty; a RemoteException is logged and
     * reported as not in call.
     */
    final boolean isInCall() {
        boolean inCall = false;
        try {
            if (this.mCmdHfp != null && this.mCmdHfp.getHfpCallList() != null && this.mCmdHfp.getHfpCallList().size() != 0) {
                inCall = true;
            }
        } catch (RemoteException e) {
            ELog.e(e);
        }
        ELog.l("isInCall: " + inCall);
        return inCall;
    }

    /**
     * The result is whether player 1111 currently holds audio focus.
     */
    private boolean isNeedExit() {
        boolean isHaveFocus = MediaPlayerManager.getInstance().isAudioFocus(1111);
        boolean isFocus = MediaPlayerManager.getInstance().isAudioFocus(1111);
        ELog.l("isHaveFocus: " + isHaveFocus + ", focus: " + isFocus);
        return isHaveFocus || isFocus;
    }

    /**
     * Runs under the binder's monitor. A widget in play gets ON_PLAY_STATUS; otherwise only the
     * widget's status is cleared. On a change, shared data receives BT status 1 for playing or 4
     * for paused, and the wrapper receives 2 or 3. isPlayingSaved is updated even when shared data
     * is not connected, so that change is never written later.
     */
    final void notifyPlayStatus(boolean playing) {
        boolean sendBroadcast = true;
        synchronized (this) {
            ELog.l("playing: " + playing + ", isPlayingSaved: " + this.isPlayingSaved);
            if (BTWidgetManager.getBTWidgetManagerInstance().isBtMusicPlay()) {
                BTMusicService bTMusicService = this.mService;
                String action = "ON_PLAY_STATUS";
                Object[] params = new Object[1];
                params[0] = Boolean.valueOf(playing);
                bTMusicService.notify(action, params);
            } else {
                BTWidgetManager.getBTWidgetManagerInstance().playBtMusicStatue(false);
            }
            if (this.isPlayingSaved != playing) {
                int value;
                if (this.mSharedDataManager != null && this.mSharedDataManager.isConnect()) {
                    StringBuilder append = new StringBuilder().append("writeByPlaySts: ");
                    if (playing) {
                        value = 1;
                    } else {
                        value = 4;
                    }
                    ELog.l(append.append(value).toString());
                    MediaInfo mediaInfo = this.mSharedDataManager.getMediaInfo();
                    byte btPlayStatus = (byte) (playing ? 1 : 4);
                    mediaInfo.writeByBtPlaySts(btPlayStatus, sendBroadcast);
                    MediaInfoManagerWrapper mediaInfoManagerWrapper = MediaInfoManagerWrapper.getInstance();
                    if (playing) {
                        value = 2;
                    } else {
                        value = 3;
                    }
                    mediaInfoManagerWrapper.setPlayStatus(value);
                }
                this.isPlayingSaved = playing;
            }
        }
    }

    /**
     * The render is paused only when player 1111 does not hold focus; with focus held, the call
     * only logs.
     */
    final void pauseA2dpRender() {
        try {
            boolean isFocus = MediaPlayerManager.getInstance().isAudioFocus(1111);
            ELog.l("isHaveFocus: " + isFocus);
            if (!isFocus && isA2dpServiceReady()) {
                this.mCmdA2dp.pauseA2dpRender();
                ELog.l("pauseA2dpRender");
            }
        } catch (RemoteException e) {
            ELog.e(e);
        }
    }

    /**
     * These five actions reach mBroadcastReceiver until unregisterBroadcastReceiver runs in
     * onDestroy.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        intentFilter.addAction(ACTION_CARUI_BT);
        intentFilter.addAction(ACTION_MEDIA_CONTROL);
        intentFilter.addAction(ACTION_PHONELINK_AUDIO_FOCUS_GAIN);
        intentFilter.addAction(ACTION_PHONELINK_AUDIO_FOCUS_LOSS);
        this.mService.registerReceiver(this.mBroadcastReceiver, intentFilter);
    }

    final void resetPlayStatus() {
        for (int i = 0; i < this.playStatus.length; i++) {
            this.playStatus[i] = 0;
        }
    }

    final void startA2dpPhoneLink(int triggerMs) {
    }

    /**
     * Unlike pauseA2dpRender, this has no focus check; it needs only a ready A2DP service, and a
     * RemoteException is logged.
     */
    final void startA2dpRender() {
        try {
            if (isA2dpServiceReady()) {
                this.mCmdA2dp.startA2dpRender();
                ELog.l("startA2dpRender");
            }
        } catch (RemoteException e) {
            ELog.e(e);
        }
    }

    /**
     * Only with focus held: any running progress poller is interrupted and replaced by a new one,
     * with a 1000 ms delay and the given duration as argument.
     */
    private void startFakePlayProgressThread(long duration) {
        if (MediaPlayerManager.getInstance().isAudioFocus(1111)) {
            if (this.mFackPlayProgressExecute != null) {
                this.mFackPlayProgressExecute.interrupt();
                this.mFackPlayProgressExecute = null;
            }
            if (this.mFackPlayProgressExecute == null) {
                this.mFackPlayProgressExecute = new CycleExecute(new BTMusicBinderProgressCycle(this)).setDelay(1000).setArgs(Long.valueOf(duration));
                this.mFackPlayProgressExecute.start();
            }
        }
    }

    /**
     * Without focus this returns at once. With restart false, a running poller is kept; with
     * restart true, it is replaced.
     */
    final void startGetID3Thread(boolean restart) {
        if (!MediaPlayerManager.getInstance().isAudioFocus(1111)) {
            return;
        }
        if (restart && this.mGetID3Execute != null) {
            this.mGetID3Execute.interrupt();
            this.mGetID3Execute = null;
        }
        if (this.mGetID3Execute == null) {
            this.mGetID3Execute = new CycleExecute(new BTMusicBinderAvrcpQuery(this)).setDelay(1000);
            this.mGetID3Execute.start();
        }
    }

    /**
     * The poller is not created here: the starter runnable is reposted 1000 ms ahead, and the
     * removal first means rapid calls lead to a single start 1 s after the last call.
     */
    final void startGetStatusThread(boolean restart) {
        if (!MediaPlayerManager.getInstance().isAudioFocus(1111)) {
            return;
        }
        if (restart && this.mGetStatusExecute != null) {
            this.mGetStatusExecute.interrupt();
            this.mGetStatusExecute = null;
        }
        this.mHandler.removeCallbacks(this.startGetStatusRunnable);
        this.mHandler.postDelayed(this.startGetStatusRunnable, 1000);
    }

    /**
     * A starter runnable already posted by startGetStatusThread is not removed here; onDestroy
     * clears it afterwards with removeCallbacksAndMessages.
     */
    final void stopGetPlayInfo() {
        if (this.mGetID3Execute != null) {
            this.mGetID3Execute.interrupt();
            this.mGetID3Execute = null;
        }
        if (this.mGetStatusExecute != null) {
            this.mGetStatusExecute.interrupt();
            this.mGetStatusExecute = null;
        }
        if (this.mFackPlayProgressExecute != null) {
            this.mFackPlayProgressExecute.interrupt();
            this.mFackPlayProgressExecute = null;
        }
    }

    /**
     * Callbacks are unregistered while the interfaces are still set. A RemoteException skips the
     * remaining unregisters, but the resets below still run, so the state always ends unbound.
     */
    final void unbindNfService() {
        try {
            if (this.mCmdHfp != null) {
                this.mCmdHfp.unregisterHfpCallback(this.mCallbackHfp);
            }
            if (this.mCmdA2dp != null) {
                this.mCmdA2dp.unregisterA2dpCallback(this.mCallbackA2dp);
            }
            if (this.mCmdAvrcp != null) {
                this.mCmdAvrcp.unregisterAvrcpCallback(this.mCallbackAvrcp);
            }
        } catch (RemoteException e) {
            ELog.e(e);
        }
        this.mCmdHfp = null;
        this.mCmdA2dp = null;
        this.mCmdAvrcp = null;
        this.isHfpServiceReady = false;
        this.isA2dpServiceReady = false;
        this.isAvrcpServiceReady = false;
        this.remoteHfpAddress = "00:00:00:00:00:00";
        this.remoteA2dpAddress = "00:00:00:00:00:00";
        this.remoteAvrcpAddress = "00:00:00:00:00:00";
        this.mService.unbindService(this.mConnection);
        ELog.v("unbind NfService");
    }

    private void unregisterBroadcastReceiver() {
        this.mService.unregisterReceiver(this.mBroadcastReceiver);
    }

    public void abandon() {
    }

    /**
     * exit runs first; the destroy callback fires once, and then the field is cleared, so a second
     * destroy only repeats exit.
     */
    public void destroy() {
        ELog.l("destroy");
        exit();
        if (this.destroyInterface != null) {
            this.destroyInterface.destroy();
        }
        this.destroyInterface = null;
    }

    /**
     * mCmdAvrcp must be non-null here, or a NullPointerException is thrown; through
     * doActionInternal that exception is swallowed.
     */
    public void doActionNext() throws RemoteException {
        ELog.l("doActionNext");
        this.mCmdAvrcp.reqAvrcpForward();
        startA2dpRender();
    }

    /**
     * After the pause request, the status poller is restarted so that the new state is collected.
     */
    public void doActionPause() throws RemoteException {
        ELog.l("doActionPause");
        this.mCmdAvrcp.reqAvrcpPause();
        pauseA2dpRender();
        startA2dpPhoneLink(5000);
        startGetStatusThread(true);
    }

    /**
     * ID3 polling is started 500 ms after the play request, through the posted runnable, while
     * status polling is restarted through its own 1000 ms post.
     */
    public void doActionPlay() throws RemoteException {
        ELog.l("doActionPlay");
        this.mCmdAvrcp.reqAvrcpPlay();
        startA2dpRender();
        this.mHandler.postDelayed(new BTMusicBinderId3Starter(this), 500);
        startGetStatusThread(true);
    }

    public void doActionPrev() throws RemoteException {
        ELog.l("doActionPrev");
        this.mCmdAvrcp.reqAvrcpBackward();
        startA2dpRender();
    }

    /**
     * Same as doActionPause, but status polling is not restarted.
     */
    public void doActionStop() throws RemoteException {
        ELog.l("doActionStop");
        this.mCmdAvrcp.reqAvrcpPause();
        pauseA2dpRender();
        startA2dpPhoneLink(5000);
    }

    public void enablePlayProgress(boolean enable) {
        this.isPlayProgressEnable = enable;
    }

    /**
     * When the key is absent, the localized unknown-album string is returned, so an empty string
     * comes back only if an empty value was stored.
     */
    public String getAlbum() {
        return getPreference().getString(KEY_ALBUM, this.mService.getString(R.string.unknown_album));
    }

    public String getArtist() {
        return getPreference().getString(KEY_ARTIST, this.mService.getString(R.string.unknown_artist));
    }

    public String getAutoConnectAddress() {
        return getPreference().getString(KEY_A2DP_AUTO_CONNECT_ADDRESS, "00:00:00:00:00:00");
    }

    /**
     * Read from the com.meldarel.bt preferences; 0 is returned when the key is absent.
     */
    public int getBindDelay() {
        return getBTPreference().getInt(KEY_BIND_DELAY, 0);
    }

    public String getTitle() {
        return getPreference().getString(KEY_TITLE, this.mService.getString(R.string.unknown_title));
    }

    public boolean isConnect() throws RemoteException {
        return isA2dpConnectInternal();
    }

    /**
     * Both checks run before the AND, so both connection states are always logged.
     */
    public boolean isConnectAll() throws RemoteException {
        boolean a2dpConnect = isA2dpConnect();
        boolean avrcpConnect = isAvrcpConnect();
        return a2dpConnect && avrcpConnect;
    }

    public boolean isPlayProgressSupport() {
        return this.isPlayProgressSupport;
    }

    /**
     * Slot 3 is overwritten from the connection state: 150 becomes 2 and anything else, including
     * an unbound A2DP service, becomes 1. If slot 3 is 2, the result is true at once, unless slots 0
     * and 1 both hold 1; in that case the four slots vote. For example, {2,0,0,2} returns true
     * directly, while {1,1,0,2} votes 1 playing against 2 paused and returns false.
     */
    public boolean isPlaying() throws RemoteException {
        int a2dpConnectState = this.mCmdA2dp != null ? this.mCmdA2dp.getA2dpConnectionState() : 110;
        ELog.l("getA2dpConnectionState: " + a2dpConnectState);
        this.playStatus[3] = a2dpConnectState == 150 ? 2 : 1;
        ELog.l(this.playStatus[0] + ", " + this.playStatus[1] + ", " + this.playStatus[2] + ", " + this.playStatus[3]);
        if (this.playStatus[3] != 2 || (this.playStatus[0] == 1 && this.playStatus[1] == 1)) {
            // Majority vote over the collected states: 2 means playing, 1 means paused
            int playingCount = 0;
            int pausedCount = 0;
            int i = 0;
            while (i < this.playStatus.length) {
                if (this.playStatus[i] == 2) {
                    playingCount += 1;
                } else if (this.playStatus[i] == 1) {
                    pausedCount += 1;
                }
                i += 1;
            }
            return playingCount > pausedCount;
        }
        return true;
    }

    /**
     * An argument equal to 1 cancels the pending audio-focus action. With focus held, 1 also
     * queues play before next. Without focus, the player is selected and next is queued with
     * isPreNext raised for the call.
     */
    public void next(int status) throws RemoteException {
        if (!(this.mAudioFocusExecute == null || status != ACTION_PAUSE || this.mAudioFocusExecute == null)) {
            this.mAudioFocusExecute.interrupt();
            this.mAudioFocusExecute = null;
        }
        if (MediaPlayerManager.getInstance().isAudioFocus(1111)) {
            if (status == ACTION_PAUSE) {
                doAction(0);
            }
            doAction(ACTION_NEXT);
            startA2dpRender();
            return;
        }
        this.isPreNext = true;
        MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
        doAction(ACTION_NEXT);
        this.isPreNext = false;
        startA2dpRender();
    }

    /**
     * Sends the connect status and, when A2DP is connected, the stored artist, title and album. The
     * widget is closed when the stored artist is empty. Because getArtist falls back to the
     * unknown-artist string, that happens only after an empty artist was stored. Every path with
     * A2DP connected returns early, so the final play check runs only after the widget was
     * cleared.
     */
    public void notifyConnectStatus() {
        // The ON_CONNECT_STATUS event is sent only when both the A2DP and AVRCP services are
        // ready.
        try {
            if (isA2dpServiceReady() && isAvrcpServiceReady()) {
                BTMusicService bTMusicService = mService;
                String EVENT_ON_CONNECT_STATUS = "ON_CONNECT_STATUS";
                Object[] params = new Object[1];
                params[0] = Boolean.valueOf(isConnect());
                bTMusicService.notify(EVENT_ON_CONNECT_STATUS, params);
                ELog.e("mCmdA2dp.isA2dpConnected()==" + mCmdA2dp.isA2dpConnected());
                Log.e("jdoe", "mCmdA2dp.isA2dpConnected()==" + mCmdA2dp.isA2dpConnected());
                if (mCmdA2dp.isA2dpConnected()) {
                    String artist = getArtist();
                    String title = getTitle();

                    bTMusicService = mService;
                    String EVENT_ON_ARTIST = "ON_ARTIST";
                    params = new Object[1];
                    params[0] = artist;
                    bTMusicService.notify(EVENT_ON_ARTIST, params);

                    bTMusicService = mService;
                    String EVENT_ON_TITLE = "ON_TITLE";
                    params = new Object[1];
                    params[0] = title;
                    bTMusicService.notify(EVENT_ON_TITLE, params);
                    mService.notify("ON_ALBUM", new Object[]{getAlbum()});
                    mService.notify("ON_PLAY_STATUS", new Object[]{Boolean.valueOf(isPlaying())});

                    Log.e("jdoe", "artist==" + artist + "title==" + title);
                    Log.e("jdoe", "artist.equals(title)" + (artist.equals(title)) + "artist.length()==" + artist.length());

                    // Both clauses hold only for an empty artist; the first already requires
                    // length 0.
                    if ((artist.equals(title) && artist.length() <= 0) || artist.equals("")) {
                        ELog.e("btMusicExit()==");
                        BTWidgetManager.getBTWidgetManagerInstance().btMusicExit();
                        return;
                    }

                    if (BTWidgetManager.getBTWidgetManagerInstance().isBtMusicPlay()) {
                        BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSinger(getArtist());
                        BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSong(getTitle());
                    }
                    return;
                }
                // Services are ready but A2DP is not connected: the widget is cleared and a
                // focus-loss step with data 0 is scheduled.
                BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(false);
                BTWidgetManager.getBTWidgetManagerInstance().btMusicExit();
                audioFocusLossGain(0, false);
            } else {
                ELog.e("mCmdA2dp.isA2dpConnected()==" + isA2dpConnectInternal());
                BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(false);
                BTWidgetManager.getBTWidgetManagerInstance().btMusicExit();
                audioFocusLossGain(0, false);
            }
        } catch (RemoteException e) {
            ELog.e(e);
            return;
        }
        // Reached only from the two not-connected branches, after a focus-loss step has been
        // scheduled.
        try {
            if (isPlaying()) {
                playPause(0);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: songLength 200000 and position 210000 send (0, 0). Because songLength stays 0, any
     * later positive position also resets until the length is set again.
     */
    public void notifyPlayProgress(long position) {
        if (this.isPlayProgressEnable && this.isPlayProgressSupport) {
            if (position > this.songLength) {
                position = 0;
                this.songLength = 0;
            }
            this.mService.notify("ON_PLAY_PROGRESS", Long.valueOf(this.songLength), Long.valueOf(position));
        }
    }

    /**
     * The value is always notified and persisted. Shared data is written only when it is connected
     * and the value differs from the last one written there. A null rawAlbum passes filterKorean
     * unchanged; the comparison then throws after notify and store, and the catch logs it.
     */
    public void onAlbumChanged(String rawAlbum) {
        String album = filterKorean(rawAlbum);
        try {
            if (BTWidgetManager.getBTWidgetManagerInstance().isBtMusicPlay()) {
                BTWidgetManager.getBTWidgetManagerInstance().playBtMusicAlbum(album);
            }
            this.mService.notify("ON_ALBUM", album);
            setAlbum(album);
            if (this.mSharedDataManager != null && this.mSharedDataManager.isConnect() && !album.equals(this.mAlbum)) {
                this.mAlbum = album;
                this.mSharedDataManager.getMediaInfo().writeStrSongAlbum(this.mAlbum, true);
            }
        } catch (Throwable e) {
            ELog.e(e);
        }
    }

    /**
     * Follows the onAlbumChanged pattern: the widget singer is updated before the notify, and a
     * null rawArtist throws at equals after the value was stored.
     */
    public void onArtistChanged(String rawArtist) {
        String artist = filterKorean(rawArtist);
        try {
            if (BTWidgetManager.getBTWidgetManagerInstance().isBtMusicPlay()) {
                BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSinger(artist);
            }
            this.mService.notify("ON_ARTIST", artist);
            setArtist(artist);
            if (this.mSharedDataManager != null && this.mSharedDataManager.isConnect() && !artist.equals(this.mArtist)) {
                this.mArtist = artist;
                this.mSharedDataManager.getMediaInfo().writeStrSongArisit(this.mArtist, true);
            }
        } catch (Throwable e) {
            ELog.e(e);
        }
    }

    /**
     * The services are bound before the receiver is registered; onDestroy reverses both.
     */
    public void onCreate() {
        bindNfService();
        registerBroadcastReceiver();
    }

    /**
     * A stop is sent only when AVRCP is ready. Then polling stops, all handler posts are dropped,
     * the services and receiver are released, shared data is unbound and the connect checks end.
     */
    public void onDestroy() {
        try {
            if (isAvrcpServiceReady()) {
                doActionStop();
            }
        } catch (RemoteException e) {
            ELog.e(e);
        }
        stopGetPlayInfo();
        this.mHandler.removeCallbacksAndMessages(null);
        unbindNfService();
        unregisterBroadcastReceiver();
        if (this.mSharedDataManager != null) {
            this.mSharedDataManager.unbind();
        }
        stopConnectA2dpAvrcp();
    }

    /**
     * The widget's play flag is read before the notify, but the widget song is updated after the
     * title is stored; the song-name wrapper is updated only when shared data is written.
     */
    public void onTitleChanged(String rawTitle) {
        String title = filterKorean(rawTitle);
        try {
            boolean isPlay = BTWidgetManager.getBTWidgetManagerInstance().isBtMusicPlay();
            Log.e("jdoe","onTitleChanged song=="+title+"isPlay-=="+isPlay);
            this.mService.notify("ON_TITLE", title);
            setTitle(title);
            if (isPlay) {
                BTWidgetManager.getBTWidgetManagerInstance().playBtMusicSong(title);
            }
            if (this.mSharedDataManager != null && this.mSharedDataManager.isConnect() && !title.equals(this.mTitle)) {
                this.mTitle = title;
                ELog.l("writeStrBtSongName: " + this.mTitle);
                MediaInfoManagerWrapper.getInstance().setSongName(title);
                this.mSharedDataManager.getMediaInfo().writeStrBtSongName(this.mTitle, true);
            }
        } catch (Throwable e) {
            ELog.e(e);
        }
    }

    /**
     * The widget shows paused at once while the AVRCP pause runs after the OnceExecute delay;
     * pauseA2dpRender has effect only without focus.
     */
    public void pause() {
        doAction(1);
        BTWidgetManager.getBTWidgetManagerInstance().playBtMusicStatue(false);
        pauseA2dpRender();
    }

    /**
     * Without focus, no AVRCP command is sent: the widget is marked in play and player 1111 is
     * selected.
     */
    public void play() {
        if (MediaPlayerManager.getInstance().isAudioFocus(1111)) {
            doAction(ACTION_PLAY);
            startA2dpRender();
            return;
        }
        BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(true);
        MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
        ELog.i("iii---", "play() ---- ");
    }

    /**
     * Status 0 toggles. Status 1 cancels the pending focus action and plays only if not playing.
     * Status 2 cancels it and calls isPlaying only to refresh slot 3. Any other status does
     * nothing.
     */
    public void playPause(int status) throws RemoteException {
        ELog.l("playPause: " + status);
        if (status == 0) {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (status == 1) {
            if (this.mAudioFocusExecute != null) {
                this.mAudioFocusExecute.interrupt();
                this.mAudioFocusExecute = null;
            }
            if (!isPlaying()) {
                play();
            }
        } else if (status == 2) {
            if (this.mAudioFocusExecute != null) {
                this.mAudioFocusExecute.interrupt();
                this.mAudioFocusExecute = null;
            }
            isPlaying();
        }
    }

    /**
     * Mirrors next: a status of 1 cancels the pending focus action, and with focus held it queues
     * play before prev.
     */
    public void prev(int status) throws RemoteException {
        if (!(this.mAudioFocusExecute == null || status != ACTION_PAUSE || this.mAudioFocusExecute == null)) {
            this.mAudioFocusExecute.interrupt();
            this.mAudioFocusExecute = null;
        }
        if (MediaPlayerManager.getInstance().isAudioFocus(1111)) {
            if (status == ACTION_PAUSE) {
                doAction(ACTION_PLAY);
            }
            doAction(ACTION_PREV);
            startA2dpRender();
            return;
        }
        this.isPreNext = true;
        MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
        doAction(ACTION_PREV);
        this.isPreNext = false;
        startA2dpRender();
    }

    /**
     * Null callbacks are ignored; registration goes through the static RemoteModelHelper method.
     */
    public void registerCallback(IRemoteModelCallback callback) {
        if (callback != null) {
            this.mService.getRemoteModelHelper();
            RemoteModelHelper.registerCallback(callback);
        }
    }

    /**
     * When shared data is connected, A2DP state is bit 8 of the BT status, for example 0x0C & 8 =
     * 8 means connected and 0x04 gives 0. Otherwise the A2DP service is asked. Nothing is
     * registered while disconnected.
     */
    public void resume() throws RemoteException {
        ELog.l("resume");
        boolean a2dpStatus = false;
        if (this.mSharedDataManager == null || !this.mSharedDataManager.isConnect()) {
            a2dpStatus = isA2dpConnectInternal();
        } else {
            byte status = (byte) (this.mSharedDataManager.getDevice().readByBTStatus() & 8);
            ELog.l("a2dpStatus: " + status);
            if (status != 0) {
                a2dpStatus = true;
            }
        }
        if (a2dpStatus) {
            if (!(this.mOnAudioFocusChangeListener == null)) {
                MediaPlayerManager.getInstance().registerAudioFocusChangeListener(1111,
                        this.mOnAudioFocusChangeListener);
            }
            if (this.mPlayerCallback != null) {
                MediaPlayerManager.getInstance().registerPlayerCallback(1111, this.mPlayerCallback);
            }
            // Only when 1111 is already the current player: without focus it is selected again;
            // with focus, the widget is marked in play and the render starts.
            if (MediaPlayerManager.getInstance().getCurrentPlayer() == 1111) {
                if (!MediaPlayerManager.getInstance().isAudioFocus(1111)) {
                    MediaPlayerManager.getInstance().selectCurrentPlayer(1111);
                } else {
                    BTWidgetManager.getBTWidgetManagerInstance().setBtMusicInPlay(true);
                    startA2dpRender();
                }
            }
            return;
        }
        ELog.l("a2dp is't connect,resume return");
    }

    public void setAlbum(String album) {
        getPreference().set(KEY_ALBUM, album);
    }

    public void setArtist(String artist) {
        getPreference().set(KEY_ARTIST, artist);
    }

    /**
     * Stored in this package's preferences; getAvrcpConnectAddress falls back to it when no remote
     * address is known.
     */
    public void setAutoConnectAddress(String address) {
        getPreference().set(KEY_A2DP_AUTO_CONNECT_ADDRESS, address);
    }

    public void setDestroyInterface(BTMusicBinder$DestroyInterface destroyInterface) {
        this.destroyInterface = destroyInterface;
    }

    public void setTitle(String title) {
        getPreference().set(KEY_TITLE, title);
    }

    /**
     * The AVRCP pause is queued through doAction, while the render pause runs now, and only
     * without focus.
     */
    public void stop() throws RemoteException {
        doAction(2);
        pauseA2dpRender();
    }

    /**
     * Both connect checks are interrupted and nulled, so a later connectA2dp or connectAvrcp
     * creates new ones.
     */
    public void stopConnectA2dpAvrcp() {
        if (this.mA2dpConditionExecute != null) {
            this.mA2dpConditionExecute.interrupt();
            this.mA2dpConditionExecute = null;
        }
        if (this.mAvrcpConditionExecute != null) {
            this.mAvrcpConditionExecute.interrupt();
            this.mAvrcpConditionExecute = null;
        }
    }

    public void unregisterCallback(IRemoteModelCallback callback) {
        if (callback != null) {
            this.mService.getRemoteModelHelper();
            RemoteModelHelper.unregisterCallback(callback);
        }
    }
}
