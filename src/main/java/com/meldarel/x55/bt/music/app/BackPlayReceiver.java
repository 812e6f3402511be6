/*
 * Starts this app's service for two broadcasts and ignores all others. A media-play start request
 * whose "data" extra is "btmusic" adds an "action" extra of "play". Boot completion starts the
 * service with no extra.
 */
package com.meldarel.x55.bt.music.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meldarel.utils.ELog;

public class BackPlayReceiver extends BroadcastReceiver {
    private static final String ACTION_START_MEDIAPLAY = "com.meldarel.mediaplay.aidl.service.start";
    @Override
    public void onReceive(Context context, Intent intent) {

        ELog.d("onReceive: " + intent.toString());

        if(ACTION_START_MEDIAPLAY.equals(intent.getAction())) {
            if("btmusic".equals(intent.getStringExtra("data"))) {
                // setPackage limits the intent to this app, which newer Android releases require
                // for startService.
                Intent serviceIntent = new Intent("com.meldarel.x55.bt.music.intent.action.service").setPackage(context.getPackageName());
                serviceIntent.putExtra("action", "play");
                context.startService(serviceIntent);
            }
        }else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            context.startService(new Intent("com.meldarel.x55.bt.music.intent.action.service").setPackage(context.getPackageName()));
        }
    }
}
