/*
 * Mirrors the MCU's app-logic state (source, UI state bits, volumes, mute, beeps, screen-off,
 * parking, power, ACC, GPS volume) and keeps it in step both ways. Setters update local fields,
 * then getApplogicMessage builds a payload with getdatas, frames it with
 * ApplogicProtocol.getPacket(160, 160, ...), stores it under "SPTxData" in a Message Bundle and
 * hands it to sendMsg2Proxy. Incoming packets reach onReceivePacket, which picks a case by the
 * first byte, overwrites fields and sends the owner Handler an empty MSG_UPDATE_* message; the
 * register result and ACC also go through the Callback. Notifications carry no data, so the owner
 * reads the new values back through the getters, and these fields are shared by the setters and
 * the receive path.
 */
package com.meldarel.serial.mcu.manager.applogic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.thread.MyHandlerThread;

public class ApplogicManager extends ApplogicProxy {

	private static final String TAG_EXT = "ApplogicManager";
	/**
	 * Set only by the two Handler constructors; every notification checks it for null, so with the
	 * Callback-only constructor no Handler updates are sent.
	 */
	private Handler mOwerHandler = null;

	/**
	 * Called directly, on the caller's thread, for the register result (case 176), for ACC changes
	 * (case 132) and from quit().
	 */
	public MyHandlerThread.Callback mCallback;

	Context mContext;

	/**
	 * Source codes travel as one byte in packet 134; setCurrentSource handles USB and SD apart and
	 * treats STUB (0) as a placeholder that later setters replace with the last source.
	 */
	public static final int USER_SOURCE_STUB = 0;
	public static final int USER_SOURCE_RADIO = 1;
	public static final int USER_SOURCE_USB = 2;
	public static final int USER_SOURCE_SD = 3;
	public static final int USER_SOURCE_DVR = 4;
	public static final int USER_SOURCE_AUX = 5;
	public static final int USER_SOURCE_BTMUSIC = 6;
    public static final int USER_SOURCE_SYNC = 7;

	/**
	 * setCurrentState turns state n into bit 1 << n, so SETUP (1) becomes 0x02 and BT (7) becomes
	 * 0x80; MP3 (5) and MP4 (6) map to 0x21 and 0x41 instead, bit 0 plus 0x20 or 0x40.
	 */
	public static final int USER_STATE_NORMAL = 0;
	public static final int USER_STATE_SETUP = 1;
	public static final int USER_STATE_BACKGROUND_PHOTO = 2;
	public static final int USER_STATE_BACKSIGHT = 3;
	public static final int USER_STATE_PHOTO = 4;
	public static final int USER_STATE_MP3 = 5;
	public static final int USER_STATE_MP4 = 6;
    public static final int USER_STATE_BT = 7;
    /****音频类型*****/
    public static final int AUDIO_TYPE_STUB = 0;
    public static final int AUDIO_TYPE_RADIO = 1;
    public static final int AUDIO_TYPE_MEDIA = 2;
    public static final int AUDIO_TYPE_DVR = 3;
    public static final int AUDIO_TYPE_AUX= 4;

	/**
	 * Codes posted to the owner Handler, and for register and ACC to the Callback; none carries
	 * the new value.
	 */
	public static final int MSG_UPDATE_SOURCESTATE = 0x1000;
	public static final int MSG_UPDATE_SYSTEMVOL = 0x1001;
	public static final int MSG_UPDATE_BTVOL = 0x1002;
	public static final int MSG_UPDATE_MUTE = 0x1003;
	public static final int MSG_UPDATE_BTTALKING = 0x1004;
	public static final int MSG_UPDATE_TFTOFF = 0x1005;
	public static final int MSG_UPDATE_REGISTER_SUCCESS = 0x1006;
	public static final int MSG_UPDATE_PARKINGOFF = 0x1007;
	public static final int MSG_UPDATE_POWEROFF = 0x1008;
	public static final int MSG_UPDATE_ACCONOFF = 0x1009;

	public static final int MSG_UPDATE_INSERTUSB = 0x100a;
	public static final int MSG_UPDATE_INSERTSD = 0x100b;
	public static final int MSG_UPDATE_GPSVOL = 0x100c;
    public static final int MSG_UPDATE_BTTALKINGINSERTUSB=0x100D;
    public static final int MSG_UPDATE_BTTALKINGINSERTSD=0x100E;
    
	private ApplogicProtocol mMcuApplogicProtocol = null;
	private int mCurrentSource;
	private int mLastCurrentSource;
	/**
	 * Bitmask, not a single state: bit 0 marks the normal screen and the higher bits follow the
	 * USER_STATE_* shifts.
	 */
	private int mCurrentState;
	private int mMainMenuDlg;
	private int mSystemVol;
	private int isSystemVolShow;
	private int mBtVol;
	private int isBtVolShow;
	private int mMute;
	private int mNavibeep;
	private int mNotifybeep;
	private int mTFTOff;
	private int mParkingonoff;
	private int mPoweroff;
	private int mAudioType;
	private int mAccOnOff;
	/**
	 * Cleared to 0 by every source, state and main-menu change and set to 1 only by setThreeApp or
	 * by a 6-byte packet 134.
	 */
	public int misThreeApp;
	public int mGpsVol;


	/**
	 * With no Handler, state changes reach the owner only through the Callback, that is register,
	 * ACC and quit.
	 */
	public ApplogicManager(Context context, MyHandlerThread.Callback callback) {
		super(context);
		Log.i(TAG_EXT, "ApplogicManager::ApplogicManager() no Handler");
		mContext = context;
		mCallback = callback;
		mMcuApplogicProtocol = new ApplogicProtocol();
		mCurrentSource = 0;
		mLastCurrentSource = 0;
		mCurrentState = 0;
		mMainMenuDlg = 0;
		mSystemVol = 0;
		isSystemVolShow = 0;
		mBtVol = 0;
		isBtVolShow = 0;
		mMute = 0;
		mAudioType = AUDIO_TYPE_STUB;
		mNavibeep = 0;
		mNotifybeep = 0;
		mTFTOff = 0;
		mParkingonoff = 0;
		mPoweroff = 0;
		mAccOnOff = 0;
		misThreeApp = 0;
		mGpsVol = 0;

	}

	/**
	 * No Callback here, so the register result and the ACC callback are dropped; only Handler
	 * messages reach the owner.
	 */
	public ApplogicManager(Context context, Handler handler) {
		super(context, null);
		Log.i(TAG_EXT, "ApplogicManager::ApplogicManager() Handler");
		mContext = context;
		mOwerHandler = handler;
		mMcuApplogicProtocol = new ApplogicProtocol();
		mCurrentSource = 0;
		mLastCurrentSource = 0;
		mCurrentState = 0;
		mMainMenuDlg = 0;
		mSystemVol = 0;
		isSystemVolShow = 0;
		mBtVol = 0;
		isBtVolShow = 0;
		mMute = 0;
		mAudioType = AUDIO_TYPE_STUB;
		mNavibeep = 0;
		mNotifybeep = 0;
		mTFTOff = 0;
		mParkingonoff = 0;
		mPoweroff = 0;
		mAccOnOff = 0;
		misThreeApp = 0;
		mGpsVol = 0;
	}

	public ApplogicManager(Context context, Handler handler, MyHandlerThread.Callback callback) {
		super(context, null);
		Log.i(TAG_EXT, "ApplogicManager::ApplogicManager() Handler");
		mContext = context;
		mOwerHandler = handler;
		mCallback = callback;
		mMcuApplogicProtocol = new ApplogicProtocol();
		mCurrentSource = 0;
		mLastCurrentSource = 0;
		mCurrentState = 0;
		mMainMenuDlg = 0;
		mSystemVol = 0;
		isSystemVolShow = 0;
		mBtVol = 0;
		isBtVolShow = 0;
		mMute = 0;
		mAudioType = AUDIO_TYPE_STUB;
		mNavibeep = 0;
		mNotifybeep = 0;
		mTFTOff = 0;
		mParkingonoff = 0;
		mPoweroff = 0;
		mAccOnOff = 0;
		misThreeApp = 0;
		mGpsVol = 0;
	}


	public int getBtVol() {
		Log.i(TAG_EXT, "getBtVol() mBtVol = " + mBtVol);
		return mBtVol;
	}

	public int getCurrentSource() {
		Log.i(TAG_EXT, "getCurrentSource() mCurrentSource = " + mCurrentSource);
		return mCurrentSource;
	}

	public int getLastCurrentSource() {
		Log.i(TAG_EXT, "getLastCurrentSource() mLastCurrentSource = " + mLastCurrentSource);
		return mLastCurrentSource;
	}

	public int getCurrentState() {
		Log.i(TAG_EXT, "getCurrentState() mCurrentState = " + mCurrentState);
		return mCurrentState;
	}

	public int getMainMenuDlg() {
		Log.i(TAG_EXT, "getMainMenuDlg() mMainMenuDlg = " + mMainMenuDlg);
		return mMainMenuDlg;
	}

	public int getSystemVol() {
		Log.i(TAG_EXT, "getSystemVol() mSystemVol = " + mSystemVol);
		return mSystemVol;
	}

	public int getIsBtVolShow() {
		Log.i(TAG_EXT, "getIsBtVolShow() isBtVolShow = " + isBtVolShow);
		return isBtVolShow;
	}

	public int getIsSystemVolShow() {
		Log.i(TAG_EXT, "getIsSystemVolShow() isSystemVolShow = " + isSystemVolShow);
		return isSystemVolShow;
	}

	public int getMute() {
		Log.i(TAG_EXT, "getMute() mMute = " + mMute);

		return mMute;
	}

	public int getAudioType() {
		Log.i(TAG_EXT, "getAudioType() mAudioType = " + mAudioType);
		return mAudioType;
	}

	public int getNaviBeep() {
		Log.i(TAG_EXT, "getNaviBeep() mNavibeep = " + mNavibeep);
		return mNavibeep;
	}

	public int getNotifyBeep() {
		Log.i(TAG_EXT, "getNotifyBeep() mNotifybeep = " + mNotifybeep);
		return mNotifybeep;
	}

	public int getTFTOffState() {
		Log.i(TAG_EXT, "getTFTOffState() mTFTOff = " + mTFTOff);
		return mTFTOff;
	}

	public int getParkingOnOff() {
		Log.i(TAG_EXT, "getParkingOnOff() mParkingonoff = " + mParkingonoff);
		return mParkingonoff;
	}

	public int getPoweroff() {
		Log.i(TAG_EXT, "getPoweroff() mPoweroff = " + mPoweroff);
		return mPoweroff;
	}

	public int getAccOnOff() {
		Log.i(TAG_EXT, "getAccOnOff() mAccOnOff = " + mAccOnOff);
		return mAccOnOff;
	}

	public int isThreeApp() {
		Log.i(TAG_EXT, "isThreeApp() misThreeApp = " + misThreeApp);
		return misThreeApp;
	}
	public int getGpsVol() {
		Log.i(TAG_EXT, "getGpsVol() mGpsVol = " + mGpsVol);
		return mGpsVol;
	}
	/**
	 * Sends a 3-byte payload [138, vol, 0] with what 11; the stored value is kept even if
	 * sendMsg2Proxy returns false.
	 */
	public boolean setSystemVol(int vol) {
		mSystemVol = vol;
		Log.i(TAG_EXT, "setSystemVol() mSystemVol = " + mSystemVol);
		return this.sendMsg2Proxy(this.getApplogicMessage(138, mSystemVol, 0, 0, 0, 0, 3, 11));
	}

	public boolean setBtVol(int vol) {
		mBtVol = vol;
		Log.i(TAG_EXT, "setBtVol() mBtVol = " + mBtVol);
		return this.sendMsg2Proxy(this.getApplogicMessage(139, mBtVol, 0, 0, 0, 0, 3, 12));
	}

	/**
	 * Sends mute / 10 by integer division, e.g. 25 goes out as 2, and leaves mMute and the Handler
	 * untouched.
	 */
	public boolean setMcuMute(int mute) {
		Log.i(TAG_EXT, "setMcuMute() ");
		return this.sendMsg2Proxy(this.getApplogicMessage(144, mute/10, 0, 0, 0, 0, 2, 19));
	}

	/**
	 * The owner is told before the packet is sent, so it sees the new value even when the send
	 * fails.
	 */
	public boolean setMute(int mute) {
		mMute = mute;
		Log.i(TAG_EXT, "setMute() mMute = " + mMute);
		if (mOwerHandler != null) {
			mOwerHandler.sendEmptyMessage(MSG_UPDATE_MUTE);
		}
		return this.sendMsg2Proxy(this.getApplogicMessage(140, mMute, 0, 0, 0, 0, 2, 8));
	}

	public boolean setAudioType(int type) {
		mAudioType = type;
		Log.i(TAG_EXT, "setAudioType() mAudioType = " + mAudioType);
		return this.sendMsg2Proxy(this.getApplogicMessage(135, mAudioType, 0, 0, 0, 0, 2, 9));
	}

	/**
	 * Navi and notify beeps share packet 136 and both values always go out, so each setter resends
	 * the other's last stored value.
	 */
	public boolean setNaviBeep(int beep) {
		mNavibeep = beep;
		Log.i(TAG_EXT, "setNaviBeep() mNavibeep = " + mNavibeep);
		return this.sendMsg2Proxy(this.getApplogicMessage(136, mNavibeep, mNotifybeep, 0, 0, 0, 3, 14));
	}

	public boolean setNotifyBeep(int beep) {
		mNotifybeep = beep;
		Log.i(TAG_EXT, "setNotifyBeep() mNotifybeep = " + mNotifybeep);
		return this.sendMsg2Proxy(this.getApplogicMessage(136, mNavibeep, mNotifybeep, 0, 0, 0, 3, 14));
	}

	public boolean setTFTOff(int off) {
		mTFTOff = off;
		Log.i(TAG_EXT, "setTFTOff() mTFTOff = " + mTFTOff);
		if (mOwerHandler != null) {
			mOwerHandler.sendEmptyMessage(MSG_UPDATE_TFTOFF);
		}
		return this.sendMsg2Proxy(this.getApplogicMessage(143, mTFTOff, 0, 0, 0, 0, 2, 15));
	}

	/**
	 * Nothing is stored; the talking state lives only on the MCU side.
	 */
	public boolean setBtTalking(int talking) {
		Log.i(TAG_EXT, "setBtTalking() onoff = " + talking);
		return this.sendMsg2Proxy(this.getApplogicMessage(137, talking, 0, 0, 0, 0, 2, 10));
	}

	/**
	 * The argument is not stored; mGpsVol changes only when packet 146 arrives.
	 */
	public boolean setGpsVol(int vol) {
		Log.i(TAG_EXT, "setGpsVol() ");
		return this.sendMsg2Proxy(this.getApplogicMessage(146, vol, 0, 0, 0, 0, 2, 20));
	}

	/**
	 * mLastCurrentSource moves only on a real change, so setting the same source twice keeps the
	 * older last source.
	 */
	public boolean setCurrentSource(int source) {
		if (source == mCurrentSource) {
			mCurrentSource = source;
		} else {
			mLastCurrentSource = mCurrentSource;
			mCurrentSource = source;
		}

		misThreeApp = 0;
		// USB and SD update the source fields and clear misThreeApp but return true without
		// touching state or menu and without sending.
		if(source == USER_SOURCE_USB || source == USER_SOURCE_SD) {
			// USB and SD sources are not reported here
			return true;
		} else {
			mMainMenuDlg = 0;
			// Going back to STUB from USB or SD keeps a media bit: state 0x24 becomes 0x25 and
			// then 0x25 & 0x21 = 0x21; any other change resets the state to 0x01.
			if((source == USER_SOURCE_STUB && mLastCurrentSource == USER_SOURCE_USB)
					|| (source == USER_SOURCE_STUB && mLastCurrentSource == USER_SOURCE_SD)) {
				mCurrentState |= 0x01;
				if((mCurrentState & 0x20) != 0) { // mp3,mp4 exit to normal			    	
					mCurrentState &= 0x21;
				} else if((mCurrentState & 0x40) != 0) {
					mCurrentState &= 0x41;
				}
			} else {
				mCurrentState = 0x01;
			}			
		}
		
		// Packet 134 always carries six bytes: id, source, last source, state, menu flag,
		// three-app flag.
		return this.sendMsg2Proxy(this.getApplogicMessage(134, mCurrentSource, mLastCurrentSource, mCurrentState, mMainMenuDlg, misThreeApp, 6, 13));
	}

	/**
	 * The general case clears bit 0 and ORs in the new bit without clearing others, e.g. 0x02 with
	 * state 3 gives 0x0A, while state 0 leaves the other bits as they are.
	 */
	public boolean setCurrentState(int state) {
		if (5 == state) {
			mCurrentState = 33;
		} else if (6 == state) {
			mCurrentState = 65;
		} else {
			mCurrentState &= ~(0x01);
			mCurrentState |= (0x00 | (0x01 << state));
		}
		misThreeApp = 0;
		mMainMenuDlg = 0;
		// Entering BT while ACC and power-off both read 1 skips the stub restore; the state packet
		// is still sent.
		if ((7 == state) && (1 == mAccOnOff) && (1 == mPoweroff)) {
			Log.i(TAG_EXT, "setCurrentState() BtTalking but AccOff and PowerOff");
		} else {
			// A STUB source is replaced by the last source, which is then cleared, and a broadcast
			// with state "exitpoweroff" is sent when a Context exists.
			if (mCurrentSource == 0) {// restore the previous source when leaving the stub source
				mCurrentSource = mLastCurrentSource;
				mLastCurrentSource = 0;
				Intent intent = new Intent("com.meldarel.source.stub");
				intent.putExtra("state", "exitpoweroff");
				if(mContext!=null)
					mContext.sendBroadcast(intent);
			}
				
		}
		return this.sendMsg2Proxy(this.getApplogicMessage(134, mCurrentSource, mLastCurrentSource, mCurrentState, mMainMenuDlg, misThreeApp, 6, 13));
	}

	/**
	 * Runs only when bit 0 is clear; it sets bit 0 and clears the first of 0x02, 0x04, 0x08, 0x10,
	 * 0x80 found, so 0x0A becomes 0x09 and bits 0x20 and 0x40 stay.
	 */
	public boolean setMainMenuDlg() {
		if ((mCurrentState & 0x01) != 1) {
			mCurrentState |= 0x01;
			if ((mCurrentState & 0x02) != 0) { //let setup exit to normal
				mCurrentState &= ~0x02;
			} else if ((mCurrentState & 0x04) != 0) { //let backgroundphoto exit to normal
				mCurrentState &= ~0x04;
			} else if ((mCurrentState & 0x08) != 0) { //let backgroundsight exit to normal
				mCurrentState &= ~0x08;
			} else if ((mCurrentState & 0x10) != 0) { //let photo exit to normal
				mCurrentState &= ~0x10;

			} else if ((mCurrentState & 0x80) != 0) { //let bt exit to normal
				mCurrentState &= ~0x80;
			}
		}

		misThreeApp = 0;
		mMainMenuDlg = 1;
		// Same STUB restore as setCurrentState, without the broadcast.
		if (mCurrentSource == 0) {
			mCurrentSource = mLastCurrentSource;
			mLastCurrentSource = 0;	
		}
		
		return this.sendMsg2Proxy(this.getApplogicMessage(134, mCurrentSource, mLastCurrentSource, mCurrentState, mMainMenuDlg, misThreeApp, 6, 13));
	}

	/**
	 * The argument is ignored; the flag is always sent as 1 along with the unchanged state and
	 * menu flag.
	 */
	public boolean setThreeApp(int threeApp) {
		if (mCurrentSource == 0) {
			mCurrentSource = mLastCurrentSource;
			mLastCurrentSource = 0;
		}
		misThreeApp = 1;
		return this.sendMsg2Proxy(this.getApplogicMessage(134, mCurrentSource, mLastCurrentSource, mCurrentState, mMainMenuDlg, misThreeApp, 6, 13));
	}

	public boolean setResetArm() {
		Log.i(TAG_EXT, "setResetArm() ");
		return this.sendMsg2Proxy(this.getApplogicMessage(149, 1, 0, 0, 0, 0, 2, 21));
	}

	/**
	 * The three exit requests send a 2-byte payload [id, 0] with their own what codes.
	 */
	public boolean exitPlayingUsborSd() {
		Log.i(TAG_EXT, "exitPlayingUsborSd() ");
		return this.sendMsg2Proxy(this.getApplogicMessage(283, 0, 0, 0, 0, 0, 2, 17));
	}

	public boolean exitPlayingMedia() {
		Log.i(TAG_EXT, "exitPlayingMedia() ");
		return this.sendMsg2Proxy(this.getApplogicMessage(282, 0, 0, 0, 0, 0, 2, 16));
	}

	public boolean exitPlayingBtMusic() {
		Log.i(TAG_EXT, "exitPlayingBtMusic() ");
		return this.sendMsg2Proxy(this.getApplogicMessage(284, 0, 0, 0, 0, 0, 2, 18));
	}

	/**
	 * Every argument is cast to byte, keeping only its low 8 bits, so 283 goes out as 27. When the
	 * protocol is null the Message still comes back, with an empty Bundle; its target is null, so
	 * only sendMsg2Proxy's handling routes it.
	 */
	private Message getApplogicMessage(int msgid, int arg0, int arg1, int arg2, int arg3, int arg4, int len, int what) {
		Message m = null;
		Bundle b = new Bundle();
		if (mMcuApplogicProtocol != null) {
			// the message id is sent as the first data byte
			b.putByteArray("SPTxData", mMcuApplogicProtocol.getPacket(160, 160, getdatas((byte) msgid, (byte) arg0, (byte) arg1, (byte) arg2, (byte) arg3, (byte) arg4, len)));
		}
		m = Message.obtain(null, what, 0, 0);
		m.setData(b);
		return m;
	}

	/**
	 * Copies the first len arguments into a new array; callers here pass 2, 3 or 6, and a len
	 * outside 1 to 6 returns null, which goes on to getPacket.
	 */
	private byte[] getdatas(byte arg0, byte arg1, byte arg2, byte arg3, byte arg4, byte arg5, int len) {
		byte[] data = null;
		if (len == 6) {
			data = new byte[6];
			data[0] = arg0;
			data[1] = arg1;
			data[2] = arg2;
			data[3] = arg3;
			data[4] = arg4;
			data[5] = arg5;
		} else if (len == 5) {
			data = new byte[5];
			data[0] = arg0;
			data[1] = arg1;
			data[2] = arg2;
			data[3] = arg3;
			data[4] = arg4;
		} else if (len == 4) {
			data = new byte[4];
			data[0] = arg0;
			data[1] = arg1;
			data[2] = arg2;
			data[3] = arg3;
		} else if (len == 3) {
			data = new byte[3];
			data[0] = arg0;
			data[1] = arg1;
			data[2] = arg2;
		} else if (len == 2) {
			data = new byte[2];
			data[0] = arg0;
			data[1] = arg1;
		} else if (len == 1) {
			data = new byte[1];
			data[0] = arg0;
		}
		return data;
	}


	@Override
	public void onReceivePacket(byte[] rxdata) {
		// The first byte is read unsigned and the cases read fixed indices, so each packet must
		// hold at least the bytes its case reads.
		switch (0xFF & rxdata[0]) {
			case 134:
				// Packet 134 of any length other than 5 or 6 changes no field but still logs the
				// old values and notifies the owner.
				if (rxdata.length == 5) {
					mCurrentSource = 0xFF & rxdata[1];
					mLastCurrentSource = 0xFF & rxdata[2];
					mCurrentState = 0xFF & rxdata[3];
					mMainMenuDlg = 0xFF & rxdata[4];
					misThreeApp = 0;
				} else if (rxdata.length == 6) {
					mCurrentSource = 0xFF & rxdata[1];
					mLastCurrentSource = 0xFF & rxdata[2];
					mCurrentState = 0xFF & rxdata[3];
					mMainMenuDlg = 0xFF & rxdata[4];
					misThreeApp = 0xFF & rxdata[5];
				}
				Log.i(TAG_EXT, "onReceivePacket() " + " mCurrentSource" + " = " + mCurrentSource);
				Log.i(TAG_EXT, "onReceivePacket() " + " mLastCurrentSource" + " = " + mLastCurrentSource);
				Log.i(TAG_EXT, "onReceivePacket() " + " mCurrentState" + " = " + mCurrentState);
				Log.i(TAG_EXT, "onReceivePacket() " + " mMainMenuDlg" + " = " + mMainMenuDlg);
				Log.i(TAG_EXT, "onReceivePacket() " + " misThreeApp" + " = " + misThreeApp);
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_SOURCESTATE);
				}
				break;

			// Byte 2 is the system show flag and byte 3 the BT show flag; packet 139 stores the
			// same pair in the opposite order.
			case 138: {
				mSystemVol = 0xFF & rxdata[1];
				isSystemVolShow = 0xFF & rxdata[2];
				isBtVolShow = 0xFF & rxdata[3];
				Log.i(TAG_EXT, "onReceivePacket() " + " mSystemVol" + " =" + mSystemVol + "  isSystemVolShow" + "=" + isSystemVolShow
						+ " isBtVolShow" + " = " + isBtVolShow);
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_SYSTEMVOL);
				}
				break;
			}
			case 139: {
				mBtVol = 0xFF & rxdata[1];
				isBtVolShow = 0xFF & rxdata[2];
				isSystemVolShow = 0xFF & rxdata[3];
				Log.i(TAG_EXT, "onReceivePacket() " + " mBtVol" + " =" + mBtVol + "  isBtVolShow" + "=" + isBtVolShow + " isSystemVolShow" + " = " + isSystemVolShow);
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_BTVOL);
				}
				break;
			}
			case 140: {
				mMute = (0xFF & rxdata[1]);
				Log.i(TAG_EXT, "onReceivePacket() " + " mMute" + " = " + mMute);
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_MUTE);
				}
				break;
			}
			case 143:	{
				mTFTOff = (0xFF & rxdata[1]);
				Log.i(TAG_EXT, "onReceivePacket() " + " mTFTOff" + " = " + mTFTOff);
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_TFTOFF);
				}
				break;
			}

			// Goes to the Callback only, with the received byte as arg1; without a Callback the
			// result is dropped.
			case 176: {
				if (mCallback != null) {
					Log.i(TAG_EXT, "onReceivePacket() " + " McuProtocol.mARM_DATA_REGISTER_SUCCESSED");
					mCallback.handleMessage(Message.obtain(null, MSG_UPDATE_REGISTER_SUCCESS, 0xFF & rxdata[1], 0));
				}
				break;
			}

			case 130: {
				mParkingonoff = (0xFF & rxdata[1]);
				Log.i(TAG_EXT, "onReceivePacket() " + " mParkingonoff" + " = " + mParkingonoff);
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_PARKINGOFF);
				}
				break;
			}

			// The stored value feeds the BT-talking check in setCurrentState together with
			// mAccOnOff.
			case 64: {
				mPoweroff = (0xFF & rxdata[1]);
				Log.i(TAG_EXT, "onReceivePacket() " + " mPoweroff" + " = " + mPoweroff);
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_POWEROFF);
				}
				break;
			}

			// Unlike the other cases, ACC notifies both the Handler and the Callback.
			case 132: {
				mAccOnOff = (0xFF & rxdata[1]);
				Log.i(TAG_EXT, "onReceivePacket() " + " mAccOnOff" + " = " + mAccOnOff);
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_ACCONOFF);
				}
				// The owner reads ACC in its Callback, as it does the register result.
				if (mCallback != null) {
					mCallback.handleMessage(Message.obtain(null, MSG_UPDATE_ACCONOFF));
				}
				break;
			}


			// Insert events 158, 159, 156 and 157 store no state and only post their notification.
			case 158: {
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_INSERTUSB);
				}
				break;
			}

			case 159: {
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_INSERTSD);
				}
				break;
			}
			
			case 156: {
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_BTTALKINGINSERTUSB);
				}
				break;
			}
			
			case 157: {
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_BTTALKINGINSERTSD);
				}
				break;
			}

			case 146: {
				mGpsVol = (0xFF & rxdata[1]);
				Log.i(TAG_EXT, "onReceivePacket() " + " mGpsVol" + " = " + mGpsVol);
				if (mOwerHandler != null) {
					mOwerHandler.sendEmptyMessage(MSG_UPDATE_GPSVOL);
				}
					break;
			}

			// Unknown ids are ignored without logging.
			default:
				break;
		}
	}

	/**
	 * After the proxy quits, the Callback gets MSG_UPDATE_REGISTER_SUCCESS with arg1 0, the same
	 * message case 176 sends with the received byte; the result is always true whatever
	 * super.quit() returns.
	 */
	@Override
	public boolean quit() {
		super.quit();
		Log.i(TAG_EXT, "quit()");
		if (mCallback != null) {
			mCallback.handleMessage(Message.obtain(null, MSG_UPDATE_REGISTER_SUCCESS, 0, 0));
		}
		return true;
	}

	/**
	 * No start-up request is sent; state stays at the constructor defaults until packets arrive or
	 * setters run.
	 */
	@Override
	void requestInit() {

	}



}
