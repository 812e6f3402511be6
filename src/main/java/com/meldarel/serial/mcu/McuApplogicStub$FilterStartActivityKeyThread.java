/*
 * Handler thread that turns filtered key codes into actions on the outer stub. Code 1539 steps the
 * shared mCurrentSource to the next usable source and starts that source's activity, or falls back
 * to the activity at PackName_ClassName[7]. Codes 1543 to 1548 forward radio and media commands
 * through exitActivity. Codes 1551 and 1562 open the media player on USB or SD storage, then queue
 * two frames to the MCU through mSelfHandler and clear both Bluetooth power-off flags. The sleeps
 * block whichever thread runs handleMessage.
 */
package com.meldarel.serial.mcu;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.thread.MyHandlerThread;

class McuApplogicStub$FilterStartActivityKeyThread extends MyHandlerThread {
   final McuApplogicStub outer;

   public McuApplogicStub$FilterStartActivityKeyThread(McuApplogicStub stub) {
      super(null, "McuApplogicStub_FilterStartActivityKeyThread");
      this.outer = stub;
   }

   protected void handleMessage(Message message) {
      switch(message.what) {
      case 1539:
         Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource = " + this.outer.mCurrentSource);
         // Source zero or below means no source is active, so nothing is cycled or started.
         if (this.outer.mCurrentSource <= 0) {
            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource return");
            return;
         }

         // At source 7 or above, or at 6 while the PackName_ClassName[7] activity is on top, the
         // cycle wraps to the radio entry [1] and mCurrentSource is left unchanged here.
         if (this.outer.mCurrentSource >= 7 || this.outer.mCurrentSource == 6 && McuApplogicStub.isTopActivity(this.outer.mContext, McuApplogicStub.PackName_ClassName[7][0], McuApplogicStub.PackName_ClassName[7][1])) {
            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource >= USER_SOURCE_SYNC");
            this.outer.startActivityMode(this.outer.mContext, McuApplogicStub.PackName_ClassName[1][0], McuApplogicStub.PackName_ClassName[1][1], "radio");
            break;
         }

         // step to the next source, skipping unmounted storage and a disconnected A2DP device
         this.outer.mLastModeSource = this.outer.mCurrentSource;
         // mLastModeSource keeps the value from before the step so the fallback branch can restore
         // it; for example, from 1 with no USB, no SD and no A2DP link the chain runs 2, 3, 4, 6,
         // 7 and ends in the fallback that puts 1 back.
         this.outer.mCurrentSource = this.outer.mCurrentSource + 1;
         if (this.outer.mCurrentSource == 7) {
            this.outer.mLastModeSource = 6;
         }

         // These checks run in sequence, not as else-ifs, so each skip feeds the next test and one
         // key press can pass over several sources.
         if (this.outer.mCurrentSource == 2 && !this.outer.usbIsMounted()) {
            this.outer.mCurrentSource = 3;
         }

         if (this.outer.mCurrentSource == 3 && !this.outer.sdIsMounted()) {
            this.outer.mCurrentSource = 4;
         }

         if (this.outer.mCurrentSource == 4) {
            this.outer.mCurrentSource = 6;
         }

         // If the A2DP query throws, the source stays at 6 and Bluetooth music is started anyway.
         try {
            if (this.outer.mCurrentSource == 6 && !this.outer.isA2dpConnected()) {
               this.outer.mCurrentSource = 7;
            }
         } catch (RemoteException e) {
            e.printStackTrace();
         }

         Log.i("McuApplogicStub", "FilterStartActivityKeyThread 11  mCurrentSource = " + this.outer.mCurrentSource);
         // Only sources 2 to 6 start a player activity; anything outside that range, in practice
         // 7, goes to the fallback.
         if (this.outer.mCurrentSource >= 2 && this.outer.mCurrentSource <= 6) {
            if (this.outer.mCurrentSource == 2) {
               Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 33");

               // An interrupted sleep is ignored and the start goes ahead.
               try {
                  sleep(400L);
               } catch (Exception e) {
               }

               // The row is picked by mCurrentSource, here 2, and "usb" is passed as the mode
               // string.
               this.outer.startActivityMode(this.outer.mContext, McuApplogicStub.PackName_ClassName[this.outer.mCurrentSource][0], McuApplogicStub.PackName_ClassName[this.outer.mCurrentSource][1], "usb");
            } else {
               if (this.outer.mCurrentSource == 3) {
                  Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 44");

                  try {
                     sleep(400L);
                  } catch (Exception e) {
                  }

                  this.outer.startActivityMode(this.outer.mContext, McuApplogicStub.PackName_ClassName[this.outer.mCurrentSource][0], McuApplogicStub.PackName_ClassName[this.outer.mCurrentSource][1], "sd");
               } else if (this.outer.mCurrentSource == 6) {
                  Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 55");
                  // Bluetooth music starts without the 400 ms pause used for USB and SD.
                  this.outer.startActivityMode(this.outer.mContext, McuApplogicStub.PackName_ClassName[this.outer.mCurrentSource][0], McuApplogicStub.PackName_ClassName[this.outer.mCurrentSource][1], "btmusic");
               }

            }
         } else {
            Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 66");
            // The source is restored first, so mCurrentSource never stays at 7 after this branch.
            this.outer.mCurrentSource = this.outer.mLastModeSource;
            this.outer.startActivityExt(this.outer.mContext, McuApplogicStub.PackName_ClassName[7][0], McuApplogicStub.PackName_ClassName[7][1]);
         }

         Log.i("McuApplogicStub", "FilterStartActivityKeyThread mCurrentSource 77");
         break;
      case 1543:
         Log.i("McuApplogicStub", "MSG_eFITLTER_RADIO ");
         // The radio command is followed by a 400 ms pause before the next queued message is
         // handled; 1544 to 1548 send media commands with no pause.
         this.outer.exitActivity(this.outer.mContext, McuApplogicStub.ACTION_CARUI_RADIO, "radio");

         try {
            sleep(400L);
         } catch (Exception e) {
         }
         break;
      case 1544:
         Log.i("McuApplogicStub", "MSG_eFITLTER_PLAYPAUSE ");
         this.outer.exitActivity(this.outer.mContext, McuApplogicStub.ACTION_CARUI_MEDIA, "playpause");
         break;
      case 1545:
         Log.i("McuApplogicStub", "MSG_eFITLTER_PRE ");
         this.outer.exitActivity(this.outer.mContext, McuApplogicStub.ACTION_CARUI_MEDIA, "pre");
         break;
      case 1546:
         Log.i("McuApplogicStub", "MSG_eFITLTER_NEXT ");
         this.outer.exitActivity(this.outer.mContext, McuApplogicStub.ACTION_CARUI_MEDIA, "next");
         break;
      case 1547:
         Log.i("McuApplogicStub", "MSG_eFITLTER_FF ");
         this.outer.exitActivity(this.outer.mContext, McuApplogicStub.ACTION_CARUI_MEDIA, "ff");
         break;
      case 1548:
         Log.i("McuApplogicStub", "MSG_eFITLTER_REW ");
         this.outer.exitActivity(this.outer.mContext, McuApplogicStub.ACTION_CARUI_MEDIA, "rew");
         break;
      case 1551:
         Log.i("McuApplogicStub", "MSG_eFITLTER_POWEROFF_INSERTUSB ");
         // The insert time is recorded before the activity is started.
         this.outer.mInsertMediaSystemTime = System.currentTimeMillis();
         Intent usbIntent = new Intent();
         usbIntent.setComponent(new ComponentName("com.meldarel.media", "com.meldarel.media.MediaActivity"));
         // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
         // started from a non-Activity context.
         usbIntent.setFlags(268435456);
         // The data URI points the media activity at the USB storage root.
         usbIntent.setData(Uri.parse("file:///storage/udisk"));

         // A failed start is swallowed, so the MCU frames below are still sent.
         try {
            this.outer.mContext.startActivity(usbIntent);
         } catch (Exception e) {
         }

         try {
            sleep(300L);
         } catch (Exception e) {
         }

         // Two frames go out in a fixed order: this one first, then the exit-power-off broadcast,
         // then the second frame.
         byte[] usbData = new byte[]{-112, -106};
         Message usbMessage = McuTransctionStub.getTxMessage(160, 160, usbData, this.outer.mProtocolParserL1);
         this.outer.mSelfHandler.sendMessage(usbMessage);
         this.outer.exitActivity(this.outer.mContext, McuApplogicStub.ACTION_CARUI_STUB, "exitpoweroff");
         usbData = new byte[]{-109, 1};
         usbMessage = McuTransctionStub.getTxMessage(160, 160, usbData, this.outer.mProtocolParserL1);
         this.outer.mSelfHandler.sendMessage(usbMessage);
         // Both Bluetooth-talking power-off flags are cleared after the frames are queued.
         this.outer.mBtTalkingPoweroff = false;
         this.outer.mBtTalkingPoweroff1 = false;
         break;
      // Same sequence as 1551, but the media activity is opened on the SD card path.
      case 1562:
         Log.i("McuApplogicStub", "MSG_eFITLTER_POWEROFF_INSERTSD ");
         this.outer.mInsertMediaSystemTime = System.currentTimeMillis();
         Intent sdIntent = new Intent();
         sdIntent.setComponent(new ComponentName("com.meldarel.media", "com.meldarel.media.MediaActivity"));
         sdIntent.setFlags(268435456);
         sdIntent.setData(Uri.parse("file:///storage/sdcard"));

         try {
            this.outer.mContext.startActivity(sdIntent);
         } catch (Exception e) {
         }

         try {
            sleep(300L);
         } catch (Exception e) {
         }

         byte[] sdData = new byte[]{-112, -106};
         Message sdMessage = McuTransctionStub.getTxMessage(160, 160, sdData, this.outer.mProtocolParserL1);
         this.outer.mSelfHandler.sendMessage(sdMessage);
         this.outer.exitActivity(this.outer.mContext, McuApplogicStub.ACTION_CARUI_STUB, "exitpoweroff");
         sdData = new byte[]{-109, 1};
         sdMessage = McuTransctionStub.getTxMessage(160, 160, sdData, this.outer.mProtocolParserL1);
         this.outer.mSelfHandler.sendMessage(sdMessage);
         this.outer.mBtTalkingPoweroff = false;
         this.outer.mBtTalkingPoweroff1 = false;
      }

   }
}
