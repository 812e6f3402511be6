/*
 * Holds the views of one group row. getGroupView shows either the folder fields or the file fields
 * and hides the other set.
 */
package com.meldarel.media.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FolderExpandableListAdapter$GroupViewHolder {
	ImageView folderIndicator;
	ImageView playIndicator;
	ImageView expandIndicator;
	TextView folderTitle;
	TextView folderSubTitle;
	TextView fileTitle;
	TextView fileSubTitle;
	TextView fileNumber;
}
