package com.meldarel.serial;

import com.meldarel.serial.mcu.McuProtocol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the head unit's UART to the car's MCU (/dev/ttymxc1), whose real class opens the
 * tty through a native library that can't be had here. This one is the device itself: in-memory
 * streams whose far end behaves as a plain MCU. It records each frame the ARM writes and acks the
 * ones of packet type 1; push() sends MCU frames (keys, source state, ACC, time) to the ARM in
 * McuProtocol's frame format.
 */
public class SerialPort {
    private static volatile SerialPort sOpened;

    private final McuProtocol mProtocol = new McuProtocol();
    private final LinkedBlockingQueue<byte[]> mToArm = new LinkedBlockingQueue<byte[]>();
    private final List<byte[]> mFromArm = new ArrayList<byte[]>();
    private final Set<byte[]> mTaken = Collections.newSetFromMap(new IdentityHashMap<byte[], Boolean>());
    private byte[] mReading = new byte[0];
    private int mReadPos = 0;

    private final InputStream mInputStream = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (mReadPos >= mReading.length) {
                try {
                    mReading = mToArm.take();
                    mReadPos = 0;
                } catch (InterruptedException e) {
                    // RxThread is stopped by an interrupt; keep the flag so its loop ends.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("serial port closed");
                }
            }
            int n = Math.min(len, mReading.length - mReadPos);
            System.arraycopy(mReading, mReadPos, b, off, n);
            mReadPos += n;
            return n;
        }
    };

    private final OutputStream mOutputStream = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The ARM writes whole frames: normal ones are data length + 8 bytes, acks 5.
            int pos = off;
            while (pos + mProtocol.getMinPacketAckLength() <= off + len) {
                int size = b[pos + McuProtocol.mFlagCursor] == McuProtocol.ePacketAck
                        ? mProtocol.getMinPacketAckLength()
                        : (b[pos + McuProtocol.mDataLenCursor] & 0xFF) + mProtocol.getMinPacketLength();
                byte[] frame = new byte[Math.min(size, off + len - pos)];
                System.arraycopy(b, pos, frame, 0, frame.length);
                synchronized (mFromArm) {
                    mFromArm.add(frame);
                    mFromArm.notifyAll();
                }
                if (frame.length > McuProtocol.mAckFlagCursor && frame[McuProtocol.mFlagCursor] != McuProtocol.ePacketAck
                        && frame[McuProtocol.mAckFlagCursor] == 1) {
                    mToArm.add(mProtocol.getPacketAck(mProtocol.getFrameIndex(frame)));
                }
                pos += size;
            }
        }
    };

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        sOpened = this;
    }

    /** The port that McuService opened last. */
    public static SerialPort opened() {
        return sOpened;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public void close() {
        if (sOpened == this) {
            sOpened = null;
        }
    }

    /** The MCU sends a frame of key1 whose data is the sub-command and its arguments. */
    public void push(int key1, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        mToArm.add(mProtocol.getPacket(key1, 0, bytes));
    }

    /** The MCU sends these bytes as they are: a frame of another packet type, a broken one. */
    public void pushRaw(byte[] bytes) {
        mToArm.add(bytes);
    }

    /**
     * Waits up to timeoutMs for a frame that the ARM wrote with this key1 and whose data starts
     * with the given bytes, and that no earlier call returned; returns its data, null when none
     * came.
     */
    public byte[] awaitFrame(long timeoutMs, int key1, int... dataPrefix) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (mFromArm) {
            while (true) {
                for (byte[] frame : mFromArm) {
                    if (matches(frame, key1, dataPrefix) && mTaken.add(frame)) {
                        return mProtocol.getDatas(frame);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                mFromArm.wait(left);
            }
        }
    }

    /** Every frame the ARM has written so far, acks included. */
    public List<byte[]> written() {
        synchronized (mFromArm) {
            return new ArrayList<byte[]>(mFromArm);
        }
    }

    private static boolean matches(byte[] frame, int key1, int[] dataPrefix) {
        if (frame.length < McuProtocol.mDataCursor + dataPrefix.length
                || frame[McuProtocol.mFlagCursor] == McuProtocol.ePacketAck
                || (frame[McuProtocol.mCmd1IDCursor] & 0xFF) != key1) {
            return false;
        }
        for (int i = 0; i < dataPrefix.length; i++) {
            if ((frame[McuProtocol.mDataCursor + i] & 0xFF) != (dataPrefix[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }
}
