/*
 * Builds outgoing settings frames for the MCU and reads values out of the settings frames that
 * come back. Outgoing methods put a command id and an optional value byte into a payload, wrap it
 * through the inherited getPacket with group 48, and place the result under the "SPTxData" key of
 * a Message whose what is 5. Every int parser returns the unsigned byte at offset 9, or -1 for a
 * short packet. The MCU version parser reads a length at offset 7 and text from offset 9.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.os.Bundle;
import android.os.Message;

import com.meldarel.serial.mcu.manager.ManagerProtocol;

public class SettingsProtocol extends ManagerProtocol {
    /**
     * Command ids are sent as the first payload byte and matched against the sub id of received
     * frames; SettingsStub caches a received command in slot id - 1.
     */
    public static final int CMD_SETTINGS_BACKLIGHT_CONTROL = 27;
    public static final int CMD_SETTINGS_BASS = 1;
    public static final int CMD_SETTINGS_BEEP_SWITCH = 11;
    public static final int CMD_SETTINGS_BRAKE_MODE = 29;
    public static final int CMD_SETTINGS_BRIGHTNESS_VALUE = 7;
    public static final int CMD_SETTINGS_BT_AUTO_AS_SWITCH = 33;
    public static final int CMD_SETTINGS_BT_CONNECT_SWITCH = 35;
    public static final int CMD_SETTINGS_BT_POWER_SWITCH = 34;
    public static final int CMD_SETTINGS_COLOR_VALUE = 9;
    public static final int CMD_SETTINGS_CONTRAST_VALUE = 8;
    public static final int CMD_SETTINGS_EQ_MODE = 6;
    public static final int CMD_SETTINGS_FR_BALANCE = 4;
    public static final int CMD_SETTINGS_GPSMIX_MODE = 31;
    public static final int CMD_SETTINGS_GPSMONITOR_MODE = 32;
    public static final int CMD_SETTINGS_GPS_VOL = 22;
    public static final int CMD_SETTINGS_HEADLIGHT_MODE = 26;
    public static final int CMD_SETTINGS_LANGUAGE = 37;
    public static final int CMD_SETTINGS_LR_BALANCE = 5;
    public static final int CMD_SETTINGS_MCU_VERSION = 38;
    public static final int CMD_SETTINGS_MEDIANT = 2;
    public static final int CMD_SETTINGS_PARKING_MODE = 30;
    public static final int CMD_SETTINGS_RADIOREGION = 36;
    public static final int CMD_SETTINGS_REQUEST_INIT = 49;
    public static final int CMD_SETTINGS_REVERSE_VOL = 23;
    public static final int CMD_SETTINGS_SRS_FREQ1K = 17;
    public static final int CMD_SETTINGS_SRS_FREQ2K = 18;
    public static final int CMD_SETTINGS_SRS_FREQ4K = 19;
    public static final int CMD_SETTINGS_SRS_FREQ8K = 20;
    public static final int CMD_SETTINGS_SRS_FREQ16K = 21;
    public static final int CMD_SETTINGS_SRS_FREQ30 = 12;
    public static final int CMD_SETTINGS_SRS_FREQ60 = 13;
    public static final int CMD_SETTINGS_SRS_FREQ125 = 14;
    public static final int CMD_SETTINGS_SRS_FREQ250 = 15;
    public static final int CMD_SETTINGS_SRS_FREQ500 = 16;
    public static final int CMD_SETTINGS_SRS_MODE = 25;
    public static final int CMD_SETTINGS_SRS_SWITCH = 24;
    public static final int CMD_SETTINGS_SUBWOOFER_MODE = 28;
    public static final int CMD_SETTINGS_TREBLE = 3;
    public static final int CMD_SETTINGS_VIDEO_MODE = 10;
    /**
     * Byte offsets into a received frame; offset 9, PACKET_CURSOR_1, is where the value parsers
     * read.
     */
    public static final int PACKET_CURSOR_0 = 8;
    public static final int PACKET_CURSOR_1 = 9;
    public static final int PACKET_CURSOR_2 = 10;
    public static final int PACKET_CURSOR_3 = 11;
    public static final int PACKET_CURSOR_4 = 12;
    public static final int PACKET_CURSOR_5 = 13;
    public static final int PACKET_CURSOR_6 = 14;
    public static final int PACKET_CURSOR_7 = 15;
    /**
     * Matches the 38 cache slots in SettingsStub, enough for ids 1 to 38.
     */
    public static final int SETTINGS_CMD2ARM_COUNT = 38;

    /**
     * Only the low byte of each argument survives: cmd 26 with value 300 yields {26, 44}, since
     * 300 & 255 is 44.
     */
    public byte[] getArm2McuSettingsBuffer(int cmd, int value) {
        byte[] buffer = new byte[2];
        buffer[0] = (byte) (cmd & 255);
        buffer[1] = (byte) (value & 255);
        return buffer;
    }

    public Message getArm2McuSettingsMessage(int cmd, int value) {
        Bundle bundle = new Bundle();
        // Group 48 matches the register keys used by SettingsProxy and SettingsStub.
        bundle.putByteArray("SPTxData", getPacket(48, 0, getArm2McuSettingsBuffer(cmd, value)));
        Message message = Message.obtain(null, 5, 0, 0);
        message.setData(bundle);
        return message;
    }

    /**
     * Asks the MCU for a setting's current value by sending only the command id, with no value
     * byte.
     */
    public Message getArm2McuSettingsRequest(int cmd) {
        byte[] buffer = new byte[1];
        buffer[0] = (byte) (cmd & 255);
        Bundle bundle = new Bundle();
        bundle.putByteArray("SPTxData", getPacket(48, 0, buffer));
        Message message = Message.obtain(null, 5, 0, 0);
        message.setData(bundle);
        return message;
    }

    // The first byte is always 1; the first argument is not used.
    public byte[] getArm2McuSysDateBuffer(int type, int year, int month, int day, int hour, int minute, int second) {
        byte[] buffer = new byte[8];
        buffer[0] = (byte) 1;
        // The year is split big-endian over two bytes: 300 gives 1, then 44.
        buffer[1] = (byte) ((65280 & year) >> 8);
        buffer[2] = (byte) (year & 255);
        buffer[3] = (byte) (month & 255);
        buffer[4] = (byte) (day & 255);
        buffer[5] = (byte) (hour & 255);
        buffer[6] = (byte) (minute & 255);
        buffer[7] = (byte) (second & 255);
        return buffer;
    }

    /**
     * Masking with 255 keeps results in 0 to 255, so -1 can only mean a null packet or one too
     * short to hold offset 9; a byte of 0xFF reads as 255.
     */
    private static int parsePacketValue(byte[] packet) {
        if (packet == null || packet.length <= 9) {
            return -1;
        }
        return packet[9] & 255;
    }

    public int parsePacketBacklightControl(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGPSMixMode(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGPSMonitorMode(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetBassValue(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetBeepSwitch(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetBrakeMode(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetBrightnessValue(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetColorValue(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetContrastValue(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetEQMode(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetFRBalanceValue(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetLRBalanceValue(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetLanguage(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetMediantValue(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetParkingMode(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetRadioRegion(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetSRSMode(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetTrebleValue(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketGetVideoMode(byte[] packet) {
        return parsePacketValue(packet);
    }

    public int parsePacketHeadlightMode(byte[] packet) {
        return parsePacketValue(packet);
    }

    public String parsePacketMcuVersion(byte[] packet) {
        String version = null;
        // Byte 7 holds a length that is one more than the number of text bytes copied; as a signed
        // byte, values above 127 read as negative and fail the check below.
        byte length = packet.length > 7 ? packet[7] : 0;
        // Copies only when the text fits inside the packet: with byte 7 equal to 6 and a 20-byte
        // packet, 5 bytes from offset 9 are copied, since 5 is at most 11.
        if (length > 1 && length - 1 <= packet.length - 9) {
            byte[] versionBytes = new byte[length - 1];
            System.arraycopy(packet, 9, versionBytes, 0, length - 1);
            if (versionBytes.length > 0) {
                // Decoded with the platform default charset; null is returned when byte 7 is 0 or
                // 1 or the text would run past the end.
                version = new String(versionBytes);
            }
        }
        return version;
    }

    public int parsePacketSubwooferMode(byte[] packet) {
        return parsePacketValue(packet);
    }
}
