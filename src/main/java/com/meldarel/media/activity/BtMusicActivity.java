/*
 * Shows no UI of its own: on creation it sends the main-activity action intent with the name extra
 * "btmusic_init" in a new task, then finishes at once.
 */
package com.meldarel.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldarel.utils.ELog;

public class BtMusicActivity extends Activity {

	public BtMusicActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ELog.i("BtMusicActivity start");
		Intent intent = new Intent("com.meldarel.media.main_activity");
		intent.putExtra("name", "btmusic_init");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
