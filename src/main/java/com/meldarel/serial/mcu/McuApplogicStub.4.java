package com.meldarel.serial.mcu;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.util.Log;
import com.meldarel.serial.SerialProtocol;
import com.meldarel.thread.StubThread;
import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.INfCommandA2dp;
import com.nforetek.bt.aidl.INfCommandHfp;

public class McuApplogicStub extends McuTransctionStub {

    private BroadcastReceiver mBroadcastReceiver;
    private BroadcastReceiver mediaMountReceiver;
    final Context mContext;
    final SerialProtocol mProtocolParserL1;
    Handler mSelfHandler;
    Handler mFilterStartActivityKeyHandler;


    public static String ACTION_ANDROID_BOOT_COMPLETED;
    public static String ACTION_ANDROID_SETZONETIME;
    public static String ACTION_ANDROID_SETSYSTEMTIME;
    public static String ACTION_ANDROID_NAVI_ENTER;
    public static String ACTION_ANDROID_PHONELINK_ENTER;
    public static String ACTION_ANDROID_PHONELINK_EXIT;
    public static String ACTION_MCUSERVICE_INITOK;
    public static String ACTION_MCUSERVICE_SYSTEMUI_INITOK;
    public static String ACTION_ANDROID_SET_STUB;
    public static String ACTION_MEDIA_CONNECTED;
    public static String ACTION_CARUI_STUB;
    public static String ACTION_ANDROID_MEDIA_EXIT;
    public static String ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK;
    public static String ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK;
    public static String ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD;
    public static String ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD;
    public static String ACTION_SOURCE_USB_MUSIC;
    public static String ACTION_SOURCE_SD_MUSIC;

    FilterStartActivityKeyThread mFilterStartActivityKeyThread;


    /**
     * Returns false until the A2DP command interface is set.
     */
    public boolean isA2dpConnected() throws RemoteException {
        Log.i("McuApplogicStub", "isA2dpConnected mCmdA2dp.isA2dpConnected() " );
        return mCmdA2dp!=null? mCmdA2dp.isA2dpConnected():false;
    }

 

    /**
     * Forwards only to clients whose mKey1 is 160; every other registered client is skipped. Each
     * send gets its own copy via Message.obtain(msg), because a Message cannot be sent twice.
     * Exceptions are swallowed so one failing client does not stop delivery to the rest.
     */
    @Override
    protected boolean onSendMsg2Clients(Message msg) {
        synchronized (mClientsLock) {
            for(StubThread.UserInfo info:mClients) {
                try {
                    if(info.mKey1 == 160) {
                        info.mMessenger.send(Message.obtain(msg));
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Sends only to the last entry in mClients, the client that registered most recently. With no
     * clients nothing is sent. Always returns false.
     */
    protected boolean onSendMsg2ClientsRegister(Message msg) {
        if(mClients.size() > 0) {
            try {
                // the most recently registered client
                StubThread.UserInfo info = mClients.get(mClients.size()-1);
                info.mMessenger.send(Message.obtain(msg));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } 
        return false;
    }

    /**
     * Teardown order: receivers first, then the key thread, then the Bluetooth callbacks, then the
     * unbind. The callbacks must be unregistered while mCmdHfp and mCmdA2dp are still bound.
     */
    @Override
    public boolean quit() {
        Log.i("McuApplogicStub", "+++McuApplogicStub quit()");
        if(mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mContext.unregisterReceiver(mediaMountReceiver);
        }
        if(mFilterStartActivityKeyThread != null) {
            // The handler reference is cleared before its thread quits, so nothing is posted to a
            // stopped looper.
            mFilterStartActivityKeyHandler = null;
            mFilterStartActivityKeyThread.quit();
            mFilterStartActivityKeyThread = null;
        }

        try {
            if(mCmdHfp != null) {
                mCmdHfp.unregisterHfpCallback(mCallbackHfp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {
            if(mCmdA2dp != null) {
                mCmdA2dp.unregisterA2dpCallback(mCallbackA2dp);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if(mContext != null) {
            mContext.unbindService(mConnection);
        }

        mSelfHandler = null;


        Log.i("McuApplogicStub", "---McuApplogicStub quit()");
        return super.quit();
    }


    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////
    INfCommandA2dp mCmdA2dp;
    INfCallbackA2dp mCallbackA2dp;

    /**
     * BlueTooth HFP Command
     */
    INfCommandHfp mCmdHfp;

    /**
     * BlueTooth HFP Callback
     */
    INfCallbackHfp mCallbackHfp;

    private ServiceConnection mConnection;
    ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////

    private StorageManager mStorageManager;

    /**
     * Returns true when the state is "mounted" or "connected". Any other state gives false. The
     * else branches only restate the default. Needs start() to have run, because it sets
     * mStorageManager.
     */
    public boolean sdIsMounted() {
        boolean sd_mounted = false;
        boolean sd_inserted = false;
        String path = "sdcard";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("mounted")) {
            sd_mounted = true;
        } else if (state.equals("unmounted")) {
            sd_mounted = false;
        }

        if (state.equals("connected")) {
            sd_inserted = true;
        } else if (state.equals("disconnected")) {
            sd_inserted = false;
        }
        boolean sdIsMounted = sd_mounted || sd_inserted;

        Log.i("McuApplogicStub", "   sdIsMounted() =" + sdIsMounted);
        return sdIsMounted;
    }

    /**
     * Returns true only for the "connected" state. Requires start() to have run first.
     */
    public boolean sdcardInserted() {
        boolean inserted_sdcard = false;
        String path = "sdcard";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("connected")) {
            inserted_sdcard = true;
        } else if (state.equals("disconnected")) {
            inserted_sdcard = false;
        }
        Log.i("abc", "inserted_sdcard = " + inserted_sdcard);
        return inserted_sdcard;
    }

    /**
     * Returns true only for the "mounted" state. Requires start() to have run first.
     */
    public boolean sdcardMounted() {
        boolean sdcard_mounted = false;
        String path = "sdcard";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("mounted")) {
            sdcard_mounted = true;
        } else if (state.equals("unmounted")) {
            sdcard_mounted = false;
        }

        Log.i("abc", "sdcard_mounted = " + sdcard_mounted);
        return sdcard_mounted;
    }

    /**
     * super.start() runs first, and only then is getHandler() read into mSelfHandler.
     * mStorageManager is also set here, so the storage queries depend on this call.
     */
    @Override
    public void start() {
        super.start();
        Log.i("McuApplogicStub", "+++McuApplogicStub start()");
        mStorageManager = (StorageManager)mContext.getSystemService(Context.STORAGE_SERVICE);

        mSelfHandler = getHandler();

        // broadcast Mcuservice init over
        {
            Intent intent = new Intent(ACTION_MCUSERVICE_INITOK);
            // Foreground delivery gives this broadcast foreground priority on the receiver side.
            intent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            mContext.sendBroadcast(intent);
        }
        mContext.sendBroadcast(new Intent(ACTION_MCUSERVICE_SYSTEMUI_INITOK));
        if(mContext != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_ANDROID_SETZONETIME);
            intentFilter.addAction(ACTION_ANDROID_SETSYSTEMTIME);
            intentFilter.addAction(ACTION_ANDROID_NAVI_ENTER);
            intentFilter.addAction(ACTION_ANDROID_PHONELINK_ENTER);
            intentFilter.addAction(ACTION_ANDROID_PHONELINK_EXIT);
            intentFilter.addAction("com.meldarel.backlightswitch");
            intentFilter.addAction(ACTION_CARUI_STUB);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_EXIT);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD);
            intentFilter.addAction(ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD);
            intentFilter.addAction(ACTION_MEDIA_CONNECTED);
            intentFilter.addAction(ACTION_ANDROID_BOOT_COMPLETED);
            intentFilter.addAction(ACTION_ANDROID_SET_STUB);
            intentFilter.addAction(ACTION_SOURCE_USB_MUSIC);
            intentFilter.addAction(ACTION_SOURCE_SD_MUSIC);
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
            //
            IntentFilter filter = new IntentFilter();
            // Media broadcasts carry a file: data URI. An IntentFilter without a matching data
            // scheme would never receive them.
            filter.addDataScheme("file");
            filter.addAction(Intent.ACTION_MEDIA_EJECT);
            filter.addAction(Intent.ACTION_MEDIA_REMOVED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.setPriority(100);
            mContext.registerReceiver(mediaMountReceiver, filter);
        }

        // The thread is started before its handler is fetched.
        if(mFilterStartActivityKeyThread != null) {
            mFilterStartActivityKeyThread.start();
            mFilterStartActivityKeyHandler = mFilterStartActivityKeyThread.getHandler();
        }

        // This status frame is queued to clients with key 160. Message 1536 follows 5000 ms later.
        // Both are skipped when mSelfHandler is null.
        final byte[] status = {(byte) 0x80, 0x01};
        if(this.mSelfHandler != null) {
            this.mSelfHandler.sendMessage(McuTransctionStub.getTxMessage(160, 160,
                    status, mProtocolParserL1));

            this.mSelfHandler.sendEmptyMessageDelayed(1536, 5000);
        }
        
        Log.i("McuApplogicStub", "---McuApplogicStub start()");
    }


    /**
     * NEW_TASK is required when starting an activity from a non-Activity context. Launch failures,
     * such as a package that is not installed, are logged and otherwise ignored.
     */
    public void startActivityExt(Context context, String pkg, String activity) {
        ComponentName componentName = new ComponentName(pkg, activity);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.i("Test data roaming", "app not install!");
        }
    }

    /**
     * Same launch as startActivityExt, with mode passed under the extra key "name".
     */
    public void startActivityMode(Context context, String pkg, String activity, String mode) {
        Log.i("McuApplogicStub", "startActivityMode");
        ComponentName componentName = new ComponentName(pkg, activity);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("name", mode);
        intent.putExtras(bundle);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.i("Test data roaming", "app not install!");
        }
    }

    /**
     * Returns true only for the "connected" state of "udisk". Requires start() to have run first.
     */
    public boolean usbInserted() {
        boolean inserted_usb = false;
        String path = "udisk";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("connected")) {
            inserted_usb = true;
        } else if (state.equals("disconnected")) {
            inserted_usb = false;
        }
        Log.i("abc","inserted_usb = " + inserted_usb);
        return inserted_usb;
    }

    /**
     * Returns true when "udisk" is "mounted" or "connected". Any other state gives false.
     */
    public boolean usbIsMounted() {
        boolean usb_mounted = false;
        boolean usb_inserted = false;
        String path = "udisk";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("mounted")) {
            usb_mounted = true;
        } else if (state.equals("unmounted")) {
            usb_mounted = false;
        }

        if (state.equals("connected")) {
            usb_inserted = true;
        } else if (state.equals("disconnected")) {
            usb_inserted = false;
        }
        boolean usbIsMounted = usb_mounted || usb_inserted;
        Log.i("McuApplogicStub", "  usbIsMounted() = " + usbIsMounted);
        return usbIsMounted;
    }

    /**
     * Returns true only for the "mounted" state of "udisk".
     */
    public boolean usbMounted() {
        boolean udisk_mounted = false;
        String path = "udisk";
        String state = mStorageManager.getStorageState(path);
        if (state.equals("mounted")) {
            udisk_mounted = true;
        } else if (state.equals("unmounted")) {
            udisk_mounted = false;
        }
        Log.i("abc", "udisk_mounted = " + udisk_mounted);
        return udisk_mounted;
    }
}
