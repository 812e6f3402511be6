/*
 * Lets the user browse the image folder tree held by the shared image content, one folder at a
 * time. The top row leads to the folder above, or is an inert placeholder; the other rows are the
 * current folder's nodes. Tapping a folder lists its children, and tapping an image posts
 * EventImageShow with the folder's image paths and that image's index. If the tree is not built
 * yet, onCreateView asks the content to build it, and onBinaryLayerFolderTreeComplete fills the
 * list afterwards; the status listener is registered in onCreate and removed in onDestroy.
 */
package com.meldarel.media.picture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.ImageContent;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.bean.ImageInfo;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.event.EventImageShow;
import com.meldarel.media.picture.adapter.FolderAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class PictureFolderFragment extends PictureBaseFragment implements MediaContent.StatusListener,
		AdapterView.OnItemClickListener {
	private static final String DUMB_NODE = "dumbNode";
	private ImageContent content;
	private View mainView;
	private FolderAdapter listAdapter;
	private ListView listView;
	/**
	 * Nodes of the folder being shown. viewList puts the up row first, so a viewList index is one
	 * more than the matching index here.
	 */
	ArrayList currentFolderList;
	ArrayList viewList;

	/**
	 * Without a selected folder the root layer is shown. A null list means the tree is not built
	 * yet; onBinaryLayerFolderTreeComplete binds again.
	 */
	private void bindData() {
		currentFolderList = content.getBinaryLayerFolderMediaNodeList(null);
		if (currentFolderList == null) {
			currentFolderList = content.getBinaryLayerRootFolderMediaNodeList();
		}
	}

	/**
	 * position indexes currentFolderList, not viewList.
	 */
	private MediaInfo getMediaInfo(int position) {
		MediaNode mediaNode = (MediaNode) currentFolderList.get(position);
		return mediaNode.getMediaInfo();
	}

	/**
	 * Subfolders are skipped, so indices can shift: for [folderA, img1, img2], img2 is folder
	 * index 2 but play index 1. This is why playCurrentFolder recomputes the position with
	 * getPlayPosition.
	 */
	private ArrayList getPlayList() {
		ArrayList playList = new ArrayList();

		for (Iterator iterator = currentFolderList.iterator(); iterator.hasNext();) {
			MediaNode mediaNode = (MediaNode) iterator.next();
			if (mediaNode.isLeafNode()) {
				ImageInfo mediaInfo = (ImageInfo) mediaNode.getMediaInfo();
				if (mediaInfo != null) {
					playList.add(mediaInfo);
				}
			}
		}
		return playList;
	}

	private void initListView() {
		if (currentFolderList == null)
			return;
		// First row points to the grandparent folder, or a placeholder when there is none
		MediaNode parentNode = MediaNode.create("dumbNode");
		if (currentFolderList.size() > 0) {
			// The first node's parent is the folder being shown, and that folder's parent is the
			// folder one level up.
			parentNode = ((MediaNode) currentFolderList.get(0)).getParetNode();
			if (parentNode != null) {
				parentNode = parentNode.getParetNode();
			}
			if (parentNode == null) {
				parentNode = MediaNode.create("dumbNode");
			}
		}
		viewList = new ArrayList();
		viewList.add(parentNode);
		Iterator iterator = currentFolderList.iterator();
		while (iterator.hasNext()) {
			MediaNode mediaNode = (MediaNode) iterator.next();
			viewList.add(mediaNode);
		}
		listAdapter = new FolderAdapter(viewList);
		listView.setAdapter(listAdapter);
	}

	private void playCurrentFolder(int position) {
		ArrayList playList = getPlayList();
		if (playList != null) {
			ImageInfo mediaInfo = (ImageInfo) getMediaInfo(position);
			if (mediaInfo != null) {
				position = MediaContent.getPlayPosition(playList, mediaInfo);
				showImage(playList, position);
			}
		}
	}

	private void showImage(ArrayList imageList, int currentPosition) {
		EventImageShow event = new EventImageShow();
		event.list = ImageContent.getPlayList(imageList);
		event.index = currentPosition;
		EventBus.getDefault().post(event);
	}

	@Override
	public void onBinaryLayerFolderTreeComplete() {
		bindData();
		initListView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = (ImageContent) MediaContentManager.getInstance().getMediaContent(1110);
		content.registerStatusListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_image_folder, container, false);
		listView = (ListView) mainView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		bindData();
		// With no tree, initListView returns early; the list is filled when the build completes.
		if (currentFolderList == null) {
			content.createBinaryLayerFolderTree();
		}
		initListView();
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		content.unregisterStatusListener(this);
	}

	@Override
	public void onFastScanListComplete() {

	}

	@Override
	public void onFolderTreeComplete() {

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		MediaNode mediaNode = (MediaNode) viewList.get(position);
		// The placeholder row carries the path "dumbNode", the same literal initListView creates
		// it with, so tapping it does nothing.
		if (mediaNode.getPath().equals("dumbNode"))
			return;
		if (mediaNode.isLeafNode()) {
			// Drops the up row to get the currentFolderList index: row 3 becomes folder index 2.
			position--;
			if (position < 0) {
				position = 0;
			}
			playCurrentFolder(position);
			return;
		}
		// The clicked folder's children become the list. Their grandparent is the folder that was
		// just shown, so the new top row leads back there.
		currentFolderList = content.getFolder((MediaNode) viewList.get(position));
		initListView();
	}

	@Override
	public void onListComplete() {

	}

}
