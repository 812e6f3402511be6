/*
 * Keeps a local record of media playback state (track index and count, play modes, and four play
 * times) and sends each change as a 0x60 packet through the proxy. Each setter builds a
 * sub-payload with MediaInfoProtocol, wraps it with getPacket(0x60, 0, ...) and
 * SerialPortStub.getTxMessage, and returns what sendMsg2Proxy reports. Incoming packets arrive at
 * onReceivePacket. A play-time packet is stored in one of four slots, and the owner handler is
 * then told which slot changed. The same playTime array is written by both received packets and
 * setPlayTime, so the last writer wins.
 */
package com.meldarel.serial.mcu.manager.mediainfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;

public class MediaInfoManager extends MediaInfoProxy {
	private final static String TAG = "MediaInfoManager";

	/**
	 * Source and type numbers match the bytes at offsets 9 and 10 of a play-time packet and the
	 * bytes getBufPlayTime writes; they equal SOURCE_STORE_INDEX_* and TYPE_STORE_INDEX_* in
	 * MediaInfoProtocol.
	 */
	public final static int VALUE_SOURCE_USB = 1;
	public final static int VALUE_SOURCE_SD = 2;
	public final static int VALUE_TYPE_AUDIO = 1;
	public final static int VALUE_TYPE_VIDEO = 2;
	public final static int VALUE_RPT_OFF = 0;
	public final static int VALUE_RPT_ALL = 1;
	public final static int VALUE_RPT_ONE = 2;
	public final static int VALUE_RPT_CHAPTER = 3;
	public final static int VALUE_RPT_AB = 4;
	public final static int VALUE_RDM_OFF = 0;
	public final static int VALUE_RDM_ON = 1;
	public final static int VALUE_PLAY_STATUS_READING = 0;
	public final static int VALUE_PLAY_STATUS_ERROR = 1;
	public final static int VALUE_PLAY_STATUS_PLAY = 2;
	public final static int VALUE_PLAY_STATUS_PUSE = 3;
	public final static int VALUE_PLAY_STATUS_STOP = 4;
	public final static int VALUE_PLAY_TYPE_AUDIO = 1;
	public final static int VALUE_PLAY_TYPE_PICTURE = 2;
	public final static int VALUE_PLAY_TYPE_VIDEO = 3;
	
	/**
	 * Slot numbers in playTime, in the order USB audio, USB video, SD audio, SD video;
	 * MediaInfoStub caches packets in the same order, and MSG_UPDATE_PLAYTIME carries the slot in
	 * arg1.
	 */
	public final static int FLAG_SOURCE_USB_TYPE_AUDIO = 0;
	public final static int FLAG_SOURCE_USB_TYPE_VIDEO = 1;
	public final static int FLAG_SOURCE_SD_TYPE_AUDIO = 2;
	public final static int FLAG_SOURCE_SD_TYPE_VIDEO = 3;
	
	
	public static final int MSG_UPDATE_PLAYTIME    = 100;
	public static final int MSG_MEDIAINFO_INIT_COMPLETE	= 1001;

	/**
	 * May be null, so every notification checks it first.
	 */
	private final Handler mOwerHandler;
	private MediaInfoProtocol mMediaInfoProtocol = null;

	/**
	 * Last values set locally or received; status and both modes start at -1 until first set, and
	 * the track fields start at 0.
	 */
	public class McuMediaInfoData {
		int     tracksIndex;
		int     tracksCount;
		int     playType;
		int     playStatus;
		int     repeatMode;
		int     randomMode;
		/**
		 * Play time in seconds per slot, sized to four in the constructor so every FLAG_* value is
		 * a valid index.
		 */
		long    playTime[];


		public McuMediaInfoData() {
			// Initialize its values
			this.tracksIndex    = 0;
			this.tracksCount    = 0;
			this.playType       = 0;
			this.playStatus     = -1;
			this.repeatMode     = -1;
			this.randomMode     = -1;
		}
	}
	private McuMediaInfoData mMcuMediaInfoData = null;

	public MediaInfoManager(Context context, Handler handler) {
		// The proxy gets no handler; notifications go only to mOwerHandler.
		super(context, null);
		this.mOwerHandler = handler;
		mMediaInfoProtocol = new MediaInfoProtocol();
		mMcuMediaInfoData = new McuMediaInfoData();
		mMcuMediaInfoData.playTime = new long[4];
	}

	/**
	 * Maps the packet's source/type pair to a slot, e.g. source 2 and type 1 give
	 * FLAG_SOURCE_SD_TYPE_AUDIO (2); bytes 1, 2, 3 at offsets 11..13 then store 3723 seconds. An
	 * unknown pair is logged and dropped with no message sent.
	 */
	private void saveMediaInfoPlayTime(byte[] data) {
		int index = -1;

		if (mMediaInfoProtocol.parsePacketGetPlayTimeSource(data) == VALUE_SOURCE_USB && mMediaInfoProtocol.parsePacketGetPlayTimeType(data) == VALUE_TYPE_AUDIO) {
			index = FLAG_SOURCE_USB_TYPE_AUDIO;
		} else if (mMediaInfoProtocol.parsePacketGetPlayTimeSource(data) == VALUE_SOURCE_USB && mMediaInfoProtocol.parsePacketGetPlayTimeType(data) == VALUE_TYPE_VIDEO) {
			index = FLAG_SOURCE_USB_TYPE_VIDEO;
		} else if (mMediaInfoProtocol.parsePacketGetPlayTimeSource(data) == VALUE_SOURCE_SD && mMediaInfoProtocol.parsePacketGetPlayTimeType(data) == VALUE_TYPE_AUDIO) {
			index = FLAG_SOURCE_SD_TYPE_AUDIO;
		} else if (mMediaInfoProtocol.parsePacketGetPlayTimeSource(data) == VALUE_SOURCE_SD && mMediaInfoProtocol.parsePacketGetPlayTimeType(data) == VALUE_TYPE_VIDEO) {
			index = FLAG_SOURCE_SD_TYPE_VIDEO;
		} else {
			Log.e(TAG,"saveMediaInfoPlayTime GET INDEX ERROR!!!");
			return;
		}
		mMcuMediaInfoData.playTime[index] = mMediaInfoProtocol.parsePacketGetPlayTime(data);
		Log.d(TAG,"mMcuMediaInfoData.playTime[" + index + "] = " +
				mMcuMediaInfoData.playTime[index]);
		if (mOwerHandler != null) {
			// sendMessage makes mOwerHandler the target of the null-target message; arg1 is the
			// slot the receiver can pass to getPlayTime(int).
			mOwerHandler.sendMessage(Message.obtain((Handler)null, MSG_UPDATE_PLAYTIME, index, 0));
		}
	}

	/**
	 * Slot numbers map to themselves; anything outside 0..3 logs an error and returns -1 instead
	 * of reading past the array.
	 */
	public long getPlayTime(int index) {

		int arrayIndex = -1;
		if (index == FLAG_SOURCE_USB_TYPE_AUDIO) {
			arrayIndex = 0;
		} else if (index == FLAG_SOURCE_USB_TYPE_VIDEO) {
			arrayIndex = 1;
		} else if (index == FLAG_SOURCE_SD_TYPE_AUDIO) {
			arrayIndex = 2;
		} else if (index == FLAG_SOURCE_SD_TYPE_VIDEO) {
			arrayIndex = 3;
		} else {
			Log.e(TAG, "getPlayTime GET INDEX ERROR!!!");
			return -1;
		}

		return mMcuMediaInfoData.playTime[arrayIndex];
	}

	/**
	 * Looks up by pair, e.g. source 1 (USB) with type 2 (video) reads slot 1; an unknown pair
	 * returns -1.
	 */
	public long getPlayTime(int source, int type) {
		int arrayIndex = -1;
		if (source == VALUE_SOURCE_USB && type == VALUE_TYPE_AUDIO){
			arrayIndex = FLAG_SOURCE_USB_TYPE_AUDIO;
		} else if (source == VALUE_SOURCE_USB && type == VALUE_TYPE_VIDEO){
			arrayIndex = FLAG_SOURCE_USB_TYPE_VIDEO;
		} else if (source == VALUE_SOURCE_SD && type == VALUE_TYPE_AUDIO) {
			arrayIndex = FLAG_SOURCE_SD_TYPE_AUDIO;
		} else if (source == VALUE_SOURCE_SD && type == VALUE_TYPE_VIDEO) {
			arrayIndex = FLAG_SOURCE_SD_TYPE_VIDEO;
		} else {
			Log.e(TAG, "getPlayTime GET INDEX ERROR!!!");
			return -1;
		}
		return mMcuMediaInfoData.playTime[arrayIndex];
	}

	@Override
	public void onReceivePacket(byte[] buffer) {

		// Only the play-time sub-command is acted on; every other sub-command is ignored here.
		switch(mMediaInfoProtocol.getCmdSubID(buffer)) {
		case MediaInfoProtocol.CMD_MEDIAINFO_PLAY_TIME:
			saveMediaInfoPlayTime(buffer);
			break;
		default:
			break;
		}
	}

	@Override
	protected void sendClientInitComplete() {
		// Posts MSG_MEDIAINFO_INIT_COMPLETE to the owner handler when there is one.
		if (mOwerHandler != null) {
			mOwerHandler.sendEmptyMessage(MSG_MEDIAINFO_INIT_COMPLETE);
		}
	}

	//////////////////////////Manager Interface///////////////////
	public boolean setPlayingFolderCount(int folderCount) {
		// Reports success without storing or sending the count.
		return true;
	}

	public boolean setAllPlayingFolderCount(int folderCount) {
		return true;
	}

	/**
	 * CMD: 0x05
	 */

	public boolean setPlayStatus(int status) {
		boolean ret = false;
		// Accepts 0..4, the VALUE_PLAY_STATUS_* range; anything else returns false without
		// sending. Payload is [0x05, status].
		if (status ==0||status == 1||status == 2|| status ==3 || status == 4) {
			byte[] messageBuffer = mMediaInfoProtocol.getPacket(
					0x60,
					0,
					mMediaInfoProtocol.getBufPlayStatus(status));

			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
		}
		return ret;
	}

	/**
	 * CMD:0x04
	 */

	public boolean setPlayTime(int index, long time) {
		boolean ret = false;

		// Turns a slot number into its source/type pair and delegates; an index outside 0..3
		// returns false and sends nothing.
		if (index == 0) {
			ret = setPlayTime(VALUE_SOURCE_USB, VALUE_TYPE_AUDIO, time);
		} else if (index == 1) {
			ret = setPlayTime(VALUE_SOURCE_USB, VALUE_TYPE_VIDEO, time);
		} else if (index == 2) {
			ret = setPlayTime(VALUE_SOURCE_SD, VALUE_TYPE_AUDIO, time);
		} else if (index == 3) {
			ret = setPlayTime(VALUE_SOURCE_SD, VALUE_TYPE_VIDEO, time);
		} else {
			return ret;
		}

		return ret;
	}

	public boolean setPlayTime(int source, int type, long time) {
		boolean ret = false;
		// Only a known pair updates the local slot, but the packet below is built and sent for any
		// pair. For 3723 seconds the payload carries 1 h, 2 min, 3 s.
		if (source == VALUE_SOURCE_USB && type == VALUE_TYPE_AUDIO){
			mMcuMediaInfoData.playTime[0] = time;
		} else if (source == VALUE_SOURCE_USB && type == VALUE_TYPE_VIDEO){
			mMcuMediaInfoData.playTime[1] = time;
		} else if (source == VALUE_SOURCE_SD && type == VALUE_TYPE_AUDIO) {
			mMcuMediaInfoData.playTime[2] = time;
		} else if (source == VALUE_SOURCE_SD && type == VALUE_TYPE_VIDEO) {
			mMcuMediaInfoData.playTime[3] = time;
		}
		byte[] messageBuffer = mMediaInfoProtocol.getPacket(
				0x60,
				0,
				mMediaInfoProtocol.getBufPlayTime(source, type, time));

		ret = sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
		return ret;
	}

	/**
	 * CMD:0x03
	 */

	public boolean setPlayType(int type) {
		boolean ret = false;
		// Only the three VALUE_PLAY_TYPE_* values (1..3) are sent; payload is [0x03, type].
		if (type == VALUE_PLAY_TYPE_AUDIO || type == VALUE_PLAY_TYPE_PICTURE || type == VALUE_PLAY_TYPE_VIDEO) {

			byte[] messageBuffer = mMediaInfoProtocol.getPacket(
					0x60,
					0,
					mMediaInfoProtocol.getBufPlayType(type));

			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
		}
		return ret;
	}

	/**
	 * CMD:0x02
	 */

	public boolean setTracksAllCount(int count) {
		boolean ret = false;
		// The payload always holds index and count together, so a new count goes out with the
		// stored index, e.g. index 5 and count 300 give 02 00 05 01 2C.
		if (count > 0 && mMcuMediaInfoData!= null) {
			mMcuMediaInfoData.tracksCount = count;

			byte[] messageBuffer = mMediaInfoProtocol.getPacket(
					0x60,
					0,
					mMediaInfoProtocol.getBufSongCount(
							mMcuMediaInfoData.tracksIndex,
							mMcuMediaInfoData.tracksCount));

			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
		}
		return ret;
	}

	public boolean setTracksPlayingIndex(int playingIndex) {
		boolean ret = false;
		// Sends the new index with the count kept from the last setTracks or setTracksAllCount
		// call, which is 0 if neither has run.
		if (playingIndex > 0 && mMcuMediaInfoData!= null) {
			mMcuMediaInfoData.tracksIndex = playingIndex;

			byte[] messageBuffer = mMediaInfoProtocol.getPacket(
					0x60,
					0,
					mMediaInfoProtocol.getBufSongCount(
							mMcuMediaInfoData.tracksIndex,
							mMcuMediaInfoData.tracksCount));

			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
		}
		return ret;
	}

	public boolean setTracks(int playingIndex, int count) {
		boolean ret = false;
		// Sets both track fields and sends one packet instead of two; either value at or below
		// zero sends nothing.
		if (playingIndex > 0 && count > 0 && mMcuMediaInfoData!= null) {

			mMcuMediaInfoData.tracksIndex = playingIndex;
			mMcuMediaInfoData.tracksCount = count;

			byte[] messageBuffer = mMediaInfoProtocol.getPacket(
					0x60,
					0,
					mMediaInfoProtocol.getBufSongCount(
							mMcuMediaInfoData.tracksIndex,
							mMcuMediaInfoData.tracksCount));

			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
		}
		return ret;
	}

	/**
	 * CMD:0x06
	 */
	public boolean setPlayMode(int repeat, int random) {
		boolean ret = false;
		if (mMcuMediaInfoData != null
				|| repeat == VALUE_RPT_OFF
				|| repeat == VALUE_RPT_ALL
				|| repeat == VALUE_RPT_ONE
				|| repeat == VALUE_RPT_CHAPTER
				|| repeat == VALUE_RPT_AB
				|| random == VALUE_RDM_OFF
				|| random == VALUE_RDM_ON) {
			mMcuMediaInfoData.repeatMode = repeat;
			mMcuMediaInfoData.randomMode = random;

			byte[] messageBuffer = mMediaInfoProtocol.getPacket(
					0x60,
					0,
					mMediaInfoProtocol.getBufPlayMode(
							mMcuMediaInfoData.repeatMode,
							mMcuMediaInfoData.randomMode));

			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
		}
		return ret;
	}

	/**
	 * CMD:0x07
	 */
	public boolean setSongName(String name) {
		// Sends the name with no local copy; a null name goes out as an empty name, and a long one
		// is cut to 64 UTF-8 bytes by getBufSongName.
		byte[] messageBuffer = mMediaInfoProtocol.getPacket(
				0x60,
				0,
				mMediaInfoProtocol.getBufSongName(name));

		return sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
	}

	/**
	 * The play-mode payload always carries both modes, so the stored random mode goes out beside
	 * the new repeat mode.
	 */
	public boolean setRepeatMode(int repeat) {
		boolean ret = false;
		if (mMcuMediaInfoData != null
				|| repeat == VALUE_RPT_OFF
				|| repeat == VALUE_RPT_ALL
				|| repeat == VALUE_RPT_ONE
				|| repeat == VALUE_RPT_CHAPTER
				|| repeat == VALUE_RPT_AB) {
			mMcuMediaInfoData.repeatMode = repeat;

			byte[] messageBuffer = mMediaInfoProtocol.getPacket(
					0x60,
					0,
					mMediaInfoProtocol.getBufPlayMode(
							mMcuMediaInfoData.repeatMode,
							mMcuMediaInfoData.randomMode));

			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
		}
		return ret;
	}

	/**
	 * Sends the stored repeat mode beside the new random mode, for the same reason as
	 * setRepeatMode.
	 */
	public boolean setRandomMode(int random) {
		boolean ret = false;
		if (mMcuMediaInfoData != null
				|| random == VALUE_RDM_OFF
				|| random == VALUE_RDM_ON) {
			mMcuMediaInfoData.randomMode = random;

			byte[] messageBuffer = mMediaInfoProtocol.getPacket(
					0x60,
					0,
					mMediaInfoProtocol.getBufPlayMode(
							mMcuMediaInfoData.repeatMode,
							mMcuMediaInfoData.randomMode));

			ret = sendMsg2Proxy(SerialPortStub.getTxMessage(messageBuffer));
		}
		return ret;
	}
}
