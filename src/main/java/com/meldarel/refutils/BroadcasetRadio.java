/*
 * Listens for the "android.update.language" broadcast and, when it arrives, detaches the cached
 * online radio and online music views from their parents and nulls them in the shared ViewCreator,
 * so the next createView call rebuilds them through the plugin's getView method.
 */
package com.meldarel.refutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BroadcasetRadio extends BroadcastReceiver {
    private static final String ACTION_CARUI_CALENDAR_ACTIVITY = "android.update.language";
    final ViewCreator viewCreator;

    BroadcasetRadio(ViewCreator viewCreator) {
        this.viewCreator = viewCreator;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("dcy.test","RadioMainView----onReceive---");
        if (ACTION_CARUI_CALENDAR_ACTIVITY.equals(intent.getAction())) {
            viewCreator.removeViewParent(viewCreator.mRadioOnlineView);
            viewCreator.removeViewParent(viewCreator.mMusicOnlineView);
            viewCreator.mMusicOnlineView = null;
            viewCreator.mRadioOnlineView = null;
        }
    }
}
