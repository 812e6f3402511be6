package com.meldarel.serial.mcu;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import com.meldarel.serial.SerialProtocol;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Application-level MCU logic: sends frames through mSelfHandler, launches activities from
 * PackName_ClassName and relays state by broadcast.
 */
public class McuApplogicStub extends McuTransctionStub {

    final Context mContext;
    final SerialProtocol mProtocolParserL1;
    boolean mTftLamp;
    int mTFTOff;
    byte[] mTFTOffBuffer;
    private ServiceConnection mConnection;
    Handler mSelfHandler;
    public static final String[][] PackName_ClassName;
    public static int mSendBroadSystemUICount;
    public static String ACTION_MCUSERVICE_SYSTEMUI_INITOK;
    private boolean mMcuConnectedok;

    private void ExitTftOff() {
        Message msg;
        byte[] buf;
        Log.i("McuApplogicStub", "McuApplogicStub ExitTftOff()");
        // Does nothing unless the lamp flag is set, so a repeated call sends no second frame.
        if (mTftLamp) {
            mTftLamp = false;
            // mTFTOff is cleared before the frame is built, so its second byte is always 0 here.
            mTFTOff = 0;
            exitTFTActivity(mContext, "com.meldarel.exit.coverwindowmanager",
                    "CoverWindowManagerSwitch", "exit");
            buf = new byte[]{-113, (byte) mTFTOff};
            msg = getTxMessage(0xA0, 0xA0, buf, mProtocolParserL1);
            mSelfHandler.sendMessage(msg);
            // A copy of the sent frame is kept and handed to clients as if received, so they see
            // the exit the same way as an incoming frame.
            mTFTOffBuffer = new byte[buf.length];
            System.arraycopy(buf, 0, mTFTOffBuffer, 0, buf.length);
            onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
        }
        Log.i("McuApplogicStub", "---McuApplogicStub ExitTftOff()");
    }

    final void SendDateTime() {
        Time sysTime = new Time();
        sysTime.setToNow();
        int year = sysTime.year;
        int month = sysTime.month;
        int day = sysTime.monthDay;
        int hour = sysTime.hour;
        int minute = sysTime.minute;
        int second = sysTime.second;
        // Time.month counts from 0, so it is raised by one before sending; January goes out as 1.
        month += 1;
        // The year takes two bytes, high byte first; a year of 0x1234 is sent as 0x12 then 0x34.
        byte[] buf = new byte[]{-115, (byte) ((year & 0xFF00) >> 8),
                (byte) (year & 0xFF), (byte) (month & 0xFF),
                (byte) (day & 0xFF), (byte) (hour & 0xFF),
                (byte) (minute & 0xFF), (byte) (second & 0xFF)};
        Message msg = getTxMessage(0xA0, 0xA0, buf, mProtocolParserL1);
        mSelfHandler.sendMessage(msg);
    }

    static List getActivity(Context context, int count) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns at most count tasks, the top task first.
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(count);
        return task;
    }

    private LocationManager mLocationManager;

    final LocationManager getLocationManagerService() {
        // Looked up once and cached for later calls.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    public static boolean isTopActivity(final Context context, final String packageName,
                                        final String activityClassName) {
        try {
            List task = getActivity(context, 1);
            // An empty task list, or any exception, gives false; true needs both package and class
            // to match exactly.
            if (task.size() > 0) {
                String topPackageName = ((ActivityManager.RunningTaskInfo) task.get(0)).topActivity.getPackageName();
                String topActivityName = ((ActivityManager.RunningTaskInfo) task.get(0)).topActivity.getClassName();
                if (!topPackageName.equals(packageName)) {
                    return false;
                }
                if (!topActivityName.equals(activityClassName)) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.i("McuApplogicStub", "isTopActivity  e.printStackTrace()");
            e.printStackTrace();
            return false;
        }
    }

    private void setDateTime(int year, int month, int day, int hour, int minute, int second) {
        // The zone is switched before the Calendar is built so the fields are meant to be read in
        // the new zone; if that switch throws SecurityException, the old zone stays.
        setZoneTime();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // Calendar.MONTH is zero-based, so callers must pass 0 for January through 11 for
        // December.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        // MILLISECOND is never set, so the result keeps the milliseconds of the moment
        // Calendar.getInstance ran.
        long when = c.getTimeInMillis();
        Log.i("McuApplogicStub", "setDateTime time:" + when);
        // The clock is set only when the time in seconds fits a signed 32-bit int; otherwise the
        // call is silently skipped and only the log shows it.
        if (when / 1000 < Integer.MAX_VALUE) {
            SystemClock.setCurrentTimeMillis(when);
            Log.i("McuApplogicStub", "setDateTime successed");
        }
        Log.i("McuApplogicStub", " McuApplogicStub  setDateTime ");
    }

    private void setZoneTime() {
        /* Set time zone to GMT+08:00 */
        String mCurrentZone = TimeZone.getDefault().getID();
        try {
            ((AlarmManager) mContext.getSystemService("alarm"))
                    .setTimeZone("Asia/Shanghai");
        } catch (SecurityException e) {
            Log.i("McuApplogicStub", "setZoneTime failed!");
        }
        String newZone = TimeZone.getDefault().getID();
        Log.i("McuApplogicStub", "McuApplogicStub setZoneTime mCurrentZone : "
                + mCurrentZone + ";newZone: " + newZone);
    }

    private void tiggerHeartbeat() {
        Message msg;
        byte[] buf;
        if (mMcuConnectedok) {
            buf = new byte[]{-127, 1};
            msg = getTxMessage(0xA0, 0xA0, buf, mProtocolParserL1);
            // replyTo routes any answer to this frame back to this stub's messenger.
            msg.replyTo = getMessenger();
            mSelfHandler.sendMessage(msg);
            // The counter is static and nothing here resets it, so this broadcast goes out on at
            // most the first 30 heartbeats per process, while the heartbeat frame itself goes out
            // every time.
            if (mSendBroadSystemUICount < 30) {
                ++mSendBroadSystemUICount;
                Log.i("McuApplogicStub", "McuApplogicStub tiggerHeartbeat() send  ACTION_MCUSERVICE_SYSTEMUI_INITOK");
                mContext.sendBroadcast(new Intent(ACTION_MCUSERVICE_SYSTEMUI_INITOK));
            }
        } else {
            Log.i("McuApplogicStub", "McuApplogicStub tiggerHeartbeat() not send");
        }
        return;
    }

    public void BroadcastApplication(Context ctx, String action, String state) {
        Log.i("McuApplogicStub", "action = " + action);

        Intent i = new Intent(action);
        // The state travels under the "data" extra, while exitActivity uses "state".
        i.putExtra("data", state);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.sendBroadcast(i);
    }

    public void ChangeAudioType(int currentSource) {
        Log.i("McuApplogicStub", "ChangeAudioType currentSource" + currentSource);
        byte[] buf = new byte[2];
        buf[0] = (byte) 0x87;
        if (currentSource == 0) {
            buf[1] = 0x0;
        } else if (currentSource == 1) {
            buf[1] = 0x1;
        } else {
            buf[1] = 0x2;
        }
        Message msg = getTxMessage(0xA0, 0xA0, buf, mProtocolParserL1);
        mSelfHandler.sendMessage(msg);
    }

    public void LaunchGPSActivity(Context context) {

        Log.i("McuApplogicStub", "LaunchGPSActivity");
        ComponentName componetName = new ComponentName(
                PackName_ClassName[12][0], PackName_ClassName[12][1]);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivities(new Intent[]{intent});
        } catch (Exception e) {

        }
    }

    public void LaunchMainMenuActivity(Context context) {
        ComponentName componetName = new ComponentName(
                PackName_ClassName[11][0], PackName_ClassName[11][1]);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);


        try {
            context.startActivities(new Intent[]{intent});
        } catch (Exception e) {

        }
    }

    public void LaunchMediaSource(Context context, int CurrentSource, String name) {
        Log.i("McuApplogicStub", "LaunchMediaSource  currentSource = " + CurrentSource);

        // CurrentSource indexes PackName_ClassName directly and is outside the try below, so an
        // out-of-range value throws here.
        ComponentName componetName = new ComponentName(
                PackName_ClassName[CurrentSource][0], PackName_ClassName[CurrentSource][1]);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Unlike LaunchSource, radio (1) also gets a name extra, and the caller's name is passed
        // as given, possibly null.
        if (CurrentSource == 1 || CurrentSource == 2 || CurrentSource == 3 || CurrentSource == 6) {
            Bundle bundle = new Bundle();

            if (CurrentSource == 2) {
                Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_USB");
                bundle.putString("name", name);
            } else if (CurrentSource == 3) {
                Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_SD");
                bundle.putString("name", name);
            } else if (CurrentSource == 6) {
                Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_BTMUSIC");
                bundle.putString("name", name);
            } else if (CurrentSource == 1) {
                Log.i("McuApplogicStub", "LaunchMediaSource USER_SOURCE_RADIO");
                bundle.putString("name", name);
            }
            intent.putExtras(bundle);
        }
        try {
            mContext.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public void LaunchPoweroffStubActivity(Context context, int src1, int src2) {
        Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() bb");
        ComponentName poweroffStub = new ComponentName(PackName_ClassName[src1][0], PackName_ClassName[src1][1]);
        Intent intentPoweroffStub = new Intent(Intent.ACTION_MAIN);
        intentPoweroffStub.setComponent(poweroffStub);
        intentPoweroffStub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        ComponentName componetName = new ComponentName(PackName_ClassName[src2][0], PackName_ClassName[src2][1]);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (src2 == 2 || src2 == 3) {
            Bundle bundle = new Bundle();
            if (src2 == 2) {
                String name = "usb_audio";
                Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() cc");
                bundle.putString("name", name);
            } else if (src2 == 3) {
                String name = "sd_audio";
                Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() dd");
                bundle.putString("name", name);
            }
            intent.putExtras(bundle);
        }

        // The last intent in the array ends up on top, so the stub activity is shown over the
        // source activity; this call has no try, so launch failures reach the caller.
        context.startActivities(new Intent[]{intent, intentPoweroffStub});
    }

    public void LaunchPoweroffStubActivityEx(Context context, int src1) {
        Log.i("McuApplogicStub", "McuApplogicStub LaunchPoweroffStubActivity() bb EX");
        ComponentName poweroffStub = new ComponentName(PackName_ClassName[src1][0], PackName_ClassName[src1][1]);
        Intent intentPoweroffStub = new Intent(Intent.ACTION_MAIN);
        intentPoweroffStub.setComponent(poweroffStub);
        intentPoweroffStub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivity(intentPoweroffStub);
        } catch (Exception ignored) {
        }
    }

    public void LaunchRadioActivity(Context context) {
        int ACUAPP_RADIO = 1;
        // ACUAPP_RADIO is 1, so the second index also picks column 1, the class name.
        ComponentName componetName = new ComponentName(
                PackName_ClassName[ACUAPP_RADIO][0], PackName_ClassName[ACUAPP_RADIO][ACUAPP_RADIO]);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivities(new Intent[]{intent});
        } catch (Exception e) {
        }
    }

    public void LaunchSource(Context ctx, int CurrentSource) {
        Log.i("McuApplogicStub", "LaunchSource  currentSource = " + CurrentSource);
        ComponentName componetName = new ComponentName(PackName_ClassName[CurrentSource][0], PackName_ClassName[CurrentSource][1]);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Source 1 gets no extras here; each of the other three gets a fixed name.
        if (CurrentSource == 2 || CurrentSource == 3 || CurrentSource == 6) {
            Bundle bundle = new Bundle();

            if (CurrentSource == 2) {
                Log.i("McuApplogicStub", "LaunchSource USER_SOURCE_USB");
                String name = "usb_audio";
                bundle.putString("name", name);
            } else if (CurrentSource == 3) {
                Log.i("McuApplogicStub", "LaunchSource USER_SOURCE_SD");
                String name = "sd_audio";
                bundle.putString("name", name);
            } else if (CurrentSource == 6) {
                Log.i("McuApplogicStub", "LaunchSource USER_SOURCE_BTMUSIC");
                String name = "btmusic_init";
                bundle.putString("name", name);
            }
            intent.putExtras(bundle);
        }

        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void LaunchSyncActivity(Context context, int src1) {
        Log.i("McuApplogicStub", "McuApplogicStub LaunchSyncActivity()");
        ComponentName poweroffStub = new ComponentName(PackName_ClassName[src1][0], PackName_ClassName[src1][1]);
        Intent intentPoweroffStub = new Intent(Intent.ACTION_MAIN);
        intentPoweroffStub.setComponent(poweroffStub);
        intentPoweroffStub.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        try {
            context.startActivity(intentPoweroffStub);
        } catch (Exception ignored) {

        }
    }

    public void SetTimeFormat(final int min) {
        Log.i("McuApplogicStub", "SetTimeFormat: " + min);
        try {
            String TIME_12_24 = "time_12_24";
            // The format is stored as its decimal string, so 24 is written as "24".
            Settings.System.putString(this.mContext.getContentResolver(), TIME_12_24, min + "");
        } catch (SecurityException e) {
            Log.i("McuApplogicStub", "set time format failed!");
        }

        // TIME_SET is sent even when writing the setting failed.
        Intent timeChanged = new Intent("android.intent.action.TIME_SET");
        this.mContext.sendBroadcast(timeChanged);
    }

    public void doBindService() {
        Log.i("McuApplogicStub", "McuApplogicStub doBindService bt packageName = " + "com.nforetek.bt");
        synchronized (this) {
            if (this.mContext != null) {
                // Flag 1 is Context.BIND_AUTO_CREATE; both binds share one connection and are
                // skipped when mContext is null.
                this.mContext.bindService((new Intent()).setClassName("com.nforetek.bt",
                        "com.nforetek.bt.service.NfServiceHfp"), this.mConnection, 1);
                this.mContext.bindService(new Intent("com.nforetek.bt.service.NfServiceA2dp"),
                        this.mConnection, 1);
            }
        }
        Log.i("McuApplogicStub", "---McuApplogicStub  doBindService()");
    }

    public void exitActivity(Context ctx, String action, String state) {
        Intent i = new Intent(action);
        i.putExtra("state", state);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.sendBroadcast(i);
    }

    public void exitTFTActivity(Context ctx, String action, String key, String state) {
        Intent i = new Intent(action);
        i.putExtra(key, state);
        ctx.sendBroadcast(i);
    }

    public Message getRxMessage(byte[] buf) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("SPRxData", buf);
        // Built with no target handler; arg1 and arg2 are already zero from obtain and are set
        // again explicitly.
        Message msg = Message.obtain((Handler) null, 6, 0, 0);
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.setData(bundle);
        return msg;
    }

    public long getStorageSize(String path) {
        try {
            File dir = new File(path);
            if (dir.exists()) {
                StatFs statFs = new StatFs(dir.getPath());
                // Held in long so the product cannot overflow int.
                long blockSize = statFs.getBlockSize();
                long totalBlocks = statFs.getBlockCount();
                long availableBlocks = statFs.getAvailableBlocks();
                // Returns total capacity, not free space; 1000 blocks of 4096 bytes gives 4096000.
                // A missing path gives 0 and any error gives -1.
                return totalBlocks * blockSize;
            } else {
                return 0L;
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
