/*
 * Service-side endpoint for register keys 112/112 that relays serial data to registered upgrade
 * clients and hosts the automatic upgrade logic. start creates the McuUpgradeAutoMode with this
 * stub's messenger, so the auto mode's recovery broadcast comes back here as message 0x1ff. That
 * message starts the thread that repeats the recovery notification. Each message passed to
 * onSendMsg2Clients is also handed to the auto mode, which counts upgrade answers.
 */
package com.meldarel.serial.mcu.manager.mcuupgrade;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public class McuUpgradeStub extends McuTransctionStub {

    McuUpgradeAutoMode mMcuUpgradeAutoMode;
    private Context mcontext;

    public McuUpgradeStub(int key, Context context, Messenger messenger) {
        super(McuUpgradeStub.class.getName(), key, context, messenger, 112, 112);
        mcontext = null;
        mMcuUpgradeAutoMode = null;
        mcontext = context;
    }

    public McuUpgradeStub(Context context, Messenger messenger) {
        super(McuUpgradeStub.class.getName(), context, messenger, 112, 112);
        mcontext = null;
        mMcuUpgradeAutoMode = null;
        mcontext = context;
    }

    public void handleMessage(Message msgFromClient) {
        switch (msgFromClient.what) {
            case 0x1ff:
                // Before start has run there is no auto mode, so the request is ignored.
                if (mMcuUpgradeAutoMode != null) {
                    new McuUpgradeStub$1(this).start();
                }
                break;
            default:
                super.handleMessage(msgFromClient);
                break;
        }
    }

    protected boolean onSendMsg2Clients(Message msg2Clients) {
        synchronized (mClientsLock) {
        Iterator iterator = mClients.iterator();
        while (iterator.hasNext()) {
            StubThread.UserInfo userInfo = (StubThread.UserInfo) iterator.next();
            try {
                // Only clients registered with a first key of 112 receive a copy, and a client
                // whose send throws is removed from the list.
                if (userInfo.mKey1 == 112) {
                    Log.i(TAG, "onSendMsg2Clients : Found Registered Client，Send Data!!!");
                    userInfo.mMessenger.send(Message.obtain(msg2Clients));
                }
            } catch (Exception exception) {
                iterator.remove();
                exception.printStackTrace();
            }
        }
        }
        if (mMcuUpgradeAutoMode != null) {
            mMcuUpgradeAutoMode.startMcuUpgradeFromMcuAnswer(msg2Clients);
        }
        return false;
    }

    public void start() {
        super.start();
        // Until this line runs, 0x1ff requests and answer counting are skipped because the auto
        // mode is null.
        mMcuUpgradeAutoMode = new McuUpgradeAutoMode(mcontext, super.getMessenger());
    }
}
