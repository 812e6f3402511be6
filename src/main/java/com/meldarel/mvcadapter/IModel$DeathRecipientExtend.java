/*
 * Receives the component name of a remote service whose binder died.
 */
package com.meldarel.mvcadapter;

import android.content.ComponentName;

interface IModel$DeathRecipientExtend {
    void binderDied(ComponentName name);
}
