/*
 * Caches the title, artist and play indicator views of a SinglesAdapter row.
 */
package com.meldarel.media.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SinglesAdapter$ViewHolder {
	TextView trackTitle;
	TextView artistName;
	ImageView playIndicator;
}
