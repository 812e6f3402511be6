/*
 * Computes a table-driven, MSB-first CRC-32 with polynomial 0x04C11DB7. The constructor fills a
 * 256-entry table, and calculateCrc32 folds bytes into a running value that starts at 0xFFFFFFFF
 * with no final inversion.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

public class McuUpgradeCrc32Utility {
    private final int mCnCRC32 = 79764919;
    private int mTableCRC32[] = new int[256];
    private int mCrc32Result = -1;

    public McuUpgradeCrc32Utility() {
        createCRC32Table();
    }

    private void createCRC32Table() {
        // A shift count of -1 uses only its low five bits, which give 31, so topBit is 0x80000000.
        int topBit = -1 << -1;
        for (int i = 0; i < 256; i++) {
            int data = i << 24;
            int crc = 0;
            for (int bit = 0; bit < 8; bit++) {
                if (((crc ^ data) & topBit) == topBit) {
                    crc = (crc << 1) ^ 0x4c11db7;
                } else {
                    crc <<= 1;
                }
                data <<= 1;
            }
            mTableCRC32[i] = crc;
        }
    }

    public int calculateCrc32(byte buf[], int offset, int len) {
        int index = 0;
        while (index < len) {
            short value = (short) (buf[index + offset] & 0xff);
            // mCrc32Result is never reset, so repeated calls continue one checksum across buffers.
            // For example, a first byte of 0x00 selects table entry 0xFF.
            short tableIndex = (short) (((mCrc32Result >> 24) ^ value) & 0xff);
            mCrc32Result = (mCrc32Result << 8) ^ mTableCRC32[tableIndex];
            index++;
        }
        return mCrc32Result;
    }
}
