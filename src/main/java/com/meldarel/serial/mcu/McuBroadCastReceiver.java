/*
 * Broadcast receiver whose onReceive only logs the intent's action and data and takes no further
 * action, including on boot completed, plus a helper that reports a path's total storage size.
 */
package com.meldarel.serial.mcu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class McuBroadCastReceiver extends BroadcastReceiver {
   private final String TAG = "McuBroadCastReceiver";

   /**
    * Returns block size times block count in bytes, for example 4096 × 1,000,000 = 4,096,000,000;
    * returns 0 when the path does not exist and -1 on any exception.
    */
   public long getStorageSize(String path) {
      try {
         File file = new File(path);
         if (file.exists()) {
            StatFs statFs = new StatFs(file.getPath());
            // Both values are widened to long before the multiply so large volumes do not overflow
            // int.
            long blockSize = (long)statFs.getBlockSize();
            long blockCount = (long)statFs.getBlockCount();
            return blockSize * blockCount;
         }

         return 0L;
      } catch (Exception e) {
         return -1L;
      }
   }

   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      StringBuilder builder = (new StringBuilder("+onReceive++ action = ")).append(action);
      Log.i("McuBroadCastReceiver", builder.toString());
      builder = (new StringBuilder("+onReceive++ getData = ")).append(intent.getData());
      Log.i("McuBroadCastReceiver", builder.toString());
      "android.intent.action.BOOT_COMPLETED".equals(action);
   }
}
