/*
 * Static helpers that each build an Intent with a fixed action, attach one extra and send it as a
 * broadcast through the given Context. The constants name those actions and extra keys, and also
 * give byte codes for disc states. The helpers share no state. Only broadcastChangeRadioRegion
 * checks the context for null; each other helper calls sendBroadcast on it directly.
 */
package com.meldarel.serial.mcu;

import android.content.Context;
import android.content.Intent;

public class McuBroadcast {
   /**
    * Several extra keys share the same string, such as "status" and "msg", so receivers can only
    * tell messages apart by action.
    */
   public static final String ACC_ACTION = "com.dnj.action.key.acc";
   public static final String ACC_STATUS = "status";
   public static final String ACTION_KEY_SCREENSHOT = "com.dnj.action.key.screenshot";
   public static final String ACTION_STATUSBAR_SCREENOFF = "com.android.systemui.statusbar.phone.PhoneStatusBar.SCREENOFF";
   public static final String ACTION_TOUCH_KEY_DATA = "com.android.view.ViewRootImpl.action.virtualtouchkey";
   public static final String ACTION_TOUCH_KEY_DATA_MSG = "virtualtouchkey";
   public static final String AC8317_POWER_STATUS_MSG = "data";
   public static final String APP_RADIO = "RadioMsg";
   public static final String BACKCAR_ACTION = "com.dnj.action.key.backcar";
   public static final String BACKCAR_STATUS = "status";
   public static final String BACK_LIGHT_ACTION = "com.dnj.action.key.backlight";
   public static final String BACK_LIGHT_MSG = "msg";
   public static final String BACK_LIGHT_SETTING_ACTION = "com.dnj.action.setting.backlight2lazy";
   public static final String BRAKE_ACTION = "com.dnj.action.key.brake";
   public static final String BRAKE_STATUS = "status";
   public static final String BT_ACTION_KEY_ANSWER = "com.dnj.action.key.bt.answer";
   public static final String BT_ACTION_KEY_DECLINE = "com.dnj.action.key.bt.decline";
   public static final String DNJ_APP_ACTION = "com.dnj.action.dnj.app";
   public static final String DVD_ACTION_DVDPLAYER = "com.dnj.action.dvd.dvdplayer";
   public static final String DVD_ACTION_KEY = "com.dnj.action.key.dvd";
   public static final String DVD_ACTION_MCUDISCSTUB = "com.dnj.action.dvd.mcudiscstub";
   public static final String DVD_MSG = "msg";
   public static final String ILL_ACTION = "com.dnj.action.key.ill";
   public static final String ILL_STATUS = "status";
   public static final String MCUKEYSTUB_START_ACTIVITY = "com.dnj.action.mcu.mcukeystub.startactivity";
   public static final String POWER_ACTION_KEY = "com.dnj.action.key.power";
   public static final String POWER_ACTION_MCUPOWERSTUB = "com.dnj.action.mcu.battery";
   public static final String POWER_ACTION_RESET_MCU = "com.dnj.action.reset.mcu";
   public static final String POWER_EXCEPTION_MSG = "power.exception";
   public static final String POWER_RESET_MCU_MSG = "power.reset.mcu";
   public static final String QUIET_ACTION_KEY = "com.dnj.action.key.quiet";
   public static final String RADIO_ACTION_CHANGE_REGION = "com.dnj.action.mcu.radio.region";
   public static final String RADIO_MSG = "radio.msg";
   public static final String RADIO_ONCREATE = "onCreate";
   public static final String RADIO_ONDESTROY = "onDestroy";
   public static final String RADIO_ONPAUSE = "onPause";
   public static final String RADIO_ONRESUME = "onResume";
   public static final String RADIO_ONSTART = "onStart";
   public static final String RADIO_ONSTOP = "onStop";
   public static final String RECENT_APPS_ACTION = "com.dnj.action.key.recent.apps";
   public static final String RECENT_APPS_MSG = "msg";
   public static final String SLEEP_ACTION_KEY = "com.dnj.action.key.sleep";
   public static final String SRC_ACTION_KEY = "com.dnj.action.key.src";
   public static final String TEST_POWER = "com.dnj.action.test.power";
   public static final String TEST_POWER_MSG = "msg";
   public static final String VOLUMN_ADJUST_ACTION = "com.dnj.action.key.adjust.volumn";
   public static final String VOLUMN_ADJUST_STATUS = "status";
   public static final String VOLUMN_MUTE_ACTION = "com.dnj.action.key.mute.volumn";
   public static final String VOLUMN_MUTE_STATUS = "status";
   /**
    * The disc codes repeat values across names, for example eDiscEjecting and eDiscEjectByHw are
    * both 2, so a value has meaning only together with the field or message that carries it.
    */
   public static final byte eDiscAtTheDoor = 4;
   public static final byte eDiscEjectByHw = 2;
   public static final byte eDiscEjectBySw = 3;
   public static final byte eDiscEjected = 3;
   public static final byte eDiscEjecting = 2;
   public static final byte eDiscEnterAuto = 1;
   public static final byte eDiscEnterManual = 0;
   public static final byte eDiscEntered = 1;
   public static final byte eDiscEntering = 0;
   public static final byte eDiscInTheInternal = 5;
   public static final byte eDiscNone = 6;

   /**
    * The status is inverted: acc greater than 0 sends 0, and acc of 0 or below sends 1. Because
    * byte is signed, a raw 0xFF reads as -1 and also sends 1.
    */
   public static void broadcastAccAction(Context context, byte acc) {
      int status = 1;
      if (acc > 0) {
         status = 0;
      }

      Intent intent = new Intent("com.dnj.action.key.acc");
      // status is an int here, while the back-car, brake and ILL helpers put a byte under the same
      // "status" key, so receivers must read each action with the matching typed getter.
      intent.putExtra("status", status);
      context.sendBroadcast(intent);
   }

   /**
    * The status is passed through unchanged as an int.
    */
   public static void broadcastAdjustVolumnAction(Context context, int status) {
      Intent intent = new Intent("com.dnj.action.key.adjust.volumn");
      intent.putExtra("status", status);
      context.sendBroadcast(intent);
   }

   /**
    * Generic form: the caller picks the action and the key, and the value is always a String.
    */
   public static void broadcastAppStatus(Context context, String action, String key, String value) {
      Intent intent = new Intent(action);
      intent.putExtra(key, value);
      context.sendBroadcast(intent);
   }

   public static void broadcastBackCarAction(Context context, byte status) {
      Intent intent = new Intent("com.dnj.action.key.backcar");
      // The status goes in as a byte extra.
      intent.putExtra("status", status);
      context.sendBroadcast(intent);
   }

   public static void broadcastBrakeAction(Context context, byte status) {
      Intent intent = new Intent("com.dnj.action.key.brake");
      intent.putExtra("status", status);
      context.sendBroadcast(intent);
   }

   /**
    * With a null context this returns silently and sends nothing; the region is sent as an int
    * under "radio.msg".
    */
   public static void broadcastChangeRadioRegion(Context context, int region) {
      if (context != null) {
         Intent intent = new Intent("com.dnj.action.mcu.radio.region");
         intent.putExtra("radio.msg", region);
         context.sendBroadcast(intent);
      }

   }

   public static void broadcastILLAction(Context context, byte status) {
      Intent intent = new Intent("com.dnj.action.key.ill");
      // The status goes in as a byte extra under "status".
      intent.putExtra("status", status);
      context.sendBroadcast(intent);
   }

   public static void broadcastMuteVolumnAction(Context context, boolean mute) {
      Intent intent = new Intent("com.dnj.action.key.mute.volumn");
      // The mute flag is sent as a boolean under "status".
      intent.putExtra("status", mute);
      context.sendBroadcast(intent);
   }

   public static void broadcastPowerOff(Context context) {
      Intent intent = new Intent("com.dnj.action.test.power");
      // The fixed string "off" is sent under "msg" on the test power action.
      intent.putExtra("msg", "off");
      context.sendBroadcast(intent);
   }

   public static void broadcastRWBlkLevel(Context context, byte first, byte second) {
      // The two levels are packed in argument order, first at index 0 and second at index 1, into
      // a new two-byte array sent under "msg".
      byte[] levels = new byte[]{first, second};
      Intent intent = new Intent("com.dnj.action.setting.backlight2lazy");
      intent.putExtra("msg", levels);
      context.sendBroadcast(intent);
   }
}
