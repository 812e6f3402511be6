/*
 * Home-screen widget provider that shows the current track title with play/pause, previous and
 * next buttons. Each button fires a broadcast back to this provider, and its data URI carries the
 * button id. onReceive parses that id and calls the BTMusicWidgetView singleton, which sends a
 * player action. Title changes arrive as the bt_music_action broadcast sent by
 * BTMusicWidgetView.onTitle. The title is kept in a static field and every widget instance is
 * redrawn. onEnabled and onUpdate both rebuild the full RemoteViews, so the button intents are
 * always bound.
 */
package com.meldarel.x55.bt.music.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.meldarel.bt.music.R;

/*** 
 * @description 蓝牙音乐widget
 */
public class BTMusicWidget extends BaseBTMusicWidget {
	private static final String TAG = BTMusicWidget.class.getSimpleName();

	private static final int BUTTON_START = 1;
	private static final int BUTTON_PRE = 2;
	private static final int BUTTON_NEXT = 3;

	/**
	 * Static because the framework creates a new provider object for each broadcast, so the last
	 * title must outlive any one instance; it stays empty until a title arrives.
	 */
	private static String name = "";

	private boolean isPlayingFirst; // 标识是否为第一次获取状态
	private boolean isConnectFirst;

	private boolean isPlaying;
	private boolean isConnect;

	public static final int MEDIA_TYPE_BT_MUSIC = 1111;
	private Object statusInterface; // 状态接口
	private Handler mHandler = new Handler();

	private PendingIntent getPendingIntent(Context context, int buttonId) {
		Intent mIntent = new Intent();
		Intent intent = new Intent("com.meldarel.media.main_activity");
		intent.putExtra("mediaType", MEDIA_TYPE_BT_MUSIC);	
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		// All three buttons use request code 0, so this data URI is what keeps their
		// PendingIntents distinct; BUTTON_NEXT gives "custom:3".
		intent.setData(Uri.parse("custom:" + buttonId));
		// Addressed to this provider, since implicit broadcasts no longer reach manifest receivers.
		intent.setClass(context, BTMusicWidget.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		return pendingIntent;
	}

	private void updateAllAppWidgets(Context context, AppWidgetManager appWidgetManager) {
		Log.d(TAG, "updateAllAppWidgets()");
		// Rebuilds the whole view, click intents included, and applies it to every instance of
		// this provider rather than to the given ids.
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		updateViews.setOnClickPendingIntent(R.id.btn_start, getPendingIntent(context, BUTTON_START));
		updateViews.setOnClickPendingIntent(R.id.btn_pre, getPendingIntent(context, BUTTON_PRE));
		updateViews.setOnClickPendingIntent(R.id.btn_next, getPendingIntent(context, BUTTON_NEXT));
		updateViews.setTextViewText(R.id.txt_name, name);
		ComponentName thisWidget = new ComponentName(context, BTMusicWidget.class);
		appWidgetManager.updateAppWidget(thisWidget, updateViews);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.e(TAG, "onDeleted(): appWidgetIds.length=" + appWidgetIds.length);
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		Log.e(TAG, "onDisabled");
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		Log.e(TAG, "onEnabled");
		updateAllAppWidgets(context, AppWidgetManager.getInstance(context));
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e(TAG, "OnReceive:Action: " + action);
		if ("com.aitolink.bt_music_action".equals(action)) {
			name = intent.getStringExtra("title");
			updateAllAppWidgets(context, AppWidgetManager.getInstance(context));
		} else {
			if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
				Uri data = intent.getData();
				// The scheme-specific part of "custom:2" is "2", which is BUTTON_PRE; a number
				// that matches none of the three ids does nothing.
				int keyCode = Integer.parseInt(data.getSchemeSpecificPart());

				if (keyCode == BUTTON_START) {
					BTMusicWidgetView.getInstance().start();
				} else if (keyCode == BUTTON_PRE) {
					BTMusicWidgetView.getInstance().pre();
				} else if (keyCode == BUTTON_NEXT) {
					BTMusicWidgetView.getInstance().next();
				}

			}
		}
		// Lets AppWidgetProvider dispatch the standard update, enable, disable and delete
		// broadcasts to the overrides above.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.e(TAG, "onUpdate(): appWidgetIds.length=" + appWidgetIds.length);
		// After a restart the launcher only sends updates, so these set up the widget as onEnabled does.
		updateAllAppWidgets(context, appWidgetManager);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
