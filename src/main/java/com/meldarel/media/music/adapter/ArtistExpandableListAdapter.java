package com.meldarel.media.music.adapter;

import android.content.Context;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.bean.MusicInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the artist list: each header is an artist name and the key into the map of that
 * artist's MusicInfo tracks. Rows as in the album list, with the artist icon, and each track shows
 * its album.
 */
public class ArtistExpandableListAdapter extends AlbumExpandableListAdapter {

	public ArtistExpandableListAdapter(Context context, ArrayList listDataHeader, HashMap listChildData) {
		super(context, listDataHeader, listChildData);
	}

	String getChildSubTitle(MusicInfo info) {
		return unknownAs(info.album, R.string.unknow_album);
	}

	String getGroupSubTitle(ArrayList children) {
		return "";
	}

	int getGroupIcon(boolean isExpanded) {
		return R.drawable.icon_artist;
	}
}
