/*
 * Shows the images of the content's current binary layer play list as a grid and highlights the
 * one playing. The list is rebuilt from leaf nodes on resume, when the fragment is unhidden and on
 * onListComplete. A click posts EventImageItemShow with the grid index and EventMediaListHide,
 * then records the clicked path and moves the highlight. The fragment also registers with the
 * UsbMediaFragment two parents up, so that onViewShow can re-sync the highlight.
 */
package com.meldarel.media.picture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.ImageContent;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.event.EventImageItemShow;
import com.meldarel.media.mvc.data.event.EventMediaListHide;
import com.meldarel.media.picture.adapter.PictureShowListAdapter;
import com.meldarel.media.usb.fragment.UsbMediaFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PictureShowListFragment extends PictureBaseFragment implements MediaContent.StatusListener, OnItemClickListener, UsbMediaFragment.ViewShowListener {

	private View mainView;
	private GridView gridView;
	private PictureShowListAdapter adapter;
	private ImageContent content;
	private ArrayList list;

	private void bindData() {
		// An empty or missing source returns early with an empty list, so the grid is cleared.
		this.list = new ArrayList();
		ArrayList binaryLayerFolderCurrentPlayList = this.content.getBinaryLayerFolderCurrentPlayList();
		if ((binaryLayerFolderCurrentPlayList == null)
				|| (binaryLayerFolderCurrentPlayList.size() <= 0)) {
			return;
		}
		// Null entries, folders and entries without media info are skipped, so grid positions
		// count images only.
		for (MediaNode mediaInfo : (ArrayList<MediaNode>) binaryLayerFolderCurrentPlayList) {

			if ((mediaInfo == null) || (!mediaInfo.isLeafNode())
				|| (mediaInfo.getMediaInfo() == null)) {
				  continue;
			}

			this.list.add(mediaInfo.getMediaInfo());
		}
	}

	/**
	 * The adapter and the click listener are recreated on every call, so any earlier highlight is
	 * lost until updateCurrentPosition reapplies it.
	 */
	private void initListView() {
		if (this.list != null) {
			this.adapter = new PictureShowListAdapter(this.list);
			this.gridView.setAdapter(this.adapter);
			this.gridView.setOnItemClickListener(this);
			updateCurrentPosition();
		}
	}

	/**
	 * The highlight moves only when the current play path is found in the list; otherwise the grid
	 * keeps no highlight.
	 */
	private void updateCurrentPosition() {
		String currentPath = this.content.getCurrentPlayFilePath();
		if (currentPath != null) {
			int i = ImageContent.getPosition(this.list, currentPath);
			if (i >= 0) {
				this.adapter.setPlayPosition(i);
				this.gridView.setSelection(i);
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	public void onBinaryLayerFolderTreeComplete() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.content = ((ImageContent) MediaContentManager.getInstance().getMediaContent(1110));
		this.content.registerStatusListener(this);
		((UsbMediaFragment) getParentFragment().getParentFragment()).setViewShowListener(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mainView = inflater.inflate(R.layout.fragment_images_list, container, false);
		// The grid is filled later, in onResume, not here.
		this.gridView = ((GridView) this.mainView.findViewById(R.id.fragment_images_list));
		return this.mainView;
	}

	public void onDestroy() {
		super.onDestroy();
		this.content.unregisterStatusListener(this);
	}

	public void onFastScanListComplete() {
	}

	public void onFolderTreeComplete() {
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			bindData();
			initListView();
		}
	}

	/**
	 * The posted index is a position in this images-only list; the play path is then updated so
	 * the highlight follows the click.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EventImageItemShow eventImageItemShow = new EventImageItemShow();
		eventImageItemShow.index = position;
		EventBus.getDefault().post(eventImageItemShow);
		EventMediaListHide eventMediaListHide = new EventMediaListHide();
		EventBus.getDefault().post(eventMediaListHide);
		this.content.setCurrentPlayFilePath(((MediaInfo) this.list
				.get(position)).data);
		updateCurrentPosition();
	}

	public void onListComplete() {
		bindData();
		initListView();
	}

	public void onResume() {
		super.onResume();
		bindData();
		initListView();
	}

	public void onViewShow() {
		updateCurrentPosition();
	}
}
