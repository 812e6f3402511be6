/*
 * Sits between registered clients and a serial-port stub reached through mSerialPortStubMessenger.
 * Once its looper is ready it registers its key pair or pairs with that stub, and quit deregisters
 * them before stopping the thread. Code 1 adds a client, keyed by reply messenger, then broadcasts
 * MSG_MCU_TRANSCTION_REGISTERED, and code 2 removes it. TX-family codes are rewritten to
 * MSG_MCU_TRANSCTION_TX and forwarded to the serial stub. RX messages go to the subclass's
 * onSendMsg2Clients. The client list is shared through mClientsLock.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public abstract class McuTransctionStub extends StubThread {
    /**
     * When assertions are disabled, the non-null messenger check in the constructors and the
     * exactly-one-removal check in deregisterClient are skipped.
     */
    private static final boolean assertionsOff = !McuTransctionStub.class.desiredAssertionStatus();
    /**
     * These codes share one switch in handleMessage with the client codes 1 and 2, so a value that
     * collides with them would not compile.
     */
    public static final int MSG_MCU_TRANSCTION_AUDIOTX = 9;
    public static final int MSG_MCU_TRANSCTION_BTTALKINGTX = 10;
    public static final int MSG_MCU_TRANSCTION_BTVOLTX = 12;
    public static final int MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC = 18;
    public static final int MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA = 16;
    public static final int MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD = 17;
    public static final int MSG_MCU_TRANSCTION_GPSVOLTX = 20;
    public static final int MSG_MCU_TRANSCTION_MCUMUTETX = 19;
    public static final int MSG_MCU_TRANSCTION_MUTETX = 8;
    public static final int MSG_MCU_TRANSCTION_NAVINOTIFYTX = 14;
    public static final int MSG_MCU_TRANSCTION_REGISTERED = 1000;
    public static final int MSG_MCU_TRANSCTION_RESETARMTX = 21;
    public static final int MSG_MCU_TRANSCTION_RX = 6;
    public static final int MSG_MCU_TRANSCTION_SOURCESTATETX = 13;
    public static final int MSG_MCU_TRANSCTION_SYSTEMVOLTX = 11;
    public static final int MSG_MCU_TRANSCTION_TFTOFFTX = 15;
    public static final int MSG_MCU_TRANSCTION_TX = 5;
    private static final String TAG_EXT = "McuTransctionStub";

    /**
     * Target for key registration, deregistration and forwarded TX messages.
     */
    final Messenger mSerialPortStubMessenger;
    final String mStubName;
    private final int mTransctionRegisterKey1;
    private final int mTransctionRegisterKey2;
    /**
     * Null in the single-key constructors. onLooperPrepared and quit use the arrays when both are
     * non-null and the single keys when both are null.
     */
    private final int[] mTransctionRegisterKey1s;
    private final int[] mTransctionRegisterKey2s;

    public McuTransctionStub(String stubName, int threadPriority, Context context, Messenger serialPortStubMessenger, int transctionRegisterKey1, int transctionRegisterKey2) {
        super(stubName, threadPriority);
        this.mStubName = stubName;
        this.mSerialPortStubMessenger = serialPortStubMessenger;
        // With assertions enabled and a null messenger, AssertionError is thrown and no key fields
        // are set.
        if (assertionsOff || this.mSerialPortStubMessenger != null) {
            this.mTransctionRegisterKey1 = transctionRegisterKey1;
            this.mTransctionRegisterKey2 = transctionRegisterKey2;
            this.mTransctionRegisterKey1s = null;
            this.mTransctionRegisterKey2s = null;
            return;
        }
        throw new AssertionError();
    }

    /**
     * The key arrays are copied, so later changes to the caller's arrays do not affect
     * registration. The second array must be at least as long as the first, because both are
     * indexed up to the first array's length.
     */
    public McuTransctionStub(String stubName, int threadPriority, Context context, Messenger serialPortStubMessenger, int[] transctionRegisterKey1s, int[] transctionRegisterKey2s) {
        super(stubName, threadPriority);
        this.mStubName = stubName;
        this.mSerialPortStubMessenger = serialPortStubMessenger;
        if (assertionsOff || this.mSerialPortStubMessenger != null) {
            this.mTransctionRegisterKey1 = 0;
            this.mTransctionRegisterKey2 = 0;
            this.mTransctionRegisterKey1s = new int[transctionRegisterKey1s.length];
            System.arraycopy(transctionRegisterKey1s, 0, this.mTransctionRegisterKey1s, 0, transctionRegisterKey1s.length);
            this.mTransctionRegisterKey2s = new int[transctionRegisterKey2s.length];
            System.arraycopy(transctionRegisterKey2s, 0, this.mTransctionRegisterKey2s, 0, transctionRegisterKey2s.length);
            return;
        }
        throw new AssertionError();
    }

    /**
     * Same as the first constructor but with StubThread's default priority.
     */
    public McuTransctionStub(String stubName, Context context, Messenger serialPortStubMessenger, int transctionRegisterKey1, int transctionRegisterKey2) {
        super(stubName);
        this.mStubName = stubName;
        this.mSerialPortStubMessenger = serialPortStubMessenger;
        if (assertionsOff || this.mSerialPortStubMessenger != null) {
            this.mTransctionRegisterKey1 = transctionRegisterKey1;
            this.mTransctionRegisterKey2 = transctionRegisterKey2;
            this.mTransctionRegisterKey1s = null;
            this.mTransctionRegisterKey2s = null;
            return;
        }
        throw new AssertionError();
    }

    /**
     * Returns false only if the send throws RemoteException, and the message is sent as a copy.
     */
    private boolean deregisterKey2SerialPortStub(int key1, int key2, String serviceName) {
        try {
            this.mSerialPortStubMessenger.send(Message.obtain(StubThread.getDeregisterMessage(key1, key2, serviceName, getMessenger())));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a MSG_MCU_TRANSCTION_TX message with arg1 and arg2 set to 0. The framed packet goes
     * in the bundle under "SPTxData". A null protocol leaves the bundle empty.
     */
    public static Message getTxMessage(int sourceId, int flags, byte[] data, SerialProtocol protocol) {
        Bundle bundle = new Bundle();
        if (protocol != null) {
            bundle.putByteArray("SPTxData", protocol.getPacket(sourceId, flags, data));
        }
        Message msg = Message.obtain(null, MSG_MCU_TRANSCTION_TX, 0, 0);
        msg.setData(bundle);
        return msg;
    }

    private boolean registerKey2SerialPortStub(int key1, int key2, String serviceName) {
        try {
            this.mSerialPortStubMessenger.send(Message.obtain(StubThread.getRegisterMessage(key1, key2, serviceName, getMessenger())));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean sendMsgClientsRegistered() {
        Log.i(TAG_EXT, "++--sendMsgClientsRegistered");
        return onSendMsg2Clients(Message.obtain(null, MSG_MCU_TRANSCTION_REGISTERED, 0, 0));
    }

    /**
     * Removes every entry whose messenger equals msg.replyTo. With assertions enabled, anything
     * other than exactly one removal, zero included, throws AssertionError. Otherwise zero
     * removals only log a warning.
     */
    public void deregisterClient(Message msg) {
        int count = 0;
        synchronized (this.mClientsLock) {
            Log.i(this.TAG, "++deregisterClient: mMessenger:" + msg.replyTo);
            Iterator it = this.mClients.iterator();
            while (it.hasNext()) {
                UserInfo userInfo = (UserInfo) it.next();
                if (userInfo.mMessenger.equals(msg.replyTo)) {
                    it.remove();
                    Log.i(this.TAG, "deregisterClient: userInfo.mMessenger:" + userInfo.mMessenger);
                    count++;
                }
            }
            if (assertionsOff || count == 1) {
                if (count <= 0) {
                    Log.w(this.TAG, "--deregisterClient: failed, no client");
                } else {
                    Log.i(this.TAG, "--deregisterClient: OK");
                }
            } else {
                throw new AssertionError();
            }
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Registration comes first, so the new client receives the init-buffer hook's output
            // and the REGISTERED broadcast. The proxy answers that broadcast by calling
            // sendClientInitComplete.
            case 1:
                Log.i(TAG_EXT, "handleMessage:register client");
                registerClient(msg);
                sendInitBuf2Clients();
                sendMsgClientsRegistered();
                return;
            case 2:
                Log.i(TAG_EXT, "handleMessage:unregister client");
                deregisterClient(msg);
                return;
            // Codes 16, 17 and 18 are not listed here and fall through to the default branch.
            case MSG_MCU_TRANSCTION_TX:
            case MSG_MCU_TRANSCTION_MUTETX:
            case MSG_MCU_TRANSCTION_AUDIOTX:
            case MSG_MCU_TRANSCTION_BTTALKINGTX:
            case MSG_MCU_TRANSCTION_SYSTEMVOLTX:
            case MSG_MCU_TRANSCTION_BTVOLTX:
            case MSG_MCU_TRANSCTION_SOURCESTATETX:
            case MSG_MCU_TRANSCTION_NAVINOTIFYTX:
            case MSG_MCU_TRANSCTION_TFTOFFTX:
            case MSG_MCU_TRANSCTION_MCUMUTETX:
            case MSG_MCU_TRANSCTION_GPSVOLTX:
            case MSG_MCU_TRANSCTION_RESETARMTX:
                Log.i(TAG_EXT, "handleMessage:MSG_MCU_TRANSCTION_TX");
                // All TX variants are collapsed into code 5 before forwarding, and
                // sendMsg2SerialPortStub sends a copy so the looper can recycle this one.
                msg.what = 5;
                sendMsg2SerialPortStub(msg);
                return;
            case MSG_MCU_TRANSCTION_RX:
                msg.what = 6;
                onSendMsg2Clients(msg);
                return;
            default:
                Log.w(TAG_EXT, "handleMessage: don't know msg.what");
                return;
        }
    }

    public void onLooperPrepared() {
        super.onLooperPrepared();
        Log.w(TAG_EXT, "onLooperPrepared: register 111");
        // Both checks are plain null comparisons, so the non-short-circuit & gives the same result
        // as &&. If exactly one array is null, nothing is registered and an error is logged.
        if ((this.mTransctionRegisterKey1s == null) & (this.mTransctionRegisterKey2s == null)) {
            registerKey2SerialPortStub(this.mTransctionRegisterKey1, this.mTransctionRegisterKey2, this.mStubName);
        } else if (this.mTransctionRegisterKey1s == null || this.mTransctionRegisterKey2s == null) {
            Log.w(TAG_EXT, "onLooperPrepared: register error!!!");
        } else {
            for (int i = 0; i < this.mTransctionRegisterKey1s.length; i++) {
                registerKey2SerialPortStub(this.mTransctionRegisterKey1s[i], this.mTransctionRegisterKey2s[i], this.mStubName);
            }
        }
    }

    protected abstract boolean onSendMsg2Clients(Message message);

    /**
     * Mirrors onLooperPrepared, except that when exactly one array is null nothing is deregistered
     * and nothing is logged. It then waits up to 1000 ms for the thread to end, logs any
     * exception, and returns true.
     */
    public boolean quit() {
        Log.i(TAG_EXT, "++quit");
        if ((this.mTransctionRegisterKey1s == null) & (this.mTransctionRegisterKey2s == null)) {
            deregisterKey2SerialPortStub(this.mTransctionRegisterKey1, this.mTransctionRegisterKey2, this.mStubName);
        } else if (!(this.mTransctionRegisterKey1s == null || this.mTransctionRegisterKey2s == null)) {
            for (int i = 0; i < this.mTransctionRegisterKey1s.length; i++) {
                deregisterKey2SerialPortStub(this.mTransctionRegisterKey1s[i], this.mTransctionRegisterKey2s[i], this.mStubName);
            }
        }
        super.quit();
        try {
            join(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG_EXT, "--quit");
        return true;
    }

    /**
     * The keys come from arg1 and arg2 and the name from the "RegisterClient" bundle entry.
     * String.valueOf turns a missing name into "null". Duplicates are detected by messenger alone,
     * so a second registration from the same messenger keeps the first entry and its keys. A null
     * replyTo logs an error and adds nothing.
     */
    public void registerClient(Message msg) {
        Log.i(this.TAG, "++registerClient: ");
        synchronized (this.mClientsLock) {
            if (msg.replyTo != null) {
                UserInfo userInfo = new UserInfo();
                userInfo.mKey1 = msg.arg1;
                userInfo.mKey2 = msg.arg2;
                userInfo.mMessenger = msg.replyTo;
                userInfo.mName = String.valueOf(msg.getData().getString("RegisterClient"));
                int count = 0;
                Iterator it = this.mClients.iterator();
                while (it.hasNext()) {
                    UserInfo existing = (UserInfo) it.next();
                    if (existing.mMessenger != null && existing.mMessenger.equals(userInfo.mMessenger)) {
                        count++;
                        break;
                    }
                }
                if (count <= 0) {
                    this.mClients.add(userInfo);
                    Log.i(this.TAG, "--registerClient: mMessenger:" + userInfo.mMessenger + " registered successfully");
                } else {
                    Log.i(this.TAG, "--registerClient: mMessenger:" + userInfo.mMessenger + " had been registered");
                }
            } else {
                Log.e(this.TAG, "--registerClient: key1: " + msg.arg1 + " Key2: " + msg.arg2 + " " + String.valueOf(msg.getData().getString("RegisterClient")) + " error!");
            }
        }
    }

    /**
     * A hook subclasses can override to push initial data to clients. handleMessage ignores its
     * return value.
     */
    protected boolean sendInitBuf2Clients() {
        return false;
    }

    /**
     * Sends a copy so the caller's message can still be recycled, and returns false only on
     * RemoteException.
     */
    public boolean sendMsg2SerialPortStub(Message msg) {
        try {
            this.mSerialPortStubMessenger.send(Message.obtain(msg));
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void start() {
        super.start();
        getMessenger();
    }
}
