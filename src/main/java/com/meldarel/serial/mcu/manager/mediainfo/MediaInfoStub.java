/*
 * Service side for key pair 0x60/0x60. Each message with what 6 carries a received serial packet.
 * A play-time packet is forwarded to every registered client and also copied into one of four
 * cache slots by source/type pair. sendInitBuf2Clients replays the cached packets, so a client can
 * get the latest play times without waiting for new packets.
 */
package com.meldarel.serial.mcu.manager.mediainfo;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread.UserInfo;

import java.util.Iterator;

public class MediaInfoStub extends McuTransctionStub {

	private final static String TAG = "MediaInfoStub";
	private MediaInfoProtocol mMediaProtocol = null;
	private StringBuffer mLogBuf = new StringBuffer();
	/**
	 * Four slots in the same order as the manager's FLAG_* values; each stays null until a
	 * play-time packet for that pair arrives.
	 */
	private byte[][] mCmdBuffer;

	public MediaInfoStub(Context context, Messenger messenger) {
		super(MediaInfoStub.class.getName(),context, messenger, 0x60, 0x60);
		mMediaProtocol = new MediaInfoProtocol();
		mCmdBuffer = new byte[MediaInfoProtocol.STORE_BUFFER_COUNT][];
	}

	// Forwards play-time packets to the clients and caches them per source/type
	boolean handleMediaInfoMsg(Message msg) {
		// Returns false only for an unknown play-time pair; other sub-commands are ignored and
		// return true.
		boolean ret = true;
		byte[] data = SerialPortStub.getRxPacket(msg);

		switch (mMediaProtocol.getCmdSubID(data)) {
			case MediaInfoProtocol.CMD_MEDIAINFO_PLAY_TIME:
					// Forwarding happens before the pair is checked, so clients also receive
					// packets whose pair is then not cached.
					onSendMsg2Clients(msg);
					Log.i(TAG, "handleMediaInfoMsg : MediaInfoProtocol.CMD_MEDIAINFO_PLAY_TIME");
					int index = -1;
					if (mMediaProtocol.parsePacketGetPlayTimeSource(data) == MediaInfoProtocol.SOURCE_STORE_INDEX_USB &&
							mMediaProtocol.parsePacketGetPlayTimeType(data) == MediaInfoProtocol.TYPE_STORE_INDEX_AUDIO) {
						index = 0;
					} else if (mMediaProtocol.parsePacketGetPlayTimeSource(data) == MediaInfoProtocol.SOURCE_STORE_INDEX_USB &&
							mMediaProtocol.parsePacketGetPlayTimeType(data) == MediaInfoProtocol.TYPE_STORE_INDEX_VIDEO) {
						index = 1;
					} else if (mMediaProtocol.parsePacketGetPlayTimeSource(data) == MediaInfoProtocol.SOURCE_STORE_INDEX_SD &&
							mMediaProtocol.parsePacketGetPlayTimeType(data) == MediaInfoProtocol.TYPE_STORE_INDEX_AUDIO) {
						index = 2;
					} else if (mMediaProtocol.parsePacketGetPlayTimeSource(data) == MediaInfoProtocol.SOURCE_STORE_INDEX_SD &&
							mMediaProtocol.parsePacketGetPlayTimeType(data) == MediaInfoProtocol.TYPE_STORE_INDEX_VIDEO) {
						index = 3;
					} else {
						Log.e(TAG, "CMD_MEDIAINFO_PLAY_TIME GET INDEX ERROR!!!");
						ret = false;
						break;
					}

					// Keeps its own copy of the bytes; a later packet for the same pair replaces
					// it.
					mCmdBuffer[index] = new byte[data.length];
					System.arraycopy(data, 0, mCmdBuffer[index], 0, data.length);
				default:
					break;
		}
		return ret;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only what 6 is read as a media-info packet; every other code goes to the base handler.
		case 6:
			handleMediaInfoMsg(msg);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	@Override
	protected boolean onSendMsg2Clients(Message msg) {
		// Walks the client list under mClientsLock. Only clients with a positive mKey1 and a
		// messenger are sent to. A client whose send throws is removed through the iterator.
		synchronized (mClientsLock) {
		UserInfo target = null;

        final Iterator<UserInfo> it = mClients.iterator();
        while(it.hasNext()) {
        	target = it.next();

        	try {
	        	if ((target.mKey1 > 0) && (target.mMessenger != null)) {
					Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
	        		// Sends a copy of the message to each client, because one Message object
	        		// cannot be queued more than once.
	        		target.mMessenger.send(Message.obtain(msg));
	        	}
        	} catch (Exception e) {
        		it.remove();
                e.printStackTrace();
            }
        }
		// Returns false whatever was sent, and sendInitBuf2Clients passes this on.
		return false;
		}
	}

	@Override
	protected boolean sendInitBuf2Clients() {
		boolean ret = false;

		Log.i(TAG, "+++sendInitBuf2Clients");
		// Replays the slots in order 0..3, skipping empty ones, and rebuilds each cached packet
		// into a message with getRxMessage.
		for (int i = 0; i < MediaInfoProtocol.STORE_BUFFER_COUNT; i++){
			if (mCmdBuffer[i] != null && mCmdBuffer[i].length > 0) {
				ret = onSendMsg2Clients(SerialPortStub.getRxMessage(mCmdBuffer[i], mMediaProtocol));
			}
		}
		Log.i(TAG, "---sendInitBuf2Clients");

		return ret;
	}
}
