/*
 * Encodes and decodes the MCU serial frames for SerialProtocol. A data frame holds the following,
 * with eight bytes plus data in all: a two-byte header, a need-ack flag, an XOR checksum, a frame
 * index, a command byte, a packet type byte, a one-byte data length and then the data. An ack
 * frame is five bytes ending in an end marker. getPacket and getPacketAck build frames, and
 * analyze walks a receive buffer through isPacketHeader, isAckPacket, parsePacketLength and
 * isValidPacket to take the next complete data frame. The cursor constants fix every offset, so
 * builders, parsers and checksum code must change together.
 */
package com.meldarel.serial.mcu;

import android.util.Log;

import com.meldarel.serial.SerialProtocol;

public class McuProtocol extends SerialProtocol{
	private final static String TAG = "McuProtocol";

	/**
	 * Written at byte 2 of an ack frame in place of the need-ack flag; isAckPacket tells ack
	 * frames apart by it and by mEndFlag at byte 4.
	 */
	public static final byte mPacketAckFlag = (byte) 0xFF;

	public static final byte mEndFlag = (byte) 0x55;

	public static final int mMcuRadioKey1 = 0x20;
	public static final int mMcuAbstractKeyKey1 = 0x40;
	public static final int mMcuSettingsKey1 = 0x30;
	public static final int mMcuUpgradeKey1 = 0x70;
	public static final int mMcuMediaInfoKey1 = 0x60;
	public static final int mMcuCanInfoKey1 = 0x50;
	public static final int mMcuSystemKey1 = 0xA0;

	// index
	public static final byte mHeadFlag1Cursor = 0;
	public static final byte mHeadFlag2Cursor = 1;
	public static final byte mFlagCursor = 2;
	public static final byte mCheckSumCursor = 3;
	public static final byte mFrameIndexCursor = 4;
	/**
	 * Ack frames are five bytes, so their frame index sits at byte 3, where data frames keep the
	 * checksum, and the end marker sits at byte 4.
	 */
	public static final byte mAckFrameIndexCursor = 3;
	/**
	 * Byte 6 of a data frame holds the packet type; analyze compares it with ePacketNoAck to
	 * choose its return code.
	 */
	public static final byte mAckFlagCursor = 6;
	public static final byte mAckEndFlagCursor = 4;
	public static final byte mCmd1IDCursor = 5;
	public static final byte mDataLenCursor = 7;
	public static final byte mDataCursor = 8;
	
	// value
	public static final byte mHeadFlag1 = (byte) 0xaa;
	public static final byte mHeadFlag2 = 0x77;
	public static final byte ePacketNoAck = 0;
	public static final byte ePacketNeedAck = 1;
	public static final byte ePacketAck = (byte) 0xFF;
	public static final byte ePacketNoNeedAck = (byte) 0x00;
	
	// ack packet size
	public static final byte mPacketAckLength = 5;
	
	/**
	 * Return codes of analyze: 2 for a valid frame of type ePacketNoAck and 1 for any other type,
	 * while 0 means no frame was taken.
	 */
	public static final int mNormalPacket = 2;
	
	public static final int mAckPacket = 1;	
	
	@Override
	public int getMinPacketLength() {
		// The eight fixed bytes at offsets 0 to 7, with zero data bytes.
		return 8;
	}
	
	@Override
	public int getMinPacketAckLength() {
		return 5;
	}


	@Override
	public int getCheckSum(byte[] pPacket, int pStartIndex, int pLength) {
		// Reads the stored byte at offset 3 as 0 to 255, for comparison with caculateCheckSum in
		// isValidPacket.
		return pPacket[pStartIndex+mCheckSumCursor]&0x00FF;
	}

        @Override
	public int getCmdIDCursor() {
		return mCmd1IDCursor;
	}
        
        @Override
        public int getCmdSubIDCursor(){
            return 0;
        }
        
        @Override
	public int getDataCursor() {
		return mDataCursor;
	}


        @Override
	public byte[] getDatas(byte[] pPacket) {
		// The copy length comes from byte 7 and the copy starts at byte 8, so pPacket must start
		// at index 0 and hold the whole frame.
		byte[] tData = new byte[pPacket[mDataLenCursor]&0x00FF];
		System.arraycopy(pPacket, mDataCursor, tData, 0, tData.length);
		return tData;
	}

        @Override
	public byte getFrameIndex(byte[] pPacket) {
		return pPacket[mFrameIndexCursor];
	}
	
	@Override
	public byte[] getKeyPacket(byte[] pPacket){
		// an abstract key packet with sub ID 0 is rerouted to the system key
		if(pPacket[mCmd1IDCursor] == mMcuAbstractKeyKey1 && pPacket[mDataCursor] == 0x00) {
			// Rewrites the caller's array in place: the command byte becomes 0xA0 (mMcuSystemKey1)
			// and the first data byte carries 0x40, so the original key stays visible.
			pPacket[mCmd1IDCursor] = (byte)0xa0;
			pPacket[mDataCursor] = mMcuAbstractKeyKey1;
		}
		return pPacket;
	}
	
	
        @Override
	public byte[] getPacket(int pRegisterKey1, int pCmdID, byte[] pDatas) {
            	// Defaults are no ack requested, frame index 0 and packet type 0.
            	return getPacket(pRegisterKey1, pCmdID, ePacketNoNeedAck, ePacketNoAck, ePacketNoAck, pDatas);
	}
	
	@Override
	public byte[] getPacket(int pRegisterKey1, int pCmdID, byte pNeedAck, byte pFrameIndex, byte pPacketType, byte[] pDatas) {
		// Offsets 0 to 7 are the fixed fields, so for 3 data bytes the frame is 11 bytes long.
		byte[] tPacket = new byte[pDatas.length+8];
		tPacket[mHeadFlag1Cursor] = mHeadFlag1;
		tPacket[mHeadFlag2Cursor] = mHeadFlag2;
		tPacket[mFlagCursor] = pNeedAck;
		tPacket[mFrameIndexCursor] =(byte) pFrameIndex;
		tPacket[mAckFlagCursor] = (byte)pPacketType;
		// Only the low byte of the data length is stored.
		tPacket[mDataLenCursor] =(byte) (pDatas.length&0x00FF);
		// The command byte is the low byte of pRegisterKey1.
		tPacket[mCmd1IDCursor] =(byte) (pRegisterKey1&0x00FF);
		System.arraycopy(pDatas, 0, tPacket, mDataCursor, pDatas.length);
		// Computed last because it covers every other field; its own byte is excluded from the
		// XOR, so its zero at this point does not matter.
		tPacket[mCheckSumCursor] = (byte)(caculateCheckSum(tPacket, 0, tPacket.length)&0x00FF);
		return tPacket;
	}
	
	@Override
	public byte[] getPacketAck(byte pFrameIndex) {
		// An ack frame has no checksum or data, only the header, the 0xFF flag, the echoed frame
		// index and the end marker.
		byte[] tPacket = new byte[5];
		tPacket[mHeadFlag1Cursor] = mHeadFlag1;
		tPacket[mHeadFlag2Cursor] = mHeadFlag2;
		tPacket[mFlagCursor] = mPacketAckFlag;
		tPacket[mAckFrameIndexCursor] = pFrameIndex;
		tPacket[mAckEndFlagCursor] = mEndFlag;
		return tPacket;
	}
	
	@Override
	public byte getPacketAckFrameIndex(byte[] pPacket) {
		return pPacket[mAckFrameIndexCursor];
	}
	
	@Override
	public byte getPacketBeAck(byte[] pPacket){
		return pPacket[mFlagCursor];
	}
     
        @Override
	public boolean isAckPacket(byte[] pPacket, int pStartIndex) {
		return pPacket[pStartIndex+mHeadFlag1Cursor] == mHeadFlag1 && pPacket[pStartIndex+mHeadFlag2Cursor] == mHeadFlag2 
				&& pPacket[pStartIndex+mFlagCursor] == mPacketAckFlag && pPacket[pStartIndex+mAckEndFlagCursor] == mEndFlag;
	}
	
        @Override
	public boolean isPacketHeader(byte[] pPacket, int pStartIndex) {
		return pPacket[pStartIndex+mHeadFlag1Cursor] == mHeadFlag1 && pPacket[pStartIndex+mHeadFlag2Cursor] == mHeadFlag2;
	}
	
        @Override
	public boolean isValidPacket(byte[] pPacket, int pStartIndex, int pLength) {
		// Compares the stored byte with the XOR recomputed over the same pLength bytes from
		// pStartIndex.
		return getCheckSum(pPacket, pStartIndex, pLength) == caculateCheckSum(pPacket, pStartIndex, pLength);
	}
	
        @Override
	public boolean isWholePacket(byte[] pPacket, int pStartIndex, int pTotalLength) {
		// True once pTotalLength covers the data length plus eight; the header must already be
		// buffered so byte 7 can be read.
		if(pTotalLength>=parsePacketLength(pPacket, pStartIndex))
			return true;
		else 
			return false;
	}
	
        // XOR of the flag byte and every byte after the checksum byte
        @Override
	public int caculateCheckSum(byte[] pPacket, int pStartIndex, int pLength){
		// Example: flag 1, index 0, command 0x20, type 0, length 1 and data 0x05 give
		// 1^0^0x20^0^1^5 = 0x25.
		byte tCheckSum = pPacket[pStartIndex+mFlagCursor];
		for(int i=pStartIndex+mCheckSumCursor+1;i<pStartIndex+pLength;i++) {
			tCheckSum = (byte)(tCheckSum^pPacket[i]);
		}
		return tCheckSum&0x00FF;
	}
	
        @Override
	public int parseDataLength(byte[] pPacket, int pStartIndex) {
		return pPacket[pStartIndex+mDataLenCursor]&0x00FF;
	}
	
	public byte parsePacketAckType(byte[] pPacket, int pStartIndex) {
		return pPacket[pStartIndex+mAckFlagCursor];
	}
        @Override
	public int parsePacketAckLength(byte[] pPacket, int pStartIndex) {
		// Ack frames have a fixed size, whatever the buffer holds.
		return 5;
	}
	
        @Override
	public int parsePacketLength(byte[] pPacket, int pStartIndex) {
		return parseDataLength(pPacket, pStartIndex)+8;
	}
	
        @Override
	public int parseRegisterKey1(byte[] pPacket, int pStartIndex) {
		return pPacket[pStartIndex+mCmd1IDCursor]&0x00FF;
	}
	
        @Override
	public int parseRegisterKey2(byte[] pPacket, int pStartIndex) {
		// Reads the same command byte as parseRegisterKey1.
		return pPacket[pStartIndex+mCmd1IDCursor]&0x00FF;
	}
        
        @Override
        public void setFrameIndex(byte[] pPacket,byte pFrameIndex){
            pPacket[mFrameIndexCursor]=pFrameIndex;
        }
        
        @Override
        public void setPacketBeAck(byte[] pPacket,byte pBeAck){
        	pPacket[mFlagCursor]=pBeAck;
        }
        
        @Override
        public void setPacketAckFrameIndex(byte[] pPacket,byte pAckFrameIndex){
        	pPacket[mAckFrameIndexCursor]=pAckFrameIndex;
        }
        
        
    	
        @Override
    	public int analyze(byte[] pPacket, int[] pCursor, final int[] pRemainingLength, int[] pLength) {
    		// pCursor, pRemainingLength and pLength are one-element in/out arrays; the loop bound
    		// is the end of unread data, fixed before the scan begins.
    		int	tPacketStartCursor = pCursor[0] + pRemainingLength[0];
    		int mTotalLength = 0;
    		
    		while(pCursor[0] < tPacketStartCursor) {
    			boolean tIsPacketHeader = isPacketHeader(pPacket, pCursor[0]);
    			if(!tIsPacketHeader) {
    				// Bytes that do not start a header are dropped one at a time until a header
    				// aligns.
    				pCursor[0]++;
    				pRemainingLength[0]--;
    				Log.e(TAG, "Analyze: " + pCursor[0] + " miss data, error!!!");
    				continue;
    			} else {
    				// An ack among frames is stepped over; only one at the start of a read reaches
    				// the caller's ack handling.
    				if(pRemainingLength[0] >= mPacketAckLength && isAckPacket(pPacket, pCursor[0])) {
    					pCursor[0] += mPacketAckLength;
    					pRemainingLength[0] -= mPacketAckLength;
    					continue;
    				}
    				// Example: a data length of 3 gives 11; with 20 bytes remaining the frame is
    				// taken and 9 remain.
    				pLength[0] = parsePacketLength(pPacket, pCursor[0]);
    				
    				if(pRemainingLength[0] >= pLength[0]){
    					// A frame that fails the checksum is skipped whole, by its declared
    					// length, and scanning goes on.
    					if(!(isValidPacket(pPacket, pCursor[0], pLength[0]))){
    						pCursor[0] += pLength[0];
    						pRemainingLength[0] -= pLength[0];
    						Log.e(TAG, "Analyze: " + pCursor[0] + " invalid packet, error!!!"
    								+" Skip "+pLength[0]+"; "+"pRemainingLength[0] : "+pRemainingLength[0]);
    						continue;
    					}

    					if(parsePacketAckType(pPacket, pCursor[0]) == ePacketNoAck){
    						mTotalLength = mNormalPacket;
    					} else {
    						mTotalLength = mAckPacket;
    					}
    					// The cursor moves past the accepted frame while pLength keeps its length,
    					// so the frame starts at pCursor minus pLength.
    					pCursor[0] += pLength[0];
    					pRemainingLength[0] -= pLength[0];				
    					break;
    				} else{
    					// The frame is not fully buffered yet, so pCursor stays on its header for
    					// a later call with more bytes, and 0 is returned.
    					break;
    				}
    			}
    		}
    		return mTotalLength;
    	}


		@Override
		public int parseCmdSubID(byte[] pPacket, int pStartIndex) {
			int tSubID = -1;
			// Offset 8 is the first data byte; the result is -1 when the array is shorter than 9
			// bytes.
			if(pPacket.length >= 9){
				tSubID = pPacket[pStartIndex+8]&0x00FF;
			}
			return tSubID;			
		}


		@Override
		public byte getPacketType(byte[] pPacket) {
			// The same byte 6 that analyze reads to choose its return code.
			return pPacket[mAckFlagCursor];
		}


		@Override
		public void setPacketType(byte[] pPacket, byte pType) {
			pPacket[mAckFlagCursor]=pType;		
		}
		
		
		public static final int mARM_DATA_CONNECTED = 0x00000080;
		public static final int mARM_DATA_PARKINGONOFF = 0x00000082;
		public static final int mARM_DATA_SOURCEVALIDFLAG = 0x00000083;
		public static final int mARM_DATA_ACCONOFF = 0x00000084;
		public static final int mARM_DATA_INITOK = 0x00000085;
		public static final int mARM_DATA_SOURCESTATE = 0x00000086;
		public static final int mARM_DATA_AUDIOSTREAMTYPE = 0x00000087;
		public static final int mARM_DATA_NAVIONOFF = 0x00000088;				
		public static final int mARM_DATA_BTTALKINGONOFF = 0x00000089;
		public static final int mARM_DATA_SYSTEMVOL = 0x0000008A;
		public static final int mARM_DATA_BTVOL = 0x0000008B;
		public static final int mARM_DATA_MUTEONOFF = 0x0000008C;
		public static final int mARM_DATA_TIME = 0x0000008D;
		public static final int mARM_DATA_ZONETIME = 0x0000008E;
		public static final int mARM_DATA_TFTONOFF = 0x0000008F;
		public static final int mARM_DATA_GPSVOL = 0x00000092;
		public static final int mARM_DATA_POWER = 0x00000091;
		public static final int mARM_DATA_MCUPOWERON = 0x00000093;
		public static final int mARM_DATA_REGISTER_SUCCESSED = 0x000000B0;
		
		public static final int mARM_DATA_BTTALKINGINSERTUSB = 0x0000009C;
		public static final int mARM_DATA_BTTALKINGINSERTSD = 0x0000009D;
		public static final int mARM_DATA_INSERTUSB = 0x0000009E;
		public static final int mARM_DATA_INSERTSD = 0x0000009F;
}
