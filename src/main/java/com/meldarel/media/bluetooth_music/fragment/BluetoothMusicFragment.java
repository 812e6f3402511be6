/*
 * Hosts a Bluetooth music view built from another package's layout and passes lifecycle and audio
 * events on to it. onCreateView inflates the layout, wraps the bt_music_cowin container in a
 * BTMusicView_X55, and makes a tap on mBtMusicView post an EventShowNavigationBar. onPause,
 * onResume and onDestroy forward to that view, as do the volume-change and mute events from the
 * default EventBus. Each forward checks for null because the view exists only after onCreateView.
 */
package com.meldarel.media.bluetooth_music.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meldarel.media.mvc.data.event.EventMute;
import com.meldarel.media.mvc.data.event.EventShowNavigationBar;
import com.meldarel.media.mvc.data.event.EventSystemVolumeChanged;
import com.meldarel.x55.bt.music.BTMusicView_X55;

import de.greenrobot.event.EventBus;

public class BluetoothMusicFragment extends Fragment {
	/**
	 * Static, so all instances share it; it is reset to the application context each time onCreate
	 * runs.
	 */
	private static Context context;
	private View view;
	private BTMusicView_X55 musicView;

	public BluetoothMusicFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout and ids come from the com.meldarel.bt.music R class. With a null parent, the
		// root's own layout params are dropped.
		view = inflater.inflate(
				com.meldarel.bt.music.R.layout.activity_main_x55, null);

		ViewGroup view_group = (ViewGroup) view
				.findViewById(com.meldarel.bt.music.R.id.bt_music_cowin);
		musicView = new BTMusicView_X55(getActivity(), view_group);
		// One event object is created per view and reposted on every tap.
		final EventShowNavigationBar event_navi = new EventShowNavigationBar();

		((RelativeLayout) view
				.findViewById(com.meldarel.bt.music.R.id.mBtMusicView))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(event_navi);

					}
				});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (musicView != null) {
			musicView.destroy();
		}

		// Registration happened in onCreate, so this pair follows the fragment's own lifetime
		// rather than its view's.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (musicView != null) {
			musicView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (musicView != null) {
			musicView.resume();
		}
	}

	public void onEvent(Object object) {

	}

	public void onEvent(EventSystemVolumeChanged event) {
		if (musicView != null) {
			musicView.onValumeChange();
		}
	}

	public void onEvent(EventMute event) {
		if (musicView != null) {
			musicView.onEventMute();
		}
	}
}
