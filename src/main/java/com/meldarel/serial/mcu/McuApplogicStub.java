package com.meldarel.serial.mcu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Messenger;
import android.os.storage.StorageManager;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;
import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandHfp;

/**
 * Application-level MCU state kept on top of McuTransctionStub: source and state numbering, key
 * codes, Handler message codes and the broadcast action strings it uses. Many fields are static
 * and are reset by the constructor, so only one instance should exist at a time.
 */
public class McuApplogicStub extends McuTransctionStub {
    public static final int MSG_eFITLTER_RADIO = 1543;
    public static final int MSG_eFITLTER_PLAYPAUSE = 1544;
    public static final int MSG_eFITLTER_PRE = 1545;
    public static final int MSG_eFITLTER_NEXT = 1546;
    public static final int MSG_eFITLTER_FF = 1547;
    public static final int MSG_eFITLTER_REW = 1548;
    public static final int MSG_eFITLTER_HUNGUP = 1549;
    public static final int MSG_eFITLTER_PICKUP = 1550;
    public static final int MSG_eFITLTER_POWEROFF_INSERTUSB = 1551;
    public static final int MSG_eFITLTER_POWEROFF_INSERTSD = 1562;
    public static final int USER_STATE_NORMAL = 0;
    public static final int USER_STATE_SETUP = 1;
    public static final int USER_STATE_GPS = 2;
    public static final int USER_STATE_BACKSIGHT = 3;
    public static final int USER_STATE_PHOTO = 4;
    public static final int USER_STATE_MP3 = 5;
    public static final int USER_STATE_MP4 = 6;
    public static final int USER_STATE_BT = 7;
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
     * The message codes form one block starting at 1536 (0x600). 1536 to 1551 run without gaps,
     * and MSG_eFITLTER_POWEROFF_INSERTSD stands apart at 1562. A new code should not reuse any of
     * these values.
     */
    private static final int MSG_TIMEOUT = 1536;
    private static final int MSG_SETTIME = 1537;
    private static final int MSG_SETZONETIME = 1538;
    public static final int MSG_eFITLTER_STARTACTIVITY = 1539;
    public static final int MSG_eFITLTER_SYNC = 1540;
    public static final int MSG_eFITLTER_HOME = 1541;
    public static final int MSG_eFITLTER_BACK = 1542;
    public static final int AUDIO_TYPE_STUB = 0;
    public static final int AUDIO_TYPE_RADIO = 1;
    public static final int AUDIO_TYPE_MEDIA = 2;
    public static final int AUDIO_TYPE_DVR = 3;
    public static final int AUDIO_TYPE_AUX = 4;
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
    public static int mParkingonoffEx = 0;
    public static int mAccOnOffEx = 0;
    public static int mIsInitPoweroffEx = 0;
    public static int mBtTalkingBroadcast = 0;
    boolean mIsInitPoweroff;
    public static int mSendBroadSystemUICount = 0;
    public static int mMuteDataCount = 0;
    static int mPlayingExitUsbCount;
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
    public static String ACTION_CARUI_BT;
    public static String ACTION_CARUI_LASTSOURCE;
    public static String ACTION_ANDROID_ACCOFF;
    /**
     * Rows 0 to 7 line up by position with USER_SOURCE_STUB to USER_SOURCE_SYNC. Rows 1, 2, 3 and
     * 6 all name the same media activity, and rows 4 and 5 hold the bare names dvr and aux rather
     * than package/class pairs. There are 17 rows, so valid indexes are 0 to 16.
     */
    public static final String[][] PackName_ClassName;
    final Context mContext;
    public Handler mEjectHandler;
    byte[] mPoweronoffBuffer;
    byte[] mTFTOffBuffer;
    byte[] mSourceStateBuffer;
    boolean mIsBtConnected;
    int mCurrentSource;
    int mLastCurrentSource;
    int mCurrentState;
    int mMainMenuDlg;
    int mTFTOff;
    Handler mSelfHandler;
    private final SerialPortStub mSerialPortStub;
    final Messenger mSerialPortStubMessenger;
    McuApplogicStub$FilterStartActivityKeyThread mFilterStartActivityKeyThread;
    Handler mFilterStartActivityKeyHandler;
    private McuApplogicGlobalDataStub mMcuApplogicGlobalDataStub = null;
    final SerialProtocol mProtocolParserL1;
    private boolean mMcuConnectedok;
    private boolean mMcuInitok;
    long mExitPhoneLinkTime;
    private LocationManager mLocationManager;
    int[] mSourceApp;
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
    long mbNoKeyPoweroffSystemTime;
    long mInsertMediaSystemTime;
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
    public boolean mbNoKeyPoweroff;
    boolean mbReturn;
    INfCommandA2dp mCmdA2dp;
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
    private int mSourceValidFlag;
    private BroadcastReceiver mBroadcastReceiver;
    private ServiceConnection mConnection;
    INfCallbackA2dp mCallbackA2dp;
    INfCallbackHfp mCallbackHfp;
    Runnable mLocationManagerRunnable;
    private Runnable mNoKeyPoweroffRunnable;
    Runnable runnable;
    private BroadcastReceiver mediaMountReceiver;

    static {
        // A static block runs once, when the class is first loaded and before any constructor.
        // These ACTION_ fields are public and not final, so other code can still reassign them
        // after this.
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
        // Same value as the platform's standard boot-completed broadcast action.
        ACTION_ANDROID_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
        ACTION_ANDROID_MEDIA_BOOT_MOUNTED = "android.intent.action.MEDIA_BOOT_MOUNTED";
        ACTION_ANDROID_SET_STUB = "com.meldarel.set.stub";
        // Action strings are matched literally between sender and receiver. Each must stay
        // character for character as written, the ATION spellings included.
        ACTION_SOURCE_USB_MUSIC = "com.meldarel.ATION_SOURCE_USB_MUSIC";
        ACTION_SOURCE_SD_MUSIC = "com.meldarel.ATION_SOURCE_SD_MUSIC";
        ACTION_MEDIA_CONNECTED = "android.intent.action.MEDIA_CONNECTED";
        ACTION_CARUI_BTTALKING = "com.meldarel.ATION_CARUI_BTTALKING";
        // Same string as ACTION_CARUI_BT. A receiver filtering on either action also gets the
        // other, and the two cannot be told apart by action alone.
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

    public McuApplogicStub(final Context context, final Messenger serialPortStubMessenger, final SerialPortStub mSerialPortStub) {
        super(McuApplogicStub.class.getName(), context, serialPortStubMessenger, 160, 160);
        this.mFilterStartActivityKeyThread = null;
        this.mFilterStartActivityKeyHandler = null;
        // A Handler built with no Looper argument binds to the calling thread's Looper. This
        // constructor must therefore run on a thread that has one, such as the main thread, or the
        // Handler constructor throws.
        this.mEjectHandler = new Handler();
        this.mMcuConnectedok = false;
        this.mMcuInitok = false;
        this.mIsInitPoweroff = false;
        this.mIsInitPoweroffRecord = false;
        this.mIsInitNavi = false;
        this.mIsBtConnected = false;
        // Eight slots, indexed 0 to 7, the same range as USER_SOURCE_STUB to USER_SOURCE_SYNC.
        // USER_SOURCE_MAX (100) would be out of bounds here.
        this.mSourceApp = new int[8];
        this.mLastModeSource = 0;
        this.mGpsVolBuffer = null;
        // Five slots, indexed 0 to 4, the same range as AUDIO_TYPE_STUB to AUDIO_TYPE_AUX.
        this.mAudioTypeBuffer = new int[5];
        // These objects are created before mContext, mSerialPortStubMessenger and mSerialPortStub
        // are assigned below. Anything they read from those fields during their own construction
        // would still be null.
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
        this.mProtocolParserL1 = new McuProtocol();
        this.mMcuApplogicGlobalDataStub = new McuApplogicGlobalDataStub(this.mContext);
        this.mLocationManager = null;
        this.mParkingonoff = 0;
        // mParkingonoffEx, mAccOnOffEx and mIsInitPoweroffEx are static, so writing them through
        // this resets the value shared by every instance. Building a second McuApplogicStub wipes
        // state the first one relies on.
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
        // mSendBroadSystemUICount and mMuteDataCount are static. So are mChangeAudioType,
        // mChangeAudioTypeCount, mUsborSdSourceCount and mPlayingExitUsbCount below, so these
        // resets reach every instance, not just this one.
        this.mSendBroadSystemUICount = 0;
        this.mMuteDataCount = 0;
        // mIsMountMedia is static and already false from the static block. This sets it back to
        // false again on every construction, for all instances.
        this.mIsMountMedia = false;
        this.mIsBtConnected = false;
        this.mbNoKeyPoweroff = false;
        this.mbNoKeyPoweroffCount = 0;
        this.mbNoKeyPoweroffTime = 0L;
        this.mbNoKeyPoweroffSystemTime = 0L;
        this.mInsertMediaSystemTime = 0L;
        this.mExitPhoneLinkTime = 0L;
        // -1 lies outside every USER_SOURCE_ value (0 to 7, and 100), so it cannot be mistaken for
        // a recorded source.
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
        // These key timestamps are static as well. Each construction sets all eleven back to 0 for
        // the whole class.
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
        // Java already starts new int arrays at 0. After these loops every slot equals
        // USER_SOURCE_STUB or AUDIO_TYPE_STUB respectively.
        for (int i = 0; i < this.mSourceApp.length; ++i) {
            this.mSourceApp[i] = 0;
        }
        for (int j = 0; j < this.mAudioTypeBuffer.length; ++j) {
            this.mAudioTypeBuffer[j] = 0;
        }
        // Created last, after every field above has its starting value. This constructor does not
        // start the thread.
        this.mFilterStartActivityKeyThread = new McuApplogicStub$FilterStartActivityKeyThread(this);
        Log.i("McuApplogicStub", "---McuApplogicStub::McuApplogicStub()");
    }
}
