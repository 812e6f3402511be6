/*
 * Per-connection settings handle that IModel.connect returns. It holds the reconnect delay and
 * flag and the listener, plus the Handler and bind runnable that IModel fills in after building
 * it. Setting the notify checker or the recipient reposts the bind with no delay and replaces any
 * pending post of it.
 */
package com.meldarel.mvcadapter;

import android.os.Handler;

public class IModel$Connecter
extends Subjecter$Register {
    /**
     * Milliseconds to wait before rebinding after a disconnect, handed to Handler.postDelayed.
     */
    long reconnectDelay = 3000;
    /**
     * When false, onServiceDisconnected skips scheduling a rebind.
     */
    boolean isDeathReconnect = true;
    IModel$ConnectRecipient connectRecipient;
    IModel$DeathRecipientExtend recipientExtend;
    IModel$BindRunnable bindRunnable;
    Handler handler;

    @Override
    public IModel$Connecter setNotifyChecker(Subjecter$NotifyChecker notifyChecker) {
        IModel.startBindService(this.handler, this.bindRunnable, 0);
        return (IModel$Connecter)super.setNotifyChecker(notifyChecker);
    }

    public void setConnectRecipient(IModel$ConnectRecipient connectRecipient) {
        IModel.startBindService(this.handler, this.bindRunnable, 0);
        this.connectRecipient = connectRecipient;
    }

    public void setDeathReconnect(boolean isDeathReconnect) {
        this.isDeathReconnect = isDeathReconnect;
    }

    public void setReconnectDelay(long reconnectDelay) {
        this.reconnectDelay = reconnectDelay;
    }
}
