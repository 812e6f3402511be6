/*
 * Shows nothing: it starts the main-activity action intent with the name extra "radio" as a new
 * task, then finishes itself right away.
 */
package com.meldarel.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldarel.utils.ELog;

public class RadioActivity extends Activity {

	public RadioActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ELog.i("RadioActivity start");
		Intent it = new Intent("com.meldarel.media.main_activity");
		it.putExtra("name", "radio");
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
		finish();
	}
}
