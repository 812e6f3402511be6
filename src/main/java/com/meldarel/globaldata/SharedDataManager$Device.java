package com.meldarel.globaldata;

/**
 * Byte, int and string fields of the device area. Each method addresses one fixed offset in the
 * manager's shared area and passes on the manager's result.
 */
public class SharedDataManager$Device {
	final SharedDataManager manager;
	public SharedDataManager$Device(final SharedDataManager manager) {
		this.manager = manager;
	}
	/**
	 * Only the action is changed here. Extras that MediaInfo put on the shared Intent stay on it
	 * and go out with this broadcast too.
	 */
	private void sendDeviceBroadcast(String action) {
		manager.mIntent.setAction(action);
		manager.mContext.sendBroadcast(manager.mIntent);
	}
	/**
	 * 获取IOS连接状态
	 * 
	 * @return
	 */
	public byte readByIpodStatus() {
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
		// The status-change broadcast is sent only when the write reports success. A failed write
		// stays silent.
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
		// Offset 694, between car mode (693) and light color (695), is not read or written by any
		// method in this class.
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
		// Offset 699 is also used by readByPrtSc and writeByPrtSc, so both pairs address the same
		// byte.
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
		// This buffer size must match the width 100 given to switchStrFormat in the writer. The
		// next string slot starts at 805 = 705 + 100, so change both together.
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
		// Strings over 100 bytes are rejected, not truncated: the method returns false and nothing
		// is written.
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
		// The navigation strings lie back to back: process ID 524–527 (4 bytes), MapInfo 528–591
		// (64 bytes), city 592–655 (64 bytes).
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
		// A process ID must fit in 4 bytes, so "1234" is accepted and "12345" returns false.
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
		// 17 bytes fits a MAC address written as six two-digit hex pairs with five separators (12
		// + 5 = 17). This slot runs 905–921, and the Wi-Fi MAC follows at 922–938.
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
		// This is the same byte as readByScreenShot (699).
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
		// The CAN version occupies 939–968 (30 bytes) and ends just before the media scanner byte
		// at 969.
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
		// This int takes four bytes from 990, right after the single-byte fields at 986–989.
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
