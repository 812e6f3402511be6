/*
 * Base class for a framed serial protocol. Subclasses must supply packet framing, checksums,
 * header detection, length parsing and the analyze step that extracts whole packets from a receive
 * buffer. The frame index, packet type, ack flag and ack frame index accessors default to
 * returning 0 or doing nothing. A protocol that keeps these defaults makes SerialPortStubExtExt
 * see every packet as type 0, so it never tracks a packet for resend and never acks one.
 */
package com.meldarel.serial;

public abstract class SerialProtocol {
	public boolean findOutNoPackageAck(byte[] rxData) {
		return false;
	}
	
	public byte getFrameIndex(byte[] rxDatas) {
		return 0;
	}
	public void setFrameIndex(byte[] txDatas,byte index) {
	}
	
	/**
	 * The default returns null, so only protocols that override it can build packets carrying
	 * type, frame index and ack fields.
	 */
	public byte[] getPacket(int cmdId, int cmdSubId, byte packetType, byte frameIndex, byte beAck, byte[] sendDatas) {
		return null;
	}
	
	public abstract byte[] getPacketAck(byte frameIndex);
	
	public byte getPacketType(byte[] bs) {
		return 0;
	}
	
	public byte getPacketBeAck(byte[] bs) {
		return 0;
	}
	
	public byte getPacketAckFrameIndex(byte[] bs) {
		return 0;
	}
	
	public void setPacketType(byte[] rxDatas,byte type) {
	}
	public void setPacketBeAck(byte[] rxDatas,byte beack) {
	}
	public void setPacketAckFrameIndex(byte[] rxDatas,byte ackFrameIndex) {
	}
	
	public boolean haveNoPackageAck() {
		return false;
	}

	public int noPackageAckLen() {
		// The default of 100000 goes with haveNoPackageAck returning false.
		return 100000;
	}

	public abstract int getMinPacketLength();

	public abstract int getMinPacketAckLength();
	
	public abstract boolean isWholePacket(byte[] data, int position, int len);

	public abstract boolean isValidPacket(byte[] data, int position, int len);
	
	public abstract boolean isAckPacket(byte[] data, int position);

	public abstract int parseRegisterKey1(byte[] ba, int pos);

	public abstract int parseRegisterKey2(byte[] ba, int pos);

	public abstract int getDataCursor();

	public abstract int getCmdIDCursor();

	public abstract int parseCmdSubID(byte[] ba, int pos);

	public abstract int getCmdSubIDCursor();

	public abstract int parseDataLength(byte[] ba, int pos);

	public abstract int parsePacketLength(byte[] ba, int pos);

	public abstract int parsePacketAckLength(byte[] ba, int pos);

	public abstract int getCheckSum(byte[] ba, int pos, int len);

	public abstract boolean isPacketHeader(byte[] pa, int pos);

	public abstract int caculateCheckSum(byte[] ba, int pos, int len);
	
	public abstract byte[] getPacket(int cmdId, int cmdSubId, byte[] subData);

	// 从接收缓存中解析出完整的数据包
	// 输出参数 lenNeedLstRx 为下一次需要接收到的字节数据
	public abstract int analyze(byte[] out, int[] lstRXLen, int[] idxCursor,
			int[] lenNeedLstRx);
	
	public abstract byte[] getKeyPacket(byte[] input);
	
	public abstract byte[] getDatas(byte[] input);

}
