/*
 * Builds a media card view from the com.meldarel.media package that shows exactly one of three
 * panels (USB music, Bluetooth music or radio) and opens a media activity when tapped. init must
 * run first: it inflates the views, then creates the info and view wrappers bound to them, then
 * picks the visible panel. SystemInfoWrapper and MediaPlayerInfoWrapper report storage, Bluetooth,
 * locale and player changes back through the callbacks here. Each callback either re-runs the
 * panel choice or refreshes panel content. onDestroy releases the wrappers and callbacks.
 */
package com.meldarel.media.remote_view.impl;

import com.meldarel.media.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;

import com.meldarel.media.mvc.data.PlatformInformation;
import com.meldarel.media.mvc.utils.Logcat;

public class RemoteMediaPlayInfoViewWrapper implements
		MediaPlayerInfoWrapper.IMediaPlayerCallback,
		View.OnClickListener,
		SystemInfoWrapper.ISystemInfoCallback {
	private static final String TAG = RemoteMediaPlayInfoViewWrapper.class.getSimpleName();
	/**
	 * Application context, used to create the wrappers and to start activities.
	 */
	private Context context;
	/**
	 * Context of the com.meldarel.media package; the layout and drawables are loaded through it.
	 */
	private Context resourceContext;
	private SystemInfoWrapper systemInfo;
	private MediaPlayerInfoWrapper mediaPlayerInfo;
	private UsbMusicInfoWrapper usbMusicInfoWrapper;
	private BluetoothMusicInfoWrapper btMusicInfoWrapper;
	private RadioInfoWrapper radioInfoWrapper;
	private MusicViewWrapper usbMusicViewWrapper;
	private MusicViewWrapper btMusicViewWrapper;

	private View mainView; 
	private View btView;
	private View usbView;
	private View radioView;


	// Player types: 1000 = USB, 1111 = Bluetooth, 1112 = radio.
	private int getCurrentShowMediaPlayer() {
		Logcat.d(TAG, "getCurrentShowMediaPlayer()");
		// USB is kept when no branch below matches.
		int mediaPlayer = 1000;

		boolean isMediaStorageConnected = systemInfo.hasStorageMounted();
		boolean isBluetoothPlayable = systemInfo.isBluetoothPlayable();
		int currentPlayerType = mediaPlayerInfo.getPlayer();

		// The current player wins when its source is available; otherwise the choice goes by which
		// source is available. Example: storage and Bluetooth both available, player 1112, not the
		// X55AVN platform: no branch matches and 1000 is returned.
		if (1000 == currentPlayerType
				&& isMediaStorageConnected) {
			mediaPlayer = 1000;
		} else if (1111 == currentPlayerType
				&& isBluetoothPlayable) {
			mediaPlayer = 1111;
		} else if (1112 == currentPlayerType
				&& PlatformInformation.isPlatformX55AVN()) {
			mediaPlayer = 1112;
		} else if (isMediaStorageConnected && !isBluetoothPlayable) {
			mediaPlayer = 1000;
		} else if (!isMediaStorageConnected && isBluetoothPlayable) {
			mediaPlayer = 1111;
		} else if (PlatformInformation.isPlatformX55AVN()
				&& !isMediaStorageConnected && !isBluetoothPlayable) {
			mediaPlayer = 1112;
		}

		Logcat.d(TAG, "mediaPlayer: " + mediaPlayer);
		return mediaPlayer;
	}

	/**
	 * Filters player-change events: USB and Bluetooth always count, radio only on X55AVN, and any
	 * other value is ignored.
	 */
	private boolean inShowPlayer(int player) {
		boolean inShowPlayer = false;
		switch (player) {
		case 1000:
		case 1111:
			inShowPlayer = true;
			break;
		case 1112:
			if (PlatformInformation.isPlatformX55AVN()) {
				inShowPlayer = true;
			}
			break;
		default:
			break;
		}
		return inShowPlayer;
	}

	/**
	 * Needs initView to have run, because the view wrappers are bound to usbView, btView and
	 * radioView; with a null context nothing is created.
	 */
	private void initData() {
		if (context != null) {
			systemInfo = SystemInfoWrapper.getSystemInfoWrapper(context);

			systemInfo.registerCallback(this);
			mediaPlayerInfo = MediaPlayerInfoWrapper
					.getMediaPlayerWrapper(context);

			mediaPlayerInfo.registerCallback(this);

			usbMusicInfoWrapper = UsbMusicInfoWrapper
					.getMusicInfoWrapper(context);
			usbMusicViewWrapper = MusicViewWrapper.createMediaViewWrapper(
					usbView, usbMusicInfoWrapper);

			btMusicInfoWrapper = BluetoothMusicInfoWrapper
					.getBluetoothMusicInfoWrapper(context);
			btMusicViewWrapper = MusicViewWrapper.createMediaViewWrapper(
					btView, btMusicInfoWrapper);

			// The radio info wrapper is created only on X55AVN, so radioInfoWrapper stays null on
			// other platforms.
			if (PlatformInformation.isPlatformX55AVN()) {
				radioInfoWrapper = RadioInfoWrapper.getRadioInfoWrapper(context);
				MusicViewWrapper
						.createMediaViewWrapper(radioView, radioInfoWrapper);
			}
		}
	}

	private void initView() {
		mainView = LayoutInflater.from(resourceContext).inflate(R.layout.widget_media_layout, null);
		mainView.setOnClickListener(this);

		usbView = mainView.findViewById(R.id.media_music_normal_view);
		// The USB panel starts visible and the others hidden until updateShowMediaView picks one.
		usbView.setVisibility(View.VISIBLE);

		btView = mainView.findViewById(R.id.media_music_bt_view);
		btView.setVisibility(View.GONE);

		radioView = mainView.findViewById(R.id.media_music_radio_view);
		radioView.setVisibility(View.GONE);
	}

	private void launchMediaActivity() {
		Intent activityIntent;
		// With neither source available, X55AVN opens the main activity on radio, and other
		// platforms open the not-connected dialog.
		if (!systemInfo.isBluetoothPlayable()
				&& !systemInfo.hasStorageMounted()) {
			if (PlatformInformation.isPlatformX55AVN()) {
				activityIntent = new Intent(
						"com.meldarel.media.main_activity");
				// NEW_TASK is required because startActivity is called on the application context,
				// not on an Activity.
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityIntent.putExtra("mediaType",
						1112);
				context.startActivity(activityIntent);
			} else {
				activityIntent = new Intent(
						"com.meldarel.media.usb_and_bluetooth_not_connected_dialog_activity");
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
			}
		} else {
			Intent intent = new Intent("com.meldarel.media.main_activity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Bluetooth is chosen if it is the current player or its panel is showing, whatever
			// the player type; otherwise radio on X55AVN, else USB.
			if (mediaPlayerInfo.getPlayer() == 1111
					|| (btView != null && btView.getVisibility() == View.VISIBLE)) {
				intent.putExtra("mediaType",
						1111);
			} else if (mediaPlayerInfo.getPlayer() == 1112
					&& PlatformInformation.isPlatformX55AVN()) {
				intent.putExtra("mediaType", 1112);
			} else {
				intent.putExtra("mediaType", 1000);
			}
			context.startActivity(intent);
		}
	}

	private void updatView() {
		Logcat.d(TAG, "updatView()");
		updateShowMediaView();
	}

	/**
	 * Runs at start-up and on source or player changes; it recomputes the player to show and makes
	 * only that panel visible.
	 */
	private void updateShowMediaView() {
		int currentShowMediaPlayer = getCurrentShowMediaPlayer();

		if (currentShowMediaPlayer == 1111) {
			btView.setVisibility(View.VISIBLE);
			usbView.setVisibility(View.GONE);
			radioView.setVisibility(View.GONE);
		} else if (currentShowMediaPlayer == 1112) {
			btView.setVisibility(View.GONE);
			usbView.setVisibility(View.GONE);
			radioView.setVisibility(View.VISIBLE);
		} else {
			btView.setVisibility(View.GONE);
			radioView.setVisibility(View.GONE);
			usbView.setVisibility(View.VISIBLE);
		}

		boolean isMediaStorageConnected = systemInfo.hasStorageMounted();
		boolean isBluetoothPlayable = systemInfo.isBluetoothPlayable();

		// && binds tighter than ||, so the reboot drawable is used when both sources are missing
		// or when radio is shown. For example, radio shown with storage mounted still uses it.
		if (!isMediaStorageConnected && !isBluetoothPlayable || (currentShowMediaPlayer == 1112)) {
			mainView.setBackground(resourceContext.getResources().getDrawable(R.drawable.reboot));
		} else {
			mainView.setBackground(resourceContext.getResources().getDrawable(R.drawable.background_media));
		}
	}

	public View getView() {
		return mainView;
	}

	/**
	 * createPackageContext throws NameNotFoundException when the com.meldarel.media package is
	 * missing, before any view is built. A null context leaves the object uninitialised.
	 */
	public void init(Context context) throws PackageManager.NameNotFoundException {
		Logcat.d(TAG, "init()");
		if (context != null) {
			this.context = context.getApplicationContext();

			resourceContext = context.createPackageContext("com.meldarel.media", Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);

			// initView must come before initData, which binds wrappers to the inflated panels, and
			// updatView needs both.
			initView();
			initData();

			updatView();
		}
	}

	@Override
	public void onBluetoothPlayableChanged(boolean playable) {
		Logcat.d(TAG, "onBluetoothPlayableChanged()");
		// When Bluetooth becomes playable, its content is refreshed before the panel may be shown;
		// when it stops, the refresh comes after the panel is hidden.
		if (playable && btMusicViewWrapper != null) {
			btMusicViewWrapper.onUpdateMediaInfo();
		}
		updateShowMediaView();
		if (!playable && btMusicViewWrapper != null) {
			btMusicViewWrapper.onUpdateMediaInfo();
		}
	}

	@Override
	public void onClick(View view) {
		// Only taps on the root layout, whose listener is set in initView, open the media
		// activity.
		if (view.getId() == R.id.media_main_layout) {
			launchMediaActivity();
		}
	}

	public void onDestroy() {
		Logcat.d(TAG, "onDestroy()");
		// Undoes initData: the receivers, callbacks and info wrappers it set up.
		if (systemInfo != null) {
			systemInfo.unregisterCallback(this);
			systemInfo.onDestroy();
			mediaPlayerInfo.unregisterCallback(this);
			mediaPlayerInfo.onDestroy();
			usbMusicInfoWrapper.onDestroy();
			btMusicInfoWrapper.onDestroy();
			if (radioInfoWrapper != null) {
				radioInfoWrapper.onDestroy();
			}
		}
	}

	/**
	 * Fulfils ISystemInfoCallback; SystemInfoWrapper calls it on a locale broadcast, and the USB
	 * and Bluetooth panels then refresh their media info.
	 */
	public void onLocaleChanged() {
		if (btMusicViewWrapper != null) {
			btMusicViewWrapper.onUpdateMediaInfo();
		}

		if (usbMusicViewWrapper != null) {
			usbMusicViewWrapper.onUpdateMediaInfo();
		}
	}

	@Override
	public void onMediaStorageMountedChanged(boolean mounted) {
		Logcat.d(TAG, "onMediaStorageMountedChanged()");
		// Same ordering as for Bluetooth: the refresh comes before a mounted USB panel may appear
		// and after an unmounted one is hidden.
		if (mounted && usbMusicViewWrapper != null) {
			usbMusicViewWrapper.onUpdateMediaInfo();
		}
		updateShowMediaView();
		if (!mounted && usbMusicViewWrapper != null) {
			usbMusicViewWrapper.onUpdateMediaInfo();
		}

	}

	@Override
	public void onPlayerChanged(int player) {

		Logcat.d(TAG, "onPlayerChanged()  +  player = " + player);
		// Unknown players, and radio on platforms other than X55AVN, leave the panels as they are.
		if (inShowPlayer(player)) {
			updateShowMediaView();
		}
	}

	/**
	 * Only logs the page and the current player; no view state changes.
	 */
	public void setView(Integer page) {
		Logcat.d(TAG, "page = " + page);
		Logcat.d(TAG, "player = " + mediaPlayerInfo.getPlayer());
	}

}
