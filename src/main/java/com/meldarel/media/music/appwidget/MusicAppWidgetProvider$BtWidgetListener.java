/*
 * Turns Bluetooth music callbacks from BTWidgetManager into widget updates through the provider
 * that created it. Play state, singer and song go into the provider's static fields, and
 * performUpdate then asks for a deferred rebuild that reads those fields back in
 * updateBluetoothViews. notifyExit does not go through the handler: it builds a fixed "no song"
 * Bluetooth panel and pushes it straight to every placed widget. Album changes are ignored.
 */
package com.meldarel.media.music.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.bt.BTWidgetManager;

/*package*/class MusicAppWidgetProvider$BtWidgetListener implements BTWidgetManager.BtWidgetManagerInterface
{

	/**
	 * The provider whose performUpdate and pushUpdate these callbacks drive, held strongly, unlike
	 * the handler's weak reference.
	 */
	final MusicAppWidgetProvider provider;

	MusicAppWidgetProvider$BtWidgetListener(MusicAppWidgetProvider provider)
	{
		this.provider = provider;
	}

	@Override
	public void notifyExit()
	{
		MediaApplication app = (MediaApplication) MediaApplication.getContext();
		RemoteViews updateViews = null;
		if (updateViews == null)
		{
			updateViews = new RemoteViews(app.getPackageName(), R.layout.music_appwidget_normal);
		}
		Resources res = app.getResources();
		updateViews.setTextViewText(R.id.player_line1_bluetooth, res.getString(R.string.no_song_playing));
		updateViews.setTextViewText(R.id.player_line2_bluetooth, res.getString(R.string.click_to_open_bluetooth));
		updateViews.setInt(R.id.player_info_bluetooth, "setBackgroundResource", R.drawable.player_cover);
		updateViews.setViewVisibility(R.id.player_button_play_bluetooth_widget, View.INVISIBLE);
		updateViews.setViewVisibility(R.id.player_button_pre_bluetooth_widget, View.INVISIBLE);
		updateViews.setViewVisibility(R.id.player_button_next_bluetooth_widget, View.INVISIBLE);
		// Leaves the not-connected click view visible only when no storage is mounted and
		// Bluetooth is not playable.
		provider.showUsbAndBluetoothNotConnectedDialogClickViewIfNeed(updateViews);
		ComponentName thisWidget = new ComponentName(app, MusicAppWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
		// This RemoteViews is pushed at once as the whole widget state, so what the widget shows
		// is only what was set on it above.
		provider.pushUpdate(app, appWidgetIds, updateViews);
	}

	@Override
	public void notifyPlayStatue(boolean playing)
	{
		Log.e("MusicWidget", "notifyPlayStatue" + playing);
		// The static value must be written before performUpdate, because the rebuild it posts
		// reads isPlay, btSinger and btSonger in updateBluetoothViews.
		MusicAppWidgetProvider.isPlay = playing;
		provider.performUpdate();
	}

	@Override
	public void notifyPlaySinger(String singer)
	{
		MusicAppWidgetProvider.btSinger = singer;
		provider.performUpdate();
	}

	@Override
	public void notifyPlaySong(String song)
	{
		MusicAppWidgetProvider.btSonger = song;
		provider.performUpdate();
	}

	@Override
	public void notifyPlayAlbum(String album)
	{

	}

}
