/*
 * Keeps a cache of audio, brightness, backlight and version settings and exchanges them as packets
 * through the inherited proxy. Each setter builds a packet with SettingsProtocol, passes it to
 * sendMsg2Proxy and returns that result without touching the cache. Incoming packets reach
 * onReceivePacket, which picks a save method by sub-command id. Each save method parses one value,
 * stores it in McuSettingsData only when it differs and then posts the matching MSG_UPDATE_* code
 * to the owner handler. Getters read only that cache, so they show the last report, not the last
 * set call. Time format and the backlight switch go out as broadcasts instead of packets.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class SettingsManager extends SettingsProxy
{
	private final String TAG = "SettingsManager";
	/** 设置初始化完成 */
	public static final int MSG_SETTINGS_INIT_COMPLETE = 1001;

	private static final String ACTION_ANDROID_SETSYSTEMTIME = "com.meldarel.setsystemtime";
	private static final String ACTION_ANDROID_SETZONETIME = "com.meldarel.setzonetime";
	private static final String TIMEFORMAT_STATUS = "TimeFormat";
	/** 24小时制 */
	public static final boolean VALUE_24H_TIMEFORMAT = false;
	/** 12小时制 */
	public static final boolean VALUE_12H_TIMEFORMAT = true;
	/** 24小时制 */
	public static final int VALUE_TIMEFORMAT_24H = 0;
	/** 12小时制 */
	public static final int VALUE_TIMEFORMAT_12H = 1;

	private static final String ACTION_SETTINGS_BACKLIGHT_SWITCH = "com.meldarel.backlightswitch";
	private static final String BackLight_Switch = "BackLightSwitch";
	/** 状态关 */
	public static final boolean VALUE_BACKLIGHT_SWITCH_OFF = false;
	/** 状态开 */
	public static final boolean VALUE_BACKLIGHT_SWITCH_ON = true;
	
	/** 背光控制 OFF */
	public static final int VALUE_BACKLIGHT_MODE_OFF = 0x00;
	/** 背光控制 ON */
	public static final int VALUE_BACKLIGHT_MODE_ON = 0x01;
	
	/** EQ 值偏移量 */
	private static final int VALUE_EQ_OFFSET = 8;
	/** 低音值范围最小值 */
	public static final int VALUE_EQ_MIN = 248;
	/** 低音值范围最大值 */
	public static final int VALUE_EQ_MAX = 8;
	/** EQ mode USER */
	public static final int VALUE_EQ_MODE_USER = 0;
	/** EQ mode STANDARD */
	public static final int VALUE_EQ_MODE_STANDARD = 1;
	/** EQ mode POP */
	public static final int VALUE_EQ_MODE_POP = 2;
	/** EQ mode ROCK */
	public static final int VALUE_EQ_MODE_ROCK = 3;
	/** EQ mode JAZZ */
	public static final int VALUE_EQ_MODE_JAZZ = 4;
	/** EQ mode Classical */
	public static final int VALUE_EQ_MODE_CLASSICAL = 5;
	
	/** 亮度值范围最小值 */
	public static final int VALUE_BRIGHTNESS_MIN = 1;
	/** 亮度值范围最大值 */
	public static final int VALUE_BRIGHTNESS_MAX = 100;
	/** 背光控制 ON */
	public static final boolean VALUE_BACKLIGHT_CONTROL_ON = true;
	/** 背光控制 OFF */
	public static final boolean VALUE_BACKLIGHT_CONTROL_OFF = false;

	public static final int VALUE_VIDEO_MODE_STANDARD = 0;
	public static final int VALUE_VIDEO_MODE_SOFTNESS = 1;
	public static final int VALUE_VIDEO_MODE_BRIGHTNESS = 2;
	public static final int VALUE_VIDEO_MODE_USER = 3;

	/**
	 * May be null, and then cache updates still happen but no MSG_* notification is posted.
	 */
	private final Handler mOwerHandler;
	private SettingsProtocol mSettingsProtocol = null;
	private McuSettingsData mMcuSettingsData = null;

	/**
	 * Sent as empty messages carrying only the what code, so the owner must call the matching
	 * getter to read the new value.
	 */
	public static final int MSG_UPDATE_BASS_VALUE = 49;
	public static final int MSG_UPDATE_MEDIANT_VALUE = 50;
	public static final int MSG_UPDATE_TREBLE_VALUE = 51;
	public static final int MSG_UPDATE_BALANCE_FR_VALUE = 52;
	public static final int MSG_UPDATE_BALANCE_LR_VALUE = 53;
	public static final int MSG_UPDATE_EQ_MODE = 54;
	public static final int MSG_UPDATE_BRIGHTNESS_VALUE = 55;
	public static final int MSG_UPDATE_MCU_VERSION = 56;
	public static final int MSG_UPDATA_BACKLIGHT_CONTROL = 57;

	/** 构造函数 */
	public SettingsManager(Context context, Handler handler)
	{
		// mContext, which the broadcast methods use, is inherited rather than declared here.
		super(context, null);
		this.mOwerHandler = handler;
		this.mSettingsProtocol = new SettingsProtocol();
		this.mMcuSettingsData = new McuSettingsData(this);
	}

	/** 发送设置时间广播 */
	public void notifySetSystemTime()
	{
		if (mContext != null)
		{
			Intent intent = new Intent(ACTION_ANDROID_SETSYSTEMTIME);
			mContext.sendBroadcast(intent);
		}
	}

	/** 发送时间制式广播 */
	private void broadcastTimeFormat(Context context, String status) {
		// A null context means no broadcast is sent, and the caller gets no signal of that.
		if(context!=null){
			Intent intentTimeFormat =new Intent(ACTION_ANDROID_SETZONETIME);
			intentTimeFormat.putExtra(TIMEFORMAT_STATUS, status );
			context.sendBroadcast(intentTimeFormat);		
		}
	}
	
	/** 发送设置背光开关广播 */
	private void broadcastBackLightSwitch(Context context, String status) {
		if(context!=null){
			Intent intentBacklightSwitch =new Intent(ACTION_SETTINGS_BACKLIGHT_SWITCH);
			intentBacklightSwitch.putExtra(BackLight_Switch, status );
			context.sendBroadcast(intentBacklightSwitch);		
		}
	}
		
	/** 设置按键信息 */
	private Message getKeyMessage(byte dKeyValue) {
		Bundle bundle = new Bundle();
		// The key packet is wrapped under "SPTxData" in a Message with what 5, the same shape
		// requestShakeHands builds by hand.
		byte[] bLogicData = mSettingsProtocol.getKeyPacket(64, 0, dKeyValue);
		bundle.putByteArray("SPTxData", bLogicData);
		 
		Message message = Message.obtain(null, 5, 0, 0);
		message.setData(bundle);
		return message;
	}

	/** 获取系统年 */
	public int getSystemYear()
	{
		// The time getters return whatever is in the cache, which is 0 from construction for every
		// date and time field.
		return mMcuSettingsData.systemYear;
	}

	/** 获取系统月 */
	public int getSystemMonth()
	{
		return mMcuSettingsData.systemMonth;
	}

	/** 获取系统日 */
	public int getSystemDay()
	{
		return mMcuSettingsData.systemDay;
	}

	/** 获取系统时 */
	public int getSystemHour()
	{
		return mMcuSettingsData.systemHour;
	}

	/** 获取系统分 */
	public int getSystemMinute()
	{
		return mMcuSettingsData.systemMinute;
	}

	/** 获取系统秒 */
	public int getSystemSecond()
	{
		return mMcuSettingsData.systemSecond;
	}

	/** 获取系统时间格式 */
	public int getTimeFormat()
	{
		// Returns -1 until set; otherwise compare it with VALUE_TIMEFORMAT_24H or
		// VALUE_TIMEFORMAT_12H.
		return mMcuSettingsData.timeFormat;
	}

	/**
	 * The audio save methods share one pattern: parse the value from the packet, then store,
	 * notify and log only on change, so repeated identical reports post nothing.
	 */
	private void saveBassValue(byte[] data)
	{
		int bassValue = mSettingsProtocol.parsePacketGetBassValue(data);
		// The cached raw value is kept with the EQ offset still added, and the getters remove it.
		if (bassValue != mMcuSettingsData.bassValue)
		{
			mMcuSettingsData.bassValue = bassValue;
			if (mOwerHandler != null)
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_BASS_VALUE);
			Log.i(TAG, "saveBassValue : bassValue = " + mMcuSettingsData.bassValue);
		}
	}

	private void saveMediantValue(byte[] data)
	{
		int mediantValue = mSettingsProtocol.parsePacketGetMediantValue(data);
		if (mediantValue != mMcuSettingsData.mediantValue)
		{
			mMcuSettingsData.mediantValue = mediantValue;
			if (mOwerHandler != null)
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_MEDIANT_VALUE);
			Log.i(TAG, "saveMediantValue : mediantValue = " + mMcuSettingsData.mediantValue);
		}
	}

	private void saveTrebleValue(byte[] data)
	{
		int trebleValue = mSettingsProtocol.parsePacketGetTrebleValue(data);
		if (trebleValue != mMcuSettingsData.trebleValue)
		{
			mMcuSettingsData.trebleValue = trebleValue;
			if (mOwerHandler != null)
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_TREBLE_VALUE);
			Log.i(TAG, "saveTrebleValue : trebleValue = " + mMcuSettingsData.trebleValue);
		}
	}

	private void saveBalanceFRValue(byte[] data)
	{
		int balanceFRValue = mSettingsProtocol.parsePacketGetFRBalanceValue(data);
		if (balanceFRValue != mMcuSettingsData.balanceFR)
		{
			mMcuSettingsData.balanceFR = balanceFRValue;
			if (mOwerHandler != null)
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_BALANCE_FR_VALUE);
			Log.i(TAG, "saveBalanceFRValue : balanceFRValue = " + mMcuSettingsData.balanceFR);
		}
	}

	private void saveBalanceLRValue(byte[] data)
	{
		int balanceLRValue = mSettingsProtocol.parsePacketGetLRBalanceValue(data);
		if (balanceLRValue != mMcuSettingsData.balanceLR)
		{
			mMcuSettingsData.balanceLR = balanceLRValue;
			if (mOwerHandler != null)
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_BALANCE_LR_VALUE);
			Log.i(TAG, "saveBalanceLRValue : balanceLRValue = " + mMcuSettingsData.balanceLR);
		}
	}

	/**
	 * Same change check as the other save methods, but it writes no log line.
	 */
	private void saveEQMode(byte[] data)
	{
		int value = mSettingsProtocol.parsePacketGetEQMode(data);
		if (value != mMcuSettingsData.eqMode)
		{
			mMcuSettingsData.eqMode = value;
			if (mOwerHandler != null)
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_EQ_MODE);
		}
	}

	/**
	 * 获取低音值O置
	 */
	public int getBassValue()
	{
		// Removes the offset added by the setter, so raw 5 gives -3. Before any report the cache
		// holds -1, so this returns -9.
		return mMcuSettingsData.bassValue - VALUE_EQ_OFFSET;
	}

	/**
	 * 获取中音值O置
	 */
	public int getMediantValue()
	{
		return mMcuSettingsData.mediantValue - VALUE_EQ_OFFSET;
	}

	/**
	 * 获取高音值O置
	 */
	public int getTrebleValue()
	{
		return mMcuSettingsData.trebleValue - VALUE_EQ_OFFSET;
	}

	/**
	 * 获取左右平衡值O置
	 */
	public int getBalanceLRValue()
	{
		return mMcuSettingsData.balanceLR - VALUE_EQ_OFFSET;
	}

	/**
	 * 获取前后平衡值O置
	 */
	public int getBalanceFRValue()
	{
		return mMcuSettingsData.balanceFR - VALUE_EQ_OFFSET;
	}

	/**
	 * 获取EQ模式值值O置
	 */
	public int getEQMode()
	{
		return mMcuSettingsData.eqMode;
	}

	/**
	 * 获取亮度值值O置
	 */
	public int getBrightnessValue()
	{
		return mMcuSettingsData.brightnessValue;
	}

	/**
	 * 请求MCU版本号
	 */
	public boolean requestMcuVersion()
	{
		// Uses sub-command 38, which is also the id that onReceivePacket routes to saveMCUVersion,
		// so the reply updates the version cache.
		return sendMsg2Proxy(mSettingsProtocol.getArm2McuSettingsRequest(38));
	}

	/**
	 * 请求握手协议
	 */
	public void requestShakeHands()
	{
		byte[] shakeHands =
		{ (byte) 0xAA, (byte) 0x77, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xA0, (byte) 0x00, (byte) 0x02, (byte) 0x80, (byte) 0x01 };

		// The checksum is computed while byte 3 is still 0 and then written into byte 3. Reversing
		// these steps would include a stale checksum byte in the sum.
		int chcksum = mSettingsProtocol.caculateCheckSum(shakeHands, 0, shakeHands.length);
		shakeHands[3] = (byte) (chcksum & 0xff);

		Bundle bundle = new Bundle();
		bundle.putByteArray("SPTxData", shakeHands);
		Message msg = Message.obtain(null, 5, 0, 0);
		msg.setData(bundle);
		// Message.obtain(msg) hands the proxy a copy that carries the same bundle, and the send
		// result is discarded here.
		sendMsg2Proxy(Message.obtain(msg));
	}

	/**
	 * MCU 恢复出厂设置
	 */
	public boolean setMcuReset()
	{
		// Sends key value 100 through getKeyMessage and returns whether the proxy accepted the
		// message.
		return sendMsg2Proxy(getKeyMessage((byte) 100));
	}

	@Override
	protected void sendClientInitComplete()
	{
		// Without an owner handler, the init-complete event is dropped silently.
		if (mOwerHandler != null)
			mOwerHandler.sendEmptyMessage(MSG_SETTINGS_INIT_COMPLETE);
	}

	/** 保存MCU发送回来的版本号 */
	private void saveMCUVersion(byte[] data)
	{
		String versionStr = mSettingsProtocol.parsePacketMcuVersion(data);
		// versionStr must be non-null, because equals is called on it. The initial single space
		// makes the first real version count as a change.
		if (!versionStr.equals(mMcuSettingsData.mcuVersion))
		{
			mMcuSettingsData.mcuVersion = versionStr;
			if (mOwerHandler != null)
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_MCU_VERSION);
		}
	}

	public String getMcuVersion()
	{
		return mMcuSettingsData.mcuVersion;
	}

	/**
	 * 更新亮度值
	 */
	private void saveBrightnessValue(byte[] data)
	{
		int brightnessValue = mSettingsProtocol.parsePacketGetBrightnessValue(data);
		if (brightnessValue != mMcuSettingsData.brightnessValue)
		{
			mMcuSettingsData.brightnessValue = brightnessValue;
			if (mOwerHandler != null)
				mOwerHandler.sendEmptyMessage(MSG_UPDATE_BRIGHTNESS_VALUE);
		}
	}
	
	/** 设置时间制式 */
	public void setTimeFormat(boolean type){
		// false selects "24" and true selects "12", matching VALUE_24H_TIMEFORMAT and
		// VALUE_12H_TIMEFORMAT.
		if(!type)
			broadcastTimeFormat(mContext, "24");
		else 
			broadcastTimeFormat(mContext, "12");
	}
	
	/** 通过发送广播，设置背光开关 */
	public void setBackLightSwitch(boolean enable){
		// false sends "off" and true sends "on", matching VALUE_BACKLIGHT_SWITCH_OFF and
		// VALUE_BACKLIGHT_SWITCH_ON.
		if(!enable)
			broadcastBackLightSwitch(mContext, "off");
		else 
			broadcastBackLightSwitch(mContext, "on");
	}

	/** 获取背光控制值 */
	public boolean getBackLightControl()
	{
		// Only an exact 0 reads as off, so the initial -1 reports true before any packet arrives.
		return (mMcuSettingsData.backlightControl == 0) ? false : true;
	}

	/** 更新背光控制值 */
	private void saveBacklightControl(byte[] data)
	{
		int backlightControl = mSettingsProtocol.parsePacketBacklightControl(data);
		if (backlightControl != mMcuSettingsData.backlightControl)
		{
			mMcuSettingsData.backlightControl = backlightControl;
			if (mOwerHandler != null)
				mOwerHandler.sendEmptyMessage(MSG_UPDATA_BACKLIGHT_CONTROL);
		}
	}
	
	/**
	 * Adds the offset before sending, so a caller value of -3 goes out as 5. The getters subtract
	 * it again, but the cache changes only when a report comes back.
	 */
	public boolean setBassValue(int value)
	{
		// 设置低音值
		return sendMsg2Proxy(mSettingsProtocol
				.getArm2McuSettingsMessage(1,
						value + VALUE_EQ_OFFSET));
	}

	public boolean setMediantValue(int value)
	{
		// 设置中音值
		return sendMsg2Proxy(mSettingsProtocol
				.getArm2McuSettingsMessage(2,
						value + VALUE_EQ_OFFSET));
	}

	public boolean setTrebleValue(int value)
	{
		// 设置高音值
		return sendMsg2Proxy(mSettingsProtocol
				.getArm2McuSettingsMessage(3,
						value + VALUE_EQ_OFFSET));
	}

	/**
	 * Sub-command 4 is front/rear balance and 5 is left/right, the same ids onReceivePacket uses
	 * for the matching save methods.
	 */
	public boolean setBalanceFRValue(int value)
	{
		// 设置前后平衡
		return sendMsg2Proxy(mSettingsProtocol
				.getArm2McuSettingsMessage(
						4, value
								+ VALUE_EQ_OFFSET));
	}

	public boolean setBalanceLRValue(int value)
	{
		// 设置左右平衡
		return sendMsg2Proxy(mSettingsProtocol
				.getArm2McuSettingsMessage(
						5, value
								+ VALUE_EQ_OFFSET));
	}

	/**
	 * 设置EQ模式值值O置
	 */
	public boolean setEQMode(int value)
	{
		// 设置EQ模式
		return sendMsg2Proxy(mSettingsProtocol
				.getArm2McuSettingsMessage(6,
						value));
	}

	/**
	 * 设置亮度值值O置
	 */
	public boolean setBrightnessValue(int value)
	{
		// 设置亮度
		return sendMsg2Proxy(mSettingsProtocol
				.getArm2McuSettingsMessage(
						7, value));
	}

	/**
	 * 设置背光模式
	 */
	public boolean setBackLightControl(boolean value)
	{
		
		// VALUE_BACKLIGHT_MODE_OFF is 0 and VALUE_BACKLIGHT_MODE_ON is 1, so the cached value read
		// back by getBackLightControl is 0 only for off.
		int mode = (value == false) ? VALUE_BACKLIGHT_MODE_OFF : VALUE_BACKLIGHT_MODE_ON;
			
		// Sub-command 27 is the id whose incoming packets update backlightControl.
		return sendMsg2Proxy(mSettingsProtocol
				.getArm2McuSettingsMessage(27,
						mode));
	}
	
	@Override
	public void onReceivePacket(byte[] data) {
		// The sub-command id selects which single cached field this packet updates.
		int subCmd = mSettingsProtocol.getCmdSubID(data);
		
		// The ids here match those the setters and requestMcuVersion send (1 to 7, 27 and 38), so
		// a packet with the same id updates the matching field.
		switch (subCmd) {
		case 6:
			saveEQMode(data);
			break;
		case 1:
			saveBassValue(data);
			break;
		case 2:
			saveMediantValue(data);
			break;
		case 3:
			saveTrebleValue(data);
			break;
		case 5:
			saveBalanceLRValue(data);
			break;
		case 4:
			saveBalanceFRValue(data);
			break;
		case 38:
			saveMCUVersion(data);
			break;
		case 7:
			saveBrightnessValue(data);
			break;
		case 27:
			saveBacklightControl(data);
			break;
			// Packets with any other sub-command are ignored and leave the cache unchanged.
			default:
			break;
		}
		
		
	}
	
	
}
