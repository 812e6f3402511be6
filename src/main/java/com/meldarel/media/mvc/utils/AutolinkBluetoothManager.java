/*
 * Keeps a process-wide snapshot of Bluetooth state (on, in a call, playable), decoded from a
 * status bitmask read through SharedDataManager. init must run first: it stores the application
 * context, binds the shared data service and starts a thread that retries the bind until it
 * connects, then reads the status once and broadcasts a connected intent. updateStatus refreshes
 * the three flags and posts an EventBus event when playability changes; the getters return the
 * last snapshot.
 */
package com.meldarel.media.mvc.utils;

import android.content.Context;
import android.content.Intent;

import com.meldarel.globaldata.SharedDataManager;
import com.meldarel.media.mvc.data.event.EventBluetoothPlayableStatusStatusChanged;

import de.greenrobot.event.EventBus;

/**
 *  蓝牙管理类
 */
public class AutolinkBluetoothManager {

    private static final AutolinkBluetoothManager single = new AutolinkBluetoothManager();
    Context context;
    private static final String TAG = AutolinkBluetoothManager.class.getSimpleName();
    private boolean isOpen = false;
    private boolean isCall = false;
    private boolean isPlayable = false;

    private AutolinkBluetoothManager() {
    }

    public static AutolinkBluetoothManager getInstance() {
        return single;
    }

    /**
     * updateStatus dereferences mSharedDataManager, which is only assigned here, so init must have
     * run with a non-null context before any status read.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            mSharedDataManager = new SharedDataManager(context);
            mSharedDataManager.bind();
            new Thread(mCheckBindGlobalServiceTask).start();
        }
    }

    public boolean isCall() {
        return isCall;
    }

    public boolean isOpen() {
        return isOpen;
    }


    public boolean isPlayable() {
        return isPlayable;
    }

    /**
     * 更新蓝牙状态
     */
    public void updateStatus() {
        int bt_status_int = mSharedDataManager.getDevice().readByBTStatus();
        boolean isPlayableTemp = false;
        // Bit 0x01 drives isOpen. When it is clear, isCall and isPlayable are reset, and a drop
        // from playable counts as a change. The checks of 0x04 and 0x08 below then set isCall and
        // isPlayable again from their own bits.
        if ((bt_status_int & 0x01) != 0) {
            isOpen = true;
        } else {
            isOpen = false;
            isCall = false;
            if (isPlayable) {
                isPlayableTemp = true;
            }
            isPlayable = false;
        }
        if ((bt_status_int & 0x04) != 0) {
            isCall = true;
        } else {
            isCall = false;
        }

        // Example: isPlayable was false and the status reads 0x09, so isOpen becomes true, isCall
        // false, isPlayable true, and the event is posted with true. Reading the same status again
        // posts nothing.
        if ((bt_status_int & 0x08) != 0) {
            if (!isPlayable) {
                isPlayableTemp = true;
            }
            isPlayable = true;
        } else {
            if (isPlayable) {
                isPlayableTemp = true;
            }
            isPlayable = false;
        }

        if (isPlayableTemp) {   // 状态发生变化后，赋值后通知其它界面更新
            EventBluetoothPlayableStatusStatusChanged event = new EventBluetoothPlayableStatusStatusChanged();
            event.isPlayable = isPlayable;
            EventBus.getDefault().post(event);
        }
    }


    /* **********************蓝牙Aidl接口数据****************************/
    SharedDataManager mSharedDataManager = null;
    /**
     * Runs on the thread started by init. It polls every 5 ms for at most 100 * 60 = 6000 passes,
     * calling bind again on each pass until isConnect is true, then reads the status once and
     * stops. An interrupt during the sleep is printed and the loop goes on.
     */
    private Runnable mCheckBindGlobalServiceTask = new Runnable() {
        int attempts = 0;

        @Override
        public void run() {
            while (attempts++ < 100 * 60) {
                try {
                    if (mSharedDataManager != null) {
                        if (mSharedDataManager.isConnect()) {
                            updateStatus();
                            if (context != null) {
                                Intent intent = new Intent("com.meldarel.bluetooth.share_data_service.connected");
                                context.sendBroadcast(intent);
                            }
                            break;
                        }
                        else {
                            mSharedDataManager.bind();
                        }
                    }
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
