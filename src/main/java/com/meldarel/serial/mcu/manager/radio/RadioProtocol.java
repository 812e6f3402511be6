/*
 * Encodes and decodes radio packets on top of ManagerProtocol. In received packets, the band is at
 * byte 9 and the preset ID or count at byte 10. The main frequency sits big-endian at bytes 11 and
 * 12, and the scan value is in the low nibble of byte 13. Preset lists repeat 2-byte frequencies
 * from byte 11 onward. Outgoing frequency commands are 6-byte parameter blocks that getPacket
 * wraps.
 */
package com.meldarel.serial.mcu.manager.radio;

import com.meldarel.serial.mcu.manager.ManagerProtocol;

public final class RadioProtocol extends ManagerProtocol
{
	public static final int CMD_M2A_RADIO_GET_MAINFREQ = 0X01;
	public static final int CMD_M2A_RADIO_NEED_STORE_FREQ = 0x02;
	public static final int CMD_M2A_RAIDO_STORED_FREQ = 0x03;
	public static final int CMD_A2M_RAIDO_SET_MAINFREQ = 0x04;

	public static final int CMD_RADIO_REQUEST_INIT = 0x21;

	/**
	 * Sizes RadioStub's cache with one slot for each received sub ID from 1 to 3.
	 */
	public static final int RADIO_CMD2ARM_COUNT = 0x03;

	private final int mBandCursor = 9;
	private final int mMainFreqHCursor = 11;
	private final int mMainFreqLCursor = 12;
	private final int mPrestoreIDCursor = 10;
	private final int mScanStLocCursor = 13;

	public byte[] getArm2McuMainFreqBuffer(int freq, int bandType, int prestoreID, int save)
	{
		// Example: freq 10650 = 0x299A gives high byte 0x29 and low byte 0x9A; bits above 16 are
		// dropped.
		byte freqHigh = (byte) ((freq & 0xFF00) >> 8 & 0xFF);
		byte freqLow = (byte) (freq & 0xFF);
		byte[] buffer = new byte[6];
		// cmd + band + preset index + save flag + freq high/low byte
		buffer[0] = 4;// radioCmd
		buffer[1] = (byte) (bandType & 0xFF);
		buffer[2] = (byte) (prestoreID & 0xFF);
		buffer[3] = (byte) (save & 0xFF);
		buffer[4] = freqHigh;
		buffer[5] = freqLow;
		return buffer;
	}

	@Override
	public byte[] getPacket(int extCmdNum, int subCmdID, byte[] parameter)
	{
		// Passes zero for the three extra byte arguments of the parent overload.
		return getPacket(extCmdNum, subCmdID, (byte) 0x00, (byte) 0x00, (byte) 0x00, parameter);
	}

	public int parsePacketGetBand(byte[] packet)
	{
		return packet[mBandCursor] & 0xFF;// packet[9]
	}

	public int parsePacketGetFreqListSingle(int index, byte[] packet)
	{
		// Entry i reads bytes 11 + 2i and 12 + 2i, so entry 0 is the same position as the main
		// frequency.
		return (((packet[(index * 2) + mMainFreqHCursor] & 0xFF) << 8) + (packet[(index * 2) + mMainFreqLCursor] & 0xFF));
	}

	public int parsePacketGetMainFreq(byte[] packet)
	{
		return ((packet[mMainFreqHCursor] & 0xFF) << 8) + (packet[mMainFreqLCursor] & 0xFF);
	}

	public int parsePacketGetPrestoreID(byte[] packet)
	{
		return packet[mPrestoreIDCursor] & 0xFF;// packet[10];
	}

	public int parsePacketGetScan(byte[] packet)
	{
		return packet[mScanStLocCursor] & 0x0F;// packet[13] & 0x0F;
	}
}
