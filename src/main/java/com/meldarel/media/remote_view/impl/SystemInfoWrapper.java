/*
 * Turns system broadcasts about media storage, Bluetooth status and locale into calls on one
 * registered ISystemInfoCallback. Creating an instance registers its receiver and initialises the
 * Bluetooth and storage managers at once, so onDestroy must be called to unregister the receiver.
 * Bluetooth playability is cached and reported only when it changes. Storage state is read live
 * from StorageManagerWrapper and reported on every connect or disconnect broadcast.
 */
package com.meldarel.media.remote_view.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.utils.AutolinkBluetoothManager;
import com.meldarel.media.mvc.utils.Logcat;

public class SystemInfoWrapper {
    private static final String ACTION_BLUETOOTH_SHARE_DATA_SERVICE_CONNECTED = "com.meldarel.bluetooth.share_data_service.connected";
    private static final String ACTION_DEVICE_BTSTATUS_CHANGE = "com.meldarel.action.DEVICE_BTSTATUS_CHANGE";
    private static final String ACTION_MEDIA_CONNECTED = "android.intent.action.MEDIA_CONNECTED";
    private static final String ACTION_MEDIA_DISCONNECTED = "android.intent.action.MEDIA_DISCONNECTED";
	private static final String TAG = "SystemInfoWrapper";
	/**
	 * One receiver serves both filters registered in registerBroadcastReceiver; an intent with a
	 * null action is ignored.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logcat.d(TAG,"onReceive: " + action);
            if (action != null) {
                if (ACTION_MEDIA_CONNECTED.equals(action)) {
                    updateMediaStorageMountedStatus();
                } else if (ACTION_MEDIA_DISCONNECTED.equals(action)) {
                    updateMediaStorageMountedStatus();
                } else if (action.equals("android.intent.action.MEDIA_EJECT")||
                		action.equals("android.intent.action.MEDIA_REMOVED")){
                	// Eject and removal are received but not acted on here.
                }else if (ACTION_DEVICE_BTSTATUS_CHANGE.equals(action)) {
                	// The Bluetooth manager refreshes its status first, so the playable check that
                	// follows reads the new state.
                	AutolinkBluetoothManager.getInstance().updateStatus();
                    updateBluetoothPlayableStatus();
                } else if (ACTION_BLUETOOTH_SHARE_DATA_SERVICE_CONNECTED.equals(action)) {
                    updateBluetoothPlayableStatus();
                } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                    notifyLocaleChanged();
                }
            }
		}
	};
	private ISystemInfoCallback callback;
	private Context context;
	/**
	 * Last known Bluetooth playability, seeded in init and changed only by
	 * updateBluetoothPlayableStatus.
	 */
	private boolean isBluetoothPlayable;

	private SystemInfoWrapper(Context context) {
		this.context = context;
		init();
    }

	/**
	 * Returns null for a null context; each call builds a new instance with its own receiver
	 * registration.
	 */
	public static SystemInfoWrapper getSystemInfoWrapper(Context context) {
		return (context == null) ? null : new SystemInfoWrapper(context);
	}

	private void init() {
		Logcat.d(TAG,"init");
		registerBroadcastReceiver();

		AutolinkBluetoothManager.getInstance().init(context);
		StorageManagerWrapper.getInstance().init(context);
		
		// Seeded after the Bluetooth manager is initialised, so isBluetoothPlayable has a value
		// before any broadcast arrives.
		isBluetoothPlayable = AutolinkBluetoothManager.getInstance().isPlayable();
    }

  final void notifyLocaleChanged() {
        if (callback != null) {
            callback.onLocaleChanged();
        }
    }

	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_MEDIA_CONNECTED);
        intentFilter.addAction(ACTION_MEDIA_DISCONNECTED);
        intentFilter.addAction(ACTION_DEVICE_BTSTATUS_CHANGE);
        intentFilter.addAction(ACTION_BLUETOOTH_SHARE_DATA_SERVICE_CONNECTED);
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        context.registerReceiver(broadcastReceiver, intentFilter);
        
        IntentFilter usbIntenetFilter = new IntentFilter();
        // Media eject and removal intents carry a file URI, and a filter without a data scheme
        // does not match intents that have data, so these actions need their own filter.
        usbIntenetFilter.addDataScheme("file");
        usbIntenetFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        usbIntenetFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        context.registerReceiver(broadcastReceiver, usbIntenetFilter);
    }

	private void unregisterBroadcastReceiver() {
		// One unregister call removes the receiver for both filters it was registered with.
		context.unregisterReceiver(broadcastReceiver);
    }

	final void updateBluetoothPlayableStatus() {
		boolean isNewPlayable = AutolinkBluetoothManager.getInstance().isPlayable();
        // Notifies only on a change. Example: with the cached value false and the manager
        // reporting true, true is stored and reported; a later broadcast that still reads true
        // reports nothing.
        if (isNewPlayable != isBluetoothPlayable) {
            isBluetoothPlayable = isNewPlayable;
            if (callback != null) {
                callback.onBluetoothPlayableChanged(isBluetoothPlayable);
            }
        }
    }

	final void updateMediaStorageMountedStatus() {
		// There is no comparison with a previous value, so the callback gets the current state on
		// every connect or disconnect broadcast, even if it has not changed.
		boolean currentStorageMounted = StorageManagerWrapper.getInstance().haveStorageConnected();
        if (callback != null) {
            callback.onMediaStorageMountedChanged(currentStorageMounted);
        }
    }

	public boolean hasStorageMounted() {
		return StorageManagerWrapper.getInstance().haveStorageConnected();
    }

	public boolean isBluetoothPlayable() {
		return isBluetoothPlayable;
    }

	public void onDestroy() {
		unregisterBroadcastReceiver();
    }

	/**
	 * Single slot: a later registration replaces the earlier one.
	 */
	public void registerCallback(ISystemInfoCallback callback) {
		this.callback = callback;
    }

	public void unregisterCallback(ISystemInfoCallback callback) {
		// Clears only when the same instance is passed, so an old caller cannot drop a newer
		// registration.
		if (this.callback == callback) {
            this.callback = null;
        }
    }

	public interface ISystemInfoCallback {
		void onBluetoothPlayableChanged(boolean playable);
        void onLocaleChanged();
        void onMediaStorageMountedChanged(boolean mounted);
    }

}
