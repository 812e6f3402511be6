/*
 * Runs on its own looper between McuReposeStub and the serial port stub. It registers the owner's
 * key pair with the serial port stub when its looper starts and deregisters when it quits; both
 * requests and all outgoing data pass through its own queue and are forwarded to the serial port
 * stub as copies. RX messages from the serial port stub are unwrapped with the layer-1 protocol.
 * Their payloads are appended to a fixed buffer that keeps partial data between calls, and each
 * whole layer-2 packet found in that buffer is posted to the owner for dispatch. The buffer state
 * is touched only from handleMessage, which runs on this thread.
 */
package com.meldarel.serial.mcu;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.MessengerThread;
import com.meldarel.thread.StubThread;

/*
 * 1. Receive message from McuReposeStub, then Send it to SerialPortStub
 * 2. Receive response message from SerialPortStub, then re-parse and dispatch to corresponding client by McuReposeStub
 */
class RxTxThread extends MessengerThread {
    private static final String TAG = "McuReposeStub:RxTxThread";
    final McuReposeStub owner;
    private String mRxTxThreadName;
    /**
     * Holds layer-1 payload bytes that have not yet formed a whole layer-2 packet; after each
     * Reparse call they start at index 0.
     */
    private byte[] mBuffer;
    /**
     * One-element arrays act as in/out parameters, so analyze can update the remaining count, the
     * cursor and the expected packet length in place.
     */
    private int[] mpRemainingLength;
    private int[] mpMinPacketLength;
    private int[] mpCursor;
    /**
     * Capacity of mBuffer; a single payload longer than this is dropped outright.
     */
    private final int miMaxLength = 2 * 1024;
    private int mNoPackageAckLen;

    RxTxThread(McuReposeStub mcuReposeStub, Handler parentHandler) {
        super(new String(mcuReposeStub.mName + "RxTx"));
        owner = mcuReposeStub;
        mBuffer = new byte[miMaxLength];
        mpRemainingLength = new int[1];
        mpMinPacketLength = new int[1];
        mpCursor = new int[1];
        mNoPackageAckLen = owner.mProtocolParserL2.noPackageAckLen();
        mRxTxThreadName = new String(mcuReposeStub.mName + "RxTx");
        // Starting threshold: the layer-2 scan waits until at least this many bytes are buffered,
        // and the value is restored after every packet found.
        mpMinPacketLength[0] = owner.mProtocolParserL2.getMinPacketLength();
    }

    /**
     * Unwraps one layer-1 frame, appends its payload, and then repeatedly asks the layer-2 parser
     * for whole packets until fewer bytes remain than it needs.
     */
    private void Reparse(Message msg) {
        try {
            byte[] packet = McuReposeStub.getRxPacket(msg);
       /*
        * Layer1
        */
            if (owner.mProtocolParserL1.isWholePacket(packet, 0, packet.length)) {
                int length = 0;
                int cursor = 0;
                length = owner.mProtocolParserL1.parseDataLength(packet, 0);
                cursor = owner.mProtocolParserL1.getDataCursor();
                // Rejects a header that points outside the frame; for example, a 20-byte frame
                // with cursor 4 allows at most 16 payload bytes, so a length of 18 is refused.
                if (length < 0 || cursor < 0 || cursor > packet.length || length > packet.length - cursor) {
                    Log.e(TAG, "Reparse:invalid data length " + length);
                    return;
                }
                // For example, with 2000 bytes already buffered, a 100-byte payload exceeds the 48
                // free bytes, so the buffered bytes are discarded and the payload is stored from
                // index 0.
                if (mpRemainingLength[0] < 0 || length > mBuffer.length - mpRemainingLength[0]) {
                    Log.e(TAG, "Reparse:buffer overflow, drop buffered data");
                    mpRemainingLength[0] = 0;
                    mpMinPacketLength[0] = owner.mProtocolParserL2.getMinPacketLength();
                    if (length > mBuffer.length) {
                        return;
                    }
                }
                System.arraycopy(packet, cursor, mBuffer, mpRemainingLength[0], length);
                mpRemainingLength[0] += length;
                //re-parse layer2
                while (true) {
                    if (mpRemainingLength[0] < mpMinPacketLength[0]) {
                        // move the unparsed rest to the front of the buffer
                        if (mpRemainingLength[0] > 0 && mpCursor[0] > 0) {
                            System.arraycopy(mBuffer, mpCursor[0], mBuffer, 0, mpRemainingLength[0]);
                        }
                        mpCursor[0] = 0;
                        // A short ack that carries no layer-2 packet is looked for only while too
                        // few bytes remain for a full packet, and only at the buffer front.
                        if (owner.mProtocolParserL2.haveNoPackageAck()) {
                            if (mpRemainingLength[0] >= mNoPackageAckLen) {
                                //scan for no package ack
                                if (owner.mProtocolParserL2.findOutNoPackageAck(mBuffer)) {
                                    // When the owner's messenger is null, the ack bytes stay
                                    // buffered and are scanned again on the next call.
                                    if (owner.getMessenger() != null) {
                                        byte[] packetTmp = new byte[mNoPackageAckLen];
                                        System.arraycopy(mBuffer, 0, packetTmp, 0, mNoPackageAckLen);
                                        owner.getMessenger().send(
                                                McuReposeStub.getNoPackageRxMessage(packetTmp));
                                        Log.e(TAG, "Reparse: McuReposeStub find out no package ack");
                                        mpRemainingLength[0] -= mNoPackageAckLen;
                                        if (mpRemainingLength[0] > 0) {
                                            System.arraycopy(mBuffer, mNoPackageAckLen, mBuffer, 0, mpRemainingLength[0]);
                                        }
                                        mpCursor[0] = 0;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // 2: a whole packet ends at mpCursor[0]
                    if (owner.mProtocolParserL2.analyze(mBuffer, mpCursor, mpRemainingLength, mpMinPacketLength) == 2) {
                        if (owner.getMessenger() != null) {
                            byte[] packetTmp = new byte[mpMinPacketLength[0]];
                            // For example, with the cursor at 30 and a packet length of 12, bytes
                            // 18 to 29 are copied.
                            System.arraycopy(mBuffer, mpCursor[0] - mpMinPacketLength[0], packetTmp, 0, mpMinPacketLength[0]);
                            owner.getMessenger().send(
                                    McuReposeStub.getRxMessage(packetTmp, owner.mProtocolParserL2));
                        } else {
                            Log.e(TAG, "Reparse: McuReposeStub messenger is null");
                        }
                        // Restored so that the next packet is again searched with the minimum
                        // length.
                        mpMinPacketLength[0] = owner.mProtocolParserL2.getMinPacketLength();
                    }
                }
            } else {
                Log.e(TAG, "Reparse:packet is short!!!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs after an early return or an exception. Unparsed bytes are moved to the
            // front, so the next call always starts scanning from index 0.
            if (mpCursor[0] > 0 && mpRemainingLength[0] > 0) {
                System.arraycopy(mBuffer, mpCursor[0], mBuffer, 0, mpRemainingLength[0]);
            }
            mpCursor[0] = 0;
        }
    }

    /**
     * Frames the data with L1 and the owner's keys, then posts it to this thread's own queue
     * instead of straight to the serial port stub. It returns false only on a RemoteException from
     * that send.
     */
    final boolean ReposeMsg2Stub(Message msg) {
        boolean ret = true;
        byte[] data = McuReposeStub.getTxPacket(msg);
        try {
            getMessenger().send(SerialPortStub.getTxMessage(owner.mReposeRegisterKey1, owner.mReposeRegisterKey2
                    , data, owner.mProtocolParserL1));
        } catch (RemoteException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The deregister request names this thread's messenger and goes through this thread's own
     * queue, where handleMessage code 2 passes it on.
     */
    private boolean deregisterKey2SerialPortStub(int key1, int key2, String clientName) {
        boolean ret = true;
        try {
            Message msg = StubThread.getDeregisterMessage(key1, key2, clientName, getMessenger());
            getMessenger().send(msg);
        } catch (RemoteException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The register request names this thread's messenger, so the serial port stub can route RX
     * data back here. handleMessage code 1 forwards it.
     */
    private boolean registerKey2SerialPortStub(int key1, int key2, String clientName) {
        boolean ret = true;
        try {
            Message msg = StubThread.getRegisterMessage(key1, key2, clientName, getMessenger());
            getMessenger().send(msg);
        } catch (RemoteException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * RX data is parsed here, while TX, register and deregister messages are copied to the serial
     * port stub; a failed send is only printed.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case McuReposeStub.MSG_SERIAL_REPOSE_RX:
                Reparse(msg);
                break;
            case McuReposeStub.MSG_SERIAL_REPOSE_TX:
                try {
                    owner.mSerialPortStubMessenger.send(Message.obtain(msg));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case 1://register client
                try {
                    owner.mSerialPortStubMessenger.send(Message.obtain(msg));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case 2://unregister client
                try {
                    owner.mSerialPortStubMessenger.send(Message.obtain(msg));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            default:
                Log.w(TAG, "handleMessage:don't know msg.what");
                break;
        }
    }

    /**
     * Registration is sent once the looper exists, so the queued request can be handled at once.
     */
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        registerKey2SerialPortStub(owner.mReposeRegisterKey1, owner.mReposeRegisterKey2, mRxTxThreadName);
    }

    /**
     * The deregister request is queued before the looper is told to quit. The join waits at most 1
     * second, and the method always returns true.
     */
    @Override
    public boolean quit() {
        Log.i(TAG, "++quit");
        deregisterKey2SerialPortStub(owner.mReposeRegisterKey1, owner.mReposeRegisterKey2, mRxTxThreadName);
        super.quit();
        try {
            super.join(1 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "--quit");
        return true;
    }

    @Override
    public void start() {
        Log.i(TAG, "++start");
        super.start();
        super.getMessenger();
        Log.i(TAG, "--start");
    }

}
