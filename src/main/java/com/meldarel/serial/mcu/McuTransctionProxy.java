/*
 * Relays outgoing MCU transaction messages from this client thread to a stub, and lets a caller
 * block until the matching reply packet comes back. handleMessage passes copies of TX-family
 * messages and codes 1 and 2 to the stub with sendMsg2Stub. It unpacks RX messages and hands them
 * to onReceivePacket. synSendData2Proxy and onReceivePacket share mSyncObject, mCurTrans and
 * mRcvTrans: the sender records the expected transaction in mCurTrans, sends it and waits, and the
 * receiver parses into mRcvTrans, compares, copies the payload and notifies. Both methods
 * dereference mCurTrans and mRcvTrans, which start null, so these must be assigned before either
 * runs.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.thread.ProxyThread;

public abstract class McuTransctionProxy extends ProxyThread {
    /**
     * Static, so every proxy instance shares it. Its data cursor is used both to parse and to copy
     * incoming packets, and it frames outgoing packets in synSendData2Proxy.
     */
    public static final McuProtocol mProtocolParserL1 = new McuProtocol();
    McuTransBase mCurTrans;
    McuTransBase mRcvTrans;
    private int mRegisterKey1;
    private int mRegisterKey2;
    /**
     * Lock and condition object. It guards mCurTrans and mRcvTrans, and it pairs the wait in
     * synSendData2Proxy with the notify in onReceivePacket.
     */
    final Object mSyncObject;

    protected String mProxyName;

    public McuTransctionProxy(String proxyName, Context context, Class service, int registerKey1, int registerKey2, String packageName) {
        super(proxyName, context, service, packageName);
        mSyncObject = new Object();
        mCurTrans = null;
        mRcvTrans = null;
        mProxyName = proxyName;
        this.mRegisterKey1 = registerKey1;
        this.mRegisterKey2 = registerKey2;
    }

    /**
     * Forwarded messages are copied with Message.obtain because the looper recycles the original
     * once dispatch returns.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case McuTransctionStub.MSG_MCU_TRANSCTION_TX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_MUTETX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_AUDIOTX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_BTTALKINGTX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_SYSTEMVOLTX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_BTVOLTX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_SOURCESTATETX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_NAVINOTIFYTX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_TFTOFFTX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_EXITPLAYINGMEDIA:
            case McuTransctionStub.MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD:
            case McuTransctionStub.MSG_MCU_TRANSCTION_EXITPLAYINGBTMUSIC:
            case McuTransctionStub.MSG_MCU_TRANSCTION_MCUMUTETX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_GPSVOLTX:
            case McuTransctionStub.MSG_MCU_TRANSCTION_RESETARMTX:
                sendMsg2Stub(Message.obtain(msg));
                return;
            case McuTransctionStub.MSG_MCU_TRANSCTION_RX:
                onReceivePacket(SerialPortStub.getRxPacket(msg));
                return;
            // McuTransctionStub handles codes 1 and 2 as register and deregister client, so they
            // are passed through unchanged.
            case 1:
                sendMsg2Stub(Message.obtain(msg));
                return;
            case 2:
                sendMsg2Stub(Message.obtain(msg));
                return;
            // The stub broadcasts this after a client registers, and the hook is a no-op unless a
            // subclass overrides it.
            case McuTransctionStub.MSG_MCU_TRANSCTION_REGISTERED:
                Log.i(this.TAG, "handleMessage : McuTransctionStub.MSG_MCU_TRANSCTION_REGISTERED");
                sendClientInitComplete();
                return;
            default:
                Log.w(this.TAG, "handleMessage:don't know msg.what");
                return;
        }
    }

    public void onConnectServer(int resultCode) {
        registerKey2Proxy(this.mRegisterKey1, this.mRegisterKey2, this.mProxyName);
    }

    public void onDisconnectServer(int resultCode) {
        deregisterKey2Proxy(this.mRegisterKey1, this.mRegisterKey2, this.mProxyName);
    }

    /**
     * The payload is copied only when mCurTrans.isInvalid(mRcvTrans) returns true and
     * mCurTrans.mDataBuf is non-null. If no synSendData2Proxy call is waiting, the notify has no
     * effect.
     */
    public void onReceivePacket(byte[] data) {
        synchronized (this.mSyncObject) {
            this.mRcvTrans.parsePacket(data, mProtocolParserL1.getDataCursor());
            if (this.mCurTrans.isInvalid(this.mRcvTrans)) {
                if (this.mCurTrans.mDataBuf != null) {
                    this.mRcvTrans.copyTransData(data, mProtocolParserL1.getDataCursor(), this.mCurTrans.mDataBuf);
                }
                this.mSyncObject.notify();
            } else {
                Log.e(this.TAG, "onReceivePacket error!!!");
            }
        }
    }

    /**
     * Unbinds from the service before the thread itself is stopped.
     */
    public boolean quit() {
        doUnbindService();
        return super.quit();
    }

    protected void sendClientInitComplete() {
    }

    /**
     * Starts the thread, then calls getMessenger, then binds. onConnectServer then registers this
     * proxy's key pair.
     */
    public void start() {
        super.start();
        getMessenger();
        doBindService();
    }

    public void start(String serviceName) {
        super.start();
        getMessenger();
        doBindService(serviceName);
    }

    // Sends the packet and waits up to 3 s for onReceivePacket to signal the matching reply.
    boolean synSendData2Proxy(int transFlags, int sequenceId, byte[] sourcePacket, byte[] transParam) {
        boolean res;
        synchronized (this.mSyncObject) {
            this.mCurTrans.parseTrans(sourcePacket, transParam);
            res = sendMsg2Proxy(SerialPortStub.getTxMessage(transFlags, sequenceId, sourcePacket, mProtocolParserL1));
            if (res) {
                // The deadline is fixed before the wait, and the remaining time (about 3000 ms) is
                // passed to wait. For example, if a notify arrives after 800 ms, the clock is
                // still before the deadline and res stays true. If the wait runs the full 3000 ms,
                // now >= timeout and res becomes false.
                long timeout = System.currentTimeMillis() + 3000L;
                try {
                    this.mSyncObject.wait(timeout - System.currentTimeMillis());
                    if (System.currentTimeMillis() >= timeout) {
                        res = false;
                    }
                    // Every exit path, including interruption and any other throwable, resets
                    // mCurTrans so the next transaction does not start from this one.
                    this.mCurTrans.setInvalid();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    res = false;
                    this.mCurTrans.setInvalid();
                } catch (Throwable th) {
                    this.mCurTrans.setInvalid();
                    throw th;
                }
            } else {
                this.mCurTrans.setInvalid();
            }
        }
        return res;
    }
}
