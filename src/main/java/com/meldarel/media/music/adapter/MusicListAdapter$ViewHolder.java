/*
 * Caches the single title view of a MusicListAdapter row.
 */
package com.meldarel.media.music.adapter;

import android.widget.TextView;

class MusicListAdapter$ViewHolder {
	TextView videoTitle;
}
