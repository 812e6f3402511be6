package com.meldarel.globaldata;

import android.content.Intent;

/**
 * 媒体信息类
 * 
 */
public class SharedDataManager$MediaInfo {
	final SharedDataManager manager;
	public SharedDataManager$MediaInfo(final SharedDataManager manager){
		this.manager = manager;
	}
	
	/**
	 * Sends ACTION_MEDIA_FILED_CHANGE with the source and media type read back from 2365 and 2364,
	 * not the value just written. Every writer here except writeByCurSrc and writeByCurMediaTyp
	 * uses it. It reuses manager.mIntent, so both extras are overwritten on each send.
	 */
	private void sendMediaBroadcast(){
		manager.mIntent.setAction(SharedDataManager.ACTION_MEDIA_FILED_CHANGE);
		manager.mIntent.putExtra(SharedDataManager.MSG_MEDIA_SOURCE, readByCurSrc());
		manager.mIntent.putExtra(SharedDataManager.MSG_MEDIA_TYPE, readByCurMediaTyp());
		manager.mContext.sendBroadcast(manager.mIntent);
	}

	public int readIntDeviceType() {
		// The int fields take 4 bytes each: 1540 device type, 1544 disc type, 1548 filter, 1552
		// file type, 1556 position, 1560 total time. They end at 1563, just before the song name.
		return manager.readInt(1540);
	}

	public boolean writeIntDeviceType(int intDeviceType, boolean isSendBroadcast) {
		final boolean res = manager.writeInt(1540, intDeviceType);
		// A broadcast goes out only when the write succeeded and the caller asked for one. A
		// failed write never broadcasts.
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
		// The three 260-byte text slots are contiguous: name 1564, artist 1824 = 1564 + 260, album
		// 2084 = 1824 + 260. The next field starts at 2344 = 2084 + 260.
		final byte[] data = new byte[260];
		return manager.readString(1564, data);
	}

	public boolean writeStrSongName(String strSongName, boolean isSendBroadcast) {
		// A null name, or one over 260 bytes, returns false before anything is written or
		// broadcast.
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
		// Current track is at 2344 and total track at 2346, two bytes apart. The byte fields from
		// 2348 to 2365 are one byte each.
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
		return manager.readByte(2364);
	}

	/** 写入当前媒体类型，不发送广播 */
	public boolean writeByCurMediaTyp(byte byCurMediaTyp, boolean isSendBroadcast) {
		// isSendBroadcast is not used, so no broadcast is sent whatever its value.
		return manager.writeByte(2364, byCurMediaTyp);
	}

	public byte readByCurSrc() {
		return manager.readByte(2365);
	}

	public boolean writeByCurSrc(byte byCurSrc, boolean isSendBroadcast) {
		final boolean res = manager.writeByte(2365, byCurSrc);
		if (res == true && isSendBroadcast == true) {
			// Unlike the other writers, this uses a new Intent with ACTION_MEDIA_SOURCE_CHANGE. It
			// sends the value just passed in as the source, while the media type is read back from
			// 2364.
			Intent intent = new Intent(SharedDataManager.ACTION_MEDIA_SOURCE_CHANGE);
			intent.putExtra(SharedDataManager.MSG_MEDIA_SOURCE, byCurSrc);
			intent.putExtra(SharedDataManager.MSG_MEDIA_TYPE, readByCurMediaTyp());
			manager.mContext.sendBroadcast(intent);
		}
		return res;
	}

	public int readIntMainFreq() {
		// The frequency takes four bytes at 2366–2369, so the band byte follows at 2370.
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
		// The Bluetooth song name spans 2373–2632 (260 bytes), so the video play state byte sits
		// at 2633 = 2373 + 260.
		final byte[] data = new byte[260];
		return manager.readString(2373, data);
	}

	/**
	 * 设置 蓝牙播放的歌名
	 * 
	 * */
	public boolean writeStrBtSongName(String strBtSongName, boolean isSendBroadcast) {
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
		final boolean res = manager.writeByte(2633, byVideoPlaySts);
		if (res == true && isSendBroadcast == true) {
			sendMediaBroadcast();
		}
		return res;
	}

}
