/*
 * Defers widget rebuilds: performUpdate posts message 1 here, and handleMessage then runs
 * doPerformUpdate on the looper this handler was bound to when it was built.
 */
package com.meldarel.media.music.appwidget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs the widget updates requested through performUpdate().
 */
/*package*/class MusicAppWidgetProvider$MyHandler extends Handler
{
	WeakReference widget;

	MusicAppWidgetProvider$MyHandler(MusicAppWidgetProvider musicAppWidgetProvider)
	{
		super();
		widget = new WeakReference(musicAppWidgetProvider);
	}

	@Override
	public void handleMessage(Message msg)
	{
		MusicAppWidgetProvider msapp = (MusicAppWidgetProvider) this.widget.get();
		switch (msg.what)
		{
			case 1: // perform update
				// The provider is only weakly held; once it has been collected, pending messages
				// are dropped without an update.
				if (msapp != null)
				{
					msapp.doPerformUpdate();
				}
				break;
		}
	}
}
