/*
 * Starts the media process and routes outside events to the music player: onCreate sets up the
 * shared managers, builds the player model and hooks it to PlayerModelProxy, then registers two
 * broadcast filters and an ApplogicManager whose messages come back through mHandler and
 * mCallback. Storage broadcasts, audio focus changes and ApplogicManager messages all become
 * player model calls, EventBus events or named notifications sent through PlayerModelProxy. These
 * paths share flag fields: isGainAudio, usbIsRemoved/sdIsRemoved, isView, isregister and
 * deviceInserting. The receiver, handler and focus listener all use mPlayerModel, so it must be
 * built in onCreate before any of them can fire.
 */
package com.meldarel.media;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.mvc.Constant;
import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.MediaPlayerManager.PlayerCallback;
import com.meldarel.media.mvc.data.MediaPlayerManager.PlayerChangeCallback;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.data.event.EventAccStatus;
import com.meldarel.media.mvc.data.event.EventAccStatus.AccStatus;
import com.meldarel.media.mvc.data.event.EventApplogicManagerRegisterSuccess;
import com.meldarel.media.mvc.data.event.EventMute;
import com.meldarel.media.mvc.data.event.EventStorageDisconnected;
import com.meldarel.media.mvc.data.event.EventStorageMounted;
import com.meldarel.media.mvc.data.event.EventStorageRemoved;
import com.meldarel.media.mvc.data.event.EventSystemVolumeChanged;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.mvc.model.impl.PlayerModelProxy;
import com.meldarel.media.mvc.utils.AutolinkBluetoothManager;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.media.utils.ToastCustom;
import com.meldarel.mvcadapter.MVCCreator;
import com.meldarel.refutils.ViewCreator;
import com.meldarel.refutils.ViewCreator.ViewCreatorEnum;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;
import com.meldarel.thread.MyHandlerThread.Callback;

import de.greenrobot.event.EventBus;

/**
 * Both callback interfaces are registered with MediaPlayerManager in onCreate, under player id
 * 1000 for PlayerCallback.
 */
public class MediaApplication extends Application implements PlayerCallback, PlayerChangeCallback {
	private static final String TAG = "MediaApplication";

	/**
	 * Built in onCreate, or lazily by getApplogicManager. Its results arrive through both mHandler
	 * and mCallback.
	 */
	ApplogicManager mApplogicManager;
	/**
	 * Built by a field initializer, so the listener already exists when onCreate registers it. Its
	 * callbacks use mPlayerModel directly.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = initAudioFocusChangeListener();
	PlayerModel mPlayerModel;
	/**
	 * Set true on selection as current player and on AUDIOFOCUS_GAIN, false on kick-out and on
	 * both loss kinds. Message 1314 reads it to decide whether to resume playback.
	 */
	boolean isGainAudio = false;
	/**
	 * Preferences file "Music". Its "device_id" key picks which storage (1 or 2) counts as the
	 * current device.
	 */
	SharedPreferences mShared;

	/**
	 * Static handle filled in onCreate; getContext returns null before then.
	 */
	private static Context context;
	private MVCCreator mvcCreator;
	/**
	 * Set true by insert messages 4106 and 4107. Only setDeviceInsertFlag changes it back.
	 */
	private boolean deviceInserting = false;

	public static Context getContext() {
		return context;
	}

	/**
	 * Pairs the model proxy with the view proxy. onCreate later attaches the real PlayerModel to
	 * the same proxy with registerModel.
	 */
	private void initMVC() {
		mvcCreator = new MVCCreator();
		if (mvcCreator != null) {
			mvcCreator.setLogTag("MVC-Media");
			mvcCreator.createMVC(PlayerModelProxy.getInstance(),
					PlayerViewProxy.getInstance());
		}
	}

	private void releaseMVC() {
		if (mvcCreator != null) {
			mvcCreator.releaseMVC();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so any code below that calls getContext gets the application rather than
		// null.
		context = this;
		Logcat.d(TAG, " onCreate() ");
		mShared = getSharedPreferences("Music", Context.MODE_PRIVATE);
		PersistedData.getInstance().init(this);
		AutolinkBluetoothManager.getInstance().init(this);

		MediaInfoManagerWrapper.getInstance().init(this);
		StorageManagerWrapper.getInstance().init(this);

		// Loads the field with default 1. getDeviceID does not use this field; it rereads the
		// preference with its own default.
		deviceID = mShared.getInt("device_id", 1);

		initMVC();

		// The null check keeps a second pass from replacing a model that is already registered.
		// The model gets mHandler, so its messages come back to the handler below.
		if (mPlayerModel == null) {
			mPlayerModel = new PlayerModel(mHandler);
			mPlayerModel.setContext(getApplicationContext());
			mPlayerModel.init();

			PlayerModelProxy.getInstance().registerModel(mPlayerModel);
		}

		// This filter has no data scheme, so it matches only intents that carry no data URI.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_MEDIA_CONNECTED);
		filter.addAction(ACTION_MEDIA_DISCONNECTED);
		filter.addAction(ACTION_USB_DONT_SUPPORT);
		filter.addAction(ACTION_RESET_OS);
		filter.addAction(ACTION_UPDATE_LANGUAGE);
		filter.addAction(ACTION_DEVICE_BTSTATUS_CHANGE);
		registerReceiver(broadcastReceiver, filter);

		// Media mount, eject and scanner broadcasts carry a file: URI. Without the "file" scheme
		// this filter would not match them, so they need their own filter on the same receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addDataScheme("file");
		intentFilter.addAction(ACTION_FAST_SCAN_STARTED);
		intentFilter.addAction(ACTION_FAST_SCAN_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(ATION_MEDIA_NOFS);
		registerReceiver(broadcastReceiver, intentFilter);

		// Its messages go both to mHandler and to mCallback; start is needed before any arrive.
		mApplogicManager = new ApplogicManager(this.getApplicationContext(),
				mHandler, mCallback);
		mApplogicManager.start();

		Uri.parse("content://media/external");

		// Shares this instance through the singleton so other classes reach the same manager.
		MediaApplogicManager.getInstance().setApplogicManager(mApplogicManager);

		MediaPlayerManager.getInstance().init(context);
		// Callback and focus listener both use player id 1000; onTerminate unregisters them with
		// the same id.
		MediaPlayerManager.getInstance().registerPlayerCallback(
				1000, this);
		MediaPlayerManager.getInstance().registerPlayerChangeCallback(this);
		MediaPlayerManager.getInstance().registerAudioFocusChangeListener(
				1000, mAudioFocusListener);

		MediaContentManager.getInstance().init(this);
		
		ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_LOCAL_RADIO).createViewCreator(this);
		ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_ONLINE_RADIO).createViewCreator(this);
		ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_ONLINE_MUSIC).createViewCreator(this);
	}

	/**
	 * Releases the model and unregisters it from the proxy before the MVC pair is torn down, then
	 * drops the receiver and the player manager registrations.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		Logcat.d(TAG, " onTerminate() ");
		mPlayerModel.release();
		PlayerModelProxy.getInstance().unregisterModel(mPlayerModel);
		mPlayerModel = null;

		releaseMVC();
		unregisterReceiver(broadcastReceiver);
		MediaPlayerManager.getInstance().unregisterAudioFocusChangeListener(
				1000, mAudioFocusListener);
		MediaPlayerManager.getInstance().unregisterPlayerCallback(
				1000);

		MediaInfoManagerWrapper.getInstance().quit();
	}

	@Override
	public void onSelectToCurrentPlayer(boolean focus) {
		// Marks focus as gained and pushes that to the model, so the 1314 handler and the focus
		// listener see the same state.
		isGainAudio = true;
		mPlayerModel.setGainAudioFocus(isGainAudio);
	}

	@Override
	public void onKickOutFromCurrentPlayer() {
		isGainAudio = false;
		mPlayerModel.setGainAudioFocus(isGainAudio);
	}

	/**
	 * Sent as a bare broadcast, with no extras, on each player change.
	 */
	private static String ON_MUSIC_ACTION = "com.radio.widget.on.music";

	@Override
	public void onPlayerChange() {
		notifyLaucherMediaPlayerChange();
	}

	private void notifyLaucherMediaPlayerChange() {
		Intent intent = new Intent(ON_MUSIC_ACTION);
		sendBroadcast(intent);
	}

	/**
	 * Only a user-set locale change drops the cached content data; other configuration changes
	 * keep it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.userSetLocale) {
			MediaContentManager.getInstance().releaseMediaContentData();
		}
	}

	private static final String ACTION_MEDIA_CONNECTED = "android.intent.action.MEDIA_CONNECTED";
	private static final String ACTION_MEDIA_DISCONNECTED = "android.intent.action.MEDIA_DISCONNECTED";
	public static final String ACTION_USB_DONT_SUPPORT = "android.intent.action.USB_DONT_SUPPORT";
	private static final String ACTION_RESET_OS = "com.auto.link.reset.os";
	private static final String ACTION_UPDATE_LANGUAGE = "android.update.language";
	private static final String ACTION_DEVICE_BTSTATUS_CHANGE = "com.meldarel.action.DEVICE_BTSTATUS_CHANGE";
	private static final String ACTION_FAST_SCAN_STARTED = "android.intent.action.FAST_SCAN_STARTED";
	private static final String ACTION_FAST_SCAN_FINISHED = "android.intent.action.FAST_SCAN_FINISHED";
	private static final String ATION_MEDIA_NOFS = "android.intent.action.MEDIA_NOFS";
	private static final String ATION_SOURCE_USB_MUSIC = "com.meldarel.ATION_SOURCE_USB_MUSIC";
	private static final String ATION_SOURCE_SD_MUSIC = "com.meldarel.ATION_SOURCE_SD_MUSIC";

	/**
	 * Set when the storage is disconnected or ejected, cleared by insert messages 4106/4107. In
	 * the disconnect branch they make onUsbRemove/onSdRemove go out once per removal.
	 */
	boolean usbIsRemoved = false;
	boolean sdIsRemoved = false;

	/**
	 * Handles both filters. Each action maps to one branch; an action matching none of them is
	 * only logged.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logcat.d(TAG, " broadcastReceiver action =" + action);
			String fullPath;

			// The mount path maps to a storage id: USB_PATH gives 1, SD_PATH gives 2, anything
			// else gives -1. The content manager is told even for -1.
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				fullPath = intent.getData().getPath();
				int storage = -1;
				if (Constant.USB_PATH.equals(fullPath)) {
					storage = 1;
				} else if (Constant.SD_PATH.equals(fullPath)) {
					storage = 2;
				}

				int curStorage = StorageManagerWrapper.getInstance()
						.getStorage();
				// The current storage changes only if it is no longer mounted. Example: SD (2) is
				// current and still mounted when USB mounts, so the current storage stays 2 but
				// the event is posted with 1.
				if (storage >= 0) {
					if (!StorageManagerWrapper.getInstance().isStorageMounted(
							curStorage)) {
						StorageManagerWrapper.getInstance().setStorage(storage);
					}
					EventStorageMounted event = new EventStorageMounted();
					event.storage = storage;
					EventBus.getDefault().post(event);
				}

				MediaContentManager.getInstance().onMediaMounted(storage);

			} else if (ACTION_MEDIA_CONNECTED.equals(action)) {
				String label = intent.getExtras().getString(
						"android.intent.extra.STORAGE_LABEL");
				if ("udisk".equals(label)) {
				} else if ("sdcard".equals(label)) {

				}
			} else if (ACTION_MEDIA_DISCONNECTED.equals(action)) {

				// Called for every disconnect before the label is checked, so unlabelled storage
				// also reaches it.
				StorageManagerWrapper.getInstance().storageDisconnected();

				String label = intent.getExtras().getString(
						"android.intent.extra.STORAGE_LABEL");
				if ("udisk".equals(label)) {
					EventStorageDisconnected event = new EventStorageDisconnected();
					event.storage = 1;
					EventBus.getDefault().post(event);

					// Both storages' pending error messages are cancelled, so a delayed
					// onUsbError/onSDError from an earlier NOFS broadcast is not delivered after
					// the device is gone.
					mHandler.removeMessages(MSG_TRY_TO_ERROR_USB);
					mHandler.removeMessages(MSG_TRY_TO_ERROR_SD);

					Logcat.d(TAG, "usbIsRemoved =" + usbIsRemoved);

					// The flag stops a second onUsbRemove until message 4106 clears it again.
					if (!usbIsRemoved) {
						usbIsRemoved = true;
						PlayerModelProxy.getInstance().notifyMessage(
								"onUsbRemove");
					}
				} else if ("sdcard".equals(label)) {

					EventStorageDisconnected event = new EventStorageDisconnected();
					event.storage = 2;
					EventBus.getDefault().post(event);

					mHandler.removeMessages(MSG_TRY_TO_ERROR_USB);
					mHandler.removeMessages(MSG_TRY_TO_ERROR_SD);

					Logcat.d(TAG, "sdIsRemoved =" + sdIsRemoved);

					if (!sdIsRemoved) {
						sdIsRemoved = true;
						PlayerModelProxy.getInstance().notifyMessage(
								"onSdRemove");
					}

				}
			} else if (ACTION_RESET_OS.equals(action)) {
				if (mPlayerModel != null) {
					mPlayerModel.clearMusicInfo(true, 1);
				}
			} else if (ACTION_UPDATE_LANGUAGE.equals(action)) {
				// nothing to do on a language change

			} else if (action.equals(Intent.ACTION_MEDIA_EJECT)
					|| action.equals(Intent.ACTION_MEDIA_REMOVED)) {
				// Only when no storage at all is still mounted: the content manager is told, and
				// if player 1000 or 1100 is current it gives up that player. A toast is shown
				// unless a Bluetooth call is active.
				if (StorageManagerWrapper.getInstance().haveStorageMounted() == false) {
					MediaContentManager.getInstance().onMediaStorageRemoved();

					int curPlayer = MediaPlayerManager.getInstance()
							.getCurrentPlayer();
					if (curPlayer == 1000
							|| curPlayer == 1100) {
						MediaPlayerManager.getInstance().abandonCurrentPlayer(
								curPlayer);
						if (!AutolinkBluetoothManager.getInstance().isCall()) {
							ToastCustom.showToastWithIcon(
									2131099751,
									R.drawable.toast_icon_storage_removed);
						}
					}
				}
				// A NullPointerException, such as from an intent with no data URI or a null model,
				// is caught so the receiver returns normally.
				try {
					if (mHandler != null) {
						mHandler.removeMessages(MSG_TRY_TO_ERROR_USB);
						mHandler.removeMessages(MSG_TRY_TO_ERROR_SD);
					}
					// The whole URI string is compared against the constants. Inside this block
					// the local name Uri hides the imported android.net.Uri.
					String Uri = intent.getData().toString();
					if (Constant.USB_URI.equals(Uri)) {
						usbIsRemoved = true;

						Logcat.d(TAG, "isView =" + isView);

						EventStorageRemoved event = new EventStorageRemoved();
						event.storage = 1;
						EventBus.getDefault().post(event);

						// The player is released and exit is requested only when no view is
						// showing and the removed storage is the current device. Example: USB
						// removed while device_id is 2, so only the USB lists are cleared.
						if (isView == false
								&& getDeviceID() == 1) {
							mPlayerModel.relaseMusicPlayer();
							exitPlayingUsborSd();
						}

						PlayerModelProxy.getInstance().notifyMessage(
								"onUsbRemove");

						mPlayerModel.clearFastPlayListUSB();

						mPlayerModel
								.clearAllMusicList(1);

					} else if (Constant.SD_URI.equals(Uri)) {
						sdIsRemoved = true;

						Logcat.d(TAG, "isView =" + isView);

						EventStorageRemoved event = new EventStorageRemoved();
						event.storage = 2;
						EventBus.getDefault().post(event);

						if (isView == false
								&& getDeviceID() == 2) {
							mPlayerModel.relaseMusicPlayer();
							exitPlayingUsborSd();
						}

						PlayerModelProxy.getInstance().notifyMessage(
								"onSdRemove");
						mPlayerModel.clearFastPlayListSD();

						mPlayerModel.clearAllMusicList(2);

					}
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}

			} else if (action
					.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				// Scan completion goes to both the content manager and MusicPlayer.
				Log.d(TAG, "janedoe scan finished: "
						+ SystemClock.elapsedRealtime());
				MediaContentManager.getInstance().onMediaScanFinished();
				MusicPlayer.getInstance().mediaScanFinished();
			} else if (ATION_MEDIA_NOFS.equals(action)) {
				// The error is delayed 1500 ms. A disconnect, eject or insert message in that
				// window cancels it, so the error shows only if none of those arrive first.
				String Uri = intent.getData().toString();
				if (Constant.USB_URI.equals(Uri)) {
					mHandler.sendEmptyMessageDelayed(MSG_TRY_TO_ERROR_USB, 1500);
				} else if (Constant.SD_URI.equals(Uri)) {
					mHandler.sendEmptyMessageDelayed(MSG_TRY_TO_ERROR_SD, 1500);
				}
			} else if (ACTION_DEVICE_BTSTATUS_CHANGE.equals(action)) {
				AutolinkBluetoothManager.getInstance().updateStatus();
			} else if (ACTION_FAST_SCAN_STARTED.equals(action)) {
				Log.d(TAG, "ACTION_FAST_SCAN_STARTED");
				MediaContentManager.getInstance().onMediaFastScanStarted();
			} else if (ACTION_FAST_SCAN_FINISHED.equals(action)) {
				Log.d(TAG, "ACTION_FAST_SCAN_FINISHED");
				MediaContentManager.getInstance().onMediaFastScanFinished();
			} else if (ACTION_USB_DONT_SUPPORT.equals(action)) {
				Log.d(TAG, "ACTION_USB_DONT_SUPPORT");
			}
		};
	};

	/**
	 * Second route for ApplogicManager messages. It always returns false, and codes other than
	 * 4105 and 4102 are only logged.
	 */
	Callback mCallback = new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Logcat.d(TAG, "mCallback msg = " + msg.what);
			switch (msg.what) {
			case 4105: {

				// An ACC-off event is posted only when getAccOnOff returns 1; any other value
				// posts nothing.
				int status = mApplogicManager.getAccOnOff();
				if (status == 1) {
					EventAccStatus event = new EventAccStatus();
					event.accStatus = AccStatus.off;
					EventBus.getDefault().post(event);
				}

				break;
			}
			case 4102: {

				// isregister becomes true only when arg1 is 1, but the success event is posted
				// whatever arg1 is. exitPlayingUsborSd depends on this flag.
				if (msg.arg1 == 1) {
					isregister = true;
				}
				EventApplogicManagerRegisterSuccess event = new EventApplogicManagerRegisterSuccess();
				EventBus.getDefault().post(event);

				break;
			}
			}
			return false;
		}

	};
	boolean isregister = false;

	/**
	 * Builds and starts a manager if none exists. A manager made here is not handed to
	 * MediaApplogicManager.
	 */
	public ApplogicManager getApplogicManager() {
		if (mApplogicManager == null) {
			Logcat.d(TAG, "getApplogicManager mApplogicManager == null");
			mApplogicManager = new ApplogicManager(
					this.getApplicationContext(), mHandler, mCallback);
			mApplogicManager.start();

		}
		return mApplogicManager;
	}

	/**
	 * Set from outside through setIsView. When true, storage removal keeps the player, and message
	 * 1314 marks the service connected.
	 */
	boolean isView = false;
	int deviceID = 1;

	public void setIsView(boolean isShow) {
		isView = isShow;
	}

	/**
	 * Reads the preference on each call. Default is 2 when mShared is null or the key is missing,
	 * unlike the default of 1 used in onCreate.
	 */
	public int getDeviceID() {
		int deviceID = 2;
		if (mShared != null) {
			deviceID = mShared.getInt("device_id", deviceID);
		}
		return deviceID;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the Application. Local
	 * message ids and ApplogicManager codes share this one switch.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Logcat.l(TAG, "handleMessage what = " + msg.what);
			if (msg.what == MSG_DELAY_GO_TO_MUSIC) {
				Logcat.d(TAG, " MSG_DELAY_GO_TO_MUSIC");
				PlayerModelProxy.getInstance().notifyMessage(
						"onGotoMusicView");
			} else if (msg.what == 4104) {
				int status = mApplogicManager.getPoweroff();
				Logcat.d(TAG, "MSG_UPDATE_POWEROFF status=" + status);
				// onGotoMusicView is sent only when getPoweroff returns 0.
				if (status == 0) {
					PlayerModelProxy.getInstance().notifyMessage(
							"onGotoMusicView");
				}

			} else if (msg.what == 1314) {
				Logcat.d(TAG, "mgs MSG_CONN_MUSIC_SERVICE+++++++");
				// Pushes the focus state first. If focus is held and nothing is playing, it plays
				// an initialized player or else reloads the queue. Then it schedules
				// MSG_DELAY_GO_TO_MUSIC, which sends onGotoMusicView 2000 ms later.
				mPlayerModel.setGainAudioFocus(isGainAudio);

				if (isGainAudio == true && !mPlayerModel.isPlaying()) {
					if (mPlayerModel.playerIsInitialized()) {
						mPlayerModel.play();
					} else {
						mPlayerModel.reloadQueue();
					}
				}

				if (isView) {
					mPlayerModel.setServiceConnected(true);
				}

				mHandler.sendEmptyMessageDelayed(MSG_DELAY_GO_TO_MUSIC, 2000);
			} else if (msg.what == 4106) {
				Logcat.d(TAG, "mgs MSG_UPDATE_INSERTUSB+++++++");

				setDeviceInsertFlag(true);
				
				// Clearing the removal flag lets the next USB disconnect send onUsbRemove again.
				// Pending USB finish and both error messages are dropped before the player is
				// released and the view is switched to device 1 with a loading dialog.
				usbIsRemoved = false;
				mHandler.removeMessages(MSG_TRY_TO_FINISH_USB);
				mHandler.removeMessages(MSG_TRY_TO_ERROR_USB);
				mHandler.removeMessages(MSG_TRY_TO_ERROR_SD);

				mPlayerModel.relaseMusicPlayer();
				
				PlayerModelProxy.getInstance().notifyMessage(
						"clearAllMsg");
				PlayerModelProxy.getInstance().notifyMessage(
						"clearSourceAllMsg");
				PlayerModelProxy.getInstance().notifyMessage(
						"onStopVideo");
				PlayerModelProxy.getInstance().notifyMessage(
						"setDevice", 1);
				PlayerModelProxy
						.getInstance()
						.notifyMessage(
								"onShowUSBLoadingDialog");

			} else if (msg.what == 4107) {
				Logcat.d(TAG, "mgs MSG_UPDATE_INSERTSD+++++++");

				// SD mirror of the USB insert case: clears sdIsRemoved, drops pending messages,
				// releases the player and switches the view to device 2.
				sdIsRemoved = false;
				setDeviceInsertFlag(true);
				
				mHandler.removeMessages(MSG_TRY_TO_FINISH_SD);
				mHandler.removeMessages(MSG_TRY_TO_ERROR_SD);
				mHandler.removeMessages(MSG_TRY_TO_ERROR_USB);

				mPlayerModel.relaseMusicPlayer();
				
				PlayerModelProxy.getInstance().notifyMessage(
						"clearAllMsg");
				PlayerModelProxy.getInstance().notifyMessage(
						"clearSourceAllMsg");
				PlayerModelProxy.getInstance().notifyMessage(
						"onStopVideo");
				PlayerModelProxy.getInstance().notifyMessage(
						"setDevice", 2);
				PlayerModelProxy
						.getInstance()
						.notifyMessage(
								"onShowSDLoadingDialog");

			} else if (msg.what == MSG_TRY_TO_FINISH_USB) {
				Logcat.d(TAG, " MSG_TRY_TO_FINISH_USB");
				PlayerModelProxy.getInstance().notifyMessage(
						"onUsbRemove");
			} else if (msg.what == MSG_TRY_TO_FINISH_SD) {
				Logcat.d(TAG, " MSG_TRY_TO_FINISH_SD");
				PlayerModelProxy.getInstance().notifyMessage(
						"onSdRemove");
			} else if (msg.what == MSG_DELAY_SCAN_SD) {
				Logcat.d(TAG, "MSG_DELAY_SCAN_SD++++  sdIsRemoved =" + sdIsRemoved);
				if (sdIsRemoved) {
					return;
				}


			} else if (msg.what == MSG_DELAY_SCAN_USB) {
				Logcat.d(TAG, "MSG_DELAY_SCAN_USB++++ usbIsRemoved=" + usbIsRemoved);
				if (usbIsRemoved) {
					return;
				}

			} else if (msg.what == MSG_TRY_TO_ERROR_USB) {
				// Delivered 1500 ms after a NOFS broadcast unless a removal or insert message
				// cancelled it first.
				PlayerModelProxy.getInstance().notifyMessage(
						"onUsbError");
			} else if (msg.what == MSG_TRY_TO_ERROR_SD) {
				PlayerModelProxy.getInstance().notifyMessage(
						"onSDError");
			} else if (msg.what == 4109) {
				// Unlike 4106/4107, this only switches the device; the player is not released and
				// no dialog is shown.
				Logcat.i(TAG, "MSG_UPDATE_BTTALKINGINSERTUSB");
				PlayerModelProxy.getInstance().notifyMessage(
						"setDevice", 1);
			} else if (msg.what == 4110) {
				Logcat.i(TAG, "MSG_UPDATE_BTTALKINGINSERTSD");
				PlayerModelProxy.getInstance().notifyMessage(
						"setDevice", 2);
			} else if (msg.what == 4097) {
				// Posts an event with no payload; subscribers must read the volume themselves.
				EventSystemVolumeChanged event = new EventSystemVolumeChanged();
				EventBus.getDefault().post(event);

			} else if (msg.what == 4099) {
				Logcat.d(TAG, "ApplogicManager.MSG_UPDATE_MUTE");
				EventMute event = new EventMute();
				EventBus.getDefault().post(event);
			}
		};
	};

	/**
	 * Local message ids. They share mHandler with ApplogicManager codes 4097–4110 and 1314, so new
	 * ids must not reuse those values.
	 */
	private static final int MSG_TRY_TO_FINISH_USB = 1234;
	private static final int MSG_TRY_TO_FINISH_SD = 1235;
	private static final int MSG_DELAY_SCAN_SD = 1236;
	private static final int MSG_DELAY_SCAN_USB = 1237;
	private static final int MSG_TRY_TO_ERROR_USB = 1238;
	private static final int MSG_TRY_TO_ERROR_SD = 1239;
	private static final int MSG_DELAY_GO_TO_MUSIC = 1240;

	/**
	 * Checks USB scanning for device 1 and SD scanning for device 2. Any other id, or a null
	 * model, gives false.
	 */
	public boolean curDeviceIsScanning() {
		boolean isScanning = false;
		if (getDeviceID() == 1) {
			if (mPlayerModel != null && mPlayerModel.usbIsScanning()) {
				isScanning = true;
				Logcat.d(TAG, "curDeviceIsScanning =  true");
			}
		} else if (getDeviceID() == 2) {
			if (mPlayerModel != null && mPlayerModel.sdIsScanning()) {
				isScanning = true;
				Logcat.d(TAG, "curDeviceIsScanning =  true");
			}
		}
		if (!isScanning)
			Logcat.d(TAG, "curDeviceIsScanning = false");
		return isScanning;
	}

	/**
	 * Returns null after onTerminate has cleared the model.
	 */
	public PlayerModel getPlayerModel() {
		Logcat.d(TAG, "mPlayerModel == null =" + (mPlayerModel == null));
		return mPlayerModel;

	}

	private AudioManager.OnAudioFocusChangeListener initAudioFocusChangeListener() {

		return new AudioManager.OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {
				Logcat.d(TAG, "--- onAudioFocusChange focusChange ="
								+ focusChange);
				switch (focusChange) {
				// Resumes an initialized player only if it is idle and MusicPlayer does not report
				// paused; an uninitialized idle player reloads its queue instead.
				case AudioManager.AUDIOFOCUS_GAIN:
					isGainAudio = true;
					mPlayerModel.setGainAudioFocus(isGainAudio);
					if (mPlayerModel.playerIsInitialized()) {
						if (!mPlayerModel.isPlaying()
								&& !MusicPlayer.getInstance().isPaused()) {
							mPlayerModel.play();
						}
					} else {
						if (!mPlayerModel.isPlaying()) {
							mPlayerModel.reloadQueue();
						}
					}
					break; 
				case AudioManager.AUDIOFOCUS_LOSS:
					// On full loss, a playing model is paused; otherwise MusicPlayer's
					// stopFirstPlay is called.
					isGainAudio = false;
					mPlayerModel.setGainAudioFocus(isGainAudio);
					if (mPlayerModel != null && mPlayerModel.isPlaying()) {
						mPlayerModel.pause();
					} else {
						MusicPlayer.getInstance().stopFirstPlay();
					}
					break;
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					// Transient loss only pauses. Any other focus code, such as ducking, leaves
					// isGainAudio unchanged.
					isGainAudio = false;
					mPlayerModel.setGainAudioFocus(isGainAudio);
					if (mPlayerModel != null && mPlayerModel.isPlaying()) {
						mPlayerModel.pause();
					}

					break;
				}
			}
		};
	}

	/**
	 * Forwarded only after message 4102 came with arg1 1; before that the request is dropped.
	 */
	public void exitPlayingUsborSd() {
		if (mApplogicManager != null && isregister == true) {
			mApplogicManager.exitPlayingUsborSd();
		}
	}

	public boolean isGainAudioFocus() {
		return isGainAudio;
	}

	public void setDeviceInsertFlag(boolean deviceInsertflag) {
		this.deviceInserting = deviceInsertflag;
	}

	public boolean getDeviceInsertFlag() {
		Logcat.d(TAG, " getDeviceInsertFlag =" + deviceInserting);
		return deviceInserting;

	}
}
