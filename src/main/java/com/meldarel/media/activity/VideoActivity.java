/*
 * Shows no UI of its own: it forwards to the main-activity action with the name extra "usb_media"
 * in a new task and finishes immediately. Its other lifecycle callbacks only log each transition.
 */
package com.meldarel.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldarel.utils.ELog;

public class VideoActivity extends Activity {

	public VideoActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ELog.i("VideoActivity start");
		Intent it = new Intent("com.meldarel.media.main_activity");
		it.putExtra("name", "usb_media");
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		// finish follows startActivity, so this entry point leaves no screen of its own on the
		// back stack.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ELog.i("onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ELog.i("onDestroy");
	}

	@Override
	protected void onStop() {
		super.onStop();
		ELog.i("onStop");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ELog.i("onPause");
	}
}
