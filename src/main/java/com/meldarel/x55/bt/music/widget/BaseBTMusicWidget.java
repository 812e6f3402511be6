/*
 * Empty AppWidgetProvider subclass that BTMusicWidget extends, adding no behavior.
 */
package com.meldarel.x55.bt.music.widget;

import android.appwidget.AppWidgetProvider;

public class BaseBTMusicWidget extends AppWidgetProvider {

	public BaseBTMusicWidget() {
		super();
	}
}
