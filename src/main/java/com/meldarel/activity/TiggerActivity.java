/*
 * Activity that sets no content and only logs paired ++/-- markers around its creation and
 * destruction, after the superclass callbacks have run.
 */
package com.meldarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class TiggerActivity extends Activity {
	public static String TAG = "TiggerActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "++onCreate");
		Log.i(TAG, "--onCreate");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "++onDestroy");
		Log.i(TAG, "--onDestroy");
	}
}
