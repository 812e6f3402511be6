package com.meldarel.serial.mcu;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;

/**
 * Application-logic layer over McuTransctionStub. It decodes MCU packets and keeps source, power,
 * parking, ACC, TFT, volume and time state. Each state frame is mirrored to clients, and
 * activities are started for sources and keys.
 */
public class McuApplogicStub extends McuTransctionStub {

    /**
     * Static copies of the last ACC and parking values, updated on each ACC and parking packet.
     */
    public static int mAccOnOffEx;
    public static int mParkingonoffEx;
    /**
     * 1 while power is off and 0 while it is on. Power packets toggle it, and INITOK with source 0
     * sets it to 1.
     */
    public static int mIsInitPoweroffEx;
    /**
     * false until the first INITOK. TFT packets are acted on only once it is true.
     */
    public static boolean mIsMountMedia;
    public static int mBtTalkingBroadcast;
    static int mUsborSdSourceCount;
    public static String ACTION_CARUI_STUB;
    public static String ACTION_CARUI_BT;
    public static String ACTION_START_MEDIAPLAY;
    /**
     * Rows are indexed by source number, with [n][0] the package and [n][1] the class. Rows 1, 7
     * and 16 are also used directly.
     */
    public static final String[][] PackName_ClassName;
    /**
     * [0] is the current source and [1] the last one. Both are refreshed wherever this class
     * changes the sources together.
     */
    int[] mSourceApp;
    Handler mSelfHandler;
    private McuApplogicGlobalDataStub mMcuApplogicGlobalDataStub = null;
    public boolean mbNoKeyPoweroff;
    final Context mContext;
    int mMainMenuDlg;
    /**
     * Bit 0x04 is the GPS state. The GPS key and the BT-talking power-on path clear bit 0.
     */
    int mCurrentState;
    boolean bGpsState;
    int mTFTOff;
    boolean mTftLamp;
    int mBtTalking;
    boolean mIsInitPoweroff;
    boolean mIsInitPoweroffRecord;
    boolean bSourceBootCompleted;
    int mParkingonoff;
    int mAccOnOff;
    int mAudioType;
    final SerialProtocol mProtocolParserL1;
    int mCurrentSource;
    int mLastCurrentSource;
    int mLastModeSource;
    boolean bUpgrade;
    boolean bExitBtMusic;
    boolean mAccoffPoweroff;
    boolean mBtTalkingPoweroff;
    boolean mBtTalkingPoweroff1;
    boolean mbReturn;
    long mbNoKeyPoweroffTime;
    /**
     * Start of a 3500 ms window in which power and key packets are dropped. A value of 0 opens no
     * window.
     */
    long mbNoKeyPoweroffSystemTime;
    public int misThreeApp;
    private int mSystemVol;
    private int mBtVol;
    private int mMute;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mSecond;
    private int mZonetime;
    private int mSourceValidFlag;
    byte[] mPoweronoffBuffer;
    byte[] mSourceStateBuffer;
    private byte[] AccOnOffdataBuffer;
    Handler mFilterStartActivityKeyHandler;
    int[] mAudioTypeBuffer;
    private byte[] mParkingonoffBuffer;
    private byte[] mSystemVolBuffer;
    private byte[] mBtVolBuffer;
    byte[] mTFTOffBuffer;
    private byte[] mMuteBuffer;
    private byte[] mGpsVolBuffer;
    private int isSystemVolShow;
    private int isBtVolShow;
    private Runnable mNoKeyPoweroffRunnable;
    /**
     * Debounce timestamps for FF, REW and MODE, shared by all instances.
     */
    private static long mFFKeyCurrentTimeMills;
    private static long mRewKeyCurrentTimeMills;
    private static long mModeKeyCurrentTimeMills;
    private boolean mMcuInitok;
    private boolean mMcuConnectedok;

    /**
     * Handles one received MCU packet, with datas[0] selecting the command. Each command reads
     * fixed positions of datas, so a packet shorter than its command expects throws
     * ArrayIndexOutOfBoundsException. Unknown commands are ignored.
     */
    public void handleAppLogicStubMsg(Message msg) {

        byte[] packet = SerialPortStub.getRxPacket(msg);
        StringBuffer sb = new StringBuffer();
        // Each byte is logged as two hex digits, so 5 shows as " 0x05" and 171 as " 0xab".
        for (int j = 0; j < packet.length; j++) {
            if (Integer.toHexString(packet[j] & 0xFF).length() > 1) {
                sb.append(" 0x").append(Integer.toHexString(packet[j] & 0xFF));
            } else {
                sb.append(" 0x0").append(Integer.toHexString(packet[j] & 0xFF));
            }
        }
        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg  packet = " + sb);
        byte[] datas = this.mProtocolParserL1.getDatas(packet);
        switch (datas[0] & 0xFF) {
        case 128: // mARM_DATA_CONNECTED
            Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_CONNECTED");
            mMcuConnectedok = true;
            break;
        case 130: // mARM_DATA_PARKINGONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_PARKINGONOFF");
            mParkingonoff = datas[1] & 0xFF;
            mParkingonoffEx = mParkingonoff;
            this.mParkingonoffBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, this.mParkingonoffBuffer, 0, datas.length);
            onSendMsg2Clients(getRxMessage(this.mParkingonoffBuffer));
            mMcuApplogicGlobalDataStub.writeByParkingStatus(mParkingonoff);
            if (mParkingonoff == 1) {
                // With parking on and the lamp lit, the lamp is turned off: 0x8f,0 is queued on
                // mSelfHandler and mirrored to clients. Otherwise the cover window is entered.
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
                // Parking off leaves the cover window unless the no-key power-off period is
                // active.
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
            mIsInitPoweroffEx = (datas[1] & 0xFF);
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mIsInitPoweroffEx = " + mIsInitPoweroffEx);
            // The received value is inverted before it is stored and reported. 0 becomes 1 and
            // goes to clients as 0x40,0x01; 1 becomes 0 and goes to clients as 0x40,0x00. Any
            // other value is kept as received, nothing goes to clients, and neither power branch
            // below runs.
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

            // In the init power-off state, a packet that flips the value to 1 does nothing more.
            // Only a flip to 0 continues to the power-on path.
            if ((mIsInitPoweroff == true) && (mIsInitPoweroffEx == 1)) {
                Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER mIsInitPoweroff && (mIsInitPoweroffEx == 1)");
                break;
            }
            // While mIsInitPoweroffRecord is set, power packets only toggle and report
            // mIsInitPoweroffEx.
            if (mIsInitPoweroffRecord == true) {
                Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER mIsInitPoweroffRecord ");
                break;
            }
            if (mbNoKeyPoweroff) {
                Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER mbNoKeyPoweroff is true");
                break;
            } else {
                // Drops this power packet if it comes within 3500 ms after
                // mbNoKeyPoweroffSystemTime. A stamp of 0 opens no window, because the difference
                // is then the whole epoch time. For example, with the stamp at 10000, a packet at
                // 12000 is dropped and one at 14000 passes.
                if ((System.currentTimeMillis() > mbNoKeyPoweroffSystemTime) && (System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500)) {
                    Log.i("McuApplogicStub", "McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
                    break;
                } else if (System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
                    mbNoKeyPoweroffSystemTime = 0;
                }
            }
            // The window is one-shot: once a power packet gets past the guards, the stamp is
            // cleared and later packets are not checked against it.
            mbNoKeyPoweroffSystemTime = 0;

            // Same lamp-off step as on parking, but the cover window is exited first.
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
            // 1 here means power has just turned off. The clock activity is shown only when a
            // source above 0 is active.
            if (mIsInitPoweroffEx == 1) {
                if (mCurrentSource > 0) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweroff mCurrentSource = " + mCurrentSource);
                    startActivityExt(mContext, "com.meldarel.clock", "com.meldarel.clock.ClockActivity");
                }
            } else if (mIsInitPoweroffEx == 0) {
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron");
                mBtTalkingPoweroff = false;
                mBtTalkingPoweroff1 = false;

                // First power-on after INITOK left the unit in the init power-off state. This path
                // clears that state, closes the power-off stub and reopens the last source's
                // activity.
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
                    if (mLastCurrentSource == 7) {
                        mLastCurrentSource = 1;
                    }

                    // mLastCurrentSource indexes PackName_ClassName directly, so it must name an
                    // existing row by this point. Source 7, and source 2 or 3 without media, were
                    // mapped to 1 just above.
                    ComponentName cn = new ComponentName(PackName_ClassName[mLastCurrentSource][0], PackName_ClassName[mLastCurrentSource][1]);
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    // Only usb, sd and bt music get a "name" extra. Source 6 also broadcasts
                    // ACTION_START_MEDIAPLAY before the activity starts.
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

                    mContext.startActivity(intent);

                    // Reports the restored source to the MCU 1000 ms after the activity launch.
                    // The runnable reads mLastCurrentSource when it runs, so a change within that
                    // second is what gets sent. new Handler() binds to the calling thread's
                    // Looper.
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
                    // Leaves the switch, so the plain power-on steps below are skipped on this
                    // path.
                    break;
                }
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron 111");
                exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
                // With BT talking broadcast set, ACC off and current source 0, the current and
                // last sources swap. For example, current 0 and last 2 become current 2 and last
                // 0.
                if (mBtTalkingBroadcast == 1) {
                    if (mAccOnOffEx == 0) {
                        Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron mBtTalkingBroadcast");
                        if (mCurrentSource == 0) {
                            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg poweron mBtTalkingBroadcast mCurrentSource == USER_SOURCE_STUB");
                            int currsource;
                            currsource = mCurrentSource;
                            mCurrentSource = mLastCurrentSource;
                            mLastCurrentSource = currsource;

                            // Clears bit 0 and sets bit 0x80 of the state, so 0x05 becomes 0x84.
                            mCurrentState &= ~1;
                            mCurrentState |= 0x80;
                            mMainMenuDlg = 0;
                            misThreeApp = 0;
                            mSourceApp[0] = mCurrentSource;
                            mSourceApp[1] = mLastCurrentSource;
                            // This 6-byte frame also carries misThreeApp, unlike the 5-byte frames
                            // built on INITOK and for the GPS key.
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
                            onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
                            Message sourcestatemsg = getTxMessage(160, 160, mSourceStateBuffer, mProtocolParserL1);
                            // This frame goes straight to super.handleMessage on the current
                            // thread instead of being queued on mSelfHandler. It is therefore
                            // handled before this method returns.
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
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_NAVIONOFF");
            break;
        case 137: // mARM_DATA_BTTALKINGONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_BTTALKINGONOFF");
            break;
        case 135: // mARM_DATA_AUDIOSTREAMTYPE
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_AUDIOSTREAMTYPE");
            break;
        case 132: // mARM_DATA_ACCONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_ACCONOFF");
            mAccOnOff = (datas[1] & 0xFF);
            mAccOnOffEx = mAccOnOff;

            AccOnOffdataBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, AccOnOffdataBuffer, 0, datas.length);
            onSendMsg2Clients(getRxMessage(AccOnOffdataBuffer));
            mMcuApplogicGlobalDataStub.writeByACCOFF(mAccOnOff);
            /*acc off*/
            if (mAccOnOff != 1) {
                if (mBtTalkingBroadcast == 1) {
                    if (mIsInitPoweroffEx == 1) {
                        exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
                    }
                }

                // mAccoffPoweroff is one-shot: it is cleared before the frames are queued, so a
                // repeated ACC-off packet sends them only once. The 0x90 frame is queued before
                // the 0x93 frame, and mSelfHandler delivers them in that order.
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
            // The flag is set and tested at once. The block below therefore runs for every INITOK
            // packet, and the flag is false afterwards.
            mMcuInitok = true;
            if (mMcuInitok) {
                mMcuInitok = false;
                if (mParkingonoff == 1) {
                    Log.i("McuApplogicStub", "McuApplogicStub McuProtocol.mARM_DATA_INITOK park mCurrentState = " + mCurrentState);
                    // Bit 0x04 of mCurrentState marks the GPS state. In that case only bGpsState
                    // is set and the source is not examined.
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
                            // Boot with source 0 puts the unit in the init power-off state. The
                            // power and key handlers above check the three flags set here. Audio
                            // type 0 is applied and stored in both places, then the 5-byte state
                            // goes to the MCU.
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
                            // A boot source of 1, 2, 3, 6 or 7 starts the no-key power-off period.
                            // mbNoKeyPoweroff then blocks power and key packets, and
                            // mNoKeyPoweroffRunnable runs on a new thread with mbNoKeyPoweroffTime
                            // as its start.
                            if (mCurrentSource == 1 || mCurrentSource == 3
                                    || mCurrentSource == 2 || mCurrentSource == 6
                                    || mCurrentSource == 7) {
                                mbNoKeyPoweroff = true;
                                mbNoKeyPoweroffTime = System.currentTimeMillis();
                                new Thread(mNoKeyPoweroffRunnable).start();
                            }
                            // Set for every nonzero boot source, whether or not the no-key period
                            // starts.
                            bSourceBootCompleted = true;
                            Log.i("McuApplogicStub", "McuApplogicStub kk mCurrentSource = " + mCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub kk mLastCurrentSource = " + mLastCurrentSource);
                            Log.i("McuApplogicStub", "McuApplogicStub kk mCurrentState = " + mCurrentState);
                            Log.i("McuApplogicStub", "McuApplogicStub kk mMainMenuDlg = " + mMainMenuDlg);
                        }
                    }
                } else {
                    Log.i("McuApplogicStub", "McuApplogicStub McuProtocol.mARM_DATA_INITOK no parking mCurrentState = " + mCurrentState);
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
                            // Same as the parking case, except the cover window is also entered
                            // here.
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
            // Set after every INITOK. TFT packets are acted on only from then on.
            mIsMountMedia = true;
            break;
        case 143: // mARM_DATA_TFTONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_TFTONOFF");
            mTFTOff = datas[1] & 0xFF;
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg mTFTOff = " + mTFTOff);
            this.mTFTOffBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, this.mTFTOffBuffer, 0, datas.length);
            onSendMsg2Clients(getRxMessage(this.mTFTOffBuffer));
            // Before the first INITOK, TFT packets are only stored and mirrored to clients. Values
            // other than 0 and 1 are only mirrored.
            if (mIsMountMedia) {
                if (mTFTOff == 0) {
                    Log.i("McuApplogicStub", "11 exitTFTOff");
                    mTftLamp = false;
                    // Turning the lamp off keeps the cover window up while parking is on.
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
            // When both sources are 0, last becomes 1. datas is patched as well, so clients also
            // receive 1. The packet must hold at least 5 bytes.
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

            // Builds a frame one byte longer than datas. Bytes 0–2 are copied and the rest are 0,
            // so 0x8a,0x0f,0x01 becomes 0x8a,0x0f,0x01,0x00. datas must hold at least 3 bytes.
            byte[] datas1 = new byte[datas.length + 1];
            datas1[0] = datas[0];
            datas1[1] = datas[1];
            datas1[2] = datas[2];
            datas1[3] = 0;

            this.mSystemVolBuffer = new byte[datas1.length];
            System.arraycopy(datas1, 0, this.mSystemVolBuffer, 0, datas1.length);
            onSendMsg2Clients(getRxMessage(this.mSystemVolBuffer));
            break;
        case 139: // mARM_DATA_BTVOL
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_BTVOL");
            mBtVol = datas[1] & 0xFF;
            isBtVolShow = datas[2] & 0xFF;
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg " + "mBtVol =" + mBtVol + "  isBtVolShow=" + isBtVolShow);

            // Same rebuild as for system volume: bytes 0–2 are kept and a trailing 0 is added.
            byte[] datas2 = new byte[datas.length + 1];
            datas2[0] = datas[0];
            datas2[1] = datas[1];
            datas2[2] = datas[2];
            datas2[3] = 0;

            this.mBtVolBuffer = new byte[datas2.length];
            System.arraycopy(datas2, 0, this.mBtVolBuffer, 0, datas2.length);
            onSendMsg2Clients(getRxMessage(this.mBtVolBuffer));
            break;
        case 140: // mARM_DATA_MUTEONOFF
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_MUTEONOFF");
            mMute = datas[1] & 0xFF;
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg " + "mMute = " + mMute);

            this.mMuteBuffer = new byte[datas.length];
            System.arraycopy(datas, 0, this.mMuteBuffer, 0, datas.length);
            onSendMsg2Clients(getRxMessage(this.mMuteBuffer));
            break;
        case 141: // mARM_DATA_TIME
            Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg McuProtocol.mARM_DATA_TIME ");
            // The year is two big-endian bytes, so 0x07,0xE8 gives 7*256+232 = 2024. The packet
            // must hold 8 bytes.
            this.mYear = (((datas[1] & 255) << 8) + (datas[2] & 255));
            this.mMonth = datas[3] & 255;
            this.mDay = datas[4] & 255;
            this.mHour = datas[5] & 255;
            this.mMinute = datas[6] & 255;
            this.mSecond = datas[7] & 255;
            Log.i("McuApplogicStub", "mYear:" + this.mYear + " mMonth:" + this.mMonth + " mDay:" + this.mDay + " mHour:" + this.mHour + " mMinute:" + this.mMinute + " mSecond:" + this.mSecond);
            // month from the MCU is 1-based
            if (this.mMonth >= 1) {
                this.mMonth--;
            }
            setDateTime(this.mYear, this.mMonth, this.mDay, this.mHour, this.mMinute, this.mSecond);
            break;
        case 142: // time format
            mZonetime = datas[1] & 0xFF;
            Log.i("McuApplogicStub", " McuApplogicStub  handleAppLogicStubMsg " + "mZonetime = " + mZonetime);
            // Only 1 selects 12-hour format; every other value gives 24-hour.
            if (mZonetime == 1) {
                SetTimeFormat(12);
            } else {
                SetTimeFormat(24);
            }
            break;
        case 64: // key from the MCU
            Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg McuProtocol.mMcuAbstractKeyKey1");
            // Keys pass these gates in order. Parking on drops every key. During a BT call only
            // 112 and 113 pass. Upgrade, init power-off record and no-key power-off each drop
            // every key. Last comes the same 3500 ms window as for power packets.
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
                // A key within 3500 ms after mbNoKeyPoweroffSystemTime is dropped. The stamp is
                // cleared once a key gets through.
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
                // Every key branch below except pair and dial ignores the key while
                // mIsInitPoweroffEx is 1.
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_MODE return");
                    break;
                }

                // Set on every mode press, including presses dropped by the debounce below.
                mUsborSdSourceCount = 1;
                Log.i("McuApplogicStub", "C_KEY_MODE System.currentTimeMillis() = " + System.currentTimeMillis() + "  mModeKeyCurrentTimeMills = " + mModeKeyCurrentTimeMills);
                // Mode presses 1200 ms or less apart are dropped, and the static timestamp is
                // shared by all instances. For example, presses at t and t+1000 cause one switch,
                // and a press at t+1300 causes a second.
                if (System.currentTimeMillis() - mModeKeyCurrentTimeMills > 1200) {
                    Log.i("McuApplogicStub", "C_KEY_MODE next");
                    bExitBtMusic = false;
                    mModeKeyCurrentTimeMills = System.currentTimeMillis();
                    Log.i("McuApplogicStub", "C_KEY_MODE next " + " mKeyCurrentTimeMills = " + mModeKeyCurrentTimeMills);
                    // Any handled key first turns a lit TFT lamp off. It exits the cover window,
                    // queues 0x8f,0 on mSelfHandler and mirrors the same bytes to clients. The key
                    // branches below repeat this step.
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

                    // The filter handler is only null-checked here; the mode switch does not send
                    // to it.
                    if (this.mFilterStartActivityKeyHandler != null) {
                        // While row 16 is on top, mbReturn is held true for 1200 ms.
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
                        // A source of 0 or less does not cycle.
                        if (mCurrentSource <= 0) {
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource return");
                            break;
                        }
                        // sources 2, 3 and 6 stay put while PackName_ClassName[7] is on top
                        if ((mCurrentSource < 7)
                                && !((mCurrentSource == 6) && (isTopActivity(this.mContext, McuApplogicStub.PackName_ClassName[7][0], McuApplogicStub.PackName_ClassName[7][1])))
                                && !((mCurrentSource == 3) && (isTopActivity(this.mContext, McuApplogicStub.PackName_ClassName[7][0], McuApplogicStub.PackName_ClassName[7][1])))
                                && !((mCurrentSource == 2) && (isTopActivity(this.mContext, McuApplogicStub.PackName_ClassName[7][0], McuApplogicStub.PackName_ClassName[7][1])))) {
                            // Cycle order is 1, 2 (usb), 3 (sd), 6 (bt music), then 7. Usb and sd
                            // are skipped without media, and bt music without A2DP.
                            // mLastModeSource keeps the source before the step. For example, from
                            // 1 with no usb, no sd and no A2DP, the value goes 2, 3, 4, 6, 7, so
                            // the branch below restores 1 and opens row 7.
                            mLastModeSource = mCurrentSource;
                            mCurrentSource++;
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
                            // If the A2DP query throws, the source stays 6 and bt music is
                            // launched.
                            try {
                                // no A2DP connection: skip bt music
                                if ((mCurrentSource == 6) && (isA2dpConnected() == false)) {
                                    mCurrentSource = 7;
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread 11 " + " mCurrentSource = " + mCurrentSource);
                            // Sources 2, 3 and 6 each launch their row with a mode string. The usb
                            // and sd launches are preceded by sleep(400); bt music launches at
                            // once.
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
                                Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 66");
                                // Reaching 7 keeps the previous source current and only opens row
                                // 7.
                                mCurrentSource = mLastModeSource;
                                startActivityExt(mContext, PackName_ClassName[7][0], PackName_ClassName[7][1]);
                            }
                            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 77");
                        } else {
                            // Reached for source 7 or above, or for 2, 3 or 6 while row 7 is on
                            // top. These switch to radio, row 1.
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
                // With source 7, no menu and state exactly 1, the sync activity launches only when
                // misThreeApp is 1. In every other state it always launches.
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
                // HOME is injected as a key down/up pair through Instrumentation.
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
                // Same 1200 ms mbReturn hold as for the mode key. It is set before BACK is
                // injected.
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
                // The GPS key toggles. In GPS state with no menu open, it goes home. Otherwise it
                // sets bit 0x04, clears bit 0 and reports the 5-byte state to the MCU and clients,
                // so 0x81 becomes 0x84.
                if ((mMainMenuDlg == 0) && (this.mCurrentState & 4) != 0) {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg exit C_KEY_GPS");
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_HOME);
                } else {
                    Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg enter C_KEY_GPS");
                    this.mCurrentState &= ~1;
                    this.mCurrentState |= 4;
                    mMainMenuDlg = 0;
                    startActivityExt(mContext, "", "");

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
                // The incoming msg is replaced. Only the new message, with what 1543 and arg1 0,
                // is passed on.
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
                // Any pending 1543 message is removed first, so repeated presses leave only the
                // latest one queued. PRE, NEXT, play/pause, FF and REW do the same with 1545,
                // 1546, 1544, 1547 and 1548.
                if (this.mFilterStartActivityKeyHandler != null) {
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
                // Key codes 17 and 38 both map to play/pause.
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg C_KEY_PLAYPAUSE");
                if (mIsInitPoweroffEx == 1) {
                    Log.i("McuApplogicStub", "C_KEY_PLAYPAUSE return");
                    break;
                }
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
                // FF and REW do nothing on source 7.
                if (mCurrentSource == 7) {
                    Log.i("McuApplogicStub", "C_KEY_FF return");
                    break;
                }
                // FF presses within 1000 ms of the last accepted one are dropped: t+1000 is
                // dropped and t+1001 passes. REW keeps its own timestamp.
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

                // Hang up and pick up go out as ACTION_CARUI_BT with the key's extra, after a lit
                // lamp is turned off.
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
                exitActivity(mContext, ACTION_CARUI_BT, "pickup");
            }
            else if ((datas[1] & 0xFF) == 114) { // C_KEY_PAIR
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_PAIR");
                // Pair and dial skip the power-off check and the TFT lamp step.
                exitActivity(mContext, ACTION_CARUI_BT, "pair");
            }
            else if ((datas[1] & 0xFF) == 115) { // C_KEY_DIAL
                Log.i("McuApplogicStub", "McuApplogicStub  handleAppLogicStubMsg KEY_DIAL");
                exitActivity(mContext, ACTION_CARUI_BT, "dial");
            }

            break;
        default:
            break;
        }
    }
}
