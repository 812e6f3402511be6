/*
 * Wraps the read and write calls inherited from GlobalDataProxy in named accessors. Each accessor
 * is bound to a fixed number and, for strings, to a fixed byte length. The manager lazily creates
 * three holders, Version, Device and MediaInfo, which keep only a reference back to it, so their
 * values go through the proxy's calls rather than being held in the holders. Every string writer
 * first passes its value through switchStrFormat, which refuses null or too-long input and pads
 * the rest with spaces to the exact field length. Some successful writes then send a broadcast
 * through the stored Context: writeByBTStatus always, and most MediaInfo writers when their flag
 * is set.
 */
package com.meldarel.globaldata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 文件夹共享区零时数据管理类
 */
public class SharedDataManager extends GlobalDataProxy {

	/**
	 * 设备状态改变
	 */
	public static final String ACTION_DEVICE_BTSTATUS_CHANGE = "com.meldarel.action.DEVICE_BTSTATUS_CHANGE"; // 蓝牙连接状态改变广播

	/**
	 * 设备连接状态
	 */
	public static final byte DEVSTS_BT_CONNECTED = 1;
	/**
	 * Byte values for the Bluetooth state; writeByBTStatus stores whatever byte it is given, and
	 * nothing in it checks the argument against these two.
	 */
	public static final byte DEVSTS_BT_DISCONNECT = 0;

	/* 媒体类型信息改变广播事件 */
	public static final String ACTION_MEDIA_TYPE_CHANGE = "com.meldarel.action.MEDIA_TYPE_CHANGE";
	/**
	 * Sent by writeByCurSrc on a fresh Intent that carries the new source and the stored media
	 * type.
	 */
	public static final String ACTION_MEDIA_SOURCE_CHANGE = "com.meldarel.action.MEDIA_SOURCE_CHANGE";
	/**
	 * Action of the general media broadcast that sendMediaBroadcast sends after the MediaInfo
	 * writers.
	 */
	public static final String ACTION_MEDIA_FILED_CHANGE = "com.meldarel.action.MEDIA_FILED_CHANGE";
	/*广播信息*/
	public static final String MSG_MEDIA_SOURCE = "media_source";
	/**
	 * Key for the media type extra; receivers must look it up through this constant, because
	 * extras are matched by the exact key string.
	 */
	public static final String MSG_MEDIA_TYPE = "meida_type";
	
	
	/* 播放状态 */
	public final static byte MEDIAINFO_PLAYSTS_PLAYING = 1;
	/**
	 * Plain byte constants: none of the MediaInfo writers checks its argument against them, so any
	 * byte can be stored.
	 */
	public final static byte MEDIAINFO_PLAYSTS_PUSH = 2;
	public final static byte MEDIAINFO_PLAYSTS_PREPARE_STOP = 3;
	public final static byte MEDIAINFO_PLAYSTS_STOP = 4;

	/* 收音机波段 */
	public final static byte MEDIAINFO_RADIO_BAND_FM = 0;
	public final static byte MEDIAINFO_RADIO_BAND_AM = 1;

	/* 播放源 */
	public final static int MEDIAINFO_SRC_RADIO = 1;
	/**
	 * These are declared int, while writeByCurSrc takes a byte and readByCurSrc returns one.
	 * Storing one of them therefore needs a cast to byte, and comparing a read value against them
	 * widens the byte first.
	 */
	public final static int MEDIAINFO_SRC_USB = 2;
	public final static int MEDIAINFO_SRC_SD = 3;
	public final static int MEDIAINFO_SRC_BTAUDIO = 4;

	/*上下文对象*/
	Context mContext = null;
	/**
	 * One Intent is reused by every send through sendDeviceBroadcast and sendMediaBroadcast. Its
	 * action is overwritten each time, but extras put on it stay. A device broadcast sent after a
	 * media one therefore still carries the media source and type extras.
	 */
	Intent mIntent = new Intent();

	/**
	 * Holders created on demand by the getters below, one of each per manager.
	 */
	private Version mVersion = null;
	private Device mDeviceSts = null;
	private MediaInfo mMediaInfo = null;
	
	/**
	 * Creates the Device holder on first call and returns that same instance afterwards; the
	 * holder only stores this manager, so its reads and writes go through the inherited calls.
	 */
	public Device getDevice(){
		if (mDeviceSts == null){
			mDeviceSts = new Device(SharedDataManager.this);
		}
		return mDeviceSts;
	}
	/**
	 * Same lazy pattern as getDevice; MediaInfo broadcasts also depend on mContext having been set
	 * by a constructor.
	 */
	public MediaInfo getMediaInfo(){
		if (mMediaInfo == null){
			mMediaInfo = new MediaInfo(SharedDataManager.this);
		}
		return mMediaInfo;
	}
	/**
	 * Same lazy pattern; Version never broadcasts.
	 */
	public Version getVersion(){
		if (mVersion == null){
			mVersion = new Version(SharedDataManager.this);
		}
		return mVersion;
	}

	/** 向外共享内存定义 ******************************************************************* */
	public SharedDataManager(Context context, Handler handler) {
		super(context, handler);
		// Kept for the sendBroadcast calls in Device and MediaInfo; any write that broadcasts
		// needs it to be non-null.
		mContext = context;
	}

	public SharedDataManager(Context context) {
		super(context);
		// Stored exactly as in the two-argument constructor, so broadcasting works the same with
		// either one.
		mContext = context;
	}

	/** 字符串为null或字节长度超过len时返回null，否则在右侧补空格 */
	final String switchStrFormat(String strIn, int len) {
		// Byte length is measured in the platform default charset, which is UTF-8 on Android. A
		// string of multibyte characters can therefore be rejected even when its char count fits.
		// A null result makes every writer return false without writing.
		if (strIn == null || strIn.getBytes().length > len) return null;
		// Counted in bytes, while the format width built below is counted in chars.
		int fillLen = len - strIn.getBytes().length;
		// A string that fills the field exactly is returned unchanged.
		if (fillLen == 0) return strIn;
		// Width is chars plus padding, and each added space is one byte, so the result is exactly
		// len bytes. Example: two 3-byte characters make 6 bytes, so with len 10, fillLen is 4 and
		// the width is 2 + 4 = 6, giving 10 bytes in all. An empty string with len 4 becomes four
		// spaces.
		String format = "%-" + (strIn.length() + fillLen) + "s";
		// The minus flag left-justifies, so the padding goes on the right.
		return String.format(format, strIn);
	}
	
	/*版本号*/
	public static class Version {
		/**
		 * All reads and writes go through this back-reference; Version keeps no values of its own.
		 */
		final SharedDataManager manager;
		public Version(final SharedDataManager manager){
			this.manager = manager;
		}
		public String readStrMcuVersion() {
			// The buffer length of 100 matches the 100 that the writer passes to switchStrFormat,
			// so read and write cover the same span.
			final byte[] data = new byte[100];
			return manager.readString(4, data);
		}
		public boolean writeStrMcuVersion(String strMcuVersion) {
			// Padding to exactly 100 bytes makes the write fill the whole field; a null or longer
			// string fails here, and nothing is written.
			strMcuVersion = manager.switchStrFormat(strMcuVersion, 100);
			if (strMcuVersion == null) return false;
			return manager.writeString(4, strMcuVersion);
		}
		public String readStrAppVersion() {
			final byte[] data = new byte[100];
			// Read and write use the same number, 132, for this field.
			return manager.readString(132, data);
		}
		public boolean writeStrAppVersion(String strAppVersion) {
			strAppVersion = manager.switchStrFormat(strAppVersion, 100);
			if (strAppVersion == null) return false;
			return manager.writeString(132, strAppVersion);
		}
		public String readStrFirmwareVer() {
			// 50-byte field: 260 + 50 = 310, the number of the servo version, so the two sit back
			// to back.
			final byte[] data = new byte[50];
			return manager.readString(260, data);
		}
		public boolean writeStrFirmwareVer(String strFirmwareVer) {
			// A version longer than 50 bytes is refused, not cut short.
			strFirmwareVer = manager.switchStrFormat(strFirmwareVer, 50);
			if (strFirmwareVer == null) return false;
			return manager.writeString(260, strFirmwareVer);
		}
		public String readStrServoVer() {
			final byte[] data = new byte[50];
			return manager.readString(310, data);
		}
		public boolean writeStrServoVer(String strServoVer) {
			strServoVer = manager.switchStrFormat(strServoVer, 50);
			if (strServoVer == null) return false;
			return manager.writeString(310, strServoVer);
		}
		public String readStrBTVersion() {
			final byte[] data = new byte[100];
			// 100-byte field from 388, read and written with the same number.
			return manager.readString(388, data);
		}
		public boolean writeStrBTVersion(String strBTVersion) {
			strBTVersion = manager.switchStrFormat(strBTVersion, 100);
			if (strBTVersion == null) return false;
			return manager.writeString(388, strBTVersion);
		}
	}

	/**
	 * Holds single-byte status flags, a few fixed-size strings and one int, each bound to a fixed
	 * number. writeByBTStatus is the only writer here that sends a broadcast.
	 */
	public static class Device {
		final SharedDataManager manager;
		public Device(final SharedDataManager manager) {
			this.manager = manager;
		}
		private void sendDeviceBroadcast(String action) {
			// Only the action is changed; the shared intent is sent with whatever extras earlier
			// media broadcasts left on it.
			manager.mIntent.setAction(action);
			manager.mContext.sendBroadcast(manager.mIntent);
		}
		/**
		 * 获取IOS连接状态
		 * 
		 * @return
		 */
		public byte readByIpodStatus() {
			// iPod 669, USB iPod 670, Bluetooth 671, DTV 672: the flags from 662 to 693 each take
			// the next single number in turn.
			return manager.readByte(669);
		}

		/**
		 * 设置IOS连接状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByIpodStatus(byte state) {
			return manager.writeByte(669, state);
		}

		/** 获取Bluetooth 连接状态 */
		public byte readByBTStatus() {
			return manager.readByte(671);
		}

		/**
		 * 设置Bluetooth连接状态
		 * 
		 * @param btSts
		 *            为 DEVSTS_BT_CONNECTED 时，已连接
		 * @return
		 */
		public boolean writeByBTStatus(byte btSts) {
			// The broadcast goes out only after a successful write, so a receiver that calls
			// readByBTStatus sees the new value. The intent carries no Bluetooth-state extra of
			// its own.
			final boolean res = manager.writeByte(671, btSts);
			if (res == true) {
				sendDeviceBroadcast(SharedDataManager.ACTION_DEVICE_BTSTATUS_CHANGE);
			}
			return res;
		}

		/** 获取USB连接状态 */
		public byte readByUSBIpodStatus() {
			return manager.readByte(670);
		}

		/**
		 * 设置USB连接状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByUSBIpodStatus(byte state) {
			return manager.writeByte(670, state);
		}

		/**
		 * 获取DTV连接状态
		 * 
		 * @return
		 */
		public byte readByDTVSts() {
			return manager.readByte(672);
		}

		/**
		 * 设置DTV连接状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByDTVSts(byte state) {
			return manager.writeByte(672, state);
		}

		/**
		 * 获取ParkingStatus
		 * 
		 * @return
		 */
		public byte readByParkingStatus() {
			// One byte at 673, between DTV at 672 and reverse at 674.
			return manager.readByte(673);
		}

		/**
		 * 设置ParkingStatus
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByParkingStatus(byte state) {
			return manager.writeByte(673, state);
		}

		/**
		 * 获取ReverseStatus
		 * 
		 * @return
		 */
		public byte readByReverseStatus() {
			return manager.readByte(674);
		}

		/**
		 * 设置ReverseStatus
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByReverseStatus(byte state) {
			return manager.writeByte(674, state);
		}

		/**
		 * 获取辅助2 arm 倒车信号状态
		 * 
		 * @return
		 */
		public byte readByArm2ReverseSts() {
			return manager.readByte(675);
		}

		/**
		 * 设置辅助2 arm 倒车信号状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByArm2ReverseSts(byte state) {
			return manager.writeByte(675, state);
		}

		/**
		 * 获取前视报文信息
		 * 
		 * @return
		 */
		public byte readByFrontViewSts() {
			return manager.readByte(676);
		}

		/**
		 * 设置前视报文信息
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByFrontViewSts(byte state) {
			return manager.writeByte(676, state);
		}

		/**
		 * 获取侧视报文信息
		 * 
		 * @return
		 */
		public byte readByLateralStatus() {
			return manager.readByte(677);
		}

		/**
		 * 设置侧视报文信息
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByLateralStatus(byte state) {
			return manager.writeByte(677, state);
		}

		/**
		 * 获取后视头信号
		 * 
		 * @return
		 */
		public byte readByBackLightSts() {
			return manager.readByte(678);
		}

		/**
		 * 设置后视头信号
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByBackLightSts(byte state) {
			return manager.writeByte(678, state);
		}

		/**
		 * 获取倒车信号等级
		 * 
		 * @return
		 */
		public byte readByBackLevelSts() {
			return manager.readByte(679);
		}

		/**
		 * 设置倒车信号等级
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByBackLevelSts(byte state) {
			return manager.writeByte(679, state);
		}

		/**
		 * 获取IILStatus
		 * 
		 * @return
		 */
		public byte readByIILStatus() {
			return manager.readByte(680);
		}

		/**
		 * 设置IILStatus
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByIILStatus(byte state) {
			return manager.writeByte(680, state);
		}

		/**
		 * 获取Iphone的连接状态
		 * 
		 * @return
		 */
		public byte readByIphoneSts() {
			return manager.readByte(681);
		}

		/**
		 * 设置Iphone的连接状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByIphoneSts(byte state) {
			return manager.writeByte(681, state);
		}

		/**
		 * 获取信号强度
		 * 
		 * @return
		 */
		public byte readBySignal() {
			return manager.readByte(682);
		}

		/**
		 * 设置信号强度
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeBySignal(byte state) {
			return manager.writeByte(682, state);
		}

		/**
		 * 获取电源状态
		 * 
		 * @return
		 */
		public byte readByBattery() {
			return manager.readByte(683);
		}

		/**
		 * 设置电源状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByBattery(byte state) {
			return manager.writeByte(683, state);
		}

		/**
		 * 获取导航带静音信号状态
		 * 
		 * @return
		 */
		public byte readByNaviSound() {
			return manager.readByte(684);
		}

		/**
		 * 设置导航带静音信号状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByNaviSound(byte state) {
			return manager.writeByte(684, state);
		}

		/**
		 * 获取语音做导航接收状态
		 * 
		 * @return
		 */
		public byte readByNaviVoiceSts() {
			return manager.readByte(685);
		}

		/**
		 * 设置语音做导航接收状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByNaviVoiceSts(byte state) {
			return manager.writeByte(685, state);
		}

		/**
		 * 获取声道模式
		 * 
		 * @return
		 */
		public byte readByAudioChannel() {
			return manager.readByte(686);
		}

		/**
		 * 设置声道模式
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByAudioChannel(byte state) {
			return manager.writeByte(686, state);
		}

		/**
		 * 获取声道通道
		 * 
		 * @return
		 */
		public byte readByChannelType() {
			return manager.readByte(687);
		}

		/**
		 * 设置声道通道
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByChannelType(byte state) {
			return manager.writeByte(687, state);
		}

		/**
		 * 获取视频制式
		 * 
		 * @return
		 */
		public byte readByVideoSignal() {
			return manager.readByte(688);
		}

		/**
		 * 设置视频制式
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByVideoSignal(byte state) {
			return manager.writeByte(688, state);
		}

		/**
		 * 获取Rds回应
		 * 
		 * @return
		 */
		public byte readByRdsTraffic() {
			return manager.readByte(689);
		}

		/**
		 * 设置Rds回应
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByRdsTraffic(byte state) {
			return manager.writeByte(689, state);
		}

		/**
		 * 获取前装倒车信号
		 * 
		 * @return
		 */
		public byte readByFrontCarmaSts() {
			return manager.readByte(690);
		}

		/**
		 * 设置前装倒车信号
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByFrontCarmaSts(byte state) {
			return manager.writeByte(690, state);
		}

		/**
		 * 获取发送时间
		 * 
		 * @return
		 */
		public byte readBySendTime2Mcu() {
			return manager.readByte(691);
		}

		/**
		 * 设置发送时间
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeBySendTime2Mcu(byte state) {
			return manager.writeByte(691, state);
		}

		/**
		 * 获取屏幕状态
		 * 
		 * @return
		 */
		public byte readByScreenSts() {
			return manager.readByte(692);
		}

		/**
		 * 设置屏幕状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByScreenSts(byte state) {
			return manager.writeByte(692, state);
		}

		/**
		 * 获取车辆配置模式
		 * 
		 * @return
		 */
		public byte readByCarMode() {
			return manager.readByte(693);
		}

		/**
		 * 设置车辆配置模式
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByCarMode(byte state) {
			return manager.writeByte(693, state);
		}

		/**
		 * 获取灯光颜色
		 * 
		 * @return
		 */
		public byte readByLightColor() {
			// Light color skips to 695, after car mode at 693; the red, green and blue parts
			// follow at 696, 697 and 698.
			return manager.readByte(695);
		}

		/**
		 * 设置灯光颜色
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByLightColor(byte state) {
			return manager.writeByte(695, state);
		}

		/**
		 * 获取单独灯光颜色_Red
		 * 
		 * @return
		 */
		public byte readByLightColorRed() {
			return manager.readByte(696);
		}

		/**
		 * 设置单独灯光颜色_Red
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByLightColorRed(byte state) {
			return manager.writeByte(696, state);
		}

		/**
		 * 获取单独灯光颜色_Green
		 * 
		 * @return
		 */
		public byte readByLightColorGreen() {
			return manager.readByte(697);
		}

		/**
		 * 设置 单独灯光颜色_Green
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByLightColorGreen(byte state) {
			return manager.writeByte(697, state);
		}

		/**
		 * 获取 单独灯光颜色_Blue
		 * 
		 * @return
		 */
		public byte readByLightColorBlue() {
			return manager.readByte(698);
		}

		/**
		 * 设置 单独灯光颜色_Blue
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByLightColorBlue(byte state) {
			return manager.writeByte(698, state);
		}

		/**
		 * 获取 通知MCU进行屏幕截屏
		 * 
		 * @return
		 */
		public byte readByScreenShot() {
			// Uses 699, the same number as readByPrtSc and writeByPrtSc, so both pairs read and
			// write one byte.
			return manager.readByte(699);
		}

		/**
		 * 设置 通知MCU进行屏幕截屏
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByScreenShot(byte state) {
			return manager.writeByte(699, state);
		}

		/**
		 * 获取 通知进行系统维护
		 * 
		 * @return
		 */
		public byte readByMaintenNotice() {
			return manager.readByte(700);
		}

		/**
		 * 设置 通知进行系统维护
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByMaintenNotice(byte state) {
			return manager.writeByte(700, state);
		}

		/**
		 * 获取 静音状态
		 * 
		 * @return
		 */
		public byte readBySilenceSts() {
			// Silence at 701, ILL at 702, WiFi at 703 and ELinkTest at 704 continue the run,
			// ending just before the u-boot string at 705.
			return manager.readByte(701);
		}

		/**
		 * 设置 静音状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeBySilenceSts(byte state) {
			return manager.writeByte(701, state);
		}

		/**
		 * 获取 ILL状态
		 * 
		 * @return
		 */
		public byte readByILLSts() {
			return manager.readByte(702);
		}

		/**
		 * 设置 ILL状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByILLSts(byte state) {
			return manager.writeByte(702, state);
		}

		/**
		 * 获取 wifi状态
		 * 
		 * @return
		 */
		public byte readByWifiSts() {
			return manager.readByte(703);
		}

		/**
		 * 设置 wifi状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByWifiSts(byte state) {
			return manager.writeByte(703, state);
		}

		/**
		 * 获取 ELinkTest
		 * 
		 * @return
		 */
		public byte readByELinkTest() {
			return manager.readByte(704);
		}

		/**
		 * 设置 ELinkTest
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByELinkTest(byte state) {
			return manager.writeByte(704, state);
		}

		/**
		 * 获取 u-boot 版本号
		 * 
		 * @return
		 */
		public String readStrUbootVersion() {
			// 100 bytes from 705: 705 + 100 = 805, where the Arm2 version begins.
			final byte[] data = new byte[100];
			return manager.readString(705, data);
		}

		/**
		 * 设置 u-boot 版本号
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeStrUbootVersion(String state) {
			state = manager.switchStrFormat(state, 100);
			if (state == null) return false;
			return manager.writeString(705, state);
		}

		/**
		 * 获取导航进程ID
		 * 
		 * @return
		 */
		public String readStrNaviProcessID() {
			// A 4-byte field: a process ID string longer than four bytes, such as "12345", is
			// refused by the writer.
			final byte[] data = new byte[4];
			return manager.readString(524, data);
		}

		/**
		 * 设置 导航进程ID
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeStrNaviProcessID(String state) {
			// Shorter IDs are padded, e.g. "321" is written as "321" plus one space.
			state = manager.switchStrFormat(state, 4);
			if (state == null) return false;
			return manager.writeString(524, state);
		}

		/**
		 * 获取导航MapInfo
		 * 
		 * @return
		 */
		public String readStrMapInfo() {
			final byte[] data = new byte[64];
			// 528 = 524 + 4, right after the process ID; this field spans 64 bytes, up to 592,
			// where the city begins.
			return manager.readString(528, data);
		}

		/**
		 * 设置 MapInfo
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeStrMapInfo(String state) {
			state = manager.switchStrFormat(state, 64);
			if (state == null) return false;
			return manager.writeString(528, state);
		}

		/**
		 * 获取 导航城市
		 * 
		 * @return
		 */
		public String readStrNaviCity() {
			final byte[] data = new byte[64];
			// 592 + 64 = 656; the lowest Device flag shown starts at 660.
			return manager.readString(592, data);
		}

		/**
		 * 设置 导航城市
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeStrNaviCity(String state) {
			state = manager.switchStrFormat(state, 64);
			if (state == null) return false;
			return manager.writeString(592, state);
		}

		/**
		 * 获取 Arm2_Version
		 * 
		 * @return
		 */
		public String readStrArm2Version() {
			final byte[] data = new byte[100];
			// 805 + 100 = 905, the Bluetooth address.
			return manager.readString(805, data);
		}

		/**
		 * 设置 Arm2_Version
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeStrArm2Version(String state) {
			state = manager.switchStrFormat(state, 100);
			if (state == null) return false;
			return manager.writeString(805, state);
		}

		/**
		 * 获取 蓝牙MAC地址
		 * 
		 * @return
		 */
		public String readStrBTAddress() {
			// 17 bytes fits a MAC written as six two-digit hex pairs joined by five colons. 905 +
			// 17 = 922 is the WiFi address, and 922 + 17 = 939 is the CAN version.
			final byte[] data = new byte[17];
			return manager.readString(905, data);
		}

		/**
		 * 设置 蓝牙MAC地址
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeStrBTAddress(String state) {
			// An address without colons (12 bytes) is accepted and padded with five spaces.
			state = manager.switchStrFormat(state, 17);
			if (state == null) return false;
			return manager.writeString(905, state);
		}

		/**
		 * 获取 WiFi MAC地址
		 * 
		 * @return
		 */
		public String readStrWifiAddress() {
			final byte[] data = new byte[17];
			return manager.readString(922, data);
		}

		/**
		 * 设置 WiFi MAC地址
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeStrWifiAddress(String state) {
			state = manager.switchStrFormat(state, 17);
			if (state == null) return false;
			return manager.writeString(922, state);
		}

		/**
		 * 获取 ACCOFF
		 * 
		 * @return
		 */
		public byte readByACCOFF() {
			// ACCOFF through disc status, 662 to 668, come just before the iPod flag at 669.
			return manager.readByte(662);
		}

		/**
		 * 设置 ACCOFF
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByACCOFF(byte state) {
			return manager.writeByte(662, state);
		}

		/**
		 * 获取 APP Ready
		 * 
		 * @return
		 */
		public byte readByAppReady() {
			return manager.readByte(663);
		}

		/**
		 * 设置 APP Ready
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByAppReady(byte state) {
			return manager.writeByte(663, state);
		}

		/**
		 * 获取 SDStatus
		 * 
		 * @return
		 */
		public byte readBySDStatus() {
			return manager.readByte(664);
		}

		/**
		 * 设置 SDStatus
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeBySDStatus(byte state) {
			return manager.writeByte(664, state);
		}

		/**
		 * 获取 NaviStatus
		 * 
		 * @return
		 */
		public byte readByNaviStatus() {
			return manager.readByte(665);
		}

		/**
		 * 设置 NaviStatus
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByNaviStatus(byte state) {
			return manager.writeByte(665, state);
		}

		/**
		 * 获取 USB1Status
		 * 
		 * @return
		 */
		public byte readByUSB1Status() {
			return manager.readByte(666);
		}

		/**
		 * 设置 USB1Status
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByUSB1Status(byte state) {
			return manager.writeByte(666, state);
		}

		/**
		 * 获取 USB2Status
		 * 
		 * @return
		 */
		public byte readByUSB2Status() {
			return manager.readByte(667);
		}

		/**
		 * 设置 USB2Status
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByUSB2Status(byte state) {
			return manager.writeByte(667, state);
		}

		/**
		 * 获取 disc状态
		 * 
		 * @return
		 */
		public byte readByDiscStatus() {
			return manager.readByte(668);
		}

		/**
		 * 设置 disc状态
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByDiscStatus(byte state) {
			return manager.writeByte(668, state);
		}

		/**
		 * 获取 PrtSc
		 * 
		 * @return
		 */
		public byte readByPrtSc() {
			// Same byte as readByScreenShot, 699.
			return manager.readByte(699);
		}

		/**
		 * 设置 PrtSc
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByPrtSc(byte state) {
			return manager.writeByte(699, state);
		}

		/**
		 * 获取 CAN版本号
		 * 
		 * @return
		 */
		public String readStrCanVersion() {
			// 30 bytes from 939, ending at 969, where the media scanner flag sits.
			final byte[] data = new byte[30];
			return manager.readString(939, data);
		}

		/**
		 * 设置 CAN版本号
		 * 
		 * @return
		 */
		public boolean writeStrCanVersion(String state) {
			state = manager.switchStrFormat(state, 30);
			if (state == null) return false;
			return manager.writeString(939, state);
		}

		/**
		 * 获取 波特率
		 * 
		 * @return
		 */
		public int readIntBaud() {
			// A four-byte value at 990, right after the single-byte CAN box, car line, car type
			// and config fields at 986 to 989.
			return manager.readInt(990);
		}

		/**
		 * 设置 波特率
		 * 
		 * @return
		 */
		public boolean writeIntBaud(int state) {
			return manager.writeInt(990, state);
		}

		/**
		 * 获取 CAN分辨
		 * 
		 * @return
		 */
		public byte readByCanBox() {
			return manager.readByte(986);
		}

		/**
		 * 设置 CAN分辨
		 * 
		 * @return
		 */
		public boolean writeByCanBox(byte state) {
			return manager.writeByte(986, state);
		}

		/**
		 * 获取 车系
		 * 
		 * @return
		 */
		public byte readByCarLine() {
			return manager.readByte(987);
		}

		/**
		 * 设置 车系
		 * 
		 * @return
		 */
		public boolean writeByCarLine(byte state) {
			return manager.writeByte(987, state);
		}

		/**
		 * 获取 车型
		 * 
		 * @return
		 */
		public byte readByCarType() {
			return manager.readByte(988);
		}

		/**
		 * 设置 车型
		 * 
		 * @return
		 */
		public boolean writeByCarType(byte state) {
			return manager.writeByte(988, state);
		}

		/**
		 * 获取 车辆配置
		 * 
		 * @return
		 */
		public byte readByCarCfg() {
			return manager.readByte(989);
		}

		/**
		 * 设置 车辆配置
		 * 
		 * @param state
		 * @return
		 */
		public boolean writeByCarCfg(byte state) {
			return manager.writeByte(989, state);
		}

		/**
		 * 获取 media扫描器状态
		 * 
		 * @return
		 * */
		public byte readByMediaScannerSts() {
			// A single byte at 969, the first number after the CAN version string.
			return manager.readByte(969);
		}

		/**
		 * 设置 media扫描器状态
		 * 
		 * @return
		 */
		public boolean writeByMediaScannerSts(byte state) {
			return manager.writeByte(969, state);
		}

		/**
		 * 获取 是否保存到文件
		 * 
		 * @return
		 */
		public byte readByEnableSaveToFile() {
			// 660 is the lowest byte number among the Device flags.
			return manager.readByte(660);
		}

		/**
		 * 设置 是否保存到文件
		 * 
		 * @return
		 */
		public boolean writeByEnableSaveToFile(byte state) {
			return manager.writeByte(660, state);
		}

	}

	/**
	 * 媒体信息类
	 * 
	 */
	public static class MediaInfo {
		/**
		 * Each write stores its value and sends a broadcast when the write succeeds and
		 * isSendBroadcast is true; reads just return the stored value.
		 */
		final SharedDataManager manager;
		public MediaInfo(final SharedDataManager manager){
			this.manager = manager;
		}
	
		private void sendMediaBroadcast(){
			// Built on the shared intent on each call. Source and type are read back from storage,
			// so they reflect the latest writes, including one the caller has just made.
			manager.mIntent.setAction(SharedDataManager.ACTION_MEDIA_FILED_CHANGE);
			// Both extras are bytes, so receivers need getByteExtra to read them.
			manager.mIntent.putExtra(SharedDataManager.MSG_MEDIA_SOURCE, readByCurSrc());
			manager.mIntent.putExtra(SharedDataManager.MSG_MEDIA_TYPE, readByCurMediaTyp());
			manager.mContext.sendBroadcast(manager.mIntent);
		}

		public int readIntDeviceType() {
			// The int fields are four apart: 1540, 1544, 1548, 1552, 1556 and 1560.
			return manager.readInt(1540);
		}

		public boolean writeIntDeviceType(int intDeviceType, boolean isSendBroadcast) {
			final boolean res = manager.writeInt(1540, intDeviceType);
			// Both the write result and the caller's flag gate the broadcast; a failed write never
			// notifies.
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public int readIntiDiscType() {
			return manager.readInt(1544);
		}

		public boolean writeIntDiscType(int iDiscType, boolean isSendBroadcast) {
			final boolean res = manager.writeInt(1544, iDiscType);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public int readIntiFileType() {
			return manager.readInt(1552);
		}

		public boolean writeIntiFileType(int iFileType, boolean isSendBroadcast) {
			final boolean res = manager.writeInt(1552, iFileType);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public int readIntFileFilter() {
			// The filter uses 1548 and the file type uses 1552, the reverse of their order in this
			// class.
			return manager.readInt(1548);
		}

		public boolean writeIntiFileFilter(int iFileFilter, boolean isSendBroadcast) {
			final boolean res = manager.writeInt(1548, iFileFilter);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public int readIntiCurPos() {
			return manager.readInt(1556);
		}

		public boolean writeIntiCurPos(int iCurPos, boolean isSendBroadcast) {
			final boolean res = manager.writeInt(1556, iCurPos);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public int readIntiToalTime() {
			return manager.readInt(1560);
		}

		public boolean writeIntiToalTime(int iToalTime, boolean isSendBroadcast) {
			final boolean res = manager.writeInt(1560, iToalTime);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public String readStrSongName() {
			// 260-byte fields: 1564 + 260 = 1824 (artist), + 260 = 2084 (album), + 260 = 2344,
			// where the track byte starts.
			final byte[] data = new byte[260];
			return manager.readString(1564, data);
		}

		public boolean writeStrSongName(String strSongName, boolean isSendBroadcast) {
			// A null or over-long name returns false before any write, so no broadcast is sent
			// either.
			strSongName = manager.switchStrFormat(strSongName, 260);
			if (strSongName == null) return false;
			final boolean result = manager.writeString(1564, strSongName);
			if (result == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return result;
		}

		public String readStrSongArisit() {
			final byte[] data = new byte[260];
			return manager.readString(1824, data);
		}

		public boolean writeStrSongArisit(String strSongArisit, boolean isSendBroadcast) {
			strSongArisit = manager.switchStrFormat(strSongArisit, 260);
			if (strSongArisit == null) return false;
			final boolean result = manager.writeString(1824, strSongArisit);
			if (result == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return result;
		}

		public String readStrSongAlbum() {
			final byte[] data = new byte[260];
			return manager.readString(2084, data);
		}

		public boolean writeStrSongAlbum(String strSongAlbum, boolean isSendBroadcast) {
			strSongAlbum = manager.switchStrFormat(strSongAlbum, 260);
			if (strSongAlbum == null) return false;
			final boolean result = manager.writeString(2084, strSongAlbum);
			if (result == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return result;
		}

		public byte readByCurTrack() {
			// Byte fields from 2344 on. The track fields are two apart (2344, 2346), while the
			// fields from 2348 to 2365 are one apart.
			return manager.readByte(2344);
		}

		public boolean writeByCurTrack(byte byCurTrack, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2344, byCurTrack);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readBywToalTrack() {
			return manager.readByte(2346);
		}

		public boolean writeByToalTrack(byte byToalTrack, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2346, byToalTrack);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByRepeat() {
			return manager.readByte(2348);
		}

		public boolean writeByRepeat(byte byRepeat, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2348, byRepeat);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByRadon() {
			return manager.readByte(2349);
		}

		public boolean writeByRadon(byte byRadon, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2349, byRadon);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByPlaySts() {
			return manager.readByte(2350);
		}

		public boolean writeByPlaySts(byte byPlaySts, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2350, byPlaySts);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByFormat() {
			return manager.readByte(2351);
		}

		public boolean writeByFormat(byte byFormat, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2351, byFormat);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByToalTitle() {
			// Total titles sit at 2353 and the current title at 2352, one below.
			return manager.readByte(2353);
		}

		public boolean writeByToalTitle(byte byToalTitle, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2353, byToalTitle);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByCurTitle() {
			return manager.readByte(2352);
		}

		public boolean writeByCurTitle(byte byCurTitle, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2352, byCurTitle);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByCurChapter() {
			return manager.readByte(2354);
		}

		public boolean writeByCurChapter(byte byCurChapter, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2354, byCurChapter);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByToalChapter() {
			return manager.readByte(2355);
		}

		public boolean writeByToalChapter(byte byToalChapter, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2355, byToalChapter);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByHour() {
			return manager.readByte(2356);
		}

		public boolean writeByHour(byte byHour, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2356, byHour);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByMin() {
			return manager.readByte(2357);
		}

		public boolean writeByMin(byte byMin, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2357, byMin);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByPec() {
			return manager.readByte(2358);
		}

		public boolean writeByPec(byte byPec, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2358, byPec);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByTHour() {
			return manager.readByte(2359);
		}

		public boolean writeByTHour(byte byTHour, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2359, byTHour);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByTMin() {
			return manager.readByte(2360);
		}

		public boolean writeByTMin(byte byTMin, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2360, byTMin);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByTPec() {
			return manager.readByte(2361);
		}

		public boolean writeByTPec(byte byTPec, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2361, byTPec);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByChannel() {
			return manager.readByte(2362);
		}

		public boolean writeByChannel(byte byChannel, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2362, byChannel);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByFile() {
			return manager.readByte(2363);
		}

		public boolean writeByFile(byte byFile, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2363, byFile);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByCurMediaTyp() {
			// Read by both broadcast paths to fill the media type extra.
			return manager.readByte(2364);
		}

		/** 写入当前媒体类型，不发送广播 */
		public boolean writeByCurMediaTyp(byte byCurMediaTyp, boolean isSendBroadcast) {
			// Storage only; a value written here appears in the next broadcast that another writer
			// sends.
			return manager.writeByte(2364, byCurMediaTyp);
		}

		public byte readByCurSrc() {
			return manager.readByte(2365);
		}

		public boolean writeByCurSrc(byte byCurSrc, boolean isSendBroadcast) {
			// Uses its own new Intent rather than the shared one, so it carries only these two
			// extras. The source extra is the argument itself, and the type is read back from
			// 2364.
			final boolean res = manager.writeByte(2365, byCurSrc);
			if (res == true && isSendBroadcast == true) {
				Intent intent = new Intent(SharedDataManager.ACTION_MEDIA_SOURCE_CHANGE);
				intent.putExtra(SharedDataManager.MSG_MEDIA_SOURCE, byCurSrc);
				intent.putExtra(SharedDataManager.MSG_MEDIA_TYPE, readByCurMediaTyp());
				manager.mContext.sendBroadcast(intent);
			}
			return res;
		}

		public int readIntMainFreq() {
			// Four bytes from 2366, so the band byte follows at 2370.
			return manager.readInt(2366);
		}

		public boolean writeIntMainFreq(int iMainFreq, boolean isSendBroadcast) {
			final boolean res = manager.writeInt(2366, iMainFreq);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByBand() {
			return manager.readByte(2370);
		}

		public boolean writeByBand(byte byBand, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2370, byBand);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		public byte readByPresetStationIndex() {
			return manager.readByte(2371);
		}

		public boolean writeByPresetStationIndex(byte byPresetStationIndex, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2371, byPresetStationIndex);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		/** 获取蓝牙音乐播放状态 */
		public byte readByBtPlaySts() {
			// At 2372, right after the preset index at 2371.
			return manager.readByte(2372);
		}

		/**
		 * 设置 蓝牙音乐播放状态
		 * */
		public boolean writeByBtPlaySts(byte byBtPlaySts, boolean isSendBroadcast) {
			final boolean res = manager.writeByte(2372, byBtPlaySts);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

		/** 获取蓝牙播放歌名 */
		public String readStrBtSongName() {
			final byte[] data = new byte[260];
			// 2373 + 260 = 2633, the video play status byte.
			return manager.readString(2373, data);
		}

		/**
		 * 设置 蓝牙播放的歌名
		 * 
		 * */
		public boolean writeStrBtSongName(String strBtSongName, boolean isSendBroadcast) {
			// As with the other names: null or over 260 bytes returns false and sends nothing.
			strBtSongName = manager.switchStrFormat(strBtSongName, 260);
			if (strBtSongName == null) return false;
			final boolean result = manager.writeString(2373, strBtSongName);
			if (result == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return result;
		}

		/** 获取视频文件播放状态 */
		public byte readByVideoPlaySts() {
			return manager.readByte(2633);
		}

		/**
		 * 设置 视频文件播放状态
		 * */
		public boolean writeByVideoPlaySts(byte byVideoPlaySts, boolean isSendBroadcast) {
			// The last field shown; it broadcasts through the shared intent like the other
			// writers.
			final boolean res = manager.writeByte(2633, byVideoPlaySts);
			if (res == true && isSendBroadcast == true) {
				sendMediaBroadcast();
			}
			return res;
		}

	}
}
