/*
 * Builds outgoing media-info sub-payloads and reads fields from received packets. Each payload
 * starts with its sub-command byte, followed by big-endian 16-bit fields or single bytes. The
 * parse methods read fixed offsets 9 to 13 of a received packet, and the manager and stub pick
 * which one to call after switching on getCmdSubID. getBufPlayTime and parsePacketGetPlayTime are
 * inverses: the time is split into hour, minute and second bytes and summed back.
 */
package com.meldarel.serial.mcu.manager.mediainfo;

import com.meldarel.serial.mcu.manager.ManagerProtocol;

public class MediaInfoProtocol extends ManagerProtocol {
	/**
	 * Sub-command ids, written as byte 0 of each payload built below.
	 */
	public final static int CMD_MEDIAINFO_FOLDER_COUNT         =           0x01;
	public final static int CMD_MEDIAINFO_SONG_COUNT           =           0x02;
	public final static int CMD_MEDIAINFO_PLAY_TYPE            =           0x03;
	public final static int CMD_MEDIAINFO_PLAY_TIME            =           0x04;
	public final static int CMD_MEDIAINFO_PLAY_STATUS          =           0x05;
	public final static int CMD_MEDIAINFO_PLAY_MODE            =           0x06;
	public final static int CMD_MEDIAINFO_SONG_NAME            =           0x07;
	public final static int CMD_MEDIAINFO_REQUEST_INIT		   =		   0x61;

	/**
	 * Same numbers as VALUE_SOURCE_* and VALUE_TYPE_* in MediaInfoManager.
	 */
	public final static int TYPE_STORE_INDEX_AUDIO             =           1;
	public final static int TYPE_STORE_INDEX_VIDEO             =           2;
	public final static int SOURCE_STORE_INDEX_USB             =           1;
	public final static int SOURCE_STORE_INDEX_SD              =           2;

	/**
	 * One cache slot for each source/type pair; the stub sizes its packet cache with this.
	 */
	public final static int STORE_BUFFER_COUNT                 =           4;


	/**
	 * Offsets of data bytes in a received packet; the two-byte fields use first+second and
	 * third+fourth, and play time uses third to fifth.
	 */
	private final int mFirstCursor;
	private final int mSecondCursor;
	private final int mThirdCursor;
	private final int mFourthCursor;
	private final int mFifthCursor;

	public MediaInfoProtocol() {
		// Offsets of the data bytes in a received packet
		mFirstCursor = 9;
		mSecondCursor = 10;
		mThirdCursor = 11;
		mFourthCursor = 12;
		mFifthCursor = 13;
	}
	
	@Override
	public byte[] getPacket(int cmd, int subCmd , byte[] dataBuffer) {
		// Passes three zero bytes for the extra header fields of the base class's six-argument
		// getPacket.
		return getPacket(cmd, subCmd,(byte) 0, (byte) 0, (byte) 0, dataBuffer);
	}
	
	/**
	 * Each value becomes two big-endian bytes, e.g. 300 gives 0x01 0x2C; bits above 16 are
	 * dropped.
	 */
	public byte[] getBufPlayFolderCount(int lFolderID, int lFolderCount) {
		byte[] buffer = new byte[5];
		
		byte cmd = (byte) CMD_MEDIAINFO_FOLDER_COUNT;
		buffer[0] = cmd;
		buffer[1] = (byte) ((lFolderID & 0xFF00) >> 8);
		buffer[2] = (byte) (lFolderID & 0xFF);
		buffer[3] = (byte) ((lFolderCount & 0xFF00) >> 8);
		buffer[4] = (byte) (lFolderCount & 0xFF);
		
		return buffer;
	}
	
	/**
	 * Same layout as the folder payload; the manager passes its track index and track count here.
	 */
	public byte[] getBufSongCount(int lSongID, int lSongCount) {
		byte[] buffer = new byte[5];
		
		byte cmd = (byte) CMD_MEDIAINFO_SONG_COUNT;
		buffer[0] = cmd;
		buffer[1] = (byte) ((lSongID & 0xFF00) >> 8);
		buffer[2] = (byte) (lSongID & 0xFF);
		buffer[3] = (byte) ((lSongCount & 0xFF00) >> 8);
		buffer[4] = (byte) (lSongCount & 0xFF);
		
		return buffer;
	}
	
	public byte[] getBufPlayType(int lType) {
		byte[] buffer = new byte[2];
		
		byte cmd = (byte) CMD_MEDIAINFO_PLAY_TYPE;
		buffer[0] = cmd;
		buffer[1] = (byte) (lType & 0xFF);
		
		return buffer;
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds, e.g. 3723 gives 1, 2, 3. Only the low byte
	 * of hours is kept, so 1,000,000 seconds (277 h) is sent as 21 hours.
	 */
	public byte[] getBufPlayTime(int lSource, int lStoreType, long lTimeSecond) {
		byte[] buffer = new byte[6];
		
		byte cmd = (byte) CMD_MEDIAINFO_PLAY_TIME;
		buffer[0] = cmd;
		buffer[1] = (byte) (lSource & 0xFF);
		buffer[2] = (byte) (lStoreType & 0xFF);
		buffer[3] = (byte) ((lTimeSecond / 3600) & 0xFF);
		buffer[4] = (byte) (((lTimeSecond % 3600) / 60) & 0xFF);
		buffer[5] = (byte) (((lTimeSecond % 3600) % 60) & 0xFF);
		
		return buffer;
	}
	
	public byte[] getBufPlayStatus(int lStatus) {
		byte[] buffer = new byte[2];
		
		byte cmd = (byte) CMD_MEDIAINFO_PLAY_STATUS;
		buffer[0] = cmd;
		buffer[1] = (byte) (lStatus & 0xFF);
		
		return buffer;
	}
	
	public byte[] getBufPlayMode(int lRepeat, int lRandom) {
		byte[] buffer = new byte[3];
		
		byte cmd = (byte) CMD_MEDIAINFO_PLAY_MODE;
		buffer[0] = cmd;
		buffer[1] = (byte) (lRepeat & 0xFF);
		buffer[2] = (byte) (lRandom & 0xFF);
		
		return buffer;
	}
	
	/**
	 * The song name as UTF-8, cut to 64 bytes at a character boundary.
	 */
	public byte[] getBufSongName(String name) {
		byte[] text = (name == null ? "" : name).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		// Example: 63 ASCII bytes followed by a two-byte character make 65 bytes; the cut at 64
		// lands on the continuation byte, so len backs up to 63 and the character is dropped
		// whole.
		int len = Math.min(text.length, 64);
		// A cut must not split a multi-byte character: back up over continuation bytes.
		while (len < text.length && len > 0 && (text[len] & 0xC0) == 0x80) {
			len--;
		}
		// Sub-command byte followed by the text, with no terminator or length byte.
		byte[] buffer = new byte[len + 1];
		buffer[0] = (byte) CMD_MEDIAINFO_SONG_NAME;
		System.arraycopy(text, 0, buffer, 1, len);
		return buffer;
	}

	public int parsePacketGetPlayingFolderCount(byte[] buffer) {
		// Big-endian pair at offsets 9 and 10, e.g. 0x01 0x2C gives 300.
		return ((buffer[mFirstCursor] & 0xFF) << 8) + (buffer[mSecondCursor] & 0xFF);
	}
	
	public int parsePacketGetAllPlayFolderCount(byte[] buffer) {
		// Big-endian pair at offsets 11 and 12.
		return ((buffer[mThirdCursor] & 0xFF) << 8) + (buffer[mFourthCursor] & 0xFF);
	}	
   

	public int parsePacketGetSongCount(byte[] buffer) {
		// Same bytes as the playing folder count, offsets 9 and 10.
		return ((buffer[mFirstCursor] & 0xFF) << 8) + (buffer[mSecondCursor] & 0xFF);
	}
	
	public int parsePacketGetAllSongCount(byte[] buffer) {
		// Same bytes as the total folder count, offsets 11 and 12.
		return ((buffer[mThirdCursor] & 0xFF) << 8) + (buffer[mFourthCursor] & 0xFF);
	}
	
	public int parsePacketGetPlayType(byte[] buffer) {
		return buffer[mFirstCursor] & 0xFF;
	}
	
	public int parsePacketGetPlayTimeSource(byte[] buffer) {
		// Source byte at offset 9, compared against SOURCE_STORE_INDEX_* or VALUE_SOURCE_*.
		return ((buffer[mFirstCursor] & 0xFF));
	}
	
	public int parsePacketGetPlayTimeType(byte[] buffer) {
		// Type byte at offset 10.
		return ((buffer[mSecondCursor] & 0xFF));
	}
	
	public long parsePacketGetPlayTime(byte[] buffer) {
		// Hours, minutes and seconds at offsets 11..13, e.g. 1, 2, 3 gives 3723; the largest
		// result is 255*3600 + 255*60 + 255.
		return ((buffer[mThirdCursor] & 0xFF) * 3600) + ((buffer[mFourthCursor] & 0xFF) * 60) + (buffer[mFifthCursor] & 0xFF);
	}
	
	public int parsePacketGetPlayStatus(byte[] buffer) {
		return buffer[mFirstCursor] & 0xFF;
	}
	
	public int parsePacketGetPlayRepeatMode(byte[] buffer) {
		// Repeat mode at offset 9 and random mode at offset 10, in the same order as
		// getBufPlayMode writes them.
		return buffer[mFirstCursor] & 0xFF;
	}
	
	public int parsePacketGetPlayRandomMode(byte[] buffer) {
		return buffer[mSecondCursor] & 0xFF;
	}
}
