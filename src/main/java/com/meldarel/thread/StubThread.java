/*
 * Service side that keeps a list of client Messengers registered by key pair and description.
 * Messages arriving on the thread's looper go through handleMessage. Register and deregister
 * messages edit the list, and a service test message is forwarded to every client, dropping any
 * client whose send fails. The static builders produce the messages clients send, with keys in
 * arg1 and arg2, the description in the data Bundle and the client Messenger in replyTo.
 * mClientsLock guards mClients between the looper thread and quit.
 */
package com.meldarel.thread;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class StubThread extends MessengerThread {
    public static final int MSG_2_SERVICE_TEST = 3;
    public static final int MSG_2_CLIENT_TEST = 4;
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_DEREGISTER_CLIENT = 2;
    public static final int MSG_REGISTER_CLIENT_APPLOGIC = 28672;
    public static final int MSG_DEREGISTER_CLIENT_APPLOGIC = 28673;
    public static final String REGISTER_CLIENT = "RegisterClient";
    public static final String DEREGISTER_CLIENT = "DeregisterClient";
    /**
     * Guards mClients; each method here that touches the list holds it.
     */
    public Object mClientsLock = new Object();

    public StubThread(String name) {
        super(name);
        Log.i(TAG, "StubThread:");
    }
 
    public StubThread(String name, int priority) {
        super(name, priority);
        Log.i(TAG, "StubThread:");
    }

    public static Message getDeregisterMessage(int arg1, int arg2, String clientDescription, Messenger messenger) {
        // Keys go in arg1 and arg2, and the description goes under DEREGISTER_CLIENT, the key
        // deregisterClient reads.
        Message msg = Message.obtain(null, MSG_DEREGISTER_CLIENT, arg1, arg2);
        msg.replyTo = messenger;
        Bundle data = new Bundle();
        data.putString(DEREGISTER_CLIENT, clientDescription);
        msg.setData(data);
        return msg;
    }

    /**
     * Built the same way as getDeregisterMessage, but with MSG_REGISTER_CLIENT and the
     * REGISTER_CLIENT key.
     */
    public static Message getRegisterMessage(int arg1, int arg2, String clientDescription, Messenger messenger) {
        Message msg = Message.obtain(null, MSG_REGISTER_CLIENT, arg1, arg2);
        msg.replyTo = messenger;
        Bundle data = new Bundle();
        data.putString(REGISTER_CLIENT, clientDescription);
        msg.setData(data);
        return msg;
    }

    public void deregisterClient(Message msg) {
        synchronized (mClientsLock) {
            // String.valueOf turns a missing description into the text "null", which matches an
            // entry registered without a description.
            String clientDescription = String.valueOf(msg.getData().getString(DEREGISTER_CLIENT));
            Log.i(TAG, new StringBuilder()
                    .append("++deregisterClient: ").append(msg.arg1)
                    .append(" ").append(msg.arg2).append(" ")
                    .append(clientDescription).toString());

            // 删除监听者
            int removeCount = 0;
            // Every match is removed, not just the first. registerClient keeps one entry per key
            // pair and Messenger, so a single match is expected.
            Iterator<UserInfo> it = mClients.iterator();
            while (it.hasNext()) {
                UserInfo info = it.next();
                // Removal also requires the name. A re-registration under a new name renames the
                // kept entry, so the latest description matches.
                if (info.mKey1 == msg.arg1
                        && info.mKey2 == msg.arg2
                        && info.mMessenger.equals(msg.replyTo)
                        && info.mName.equals(clientDescription)) {
                    // Example: after (5, 7, "a") and then (5, 7, "b") are registered from one
                    // Messenger, only a deregistration carrying "b" removes the entry.
                    it.remove();
                    Log.i(TAG, "deregisterClient: " + info.mKey1
                            + " " + info.mKey2 + " " + info.mName);
                    removeCount++;
                }
            }

            assert removeCount == 1;
            
            // A miss only logs a warning; the sender gets no reply.
            if (removeCount <= 0) {
                Log.w(TAG, "--deregisterClient: failed, no client");
            } else {
                Log.i(TAG, "--deregisterClient: OK");
            }
            return;
        }
    }

    public void registerClient(Message msg) {
        Log.i(TAG, "++registerClient: ");
        synchronized (mClientsLock) {
            // Without replyTo there is nowhere to send replies, so the message is logged and
            // dropped.
            if (msg.replyTo == null) {
                Log.e(TAG, new StringBuilder().append("--registerClient: key1: ").append(msg.arg1).append(" Key2: ")
                        .append(msg.arg2).append(" ")
                        .append(String.valueOf(msg.getData().getString(REGISTER_CLIENT))).append(" error!")
                        .toString());
                return;
            }

            UserInfo info = new UserInfo();
            info.mKey1 = msg.arg1;
            info.mKey2 = msg.arg2;
            info.mMessenger = msg.replyTo;
            // A missing description becomes "null", as in deregisterClient.
            info.mName = String.valueOf(msg.getData().getString(REGISTER_CLIENT));

            int registered = 0;
            // A duplicate has the same keys and Messenger; the first entry stays and takes the new
            // name.
            for (UserInfo user : mClients) {
                if (user.mKey1 == info.mKey1 && user.mKey2 == info.mKey2
                        && user.mMessenger != null
                        && user.mMessenger.equals(info.mMessenger)) {
                    user.mName = info.mName;
                    registered++;
                    break;
                }
            }

            // New entries are appended, so broadcast order follows registration order.
            if (registered <= 0) {
                mClients.add(info);
                Log.i(TAG, new StringBuilder().append("--registerClient: key1: ").append(info.mKey1)
                        .append(" Key2: ").append(info.mKey2)
                        .append(" ").append(info.mName)
                        .append(" registered successfully").toString());
            } else {
                Log.i(TAG, new StringBuilder().append("--registerClient: key1: ")
                        .append(info.mKey1).append(" Key2: ").append(info.mKey2)
                        .append(" ").append(info.mName).append(" had been registered").toString());
            }

            return;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Other what values, including the APPLOGIC ones, fall through the switch and are ignored.
        switch (msg.what) {
        case MSG_REGISTER_CLIENT:
            Log.i(TAG, "handleMessage:register client");
            registerClient(msg);
            break;
        case MSG_DEREGISTER_CLIENT:
            Log.i(TAG, "handleMessage:unregister client");
            deregisterClient(msg);
            break;
        case MSG_2_SERVICE_TEST:
            Log.i(TAG, new StringBuilder().append("handleMessage client data: ").append(msg.arg1).toString());
            // Only arg1 is forwarded; each reply has arg2 of 0 and no replyTo.
            int behavior = msg.arg1;
            synchronized (mClientsLock) {
            Iterator<UserInfo> it = mClients.iterator();
            while (it.hasNext()) {
                UserInfo user = it.next();
                try {
                    // Removing through the iterator keeps the loop valid while a dead client is
                    // dropped.
                    user.mMessenger.send(Message.obtain(null, MSG_2_CLIENT_TEST, behavior, 0));
                } catch (RemoteException e) {
                    // 如果客户端已经被杀死，直接删除
                    it.remove();
                }
            }
            }
            break;
        }
    }

    @Override
    public boolean quit() {
        Log.i(TAG, "++quit");
        // Clients are dropped without notice before the looper quits. The lock keeps out a
        // deregistration the looper may still be handling.
        synchronized (mClientsLock) {
        Iterator<UserInfo> it = mClients.iterator();
        while (it.hasNext()) {
            UserInfo user = it.next();
            Log.i(TAG, new StringBuilder().append("quit: ").append(user.mKey1).append(" ").append(user.mKey2)
                    .append(" ").append(user.mName).toString());
            it.remove();
        }
        }

        Log.i(TAG, "--quit");
        // HandlerThread.quit returns false if the looper is not prepared yet, but the list is
        // cleared either way.
        return super.quit();
    }

    /**
     * One registration: keys and description taken from the message, with its replyTo as the reply
     * channel.
     */
    static public class UserInfo {
        public String mName = null;
        public int mKey1 = 0;
        public int mKey2 = 0;
        public Messenger mMessenger = null;
    }

    /**
     * Registered clients in registration order. Entries added through registerClient hold at most
     * one per key pair and Messenger.
     */
    public ArrayList<UserInfo> mClients = new ArrayList<UserInfo>();
}
