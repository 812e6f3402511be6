/*
 * Holds the views of one child row so that getChildView looks them up only once, when the row is
 * first inflated.
 */
package com.meldarel.media.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FolderExpandableListAdapter$ChildViewHolder {
	TextView title;
	TextView subTitle;
	ImageView playIndicator;
}
