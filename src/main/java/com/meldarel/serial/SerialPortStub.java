/*
 * Connects one serial device to message-based clients. openSerialPort opens the device and starts
 * two threads: RxThread reads bytes, splits them into frames with the SerialProtocol object, and
 * posts each frame as an MSG_SERIAL_RX Message to the stub's own messenger. TxThread writes the
 * packets queued to it. handleMessage runs on the stub's thread; it forwards MSG_SERIAL_TX and
 * MSG_SERIAL_RETX to TxThread and routes MSG_SERIAL_RX and MSG_SERIAL_RETX to registered clients
 * by comparing arg1/arg2 with each client's keys. The static helpers pack packets into a Bundle
 * under SP_TX_KEY or SP_RX_KEY, and getRxPacket/getTxPacket unpack them. Frames parsed while
 * mSerialPortStubMessenger is still null (before start or after quit) are not posted.
 */
package com.meldarel.serial;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.thread.MyHandlerThread;
import com.meldarel.thread.StubThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Iterator;

public class SerialPortStub extends StubThread {
	
	private final String TAG_EXT = "SerialPortStub";
	private final String TAG_SERIAL = "SerialPortLog";
    private final String TAG_MCU = "McuLog";
    
	/**
	 * Supplies header and ack detection, frame splitting (analyze), minimum lengths, routing keys
	 * and packet building; RxThread and the static builders rely on it.
	 */
	protected final SerialProtocol mProtocolParserL1;
	private SerialPort mSerialPort = null;
    protected OutputStream mOutputStream = null;

    private InputStream mInputStream = null;
	private RxThread mRxThread = null;
	private TxThread mTxThread = null;

    /**
     * Static, so it is shared by every instance. It is written only from receive2SerialPort and
     * RxThread, which both run on the reader thread; send2SerialPort uses a local buffer of the
     * same name instead.
     */
    static StringBuffer mLogBuf = new StringBuffer();
    private static StringBuffer mMcuLogBuf = new StringBuffer();
    
    /**
     * Byte offsets measured from the first byte of a frame; receive2SerialPort and getDatas index
     * with them.
     */
    public static final byte mCmd1IDCursor = 5;   //Command 1 ID cursor
    public static final byte mDataLenCursor = 7;  //Data Length cursor
    public static final byte mDataCursor = 8;	  //Data cursor

    /**
     * What codes: 1 and 2 are used for client register/deregister, so these start above them. This
     * class's handleMessage acts only on 5, 6 and 7; the other codes reach its default branch.
     */
    public static final int MSG_SERIAL_RX = 6;//be parsed packet(receive)
	public static final int MSG_SERIAL_TX = 5;//potocol packet(send)
	
	public static final int MSG_SERIAL_RETX = 7;//resend drop packet
	public static final int MSG_SERIAL_MUTETX = 8;
	public static final int MSG_SERIAL_AUDIOTX = 9;
	public static final int MSG_SERIAL_BTTALKINGTX = 10;
	public static final int MSG_SERIAL_SYSTEMVOLTX = 11;   //to set systemVolume
	public static final int MSG_SERIAL_BTVOLTX = 12;//to set BTVolume
	public static final int MSG_SERIAL_SOURCESTATETX = 13;//to set sourcestate
	public static final int MSG_SERIAL_NAVINOTIFYTX = 14;
	public static final int MSG_SERIAL_TFTOFFTX = 15;//to notify TFTOff
	public static final int MSG_SERIAL_EXITPLAYINGMEDIA = 16;
	public static final int MSG_SERIAL_EXITPLAYINGUSBORSD = 17;// 通知已退出USB或SD控制协议模式
	public static final int MSG_SERIAL_EXITPLAYINGBTMUSIC = 18;// 通知已退出BT控制协议模式
	public static final int MSG_SERIAL_MCUMUTETX = 19;// 通知音频静音
	public static final int MSG_SERIAL_GPSVOLTX = 20;
	public static final int MSG_SERIAL_RESETARMTX = 21;
	/**
	 * Bundle keys under which packet bytes travel inside a Message.
	 */
	public static final String SP_RX_KEY = "SPRxData";
	public static final String SP_TX_KEY = "SPTxData";
	
	/**
	 * Null until start() and again after a completed quit(); RxThread posts frames only while it
	 * is set.
	 */
	Messenger mSerialPortStubMessenger = null;

	public SerialPortStub(String tagSerialPortStub, Context context,
			SerialProtocol serialProtocol) {
		super(tagSerialPortStub, -1);
		mProtocolParserL1 = serialProtocol;
	}
	
	/**
	 * Returns null when the Message carries no byte array under SP_RX_KEY.
	 */
	public static byte[] getRxPacket(Message rxMsg) {
		Bundle rxBundle = rxMsg.getData();
		byte[] rxData = rxBundle.getByteArray(SP_RX_KEY);	
		
		return rxData;
	}
	
	public static byte[] getTxPacket(Message txMsg) {
		Bundle txBundle = txMsg.getData();
		byte[] txData = txBundle.getByteArray(SP_TX_KEY);	
		
		return txData;
	}
	

	/**
	 * Runs on TxThread. It returns false only when the Message has no payload. A write that throws
	 * IOException is logged and still returns true, so callers cannot detect failed writes.
	 */
	protected boolean send2SerialPort(Message txMsg) {
		
		byte[] txData = getTxPacket(txMsg);
		if(null == txData) {
			return false;
		}

		try {
		
			mOutputStream.write(txData);

           // A local buffer, so logging on TxThread never touches the static mLogBuf that the
           // reader thread is clearing and filling.
           StringBuffer mLogBuf = new StringBuffer();
            for (int i = 0; i < txData.length; i++) {
            // Pads to two hex digits: 0x0A gives toHexString "a" (length 1), which becomes "
            // 0x0a"; 0xFF gives " 0xff". The & 0xFF keeps negative bytes from becoming "ffffffff".
            if(Integer.toHexString(txData[i] & 0xFF).length() > 1){
            	mLogBuf.append(" 0x");
               mLogBuf.append(Integer.toHexString(txData[i] & 0xFF));
            }
            else{
            	mLogBuf.append(" 0x0");
            	mLogBuf.append(Integer.toHexString(txData[i] & 0xFF));
            }
            
            }
            Log.i(TAG_SERIAL,"<<<"+"SerialPortStub"+" Send2SerialPort: "+ mLogBuf);
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Reads at most length bytes into data starting at offset and returns InputStream.read's
	 * count, which can be 0 or -1. In those cases neither dump loop runs, and RxThread treats the
	 * read as empty.
	 */
	protected int receive2SerialPort(byte[] data, int offset, int length) throws IOException {
		int iRcvNum;
		//read available data
		 try {
			 iRcvNum = mInputStream.read(data, offset, length);
            
			 // Nine bytes guarantee that offset + mDataLenCursor + 1 (index 8) lies inside this
			 // read. The checks look at the start of this read, not at a parsed frame boundary.
			 if(iRcvNum >=  9){                                     //for MCU log
				 // When byte 5 is 0xB0, byte 8 selects the log level: 0x02 logs at error level,
				 // while 0x01 and 0x03 log at info level.
				 if((data[offset + mCmd1IDCursor] == (byte)0xB0) && (data[offset + mDataLenCursor + 1] == (byte)0x01)){
		              mMcuLogBuf.delete(0, mMcuLogBuf.length());
		                 for (int i = offset; i < offset + iRcvNum; i++) {
		                   if(Integer.toHexString(data[i] & 0xFF).length() > 1){
		                      mMcuLogBuf.append(" 0x");
		                      mMcuLogBuf.append(Integer.toHexString(data[i] & 0xFF));
		                   }
		                   else{
		                	  mMcuLogBuf.append(" 0x0");
		               	      mMcuLogBuf.append(Integer.toHexString(data[i] & 0xFF));
		                   }		               
		               }
		             Log.i(TAG_MCU,">>>"+"iRcvMcuNum: "+iRcvNum+" "+"SerialPortStub"+" receive2SerialPort McuData: "+ mMcuLogBuf);
                 }
				 if((data[offset + mCmd1IDCursor] == (byte)0xB0) && (data[offset + mDataLenCursor + 1] == (byte)0x02)){
		              mMcuLogBuf.delete(0, mMcuLogBuf.length());
		                 for (int i = offset; i < offset + iRcvNum; i++) {
		                   if(Integer.toHexString(data[i] & 0xFF).length() > 1){
		                      mMcuLogBuf.append(" 0x");
		                      mMcuLogBuf.append(Integer.toHexString(data[i] & 0xFF));
		                   }
		                   else{
		                	  mMcuLogBuf.append(" 0x0");
		               	      mMcuLogBuf.append(Integer.toHexString(data[i] & 0xFF));
		                   }		               
		               }
		             Log.e(TAG_MCU,">>>"+"iRcvMcuNum: "+iRcvNum+" "+"SerialPortStub"+" receive2SerialPort McuData: "+ mMcuLogBuf);
                 }
				 if((data[offset + mCmd1IDCursor] == (byte)0xB0) && (data[offset + mDataLenCursor + 1] == (byte)0x03)){
		              mMcuLogBuf.delete(0, mMcuLogBuf.length());
		                 for (int i = offset; i < offset + iRcvNum; i++) {
		                   if(Integer.toHexString(data[i] & 0xFF).length() > 1){
		                      mMcuLogBuf.append(" 0x");
		                      mMcuLogBuf.append(Integer.toHexString(data[i] & 0xFF));
		                   }
		                   else{
		                	  mMcuLogBuf.append(" 0x0");
		               	      mMcuLogBuf.append(Integer.toHexString(data[i] & 0xFF));
		                   }		               
		               }
		             Log.i(TAG_MCU,">>>"+"iRcvMcuNum: "+iRcvNum+" "+"SerialPortStub"+" receive2SerialPort McuData: "+ mMcuLogBuf);
                 }
                 
			 }			 
            // Every received chunk is dumped in full, whether or not it matched the checks above.
            mLogBuf.delete(0, mLogBuf.length());
            for (int i = offset; i < offset + iRcvNum; i++) {
            if(Integer.toHexString(data[i] & 0xFF).length() > 1){
            	mLogBuf.append(" 0x");
               mLogBuf.append(Integer.toHexString(data[i] & 0xFF));
            }
            else{
            	mLogBuf.append(" 0x0");
            	mLogBuf.append(Integer.toHexString(data[i] & 0xFF));
            }
            
            }	    		
		    Log.i(TAG_SERIAL,">>>"+"iRcvNum: "+iRcvNum+" "+"SerialPortStub"+" receive2SerialPort: "+mLogBuf);
		 } catch (IOException e) {
			 // Rethrown so that RxThread's catch logs it, compacts the buffer in finally and keeps
			 // looping.
			 throw e;
		 }
		 
		 return iRcvNum;
	}
	
	/**
	 * The messenger is fetched only after the base thread has started.
	 */
	public void start() {
		super.start();		

		mSerialPortStubMessenger = super.getMessenger();
	}
	
	/**
	 * Waits for the stub's thread to end; the messenger is cleared only if join returns normally,
	 * and an interrupt leaves it set. The serial port and its threads are not closed here;
	 * closeSerialPort does that.
	 */
	public boolean quit() {
		super.quit();
		
		try {
		 join();
		 mSerialPortStubMessenger = null;
		 
		} catch(InterruptedException e) {
			 e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Stops the reader (interrupt only, no join) and the writer before closing the device, then
	 * drops the streams. Each step checks for null, so calling it twice does nothing more.
	 */
	public void closeSerialPort() {
		Log.i(TAG_EXT,"++closeSerialPort");
		if(null != mRxThread) {
			mRxThread.interrupt();
			mRxThread = null;
		}
		
		if(null != mTxThread) {
			mTxThread.quit();
			mTxThread = null;
		}

		if (null != mSerialPort) {
			mSerialPort.close();
			mSerialPort = null;
		}

		mSerialPort = null;
		mOutputStream = null;
		mInputStream = null;
		Log.i(TAG_EXT,"--closeSerialPort");
	}

	@Override
	public void handleMessage(Message msg) {
		// Cases 1 and 2 hand the Message to the base class's client list.
		switch(msg.what) {
		case 1:
			Log.i(TAG_EXT,"handleMessage:register client");
			registerClient(msg);
			break;
		case 2:
			Log.i(TAG_EXT,"handleMessage:deregister client");
			deregisterClient(msg);
			break;	
		case MSG_SERIAL_TX:
	          if(null != mTxThread) {
	              // Message.obtain(msg) queues a copy, because the looper recycles the original
	              // once handleMessage returns.
	              mTxThread.getHandler().sendMessage(Message.obtain(msg));
	          }
			break;
		// A resend is written only if TxThread exists, but clients receive it through the
		// fallthrough either way.
		case MSG_SERIAL_RETX:
	          if(null != mTxThread) {
	              mTxThread.getHandler().sendMessage(Message.obtain(msg));
	          }
			// falls through: a resent packet is also passed to the clients
		case MSG_SERIAL_RX:
			send2Clients(msg);
			break;
		default:
			Log.w(TAG_EXT,"handleMessage:don't know msg.what");
			break;
		
		}
	}	
	
	/**
	 * Two passes under mClientsLock. The first sends to clients whose mKey1 and mKey2 both equal
	 * arg1 and arg2. Only if none matched does the second send to every client whose mKey1 equals
	 * arg1. Example: clients A(3,7) and B(3,0). A message with arg1 3 and arg2 7 reaches only A;
	 * one with arg1 3 and arg2 9 reaches both. It returns true if at least one send succeeded.
	 */
	private boolean send2Clients(Message rxMsg) {
		synchronized (mClientsLock) {
		int iSendNumber = 0;
		
		for (Iterator<UserInfo> it = mClients.iterator(); it.hasNext();) {
			UserInfo user = it.next();
			try {	
				if(null == user.mMessenger) {
					continue;
				}
				if(rxMsg.arg1 == user.mKey1) {	
					if(rxMsg.arg2 == user.mKey2) {
						Message replyMsg = Message.obtain(rxMsg);
                        user.mMessenger.send(replyMsg);
                        Log.i(TAG_EXT,"SerialPortStub:send2Clients(2key): "+user.mName+"; "+user.mMessenger.getClass());
                        iSendNumber++;
                    }
                
                }
            
		    } catch (Exception e) {
                // Any exception while sending drops that client from mClients; the iterator's
                // remove keeps the loop valid.
                it.remove();
                e.printStackTrace();
            }
		    
        }
		
		// no client matched both keys: fall back to the clients matching the first key
		if(iSendNumber > 0){
			return true;
		}
		else{
          for (Iterator<UserInfo> it = mClients.iterator(); it.hasNext();) {
            UserInfo user = it.next();
            try {
            	if(rxMsg.arg1 == user.mKey1) {		
                  Message replyMsg = Message.obtain(rxMsg);

           		  user.mMessenger.send(replyMsg);
           		  Log.i(TAG_EXT,"SerialPortStub:send2Clients: "+user.mName+"; "+user.mMessenger.getClass());

                  iSendNumber++;
            	}
                
             } catch (Exception e) {
                it.remove();
                e.printStackTrace();
             }
		    
          }
		}
		
		if(iSendNumber > 0) {
			return true;
		}
		else{
		Log.i(TAG_EXT,"send2Clients: didn't find register client");
		return false;}
		}
	}
	
	
	/**
	 * Hook for subclasses: RxThread passes a copy of each ack frame here.
	 */
	protected void ackPacket(byte[] ackData) {
	}
	
	/**
	 * Hook for subclasses: RxThread passes a copy of each frame that asks for an ack. RxThread
	 * ignores the return value.
	 */
	protected boolean ResendPacket(byte[] ackData) {
		return false;
	}	

	/**
	 * Returns false, changing nothing, if a port is already open. The threads are created only
	 * when absent, so reopening after closeSerialPort starts fresh ones. Open failures are logged
	 * and give false.
	 */
	public boolean openSerialPort(String devName,	int baudrate, int flags) {
		boolean bRet = false;	
		Log.i(TAG_EXT,"++openSerialPort");
		if(null != mSerialPort) {
			Log.i(TAG_EXT,"--openSerialPort");
			return bRet;
		}
		
		try {
		    mSerialPort = new SerialPort(new File(devName), baudrate, 0);
		    mOutputStream = mSerialPort.getOutputStream();
		    mInputStream = mSerialPort.getInputStream();
		    if(null == mRxThread) {
		    	mRxThread = new RxThread(this);
		    	mRxThread.start();
		    }
		    if(null == mTxThread) {
		    	mTxThread = new TxThread(this);
		    	mTxThread.start();
		    }
		    bRet = true;
		} catch (SecurityException e) {
		    Log.e(TAG_EXT,"SopenSerialPort:SecurityException");
		} catch (IOException e) {
		    Log.e(TAG_EXT,"SopenSerialPort:IOException");
		} catch (InvalidParameterException e) {
		    Log.e(TAG_EXT,"SopenSerialPort:InvalidParameterException");
		}
		Log.i(TAG_EXT,"--openSerialPort");
		return bRet;
	}

	/**
	 * Bytes in buffer from cursor[0] up to cursor[0]+remainingLength[0] are still unparsed. After
	 * each pass they are moved to index 0 and cursor is reset, so the next read can append at
	 * index remainingLength[0]. The one-element arrays let analyze move the cursor, the remaining
	 * count and the frame length by reference.
	 */
	private class RxThread extends Thread {

		private static final String TAG_RX = "SerialPortStub:RxThread";
		private final int maxLength = 4096;
		private byte[] buffer = new byte[maxLength];
		private int availableCount = 0;
		private int[] remainingLength = new int[1];
		private int[] cursor = new int[1];
		private boolean isAckPacket = false;
		
		/**
		 * Reset to the protocol minimum after every frame. When analyze returns 1 or 2, it must
		 * leave cursor[0] just past the frame and minPacketLength[0] equal to the frame's length,
		 * because the frame is copied from cursor[0] - minPacketLength[0].
		 */
		private int[] minPacketLength = new int[1];
		final SerialPortStub serialPortStub;
		
		public RxThread(SerialPortStub serialPortStub) {
			super("RxThread");
			this.serialPortStub = serialPortStub;
			cursor[0] = 0;
			remainingLength[0] = 0;
			minPacketLength[0] = this.serialPortStub.mProtocolParserL1.getMinPacketLength();
		}

		@Override
		public void run() {
			super.run();
			
			while(!isInterrupted()) {
				try {
					// Fills only the free tail. With 10 bytes pending, it reads up to 4086 bytes
					// at index 10. With 4096 pending the length is 0, so the read returns nothing
					// and the loop logs an empty read.
					availableCount = this.serialPortStub.receive2SerialPort(buffer, remainingLength[0], maxLength - remainingLength[0]);
					if(availableCount > 0) {
						remainingLength[0] += availableCount;
						Log.i(TAG_RX,"run:miAvailable = "+availableCount+" mpRemainingLength[0] = "+remainingLength[0]);
						
						//analyze ack
						while(true) {
							// Bytes before a header are dropped one at a time. At most one ack
							// frame is consumed per read.
							if(remainingLength[0] < this.serialPortStub.mProtocolParserL1.getMinPacketAckLength()) {
								break;
							}
							else if(!this.serialPortStub.mProtocolParserL1.isPacketHeader(buffer, cursor[0])) {
								cursor[0] += 1;
								remainingLength[0] -= 1;
								Log.e("SerialPortStub","Analyze~ACK: "+ cursor[0] +" miss data, error!!!");
								continue;
							}
							else if(this.serialPortStub.mProtocolParserL1.isAckPacket(buffer, cursor[0]))
							{
								// isAckPacket persists across reads. After an ack, the command
								// pass is skipped for the rest of this read. If a later read has
								// fewer bytes than an ack, the flag keeps its old value.
								isAckPacket = true;
								byte[] packet = new byte[this.serialPortStub.mProtocolParserL1.getMinPacketAckLength()];
								System.arraycopy(buffer, cursor[0], packet, 0, this.serialPortStub.mProtocolParserL1.getMinPacketAckLength());
								this.serialPortStub.ackPacket(packet);
								
								cursor[0] += this.serialPortStub.mProtocolParserL1.getMinPacketAckLength();
								remainingLength[0] -= this.serialPortStub.mProtocolParserL1.getMinPacketAckLength();
								Log.d("SerialPortStub","Analyze~ACK: misAckPacket: true; mpCursor[0]: "+cursor[0]+"; "+"mpRemainingLength[0]: "+remainingLength[0]);
								break;
							}
							else {
								isAckPacket = false;
								Log.d("SerialPortStub","Analyze~ACK: misAckPacket: false;");
								break;
							}
						}

						if(!isAckPacket) {
						//analyze command
					    while(true) {
					    	// The loop ends only when fewer than minPacketLength bytes remain, so
					    	// for any return other than 1 or 2, analyze has to consume bytes to
					    	// let it finish.
					    	if(remainingLength[0] < minPacketLength[0]) {
								break;
							}
							int iRet = this.serialPortStub.mProtocolParserL1.analyze(buffer,cursor,remainingLength,minPacketLength);
							// Return 1 is a frame that asks for an ack; return 2 is a plain frame.
							if(1 == iRet) {
								Log.i(TAG_EXT,"$++$ Deal with AckPacket!!!");
								if(null != this.serialPortStub.mSerialPortStubMessenger) {
									byte[] packet = new byte[minPacketLength[0]];
									System.arraycopy(buffer, cursor[0] - minPacketLength[0], packet, 0, minPacketLength[0]);
									this.serialPortStub.ResendPacket(packet);
									// A frame that asked for an ack is acked and then delivered
									// like a type-0 frame.
									this.serialPortStub.mSerialPortStubMessenger.send(getRxMessage(this.serialPortStub.mProtocolParserL1.getKeyPacket(packet), this.serialPortStub.mProtocolParserL1));
								}
								// Restored so that the next frame is measured from the protocol
								// minimum again.
								minPacketLength[0] = this.serialPortStub.mProtocolParserL1.getMinPacketLength();
								Log.i(TAG_EXT,"$--$ Deal with AckPacket!!!");
								continue;
							}
							else if(2 == iRet) {
								if(null != this.serialPortStub.mSerialPortStubMessenger) {
								  byte[] packet = new byte[minPacketLength[0]];
								  System.arraycopy(buffer, cursor[0] - minPacketLength[0], packet, 0, minPacketLength[0]);								  
								  this.serialPortStub.mSerialPortStubMessenger.send(getRxMessage(this.serialPortStub.mProtocolParserL1.getKeyPacket(packet), this.serialPortStub.mProtocolParserL1));
								  
								  mLogBuf.delete(0, mLogBuf.length());
	                                for (int i = 0; i < packet.length; i++) {
	                                	  if(Integer.toHexString(packet[i] & 0xFF).length() > 1){
			                            	  mLogBuf.append(" 0x");
			                                  mLogBuf.append(Integer.toHexString(packet[i] & 0xFF));
	                                	  }
			                              else{
			                            	  mLogBuf.append(" 0x0");
			                            	  mLogBuf.append(Integer.toHexString(packet[i] & 0xFF));
			                              }
	                                }
								  Log.i(TAG_SERIAL,"+++packet.length: "+packet.length+" "+"SerialPortStub"+" receive2SerialPort: "+ mLogBuf);
								  
								  // For a frame with byte 7 equal to 4, getDatas returns the 3
								  // bytes at indices 9 to 11, and they are logged as text.
								  if((packet.length > 9)){
								      String receiverMcuData ="";
								      receiverMcuData = bytetoString(this.serialPortStub.getDatas(packet), (packet[mDataLenCursor]&0xFF)-1);
									  Log.i(TAG_SERIAL,"SerialPortStub"+" receiverMcuData = "+ receiverMcuData);
								  }
								  
								}
								minPacketLength[0] = this.serialPortStub.mProtocolParserL1.getMinPacketLength();
								continue;
							}
							else {
								Log.w("SerialPortStub","Invalid package!");
								continue;
							}
					    }
						}
					    
					    // Example: cursor 20 with 5 bytes left moves bytes 20 to 24 to indices 0
					    // to 4.
					    if(remainingLength[0] > 0 && cursor[0] > 0){
					    	System.arraycopy(buffer, cursor[0], buffer, 0, remainingLength[0]);
					    }
					    
					    cursor[0] = 0;
					}
					else {
						Log.w(TAG_RX,"RxThread run:Read SerialPort Empty! Continue...");
					}
				} catch(IOException e) {
					Log.e("SerialPortStub","RxThread:Run IOException");
					e.printStackTrace();
				} catch (IndexOutOfBoundsException ex) {
					Log.e("SerialPortStub","RxThread:Run IndexOutOfBoundsException");
					ex.printStackTrace();
			    } catch (Exception e2){
			    	Log.e("SerialPortStub","RxThread:Run Exception");
			    	e2.printStackTrace();
			    } finally {
			    	Log.e("SerialPortStub","RxThread:Run finally");
			    	// On the normal path cursor is already 0, so nothing moves. After an
			    	// exception, unparsed bytes are kept at the front so the next read can append
			    	// to them.
			    	if(remainingLength[0] > 0 && cursor[0] > 0){
			    		System.arraycopy(buffer, cursor[0], buffer, 0, remainingLength[0]);
			    	}
			    	cursor[0] = 0;
			    }
			    
			}
			
		}
	}
	
	/**
	 * Writes run one at a time on this thread's own looper, off the stub's thread; TX and RETX are
	 * written identically.
	 */
	private class TxThread extends MyHandlerThread {

		private static final String TAG_TX = "SerialPortStub:TxThread";
		
		final SerialPortStub serialPortStub;
		
		public TxThread(SerialPortStub serialPortStub) {
			super(null, "TxThread");
			this.serialPortStub = serialPortStub;
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_SERIAL_TX:
					this.serialPortStub.send2SerialPort(msg);
				break;
            case MSG_SERIAL_RETX:
                this.serialPortStub.send2SerialPort(msg);
                break;
			default:
				Log.w(TAG_TX,"handleMessage:don't know msg.what");
				break;
            
			
			}
		}
		
	}
	
	public static String bytetoString(byte[] data, int len){	 
		String text = "";
		for(int i=0;i<len;i++) {
            char ch = (char) data[i];
            text += ch;
		}		 
        return text;
    }
	
	/**
	 * Sends raw bytes as MSG_SERIAL_TX with arg1 and arg2 set to 0.
	 */
	public static Message getTxMessage(byte[] txData) {
		Bundle txBundle = new Bundle();
        txBundle.putByteArray(SerialPortStub.SP_TX_KEY, txData);	
        Message txMsg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        txMsg.setData(txBundle);
        return txMsg;
	}

	/**
	 * arg1 and arg2 are filled with the protocol's routing keys from the frame's first bytes, and
	 * send2Clients matches them against the clients' keys.
	 */
	public static Message getRxMessage(byte[] rxData, SerialProtocol sp) {
		Bundle rxBundle = new Bundle();
        rxBundle.putByteArray(SerialPortStub.SP_RX_KEY, rxData);	
        Message rxMsg = Message.obtain(null, SerialPortStub.MSG_SERIAL_RX, 0, 0);
        rxMsg.arg1 = sp.parseRegisterKey1(rxData, 0);
        rxMsg.arg2 = sp.parseRegisterKey2(rxData, 0);
        rxMsg.setData(rxBundle);
        return rxMsg;
	}

	/**
	 * The length byte at index 7 is read unsigned, and length minus 1 bytes are copied starting at
	 * index 9, skipping index 8. A length byte of 0 makes the array size -1 and throws
	 * NegativeArraySizeException.
	 */
	public byte[] getDatas(byte[] packet) {
		byte[] data;		
		int iDataLenIntL1 = packet[this.mDataLenCursor]&0xFF;
		
		data = new byte[iDataLenIntL1 - 1];
		System.arraycopy(packet, this.mDataCursor + 1, data, 0, iDataLenIntL1 - 1);	
		return data;
	}

	/**
	 * Wraps the protocol's ack frame for frameIndex as an ordinary MSG_SERIAL_TX.
	 */
	public static Message getPacketAckTxMessage(byte frameIndex, 
			                                    SerialProtocol sp) {
		Bundle txBundle = new Bundle();
		txBundle.putByteArray(SerialPortStub.SP_TX_KEY
				              , sp.getPacketAck(frameIndex));	
        Message txMsg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
        txMsg.setData(txBundle);
        return txMsg;	
	}
	
	/**
	 * Same as getTxMessage2 with the three extra header bytes set to 0.
	 */
	public static Message getTxMessage(int mainID, int subID, byte[] data, SerialProtocol sp) {
    	return getTxMessage2(mainID, subID, data, (byte)0x0, (byte)0x0, (byte)0x0, sp);
	}
	
	public static Message getTxMessage2(int mainID, int subID, byte[] data, byte byte4th, byte byte5th, byte byte6th, SerialProtocol sp) {
		
		Bundle txBundle = new Bundle();
		txBundle.putByteArray(SerialPortStub.SP_TX_KEY
				                  , sp.getPacket(mainID,subID, byte4th, byte5th, byte6th, data));	
                Message txMsg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0, 0);
                txMsg.setData(txBundle);
                return txMsg;
	}	
	
	/**
	 * Uses MSG_SERIAL_RETX, so handleMessage both writes the packet and delivers it to clients.
	 */
	public static Message getReTxMessage(byte[] txData, SerialProtocol sp) {
		
		Bundle txBundle = new Bundle();
		txBundle.putByteArray(SerialPortStub.SP_TX_KEY, txData);	
        Message txMsg = Message.obtain(null, SerialPortStub.MSG_SERIAL_RETX, 0, 0);
        txMsg.setData(txBundle);
        return txMsg;
	}	

}
