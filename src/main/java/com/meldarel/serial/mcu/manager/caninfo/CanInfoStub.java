/*
 * Server-side stub for the CAN info channel. It hands incoming MCU packets to CanInfoProtocol and
 * forwards messages to registered clients through their Messengers.
 */
package com.meldarel.serial.mcu.manager.caninfo;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public class CanInfoStub extends McuTransctionStub
{
	private byte mCmdBuffer[][];
	final Context mContext;
	private CanInfoProtocol mMcuCanProtocol = null;
	
	public CanInfoStub(Context context,Messenger handler)
	{
		super(CanInfoStub.class.getName(),
				 context,
				 handler,
				 80, 
				 80);
		mContext = context;
		mMcuCanProtocol = new CanInfoProtocol();
		// One slot per CAN_CMD2ARM_COUNT entry; the slots start null, and sendInitBuf2Clients
		// skips null or empty ones.
		mCmdBuffer = new byte[CanInfoProtocol.CAN_CMD2ARM_COUNT][];
	}

	@Override
	protected boolean sendInitBuf2Clients()
	{
		Log.i(TAG, "+++sendInitBuf2Clients");
		boolean res = false;
		
		for(int i =0;i <CanInfoProtocol.CAN_CMD2ARM_COUNT ;i++)
		{
			if(mCmdBuffer[i] != null && mCmdBuffer[i].length != 0)
			{
				// res keeps only the result of the last buffer sent.
				res = onSendMsg2Clients(SerialPortStub.getRxMessage(mCmdBuffer[i],mMcuCanProtocol));
			}
		}
		
		Log.i(TAG, "---sendInitBuf2Clients");
		return res;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		// A message with code 6 carries a received packet; all other codes go to the base stub.
		case 6:
		{
			handleCanMsg(msg);
		}break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
	boolean handleCanMsg(Message msg)
	{
		byte[] info = SerialPortStub.getRxPacket(msg);
		mMcuCanProtocol.getCmdSubID(info);
		return true;
	}
	@Override
	protected boolean onSendMsg2Clients(Message outMsg)
	{
		synchronized (mClientsLock) {
		Iterator iterator = mClients.iterator();
		boolean handled = false;
		while (iterator.hasNext())
		{
			StubThread.UserInfo info = (StubThread.UserInfo) iterator.next();

			try
			{
				if (info.mKey1 <= 0 || info.mMessenger == null)
				{
					continue;
				}
				
				Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
				// Message.obtain(outMsg) gives each client its own copy, because a Message can be
				// sent only once.
				info.mMessenger.send(Message.obtain(outMsg));
				handled = true;
			}
			catch (Exception e)
			{
				// A client whose send throws is dropped from mClients; removing through the
				// iterator keeps the loop valid, and the whole loop runs under mClientsLock.
				iterator.remove();
				e.printStackTrace();
			}
		}

		return handled;
		}
	}
}
