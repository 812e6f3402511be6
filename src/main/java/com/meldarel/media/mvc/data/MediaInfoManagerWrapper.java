/*
 * Wraps a MediaInfoManager behind an eager singleton. Its setters and getters return false or 0
 * until init has run and after quit has run. Messages from the manager reach the internal handler,
 * which copies each one to an optional client handler and then records the 1001 ready signal.
 * Because the handler is built during class initialisation, it binds to the Looper of the thread
 * that first loads this class.
 */
package com.meldarel.media.mvc.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.serial.mcu.manager.mediainfo.MediaInfoManager;

import java.lang.ref.WeakReference;

public class MediaInfoManagerWrapper {

	private final static MediaInfoManagerWrapper single = new MediaInfoManagerWrapper();

	private static final String TAG = "MediaInfoManagerWrapper";
	private Context context;

	private MediaInfoManager mediaInfoManager;

	private Handler handler;
	/**
	 * A weak reference, so forwarding stops once the client handler is garbage collected.
	 */
	WeakReference refHandler;

	private boolean isMediaInfoServiceReady = false;

	private MediaInfoManagerWrapper() {
		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				
				if (null != refHandler){
					Handler handler = (Handler)refHandler.get();
					if (handler != null){
						
						// A Message that is being dispatched cannot be sent again, so a new one is
						// built. Only what, arg1, arg2 and obj are copied; any data bundle is
						// dropped.
						Message newMsg = new Message();
						
						newMsg.arg1 = msg.arg1;
						newMsg.arg2 = msg.arg2;
						newMsg.obj = msg.obj;
						newMsg.what = msg.what;
						handler.sendMessage(newMsg);
		
					}
				}
				
				
				switch (msg.what) {
				case 1001:
					Logcat.d(TAG, "handler, MSG_MEDIAINFO_INIT_COMPLETE");
					setMediaInfoServiceReady(true);
					break;
				case 100:
					Logcat.d(TAG, "handler, MSG_UPDATE_PLAYTIME");
					Logcat.d(TAG, "msg.arg1: " + msg.arg1 + ", msg.arg2: "
							+ msg.arg2);
					break;
				}
			}

		};
	}

	public static MediaInfoManagerWrapper getInstance() {
		return single;
	}

	final void setMediaInfoServiceReady(boolean status) {
		this.isMediaInfoServiceReady = status;
	}

	public long getPlayTime(int type) {
		if (mediaInfoManager != null)
			return mediaInfoManager.getPlayTime(type);
		return 0;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();

		// Each init creates and starts a new manager that reports through the internal handler.
		this.mediaInfoManager = new MediaInfoManager(this.context, handler);
		mediaInfoManager.start();
	}

	public boolean isMediaInfoServiceReady() {
		return isMediaInfoServiceReady;
	}

	/**
	 * Nulls the manager after quitting it, so later calls return defaults until init runs again.
	 */
	public void quit() {
		if (mediaInfoManager != null) {
			mediaInfoManager.quit();
			mediaInfoManager = null;
		}
	}

	public void setHandler(Handler handler) {
		// A null argument is ignored, so it cannot be used to clear a handler that was already
		// registered.
		if (handler != null) {
			this.refHandler = new WeakReference(handler);
		}
	}

	public boolean setPlayMode(int type, int flag) {
		if (mediaInfoManager != null)
			return mediaInfoManager.setPlayMode(type, flag);
		return false;
	}

	public boolean setPlayStatus(int flag) {
		if (mediaInfoManager != null)
			return mediaInfoManager.setPlayStatus(flag);
		return false;
	}

	public boolean setPlayTime(int type, long time) {
		if (mediaInfoManager != null)
			return mediaInfoManager.setPlayTime(type, time);
		return false;
	}

	public boolean setSongName(String name) {
		if (mediaInfoManager != null)
			return mediaInfoManager.setSongName(name);
		return false;
	}

	public boolean setTracks(int currentTrack, int totalTrack) {
		if (mediaInfoManager != null)
			return mediaInfoManager.setTracks(currentTrack, totalTrack);
		return false;
	}
}
