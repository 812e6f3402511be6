/*
 * Runs a Bluetooth music screen on widgets it finds in a host view group. User taps on previous,
 * play/pause and next become action messages to ViewProxy, and model callbacks (title, artist,
 * album, progress, play and connection state) update the widgets. A static ApplogicManager reads
 * and writes system volume and mute for a pop-up volume bar that hides itself on a timer.
 * Connection and play changes can also be forwarded by reflection to an optional status object.
 * The expected order is construct, then resume/pause, then destroy; timed UI work goes through the
 * shared mHandler.
 */
package com.meldarel.x55.bt.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.bt.music.R;
import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.mvcadapter.IViewInterface;
import com.meldarel.mvcadapter.MVCCreator;
import com.meldarel.reflect.RefUtils;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;
import com.meldarel.utils.ELog;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.meldarel.x55.bt.music.util.StringUtils;
import com.meldarel.x55.bt.music.view.IBTMusicView;
import com.meldarel.x55.bt.music.view.ViewProxy;

public class BTMusicView_X55_test implements IViewInterface, IBTMusicView {
	/**
	 * Broadcast by hideNaviButton after nearly every user interaction on this screen.
	 */
	public static final String ACTION_HIDE_NAVIBAR = "com.meldarel.action.hidenavibar";

	/**
	 * A second volume-button tap within this many milliseconds counts as a double click.
	 */
	private static final int DELAY_TIME_DOUBLE_CLICK_COUNTER = 250;
	private static final int DELAY_TIME_HIDE_VOLUME_BAR = 6000;
	private static final int MESSAGE_DOUBLE_CLICK_COUNTER = 5;
	private static final int MESSAGE_HIDE_VOLUME_BAR = 6;
	/**
	 * Same value as case 0 in the handler, which swaps the play button icon.
	 */
	private static int MESSAGE_REFRESH_PLAY_BUTTON = 0;

	/**
	 * Shared by all instances; startApplogicManager creates it when null and stopApplogicManager
	 * quits it and sets it back to null.
	 */
	static ApplogicManager mApplogicManager; // 音频模块管理器

	private Activity activity;
	private ImageButton btn_next;
	ImageButton btn_player;
	private ImageButton btn_pre;
	private int countNum = 0;
	private long firstTime;
	private boolean isConnect;
	private boolean isConnectFirst;
	/**
	 * Set on any connected report and cleared when the disconnect toast is shown, so the toast
	 * appears once per connection.
	 */
	private boolean isConnet;
	private boolean isMuteChange;
	private boolean isPlaying;
	private boolean isPlayingFirst;
	/**
	 * Volatile because ResumeThread polls it from its own thread while resume and pause change it
	 * on the UI side.
	 */
	volatile boolean isResume;
	private ResumeThread mResumeThread;
	private boolean isSupport;
	private BTWidgetManager mBTWidgetManager = null;

	Handler mHandler;

	// handler
	{
		// This instance initializer runs before the constructor body, so the handler exists when
		// startApplogicManager passes it to a new ApplogicManager. It is tied to the looper of the
		// thread that builds this view.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (msg.arg1 == 0) {
						// arg1 0 shows the play icon; any other value shows the pause icon.
						btn_player.setImageResource(R.drawable.bt_music_play);
					} else {
						btn_player.setImageResource(R.drawable.bt_music_pause);
					}
					break;
				case 5:
					// Reached only when no second tap removed the delayed message within 250 ms.
					volumeButtonSingleClick();
					break;
				case 6:
					// Auto-hide for the volume bar; every volume action first removes and then
					// reposts this message, which restarts the 6-second countdown.
					valumLinelayout.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		};
	}

	private View.OnClickListener mClick = new View.OnClickListener() {
		public void onClick(View view) {
			if (view.getId() == R.id.toneButton) {
				volumeButtonClick();
			}
		}
	};

	private Context mContext;

	private View.OnClickListener mNextListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Each transport button sends its action name with a single argument 0, then hides the
			// navigation bar.
			ViewProxy.getInstance().notifyMessage("ACTION_NEXT", new Object[] { 0 });
			hideNaviButton();
		}
	};
	// 播放暂停/下一曲/上一曲按钮监听器
	private View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
		public void onClick(View view) {
			ViewProxy.getInstance().notifyMessage("ACTION_PLAY_PAUSE", new Object[] { 0 });
			hideNaviButton();
		}
	};

	private View.OnClickListener mPrevListener = new View.OnClickListener() {
		public void onClick(View view) {
			ViewProxy.getInstance().notifyMessage("ACTION_PREV", new Object[] { 0 });
			hideNaviButton();
		}
	};

	// 触摸区域监听器
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		// Touches on opaque pixels of the button's drawing cache are not consumed. On transparent
		// pixels, or with no cache, every event except ACTION_UP is consumed.
		public boolean onTouch(View view, MotionEvent event) {
			Bitmap drawingCache = view.getDrawingCache();
			if (isInTouchArea(drawingCache, (int) event.getX(), (int) event.getY(), view.getWidth(), view.getHeight())) {
				return false;
			}
			// 透明区域只放行抬起事件
			return event.getAction() != MotionEvent.ACTION_UP;
		}
	};

	private ViewGroup mViewGroup;
	private MVCCreator mvcCreator;
	private SeekBar playSeekbar;
	int progress; // 进程
	int progressmax;
	private long secondTime; // 时间
	private Object statusInterface;
	private TextView timeShow; // 时间展示
	private Toast toastCustom;
	private ImageButton toneButton;
	private TextView tv_album_name;
	private TextView tv_music_name;
	private TextView tv_singer_name;
	LinearLayout valumLinelayout;
	TextView volum;
	private SeekBar vertical_Seekbar;

	/**
	 * Registers with ViewProxy before asking for a bind so the bind results reach this view, then
	 * binds widgets before initMVC starts the MVC link.
	 */
	public BTMusicView_X55_test(Activity hostActivity, ViewGroup viewGroup) {
		mContext = hostActivity;
		activity = hostActivity;
		mViewGroup = viewGroup;
		ViewProxy.getInstance().registerView(this);
		if (!ModelProxy.getInstance().isBinded())
			ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
		initView();
		initMVC();
		mBTWidgetManager = BTWidgetManager.getBTWidgetManagerInstance();
	}

	final void hideNaviButton() {
		activity.sendBroadcast(new Intent(ACTION_HIDE_NAVIBAR));
	}

	private void initMVC() {
		// 初始化MVC
		mvcCreator = new MVCCreator(mContext);
		if (mvcCreator != null) {
			mvcCreator = new MVCCreator();
			mvcCreator.setLogTag("BTMUSIC");
			mvcCreator.createMVC(ModelProxy.getInstance(), ViewProxy.getInstance());
			ModelProxy.getInstance().registerModel(ModelProxy.getInstance());
		}
		// The model gets its context before the bind request below.
		ModelProxy.getInstance().setContext(mContext);
		ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		boolean enabled = true;
		// Must run before the volume text below, which reads the system volume from the manager.
		startApplogicManager();
		tv_music_name = ((TextView) mViewGroup.findViewById(R.id.tv_music_name));
		tv_album_name = ((TextView) mViewGroup.findViewById(R.id.tv_album_name));
		tv_singer_name = ((TextView) mViewGroup.findViewById(R.id.tv_singer_name));

		btn_pre = ((ImageButton) mViewGroup.findViewById(R.id.btn_pre));
		btn_player = ((ImageButton) mViewGroup.findViewById(R.id.btn_player));
		btn_next = ((ImageButton) mViewGroup.findViewById(R.id.btn_next));
		btn_pre.setDrawingCacheEnabled(enabled);
		btn_player.setDrawingCacheEnabled(false);
		btn_next.setDrawingCacheEnabled(enabled);
		btn_pre.setOnClickListener(mPrevListener);
		btn_player.setOnClickListener(mPlayPauseListener);
		btn_next.setOnClickListener(mNextListener);
		toneButton = ((ImageButton) mViewGroup.findViewById(R.id.toneButton));
		toneButton.setOnClickListener(mClick);
		valumLinelayout = ((LinearLayout) mViewGroup.findViewById(R.id.valumLinelayout));
		valumLinelayout.setVisibility(View.GONE);
		volum = ((TextView) mViewGroup.findViewById(R.id.volum));
		// Shows the current system volume as plain digits, e.g. 12 becomes "12".
		volum.setText(new StringBuilder(String.valueOf(mApplogicManager.getSystemVol())).toString());
		vertical_Seekbar = ((SeekBar) mViewGroup.findViewById(R.id.vertical_Seekbar));
		vertical_Seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The fromUser check stops programmatic setProgress calls, from onValumeChange and
				// resume, from writing the volume back.
				if ((fromUser) && (mApplogicManager != null)) {
					// Writes the slider value, then reads the volume back so the label shows what
					// the manager accepted.
					mApplogicManager.setSystemVol(seekBar.getProgress());
					volum.setText(new StringBuilder(String.valueOf(mApplogicManager.getSystemVol())).toString());
					// Restarts the 6-second hide timer while the user drags.
					mHandler.removeMessages(6);
					mHandler.sendEmptyMessageDelayed(6, 6000L);
					setMuteImage(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				hideNaviButton();
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		playSeekbar = ((SeekBar) mViewGroup.findViewById(R.id.playSeekbar));
		playSeekbar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes every touch, so the playback bar is display only and moves only through
				// onPlayProgress.
				return true;
			}

		});

		timeShow = ((TextView) mViewGroup.findViewById(R.id.timeShow));
	}

	final boolean isInTouchArea(Bitmap bitmap, int x, int y, int width, int height) {
		// True only for an in-bounds pixel with nonzero alpha. The right shift sign-extends, and
		// the mask keeps the alpha byte: 0xFF000000 gives 255 (opaque), 0x00FFFFFF gives 0
		// (transparent).
		if ((bitmap != null) && (x >= 0) && (x < width) && (y >= 0) && (y < height))
			if ((0xFF & bitmap.getPixel(x, y) >> 24) > 0)
				return true;
		return false;
	}

	/**
	 * 释放MVC设计模式
	 */
	private void releaseMVC() {
		try {
			// Any Throwable from the unbind is logged so the MVC release below still runs.
			ViewProxy.getInstance().notifyMessage("ACTION_UNBIND_SERVICE");
		} catch (Throwable e) {
			ELog.e(e);
		}
		if (mvcCreator != null) {
			mvcCreator.releaseMVC();
		}
	}

	final void setMuteImage(int volume) {
		// Volume 0 shows the mute icon whatever the mute flag; otherwise a mute flag of 1 does.
		if (volume == 0) {
			toneButton.setImageResource(R.drawable.bt_music_volume_mute);
			return;
		} else if (mApplogicManager.getMute() == 1) {
			toneButton.setImageResource(R.drawable.bt_music_volume_mute);
			return;
		} else {
			toneButton.setImageResource(R.drawable.bt_music_volume);
		}
	}

	private void startApplogicManager() {
		// Creates the shared manager only when none exists, but calls start on every view
		// construction.
		if (mApplogicManager == null) {
			mApplogicManager = MediaApplogicManager.getInstance().getApplogicManager();
			mApplogicManager = new ApplogicManager(mContext, mHandler);
		}
		mApplogicManager.start();
	}

	private void stopApplogicManager() {
		if (mApplogicManager != null) {
			mApplogicManager.quit();
			mApplogicManager = null;
		}
	}

	final void volumeButtonClick() {
		hideNaviButton();
		// First tap posts message 5 to fire after 250 ms. A second tap before then finds it
		// pending, removes it and runs the double-click path, so the single-click action never
		// fires.
		if (mHandler.hasMessages(MESSAGE_DOUBLE_CLICK_COUNTER)) {
			mHandler.removeMessages(MESSAGE_DOUBLE_CLICK_COUNTER);
			volumeButtonDoubleClick();
			return;
		} else {
			mHandler.sendEmptyMessageDelayed(MESSAGE_DOUBLE_CLICK_COUNTER, DELAY_TIME_DOUBLE_CLICK_COUNTER);
		}
	}

	private void volumeButtonDoubleClick() {
		int i = 1;
		// Double click toggles mute: a mute flag of 1 is cleared; otherwise mute is set, unless
		// the volume is already 0.
		if (mApplogicManager.getMute() == i) {
			mApplogicManager.setMute(0);
			toneButton.setImageResource(R.drawable.bt_music_volume);
		} else if (mApplogicManager.getSystemVol() == 0) {
			toneButton.setImageResource(R.drawable.bt_music_volume_mute);
		} else {
			mApplogicManager.setMute(i);
			toneButton.setImageResource(R.drawable.bt_music_volume_mute);
		}
		// Reposts the hide timer as well, even when the bar is hidden; hiding a hidden bar does
		// nothing.
		mHandler.removeMessages(6);
		mHandler.sendEmptyMessageDelayed(6, DELAY_TIME_HIDE_VOLUME_BAR);
	}

	final void volumeButtonSingleClick() {
		// Single click toggles the volume bar. Showing it starts the 6-second hide timer; hiding
		// it cancels the pending hide.
		if (valumLinelayout.getVisibility() == View.GONE) {
			mHandler.removeMessages(MESSAGE_HIDE_VOLUME_BAR);
			valumLinelayout.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_VOLUME_BAR, DELAY_TIME_HIDE_VOLUME_BAR);
		} else {
			mHandler.removeMessages(MESSAGE_HIDE_VOLUME_BAR);
			valumLinelayout.setVisibility(View.GONE);
		}
		hideNaviButton();

	}

	// 释放音频管理类
	public void destroy() {
		// Unbinds and releases MVC first, then quits the shared manager, hides the bar and finally
		// unregisters from ViewProxy.
		releaseMVC();
		stopApplogicManager();
		if (valumLinelayout != null) {
			if (valumLinelayout.getVisibility() == View.VISIBLE) {
				valumLinelayout.setVisibility(View.GONE);
			}
		}
		ViewProxy.getInstance().unregisterView(this);
	}

	public Handler getHandler() {
		return mHandler;
	}

	// 判断是否连接
	public boolean isConnect() {
		boolean connected = ModelProxy.getInstance().isConnect();
		ELog.d(new StringBuilder("isConnect: ").append(connected).toString());
		return connected;
	}

	// 获取播放Album
	@Override
	public void onAlbum(String album) {
		ELog.d(new StringBuilder("album: ").append(album).toString());
		// Only changed text is set, so repeated metadata reports do not redraw the label.
		if (!album.equals(tv_album_name.getText())) {
			ELog.d(new StringBuilder("onAlbum: ").append(album).toString());
			tv_album_name.setText(album);
		}
	}

	// 获取艺术家名字
	@Override
	public void onArtist(String artist) {
		if (!artist.equals(tv_singer_name.getText())) {
			ELog.d(new StringBuilder("onArtist: ").append(artist).toString());
			tv_singer_name.setText(artist);
		}
	}

	// 监听连接状态
	@Override
	public void onConnectStatus(boolean connected) {
		int i = 1;
		Log.e("dbg", "status==" + connected);
		ELog.d(new StringBuilder("onConnectStatus: ").append(connected).append(", ").append(isConnect).toString());
		if (connected) {
			isConnet = i != 0;

		}

		// The disconnect toast needs three things: the new state is disconnected, the screen is
		// resumed and a connection was seen since the last toast.
		if (!connected && isResume && isConnet) {
			isConnet = false;
			// Any earlier toast is cancelled so only one disconnect toast shows at a time.
			if (toastCustom != null) {
				toastCustom.cancel();
				toastCustom = null;
			}
			if (toastCustom == null) {
				toastCustom = new Toast(mContext);
				View view = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.custom_toast, null);
				TextView textView = (TextView) view.findViewById(R.id.textView1);
				textView.setText(R.string.bt_disconnect);
				textView.setTextSize(35.0f);
				toastCustom.setView(view);
				toastCustom.setDuration(i);
				toastCustom.setGravity(17, 0, 0);
				toastCustom.show();
			}
		}

		// Forwards on the first report after setStatusInterface, or when the state differs from
		// the last forwarded one. isConnect then records that state.
		if ((statusInterface != null) && ((isConnectFirst) || (isConnect != connected))) {
			ELog.d(new StringBuilder("onConnectStatus: ").append(statusInterface).append(", ").append(connected).toString());
			// The boolean is boxed into the argument array for the reflective call.
			RefUtils.callMethod(statusInterface, "onConnectStatus", new Object[] { connected });
			isConnect = connected;
			isConnectFirst = false;
		}
	}

	@Override
	public void onDestroyView() {
		ELog.d("onDestroyView");
		destroy();
	}

	// 监听静音状态
	public void onEventMute() {
		if (mApplogicManager != null) {
			if (mApplogicManager.getMute() == 1) {
				toneButton.setImageResource(R.drawable.bt_music_volume_mute);
				return;
			} else {
				toneButton.setImageResource(R.drawable.bt_music_volume);
			}
		}
	}

	// 监听播放进程
	public void onPlayProgress(long maxPro, long currentPro) {
		// Narrowing casts keep only the low 32 bits of each long.
		progressmax = (int) maxPro;
		progress = (int) currentPro;
		playSeekbar.setMax(progressmax);
		playSeekbar.setProgress(progress);
		// Shows time remaining: with max 240000 and current 60000, formatDuration receives 180000.
		timeShow.setText(StringUtils.formatDuration(maxPro - currentPro));
	}

	// 监听播放进程是否被支持
	public void onPlayProgressSupport(boolean support) {
		// Only stored; no other member of this class reads isSupport.
		isSupport = support;
	}

	// 监听播放状态
	@Override
	public void onPlayStatus(boolean playing) {
		int i = 1;
		ELog.d(new StringBuilder("onPlayStatus: ").append(playing).append(", ").append(isPlaying).toString());
		// Without a status interface, or when the state is unchanged after the first report, only
		// the play button is refreshed. Otherwise the new state is forwarded by reflection and
		// recorded, and the play button is refreshed as well.
		if ((statusInterface == null) || ((!isPlayingFirst) && (isPlaying == playing))) {
			// Refresh goes through the handler so the icon change runs on the handler's thread;
			// arg1 is 1 when playing, 0 otherwise.
			Message message = mHandler.obtainMessage();
			message.what = 0;
			int j = i;
			if (!playing)
				j = 0;
			message.arg1 = j;
			mHandler.sendMessage(message);
			return;
		}
		ELog.d(new StringBuilder("onPlayStatus: ").append(statusInterface).append(", ").append(playing).toString());
		RefUtils.callMethod(statusInterface, "onPlayStatus", new Object[] { playing });
		// Same icon refresh as the early-return path, sent after the reflective forward.
		mHandler.obtainMessage(MESSAGE_REFRESH_PLAY_BUTTON, playing ? 1 : 0, 0).sendToTarget();
		isPlaying = playing;
		isPlayingFirst = false;
		// A changed play state also re-registers this view and asks for a bind if the model
		// reports none.
		ViewProxy.getInstance().registerView(this);
		if (!ModelProxy.getInstance().isBinded())
			ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
	}

	@Override
	public void onTitle(String title) {
		if (!title.equals(tv_music_name.getText())) {
			ELog.d(new StringBuilder("onTitle: ").append(title).toString());
			tv_music_name.setText(title);
		}
	}

	// 音量改变
	public void onValumeChange() {
		// 6 is the volume-bar hide message.
		int i = 6;
		if (mApplogicManager != null) {
			int volumValue = mApplogicManager.getSystemVol();
			volum.setText(new StringBuilder(String.valueOf(volumValue)).toString());
			// Programmatic update, so the slider listener sees fromUser false and does not write
			// the volume back.
			vertical_Seekbar.setProgress(volumValue);
			Log.e("dbg", "volumValue==" + volumValue);
			Log.e("dbg", "mApplogicManager.getMute() ==" + mApplogicManager.getMute());

			if (volumValue == 0) {
				toneButton.setImageResource(R.drawable.bt_music_volume_mute);
			} else if (mApplogicManager != null) {
				if (mApplogicManager.getMute() == 1) {
					toneButton.setImageResource(R.drawable.bt_music_volume_mute);
				} else {
					toneButton.setImageResource(R.drawable.bt_music_volume);
				}
			}

			// The hide timer restarts only while the bar is showing, so a volume change never
			// makes a hidden bar appear.
			if (valumLinelayout.getVisibility() == View.VISIBLE) {
				mHandler.removeMessages(i);
				mHandler.sendEmptyMessageDelayed(i, DELAY_TIME_HIDE_VOLUME_BAR);
			}
		}
	}

	/**
	 * Clearing the flag ends ResumeThread at its next check; the interrupt also breaks its 500 ms
	 * sleep.
	 */
	public void pause() {
		isResume = false;
		if (mResumeThread != null)
			mResumeThread.interrupt();

	}

	public void resume() {
		// Set before the thread starts so its first check passes.
		isResume = true;
		if (mApplogicManager != null) {
			if (vertical_Seekbar != null) {
				vertical_Seekbar.setProgress(mApplogicManager.getSystemVol());
			}

			if (toneButton != null) {
				if (!ModelProxy.getInstance().isBinded())
					ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
				// Refreshes the mute icon from the current system volume, which may have changed
				// while paused.
				setMuteImage(mApplogicManager.getSystemVol());
				// A new thread is started on each resume and polls until the model is bound or the
				// screen pauses.
				mResumeThread = new ResumeThread(this);
				mResumeThread.start();
			}
		}
	}

	public void setStatusInterface(Object statusObject) {
		// Both first flags are set, so the next connection and play reports are forwarded to the
		// new object even if unchanged.
		boolean first = true;
		statusInterface = statusObject;
		isConnectFirst = first;
		isPlayingFirst = first;
		ELog.d(new StringBuilder("setStatusInterface: ").append(statusInterface).toString());
	}

	/**
	 * Sends ACTION_RESUME once the model is bound, checking every 500 ms. It stops without sending
	 * if isResume turns false first.
	 */
	static class ResumeThread extends Thread {
		final BTMusicView_X55_test btMusicView;

		ResumeThread(BTMusicView_X55_test musicView) {
			btMusicView = musicView;
		}

		@Override
		public void run() {
			try {
				for (;;) {
					if (!btMusicView.isResume)
						break;
					if (ModelProxy.getInstance().isBinded()) {
						ViewProxy.getInstance().notifyMessage("ACTION_RESUME");
						break;
					}
					// An interrupt from pause throws out of sleep; the catch below swallows it and
					// the thread ends.
					sleep(500L);
				}
				return;
			} catch (Throwable ignored) {
			}
		}

	}

}
