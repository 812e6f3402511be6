/*
 * Service-side end of the settings channel: it receives frames from the MCU, forwards most of them
 * to registered clients, caches the last frame per command, and can replay that cache to clients.
 * handleMessage routes what 6 to handleSettingsMsg, which switches on the frame's sub id.
 * Headlight frames are not forwarded; they become on or off broadcasts through HeadlightBroadcast,
 * and ILLBroadCastReceiver replays the cached copy as a broadcast again when the navigation-enter
 * intent arrives. The cache array and broadcaster are package-visible so that receiver can read
 * them.
 */
package com.meldarel.serial.mcu.manager.settings;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuTransctionStub;
import com.meldarel.thread.StubThread;

import java.util.Iterator;

public class SettingsStub extends McuTransctionStub {
    private static final String NAVI_ENTER_ACTION = "com.meldarel.navi.enter";
    // Last packet received for each command, indexed by command id - 1.
    byte[][] mCmdBuffer;
    private Context mContext;
    HeadlightBroadcast mHeadlghtBroadcast;
    private ILLBroadCastReceiver mReceiver;
    SettingsProtocol mSettingsProtocol;

    public SettingsStub(Context context, Messenger messenger) {
        super(SettingsStub.class.getName(), context, messenger, 48, 48);
        this.mReceiver = null;
        this.mSettingsProtocol = null;
        this.mContext = context;
        this.mSettingsProtocol = new SettingsProtocol();
        // Thirty-eight slots cover command ids 1 to 38; only the ids handled in handleSettingsMsg
        // are ever stored.
        this.mCmdBuffer = new byte[38][];
        this.mHeadlghtBroadcast = new HeadlightBroadcast(this.mContext);
        // Registered last because the receiver reads mCmdBuffer, mSettingsProtocol and
        // mHeadlghtBroadcast, which must already be set.
        registBroadCast();
    }

    private void registBroadCast() {
        this.mReceiver = new ILLBroadCastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NAVI_ENTER_ACTION);
        // Without a context no receiver is registered, so the navigation-enter replay never
        // happens.
        if (this.mContext != null) {
            this.mContext.registerReceiver(this.mReceiver, intentFilter);
        }
    }

    /**
     * Must pair with a prior registration, since unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    protected void deregistBroadCast() {
        this.mContext.unregisterReceiver(this.mReceiver);
    }

    @Override
    public void handleMessage(Message message) {
        // Only what 6 carries settings frames; every other code goes to the base handler.
        switch (message.what) {
            case 6:
                handleSettingsMsg(message);
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }

    boolean handleSettingsMsg(Message message) {
        // Always returns true, even for ids that are neither forwarded nor cached.
        boolean handled = true;
        byte[] rxPacket = SerialPortStub.getRxPacket(message);
        switch (this.mSettingsProtocol.getCmdSubID(rxPacket)) {
            case 1:
                onSendMsg2Clients(message);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_BASS");
                // The frame is copied into a fresh array so the cache entry does not share storage
                // with the incoming message.
                this.mCmdBuffer[0] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[0], 0, rxPacket.length);
                break;
            case 2:
                onSendMsg2Clients(message);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_MEDIANT");
                this.mCmdBuffer[1] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[1], 0, rxPacket.length);
                break;
            case 3:
                onSendMsg2Clients(message);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_TREBLE");
                this.mCmdBuffer[2] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[2], 0, rxPacket.length);
                break;
            case 4:
                onSendMsg2Clients(message);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_FR_BALANCE");
                this.mCmdBuffer[3] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[3], 0, rxPacket.length);
                break;
            case 5:
                onSendMsg2Clients(message);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_LR_BALANCE");
                this.mCmdBuffer[4] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[4], 0, rxPacket.length);
                break;
            case 6:
                onSendMsg2Clients(message);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_EQ_MODE");
                this.mCmdBuffer[5] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[5], 0, rxPacket.length);
                break;
            case 7:
                onSendMsg2Clients(message);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_BRIGHTNESS_VALUE");
                this.mCmdBuffer[6] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[6], 0, rxPacket.length);
                break;
            case 26:
                // Headlight mode is turned into a broadcast instead of being forwarded to clients;
                // 0 sends off, 1 sends on, and other values only cache the frame.
                if (this.mSettingsProtocol.parsePacketHeadlightMode(rxPacket) == 0) {
                    if (this.mHeadlghtBroadcast != null) {
                        this.mHeadlghtBroadcast.broadcastOffILLAction();
                    }
                } else if (this.mSettingsProtocol.parsePacketHeadlightMode(rxPacket) == 1 && this.mHeadlghtBroadcast != null) {
                    this.mHeadlghtBroadcast.broadcastOnILLAction();
                }
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_HEADLIGHT_MODE");
                this.mCmdBuffer[25] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[25], 0, rxPacket.length);
                break;
            case 27:
                onSendMsg2Clients(message);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_BACKLIGHT_CONTROL");
                this.mCmdBuffer[26] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[26], 0, rxPacket.length);
                break;
            case 38:
                onSendMsg2Clients(message);
                Log.i(TAG, "handleSettingsMsg : SettingsProtocol.CMD_SETTINGS_MCU_VERSION");
                this.mCmdBuffer[37] = new byte[rxPacket.length];
                System.arraycopy(rxPacket, 0, this.mCmdBuffer[37], 0, rxPacket.length);
                break;
            // Ids without a case, such as 8 to 25 and 28 to 37, are dropped: they are neither
            // forwarded nor cached.
            default:
                break;
        }
        return handled;
    }

    @Override
    protected boolean onSendMsg2Clients(Message message) {
        // Holding mClientsLock keeps the client list from changing while it is walked.
        synchronized (mClientsLock) {
        StubThread.UserInfo userInfo = null;
        Iterator<StubThread.UserInfo> it = this.mClients.iterator();
        while (it.hasNext()) {
            userInfo = it.next();
            try {
                // Only clients with a positive first key and a messenger receive data.
                if (userInfo.mKey1 > 0 && userInfo.mMessenger != null) {
                    Log.i(TAG, "onSendMsg2Clients : Found Registered Client\uff0cSend Data!!!");
                    // Each client gets its own copy from Message.obtain, since one Message
                    // instance cannot be sent more than once.
                    userInfo.mMessenger.send(Message.obtain(message));
                }
            } catch (Exception e) {
                // A client whose send fails is removed through the iterator, which avoids a
                // ConcurrentModificationException during the loop.
                it.remove();
                e.printStackTrace();
            }
        }
        return false;
        }
    }

    @Override
    protected boolean sendInitBuf2Clients() {
        Log.i(TAG, "+++sendInitBuf2Clients");
        int i = 0;
        while (true) {
            if (i >= 38) {
                break;
            }
            // Null or empty slots are skipped; each cached frame is rebuilt into a message and
            // sent, including the headlight frame, which live handling never forwards.
            if (!(this.mCmdBuffer[i] == null || this.mCmdBuffer[i].length == 0)) {
                onSendMsg2Clients(SerialPortStub.getRxMessage(this.mCmdBuffer[i], this.mSettingsProtocol));
            }
            i++;
        }
        Log.i(TAG, "---sendInitBuf2Clients");
        return false;
    }
}
