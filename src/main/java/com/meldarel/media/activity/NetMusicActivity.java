/*
 * Shows nothing: it starts the main-activity action intent with the name extra "netmusic" as a new
 * task, then finishes itself right away.
 */
package com.meldarel.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldarel.utils.ELog;

public class NetMusicActivity extends Activity {

	public NetMusicActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ELog.i("NetMusicActivity start");
		super.onCreate(savedInstanceState);
		Intent it = new Intent("com.meldarel.media.main_activity");
		it.putExtra("name", "netmusic");
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		finish();
	}

}
