/*
 * Drives an MCU firmware upgrade from the application side. It builds sub-command frames, sends
 * them through the inherited proxy connection, and turns the MCU's replies into messages for the
 * owner's handler. requestMcuUpgrade, sendMcuUpgradePacketCount, sendMcuUpgradePacket,
 * requestReboot and notifyArmRecovery send commands. onReceivePacket reports the answer, the
 * requested packet index and completion as messages 113, 114 and 115. Checksum verification is
 * delegated to McuUpgradeFileOpt, whose latest instance is kept for getChecksum.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class McuUpgradeManager extends McuUpgradeProxy {
    public static final int MSG_MCUUPGRADE_ANSWER = 113;
    public static final int MSG_MCUUPGRADE_CMPLETE = 115;
    public static final int MSG_MCUUPGRADE_REQUESET_INDEX = 114;
    public static final int MSG_MCUUPGRADE_SERVICE_CONNECTED = 116;
    private final Handler mOwerHandler;
    private McuUpgradeFileOpt mMcuUpgradeFileOpt;
    private McuUpgradeProtocol mMcuUpgradeProtocol = null;

    public McuUpgradeManager(Context context, Handler handler) {
        super(context, null);
        mMcuUpgradeFileOpt = null;
        mOwerHandler = handler;
        mMcuUpgradeProtocol = new McuUpgradeProtocol();
    }

    /**
     * The first payload byte is the sub-command. The protocol frames it with register key 112 and
     * command id 0, and a message with what 5 carries the frame under SPTxData. The result is
     * whatever sendMsg2Proxy reports.
     */
    private boolean send2SerialPort(byte[] writeBuf) {
        byte[] buf;
        buf = mMcuUpgradeProtocol.getPacket(112, 0, writeBuf);
        Bundle bundle = new Bundle();
        bundle.putByteArray("SPTxData", buf);
        Message message = Message.obtain(null, 5, 0, 0);
        message.setData(bundle);
        return sendMsg2Proxy(message);
    }

    /**
     * Each call replaces the previous file helper. Afterwards getChecksum returns this file's
     * header checksum, or 0 if the header was never read.
     */
    public boolean compareChecksum(String filePath, String tag) {
        boolean result = false;
        if (mMcuUpgradeFileOpt != null) {
            mMcuUpgradeFileOpt = null;
        }
        mMcuUpgradeFileOpt = new McuUpgradeFileOpt(filePath, tag);
        if (mMcuUpgradeFileOpt != null) {
            result = mMcuUpgradeFileOpt.compareChecksum();
        }
        return result;
    }

    /**
     * Returns 0 before any compareChecksum call.
     */
    public int getChecksum() {
        int checksum = 0;
        if (mMcuUpgradeFileOpt == null) {
            checksum = 0;
        } else {
            checksum = mMcuUpgradeFileOpt.getChecsumInFile();
        }
        return checksum;
    }

    public boolean notifyArmRecovery() {
        byte writeBuf[] = new byte[1];
        writeBuf[0] = 7;
        return send2SerialPort(writeBuf);
    }

    /**
     * Sub-ids 1, 3 and 4 are the answer, index-request and completion replies. arg1 carries the
     * status byte or the 16-bit index, and other sub-ids are dropped.
     */
    public void onReceivePacket(byte[] packet) {
        Message message;
        switch (mMcuUpgradeProtocol.getCmdSubID(packet)) {
            case 1:
                message = Message.obtain(null, 113, mMcuUpgradeProtocol.parsePacketMcuUpgradeAnswer(packet), 0);
                if (mOwerHandler != null) {
                    mOwerHandler.sendMessage(message);
                }
                break;
            case 3:
                message = Message.obtain(null, 114, mMcuUpgradeProtocol.parsePacketRequesetIndex(packet), 0);
                if (mOwerHandler != null) {
                    mOwerHandler.sendMessage(message);
                }
                break;
            case 4:
                message = Message.obtain(null, 115, mMcuUpgradeProtocol.parsePacketMcuUpgradeComplete(packet), 0);
                if (mOwerHandler != null) {
                    mOwerHandler.sendMessage(message);
                }
                break;
            default:
                break;
        }
    }

    public boolean requestMcuUpgrade() {
        byte writeBuf[] = new byte[2];
        writeBuf[0] = 1;
        // Sub-command 1 with a second byte of 1 asks the MCU to begin upgrading.
        writeBuf[1] = 1;
        return send2SerialPort(writeBuf);
    }

    public boolean requestReboot() {
        byte writeBuf[] = new byte[1];
        writeBuf[0] = 6;
        return send2SerialPort(writeBuf);
    }

    /**
     * The frame is sub-command 3, then dataSize as two big-endian bytes, then the data. For
     * example, dataSize 0x0123 gives 0x01 and 0x23, and values above 0xFFFF keep only their low 16
     * bits.
     */
    public boolean sendMcuUpgradePacket(int dataSize, byte data[]) {
        byte buf[] = new byte[3 + data.length];
        buf[0] = 3;
        buf[1] = (byte) ((dataSize & 65280) >> 8);
        buf[2] = (byte) (dataSize & 255);
        System.arraycopy(data, 0, buf, 3, data.length);
        return send2SerialPort(buf);
    }

    /**
     * Sub-command 2 carries the packet count as two big-endian bytes and the checksum as four. For
     * example, 0xA1B2C3D4 becomes A1 B2 C3 D4, because each byte cast drops the sign bits that the
     * arithmetic shift brings in.
     */
    public boolean sendMcuUpgradePacketCount(int count, int checksum) {
        byte buf[] = new byte[7];
        buf[0] = 2;
        buf[1] = (byte) ((count & 65280) >> 8);
        buf[2] = (byte) (count & 255);
        buf[3] = (byte) ((checksum & 0xff000000) >> 24);
        buf[4] = (byte) ((checksum & 0xff0000) >> 16);
        buf[5] = (byte) ((checksum & 65280) >> 8);
        buf[6] = (byte) (checksum & 255);
        return send2SerialPort(buf);
    }
}
