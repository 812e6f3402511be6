/*
 * Forwards a binder death notice to an IModel$DeathRecipientExtend, passing the component name it
 * was built with. A null extend makes the death a no-op.
 */
package com.meldarel.mvcadapter;

import android.content.ComponentName;
import android.os.IBinder;

class IModel$DeathRecipientHandler implements IBinder.DeathRecipient{
    private ComponentName name;
    private IModel$DeathRecipientExtend recipientExtend;

    public IModel$DeathRecipientHandler(ComponentName name, IModel$DeathRecipientExtend recipientExtend) {
        this.name = name;
        this.recipientExtend = recipientExtend;
    }

    @Override
    public void binderDied() {
        if (this.recipientExtend != null) {
            this.recipientExtend.binderDied(this.name);
        }
    }
}
