/*
 * Dispatches incoming broadcasts by their action. A start-media action whose "data" extra names
 * USB or SD audio starts background playback on MusicPlayer, using the storage code from
 * parseMusicStorage. A USB insert error action shows a toast, the debug action calls
 * Logcat.makeLogE(true), and the SystemUI init action is only logged. Any other action is logged
 * and then ignored.
 */
package com.meldarel.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.utils.ToastCustom;

public class MediaBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "McuBroadCastReceiver";
    public static String ACTION_START_MEDIA = "com.meldarel.media.aidl.service";
    public static final String EXTRA_SD_MUSIC = "sd_audio";
    public static final String EXTRA_USB_MUSIC = "usb_audio";
    private static String ACTION_USB_INTERFACE_INSER_ERROR = "com.meldarel.carlifedevice.inserterr";
    private static String ACTION_MCUSERVICE_SYSTEMUI_INITOK = "com.meldarel.mcuservice.systemui.initok";

    /**
     * Maps the extra to a storage code. "usb_audio" gives 1 and "sd_audio" gives 2, while null,
     * empty or any other text gives -1.
     */
    private int parseMusicStorage(String extra) {
        int targetStorage = -1;
        if (!TextUtils.isEmpty(extra)) {
            if (extra.equals(EXTRA_USB_MUSIC)) {
                targetStorage = 1;
            } else if (extra.equals(EXTRA_SD_MUSIC)) {
                targetStorage = 2;
            }
        }
        return targetStorage;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logcat.d(TAG, "---action = " + action);
        // Calling equals on the constant rather than on the action keeps an intent with a null
        // action from throwing.
        if (ACTION_START_MEDIA.equals(action)) {
            String extra = intent.getStringExtra("data");
            // Only the two known extras pass this filter, so the storage code computed below is
            // always 1 or 2 here.
            if (EXTRA_USB_MUSIC.equals(extra) || EXTRA_SD_MUSIC.equals(extra)) {
                int targetStorage = parseMusicStorage(extra);
                if (targetStorage >= 0) {
                    MusicPlayer.getInstance().backgroundPlay(targetStorage);
                }
            }
        } else if (ACTION_MCUSERVICE_SYSTEMUI_INITOK.equals(action)) {
            Logcat.d(TAG, "ACTION_MCUSERVICE_SYSTEMUI_INITOK");
        } else if (ACTION_USB_INTERFACE_INSER_ERROR.equals(action)) {
            ToastCustom.showToast(R.string.notify_music_usb_not);
        } else if ("com.meldarel.media.debug".equals(action)) {
            Logcat.makeLogE(true);
        }
    }
}
