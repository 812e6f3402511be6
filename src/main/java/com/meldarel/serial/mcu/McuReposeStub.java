/*
 * Bridges one register-key pair on a serial port stub to local clients that each registered their
 * own key pair. Outgoing data arrives here as a TX message and is handed to an RxTxThread, which
 * frames it with the layer-1 protocol and passes it on to the serial port stub. Incoming bytes are
 * reassembled by that thread into layer-2 packets and posted back here as RX messages.
 * handleMessage then forwards each copy to every client whose keys equal the message's arg1 and
 * arg2. The static helpers fix the bundle keys "SPTxData" and "SPRxData" that both threads use.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public class McuReposeStub extends StubThread {
    /**
     * Read once per class, so the null-messenger check in the constructors only throws when
     * assertions are enabled for this class.
     */
    private static final boolean assertionsOff_ = !McuReposeStub.class.desiredAssertionStatus();
    /**
     * Stays null until onLooperPrepared runs, and any TX message handled before then is dropped
     * without notice.
     */
    private RxTxThread mRxTxThread;
    /**
     * Key pair that the RxTxThread registers with the serial port stub and uses to frame every
     * outgoing packet.
     */
    final int mReposeRegisterKey1;
    final int mReposeRegisterKey2;
    final String mName;
    Messenger mSerialPortStubMessenger;
    /**
     * L1 wraps and unwraps the frames exchanged with the serial port stub; L2 splits the unwrapped
     * byte stream into client packets and supplies their keys.
     */
    final SerialProtocol mProtocolParserL1;
    final SerialProtocol mProtocolParserL2;
    public final static int MSG_SERIAL_REPOSE_TX = 5;//0x5
    public final static int MSG_SERIAL_REPOSE_RX = 6;//0x6

    public McuReposeStub(String name, int priority, Context context, Messenger serialPortStubMessenger, int key1, int key2
            , SerialProtocol protocolParserL1, SerialProtocol protocolParserL2) {
        super(name, priority);
        mName = name;
        mSerialPortStubMessenger = serialPortStubMessenger;
        if (!assertionsOff_ && mSerialPortStubMessenger == null) {
            throw new AssertionError();
        }
        mReposeRegisterKey1 = key1;
        mReposeRegisterKey2 = key2;

        mProtocolParserL1 = protocolParserL1;
        mProtocolParserL2 = protocolParserL2;
    }

    /**
     * Same as the other constructor except that no thread priority is passed to the superclass.
     */
    public McuReposeStub(String name, Context context, Messenger serialPortStubMessenger, int key1, int key2
            , SerialProtocol protocolParserL1, SerialProtocol protocolParserL2) {
        super(name);
        mName = name;
        mSerialPortStubMessenger = serialPortStubMessenger;
        if (!assertionsOff_ && mSerialPortStubMessenger == null) {
            throw new AssertionError();
        }
        mReposeRegisterKey1 = key1;
        mReposeRegisterKey2 = key2;

        mProtocolParserL1 = protocolParserL1;
        mProtocolParserL2 = protocolParserL2;
    }

    /**
     * Both keys are 0, so ReposeMsg2Clients delivers this only to clients registered with key pair
     * (0, 0).
     */
    public static Message getNoPackageRxMessage(byte[] packet) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("SPRxData", packet);
        Message msg = Message.obtain(null, MSG_SERIAL_REPOSE_RX, 0, 0);
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.setData(bundle);
        return msg;
    }

    /**
     * Both keys are parsed from the start of the packet, which makes them the routing keys that
     * ReposeMsg2Clients matches against.
     */
    public static Message getRxMessage(byte[] packet, SerialProtocol protocolParser) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("SPRxData", packet);
        Message msg = Message.obtain(null, MSG_SERIAL_REPOSE_RX, 0, 0);
        msg.arg1 = protocolParser.parseRegisterKey1(packet, 0);
        msg.arg2 = protocolParser.parseRegisterKey2(packet, 0);
        msg.setData(bundle);
        return msg;
    }

    public static byte[] getRxPacket(Message msg) {
        return msg.getData().getByteArray("SPRxData");
    }

    /**
     * With a protocol, the payload is stored already framed by getPacket; with null, the raw bytes
     * are stored under the same key.
     */
    public static Message getTxMessage(int key1, int key2, byte[] data, SerialProtocol protocol) {
        Bundle bundle = new Bundle();
        if (protocol != null) {
            bundle.putByteArray("SPTxData", protocol.getPacket(key1, key2, data));
        } else {
            bundle.putByteArray("SPTxData", data);
        }
        Message msg = Message.obtain(null, MSG_SERIAL_REPOSE_TX, 0, 0);
        msg.setData(bundle);
        return msg;
    }

    public static byte[] getTxPacket(Message msg) {
        return msg.getData().getByteArray("SPTxData");
    }

    /**
     * Returns false when no client matches, which includes an empty client list.
     */
    boolean ReposeMsg2Clients(Message msg) {
        boolean ret = true;
        int num = 0;
        for (Iterator<UserInfo> it = mClients.iterator(); it.hasNext();) {
            UserInfo userInfo = it.next();
            try {
                if (userInfo.mKey1 == msg.arg1 && userInfo.mKey2 == msg.arg2) {
                    // Each matching client gets its own copy, because the same Message object
                    // cannot be sent more than once.
                    userInfo.mMessenger.send(Message.obtain(msg));
                    num++;
                    Log.i(TAG, "ReposeMsg2Clients: " + userInfo.mMessenger.getClass());
                }
            } catch (Exception e) {
                // Removing through the iterator lets the loop go on to the remaining clients;
                // after a send failure the client is dropped for good.
                it.remove();
                e.printStackTrace();
            }
        }
        if (num <= 0) {
            ret = false;
            Log.i(TAG, "ReposeMsg2Clients:didn't find register client");
        }
        return ret;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SERIAL_REPOSE_TX: {
                if (mRxTxThread != null) {
                    msg.what = MSG_SERIAL_REPOSE_TX;
                    // A copy is passed because msg is recycled by the looper once this method
                    // returns.
                    mRxTxThread.ReposeMsg2Stub(Message.obtain(msg));
                }
            }
            break;
            case MSG_SERIAL_REPOSE_RX: {
                msg.what = MSG_SERIAL_REPOSE_RX;
                ReposeMsg2Clients(msg);
            }
            break;
            case 1://register client
                Log.i(TAG, "handleMessage:register client");
                registerClient(msg);
                break;
            case 2://unregister client
                Log.i(TAG, "handleMessage:unregister client");
                deregisterClient(msg);
                break;
            default:
                Log.w(TAG, "handleMessage: don't know msg.what");
                break;
        }
    }

    /**
     * The RxTxThread is created only once this looper exists, so its getHandler() result is
     * non-null.
     */
    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        mRxTxThread = new RxTxThread(this, getHandler());
        if (mRxTxThread != null) {
            mRxTxThread.start();
        }
    }

    /**
     * The RxTxThread is stopped first so that it deregisters from the serial port stub before this
     * looper ends. The join waits at most 1 second, and the result is true even if the thread is
     * still running.
     */
    @Override
    public boolean quit() {
        Log.i(TAG, "++quit");
        if (mRxTxThread != null) {
            mRxTxThread.quit();
        }
        super.quit();
        try {
            join(1 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "--quit");
        return true;
    }

    @Override
    public void start() {
        super.start();
        super.getMessenger();
    }

}
