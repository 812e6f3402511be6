/*
 * Binds a two-level list of albums and their tracks. A group's position picks its header from
 * _listDataHeader, and that header picks its track list from _listDataChild, so both collections
 * must stay in step. Row views are recycled: each new row caches its widgets in a view holder
 * stored as the view's tag, and each bind rewrites every field that can vary. Each bind compares
 * the row against the stored play pair. Subclasses change only the subtitles and the icon, through
 * the package-private hooks getChildSubTitle, getGroupSubTitle and getGroupIcon.
 */
package com.meldarel.media.music.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.rom.TextViewFadeOut;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for the album list: each header is an album name and the key into _listDataChild,
 * whose value is the ArrayList of that album's MusicInfo tracks. The rows are those of the folder
 * list (FolderExpandableListAdapter): a group row with the album, its artist and track count, and
 * a track row with title and artist. The playing track is marked by setPlayPosition.
 */
public class AlbumExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds the application context set in the constructor and is used for inflating rows and
	 * reading strings.
	 */
	Context _context;
	private ArrayList _listDataHeader;
	private HashMap _listDataChild;

	/**
	 * A value of -1 matches no list position, so no row is marked until setPlayPosition stores a
	 * real pair.
	 */
	private int groupPlayPosition = -1;
	private int childPlayPosition = -1;

	public AlbumExpandableListAdapter(Context context, ArrayList listDataHeader, HashMap listChildData) {
		super();
		this._context = context.getApplicationContext();
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the header at groupPosition first, then that header's track list, then the
		// track at childPosititon within it.
		return ((ArrayList) _listDataChild.get(_listDataHeader.get(groupPosition))).get(childPosititon);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which agrees with hasStableIds returning false.
		return childPosition;
	}

	/**
	 * A track row: its title and, under it, getChildSubTitle.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		MusicInfo info = (MusicInfo) getChild(groupPosition, childPosition);
		FolderExpandableListAdapter$ChildViewHolder viewHolder = null;
		// Widgets are looked up and styled only when a row is first inflated; a recycled row gets
		// its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this._context).inflate(2130903072, parent, false);
			viewHolder = new FolderExpandableListAdapter$ChildViewHolder();
			viewHolder.playIndicator = (ImageView) convertView.findViewById(2131427458);
			viewHolder.title = (TextView) convertView.findViewById(2131427368);
			// The fade-out settings stay on the view, so setting them once here also covers every
			// later reuse of the row.
			TextViewFadeOut.setFadeOutSide(viewHolder.title, 2);
			TextViewFadeOut.setFadeOutWidth(viewHolder.title, 80);
			viewHolder.subTitle = (TextView) convertView.findViewById(2131427469);
			TextViewFadeOut.setFadeOutSide(viewHolder.subTitle, 2);
			TextViewFadeOut.setFadeOutWidth(viewHolder.subTitle, 80);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FolderExpandableListAdapter$ChildViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(info.getTitle());
		viewHolder.subTitle.setText(getChildSubTitle(info));

		// Both indexes must match. For example, with the pair (2, 0), only the first track of the
		// third album is marked.
		if (groupPosition == groupPlayPosition && childPosition == childPlayPosition) {
			viewHolder.title.setSelected(true);
			viewHolder.playIndicator.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playIndicator.getBackground();
			animationDrawable.start();
		} else {
			// This branch clears the marker, because a recycled view may still carry it from the
			// row it showed before.
			viewHolder.title.setSelected(false);
			viewHolder.playIndicator.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Under a track of an album: its artist.
	 */
	String getChildSubTitle(MusicInfo info) {
		return unknownAs(info.artist, 2131099650);
	}

	/**
	 * Under an album: the artist of its first track.
	 */
	String getGroupSubTitle(ArrayList children) {
		// A missing or empty track list gives "", and getGroupView then hides the subtitle.
		if (children == null || children.isEmpty()) {
			return "";
		}
		return unknownAs(((MusicInfo) children.get(0)).artist, 2131099650);
	}

	/**
	 * isExpanded lets a subclass pick its icon by state; this one returns the same icon either
	 * way.
	 */
	int getGroupIcon(boolean isExpanded) {
		return R.drawable.icon_album;
	}

	/**
	 * MediaStore's "<unknown>" reads as the given resource string.
	 */
	String unknownAs(String value, int resId) {
		// Both a null artist and MediaStore's unknown marker fall back to the resource string.
		if (value == null || value.equals(MediaStore.UNKNOWN_STRING)) {
			return _context.getResources().getString(resId);
		}
		return value;
	}

	public int getChildrenCount(int groupPosition) {
		return ((ArrayList) _listDataChild.get(_listDataHeader.get(groupPosition))).size();
	}

	public Object getGroup(int groupPosition) {
		return _listDataHeader.get(groupPosition);
	}

	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * A group row: icon, name, getGroupSubTitle and the number of tracks, with the arrow showing
	 * whether it is open.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		// This may be null when the header has no entry in the map; the subtitle and the count
		// below both allow for that.
		ArrayList children = (ArrayList) _listDataChild.get(headerTitle);
		FolderExpandableListAdapter$GroupViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(this._context).inflate(2130903073, parent, false);
			viewHolder = new FolderExpandableListAdapter$GroupViewHolder();
			viewHolder.folderIndicator = (ImageView) convertView.findViewById(2131427470);
			viewHolder.playIndicator = (ImageView) convertView.findViewById(2131427458);
			viewHolder.expandIndicator = (ImageView) convertView.findViewById(2131427462);
			viewHolder.folderTitle = (TextView) convertView.findViewById(2131427471);
			TextViewFadeOut.setFadeOutSide(viewHolder.folderTitle, 2);
			TextViewFadeOut.setFadeOutWidth(viewHolder.folderTitle, 80);
			viewHolder.folderSubTitle = (TextView) convertView.findViewById(2131427472);
			TextViewFadeOut.setFadeOutSide(viewHolder.folderSubTitle, 2);
			TextViewFadeOut.setFadeOutWidth(viewHolder.folderSubTitle, 80);
			viewHolder.fileTitle = (TextView) convertView.findViewById(2131427473);
			viewHolder.fileSubTitle = (TextView) convertView.findViewById(2131427474);
			viewHolder.fileNumber = (TextView) convertView.findViewById(2131427475);
			// Album groups use only the folder fields, so the file fields and the group-level play
			// indicator stay hidden.
			viewHolder.fileTitle.setVisibility(View.GONE);
			viewHolder.fileSubTitle.setVisibility(View.GONE);
			viewHolder.playIndicator.setVisibility(View.INVISIBLE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FolderExpandableListAdapter$GroupViewHolder) convertView.getTag();
		}

		viewHolder.folderTitle.setText(headerTitle);
		// The group title is marked whenever its album holds the playing track, whichever track
		// that is.
		viewHolder.folderTitle.setSelected(groupPosition == groupPlayPosition);
		String subTitle = getGroupSubTitle(children);
		viewHolder.folderSubTitle.setText(subTitle);
		// An empty subtitle removes the line entirely. ArtistExpandableListAdapter always returns
		// "", so its groups never show one.
		viewHolder.folderSubTitle.setVisibility(subTitle.length() > 0 ? View.VISIBLE : View.GONE);
		String format = _context.getString(2131099738);
		// The count is passed as a string. For example, an album with 12 tracks fills the format
		// with "12", and a null list fills it with "0".
		viewHolder.fileNumber.setText(String.format(format, String.valueOf(children == null ? 0 : children.size())));
		viewHolder.folderIndicator.setImageResource(getGroupIcon(isExpanded));
		viewHolder.expandIndicator.setImageResource(isExpanded ? R.drawable.folder_arrow_open : R.drawable.folder_arrow_closed);
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Only stores the pair; rows change on their next bind.
	 */
	public void setPlayPosition(int groupPosition, int childPosition) {
		// Passing -1, -1 clears the marker, because no position equals -1.
		groupPlayPosition = groupPosition;
		childPlayPosition = childPosition;
	}
}
