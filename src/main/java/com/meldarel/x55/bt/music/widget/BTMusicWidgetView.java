/*
 * Singleton view that links the widget to the player model: button presses become ACTION_*
 * messages through ViewProxy, and player updates arrive through the IBTMusicView callbacks.
 * setContext must run first. It stores the context that onTitle needs, registers this view with
 * ViewProxy, asks for a service bind if the model is unbound, and starts a thread that sends
 * ACTION_RESUME once binding completes. Play and connect states go by reflection to an optional
 * status object, either when they change or on the first report after that object is set.
 */
package com.meldarel.x55.bt.music.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.meldarel.mvcadapter.IViewInterface;
import com.meldarel.reflect.RefUtils;
import com.meldarel.utils.ELog;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.meldarel.x55.bt.music.view.IBTMusicView;
import com.meldarel.x55.bt.music.view.ViewProxy;

public class BTMusicWidgetView implements IViewInterface, IBTMusicView {

	private Context mCtx;
	private static BTMusicWidgetView instance;
	private Handler mHandler = new Handler();
	/**
	 * Any object with onPlayStatus(boolean) and onConnectStatus(boolean) methods, called by name
	 * through RefUtils; while it is null, status updates are dropped and not stored.
	 */
	private Object statusInterface; // 状态接口

	/**
	 * Set by setStatusInterface so that the first report to a new status object is forwarded even
	 * if it equals the stored value.
	 */
	private boolean isPlayingFirst; // 标识是否为第一次获取状态
	private boolean isConnectFirst;

	private boolean isPlaying;
	private boolean isConnect;

	private BTMusicWidgetView() {
	}

	public static BTMusicWidgetView getInstance() {
		if (instance == null) {
			instance = new BTMusicWidgetView();
		}
		return instance;
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Reads the model directly rather than the cached isConnect field.
	 */
	public boolean isConnect() {
		boolean isConnect = ModelProxy.getInstance().isConnect();
		ELog.d("isConnect: " + isConnect);
		return isConnect;
	}

	public boolean isPlaying() {
		boolean isPlaying = ModelProxy.getInstance().isPlaying();
		ELog.d("isPlaying: " + isPlaying);
		return isPlaying;
	}

	public void next() {
		ViewProxy.getInstance().notifyMessage("ACTION_NEXT", 0);
	}

	@Override
	public void onAlbum(String album) {
		Log.e("************************", "onAlbum album = " + album);

	}

	@Override
	public void onArtist(String artist) {
		Log.e("************************", "onArtist artist = " + artist);
	}

	@Override
	public void onConnectStatus(boolean isConnect) {
		ELog.d("onConnectStatus: " + isConnect + ", " + this.isConnect);
		// Example: after setStatusInterface, a report of true is forwarded, a second true is
		// skipped, and then false is forwarded.
		if (statusInterface != null
				&& (isConnectFirst || this.isConnect != isConnect)) {
			ELog.d("onConnectStatus: " + statusInterface + ", " + isConnect);
			RefUtils.callMethod(statusInterface, "onConnectStatus",
					isConnect);
			this.isConnect = isConnect;
			isConnectFirst = false;
		}
	}

	@Override
	public void onDestroyView() {
		Log.e("************************", "onDestroyView");
	}

	@Override
	public void onPlayProgress(long length, long position) {
		Log.e("************************", "onPlayProgress length = " + length
				+ "  position = " + position);
	}

	@Override
	public void onPlayProgressSupport(boolean isSupport) {
		Log.e("************************", "onPlayProgressSupport isSupport = "
				+ isSupport);
	}

	@Override
	public void onPlayStatus(boolean isPlay) {
		ELog.d("onPlayStatus: " + isPlay + ", " + this.isPlaying);
		if (statusInterface != null
				&& (isPlayingFirst || this.isPlaying != isPlay)) {
			ELog.d("onPlayStatus: " + statusInterface + ", " + isPlay);
			RefUtils.callMethod(statusInterface, "onPlayStatus",
					isPlay);
			this.isPlaying = isPlay;
			isPlayingFirst = false;
		}
	}

	@Override
	public void onTitle(String title) {
		Log.e("************************", "onTitle title = " + title);
		// Relays the title to BTMusicWidget as a broadcast limited to this package; mCtx stays
		// null until setContext runs.
		Intent intent = new Intent();
		intent.setAction("com.aitolink.bt_music_action");
		intent.setPackage(mCtx.getPackageName());
		intent.putExtra("title", title);
		mCtx.sendBroadcast(intent);
	}

	public void pre() {
		ViewProxy.getInstance().notifyMessage("ACTION_PREV", 0);
	}

	public void setContext(Context applicationContext) {
		this.mCtx = applicationContext;
		ViewProxy.getInstance().registerView(this);

		// Asks for a bind right away if unbound. The thread below sends ACTION_RESUME once binding
		// completes.
		if (!ModelProxy.getInstance().isBinded()) {
			ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
		}
		new BTMusicWidgetViewResumeThread(this).start();
	}

	public void setStatusInterface(Object statusInterface) {
		this.statusInterface = statusInterface;
		this.isPlayingFirst = true;
		this.isConnectFirst = true;
		ELog.d("setStatusInterface: " + statusInterface);
	}

	public void start() {
		ViewProxy.getInstance().notifyMessage("ACTION_PLAY_PAUSE", 0);
	}
}
