/*
 * Shows a pop-up saying no music info was found, then closes itself after three seconds or as soon
 * as an EventStorageDisconnected event arrives, whichever comes first. onCreate registers with the
 * default EventBus, sets the immersive flags, inflates the layout and schedules the close Timer.
 * onDestroy unregisters and cancels that Timer, so a close task still pending is dropped once the
 * activity is gone.
 */
package com.meldarel.media;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.meldarel.media.mvc.data.event.EventStorageDisconnected;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class NoMusicFoundDialogActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Created in onCreate and cancelled in onDestroy; it is null only if onCreate never reached
	 * the schedule call.
	 */
	private Timer mCloseTimer;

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

		// Register to event subscribers
		EventBus.getDefault().register(this);

		// Hide navigation bar
		hideNavigationBar();

		// Activity's layout
		setContentView(R.layout.dialog_popup_no_music_found);

		// Activity's view
		initView();

		initData();

		// Close the dialog automatically after three seconds
		mCloseTimer = new Timer();
		mCloseTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}

	private void initView() {
		TextView mNoMusicFound = (TextView) this.findViewById(R.id.title);
		mNoMusicFound.setText(R.string.no_music_info_found);
	}

	private void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);

		if (mCloseTimer != null) {
			mCloseTimer.cancel();
		}
	}

	/**
	 * Catch-all handler: EventBus also delivers an event to handlers of its supertypes, so this
	 * receives every posted event and ignores it.
	 */
	public void onEvent(Object object) {

	}

	public void onEvent(EventStorageDisconnected event) {
		finish();
	}
}
