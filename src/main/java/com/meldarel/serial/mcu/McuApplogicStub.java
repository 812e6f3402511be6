/*
 * Sits between the serial transaction layer and the rest of the head unit. handleMessage takes
 * received MCU frames (what 6) and hands them to handleAppLogicStubMsg, which reads the command
 * byte and updates source, power, ACC, parking, TFT, volume, mute and time state. It turns key
 * frames into activity launches, injected Home or Back keys, or messages for a key-filter thread.
 * Outgoing frames are built with getTxMessage under the 160/160 key pair and queued on
 * mSelfHandler, which is set in start() and cleared in quit(). Each state frame is also copied
 * into a buffer and pushed to clients with key 160; a client that registers later gets those
 * buffers replayed, followed by B0 01.
 */
package com.meldarel.serial.mcu;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;

import com.meldarel.rom.StorageManager;
import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.StubThread;
import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandHfp;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Application-level MCU state kept on top of McuTransctionStub: source and state numbering, key
 * codes, Handler message codes and the broadcast action strings it uses. Many fields are static
 * and are reset by the constructor, so only one instance should exist at a time.
 * Application-level MCU logic: sends frames through mSelfHandler, launches activities from
 * PackName_ClassName and relays state by broadcast.
 * Application-logic layer over McuTransctionStub. It decodes MCU packets and keeps source, power,
 * parking, ACC, TFT, volume and time state. Each state frame is mirrored to clients, and
 * activities are started for sources and keys.
 */
public class McuApplogicStub extends McuTransctionStub {
    /**
     * Message codes for mFilterStartActivityKeyHandler. The RADIO, PLAYPAUSE, PRE and NEXT keys
     * each send their code after removing any queued message with the same code, so at most one
     * press per key waits in that queue. FF and REW do the same after their own debounce.
     */
    public static final int MSG_eFITLTER_RADIO = 1543;
    public static final int MSG_eFITLTER_PLAYPAUSE = 1544;
    public static final int MSG_eFITLTER_PRE = 1545;
    public static final int MSG_eFITLTER_NEXT = 1546;
    public static final int MSG_eFITLTER_FF = 1547;
    public static final int MSG_eFITLTER_REW = 1548;
    public static final int MSG_eFITLTER_HUNGUP = 1549;
    public static final int MSG_eFITLTER_PICKUP = 1550;
    public static final int MSG_eFITLTER_POWEROFF_INSERTUSB = 1551;
    /**
     * Not consecutive with the codes above: 1551 is followed by 1562.
     */
    public static final int MSG_eFITLTER_POWEROFF_INSERTSD = 1562;
    /**
     * mCurrentState is tested as a bit set, not compared with these numbers. The GPS checks test
     * mask 4, which is bit USER_STATE_GPS. Other paths clear bit 0 or set bit 7 (0x80).
     */
    public static final int USER_STATE_NORMAL = 0;
    public static final int USER_STATE_SETUP = 1;
    public static final int USER_STATE_GPS = 2;
    public static final int USER_STATE_BACKSIGHT = 3;
    public static final int USER_STATE_PHOTO = 4;
    public static final int USER_STATE_MP3 = 5;
    public static final int USER_STATE_MP4 = 6;
    public static final int USER_STATE_BT = 7;
    /**
     * Source numbers as they travel in byte 1 and byte 2 of the 0x86 source-state frame. They also
     * serve as row indexes into PackName_ClassName. USER_SOURCE_MAX is larger than the 17-row
     * table.
     */
    public static final int USER_SOURCE_STUB = 0;
    public static final int USER_SOURCE_RADIO = 1;
    public static final int USER_SOURCE_USB = 2;
    public static final int USER_SOURCE_SD = 3;
    public static final int USER_SOURCE_DVR = 4;
    public static final int USER_SOURCE_AUX = 5;
    public static final int USER_SOURCE_BTMUSIC = 6;
    public static final int USER_SOURCE_SYNC = 7;
    public static final int USER_SOURCE_MAX = 100;
    private static final String BackLight_Switch = "BackLightSwitch";
    private static final String CoverWindowManager_Switch = "CoverWindowManagerSwitch";
    private static final String TAG_EXT = "McuApplogicStub";
    /**
     * Private handler codes dispatched by handleMessage: 1536 drives the 5 s heartbeat loop, 1537
     * sends the local time to the MCU, and 1538 forces the system time zone.
     */
    private static final int MSG_TIMEOUT = 1536;
    private static final int MSG_SETTIME = 1537;
    private static final int MSG_SETZONETIME = 1538;
    public static final int MSG_eFITLTER_STARTACTIVITY = 1539;
    public static final int MSG_eFITLTER_SYNC = 1540;
    public static final int MSG_eFITLTER_HOME = 1541;
    public static final int MSG_eFITLTER_BACK = 1542;
    /**
     * ChangeAudioType does not use these names. It sends 0 for source 0, 1 for source 1 and 2 for
     * every other source.
     */
    public static final int AUDIO_TYPE_STUB = 0;
    public static final int AUDIO_TYPE_RADIO = 1;
    public static final int AUDIO_TYPE_MEDIA = 2;
    public static final int AUDIO_TYPE_DVR = 3;
    public static final int AUDIO_TYPE_AUX = 4;
    /**
     * Key codes as they arrive in byte 1 of a 0x40 (64) frame. PLAY (17) and PAUSE (38) both map
     * to the single play/pause message. STOP (18) has no branch, so it is dropped after the gates.
     */
    public static final int C_KEY_POWER = 12;
    public static final int C_KEY_MODE = 13;
    public static final int C_KEY_SYNC = 89;
    public static final int C_KEY_GPS = 87;
    public static final int C_KEY_RETURN = 97;
    public static final int C_KEY_PLAY = 17;
    public static final int C_KEY_STOP = 18;
    public static final int C_KEY_PAUSE = 38;
    public static final int C_KEY_PRE = 19;
    public static final int C_KEY_NEXT = 20;
    public static final int C_KEY_FF = 21;
    public static final int C_KEY_REW = 22;
    public static final int C_KEY_HANG_UP = 112;
    public static final int C_KEY_PICK_UP = 113;
    public static final int C_KEY_PAIR = 114;
    public static final int C_KEY_DIAL = 115;
    public static final int C_KEY_RADIO = 48;
    public static final int C_KEY_MAIN_MENU = 95;
    private static final String UDISK_URI = "file:///storage/udisk";
    private static final String SD_URI = "file:///storage/sdcard";
    private static final String ACTION_SETTINGS_BACKLIGHT_SWITCH = "com.meldarel.backlightswitch";
    private static final String ACTION_EXIT_COVERWINDOWMANAGER = "com.meldarel.exit.coverwindowmanager";
    /**
     * Times of the last accepted press, kept static and zeroed by the constructor. MODE uses a
     * 1200 ms window, and FF and REW use 1000 ms. A press inside its window is dropped without
     * updating the stored time, so a held stream of presses still gets through once per window.
     */
    private static long mModeKeyCurrentTimeMills = 0L;
    private static long mSyncKeyCurrentTimeMills = 0L;
    private static long mMenuKeyCurrentTimeMills = 0L;
    private static long mBackKeyCurrentTimeMills = 0L;
    private static long mPlaypauseKeyCurrentTimeMills = 0L;
    private static long mPreKeyCurrentTimeMills = 0L;
    private static long mNextKeyCurrentTimeMills = 0L;
    private static long mFFKeyCurrentTimeMills = 0L;
    private static long mRewKeyCurrentTimeMills = 0L;
    private static long mHungupKeyCurrentTimeMills = 0L;
    private static long mPickupKeyCurrentTimeMills = 0L;
    /**
     * Static copies of the parking, ACC and power values. They are written together with the
     * instance fields, so they can be read without a reference to this object.
     */
    public static int mParkingonoffEx = 0;
    public static int mAccOnOffEx = 0;
    /**
     * The 0x91 handler takes its power-off path when this is 1 and its power-on path when it is 0.
     * Most key branches do nothing while it is 1.
     */
    public static int mIsInitPoweroffEx = 0;
    public static int mBtTalkingBroadcast = 0;
    boolean mIsInitPoweroff;
    /**
     * Caps the SYSTEMUI_INITOK broadcast sent by the heartbeat at 30. At one beat every 5 s, that
     * is about the first 150 s after the MCU reports it is connected.
     */
    public static int mSendBroadSystemUICount = 0;
    public static int mMuteDataCount = 0;
    static int mPlayingExitUsbCount;
    /**
     * Set to true by the INITOK frame. Until then, TFT frames are stored and relayed but do not
     * raise or drop the cover window.
     */
    public static boolean mIsMountMedia;
    public static String ACTION_ANDROID_SETZONETIME;
    public static String ACTION_ANDROID_SETSYSTEMTIME;
    public static String ACTION_ANDROID_NAVI_ENTER;
    public static String ACTION_ANDROID_PHONELINK_ENTER;
    public static String ACTION_ANDROID_PHONELINK_EXIT;
    public static String ACTION_ANDROID_MEDIA_EXIT;
    public static String ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK;
    public static String ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK;
    public static String ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD;
    public static String ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD;
    public static String ACTION_ANDROID_BOOT_COMPLETED;
    public static String ACTION_ANDROID_MEDIA_BOOT_MOUNTED;
    public static String ACTION_ANDROID_SET_STUB;
    public static String ACTION_SOURCE_USB_MUSIC;
    public static String ACTION_SOURCE_SD_MUSIC;
    public static String ACTION_MEDIA_CONNECTED;
    public static String ACTION_CARUI_BTTALKING;
    public static String ACTION_CARUI_BTCONNECTED;
    public static String ACTION_MCUSERVICE_SYSTEMUI_INITOK;
    public static String ACTION_MCUSERVICE_INITOK;
    public static String ACTION_CARUI_STUB;
    public static String ACTION_CARUI_RADIO;
    public static String ACTION_START_RADIO;
    public static String ACTION_START_MEDIAPLAY;
    public static String ACTION_START_MEDIA;
    public static String ACTION_START_NAVI;
    public static String ACTION_CARUI_EXIT_MEDIA;
    public static String ACTION_CARUI_AUDIO;
    public static String ACTION_CARUI_MEDIA;
    public static String ACTION_CARUI_DVR;
    public static String ACTION_CARUI_AUX;
    public static String ACTION_CARUI_BTMUSIC;
    public static String ACTION_CARUI_SYNC;
    /**
     * ACTION_CARUI_BT and ACTION_CARUI_BTCONNECTED hold the same action string, so a receiver of
     * one also gets broadcasts sent under the other name.
     */
    public static String ACTION_CARUI_BT;
    public static String ACTION_CARUI_LASTSOURCE;
    public static String ACTION_ANDROID_ACCOFF;
    /**
     * Rows 0 to 7 line up by position with USER_SOURCE_STUB to USER_SOURCE_SYNC. Rows 1, 2, 3 and
     * 6 all name the same media activity, and rows 4 and 5 hold the bare names dvr and aux rather
     * than package/class pairs. There are 17 rows, so valid indexes are 0 to 16.
     * Rows are indexed by source number, with [n][0] the package and [n][1] the class. Rows 1, 7
     * and 16 are also used directly.
     */
    public static final String[][] PackName_ClassName;
    final Context mContext;
    public Handler mEjectHandler;
    /**
     * The last frame of each kind, kept so sendInitBuf2Clients can replay it to a client that
     * registers later. Each one is replaced by a fresh array when a new frame arrives, never
     * edited in place. Any that are still null are skipped on replay.
     */
    byte[] mPoweronoffBuffer;
    byte[] mTFTOffBuffer;
    byte[] mSourceStateBuffer;
    boolean mIsBtConnected;
    /**
     * Current and previous source numbers, state bits and menu flag. They hold what the last 0x86
     * frame said, unless a key, power-on or exit-playing path has changed them since.
     */
    int mCurrentSource;
    int mLastCurrentSource;
    int mCurrentState;
    int mMainMenuDlg;
    int mTFTOff;
    /**
     * Handler of the transaction thread, set in start() and cleared in quit(). Every getTxMessage
     * frame in this class is queued here, so any sending method called before start() throws a
     * NullPointerException.
     */
    Handler mSelfHandler;
    private final SerialPortStub mSerialPortStub;
    final Messenger mSerialPortStubMessenger;
    /**
     * Thread that receives the MSG_eFITLTER messages. It is built by the constructor, started in
     * start() and quit in quit(). Its handler stays null until start(); key branches log an error
     * instead of sending while it is null.
     */
    McuApplogicStub$FilterStartActivityKeyThread mFilterStartActivityKeyThread;
    Handler mFilterStartActivityKeyHandler;
    private McuApplogicGlobalDataStub mMcuApplogicGlobalDataStub = null;
    final SerialProtocol mProtocolParserL1;
    private boolean mMcuConnectedok;
    private boolean mMcuInitok;
    long mExitPhoneLinkTime;
    private LocationManager mLocationManager;
    /**
     * Stack of source numbers, eight entries: [0] is the current source and [1] the previous one.
     * The exit-playing requests pop [0] by shifting left. Every other path only overwrites [0] and
     * [1].
     */
    int[] mSourceApp;
    /**
     * The source before the last MODE step. It is restored when the step runs past 6 and the row-7
     * activity starts instead.
     */
    int mLastModeSource;
    int mAccOnOff;
    int mParkingonoff;
    private int mMute;
    int mBtTalking;
    int mEject;
    private byte[] mMuteBuffer;
    boolean mTftLamp;
    boolean mBtTalkingPoweroff;
    boolean mBtTalkingPoweroff1;
    boolean mAccoffPoweroff;
    private int mBeforeCurrentState;
    private int mGPSPoweroffSource;
    public int misThreeApp;
    private int isBtVolShow;
    private int isSystemVolShow;
    private byte[] mSystemVolBuffer;
    private byte[] mBtVolBuffer;
    private byte[] mParkingonoffBuffer;
    private byte[] mGpsVolBuffer;
    private byte[] AccOnOffdataBuffer;
    public int mbNoKeyPoweroffCount;
    long mbNoKeyPoweroffTime;
    /**
     * Power and key frames that arrive within 3.5 s after this time are ignored. A time still in
     * the future is reset to 0 by those checks. Each accepted frame clears it.
     */
    long mbNoKeyPoweroffSystemTime;
    long mInsertMediaSystemTime;
    /**
     * Starts at -1 and stays there until a source-state or exit-playing request has been handled.
     * After that it holds the source that request produced.
     */
    static int mRecordCurrentSource;
    boolean mIsInitNavi;
    static int mUsborSdSourceCount;
    private int mHour;
    private int mMinute;
    private int mSecond;
    private int mYear;
    private int mMonth;
    private int mDay;
    int mAudioType;
    int mAudioTypeCount;
    /**
     * Five entries, all zeroed by the constructor. Only entry 0 is written here, with 0, when
     * INITOK finds source 0.
     */
    int[] mAudioTypeBuffer;
    boolean mIsInitPoweroffRecord;
    boolean bInitAudioType;
    boolean bGpsState;
    boolean bSourceBootCompleted;
    private boolean bRadioSign;
    boolean bUpgrade;
    boolean bExitBtMusic;
    boolean bBtTalkingEnterUsb;
    boolean bBtTalkingEnterSd;
    /**
     * Set by the INITOK frame when a playing source is found. While it is true, power frames and
     * every key frame are ignored, and leaving parking does not drop the cover window.
     */
    public boolean mbNoKeyPoweroff;
    /**
     * True for 1.2 s after MODE or RETURN is handled while row 16's activity is on top. A posted
     * runnable clears it again.
     */
    boolean mbReturn;
    INfCommandA2dp mCmdA2dp;
    /**
     * BlueTooth HFP Command
     */
    INfCommandHfp mCmdHfp;
    private int mZonetime;
    static int mChangeAudioType;
    static int mChangeAudioTypeCount;
    private int mSystemVol;
    private int mBtVol;
    public int mPostDelayTime;
    private int mNotifybeep;
    private int mNavibeep;
    private StorageManager mStorageManager;
    private boolean isTopLauncher;
    /**
     * Byte 1 of the 0x83 frame, stored as received.
     */
    private int mSourceValidFlag;
    private BroadcastReceiver mBroadcastReceiver;
    private ServiceConnection mConnection;
    INfCallbackA2dp mCallbackA2dp;
    /**
     * BlueTooth HFP Callback
     */
    INfCallbackHfp mCallbackHfp;
    Runnable mLocationManagerRunnable;
    private Runnable mNoKeyPoweroffRunnable;
    Runnable runnable;
    /**
     * Both receivers are created by the constructor, registered in start() and unregistered in
     * quit(). quit() must therefore not run unless start() registered them, because
     * unregisterReceiver throws IllegalArgumentException for a receiver it does not know.
     */
    private BroadcastReceiver mediaMountReceiver;

    static {
        ACTION_ANDROID_SETZONETIME = "com.meldarel.setzonetime";
        ACTION_ANDROID_SETSYSTEMTIME = "com.meldarel.setsystemtime";
        ACTION_ANDROID_NAVI_ENTER = "com.meldarel.navi.enter";
        ACTION_ANDROID_PHONELINK_ENTER = "com.meldarel.phonelink.enter";
        ACTION_ANDROID_PHONELINK_EXIT = "com.meldarel.phonelink.exit";
        ACTION_ANDROID_MEDIA_EXIT = "com.auto.link.music.ACTION_MEDIA_EXIT";
        ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK = "android.intent.action.MEDIA_PRE_INSERT_UDISK";
        ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK = "android.intent.action.MEDIA_POST_REMOVE_UDISK";
        ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD = "android.intent.action.MEDIA_PRE_INSERT_SDCARD";
        ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD = "android.intent.action.MEDIA_POST_REMOVE_SDCARD";
        ACTION_ANDROID_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
        ACTION_ANDROID_MEDIA_BOOT_MOUNTED = "android.intent.action.MEDIA_BOOT_MOUNTED";
        ACTION_ANDROID_SET_STUB = "com.meldarel.set.stub";
        ACTION_SOURCE_USB_MUSIC = "com.meldarel.ATION_SOURCE_USB_MUSIC";
        ACTION_SOURCE_SD_MUSIC = "com.meldarel.ATION_SOURCE_SD_MUSIC";
        ACTION_MEDIA_CONNECTED = "android.intent.action.MEDIA_CONNECTED";
        ACTION_CARUI_BTTALKING = "com.meldarel.ATION_CARUI_BTTALKING";
        ACTION_CARUI_BTCONNECTED = "com.meldarel.state.bt";
        ACTION_MCUSERVICE_SYSTEMUI_INITOK = "com.meldarel.mcuservice.systemui.initok";
        ACTION_MCUSERVICE_INITOK = "com.meldarel.mcuservice.initok";
        ACTION_CARUI_STUB = "com.meldarel.source.stub";
        ACTION_CARUI_RADIO = "com.meldarel.source.radio";
        ACTION_START_RADIO = "com.meldarel.radio.aidl.service.start";
        ACTION_START_MEDIAPLAY = "com.meldarel.mediaplay.aidl.service.start";
        ACTION_START_MEDIA = "com.meldarel.media.aidl.service";
        ACTION_START_NAVI = "com.meldarel.startnavi";
        ACTION_CARUI_EXIT_MEDIA = "com.meldarel.exitmedia";
        ACTION_CARUI_AUDIO = "com.meldarel.source.audio";
        ACTION_CARUI_MEDIA = "com.meldarel.source.media";
        ACTION_CARUI_DVR = "com.meldarel.source.dvr";
        ACTION_CARUI_AUX = "com.meldarel.source.aux";
        ACTION_CARUI_BTMUSIC = "com.meldarel.source.btmusic";
        ACTION_CARUI_SYNC = "com.meldarel.source.sync";
        ACTION_CARUI_BT = "com.meldarel.state.bt";
        ACTION_CARUI_LASTSOURCE = "com.meldarel.lastsource";
        ACTION_ANDROID_ACCOFF = "com.meldarel.broadcast.accoff";
        mIsMountMedia = false;
        // package name / activity class name for each app slot
        PackName_ClassName = new String[][]{
                {"com.meldarel.clock", "com.meldarel.clock.ClockActivity"},
                {"com.meldarel.media", "com.meldarel.media.MediaActivity"},
                {"com.meldarel.media", "com.meldarel.media.MediaActivity"},
                {"com.meldarel.media", "com.meldarel.media.MediaActivity"},
                {"dvr", "dvr"},
                {"aux", "aux"},
                {"com.meldarel.media", "com.meldarel.media.MediaActivity"},
                {"com.baidu.carlifevehicle", "com.baidu.carlifevehicle.CarlifeActivity"},
                {"com.zhonghong.ipod", "com.zhonghong.ipod.MainActivity"},
                {"com.digitaltv", "com.digitaltv.MainActivity"},
                {"com.zhonghong.video", "com.zhonghong.video.VideoLauncher"},
                {"com.android.launcher", "com.android.launcher2.Launcher"},
                {"com.autonavi.amapauto", "com.autonavi.auto.MainMapActivity"},
                {"com.meldarel.carsets", "com.meldarel.carsets.CarsetMainActivity"},
                {"com.meldarel.calendar", "com.meldarel.calendar.CalendarActivity"},
                {"com.meldarel.background", "com.meldarel.background.AutolinkBgActivity"},
                {"com.meldarel.bt", "com.meldarel.bt.view.impl.main.BTPhoneActivity"}
        };
    }

    /**
     * Builds helpers and callbacks and zeroes state, including static fields shared with any other
     * instance. Nothing is sent, bound or registered here; start() does that, and mSelfHandler
     * stays null until then.
     */
    public McuApplogicStub(final Context context, final Messenger serialPortStubMessenger, final SerialPortStub mSerialPortStub) {
        // The two 160s are the key pair the transaction layer is built with. getTxMessage calls in
        // this class use 0xA0, which is the same 160. onSendMsg2Clients only reaches clients whose
        // first key is 160.
        super(McuApplogicStub.class.getName(), context, serialPortStubMessenger, 160, 160);
        this.mFilterStartActivityKeyThread = null;
        this.mFilterStartActivityKeyHandler = null;
        this.mEjectHandler = new Handler();
        this.mMcuConnectedok = false;
        this.mMcuInitok = false;
        this.mIsInitPoweroff = false;
        this.mIsInitPoweroffRecord = false;
        this.mIsInitNavi = false;
        this.mIsBtConnected = false;
        this.mSourceApp = new int[8];
        this.mLastModeSource = 0;
        this.mGpsVolBuffer = null;
        this.mAudioTypeBuffer = new int[5];
        this.mConnection = new McuApplogicStub$1(this);
        this.mCallbackA2dp = new McuApplogicStub$2(this);
        this.mCallbackHfp = new McuApplogicStub$3(this);
        this.mLocationManagerRunnable = new McuApplogicStub$4(this);
        this.mNoKeyPoweroffRunnable = new McuApplogicStub$5(this);
        this.runnable = new McuApplogicStub$6(this);
        this.mediaMountReceiver = new McuApplogicStub$7(this);
        this.mBroadcastReceiver = new McuApplogicStub$8(this);
        Log.i("McuApplogicStub", "++McuApplogicStub::McuApplogicStub()");
        this.mContext = context;
        this.mSerialPortStubMessenger = serialPortStubMessenger;
        this.mSerialPortStub = mSerialPortStub;
        // One parser serves both directions: getDatas strips a received packet down to its
        // payload, and getTxMessage frames an outgoing payload with it.
        this.mProtocolParserL1 = new McuProtocol();
        this.mMcuApplogicGlobalDataStub = new McuApplogicGlobalDataStub(this.mContext);
        this.mLocationManager = null;
        this.mParkingonoff = 0;
        this.mParkingonoffEx = 0;
        this.mAccOnOff = 0;
        this.mAccOnOffEx = 0;
        this.mIsInitPoweroffEx = 0;
        this.mCurrentSource = 0;
        this.mLastCurrentSource = 0;
        this.mCurrentState = 0;
        this.mMainMenuDlg = 0;
        this.mSystemVol = 0;
        this.isSystemVolShow = 0;
        this.mBtVol = 0;
        this.isBtVolShow = 0;
        this.mMute = 0;
        this.mBtTalking = 0;
        this.mBtTalkingBroadcast = 0;
        this.mTFTOff = 0;
        this.mTftLamp = false;
        this.mbReturn = false;
        this.mBtTalkingPoweroff = false;
        this.mBtTalkingPoweroff1 = false;
        this.mAccoffPoweroff = false;
        this.mBeforeCurrentState = 0;
        this.mGPSPoweroffSource = 0;
        this.misThreeApp = 0;
        this.mPostDelayTime = 1000;
        this.mSendBroadSystemUICount = 0;
        this.mMuteDataCount = 0;
        this.mIsMountMedia = false;
        this.mIsBtConnected = false;
        this.mbNoKeyPoweroff = false;
        this.mbNoKeyPoweroffCount = 0;
        this.mbNoKeyPoweroffTime = 0L;
        this.mbNoKeyPoweroffSystemTime = 0L;
        this.mInsertMediaSystemTime = 0L;
        this.mExitPhoneLinkTime = 0L;
        // -1 marks that no source-state or exit-playing request has been handled yet.
        McuApplogicStub.mRecordCurrentSource = -1;
        this.mChangeAudioType = 0;
        this.mChangeAudioTypeCount = 0;
        this.mUsborSdSourceCount = 0;
        this.mEject = 0;
        this.mPlayingExitUsbCount = 0;
        this.isTopLauncher = false;
        this.mAudioType = 0;
        this.mAudioTypeCount = 0;
        this.bInitAudioType = false;
        this.bGpsState = false;
        this.bSourceBootCompleted = false;
        this.bRadioSign = false;
        this.bUpgrade = false;
        this.bExitBtMusic = false;
        this.bBtTalkingEnterUsb = false;
        this.bBtTalkingEnterSd = false;
        McuApplogicStub.mModeKeyCurrentTimeMills = 0L;
        McuApplogicStub.mSyncKeyCurrentTimeMills = 0L;
        McuApplogicStub.mMenuKeyCurrentTimeMills = 0L;
        McuApplogicStub.mBackKeyCurrentTimeMills = 0L;
        McuApplogicStub.mPlaypauseKeyCurrentTimeMills = 0L;
        McuApplogicStub.mPreKeyCurrentTimeMills = 0L;
        McuApplogicStub.mNextKeyCurrentTimeMills = 0L;
        McuApplogicStub.mFFKeyCurrentTimeMills = 0L;
        McuApplogicStub.mRewKeyCurrentTimeMills = 0L;
        McuApplogicStub.mHungupKeyCurrentTimeMills = 0L;
        McuApplogicStub.mPickupKeyCurrentTimeMills = 0L;
        for (int i = 0; i < this.mSourceApp.length; ++i) {
            this.mSourceApp[i] = 0;
        }
        for (int j = 0; j < this.mAudioTypeBuffer.length; ++j) {
            this.mAudioTypeBuffer[j] = 0;
        }
        // The key thread is only built here. start() starts it and fetches its handler; before
        // that, key frames find the handler null.
        this.mFilterStartActivityKeyThread = new McuApplogicStub$FilterStartActivityKeyThread(this);
        Log.i("McuApplogicStub", "---McuApplogicStub::McuApplogicStub()");
    }

    /**
     * Wakes the screen from TFT-off only if mTftLamp says it is active. It clears the flag,
     * broadcasts the cover window's exit, queues 8F 00 to the MCU and relays the same two bytes to
     * clients, so the MCU, the clients and the replay buffer agree. When the flag is already false
     * it only logs.
     */
    void ExitTftOff() {
        Message msg;
        byte[] buf;
        Log.i("McuApplogicStub", "McuApplogicStub ExitTftOff()");
        if (mTftLamp) {
            mTftLamp = false;
            mTFTOff = 0;
            exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager",
                    "CoverWindowManagerSwitch", "exit");
            // -113 is 0x8F, the same command byte the TFT frame (143) arrives with, followed by
            // the new TFT value 0.
            buf = new byte[]{-113, (byte) mTFTOff};
            msg = getTxMessage(0xA0, 0xA0, buf, mProtocolParserL1);
            mSelfHandler.sendMessage(msg);
            mTFTOffBuffer = new byte[buf.length];
            System.arraycopy(buf, 0, mTFTOffBuffer, 0, buf.length);
            onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
        }
        Log.i("McuApplogicStub", "---McuApplogicStub ExitTftOff()");
    }

    /**
     * Reads the local time and queues it to the MCU as an 8-byte frame led by -115 (0x8D, 141).
     * This is the layout the 141 case decodes: year high byte, year low byte, month, day, hour,
     * minute, second. Time.month counts from 0, so 1 is added. A year of 258 goes out as 01 02.
     */
    final void SendDateTime() {
        Time sysTime = new Time();
        sysTime.setToNow();
        int year = sysTime.year;
        int month = sysTime.month;
        int day = sysTime.monthDay;
        int hour = sysTime.hour;
        int minute = sysTime.minute;
        int second = sysTime.second;
        month += 1;
        byte[] buf = new byte[]{-115, (byte) ((year & 0xFF00) >> 8),
                (byte) (year & 0xFF), (byte) (month & 0xFF),
                (byte) (day & 0xFF), (byte) (hour & 0xFF),
                (byte) (minute & 0xFF), (byte) (second & 0xFF)};
        Message msg = getTxMessage(0xA0, 0xA0, buf, mProtocolParserL1);
        mSelfHandler.sendMessage(msg);
    }

    /**
     * Returns up to count running tasks, most recent first, from ActivityManager.getRunningTasks.
     * isTopActivity asks for only one.
     */
    static List getActivity(Context context, int count) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(count);
        return task;
    }

    /**
     * Looks up the location service on the first call and returns the cached reference on later
     * calls.
     */
    final LocationManager getLocationManagerService() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    /**
     * True only when the most recent task's top activity matches both the package and the class
     * name exactly. An empty task list or any exception gives false, so callers treat a failed
     * lookup the same as a different activity.
     */
    public static boolean isTopActivity(final Context context, final String packageName,
                                        final String activityClassName) {
        try {
            List task = getActivity(context, 1);
            if (task.size() > 0) {
                String topPackageName = ((ActivityManager.RunningTaskInfo) task.get(0)).topActivity.getPackageName();
                String topActivityName = ((ActivityManager.RunningTaskInfo) task.get(0)).topActivity.getClassName();
                if (!topPackageName.equals(packageName)) {
                    return false;
                }
                if (!topActivityName.equals(activityClassName)) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.i("McuApplogicStub", "isTopActivity  e.printStackTrace()");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forces the zone first, then builds the instant with a Calendar in the default zone. month
     * must be 0-based, as Calendar expects. Fields not set here, such as milliseconds, keep the
     * value they had when getInstance was called.
     */
    private void setDateTime(int year, int month, int day, int hour, int minute, int second) {
        setZoneTime();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        long when = c.getTimeInMillis();
        Log.i("McuApplogicStub", "setDateTime time:" + when);
        // The clock is set only when the time in seconds is below Integer.MAX_VALUE, the signed
        // 32-bit range. A larger value is logged and dropped without touching the clock.
        if (when / 1000 < Integer.MAX_VALUE) {
            SystemClock.setCurrentTimeMillis(when);
            Log.i("McuApplogicStub", "setDateTime successed");
        }
        Log.i("McuApplogicStub", " McuApplogicStub  setDateTime ");
    }

    /**
     * Sets the system zone through AlarmManager. A SecurityException is caught and logged, and the
     * zone ID is logged before and after in either case.
     */
    private void setZoneTime() {
        /* Set time zone to GMT+08:00 */
        String mCurrentZone = TimeZone.getDefault().getID();
        try {
            ((AlarmManager) mContext.getSystemService("alarm"))
                    .setTimeZone("Asia/Shanghai");
        } catch (SecurityException e) {
            Log.i("McuApplogicStub", "setZoneTime failed!");
        }
        String newZone = TimeZone.getDefault().getID();
        Log.i("McuApplogicStub", "McuApplogicStub setZoneTime mCurrentZone : "
                + mCurrentZone + ";newZone: " + newZone);
    }

    /**
     * Queues 81 01 (-127 is 0x81) with replyTo set to this thread's messenger. Nothing is sent
     * until a 0x80 frame has set mMcuConnectedok. While connected, the first 30 beats also
     * broadcast SYSTEMUI_INITOK.
     */
    private void tiggerHeartbeat() {
        Message msg;
        byte[] buf;
        if (mMcuConnectedok) {
            buf = new byte[]{-127, 1};
            msg = getTxMessage(0xA0, 0xA0, buf, mProtocolParserL1);
            msg.replyTo = getMessenger();
            mSelfHandler.sendMessage(msg);
            if (mSendBroadSystemUICount < 30) {
                ++mSendBroadSystemUICount;
                Log.i("McuApplogicStub", "McuApplogicStub tiggerHeartbeat() send  ACTION_MCUSERVICE_SYSTEMUI_INITOK");
                mContext.sendBroadcast(new Intent(ACTION_MCUSERVICE_SYSTEMUI_INITOK));
            }
        } else {
            Log.i("McuApplogicStub", "McuApplogicStub tiggerHeartbeat() not send");
        }
        return;
    }

    /**
     * Broadcasts action with state under the "data" extra. exitActivity does the same but puts
     * state under "state".
     */
    public void BroadcastApplication(Context ctx, String action, String state) {
        Log.i("McuApplogicStub", "action = " + action);

        Intent i = new Intent(action);
        i.putExtra("data", state);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.sendBroadcast(i);
    }

    /**
     * Queues a 2-byte 0x87 frame. For example, ChangeAudioType(6) queues 87 02, and source 1
     * queues 87 01.
     */
    public void ChangeAudioType(int currentSource) {
        Log.i("McuApplogicStub", "ChangeAudioType currentSource" + currentSource);
        byte[] buf = new byte[2];
        buf[0] = (byte) 0x87;
        if (currentSource == 0) {
            buf[1] = 0x0;
        } else if (currentSource == 1) {
            buf[1] = 0x1;
        } else {
            buf[1] = 0x2;
        }
        Message msg = getTxMessage(0xA0, 0xA0, buf, mProtocolParserL1);
        mSelfHandler.sendMessage(msg);
    }

    /**
     * Starts row 12 as a new task, kept out of recents and without animation. A failed start is
     * swallowed.
     */
    public void LaunchGPSActivity(Context context) {

        Log.i("McuApplogicStub", "LaunchGPSActivity");
        ComponentName componetName = new ComponentName(
                PackName_ClassName[12][0], PackName_ClassName[12][1]);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivities(new Intent[]{intent});
        } catch (Exception e) {

        }
    }

    /**
     * Starts row 11 as a new task; any failure to start is swallowed.
     */
    public void LaunchMainMenuActivity(Context context) {
        ComponentName componetName = new ComponentName(
                PackName_ClassName[11][0], PackName_ClassName[11][1]);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);


        try {
            context.startActivities(new Intent[]{intent});
        } catch (Exception e) {

        }
    }

    /**
     * Starts the row for CurrentSource. The row lookup is outside the try, so an index past 16
     * throws to the caller. Radio, USB, SD and BT music pass name unchanged under "name"; other
     * sources start with no extras. The activity is started from mContext, not from the context
     * argument.
     */
    public void LaunchMediaSource(Context context, int CurrentSource, String name) {
        Log.i("McuApplogicStub", "LaunchMediaSource  currentSource = " + CurrentSource);

        ComponentName componetName = new ComponentName(
                PackName_ClassName[CurrentSource][0], PackName_ClassName[CurrentSource][1]);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if (CurrentSource == 1 || CurrentSource == 2 || CurrentSource == 3 || CurrentSource == 6) {
            Bundle bundle = new Bundle();

            if (CurrentSource == 2) {
                Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_USB");
                bundle.putString("name", name);
            } else if (CurrentSource == 3) {
                Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_SD");
                bundle.putString("name", name);
            } else if (CurrentSource == 6) {
                Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_BTMUSIC");
                bundle.putString("name", name);
            } else if (CurrentSource == 1) {
                Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_RADIO");
                bundle.putString("name", name);
            }
            intent.putExtras(bundle);
        }
        try {
            mContext.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts the target source and the stub row in one startActivities call, with the stub last so
     * it ends up on top of the target. Targets 2 and 3 get usb_audio or sd_audio under "name".
     * Unlike the other launchers it catches nothing, so a missing activity throws to the caller.
     */
    public void LaunchPoweroffStubActivity(Context context, int stubSrc, int targetSrc) {
        Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() bb");
        ComponentName poweroffStub = new ComponentName(PackName_ClassName[stubSrc][0], PackName_ClassName[stubSrc][1]);
        Intent intentPoweroffStub = new Intent(Intent.ACTION_MAIN);
        intentPoweroffStub.setComponent(poweroffStub);
        intentPoweroffStub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        ComponentName componetName = new ComponentName(PackName_ClassName[targetSrc][0], PackName_ClassName[targetSrc][1]);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (targetSrc == 2 || targetSrc == 3) {
            Bundle bundle = new Bundle();
            if (targetSrc == 2) {
                String name = "usb_audio";
                Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() cc");
                bundle.putString("name", name);
            } else if (targetSrc == 3) {
                String name = "sd_audio";
                Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() dd");
                bundle.putString("name", name);
            }
            intent.putExtras(bundle);
        }

        context.startActivities(new Intent[]{intent, intentPoweroffStub});
    }

    /**
     * Starts only the stub row as a new task; a failure is swallowed.
     */
    public void LaunchPoweroffStubActivityEx(Context context, int stubSrc) {
        Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() bb EX");
        ComponentName poweroffStub = new ComponentName(PackName_ClassName[stubSrc][0], PackName_ClassName[stubSrc][1]);
        Intent intentPoweroffStub = new Intent(Intent.ACTION_MAIN);
        intentPoweroffStub.setComponent(poweroffStub);
        intentPoweroffStub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivity(intentPoweroffStub);
        } catch (Exception ignored) {
        }
    }

    /**
     * ACUAPP_RADIO is 1 and is used as both row and column index, so [1][1] is the class name of
     * row 1.
     */
    public void LaunchRadioActivity(Context context) {
        int ACUAPP_RADIO = 1;
        ComponentName componetName = new ComponentName(
                PackName_ClassName[ACUAPP_RADIO][0], PackName_ClassName[ACUAPP_RADIO][ACUAPP_RADIO]);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivities(new Intent[]{intent});
        } catch (Exception e) {
        }
    }

    /**
     * Works like LaunchMediaSource but with fixed names: usb_audio, sd_audio or btmusic_init for
     * 2, 3 and 6. Radio gets no extras here. The same index rule applies, and the start also goes
     * through mContext.
     */
    public void LaunchSource(Context ctx, int CurrentSource) {
        Log.i("McuApplogicStub", "LaunchSource  currentSource = " + CurrentSource);
        ComponentName componetName = new ComponentName(PackName_ClassName[CurrentSource][0], PackName_ClassName[CurrentSource][1]);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if (CurrentSource == 2 || CurrentSource == 3 || CurrentSource == 6) {
            Bundle bundle = new Bundle();

            if (CurrentSource == 2) {
                Log.i("McuApplogicStub", "LaunchSource USER_SOURCE_USB");
                String name = "usb_audio";
                bundle.putString("name", name);
            } else if (CurrentSource == 3) {
                Log.i("McuApplogicStub", "LaunchSource USER_SOURCE_SD");
                String name = "sd_audio";
                bundle.putString("name", name);
            } else if (CurrentSource == 6) {
                Log.i("McuApplogicStub", "LaunchSource USER_SOURCE_BTMUSIC");
                String name = "btmusic_init";
                bundle.putString("name", name);
            }
            intent.putExtras(bundle);
        }

        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Starts row src as a new task; the SYNC key calls it with 7.
     */
    public void LaunchSyncActivity(Context context, int src) {
        Log.i("McuApplogicStub", "McuApplogicStub LaunchSyncActivity()");
        ComponentName poweroffStub = new ComponentName(PackName_ClassName[src][0], PackName_ClassName[src][1]);
        Intent intentPoweroffStub = new Intent(Intent.ACTION_MAIN);
        intentPoweroffStub.setComponent(poweroffStub);
        intentPoweroffStub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivity(intentPoweroffStub);
        } catch (Exception ignored) {

        }
    }

    /**
     * Writes min as text into the time_12_24 system setting, so 12 becomes "12". It then
     * broadcasts TIME_SET so clock views reload. The broadcast is sent even when the write was
     * refused.
     */
    public void SetTimeFormat(final int min) {
        Log.i("McuApplogicStub", "SetTimeFormat: " + min);
        try {
            String TIME_12_24 = "time_12_24";
            Settings.System.putString(this.mContext.getContentResolver(), TIME_12_24, min + "");
        } catch (SecurityException e) {
            Log.i("McuApplogicStub", "set time format failed!");
        }

        Intent timeChanged = new Intent("android.intent.action.TIME_SET");
        this.mContext.sendBroadcast(timeChanged);
    }

    /**
     * Binds the Bluetooth HFP service by explicit class name and the A2DP service by action within
     * the same package. Both use mConnection, and flag 1 is BIND_AUTO_CREATE. quit() unbinds
     * mConnection once.
     */
    public void doBindService() {
        Log.i("McuApplogicStub", "McuApplogicStub doBindService bt packageName = " + "com.nforetek.bt");
        synchronized (this) {
            if (this.mContext != null) {
                this.mContext.bindService((new Intent()).setClassName("com.nforetek.bt",
                        "com.nforetek.bt.service.NfServiceHfp"), this.mConnection, 1);
                this.mContext.bindService(new Intent("com.nforetek.bt.service.NfServiceA2dp").setPackage("com.nforetek.bt"),
                        this.mConnection, 1);
            }
        }
        Log.i("McuApplogicStub", "---McuApplogicStub  doBindService()");
    }

    /**
     * Broadcasts action with state under the "state" extra. The stub and Bluetooth UI paths here
     * use it with values such as exitpoweroff, hungup, pickup, pair and dial.
     */
    public void exitActivity(Context ctx, String action, String state) {
        Intent i = new Intent(action);
        i.putExtra("state", state);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.sendBroadcast(i);
    }

    /**
     * The caller picks the extra key. Every call in this class uses CoverWindowManagerSwitch with
     * enter or exit.
     */
    public void exitTFTActivity(Context ctx, String action, String key, String state) {
        Intent i = new Intent(action);
        i.putExtra(key, state);
        ctx.sendBroadcast(i);
    }

    /**
     * Wraps buf under SPRxData in a what-6 message with no target. 6 is the code handleMessage
     * routes to handleAppLogicStubMsg. Both senders pass a copy to each client, so this message
     * acts only as a template.
     */
    public Message getRxMessage(byte[] buf) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("SPRxData", buf);
        Message msg = Message.obtain((Handler) null, 6, 0, 0);
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.setData(bundle);
        return msg;
    }

    /**
     * Returns the total size in bytes as block count times block size; 1000 blocks of 4096 bytes
     * give 4,096,000. It returns 0 if the path does not exist and -1 on any exception.
     */
    public long getStorageSize(String path) {
        try {
            File dir = new File(path);
            if (dir.exists()) {
                StatFs statFs = new StatFs(dir.getPath());
                long blockSize = statFs.getBlockSize();
                long totalBlocks = statFs.getBlockCount();
                long availableBlocks = statFs.getAvailableBlocks();
                return totalBlocks * blockSize;
            } else {
                return 0L;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Decodes one received frame. datas[0] is the command and the following bytes are its
     * arguments. Each case assumes the MCU sent enough bytes (five for source state, eight for
     * time) and throws ArrayIndexOutOfBoundsException otherwise.
     */
    public void handleAppLogicStubMsg(Message msg) {

        byte[] packet = SerialPortStub.getRxPacket(msg);
        StringBuffer sb = new StringBuffer();
        // Logs each byte as two hex digits with a 0x prefix, so 8 is written as 0x08 and 143 as
        // 0x8f.
        for (int j = 0; j < packet.length; j++) {
            if (Integer.toHexString(packet[j] & 0xFF).length() > 1) {
                sb.append(" 0x").append(Integer.toHexString(packet[j] & 0xFF));
            } else {
                sb.append(" 0x0").append(Integer.toHexString(packet[j] & 0xFF));
            }
        }
        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg  packet = " + sb);
        byte[] datas = this.mProtocolParserL1.getDatas(packet);
        // The command byte is masked to 0..255, so cases can use unsigned values such as 134 for
        // 0x86.
        switch (datas[0] & 0xFF) {
        case 128: // mARM_DATA_CONNECTED
            Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_CONNECTED");
            mMcuConnectedok = true;
            break;
        case 130: // mARM_DATA_PARKINGONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_PARKINGONOFF");
            // Stores the parking value, mirrors it into the static field, and keeps a copy of the
            // frame for replay before relaying it.
            mParkingonoff = datas[1] & 0xFF;
            mParkingonoffEx = mParkingonoff;
            this.mParkingonoffBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, this.mParkingonoffBuffer, 0, datas.length);
            onSendMsg2Clients(getRxMessage(this.mParkingonoffBuffer));
            // The parking value is also persisted through the global data store.
            mMcuApplogicGlobalDataStub.writeByParkingStatus(mParkingonoff);
            // Parking on: if the TFT was off, wake it and tell the MCU 8F 00; otherwise raise the
            // cover window. Parking off: drop the cover window, unless a no-key power-off is in
            // progress.
            if (mParkingonoff == 1) {
                if (mTftLamp) {
                    mTftLamp = false;
                    mTFTOff = 0;
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                } else {
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "enter");
                }
            } else {
                Log.i("McuApplogicStub",
                        "McuApplogicStub McuProtocol.mARM_DATA_PARKINGONOFF mbNoKeyPoweroff = " + mbNoKeyPoweroff);
                if (!mbNoKeyPoweroff) {
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                }
            }
            break;
        case 131: // mARM_DATA_SOURCEVALIDFLAG
            Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_SOURCEVALIDFLAG  datas = " + (datas[1] & 0xFF));
            mSourceValidFlag = datas[1] & 0xFF;
            Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_SOURCEVALIDFLAG  mSourceValidFlag = " + mSourceValidFlag);
            break;
        case 145: // mARM_DATA_POWER
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_POWER");
            // The MCU value is inverted before it is kept. 0 becomes 1 and is relayed to clients
            // as 40 01; 1 becomes 0 and is relayed as 40 00. Any other value is kept unchanged,
            // nothing is relayed, and it matches neither power branch below.
            mIsInitPoweroffEx = (datas[1] & 0xFF);
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mIsInitPoweroffEx = " + mIsInitPoweroffEx);
            if (mIsInitPoweroffEx == 0) {
                byte[] mPoweronoffDatas = {
                    0x40,
                    0x01
                };
                mIsInitPoweroffEx = 1;
                this.mPoweronoffBuffer = new byte[mPoweronoffDatas.length];
                System.arraycopy(mPoweronoffDatas, 0, this.mPoweronoffBuffer, 0, mPoweronoffDatas.length);
                onSendMsg2Clients(getRxMessage(mPoweronoffDatas));
            } else if (mIsInitPoweroffEx == 1) {
                byte[] mPoweronoffDatas = {
                    0x40,
                    0x00
                };
                mIsInitPoweroffEx = 0;
                this.mPoweronoffBuffer = new byte[mPoweronoffDatas.length];
                System.arraycopy(mPoweronoffDatas, 0, this.mPoweronoffBuffer, 0, mPoweronoffDatas.length);
                onSendMsg2Clients(getRxMessage(mPoweronoffDatas));
            }

            // Stops after the relay when INITOK already put the unit in its initial power-off
            // state and the value is off again. It also stops whenever the init record flag is
            // set.
            if ((mIsInitPoweroff == true) && (mIsInitPoweroffEx == 1)) {
                Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER mIsInitPoweroff && (mIsInitPoweroffEx == 1)");
                break;
            }
            if (mIsInitPoweroffRecord == true) {
                Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER mIsInitPoweroffRecord ");
                break;
            }
            // The no-key guard: ignore the frame while mbNoKeyPoweroff is set, or within 3.5 s
            // after mbNoKeyPoweroffSystemTime. With 10,000 ms stored and the clock at 12,000 ms,
            // the 2,000 ms gap is below 3,500, so the frame is ignored; at 14,000 ms it passes. A
            // stored time in the future is treated as cleared.
            if (mbNoKeyPoweroff) {
                Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER mbNoKeyPoweroff is true");
                break;
            } else {
                if ((System.currentTimeMillis() > mbNoKeyPoweroffSystemTime) && (System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500)) {
                    Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
                    break;
                } else if (System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
                    mbNoKeyPoweroffSystemTime = 0;
                }
            }
            // Cleared so the window is consumed once the frame is accepted.
            mbNoKeyPoweroffSystemTime = 0;

            // A power change also wakes a TFT-off screen, telling the MCU 8F 00 and relaying the
            // same bytes.
            if (mTftLamp) {
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_POWER mTftLamp");
                mTftLamp = false;
                mTFTOff = 0;
                exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                byte[] tftofflightdatas = {
                    (byte) 0x8f,
                    (byte) mTFTOff
                };
                Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                mSelfHandler.sendMessage(tftofflightmsg);

                this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
            }
            Log.i("McuApplogicStub", "McuApplogicStub 11 handleAppLogicStubMsg mIsInitPoweroffEx = " + mIsInitPoweroffEx);
            // Power off with a non-zero source: the clock activity, which has the same names as
            // row 0, is started over the screen.
            if (mIsInitPoweroffEx == 1) {
                if (mCurrentSource > 0) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweroff mCurrentSource = " + mCurrentSource);
                    startActivityExt(mContext, "com.meldarel.clock", "com.meldarel.clock.ClockActivity");
                }
            } else if (mIsInitPoweroffEx == 0) {
                // Power on: clear both call power-off flags, then take one of two paths.
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron");
                mBtTalkingPoweroff = false;
                mBtTalkingPoweroff1 = false;

                // This is the first power-on after INITOK put the unit off with source 0. The stub
                // is told to exit and the last source is brought back.
                if (mIsInitPoweroff == true) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron 000 mIsInitPoweroff = " + mIsInitPoweroff);
                    mIsInitPoweroff = false;
                    mIsInitPoweroffEx = 0;
                    exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");

                    // fall back to source 1 when the last media source is gone
                    if (mLastCurrentSource == 2) {
                        if (usbIsMounted() == false)
                            mLastCurrentSource = 1;
                    }
                    if (mLastCurrentSource == 3) {
                        if (sdIsMounted() == false)
                            mLastCurrentSource = 1;
                    }
                    if (mLastCurrentSource == 7 || mLastCurrentSource >= PackName_ClassName.length) {
                        mLastCurrentSource = 1;
                    }

                    // mLastCurrentSource indexes PackName_ClassName directly, so it must name an
                    // existing row by this point. Source 7, sources past the last row, and source 2
                    // or 3 without media, were mapped to 1 just above.
                    ComponentName cn = new ComponentName(PackName_ClassName[mLastCurrentSource][0], PackName_ClassName[mLastCurrentSource][1]);
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    if ((mLastCurrentSource == 2) || (mLastCurrentSource == 3) || (mLastCurrentSource == 6)) {
                        Bundle bundle = new Bundle();
                        if (mLastCurrentSource == 2) {
                            Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity()" + " cc");
                            bundle.putString("name", "usb_audio");
                        } else if (mLastCurrentSource == 3) {
                            Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity()" + " dd");
                            bundle.putString("name", "sd_audio");
                        } else if (mLastCurrentSource == 6) {
                            Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity()" + " ddee");
                            bundle.putString("name", "btmusic_init");
                            BroadcastApplication(mContext, ACTION_START_MEDIAPLAY, "btmusic");
                        }
                        intent.putExtras(bundle);
                    }

                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Log.i("McuApplogicStub", "McuApplogicStub poweron launch last source failed");
                    }

                    // new Handler() binds to the calling thread's Looper. The runnable reads
                    // mLastCurrentSource when it runs, one second later, not when it is posted. A
                    // source-state frame arriving in between therefore changes the byte sent in 86
                    // <source>.
                    Handler startMusicActivityHandler = new Handler();
                    startMusicActivityHandler.postDelayed(new Runnable() {
                        public void run() {
                            int tmp_source = mLastCurrentSource;
                            byte[] poweron_sourcedatas = {
                                (byte) 0x86,
                                (byte) tmp_source
                            };
                            Message poweron_sourcemsg = getTxMessage(160, 160, poweron_sourcedatas, mProtocolParserL1);
                            mSelfHandler.sendMessage(poweron_sourcemsg);
                        }
                    }, 1000);
                    // break leaves the switch, so the second power-on path below does not run
                    // after a restore.
                    break;
                }
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron 111");
                exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
                // Call in progress, ACC reported 0 and source 0: swap current and last, so current
                // 0, last 2 becomes current 2, last 0. Then clear state bit 0 and set bit 7, so
                // state 0x01 becomes 0x80.
                if (mBtTalkingBroadcast == 1) {
                    if (mAccOnOffEx == 0) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron mBtTalkingBroadcast");
                        if (mCurrentSource == 0) {
                            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron mBtTalkingBroadcast mCurrentSource == USER_SOURCE_STUB");
                            int currsource;
                            currsource = mCurrentSource;
                            mCurrentSource = mLastCurrentSource;
                            mLastCurrentSource = currsource;

                            mCurrentState &= ~1;
                            mCurrentState |= 0x80;
                            mMainMenuDlg = 0;
                            misThreeApp = 0;
                            mSourceApp[0] = mCurrentSource;
                            mSourceApp[1] = mLastCurrentSource;
                            byte[] sourcestatedatas = {
                                (byte) 0x86,
                                (byte) mCurrentSource,
                                (byte) mLastCurrentSource,
                                (byte) mCurrentState,
                                (byte) mMainMenuDlg,
                                (byte) misThreeApp
                            };

                            mSourceStateBuffer = new byte[sourcestatedatas.length];
                            System.arraycopy(sourcestatedatas, 0, mSourceStateBuffer, 0, sourcestatedatas.length);
                            // Clients get the 6-byte frame first. The frame is then passed
                            // straight to the superclass handleMessage instead of being queued on
                            // mSelfHandler.
                            onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                            Message sourcestatemsg = getTxMessage(160, 160, mSourceStateBuffer, mProtocolParserL1);
                            super.handleMessage(sourcestatemsg);
                        }
                    }
                }
                // The delayed runnable only logs.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron 222");
                    }
                }, 1200);
            }
            break;
        case 136: // mARM_DATA_NAVIONOFF
            // Navigation on/off (136) and audio stream type (135) frames are only logged.
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_NAVIONOFF");
            break;
        case 137: // mARM_DATA_BTTALKINGONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_BTTALKINGONOFF");
            // mBtTalking set to 1 lets only the hang-up and pick-up keys through the key gate.
            mBtTalking = datas[1] & 0xFF;
            break;
        case 135: // mARM_DATA_AUDIOSTREAMTYPE
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_AUDIOSTREAMTYPE");
            break;
        case 132: // mARM_DATA_ACCONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_ACCONOFF");
            // Stores the ACC value, mirrors it into the static field, keeps a copy of the frame
            // for replay, relays it and persists it.
            mAccOnOff = (datas[1] & 0xFF);
            mAccOnOffEx = mAccOnOff;

            AccOnOffdataBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, AccOnOffdataBuffer, 0, datas.length);
            onSendMsg2Clients(getRxMessage(AccOnOffdataBuffer));
            mMcuApplogicGlobalDataStub.writeByACCOFF(mAccOnOff);
            /*acc off*/
            if (mAccOnOff != 1) {
                // ACC off while a call broadcast is active and the unit is in its power-off state:
                // the stub is told to exit.
                if (mBtTalkingBroadcast == 1) {
                    if (mIsInitPoweroffEx == 1) {
                        exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
                    }
                }

                // A pending mAccoffPoweroff is consumed once. 90 96 is queued, the stub's
                // exitpoweroff is broadcast, then 93 01 is queued; the handler queue sends the two
                // frames in that order.
                if (this.mAccoffPoweroff) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_ACCONOFF mAccoffPoweroff");
                    this.mAccoffPoweroff = false;
                    byte[] exitsourcesleepdatas = {
                        (byte) 0x90,
                        (byte) 0x96
                    };

                    Message exitsourcesleepmsg = getTxMessage(160, 160, exitsourcesleepdatas, mProtocolParserL1);
                    mSelfHandler.sendMessage(exitsourcesleepmsg);

                    exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");

                    byte[] sourcesleepdatas = {
                        (byte) 0x93,
                        (byte) 0x01
                    };

                    Message sourcesleepmsg = getTxMessage(160, 160, sourcesleepdatas, mProtocolParserL1);
                    mSelfHandler.sendMessage(sourcesleepmsg);
                }
            }
            break;
        case 133: // mARM_DATA_INITOK
            Log.i("McuApplogicStub", "McuApplogicStub McuProtocol.mARM_DATA_INITOK");
            // mMcuInitok is set and cleared at once, so the block below runs on every INITOK
            // frame.
            mMcuInitok = true;
            if (mMcuInitok) {
                mMcuInitok = false;
                // The parking and non-parking branches match, except that the non-parking one also
                // raises the cover window when it starts the no-key power-off.
                if (mParkingonoff == 1) {
                    Log.i("McuApplogicStub", "McuApplogicStub McuProtocol.mARM_DATA_INITOK park mCurrentState = " + mCurrentState);
                    // Mask 4 is the GPS state bit. Navigation keeps its state and only bGpsState
                    // is set.
                    if ((mCurrentState & 4) != 0) {
                        Log.i("McuApplogicStub", "McuApplogicStub mCurrentState == USER_STATE_GPS");
                        bGpsState = true;
                    } else {
                        Log.i("McuApplogicStub", "McuApplogicStub aa");
                        Log.i("McuApplogicStub", "McuApplogicStub aa  mCurrentSource" + mCurrentSource);
                        if (mCurrentSource == 0) {
                            Log.i("McuApplogicStub", "mCurrentSource == USER_SOURCE_STUB");
                            Log.i("McuApplogicStub", "McuApplogicStub bb  mLastCurrentSource" + mLastCurrentSource);
                            if (mLastCurrentSource != 1 && mLastCurrentSource != 2
                                    && mLastCurrentSource != 3 && mLastCurrentSource != 6) {
                            }
                            // Source 0 at init: enter the initial power-off state (three flags)
                            // and switch the audio type to 0 (87 00). It then sends the MCU a
                            // 5-byte 86 frame with current, last, state and menu. This frame has
                            // no misThreeApp byte, unlike the 6-byte frame from the power-on path.
                            mIsInitPoweroff = true;
                            mIsInitPoweroffEx = 1;
                            mIsInitPoweroffRecord = true;
                            ChangeAudioType(0);
                            mAudioType = 0;
                            mAudioTypeBuffer[0] = 0;
                            Log.i("McuApplogicStub", "McuApplogicStub lk mCurrentSource = " + mCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub lk mLastCurrentSource = " + mLastCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub lk mCurrentState = " + mCurrentState);
                            Log.i("McuApplogicStub", "McuApplogicStub lk mMainMenuDlg = " + mMainMenuDlg);
                            byte[] initstatedatas = {
                                (byte) 0x86,
                                (byte) mCurrentSource,
                                (byte) mLastCurrentSource,
                                (byte) mCurrentState,
                                (byte) mMainMenuDlg
                            };
                            Log.i("McuApplogicStub", "McuApplogicStub lk mCurrentSource = " + mCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub lk mLastCurrentSource = " + mLastCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub lk mCurrentState = " + mCurrentState);
                            Log.i("McuApplogicStub", "McuApplogicStub lk mMainMenuDlg = " + mMainMenuDlg);
                            Message initstatemsg = getTxMessage(160, 160, initstatedatas, mProtocolParserL1);
                            mSelfHandler.sendMessage(initstatemsg);
                            mSourceApp[0] = mCurrentSource;
                            mSourceApp[1] = mLastCurrentSource;
                        } else {
                            Log.i("McuApplogicStub", "McuApplogicStub ee mCurrentSource = " + mCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub ff mCurrentState = " + mCurrentState);
                            // A playing source (1, 2, 3, 6 or 7) starts the no-key power-off and
                            // runs mNoKeyPoweroffRunnable on a new thread. Keys and power frames
                            // are ignored while mbNoKeyPoweroff stays set.
                            if (mCurrentSource == 1 || mCurrentSource == 3
                                    || mCurrentSource == 2 || mCurrentSource == 6
                                    || mCurrentSource == 7) {
                                mbNoKeyPoweroff = true;
                                mbNoKeyPoweroffTime = System.currentTimeMillis();
                                new Thread(mNoKeyPoweroffRunnable).start();
                            }
                            // Set for every non-zero source, whether or not the no-key power-off
                            // started.
                            bSourceBootCompleted = true;
                            Log.i("McuApplogicStub", "McuApplogicStub kk mCurrentSource = " + mCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub kk mLastCurrentSource = " + mLastCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub kk mCurrentState = " + mCurrentState);
                            Log.i("McuApplogicStub", "McuApplogicStub kk mMainMenuDlg = " + mMainMenuDlg);
                        }
                    }
                } else {
                    Log.i("McuApplogicStub", "McuApplogicStub McuProtocol.mARM_DATA_INITOK no parking mCurrentState = " + mCurrentState);
                    // Same GPS check as in the parking branch.
                    if ((mCurrentState & 4) != 0) {
                        Log.i("McuApplogicStub", "McuApplogicStub no parking mCurrentState == USER_STATE_GPS");
                        bGpsState = true;
                    } else {
                        Log.i("McuApplogicStub", "McuApplogicStub no parking aa");
                        Log.i("McuApplogicStub", "McuApplogicStub no parking aa  mCurrentSource" + mCurrentSource);
                        if (mCurrentSource == 0) {
                            Log.i("McuApplogicStub", "McuApplogicStub no parking  mLastCurrentSource =" + mLastCurrentSource);
                            if (mLastCurrentSource != 1 && mLastCurrentSource != 2
                                    && mLastCurrentSource != 3 && mLastCurrentSource != 6) {
                            }
                            Log.i("McuApplogicStub", "McuApplogicStub no parking LaunchPoweroffStubActivity()");
                            // Same initial power-off setup and 5-byte 86 frame as in the parking
                            // branch.
                            mIsInitPoweroff = true;
                            mIsInitPoweroffEx = 1;
                            mIsInitPoweroffRecord = true;
                            ChangeAudioType(0);
                            mAudioType = 0;
                            mAudioTypeBuffer[0] = 0;
                            Log.i("McuApplogicStub", "McuApplogicStub no parking lk mCurrentSource = " + mCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub no parking lk mLastCurrentSource = " + mLastCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub no parking lk mCurrentState = " + mCurrentState);
                            Log.i("McuApplogicStub", "McuApplogicStub no parking lk mMainMenuDlg = " + mMainMenuDlg);
                            byte[] initstatedatas = {
                                (byte) 0x86,
                                (byte) mCurrentSource,
                                (byte) mLastCurrentSource,
                                (byte) mCurrentState,
                                (byte) mMainMenuDlg
                            };
                            Log.i("McuApplogicStub", "McuApplogicStub no parking lk mCurrentSource = " + mCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub no parking lk mLastCurrentSource = " + mLastCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub no parking lk mCurrentState = " + mCurrentState);
                            Log.i("McuApplogicStub", "McuApplogicStub no parking lk mMainMenuDlg = " + mMainMenuDlg);
                            Message initstatemsg = getTxMessage(160, 160, initstatedatas, mProtocolParserL1);
                            mSelfHandler.sendMessage(initstatemsg);
                            mSourceApp[0] = mCurrentSource;
                            mSourceApp[1] = mLastCurrentSource;
                        } else {
                            Log.i("McuApplogicStub", "McuApplogicStub no parking ee mCurrentSource = " + mCurrentSource);
                            // Same no-key power-off start as in the parking branch, plus raising
                            // the cover window.
                            if (mCurrentSource == 1 || mCurrentSource == 3
                                    || mCurrentSource == 2 || mCurrentSource == 6
                                    || mCurrentSource == 7) {
                                Log.i("McuApplogicStub", "mbNoKeyPoweroff = true System.currentTimeMillis() = " + System.currentTimeMillis());
                                mbNoKeyPoweroff = true;
                                exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "enter");
                                mbNoKeyPoweroffTime = System.currentTimeMillis();
                                new Thread(mNoKeyPoweroffRunnable).start();
                            }
                            bSourceBootCompleted = true;
                            Log.i("McuApplogicStub", "McuApplogicStub no parking kk mCurrentSource = " + mCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub no parking kk mLastCurrentSource = " + mLastCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub no parking kk mCurrentState = " + mCurrentState);
                            Log.i("McuApplogicStub", "McuApplogicStub no parking kk mMainMenuDlg = " + mMainMenuDlg);
                        }
                    }
                }
            }
            // From here on, TFT frames drive the cover window.
            mIsMountMedia = true;
            break;
        case 143: // mARM_DATA_TFTONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_TFTONOFF");
            // The TFT value is stored and the frame relayed before the mount check, so clients see
            // it even before INITOK.
            mTFTOff = datas[1] & 0xFF;
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mTFTOff = " + mTFTOff);
            this.mTFTOffBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, this.mTFTOffBuffer, 0, datas.length);
            onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
            // TFT 0: the lamp flag goes off, and the cover is removed only when parking is off, so
            // a parked unit keeps it. TFT 1: the lamp flag goes on and the cover is raised. Other
            // values change neither.
            if (mIsMountMedia) {
                if (mTFTOff == 0) {
                    Log.i("McuApplogicStub", "11 exitTFTOff");
                    mTftLamp = false;
                    if (mParkingonoff == 0) {
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    }
                } else if (mTFTOff == 1) {
                    Log.i("McuApplogicStub", "22 enterTFTOff");
                    mTftLamp = true;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "enter");
                }
            }
            break;
        case 134: // mARM_DATA_SOURCESTATE
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_SOURCESTATE");
            /*get current application*/
            this.mCurrentSource = datas[1] & 0xFF;
            this.mLastCurrentSource = datas[2] & 0xFF;
            this.mCurrentState = datas[3] & 0xFF;
            this.mMainMenuDlg = datas[4] & 0xFF;
            // If both are zero there is nothing to return to, so last becomes radio (1). datas[2]
            // is patched too, so clients and the replay buffer see 86 00 01 instead of 86 00 00.
            if ((mCurrentSource == 0) && (mLastCurrentSource == 0)) {
                mLastCurrentSource = 1;
                datas[2] = (byte) mLastCurrentSource;
            }
            mSourceApp[0] = mCurrentSource;
            mSourceApp[1] = mLastCurrentSource;
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mCurrentSource = " + mCurrentSource);
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mLastCurrentSource = " + mLastCurrentSource);
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mCurrentState = " + mCurrentState);
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mMainMenuDlg = " + mMainMenuDlg);

            this.mSourceStateBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, this.mSourceStateBuffer, 0, datas.length);
            onSendMsg2Clients(getRxMessage(this.mSourceStateBuffer));
            break;
        case 146: // mARM_DATA_GPSVOL
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_GPSVOL");
            // The GPS volume frame is copied for replay and relayed as received.
            this.mGpsVolBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, this.mGpsVolBuffer, 0, datas.length);
            if ((this.mGpsVolBuffer != null) && (this.mGpsVolBuffer.length != 0))
                onSendMsg2Clients(getRxMessage(this.mGpsVolBuffer));
            break;
        case 138: // mARM_DATA_SYSTEMVOL
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_SYSTEMVOL");
            mSystemVol = datas[1] & 0xFF;
            isSystemVolShow = datas[2] & 0xFF;
            Log.i("McuApplogicStub", "mSystemVol =" + mSystemVol + "  isSystemVolShow=" + isSystemVolShow);

            // Clients get a 4-byte frame: command, volume, show flag and a trailing 0, so 8A 0F 01
            // becomes 8A 0F 01 00. The payload must have at least three bytes, and bytes past
            // index 2 are not copied.
            byte[] systemVolFrame = new byte[datas.length + 1];
            systemVolFrame[0] = datas[0];
            systemVolFrame[1] = datas[1];
            systemVolFrame[2] = datas[2];
            systemVolFrame[3] = 0;

            this.mSystemVolBuffer = new byte[systemVolFrame.length];
            System.arraycopy(systemVolFrame, 0, this.mSystemVolBuffer, 0, systemVolFrame.length);
            onSendMsg2Clients(getRxMessage(this.mSystemVolBuffer));
            break;
        case 139: // mARM_DATA_BTVOL
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_BTVOL");
            mBtVol = datas[1] & 0xFF;
            isBtVolShow = datas[2] & 0xFF;
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg " + "mBtVol =" + mBtVol + "  isBtVolShow=" + isBtVolShow);

            // Same 4-byte layout as the system volume frame, led by 0x8B.
            byte[] btVolFrame = new byte[datas.length + 1];
            btVolFrame[0] = datas[0];
            btVolFrame[1] = datas[1];
            btVolFrame[2] = datas[2];
            btVolFrame[3] = 0;

            this.mBtVolBuffer = new byte[btVolFrame.length];
            System.arraycopy(btVolFrame, 0, this.mBtVolBuffer, 0, btVolFrame.length);
            onSendMsg2Clients(getRxMessage(this.mBtVolBuffer));
            break;
        case 140: // mARM_DATA_MUTEONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_MUTEONOFF");
            // The mute value is stored, copied for replay and relayed unchanged.
            mMute = datas[1] & 0xFF;
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg " + "mMute = " + mMute);

            this.mMuteBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, this.mMuteBuffer, 0, datas.length);
            onSendMsg2Clients(getRxMessage(this.mMuteBuffer));
            break;
        case 141: // mARM_DATA_TIME
            Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_TIME ");
            // The year is big-endian over bytes 1 and 2, so 01 02 gives 258. The other fields are
            // single bytes.
            this.mYear = (((datas[1] & 255) << 8) + (datas[2] & 255));
            this.mMonth = datas[3] & 255;
            this.mDay = datas[4] & 255;
            this.mHour = datas[5] & 255;
            this.mMinute = datas[6] & 255;
            this.mSecond = datas[7] & 255;
            Log.i("McuApplogicStub", "mYear:" + this.mYear + " mMonth:" + this.mMonth + " mDay:" + this.mDay + " mHour:" + this.mHour + " mMinute:" + this.mMinute + " mSecond:" + this.mSecond);
            // month from the MCU is 1-based
            if (this.mMonth >= 1) {
                // A month of 0 passes through unchanged instead of going negative.
                this.mMonth--;
            }
            // setDateTime also forces the time zone before it sets the clock.
            setDateTime(this.mYear, this.mMonth, this.mDay, this.mHour, this.mMinute, this.mSecond);
            break;
        case 142: // time format
            mZonetime = datas[1] & 0xFF;
            Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg " + "mZonetime = " + mZonetime);
            // 1 selects the 12-hour format; every other value, 0 included, selects 24.
            if (mZonetime == 1) {
                SetTimeFormat(12);
            } else {
                SetTimeFormat(24);
            }
            break;
        case 64: // key from the MCU
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mMcuAbstractKeyKey1");
            // Key gates, in order: parking drops every key. A call lets only hang-up (112) and
            // pick-up (113) through. Upgrade, the init power-off record and the no-key power-off
            // drop all keys, as does the 3.5 s window after mbNoKeyPoweroffSystemTime.
            if (this.mParkingonoff == 1) {
                Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
                break;
            }
            if (mBtTalking == 1) {
                if (((datas[1] & 0xFF) != 112) && ((datas[1] & 0xFF) != 113)) {
                    Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
                    break;
                } else {
                    Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,but key is C_KEY_HANG_UP or C_KEY_PICK_UP");
                }
            }
            if (bUpgrade) {
                Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
                break;
            }
            if (mIsInitPoweroffRecord == true) {
                Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
                break;
            }
            if (mbNoKeyPoweroff) {
                Log.i("McuApplogicStub", "McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
                break;
            } else {
                if ((System.currentTimeMillis() > mbNoKeyPoweroffSystemTime) && (System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500)) {
                    Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
                    break;
                } else if (System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
                    mbNoKeyPoweroffSystemTime = 0;
                }
            }
            mbNoKeyPoweroffSystemTime = 0;

            if ((datas[1] & 0xFF) == 13) // C_KEY_MODE
            {
                Log.i("McuApplogicStub", "C_KEY_MODE");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_MODE return");
                    break;
                }

                // MODE is debounced. A press within 1200 ms of the last accepted MODE press is
                // ignored; with the last at 5,000 ms and now 6,000 ms, 1,000 is not above 1,200.
                mUsborSdSourceCount = 1;
                Log.i("McuApplogicStub", "C_KEY_MODE System.currentTimeMillis() = " + System.currentTimeMillis() + "  mModeKeyCurrentTimeMills = " + mModeKeyCurrentTimeMills);
                if (System.currentTimeMillis() - mModeKeyCurrentTimeMills > 1200) {
                    Log.i("McuApplogicStub", "C_KEY_MODE next");
                    bExitBtMusic = false;
                    mModeKeyCurrentTimeMills = System.currentTimeMillis();
                    Log.i("McuApplogicStub", "C_KEY_MODE next " + " mKeyCurrentTimeMills = " + mModeKeyCurrentTimeMills);
                    // Every key branch below that checks mTftLamp wakes the screen the same way
                    // before acting: flag off, cover exit, 8F 00 to the MCU and to clients.
                    if (mTftLamp) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_MODE mTftLamp");
                        mTftLamp = false;
                        mTFTOff = 0;
                        exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                        byte[] tftofflightdatas = {
                            (byte) 0x8f,
                            (byte) mTFTOff
                        };
                        Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                        mSelfHandler.sendMessage(tftofflightmsg);

                        this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                        System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                        onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
                    }

                    // With the key thread missing, MODE does nothing beyond the TFT wake and an
                    // error log.
                    if (this.mFilterStartActivityKeyHandler != null) {
                        if (isTopActivity(this.mContext, McuApplogicStub.PackName_ClassName[16][0], McuApplogicStub.PackName_ClassName[16][1])) {
                            mbReturn = true;
                            new Handler().postDelayed(new Runnable() {

                                public void run() {
                                    Log.i("McuApplogicStub", "mbReturn = false; ");
                                    mbReturn = false;
                                }
                            }, 1200);
                        }
                        Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource = " + mCurrentSource);
                        // Source 0 or below has no next source, so MODE stops here.
                        if (mCurrentSource <= 0) {
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource return");
                            break;
                        }
                        // sources 2, 3 and 6 stay put while PackName_ClassName[7] is on top
                        if ((mCurrentSource < 7)
                                && !((mCurrentSource == 6) && (isTopActivity(this.mContext, McuApplogicStub.PackName_ClassName[7][0], McuApplogicStub.PackName_ClassName[7][1])))
                                && !((mCurrentSource == 3) && (isTopActivity(this.mContext, McuApplogicStub.PackName_ClassName[7][0], McuApplogicStub.PackName_ClassName[7][1])))
                                && !((mCurrentSource == 2) && (isTopActivity(this.mContext, McuApplogicStub.PackName_ClassName[7][0], McuApplogicStub.PackName_ClassName[7][1])))) {
                            // Steps forward and skips what is not available. USB (2) without a
                            // udisk goes to 3, SD (3) without a card goes to 4, 4 always becomes
                            // 6, and 6 without A2DP becomes 7. For example, source 1 with no udisk
                            // and a mounted card: 2 becomes 3, and SD starts with mode sd.
                            mLastModeSource = mCurrentSource;
                            mCurrentSource++;
                            // Stepping straight from 6 to 7 records 6 as the source to fall back
                            // to.
                            if (mCurrentSource == 7) {
                                mLastModeSource = 6;
                            }
                            if ((mCurrentSource == 2) && (usbIsMounted() == false)) {
                                mCurrentSource = 3;
                            }
                            if ((mCurrentSource == 3) && (sdIsMounted() == false)) {
                                mCurrentSource = 4;
                            }
                            if (mCurrentSource == 4) {
                                mCurrentSource = 6;
                            }
                            // A RemoteException from the A2DP query is printed and source 6 is
                            // kept.
                            try {
                                // no A2DP connection: skip bt music
                                if ((mCurrentSource == 6) && (isA2dpConnected() == false)) {
                                    mCurrentSource = 7;
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread 11 " + " mCurrentSource = " + mCurrentSource);
                            // Sources 2, 3 and 6 start the media activity with mode usb, sd or
                            // btmusic; USB and SD first wait 400 ms. Source 5, reached by stepping
                            // from 4, is in range but launches nothing.
                            if ((mCurrentSource >= 2) && (mCurrentSource <= 6)) {
                                if (mCurrentSource == 2) {
                                    Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 33");
                                    try {
                                        sleep(400);
                                    } catch (Exception e) {
                                    }
                                    startActivityMode(mContext, PackName_ClassName[mCurrentSource][0], PackName_ClassName[mCurrentSource][1], "usb");
                                } else if (mCurrentSource == 3) {
                                    Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 44");
                                    try {
                                        sleep(400);
                                    } catch (Exception e) {
                                    }
                                    startActivityMode(mContext, PackName_ClassName[mCurrentSource][0], PackName_ClassName[mCurrentSource][1], "sd");
                                } else if (mCurrentSource == 6) {
                                    Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 55");
                                    startActivityMode(mContext, PackName_ClassName[mCurrentSource][0], PackName_ClassName[mCurrentSource][1], "btmusic");
                                }
                            } else {
                                // 7 or above: mCurrentSource goes back to mLastModeSource and row
                                // 7 starts instead. For example, from 3 with no card and A2DP off:
                                // 4, then 6, then 7, back to 3, and row 7 starts.
                                Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 66");
                                mCurrentSource = mLastModeSource;
                                startActivityExt(mContext, PackName_ClassName[7][0], PackName_ClassName[7][1]);
                            }
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 77");
                        } else {
                            // Source 7 or above, or 2, 3 or 6 while row 7 is on top: MODE goes to
                            // the radio activity with mode radio, and mCurrentSource is left as it
                            // was.
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource >= USER_SOURCE_SYNC");
                            startActivityMode(mContext, PackName_ClassName[1][0], PackName_ClassName[1][1], "radio");
                        }
                    } else {
                        Log.e("McuApplogicStub", "informFilterStartActivityKey: error!");
                    }
                }
            }

            else if ((datas[1] & 0xFF) == 89) // C_KEY_SYNC
            {
                Log.i("McuApplogicStub", "C_KEY_SYNC");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_SYNC return");
                    break;
                }
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_SYNC mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC mCurrentSource = " + mCurrentSource);
                Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC mCurrentState = " + mCurrentState);
                Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC mMainMenuDlg = " + mMainMenuDlg);
                // Source 7 with menu 0 and state exactly 1 launches row 7 only when misThreeApp is
                // 1. Every other combination launches it.
                if ((mCurrentSource == 7) && (mMainMenuDlg == 0) && (mCurrentState == 1)) {
                    if ((mCurrentSource == 7) && (mMainMenuDlg == 0) && (mCurrentState == 1) && (misThreeApp == 1)) {
                        Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC not LaunchSyncActivity() 11");
                        LaunchSyncActivity(mContext, 7);
                    }
                    Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC not LaunchSyncActivity()");
                } else {
                    Log.i("McuApplogicStub", "MSG_eFITLTER_SYNC not LaunchSyncActivity() 22");
                    LaunchSyncActivity(mContext, 7);
                }
            }
            else if ((datas[1] & 0xFF) == 95) // C_KEY_MAIN_MENU
            {
                Log.i("McuApplogicStub", "C_KEY_MAIN_MENU");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_MAIN_MENU return");
                    break;
                }
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_MAIN_MENU mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                Log.i("McuApplogicStub", "MSG_eFITLTER_HOME float menu backHome");
                // Instrumentation injects the Home key synchronously. It blocks until the key is
                // delivered and cannot run on the main application thread.
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_HOME);
            }
            else if ((datas[1] & 0xFF) == 97) // C_KEY_RETURN
            {
                Log.i("McuApplogicStub", "C_KEY_RETURN");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_RETURN return");
                    break;
                }
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_RETURN mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                Log.i("McuApplogicStub", "C_KEY_RETURN sendKeyDownUpSync ");
                // While row 16's activity is on top, mbReturn is held true for 1.2 s around the
                // injected Back key.
                if (isTopActivity(mContext, PackName_ClassName[16][0], PackName_ClassName[16][1])) {
                    mbReturn = true;
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            Log.i("McuApplogicStub", "mbReturn = false; ");
                            mbReturn = false;
                        }
                    }, 1200);
                }
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
            else if ((datas[1] & 0xFF) == 87) // C_KEY_GPS
            {
                Log.i("McuApplogicStub", "C_KEY_GPS");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_GPS return");
                    break;
                }
                // Navigation in front (menu 0, bit mask 4 set): Home leaves it. Otherwise bit 0 is
                // cleared and bit 2 set, so state 0x01 becomes 0x04. Row 12 starts, and the new
                // 5-byte 86 frame goes to the MCU and then to clients.
                if ((mMainMenuDlg == 0) && (this.mCurrentState & 4) != 0) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg exit C_KEY_GPS");
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_HOME);
                } else {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg enter C_KEY_GPS");
                    this.mCurrentState &= ~1;
                    this.mCurrentState |= 4;
                    mMainMenuDlg = 0;
                    startActivityExt(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1]);

                    byte[] gpskeystatedatas = {
                        (byte) 0x86,
                        (byte) mCurrentSource,
                        (byte) mLastCurrentSource,
                        (byte) this.mCurrentState,
                        (byte) mMainMenuDlg
                    };
                    Message gpskeystatemsg = getTxMessage(160, 160, gpskeystatedatas, mProtocolParserL1);
                    this.mSelfHandler.sendMessage(gpskeystatemsg);
                    mSourceStateBuffer = new byte[gpskeystatedatas.length];
                    System.arraycopy(gpskeystatedatas, 0, mSourceStateBuffer, 0, gpskeystatedatas.length);
                    onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                }
            }
            else if ((datas[1] & 0xFF) == 48) // C_KEY_RADIO
            {
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_RADIO");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_RADIO return");
                    break;
                }
                // The parameter msg is reused for the message to the key thread; 1543 is
                // MSG_eFITLTER_RADIO. The key thread does the actual handling.
                msg = Message.obtain(null, 1543);
                msg.arg1 = 0;
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_RADIO mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                if (this.mFilterStartActivityKeyHandler != null) {
                    // Removing any queued 1543 first means rapid presses collapse into the latest
                    // one.
                    this.mFilterStartActivityKeyHandler.removeMessages(1543);
                    this.mFilterStartActivityKeyHandler.sendMessage(msg);
                } else {
                    Log.e("McuApplogicStub", "C_KEY_RADIO informFilterStartActivityKey: error!");
                }
            } else if ((datas[1] & 0xFF) == 19) // C_KEY_PRE
            {
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_PRE");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_PRE return");
                    break;
                }
                // 1545 is MSG_eFITLTER_PRE; it is handled and collapsed the same way as radio.
                msg = Message.obtain(null, 1545);
                msg.arg1 = 0;
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PRE mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                if (this.mFilterStartActivityKeyHandler != null) {
                    this.mFilterStartActivityKeyHandler.removeMessages(1545);
                    this.mFilterStartActivityKeyHandler.sendMessage(msg);
                } else {
                    Log.e("McuApplogicStub", "C_KEY_PRE informFilterStartActivityKey: error!");
                }
            } else if ((datas[1] & 0xFF) == 20) // C_KEY_NEXT
            {
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_NEXT");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_NEXT return");
                    break;
                }
                // 1546 is MSG_eFITLTER_NEXT; it is handled and collapsed the same way as radio.
                msg = Message.obtain(null, 1546);
                msg.arg1 = 0;
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_NEXT mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                if (this.mFilterStartActivityKeyHandler != null) {
                    this.mFilterStartActivityKeyHandler.removeMessages(1546);
                    this.mFilterStartActivityKeyHandler.sendMessage(msg);
                } else {
                    Log.i("McuApplogicStub", "C_KEY_NEXT informFilterStartActivityKey: error!");
                }
            } else if (((datas[1] & 0xFF) == 17) || ((datas[1] & 0xFF) == 38)) { // C_KEY_PLAYPAUSE
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PLAYPAUSE");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_PLAYPAUSE return");
                    break;
                }
                // 1544 is MSG_eFITLTER_PLAYPAUSE, sent for both the play and the pause key code.
                msg = Message.obtain(null, 1544);
                msg.arg1 = 0;
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PLAYPAUSE mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                if (this.mFilterStartActivityKeyHandler != null) {
                    this.mFilterStartActivityKeyHandler.removeMessages(1544);
                    this.mFilterStartActivityKeyHandler.sendMessage(msg);
                } else {
                    Log.i("McuApplogicStub", "C_KEY_PLAYPAUSE informFilterStartActivityKey: error!");
                }
            } else if ((datas[1] & 0xFF) == 21) // C_KEY_FF
            {
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_FF");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_FF return");
                    break;
                }
                // FF is ignored on source 7 and debounced at 1000 ms. A press 1000 ms or less
                // after the last accepted one is dropped; 1001 ms passes and becomes the new
                // reference.
                if (mCurrentSource == 7) {
                    Log.i("McuApplogicStub", "C_KEY_FF return");
                    break;
                }
                if (System.currentTimeMillis() - mFFKeyCurrentTimeMills <= 1000) {
                    break;
                }
                mFFKeyCurrentTimeMills = System.currentTimeMillis();
                msg = Message.obtain(null, 1547);
                msg.arg1 = 0;
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_FF mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                if (this.mFilterStartActivityKeyHandler != null) {
                    this.mFilterStartActivityKeyHandler.removeMessages(1547);
                    this.mFilterStartActivityKeyHandler.sendMessage(msg);
                } else {
                    Log.i("McuApplogicStub", "C_KEY_FF informFilterStartActivityKey: error!");
                }
            } else if ((datas[1] & 0xFF) == 22) // C_KEY_REW
            {
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_REW");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_REW return");
                    break;
                }
                // REW follows the same rules as FF: ignored on source 7, 1000 ms debounce, then
                // 1548 to the key thread.
                if (mCurrentSource == 7) {
                    Log.i("McuApplogicStub", "C_KEY_REW return");
                    break;
                }
                if (System.currentTimeMillis() - mRewKeyCurrentTimeMills <= 1000) {
                    break;
                }
                mRewKeyCurrentTimeMills = System.currentTimeMillis();
                msg = Message.obtain(null, 1548);
                msg.arg1 = 0;
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_REW mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                if (this.mFilterStartActivityKeyHandler != null) {
                    this.mFilterStartActivityKeyHandler.removeMessages(1548);
                    this.mFilterStartActivityKeyHandler.sendMessage(msg);
                } else {
                    Log.i("McuApplogicStub", "C_KEY_REW informFilterStartActivityKey: error!");
                }
            } else if ((datas[1] & 0xFF) == 112) // C_KEY_HANG_UP
            {
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_HANGUP");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_HANG_UP return");
                    break;
                }
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_HANG_UP mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }

                // Hang-up is passed on as an ACTION_CARUI_BT broadcast with state hungup, after
                // the TFT wake.
                exitActivity(mContext, ACTION_CARUI_BT, "hungup");
            } else if ((datas[1] & 0xFF) == 113) // C_KEY_PICK_UP
            {
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_PICKUP");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_PICK_UP return");
                    break;
                }
                if (mTftLamp) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PICK_UP mTftLamp");
                    mTftLamp = false;
                    mTFTOff = 0;
                    exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch", "exit");
                    byte[] tftofflightdatas = {
                        (byte) 0x8f,
                        (byte) mTFTOff
                    };
                    Message tftofflightmsg = getTxMessage(160, 160, tftofflightdatas, this.mProtocolParserL1);
                    mSelfHandler.sendMessage(tftofflightmsg);

                    this.mTFTOffBuffer = new byte[tftofflightdatas.length];
                    System.arraycopy(tftofflightdatas, 0, this.mTFTOffBuffer, 0, tftofflightdatas.length);
                    onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
                }
                // Pick-up is passed on as an ACTION_CARUI_BT broadcast with state pickup.
                exitActivity(mContext, ACTION_CARUI_BT, "pickup");
            }
            else if ((datas[1] & 0xFF) == 114) { // C_KEY_PAIR
                // Pair and dial skip the power-off check and the TFT wake that the other keys
                // perform.
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_PAIR");
                exitActivity(mContext, ACTION_CARUI_BT, "pair");
            }
            else if ((datas[1] & 0xFF) == 115) { // C_KEY_DIAL
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_DIAL");
                exitActivity(mContext, ACTION_CARUI_BT, "dial");
            }

            break;
        case 156: // mARM_DATA_BTTALKINGINSERTUSB
        case 157: // mARM_DATA_BTTALKINGINSERTSD
        case 158: // mARM_DATA_INSERTUSB
        case 159: // mARM_DATA_INSERTSD
            // Insert notices are relayed as received and not buffered, so a client that registers
            // later does not get them.
            onSendMsg2Clients(getRxMessage(datas));
            break;
        default:
            break;
        }
    }

    /**
     * Frames from the port go to handleAppLogicStubMsg. ApplogicProxy registers with 28672 and
     * gets the state buffers and B0 01 back; the source-state and exit-playing requests of
     * ApplogicManager update the source state here before it goes to the MCU.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 6:
            handleAppLogicStubMsg(msg);
            break;
        case 28672: // MSG_REGISTER_CLIENT_APPLOGIC
            // Order matters. The client is added first, so it is the last entry in mClients, which
            // is where onSendMsg2ClientsRegister sends. B0 01 goes out after the replayed state
            // frames.
            registerClient(msg);
            sendInitBuf2Clients();
            onSendMsg2ClientsRegister(getRxMessage(new byte[]{(byte) 0xB0, 0x01}));
            break;
        case 28673: // MSG_DEREGISTER_CLIENT_APPLOGIC
            deregisterClient(msg);
            break;
        case 1536: // MSG_TIMEOUT
            // The beat reschedules itself every 5 s. Once quit() has cleared mSelfHandler, the
            // loop stops.
            tiggerHeartbeat();
            if (mSelfHandler != null) {
                mSelfHandler.sendEmptyMessageDelayed(1536, 5000);
            }
            break;
        case 1537: // MSG_SETTIME
            SendDateTime();
            break;
        case 1538: // MSG_SETZONETIME
            setZoneTime();
            break;
        case 13: { // MSG_MCU_TRANSCTION_SOURCESTATETX
            // The request carries the outgoing 6-byte 86 frame. Its fields become the local state
            // and the stack head before the two runnables are posted.
            byte[] datas = this.mProtocolParserL1.getDatas(SerialPortStub.getTxPacket(msg));
            mCurrentSource = datas[1] & 0xFF;
            mLastCurrentSource = datas[2] & 0xFF;
            mCurrentState = datas[3] & 0xFF;
            mMainMenuDlg = datas[4] & 0xFF;
            misThreeApp = datas[5] & 0xFF;
            mSourceApp[0] = mCurrentSource;
            mSourceApp[1] = mLastCurrentSource;
            mRecordCurrentSource = mCurrentSource;
            // Two runnables are posted, the second 30 ms after the first.
            mSelfHandler.post(new McuApplogicStub$10(this));
            mSelfHandler.postDelayed(new McuApplogicStub$9(this), 30);
            break;
        }
        case 16: // MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA
        case 17: // MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD
        case 18: // MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC
            // Only the source that is playing can be exited: USB or SD for 16 and 17, BT music
            // for 18. It leaves the head of the source stack, and the one before it comes back;
            // radio when there is none.
            if ((msg.what == 18) ? (mCurrentSource != 6) : (mCurrentSource != 2 && mCurrentSource != 3)) {
                Log.i("McuApplogicStub", "exit playing " + msg.what + " ignored, mCurrentSource = " + mCurrentSource);
                break;
            }
            // For example, the stack [2, 1, 0, ...] becomes [1, 0, ...], with current 1 and last
            // 0. [3, 0, ...] becomes all zeros, so radio (1) is put in front and started by
            // broadcast.
            for (int i = 0; i < mSourceApp.length - 1; i++) {
                mSourceApp[i] = mSourceApp[i + 1];
            }
            mSourceApp[mSourceApp.length - 1] = 0;
            if (mSourceApp[0] == 0) {
                mSourceApp[0] = 1;
                BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
            }
            mCurrentSource = mSourceApp[0];
            mLastCurrentSource = mSourceApp[1];
            mRecordCurrentSource = mCurrentSource;
            // Exiting BT music also sets bExitBtMusic and posts a runnable one second later.
            if (msg.what == 18) {
                bExitBtMusic = true;
                mSelfHandler.postDelayed(new McuApplogicStub$11(this), 1000);
            }
            mSelfHandler.post(new McuApplogicStub$12(this));
            mSelfHandler.postDelayed(new McuApplogicStub$9(this), 30);
            break;
        default:
            // Every other code goes to the transaction layer.
            super.handleMessage(msg);
            break;
        }
    }

    /**
     * Replays the last state frames to the client that registered last, as RadioStub and
     * SettingsStub replay theirs.
     */
    @Override
    protected boolean sendInitBuf2Clients() {
        // Replay order: source state, power, TFT, ACC, system volume, BT volume, mute, parking,
        // GPS volume. Buffers that were never filled are skipped. The method returns false in
        // every case.
        byte[][] buffers = {mSourceStateBuffer, mPoweronoffBuffer, mTFTOffBuffer, AccOnOffdataBuffer, mSystemVolBuffer,
                mBtVolBuffer, mMuteBuffer, mParkingonoffBuffer, mGpsVolBuffer};
        for (byte[] buffer : buffers) {
            if (buffer != null && buffer.length > 0) {
                onSendMsg2ClientsRegister(getRxMessage(buffer));
            }
        }
        return false;
    }

    public boolean isA2dpConnected() throws RemoteException {
        Log.i("McuApplogicStub", "isA2dpConnected mCmdA2dp.isA2dpConnected() " );
        // False while no A2DP command interface is held. Otherwise the remote call may throw
        // RemoteException to the caller.
        return mCmdA2dp!=null? mCmdA2dp.isA2dpConnected():false;
    }

 

    @Override
    protected boolean onSendMsg2Clients(Message msg) {
        // Each client whose first key is 160 gets its own copy, so the template itself is never
        // handed out. A client that fails is skipped, and the rest still get the frame.
        synchronized (mClientsLock) {
            for(StubThread.UserInfo info:mClients) {
                try {
                    if(info.mKey1 == 160) {
                        info.mMessenger.send(Message.obtain(msg));
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Sends only to the last entry in mClients, which is the client just added by registerClient.
     * With no clients it does nothing, and a RemoteException is printed.
     */
    protected boolean onSendMsg2ClientsRegister(Message msg) {
        if(mClients.size() > 0) {
            try {
                // the most recently registered client
                StubThread.UserInfo info = mClients.get(mClients.size()-1);
                info.mMessenger.send(Message.obtain(msg));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } 
        return false;
    }

    @Override
    public boolean quit() {
        Log.i("McuApplogicStub", "+++McuApplogicStub quit()");
        if(mContext != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, so this depends on start() having run.
            mContext.unregisterReceiver(mBroadcastReceiver);
            mContext.unregisterReceiver(mediaMountReceiver);
        }
        if(mFilterStartActivityKeyThread != null) {
            // The handler is cleared before the thread quits, so later key frames find null and
            // log an error instead of posting to a stopped thread.
            mFilterStartActivityKeyHandler = null;
            mFilterStartActivityKeyThread.quit();
            mFilterStartActivityKeyThread = null;
        }

        try {
            if(mCmdHfp != null) {
                // Callbacks are removed only when the matching command interface is held. A
                // RemoteException is printed and tear-down continues.
                mCmdHfp.unregisterHfpCallback(mCallbackHfp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            if(mCmdA2dp != null) {
                mCmdA2dp.unregisterA2dpCallback(mCallbackA2dp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(mContext != null) {
            // unbindService also throws IllegalArgumentException for a connection that is not
            // bound.
            mContext.unbindService(mConnection);
        }

        // Clearing it ends the heartbeat loop, which checks for null before rescheduling.
        mSelfHandler = null;


        Log.i("McuApplogicStub", "---McuApplogicStub quit()");
        return super.quit();
    }

    /**
     * Counts a card as present when the state is mounted or connected. Any other string, such as
     * unmounted, gives false. mStorageManager exists only after start().
     */
    public boolean sdIsMounted() {
        boolean sd_mounted = false;
        boolean sd_inserted = false;
        String path = "sdcard";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("mounted")) {
            sd_mounted = true;
        } else if (state.equals("unmounted")) {
            sd_mounted = false;
        }

        if (state.equals("connected")) {
            sd_inserted = true;
        } else if (state.equals("disconnected")) {
            sd_inserted = false;
        }
        boolean sdIsMounted = sd_mounted || sd_inserted;

        Log.i("McuApplogicStub", "   sdIsMounted() =" + sdIsMounted);
        return sdIsMounted;
    }

    /**
     * True only for the connected state; mounted does not count here.
     */
    public boolean sdcardInserted() {
        boolean inserted_sdcard = false;
        String path = "sdcard";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("connected")) {
            inserted_sdcard = true;
        } else if (state.equals("disconnected")) {
            inserted_sdcard = false;
        }
        Log.i("abc", "inserted_sdcard = " + inserted_sdcard);
        return inserted_sdcard;
    }

    /**
     * True only for the mounted state; connected does not count here.
     */
    public boolean sdcardMounted() {
        boolean sdcard_mounted = false;
        String path = "sdcard";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("mounted")) {
            sdcard_mounted = true;
        } else if (state.equals("unmounted")) {
            sdcard_mounted = false;
        }

        Log.i("abc", "sdcard_mounted = " + sdcard_mounted);
        return sdcard_mounted;
    }

    @Override
    public void start() {
        super.start();
        Log.i("McuApplogicStub", "+++McuApplogicStub start()");
        // Created here, not in the constructor, so the mount and insert checks work only after
        // start().
        mStorageManager = new StorageManager(mContext);

        mSelfHandler = getHandler();

        // broadcast Mcuservice init over
        {
            Intent intent = new Intent(ACTION_MCUSERVICE_INITOK);
            // FLAG_RECEIVER_FOREGROUND lets receivers handle this broadcast at foreground
            // priority.
            intent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            mContext.sendBroadcast(intent);
        }
        mContext.sendBroadcast(new Intent(ACTION_MCUSERVICE_SYSTEMUI_INITOK));
        if(mContext != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_ANDROID_SETZONETIME);
            intentFilter.addAction(ACTION_ANDROID_SETSYSTEMTIME);
            intentFilter.addAction(ACTION_ANDROID_NAVI_ENTER);
            intentFilter.addAction(ACTION_ANDROID_PHONELINK_ENTER);
            intentFilter.addAction(ACTION_ANDROID_PHONELINK_EXIT);
            intentFilter.addAction("com.meldarel.backlightswitch");
            intentFilter.addAction(ACTION_CARUI_STUB);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_EXIT);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD);
            intentFilter.addAction(ACTION_MEDIA_CONNECTED);
            intentFilter.addAction(ACTION_ANDROID_BOOT_COMPLETED);
            intentFilter.addAction(ACTION_ANDROID_SET_STUB);
            intentFilter.addAction(ACTION_SOURCE_USB_MUSIC);
            intentFilter.addAction(ACTION_SOURCE_SD_MUSIC);
            intentFilter.addAction(ACTION_EXIT_COVERWINDOWMANAGER);
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
            //
            IntentFilter filter = new IntentFilter();
            // Media mount intents carry file: URIs, so the filter must name the file scheme to
            // match them. Priority 100 ranks this receiver among others in ordered delivery.
            filter.addDataScheme("file");
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.setPriority(100);
            mContext.registerReceiver(mediaMountReceiver, filter);
        }

        // The key thread is started before its handler is read; key branches treat a null handler
        // as an error.
        if(mFilterStartActivityKeyThread != null) {
            mFilterStartActivityKeyThread.start();
            mFilterStartActivityKeyHandler = mFilterStartActivityKeyThread.getHandler();
        }

        // Queues 80 01 to the MCU, then schedules the first heartbeat 5 s later. Beats are sent
        // only after a 0x80 frame has come back and set mMcuConnectedok.
        final byte[] status = {(byte) 0x80, 0x01};
        if(this.mSelfHandler != null) {
            this.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(160, 160,
                    status, mProtocolParserL1));

            this.mSelfHandler.sendEmptyMessageDelayed(1536, 5000);
        }
        
        Log.i("McuApplogicStub", "---McuApplogicStub start()");
    }


    /**
     * Starts pkg/activity as a new task without animation. Any failure, such as an activity that
     * is not installed, is caught and logged.
     */
    public void startActivityExt(Context context, String pkg, String activity) {
        ComponentName componentName = new ComponentName(pkg, activity);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.i("Test data roaming", "app not install!");
        }
    }

    /**
     * Same as startActivityExt, plus mode under the "name" extra, for example usb, sd, btmusic or
     * radio from the MODE key.
     */
    public void startActivityMode(Context context, String pkg, String activity, String mode) {
        Log.i("McuApplogicStub", "startActivityMode");
        ComponentName componentName = new ComponentName(pkg, activity);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("name", mode);
        intent.putExtras(bundle);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.i("Test data roaming", "app not install!");
        }
    }

    /**
     * True only for the connected udisk state; mounted does not count here.
     */
    public boolean usbInserted() {
        boolean inserted_usb = false;
        String path = "udisk";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("connected")) {
            inserted_usb = true;
        } else if (state.equals("disconnected")) {
            inserted_usb = false;
        }
        Log.i("abc","inserted_usb = " + inserted_usb);
        return inserted_usb;
    }

    /**
     * Counts a udisk as present when the state is mounted or connected. The MODE step and the
     * power-on restore use this to skip USB.
     */
    public boolean usbIsMounted() {
        boolean usb_mounted = false;
        boolean usb_inserted = false;
        String path = "udisk";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("mounted")) {
            usb_mounted = true;
        } else if (state.equals("unmounted")) {
            usb_mounted = false;
        }

        if (state.equals("connected")) {
            usb_inserted = true;
        } else if (state.equals("disconnected")) {
            usb_inserted = false;
        }
        boolean usbIsMounted = usb_mounted || usb_inserted;
        Log.i("McuApplogicStub", "  usbIsMounted() = " + usbIsMounted);
        return usbIsMounted;
    }

    /**
     * True only for the mounted udisk state; connected does not count here.
     */
    public boolean usbMounted() {
        boolean udisk_mounted = false;
        String path = "udisk";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("mounted")) {
            udisk_mounted = true;
        } else if (state.equals("unmounted")) {
            udisk_mounted = false;
        }
        Log.i("abc", "udisk_mounted = " + udisk_mounted);
        return udisk_mounted;
    }
}
