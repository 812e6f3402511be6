/*
 * Decides whether to go straight to MediaActivity or show a yes/no dialog when no playable source
 * exists. onCreate checks storage through StorageManagerWrapper and Bluetooth through
 * AutolinkBluetoothManager. If either is available, it launches MediaActivity and finishes without
 * ever setting a layout. Otherwise it shows the dialog and stays registered on the default
 * EventBus, so a later Bluetooth-playable or storage-mounted event closes it once a source
 * appears.
 */
package com.meldarel.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.data.event.EventBluetoothPlayableStatusStatusChanged;
import com.meldarel.media.mvc.data.event.EventStorageMounted;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.mvc.utils.AutolinkBluetoothManager;

import de.greenrobot.event.EventBus;

public class UsbOrBluetoothNotConnectedDialogActivity extends
		FragmentActivity implements OnClickListener {
	private Button yesButton;
	private Button noButton;
	private PlayerModel playerModel;

	private void hideNavigationBar() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide navigation bar
		hideNavigationBar();

		// Register to event subscribers
		EventBus.getDefault().register(this);

		playerModel = ((MediaApplication) getApplication()).getPlayerModel();

		boolean haveStorageConnected = StorageManagerWrapper.getInstance()
				.haveStorageConnected();
		boolean btPlayable = AutolinkBluetoothManager.getInstance()
				.isPlayable();
		// Either source is enough: with no storage but Bluetooth playable, the dialog is still
		// skipped. initView and initData run only in the else branch, so yesButton and noButton
		// stay null on the forwarding path.
		if (haveStorageConnected || btPlayable) {
			startMediaActivityAndFinish();
		} else {
			// Activity's layout
			setContentView(R.layout.activity_popup_usb_bluetooth_not_connected);

			// Activity's view
			initView();

			initData();
		}
	}

	private void initView() {
		yesButton = (Button) findViewById(R.id.btn_yes);
		noButton = (Button) findViewById(R.id.btn_no);
	}

	private void startMediaActivityAndFinish() {
		Intent intent = new Intent();
		intent.setClassName("com.meldarel.media", "com.meldarel.media.MediaActivity");
		startActivity(intent);
		finish();
	}

	/**
	 * Must run after initView, because it uses the buttons that initView looks up.
	 */
	private void initData() {
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		switch (id) {
		case R.id.btn_yes:
			// Opens the Bluetooth phone activity of another package in a new, cleared task, then
			// closes this dialog.
			Intent tempIntent = new Intent("com.meldarel.bt.intent.action.dial");
			tempIntent.setClassName("com.meldarel.bt",
					"com.meldarel.bt.view.impl.main.BTPhoneActivity");
			tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			tempIntent.putExtra("type", "blutooth");
			startActivity(tempIntent);
			finish();
			break;

		case R.id.btn_no:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	public void onEvent(Object object) {

	}

	public void onEvent(EventBluetoothPlayableStatusStatusChanged event) {
		// Re-checks the manager instead of trusting the event, so a status change that leaves
		// Bluetooth unplayable keeps the dialog open.
		if (AutolinkBluetoothManager.getInstance().isPlayable()) {
			finish();
		}
	}

	public void onEvent(EventStorageMounted event) {
		if (StorageManagerWrapper.getInstance().haveStorageConnected()) {
			finish();
		}
	}
}
