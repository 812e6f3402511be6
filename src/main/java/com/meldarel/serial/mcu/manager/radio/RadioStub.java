/*
 * Service-side radio endpoint. Serial packets arrive in messages with what 6; packets with sub IDs
 * 1 to 3 are forwarded to registered clients, and the latest packet of each ID is kept.
 * Main-frequency packets also update band and frequency in RadioGlobalDataStub.
 * sendInitBuf2Clients replays the cached packets in sub ID order and sends band and frequency
 * again from slot 0.
 */
package com.meldarel.serial.mcu.manager.radio;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread.UserInfo;

import java.util.Iterator;

public class RadioStub extends McuTransctionStub {

	final Context mContext;

	private RadioProtocol mMcuRadioProtocol = null;
	private RadioGlobalDataStub mRadioGlobalDataStub = null;

	/**
	 * Slot index is sub ID minus 1; a slot stays null until a packet with that ID arrives.
	 */
	private byte[][] mCmdBuffer;

	public RadioStub(Context context, Messenger server) {
		super(RadioStub.class.getName(), context, server, 32, 32);
		mContext = context;
		mMcuRadioProtocol = new RadioProtocol();
		mRadioGlobalDataStub = new RadioGlobalDataStub(context);
		mCmdBuffer = new byte[RadioProtocol.RADIO_CMD2ARM_COUNT][];
	}

	// dispatch the message by our need
	@Override
	public void handleMessage(Message msg) {
		// Every other what value is left to the base class.
		switch (msg.what) {
		case 6:
			handleRadioMsg(msg);
			break;
		default:
			super.handleMessage(msg);
		}
	}

	boolean handleRadioMsg(Message msg) {
		boolean messageIsManaged = true;
		byte[] msgRxPacket = SerialPortStub.getRxPacket(msg);

		switch (mMcuRadioProtocol.getCmdSubID(msgRxPacket)) {
		case RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ:
			onSendMsg2Clients(msg);
			Log.i(TAG, "handleRadioMsg : RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ");

			// Each packet replaces its slot with a fresh copy, so the cache holds only the latest
			// packet for that ID.
			mCmdBuffer[RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ - 1] = new byte[msgRxPacket.length];
			System.arraycopy(msgRxPacket, 0, mCmdBuffer[RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ - 1], 0, msgRxPacket.length);

			// Band is sent before frequency, the same order as in sendInitBuf2Clients.
			mRadioGlobalDataStub.sendRadioBand(mMcuRadioProtocol.parsePacketGetBand(msgRxPacket));
			mRadioGlobalDataStub.sendRadioMainFreq(mMcuRadioProtocol.parsePacketGetMainFreq(msgRxPacket));
			break;
		case RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ:
			onSendMsg2Clients(msg);
			Log.i(TAG, "handleRadioMsg : RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ");

			mCmdBuffer[RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ - 1] = new byte[msgRxPacket.length];
			System.arraycopy(msgRxPacket, 0, mCmdBuffer[RadioProtocol.CMD_M2A_RADIO_NEED_STORE_FREQ - 1], 0, msgRxPacket.length);
			break;
		case RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ:
			onSendMsg2Clients(msg);
			Log.i(TAG, "handleRadioMsg : RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ");

			mCmdBuffer[RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ - 1] = new byte[msgRxPacket.length];
			System.arraycopy(msgRxPacket, 0, mCmdBuffer[RadioProtocol.CMD_M2A_RAIDO_STORED_FREQ - 1], 0, msgRxPacket.length);
			break;
		default:
			break;
		}
		// Always true, even for unknown sub IDs.
		return messageIsManaged;
	}

	@Override
	protected boolean onSendMsg2Clients(Message msg) {
		// Clients are walked under mClientsLock, and a client whose send throws is removed through
		// the iterator.
		synchronized (mClientsLock) {
		Iterator<UserInfo> iterator = mClients.iterator();
		while (iterator.hasNext()) {
			UserInfo ui = iterator.next();
			try {
				// Only clients with a positive mKey1 and a messenger are sent to, and each gets
				// its own Message copy.
				if (ui.mKey1 > 0 && ui.mMessenger != null) {
					Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
					ui.mMessenger.send(Message.obtain(msg));
				}
			} catch (Exception e) {
				// the client probe is dead
				iterator.remove();
				e.printStackTrace();
			}
		}
		// Always false, so sendInitBuf2Clients also returns false.
		return false;
		}
	}

	@Override
	protected boolean sendInitBuf2Clients() {
		Log.i(TAG, "+++sendInitBuf2Clients");
		boolean ret = false;
		// Skips slots that are null or empty; ret keeps the result of the last send.
		for (int i = 0; i < RadioProtocol.RADIO_CMD2ARM_COUNT; i++) {
			if (mCmdBuffer[i] == null)
				continue;
			if (mCmdBuffer[i].length == 0)
				continue;
			ret = onSendMsg2Clients(SerialPortStub.getRxMessage(mCmdBuffer[i], mMcuRadioProtocol));

			// Slot 0 holds the main-frequency packet, so it also refreshes the shared band and
			// frequency.
			if (i == RadioProtocol.CMD_M2A_RADIO_GET_MAINFREQ - 1) {
				mRadioGlobalDataStub.sendRadioBand(mMcuRadioProtocol.parsePacketGetBand(mCmdBuffer[i]));
				mRadioGlobalDataStub.sendRadioMainFreq(mMcuRadioProtocol.parsePacketGetMainFreq(mCmdBuffer[i]));
			}
		}
		Log.i(TAG, "---sendInitBuf2Clients");
		return ret;
	}
}
