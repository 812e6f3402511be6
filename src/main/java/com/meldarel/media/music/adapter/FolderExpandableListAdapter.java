/*
 * Feeds an expandable list with group rows from a header list and child rows looked up in a map
 * keyed by each header. A group row is drawn either as a folder, with its directory path and a
 * formatted entry count, or as a single track. Child rows are always tracks. setPlayPosition
 * stores a group index and a child index that both view methods compare against to mark the
 * playing row with a running animation. A child index of -1 marks a track that is itself a group
 * row. The adapter never calls notifyDataSetChanged, even in setPlayPosition.
 */
package com.meldarel.media.music.adapter;

import com.meldarel.media.R;
import com.meldarel.rom.TextViewFadeOut;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.media.mvc.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderExpandableListAdapter extends
		BaseExpandableListAdapter {
	
	private Context _context;
	/**
	 * Group items, each cast to MediaNode in getGroupView; they are also the keys into the child
	 * map.
	 */
	private ArrayList _listDataHeader;
	/**
	 * Maps each header to an ArrayList of MediaNode children; getChild and getChildrenCount throw
	 * NullPointerException for a header with no entry here.
	 */
	private HashMap _listDataChild;
	
	/**
	 * Compared against positions in both view methods; a childPlayPosition of -1 means the playing
	 * track is a leaf group row rather than a child.
	 */
	private int groupPlayPosition;
	private int childPlayPosition;
	
	public FolderExpandableListAdapter(Context context, ArrayList listDataHeader, HashMap listChildData) {
		super();
		// Keeps the application context instead of the one passed in; it serves only inflation and
		// string lookups.
		this._context = context.getApplicationContext();
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	public Object getChild(int groupPosition, int childPosititon) {
		// Two lookups: the group's header object, then that header's child list in the map, then
		// the element at the child index.
		return ((ArrayList) _listDataChild.get(_listDataHeader.get(groupPosition))).get(childPosititon);
	}

	/**
	 * Ids are plain positions, which agrees with hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Children must be MediaNode values carrying a MusicInfo, or the casts throw
		// ClassCastException.
		MediaNode node = (MediaNode) getChild(groupPosition, childPosition);
		MusicInfo info = (MusicInfo) node.getMediaInfo();
		
		final String childText = info.title;
		
		FolderExpandableListAdapter$ChildViewHolder viewHolder = null;
		// Views are inflated and found only for a new row; a recycled row brings its holder back
		// through the tag.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(2130903072,
					parent, false);

			viewHolder = new FolderExpandableListAdapter$ChildViewHolder();
			viewHolder.playIndicator = (ImageView) convertView.findViewById(2131427458);
			viewHolder.title = (TextView) convertView
					.findViewById(2131427368);
			// The same fade side and width values are applied to every faded text view in this
			// adapter.
			TextViewFadeOut.setFadeOutSide(viewHolder.title, 2);
			TextViewFadeOut.setFadeOutWidth(viewHolder.title, 80);
			viewHolder.subTitle = (TextView) convertView
					.findViewById(2131427469);
			TextViewFadeOut.setFadeOutSide(viewHolder.subTitle, 2);
			TextViewFadeOut.setFadeOutWidth(viewHolder.subTitle, 80);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FolderExpandableListAdapter$ChildViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(childText);
		String artist = info.artist;
		// MediaStore uses UNKNOWN_STRING for a missing artist, and it is swapped for an app
		// string. A null artist is passed to setText unchanged.
		if (artist != null
				&& artist.equals(MediaStore.UNKNOWN_STRING)) {
			artist = _context.getResources().getString(2131099650);
		}
		viewHolder.subTitle.setText(artist);
		
		// Both indices must match. Rows are recycled, so the else branch has to clear selection
		// and hide the indicator, or a reused row would keep the playing mark.
		if(groupPosition == groupPlayPosition && childPosition == childPlayPosition) {
			viewHolder.title.setSelected(true);
			viewHolder.playIndicator.setVisibility(View.VISIBLE);
			// The indicator's background must be an AnimationDrawable, or the cast throws; start
			// runs on every bind of the playing row.
			AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playIndicator.getBackground();
			animationDrawable.start();
		}else {
			viewHolder.title.setSelected(false);
			viewHolder.playIndicator.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Uses the same header-then-map lookup as getChild, so it has the same failure when a
		// header is missing from the map.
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

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Each group is a MediaNode; isLeafNode decides whether it is drawn as a folder or as a
		// track.
		MediaNode node = (MediaNode) getGroup(groupPosition);
		String headerTitle = node.getTitle();
		FolderExpandableListAdapter$GroupViewHolder viewHolder = null;
		// Views for both modes are found once, because a recycled row can switch between folder
		// mode and file mode.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(2130903073,
					parent, false);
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
			TextViewFadeOut.setFadeOutSide(viewHolder.fileTitle, 2);
			TextViewFadeOut.setFadeOutWidth(viewHolder.fileTitle, 80);
			viewHolder.fileSubTitle = (TextView) convertView.findViewById(2131427474);
			TextViewFadeOut.setFadeOutSide(viewHolder.fileSubTitle, 2);
			TextViewFadeOut.setFadeOutWidth(viewHolder.fileSubTitle, 80);
			viewHolder.fileNumber = (TextView) convertView.findViewById(2131427475);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FolderExpandableListAdapter$GroupViewHolder) convertView.getTag();
		}

		// Folder mode. Every visibility is set in both branches, because the row may have been
		// drawn as a file before.
		if(!node.isLeafNode()) {
			viewHolder.folderTitle.setVisibility(View.VISIBLE);
			viewHolder.folderSubTitle.setVisibility(View.VISIBLE);
			viewHolder.fileTitle.setVisibility(View.GONE);
			viewHolder.fileSubTitle.setVisibility(View.GONE);
			viewHolder.folderIndicator.setVisibility(View.VISIBLE);
			viewHolder.playIndicator.setVisibility(View.INVISIBLE);
			viewHolder.expandIndicator.setVisibility(View.VISIBLE);
			
			viewHolder.folderTitle.setText(headerTitle);
			// The subtitle is the directory part of the node's path, as StringUtils.getDirPath
			// computes it.
			String dirPath = StringUtils.getDirPath(node.getPath());
			viewHolder.folderSubTitle.setText(dirPath);
			viewHolder.fileNumber.setVisibility(View.VISIBLE);
			String format = _context.getString(2131099738);
			// The count format resource is filled with the node's descriptor string.
			String fileNumber = String.format(format, node.getDescriptor());
			viewHolder.fileNumber.setText(fileNumber);
			
			// The icons follow the isExpanded flag the list passes on each redraw, so expanding or
			// collapsing swaps them.
			if(isExpanded) {
				viewHolder.folderIndicator.setImageResource(R.drawable.folder_icon_open);
				viewHolder.expandIndicator.setImageResource(R.drawable.folder_arrow_open);
			}else {
				viewHolder.folderIndicator.setImageResource(R.drawable.folder_icon_closed);
				viewHolder.expandIndicator.setImageResource(R.drawable.folder_arrow_closed);
			}
		}else {
			// File mode: the group row shows a single track, and fileNumber is hidden but still
			// keeps its space.
			viewHolder.folderTitle.setVisibility(View.GONE);
			viewHolder.folderSubTitle.setVisibility(View.GONE);
			viewHolder.fileTitle.setVisibility(View.VISIBLE);
			viewHolder.fileSubTitle.setVisibility(View.VISIBLE);
			viewHolder.folderIndicator.setVisibility(View.INVISIBLE);
			viewHolder.expandIndicator.setVisibility(View.INVISIBLE);
			
			// A leaf group carries its own MusicInfo. Its title comes from the node and its artist
			// from the info.
			MusicInfo info = (MusicInfo) node.getMediaInfo();
			viewHolder.fileTitle.setText(headerTitle);
			String artist = info.artist;
			if (artist != null
					&& artist.equals(MediaStore.UNKNOWN_STRING)) {
				artist = _context.getResources().getString(2131099650);
			}
			viewHolder.fileSubTitle.setText(artist);
			viewHolder.fileNumber.setVisibility(View.INVISIBLE);
			
			// A leaf group counts as playing only when childPlayPosition is -1. For example,
			// setPlayPosition(3, -1) marks group 3 itself, while setPlayPosition(3, 0) marks the
			// first child of group 3 instead.
			if(groupPosition == groupPlayPosition && childPlayPosition == -1) {
				viewHolder.fileTitle.setSelected(true);
				viewHolder.playIndicator.setVisibility(View.VISIBLE);
				AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playIndicator.getBackground();
				animationDrawable.start();
			}else {
				viewHolder.fileTitle.setSelected(false);
				viewHolder.playIndicator.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child row accepts clicks.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Only records the indices; rows show the change the next time they are bound.
	 */
	public void setPlayPosition(int groupPosition, int childPosition) {
		groupPlayPosition = groupPosition;
		childPlayPosition = childPosition;
	}
}
