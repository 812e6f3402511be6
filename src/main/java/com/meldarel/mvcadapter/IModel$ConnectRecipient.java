/*
 * Callback pair that is told the component name when a remote model service connects or
 * disconnects.
 */
package com.meldarel.mvcadapter;

import android.content.ComponentName;

public interface IModel$ConnectRecipient {
    void connected(ComponentName name);

    void disconnected(ComponentName name);
}
