/*
 * Builds and checks frames for a serial link to an MCU. Each frame starts with 0xAA 0x77, has a
 * checksum at offset 3 and a command id at offset 5, and byte 7 gives the payload size, so the
 * total length is payload + 8. The builders fill every other byte first and write the checksum
 * last, since caculateCheckSum reads the finished frame. On receive, isPacketHeader or isAckPacket
 * finds a frame at the cursor, isWholePacket checks that enough bytes have arrived, and
 * isValidPacket compares the stored checksum with a recomputed one. Acks use a separate fixed
 * 5-byte form.
 */
package com.meldarel.serial.mcu.manager;

import com.meldarel.serial.SerialProtocol;

public class ManagerProtocol extends SerialProtocol {

	public static final int MSG_INIT_COMPLETE = 1001;
	@Override
	public int analyze(byte[] data, int[] start, int[] length, int[] cmdId) {
		return 0;
	}
	@Override
	public int caculateCheckSum(byte[] dataByteBuffer, int start, int length) {
		// XOR of byte 2 and all bytes after the checksum byte (index 3)
		 int end = start + length;
         byte  dataXor = dataByteBuffer[start + 2];

         for (int i = start + 3 +1; i < end; i++) {
         	dataXor = (byte) (dataXor ^ dataByteBuffer[i]);
         }
         // The mask gives a value from 0 to 255, which is what getCheckSum returns. Example: the
         // frame AA 77 00 ?? 00 05 00 01 09 gives 00^00^05^00^01^09 = 0x0D.
         return dataXor & 0x000000ff;
	}
	@Override
	public int getCheckSum(byte[] dataByteBuffer, int cursor, int acceptDataNum) {
		return (dataByteBuffer[cursor +3] & 0x000000FF);
	}
	@Override
	public int getCmdIDCursor() {
		return 5;
	}
	public  int getCmdSubID(byte[] msgs){
		return (msgs[8]&0x000000FF );
	}
	
	@Override
	public  int getCmdSubIDCursor(  ){
		// The sub id and the data share offset 8, so the sub id is the first payload byte.
		return 8;
	}
	@Override
	public int getDataCursor() {
		return 8;
	}
	@Override
	public byte[] getDatas(byte[] message) {
		// This reads from offset 8 of the array itself, so message must start at the frame header.
		// A zero length byte returns null, not an empty array.
		int dataLen = (message[7]&0x000000FF);
			byte [] datas = null;
			if(dataLen > 0){
				datas = new byte[dataLen];
				System.arraycopy(message,8, datas, 0, dataLen);
			}
			return datas;
	}
	
	public byte[] getKeyPacket(final int nCmdId,final int subCmd, final byte btStatus ){
		// A fixed 10-byte key frame: byte 7 is 2, byte 8 is 0 and byte 9 is btStatus.
		byte[] packet = new byte[10];
		packet[0] = (byte) 0xaa;
		packet[1] = (byte) 0x77;
		packet[2] = 0;
		packet[4] = 0;
		packet[6] = 0;
		packet[7] = 2;
		packet[5] = (byte) (nCmdId & 0xFF);
		packet[8] = 0;
		packet[9] = btStatus;
		packet[3] = (byte)( caculateCheckSum(packet, 0, packet.length) & 0xff);
		return packet;
	}
	@Override
	public byte[] getKeyPacket(byte[] keyPacket) {
		// The array is changed in place and the same reference is returned. Command 0x40 with a
		// zero byte 8 becomes command 0xA0, with 0x40 moved into byte 8.
		if(keyPacket[5] == 0x40  &&  0 == keyPacket[8]){
			keyPacket[5] = (byte) 0xA0;
			keyPacket[8] = (byte) 0x40;
		}
		return keyPacket;
	}
	@Override
	public int getMinPacketAckLength() {
		return 5;
	}
	@Override
	public int getMinPacketLength() {
		return 8;
	}
	
	@Override
	public byte[] getPacket(final int nCmdId , final int subCmd  , byte optionCmd, byte optionCmdType, byte payLoadLength, byte[] payLoad  ){
		byte[] packet = new byte[payLoad.length + 8];
		packet[0] = (byte) 0xAA;
		packet[1] = (byte) 0x77;
		packet[2] = optionCmd;
		packet[4] = optionCmdType;
		packet[6] = payLoadLength;
		// Byte 7 comes from the real payload size, and only byte 7 feeds parsePacketLength. Byte 6
		// keeps payLoadLength exactly as the caller passed it.
		packet[7] = (byte) (payLoad.length & 0xFF);
		packet[5] = (byte) (nCmdId & 0xFF);
		System.arraycopy(payLoad, 0 , packet, 8, payLoad.length);
		packet[3] = (byte)( caculateCheckSum(packet, 0, packet.length) & 0xff);
		return packet;
	}
	
	@Override
	public byte[] getPacket(final int nCmdId , final int subCmd, byte[] payLoad) {
		return getPacket(nCmdId, subCmd  , (byte) 0, (byte) 0 ,(byte) 0 , payLoad);
	}
	@Override
	public byte[] getPacketAck( byte packet ) {
		byte[] ack = new byte[5];
		ack[0] = (byte) 0xaa;
		ack[1] = (byte) 0x77;
		ack[2] = (byte) 0xff;
		ack[3] = packet;
		ack[4] = (byte) 0x55;
		return ack;
	}
	@Override
	public boolean isAckPacket(byte[] dataByteBuffer, int cursor) {
		boolean  bFlag = false;
		// This reads up to cursor + 4, so five bytes must be present from cursor on. Byte 3, the
		// acked value, is not tested.
		if((dataByteBuffer[cursor + 0] == (byte) 0xaa &&  dataByteBuffer[cursor+1] ==  0x77 
		 && dataByteBuffer[cursor +2] == (byte) 0xff && dataByteBuffer[cursor+4]  ==  (byte) 0x55 	 )){
			bFlag = true;	
		}
		return bFlag;
	}
	@Override
	public boolean isPacketHeader(byte[] dataByteBuffer, int cursor) {
		boolean bFlag = false;
		// Only two bytes are tested, so ack frames also pass this check; isAckPacket tells them
		// apart.
		if( (dataByteBuffer[cursor + 0] == (byte) 0xaa &&  dataByteBuffer[cursor+1] ==  0x77) ){
				bFlag = true;	
		}
		return bFlag;
	}
	@Override
	public boolean isValidPacket(byte[] dataByteBuffer, int cursor, int acceptDataNum) {
		boolean bFlag = false;
		int checksum = getCheckSum(dataByteBuffer, cursor, acceptDataNum);
		// The recomputed checksum covers acceptDataNum bytes, so it matches only when that count
		// equals the frame length. Any extra bytes would be XORed in.
		int caculatechecksum = caculateCheckSum(dataByteBuffer, cursor, acceptDataNum);
		if(checksum == caculatechecksum){
			bFlag = true;
		}
		return bFlag;
	}
	
	@Override
	public boolean isWholePacket(byte[] dataByteBuffer, int cursor, int acceptDataNum) {
		boolean bFlag = false;
		// Example: a length byte of 2 needs at least 10 received bytes.
		if(acceptDataNum >= parsePacketLength(dataByteBuffer, cursor)){
			bFlag = true;
		}
		return bFlag;
	}

	@Override
	public int parseCmdSubID(byte[] dataByteBuffer, int cursor) {
		int cmdsubID = -1;
		if(dataByteBuffer.length >= 9){
			cmdsubID = (dataByteBuffer[cursor+8]&0x000000FF );
		}
		return  cmdsubID;
	}
	@Override
	public int parseDataLength(byte[] dataByteBuffer, int cursor) {
		return dataByteBuffer[cursor + 7] & 0x000000FF;
	}
	@Override
	public int parsePacketAckLength(byte[] packet, int cursor) {
		return 5;
	}
	@Override
	public int parsePacketLength(byte[] dataByteBuffer, int cursor) {
		return parseDataLength(dataByteBuffer, cursor) + 8;
	}
	@Override
	public int parseRegisterKey1(byte[] dataByteBuffer, int cursor) {
		// Both register keys read the command id at offset 5, so they always return the same
		// value.
		return dataByteBuffer[cursor + 5] & 0x000000FF;
	}
	@Override
	public int parseRegisterKey2(byte[] dataByteBuffer, int cursor) {
		return dataByteBuffer[cursor + 5] & 0x000000FF;
	}
	

}
