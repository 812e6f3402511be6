/*
 * Caches the views of one MainFolderAdapter row and is reused through the row's tag.
 */
package com.meldarel.media.music.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MainFolderAdapter$ViewHolder {
	TextView titleView;
	ImageView iconView;
	ImageView subIconView;
	View titleLayout;
	View selectorView;
}
