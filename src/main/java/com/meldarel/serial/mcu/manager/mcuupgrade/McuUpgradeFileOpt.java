/*
 * Loads an MCU firmware file into memory and verifies it against its own 16-byte header. Bytes 0
 * to 11 hold a tag padded with 0xff, and bytes 12 to 15 hold a big-endian CRC-32 of everything
 * after the header. The constructor reads the file and checks the header, recording success in
 * mRet and the stored value in mChecksum; compareChecksum then computes the CRC over the body. The
 * buffer is discarded after that computation, so only the first compareChecksum call can compute a
 * real value.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class McuUpgradeFileOpt {
    private File mfile = null;
    private ByteArrayOutputStream mbyteArraystream = null;
    private int mChecksum = 0;
    private boolean mRet = false;
    private McuUpgradeCrc32Utility mMcuUpgradeCrc32Utility = null;

    /**
     * mRet ends false if the file is missing, unreadable, shorter than 16 bytes or carries the
     * wrong tag, and compareChecksum then returns false.
     */
    public McuUpgradeFileOpt(String filePath, String tag) {
        mMcuUpgradeCrc32Utility = new McuUpgradeCrc32Utility();
        mRet = openMcuUpgradeFile(filePath);
        if (mRet) {
            mRet = checkMcuUpgradeFile(tag);
        }
    }

    private boolean checkFileTag(String expectedTag) {
        int tag;
        byte head[];
        if (mbyteArraystream != null) {
            // Tags shorter than 8 characters are refused outright.
            if (expectedTag.length() < 8) {
                return false;
            }
        } else {
            return false;
        }
        tag = expectedTag.length();
        head = mbyteArraystream.toByteArray();
        byte tagbuf[] = expectedTag.getBytes();
        int i = 0;
        do {
            // Once every tag byte matches, the padding check runs. For example, a 9-character tag
            // requires head bytes 9, 10 and 11 to be 0xff, while a tag of 12 or more characters
            // skips the padding check.
            if (i >= tag) {
                // bytes after a short tag up to offset 12 must be 0xff padding
                if (tag < 12) {
                    int j = tag;
                    do {
                        if (j >= 12) {
                            break;
                        }
                        if (head[j] != -1) {
                            return false;
                        }
                        j++;
                    } while (true);
                }
                return true;
            }
            if (tagbuf[i] != head[i]) {
                return false;
            }
            i++;
        } while (true);
    }

    private boolean checkMcuUpgradeFile(String expectedTag) {
        return checkFileTag(expectedTag) && getCheckDigitInOffset();
    }

    private int getCheckDigitInFileBuf() {
        int ret = -1;
        if (mbyteArraystream == null
                || mMcuUpgradeCrc32Utility == null) {
            mbyteArraystream = null;
            return ret;
        }
        // A file of exactly 16 bytes has no body, so -1 is returned and compared as it is.
        if (mbyteArraystream.size() > 16) {
            int len = mbyteArraystream.size() - 16;
            byte[] byteBuf = mbyteArraystream.toByteArray();
            int off = 16;
            ret = mMcuUpgradeCrc32Utility.calculateCrc32(byteBuf, off, len);
        }
        // The buffer is released on every path, so a second call returns -1.
        mbyteArraystream = null;
        return ret;
    }

    private boolean getCheckDigitInOffset() {
        if (mbyteArraystream != null) {
            byte[] fileHeadBuf = mbyteArraystream.toByteArray();
            byte checksumBuf[] = new byte[4];
            for (int i = 12; i < 16; i++) {
                checksumBuf[i - 12] = fileHeadBuf[i];
            }

            // Each byte is masked after shifting because Java bytes sign-extend. For example,
            // bytes 12 to 15 of 0x12 0x34 0x56 0x78 give 0x12345678.
            mChecksum = (checksumBuf[3] & 0xff) | (((checksumBuf[2] << 8)) & 0xff00) | ((checksumBuf[1] << 16) & 0xff0000) | ((checksumBuf[0] << 24) & 0xff000000);

            return true;
        } else {
            return false;
        }
    }

    private boolean openMcuUpgradeFile(String filePath) {
        boolean result = false;
        if (mfile != null) {
            mfile = null;
        }
        mfile = new File(filePath);
        // The file is only read when no buffer is held yet, which is the case on a fresh instance.
        if (mfile.exists()
                && mfile.isFile()
                && mbyteArraystream == null) {
            mbyteArraystream = new ByteArrayOutputStream();
            FileInputStream fileinputstream = null;
            try {
                fileinputstream = new FileInputStream(mfile);
                // Reads in 128-byte chunks until end of file, appending each chunk to the
                // in-memory buffer.
                byte buf[] = new byte[128];
                int len = -1;
                do {
                    len = fileinputstream.read(buf);
                    if (len == -1) {
                        fileinputstream.close();
                        fileinputstream = null;
                        mbyteArraystream.close();
                        mfile = null;
                        break;
                    }
                    mbyteArraystream.write(buf, 0, len);
                } while (true);
            } catch (FileNotFoundException filenotfoundexception) {
                filenotfoundexception.printStackTrace();
                mbyteArraystream = null;
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
                mbyteArraystream = null;
            } finally {
                if (fileinputstream != null) {
                    try {
                        fileinputstream.close();
                    } catch (IOException closeexception) {
                        closeexception.printStackTrace();
                    }
                }
            }
            // A read error leaves the buffer null, and anything shorter than the 16-byte header is
            // rejected here as well.
            if (mbyteArraystream == null || mbyteArraystream.size() < 16) {
                mbyteArraystream = null;
                mfile = null;
            } else {
                result = true;
            }
        }
        return result;
    }

    public boolean compareChecksum() {
        boolean ret = false;
        if (!mRet) {
            return false;
        }
        // Compares the header value read at construction with the CRC of bytes 16 onward.
        int checksum = getCheckDigitInFileBuf();
        if (mChecksum == checksum) {
            ret = true;
        }
        Log.d("McuUpgradeFileOpt", "mChecksum = " + mChecksum + " ; " + "getCheckDigitInFileBuf() = " + checksum);
        Log.d("McuUpgradeFileOpt", "ret = " + ret);
        return ret;
    }

    public int getChecsumInFile() {
        return mChecksum;
    }
}
