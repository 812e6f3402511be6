/*
 * Reacts to removable-storage broadcasts for the owning McuApplogicStub, reading and writing its
 * fields directly. When the USB path or the SD path is ejected or removed, it clears the upgrade
 * flag and carries a pending call power-off flag over. It then cancels a queued start-activity
 * message and, depending on the current and previous source, arms the owner's delayed eject
 * runnable. On mount it logs the owner's static media, call, parking, ACC and power-off flags.
 * Other actions and other storage paths leave the owner unchanged.
 */
package com.meldarel.serial.mcu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class McuApplogicStub$7 extends BroadcastReceiver {
    final /* synthetic */ McuApplogicStub this$0;

    McuApplogicStub$7(McuApplogicStub o) {
        this.this$0 = o;
    }

    /**
     * Branches on the action first. For ejects, the Uri from getData decides which device is
     * meant, compared by its full string form against the two storage paths.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  action = " + action);
        // Eject and removal share one path. A null Uri ends handling with a log line, and a Uri
        // matching neither path changes nothing.
        if (action.equals("android.intent.action.MEDIA_EJECT") || action.equals("android.intent.action.MEDIA_REMOVED")) {
            Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver action is ACTION_MEDIA_EJECT");
            Uri uri = intent.getData();
            Log.i("UsbBroadCastReceiverEx", "ACTION_MEDIA_EJECT  uri = " + uri);
            if (uri == null) {
                Log.i("UsbBroadCastReceiverEx", "ACTION_MEDIA_EJECT Uri == null");
                return;
            } else if ("file:///storage/udisk".equals(uri.toString())) {
                Log.i("UsbBroadCastReceiverEx", "ACTION_MEDIA_EJECT Usb");
                this.this$0.bUpgrade = false;
                // mBtTalkingPoweroff1 is copied only when true, so a false value never clears
                // mBtTalkingPoweroff. The enter-during-call flag is reset either way.
                if (this.this$0.bBtTalkingEnterUsb) {
                    if (this.this$0.mBtTalkingPoweroff1) {
                        this.this$0.mBtTalkingPoweroff = this.this$0.mBtTalkingPoweroff1;
                    }
                    this.this$0.bBtTalkingEnterUsb = false;
                }
                // Drops any pending message 1551 so a queued start for this device does not run
                // after the device is gone.
                this.this$0.mFilterStartActivityKeyHandler.removeMessages(1551);
                // Arms the runnable only while source 2 is current. Examples: last 3 with
                // mSourceApp[2] = 4 arms it; last 3 with mSourceApp[2] = 6 does not; last 6 does
                // not; last 0 arms it. When armed, mEject becomes 1 and mEjectHandler runs the
                // runnable after 4000 ms.
                if (this.this$0.mCurrentSource == 2) {
                    if (this.this$0.mLastCurrentSource == 3) {
                        if (this.this$0.mSourceApp[2] != 6) {
                            Log.i("UsbBroadCastReceiverEx", " mSourceApp[2] != USER_SOURCE_BTMUSIC");
                            this.this$0.mEject = 1;
                            // postDelayed only queues and cancels nothing, so a second eject
                            // within 4000 ms queues the runnable again.
                            this.this$0.mEjectHandler.postDelayed(this.this$0.runnable, 4000);
                        } else {
                            Log.i("UsbBroadCastReceiverEx", " mSourceApp[2] == USER_SOURCE_BTMUSIC");
                        }
                    } else if (this.this$0.mLastCurrentSource != 6) {
                        Log.i("UsbBroadCastReceiverEx", " mLastCurrentSource != USER_SOURCE_BTMUSIC");
                        this.this$0.mEject = 1;
                        this.this$0.mEjectHandler.postDelayed(this.this$0.runnable, 4000);
                    } else {
                        Log.i("UsbBroadCastReceiverEx", " mLastCurrentSource == USER_SOURCE_BTMUSIC");
                    }
                } else {
                    Log.i("UsbBroadCastReceiverEx", "mCurrentSource != USER_SOURCE_USB");
                }
            } else if ("file:///storage/sdcard".equals(uri.toString())) {
                Log.i("UsbBroadCastReceiverEx", "ACTION_MEDIA_EJECT Sbcard");
                this.this$0.bUpgrade = false;
                if (this.this$0.bBtTalkingEnterSd) {
                    if (this.this$0.mBtTalkingPoweroff1) {
                        this.this$0.mBtTalkingPoweroff = this.this$0.mBtTalkingPoweroff1;
                    }
                    this.this$0.bBtTalkingEnterSd = false;
                }
                this.this$0.mFilterStartActivityKeyHandler.removeMessages(1562);
                if (this.this$0.mCurrentSource == 3) {
                    if (this.this$0.mLastCurrentSource == 2) {
                        if (this.this$0.mSourceApp[2] != 6) {
                            Log.i("UsbBroadCastReceiverEx", "sd  mSourceApp[2] != USER_SOURCE_BTMUSIC");
                            this.this$0.mEject = 1;
                            this.this$0.mEjectHandler.postDelayed(this.this$0.runnable, 4000);
                        } else {
                            Log.i("UsbBroadCastReceiverEx", "sd  mSourceApp[2] == USER_SOURCE_BTMUSIC");
                        }
                    } else if (this.this$0.mLastCurrentSource != 6) {
                        Log.i("UsbBroadCastReceiverEx", " sd  mLastCurrentSource != USER_SOURCE_BTMUSIC");
                        this.this$0.mEject = 1;
                        this.this$0.mEjectHandler.postDelayed(this.this$0.runnable, 4000);
                    } else {
                        Log.i("UsbBroadCastReceiverEx", "sd  mLastCurrentSource == USER_SOURCE_BTMUSIC");
                    }
                } else {
                    Log.i("UsbBroadCastReceiverEx", "mCurrentSource != USER_SOURCE_SD");
                }
            }
        } else if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
            Uri uri = intent.getData();
            Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  uri = " + uri);
            if (uri == null) {
                Log.i("UsbBroadCastReceiverEx", "Uri == null");
                return;
            }
            Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mIsMountMedia = " + McuApplogicStub.mIsMountMedia);
            Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mBtTalkingBroadcast = " + McuApplogicStub.mBtTalkingBroadcast);
            Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mParkingonoffEx = " + McuApplogicStub.mParkingonoffEx);
            Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mAccOnOffEx = " + McuApplogicStub.mAccOnOffEx);
            Log.i("UsbBroadCastReceiverEx", "mediaMountReceiver  McuApplogicStub.mIsInitPoweroffEx = " + McuApplogicStub.mIsInitPoweroffEx);
            if (McuApplogicStub.mIsMountMedia && McuApplogicStub.mBtTalkingBroadcast == 0 && McuApplogicStub.mParkingonoffEx == 0 && McuApplogicStub.mAccOnOffEx == 0) {
                int isInitPoweroffEx = McuApplogicStub.mIsInitPoweroffEx;
            }
        }
    }
}
