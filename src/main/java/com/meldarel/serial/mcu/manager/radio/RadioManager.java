/*
 * Client side of the radio channel. It turns UI requests into key or frequency packets, which go
 * to the MCU service through the inherited proxy. It also turns incoming MCU packets into cached
 * radio state. onReceivePacket routes each packet by sub-command ID to a save method. That method
 * updates McuRadioData and posts an MSG_ code to the owner handler; scalar fields post only when
 * they change, while preset list updates always post. The getters read that cached state, and the
 * preset maps are returned as the live objects, so callers see later updates.
 */
package com.meldarel.serial.mcu.manager.radio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RadioManager extends RadioProxy
{
	public final static int VALUE_SCANTYPE_UP_AUTO = 1;
	public final static int VALUE_SCANTYPE_DN_AUTO = 2;
	public final static int VALUE_SCANTYPE_MANUAL = 3;
	public final static int VALUE_SCANTYPE_SCAN = 4;

	public final static int VALUE_BAND_FM = 0;
	public final static int VALUE_BAND_AM = 1;

	public final static int MSG_UPDATE_MAINFREQ = 0x31;
	public final static int MSG_UPDATE_BAND = 0x32;

	public final static int MSG_UPDATE_FM_LIST = 0x33;
	public final static int MSG_UPDATE_AM_LIST = 0x34;

	public final static int MSG_UPDATA_SCANTYPE = 0x35;

	public final static int MSG_UPDATA_FM_LIST_CLEAR = 0x36;
	public final static int MSG_UPDATA_AM_LIST_CLEAR = 0x37;

	public static final int MSG_RADIO_INIT_COMPLETE = 0x3E9;

	/**
	 * May be null; every post below checks it first.
	 */
	private final Handler mOwerHandler;
	private McuRadioData mMcuRadioData = null;
	private RadioProtocol mMcuRadioProtocol = null;

	public RadioManager(Context context, Handler handler)
	{
		// RadioProxy's constructor ignores its handler argument, so events reach the owner only
		// through mOwerHandler.
		super(context, null);
		mMcuRadioData = null;
		mOwerHandler = handler;
		mMcuRadioProtocol = new RadioProtocol();
		mMcuRadioData = new McuRadioData();
	}

	/**
	 * Builds the packet for one key press: extended command 64, sub ID 0 and the key byte. The
	 * packet goes into a Bundle under "SPTxData", inside a Message whose what is 5. Every
	 * key-based request below goes through this method.
	 */
	private Message getKeyMessage(byte keyValue)
	{
		Message localMessage = null;
		byte[] buf = mMcuRadioProtocol.getKeyPacket(64, 0, keyValue);
		Bundle localBundle = new Bundle();
		localBundle.putByteArray("SPTxData", buf);
		localMessage = Message.obtain(null, 5, 0, 0);
		localMessage.setData(localBundle);
		return localMessage;
	}

	private void saveMcuRadioBand(byte[] packet)
	{
		int bandType;
		bandType = mMcuRadioProtocol.parsePacketGetBand(packet);
		// bandType starts at -1 and the parser returns 0 to 255, so the first packet always posts
		// MSG_UPDATE_BAND.
		if (bandType != this.mMcuRadioData.bandType)
		{
			this.mMcuRadioData.bandType = bandType;
			if (this.mOwerHandler != null)
				this.mOwerHandler.sendEmptyMessage(MSG_UPDATE_BAND);
		}
	}

	private void saveMcuRadioMainFreq(byte[] packet)
	{
		int mainFreq = mMcuRadioProtocol.parsePacketGetMainFreq(packet);
		// mainFreq starts at 0, so a first packet carrying frequency 0 posts nothing.
		if (mainFreq != this.mMcuRadioData.mainFreq)
		{
			this.mMcuRadioData.mainFreq = mainFreq;
			if (this.mOwerHandler != null)
				this.mOwerHandler.sendEmptyMessage(MSG_UPDATE_MAINFREQ);
		}
	}

	/**
	 * Replaces the whole preset list of one band with the frequencies listed in the packet.
	 */
	private void saveMcuRadioScanResolte(byte[] buffer)
	{
		int i = 0;
		int bandType = mMcuRadioProtocol.parsePacketGetBand(buffer);
		int count = mMcuRadioProtocol.parsePacketGetPrestoreID(buffer);
		// each stored frequency takes two bytes starting at packet[11]
		count = Math.min(count, Math.max(0, (buffer.length - 11) / 2));
		// A band other than 0 or 1 leaves both lists untouched and posts nothing.
		if (bandType == 0)
		{
			mMcuRadioData.fmPrestoreList.clear();
			for (i = 0; i < count; i++)
			{
				// Keys start at 1, so preset numbers are 1-based. For example, count 8 in a
				// 20-byte buffer is clamped to (20 - 11) / 2 = 4 entries, and the last one reads
				// bytes 17 and 18.
				this.mMcuRadioData.fmPrestoreList.put(i + 1, mMcuRadioProtocol.parsePacketGetFreqListSingle(i, buffer));
			}
			if (mOwerHandler != null)
				this.mOwerHandler.sendEmptyMessage(MSG_UPDATE_FM_LIST);
		}
		else if (bandType == 1)
		{
			mMcuRadioData.amPrestoreList.clear();
			for (i = 0; i < count; i++)
			{
				this.mMcuRadioData.amPrestoreList.put(i + 1, mMcuRadioProtocol.parsePacketGetFreqListSingle(i, buffer));
			}
			if (mOwerHandler != null)
				this.mOwerHandler.sendEmptyMessage(MSG_UPDATE_AM_LIST);
		}
	}

	private void saveMcuRadioScanType(byte[] packet)
	{
		int scanType = mMcuRadioProtocol.parsePacketGetScan(packet);
		if (scanType != this.mMcuRadioData.scanType)
		{
			this.mMcuRadioData.scanType = scanType;
			if (this.mOwerHandler != null)
				this.mOwerHandler.sendEmptyMessage(MSG_UPDATA_SCANTYPE);
		}
	}

	/**
	 * Updates one preset slot, or clears a band's list, from a single-preset packet.
	 */
	private void saveMcuRadioSingleScanResolte(byte[] buffer)
	{
		int band = mMcuRadioProtocol.parsePacketGetBand(buffer);
		int count = mMcuRadioProtocol.parsePacketGetPrestoreID(buffer);
		int freq = mMcuRadioProtocol.parsePacketGetMainFreq(buffer);
		// A prestore ID of 0 clears the band's list and posts a CLEAR message. Any other ID stores
		// freq under that key and replaces an earlier entry with the same key.
		if (count == 0)
		{
			if (band == 0)
			{
				this.mMcuRadioData.fmPrestoreList.clear();
				if (mOwerHandler != null)
					this.mOwerHandler.sendEmptyMessage(MSG_UPDATA_FM_LIST_CLEAR);
			}
			else if (band == 1)
			{
				this.mMcuRadioData.amPrestoreList.clear();
				if (mOwerHandler != null)
					this.mOwerHandler.sendEmptyMessage(MSG_UPDATA_AM_LIST_CLEAR);
			}
		}
		else
		{
			if (band == 0)
			{
				this.mMcuRadioData.fmPrestoreList.put(count, freq);
				if (mOwerHandler != null)
					this.mOwerHandler.sendEmptyMessage(MSG_UPDATE_FM_LIST);
			}
			else if (band == 1)
			{
				this.mMcuRadioData.amPrestoreList.put(count, freq);
				if (mOwerHandler != null)
					this.mOwerHandler.sendEmptyMessage(MSG_UPDATE_AM_LIST);
			}
		}
	}

	public boolean autoStoreFreq()
	{
		return sendMsg2Proxy(getKeyMessage((byte) 0x3A));
	}

	/**
	 * The map is a ConcurrentHashMap, so iterating it while the receive path updates it does not
	 * throw ConcurrentModificationException.
	 */
	public Map getAmPrestoreList()
	{
		return this.mMcuRadioData.amPrestoreList;
	}

	public int getBand()
	{
		return this.mMcuRadioData.bandType;
	}

	public Map getFmPrestoreList()
	{
		return this.mMcuRadioData.fmPrestoreList;
	}

	public int getMainFreq()
	{
		return this.mMcuRadioData.mainFreq;
	}

	public int getScanType()
	{
		return this.mMcuRadioData.scanType;
	}

	@Override
	public void onReceivePacket(byte[] buffer)
	{
		// Packets with any other sub ID are ignored.
		switch (this.mMcuRadioProtocol.getCmdSubID(buffer))
		{
		case RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ:
			Log.i(TAG, "onReceivePacket : RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ");
			// One packet can post up to three messages, in the order band, scan type, frequency.
			saveMcuRadioBand(buffer);
			saveMcuRadioScanType(buffer);
			saveMcuRadioMainFreq(buffer);
			break;
		case RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ:
			Log.i(TAG, "onReceivePacket : RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ");
			saveMcuRadioSingleScanResolte(buffer);
			break;
		case RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ:
			Log.i(TAG, "onReceivePacket : RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ");
			saveMcuRadioScanResolte(buffer);
			break;
		}
	}

	public void requestShakeHands()
	{
		// A fixed 10-byte handshake request. Byte 3 is still 0 when the checksum is computed over
		// all 10 bytes, and the result is then written into it.
		byte[] requestShackHandCmd = new byte[] { (byte) 0xAA, 0x77, 0, 0, 0, (byte) 0xA0, 0, 2, (byte) 0x80, 1 };
		// byte 3 holds the checksum of the whole packet
		requestShackHandCmd[3] = (byte) (mMcuRadioProtocol.caculateCheckSum(requestShackHandCmd, 0,
				requestShackHandCmd.length) & 0xFF);
		Bundle b = new Bundle();
		b.putByteArray("SPTxData", requestShackHandCmd);
		Message msgRequestInit = Message.obtain(null, 5, 0, 0);
		msgRequestInit.setData(b);
		// Sends a copy obtained from msgRequestInit rather than the message itself.
		sendMsg2Proxy(Message.obtain(msgRequestInit));
	}

	public boolean scanFreq()
	{
		return sendMsg2Proxy(getKeyMessage((byte) 0x3B));
	}

	public boolean searchNext()
	{
		return sreachNext();
	}

	public boolean searchPrev()
	{
		return sreachPrev();
	}

	@Override
	protected void sendClientInitComplete()
	{
		// Overrides the base hook to tell the owner that initialisation has finished.
		if (mOwerHandler != null)
			this.mOwerHandler.sendEmptyMessage(MSG_RADIO_INIT_COMPLETE);
		return;
	}

	/**
	 * Sends key 0x33 without naming a band, while setBand(int) sends 0x3C for band 0 and 0x3D for
	 * band 1.
	 */
	public boolean setBand()
	{
		return sendMsg2Proxy(getKeyMessage((byte) 0x33));
	}

	public boolean setBand(int band)
	{
		// For any other band the key stays 0, and it is still sent after the warning.
		byte bandKey = 0;
		if (band == 1)
			bandKey = 0x3D;
		else if (band == 0)
			bandKey = 0x3C;
		else
			Log.w(TAG, "setBand band is invalid!!!  band = " + band);
		return sendMsg2Proxy(getKeyMessage(bandKey));
	}

	public boolean setMainFreq(int freq, int band)
	{
		// Uses preset ID 0.
		return setMainFreq(freq, band, 0);
	}

	public boolean setMainFreq(int freq, int band, int presetId)
	{
		Bundle bundle = new Bundle();
		// Extended command 32 carries the 6-byte frequency block with save flag 0. storeMainFreq
		// uses the same layout with frequency 0 and save flag 1.
		bundle.putByteArray(
				"SPTxData",
				mMcuRadioProtocol.getPacket(32, 0,
						mMcuRadioProtocol.getArm2McuMainFreqBuffer(freq, band, presetId, 0)));
		Message msgKeyCMDNum = Message.obtain(null, 5, 0, 0);
		msgKeyCMDNum.setData(bundle);
		return sendMsg2Proxy(msgKeyCMDNum);
	}

	public boolean singleStepNext()
	{
		return sendMsg2Proxy(getKeyMessage((byte) 0x14));
	}

	public boolean singleStepPrev()
	{
		return sendMsg2Proxy(getKeyMessage((byte) 0x13));
	}

	public boolean sreachNext()
	{
		return sendMsg2Proxy(getKeyMessage((byte) 0x15));
	}

	public boolean sreachPrev()
	{
		return sendMsg2Proxy(getKeyMessage((byte) 0x16));
	}

	public boolean storeMainFreq(int band, int presetId)
	{
		Bundle bundle = new Bundle();
		bundle.putByteArray(
				"SPTxData",
				mMcuRadioProtocol.getPacket(32, 0,
						mMcuRadioProtocol.getArm2McuMainFreqBuffer(0, band, presetId, 1)));
		Message msgKeyCMDNum = Message.obtain(null, 5, 0, 0);
		msgKeyCMDNum.setData(bundle);
		return sendMsg2Proxy(msgKeyCMDNum);
	}

	public boolean switchLOC()
	{
		return sendMsg2Proxy(getKeyMessage((byte) 0x32));
	}

	public boolean switchST()
	{
		return sendMsg2Proxy(getKeyMessage((byte) 0x31));
	}

	/**
	 * Cached radio state. bandType -1 means no band has been received yet.
	 */
	public class McuRadioData
	{
		public int mainFreq = 0;
		public int bandType = -1;
		public int scanType = 0;

		public Map fmPrestoreList;
		public Map amPrestoreList;

		public McuRadioData()
		{
			this.mainFreq = 0;
			this.bandType = -1;
			this.scanType = 0;
			// Raw maps from 1-based preset number to frequency, one per band.
			this.fmPrestoreList = new ConcurrentHashMap();
			this.amPrestoreList = new ConcurrentHashMap();
		}
	}
}
