/*
 * Frames outgoing MCU upgrade commands and reads fields from incoming upgrade replies, building on
 * ManagerProtocol.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import com.meldarel.serial.mcu.manager.ManagerProtocol;

public final class McuUpgradeProtocol extends ManagerProtocol {
    public static final int CMD_A2M_ANSWER_INDEX_PACKET = 3;
    public static final int CMD_A2M_MCU_REBOOT = 6;
    public static final int CMD_A2M_NOTIFY_RECOVERY = 7;
    public static final int CMD_A2M_PACKET_COUNT = 2;
    public static final int CMD_A2M_UPGRADE_REQUEST = 1;
    public static final int CMD_M2A_REQUESET_INDEX = 3;
    public static final int CMD_M2A_UPGRADE_ANSWER = 1;
    public static final int CMD_M2A_UPGRADE_COMPLETE = 4;
    private final int mCursorHLength = 9;
    private final int mCursorLLength = 10;
    private final int mCursorStatus = 9;

    public McuUpgradeProtocol() {
    }

    public byte[] getPacket(int registerKey, int cmdId, byte buf[]) {
        // Passes zero for the three extra header bytes that the base overload takes.
        return getPacket(registerKey, cmdId, (byte) 0, (byte) 0, (byte) 0, buf);
    }

    public int parsePacketMcuUpgradeAnswer(byte buf[]) {
        // The status byte sits at offset 9 and is masked to 0..255.
        return 255 & buf[9];
    }

    public int parsePacketMcuUpgradeComplete(byte buf[]) {
        return 255 & buf[9];
    }

    /**
     * Reads a big-endian 16-bit index from bytes 9 and 10, so the buffer must hold at least 11
     * bytes. For example, 0x01 and 0x02 give 258.
     */
    public int parsePacketRequesetIndex(byte buf[]) {
        int highByte = (255 & buf[9]) << 8;
        int result = highByte + (buf[10] & 255);
        return result;
    }
}
