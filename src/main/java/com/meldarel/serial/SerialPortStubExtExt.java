/*
 * Adds acknowledge-and-resend handling on top of SerialPortStub. After super writes an outgoing
 * packet, the packet is stored by frame index if it is not an ack and its packet type is 1. A
 * dedicated handler thread then re-posts every stored packet to the main handler every 50 ms until
 * a matching ack removes it. Incoming type-1 packets are answered with an ack built from their
 * frame index. start must run before any send because it creates the resend handler and captures
 * both handlers, and quit stops the resend thread before the base class quits.
 */
package com.meldarel.serial;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.thread.MyHandlerThread;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SerialPortStubExtExt extends SerialPortStub {
	private static final String TAG_EXT = "SerialPortStubExtExt";
	
	private static final int MSG_RESEND_TIMEOUT = 0x500;
	private static final int RESEND_TIMEOUT_VALUE = 5;
	Object mSynObj = new Object();
	// frame index -> packet still waiting for an ack
	Map concurrentHashMap = new ConcurrentHashMap();
	
	MyHandlerThread mResendThread;
	Handler mResendHandler;
	Handler mMainHandler;
	
	MyHandlerThread.Callback mResendCallback = new MyHandlerThread.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
				case MSG_RESEND_TIMEOUT:
					// Each pending packet is wrapped as a retransmit message and posted to the
					// main handler rather than written from this thread.
					synchronized(mSynObj){
						for(Object o : concurrentHashMap.entrySet()){
							Integer key = (Integer)((Map.Entry)o).getKey();
							byte[] txDatas = (byte[]) ((Map.Entry)o).getValue();
							Message msgHandler = SerialPortStub.getReTxMessage(txDatas,mProtocolParserL1);
							mMainHandler.sendMessage(msgHandler);
						}
						
						// The sweep reschedules itself while anything is pending, so resends
						// repeat every 50 ms until each frame is acked.
						if(!concurrentHashMap.isEmpty()){
							mResendHandler.sendEmptyMessageDelayed(MSG_RESEND_TIMEOUT,50);
						}
					}
					break;
				default:
					break;
			}
			return true;
		}
	};

	public SerialPortStubExtExt(String tag, Context context,
			SerialProtocol protocol) {
		super(tag, context, protocol);
		mResendThread = new MyHandlerThread(mResendCallback, "SerialStubExtResendThread");
	}
	
	@Override
	protected boolean ResendPacket(byte[] rxDatas) {
		// packet type 1: the sender expects an ack
		if(1 == mProtocolParserL1.getPacketType(rxDatas)){
			Message msgHandler = SerialPortStub.getPacketAckTxMessage( mProtocolParserL1.getFrameIndex(rxDatas) , mProtocolParserL1 );
			mMainHandler.sendMessage(msgHandler);
			Log.i(TAG_EXT, "ackPacket: ack packet");
		}
		return false;
	}
	
	@Override
	protected void ackPacket(byte[] rxDatas){
		byte index = mProtocolParserL1.getPacketAckFrameIndex(rxDatas);
		for(Iterator<Map.Entry<Integer, byte[]>> it = concurrentHashMap.entrySet().iterator(); it.hasNext();){
			Map.Entry<Integer, byte[]>	entry = it.next();
			// The key is unboxed and compared with the byte, so an ack index of -1 (0xFF) matches
			// the key -1 that send2SerialPort stored by widening the same byte.
			if( entry.getKey() == index){
				it.remove();
				break;
			}
		}
	}
	
	@Override
	public boolean quit(){
		Log.i(TAG_EXT, "++quit");
		mResendThread.quit();
		mResendThread = null;
		mResendCallback = null;
		super.quit();
		Log.i(TAG_EXT, "--quit");
		return true;
	}
	
	@Override
	protected boolean send2SerialPort(Message msg) {
		boolean ret = super.send2SerialPort(msg);
		
		// Only messages with what == 5 are tracked, and their bytes are read from the SPTxData
		// bundle entry.
		if( msg.what == 5){
			Bundle data = msg.getData();
			byte[] txDatas = data.getByteArray("SPTxData");
			
			// The 5-byte acks this stub sends have no packet type and are never resent.
			if(!mProtocolParserL1.isAckPacket(txDatas, 0) && 1 == mProtocolParserL1.getPacketType(txDatas)){
				Log.i(TAG_EXT, "SerialArm2StubExt  send2SerialPort  McuProtocol.ePacketNeedAck RepeatTX");
				byte index = mProtocolParserL1.getFrameIndex(txDatas);
				concurrentHashMap.put(Integer.valueOf((int) index), txDatas);
				// super has already written the packet once, so the first resend comes 50 ms later
				// unless an ack removes the entry first.
				mResendHandler.sendEmptyMessageDelayed(MSG_RESEND_TIMEOUT, 50);
			}
		}
		return ret;
	}
	
	@Override
	public void start(){
		super.start();
		mResendThread.start();
		// Both handlers must be read here, after the threads start, because the resend sweep and
		// send2SerialPort use them.
		mResendHandler = mResendThread.getHandler();
		mMainHandler = getHandler();
	}

}
