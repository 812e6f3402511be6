/*
 * Shows the picture folder tree as a grid, one layer at a time, and lets the user enter a folder,
 * go back up, or open an image. On view creation it reads the current layer from the shared
 * ImageContent; if that layer is empty it asks the content to build the tree and arms a delayed
 * loading hint. When the build finishes, onBinaryLayerFolderTreeComplete rebinds, settles the hint
 * and rebuilds the grid. Navigation state (navigation folder, selected folder, current play path)
 * lives in the content object and is cleared in onDestroy unless an image was opened.
 */
package com.meldarel.media.picture.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.ImageContent;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.bean.ImageInfo;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.event.EventImageShow;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigation;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigationBack;
import com.meldarel.media.picture.adapter.MainFolderAdapter;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayAdapterView.OnItemClickListener;
import com.jess.ui.TwoWayGridView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PictureMainFolderFragment extends PictureBaseFragment implements MediaContent.StatusListener, OnItemClickListener {

	/**
	 * Path that marks a placeholder node; onItemClick ignores clicks on such nodes by comparing
	 * with the same literal.
	 */
	private static final String DUMB_NODE = "dumbNode";
	private TwoWayGridView listView;

	/**
	 * Raw list of MediaNode entries for the layer on screen, cast back to MediaNode wherever it is
	 * read; null or empty means there is nothing to show.
	 */
	private ArrayList currentFolderList;
	private MainFolderAdapter listAdapter;
	private ImageContent content;
	private View mainView;
	/**
	 * Set once an image is opened, so that onDestroy keeps the navigation state for the return
	 * trip.
	 */
	private boolean isGotoPlay = false;
	/**
	 * showLoadingInfoView and updateLoadingInfoView use the literals 800 and 1, which equal these
	 * two constants.
	 */
	private static final int DELAY_TIME_SHOW_LOADING_INFO_VIEW = 800;
	private static final int MESSAGE_SHOW_LOADING_INFO_VIEW = 1;
	TextView loadingInfoView;
	private MyHandler handler = new MyHandler(this);

	/**
	 * Shows the children of the stored navigation folder if there is one, otherwise the root
	 * layer.
	 */
	private void bindData() {
		MediaNode currentNavigationFolderMediaNode = this.content.getCurrentNavigationFolderMediaNode();
		if (currentNavigationFolderMediaNode != null) {
			this.currentFolderList = this.content.getBinaryLayerFolderMediaNodeList(currentNavigationFolderMediaNode);
		} else {
			this.currentFolderList = this.content.getBinaryLayerRootFolderMediaNodeList();
		}
	}

	/**
	 * A missing or empty layer starts a tree build; its result arrives through
	 * onBinaryLayerFolderTreeComplete.
	 */
	private void createBinaryLayerFolderTreeIfNeed() {
		if ((this.currentFolderList == null) || (this.currentFolderList.size() <= 0)) {
			this.content.createBinaryLayerFolderTree();
			showLoadingInfoView();
		}
	}

	private MediaInfo getMediaInfo(int index) {
		return (MediaInfo) ((MediaNode) this.currentFolderList.get(index)).getMediaInfo();
	}

	/**
	 * Collects the leaf entries that have media info, in grid order, and skips folders. Grid
	 * indices therefore differ from playlist indices: for a grid of [folder, img1, img2], the
	 * playlist is [img1, img2] and grid position 2 is playlist index 1.
	 */
	private ArrayList getPlayList() {
		ArrayList playList = new ArrayList();
		for (MediaNode mediaNode : (ArrayList<MediaNode>) this.currentFolderList) {
			if ((mediaNode.isLeafNode())
					&& (mediaNode.getMediaInfo() != null)) {
				playList.add((ImageInfo) mediaNode.getMediaInfo());
			}
		}
		return playList;
	}

	private void hideLoadingInfoView() {
		// 8 is View.GONE.
		this.loadingInfoView.setVisibility(8);
	}

	/**
	 * The adapter must exist before updateCurrentPosition runs, because that method writes the
	 * focus into it. An empty layer only detaches the adapter and posts no navigation event.
	 */
	private void initListView() {
		if (this.listView != null) {
			if ((this.currentFolderList == null) || (this.currentFolderList.isEmpty())) {
				this.listView.setAdapter(null);
			} else {
				sendMenuFolderUpdateEvent(this.currentFolderList);
				this.listAdapter = new MainFolderAdapter(this.currentFolderList);
				updateCurrentPosition();
				this.listView.setAdapter(this.listAdapter);
			}
		}
	}

	/**
	 * Sets isGotoPlay before posting, so a later onDestroy keeps the state. The grid position is
	 * mapped to a playlist index through MediaContent.getPlayPosition.
	 */
	private void playCurrentFolder(int position) {
		this.isGotoPlay = true;
		ArrayList playList = getPlayList();
		if (playList != null) {
			ImageInfo mediaInfo = (ImageInfo) getMediaInfo(position);
			if (mediaInfo != null) {
				int positionInplayList = MediaContent.getPlayPosition(playList, mediaInfo);
				this.content.setCurrentPlayFilePath(((ImageInfo) playList.get(positionInplayList)).data);
				showImage(playList, positionInplayList);
			}
		}
	}

	/**
	 * Treats the layer as root when the list is null or MediaNode.isRootFolderChild says so. For a
	 * sub layer, the label formats the parent's title and descriptor into main_menu_quickInfo,
	 * with the parent taken from the first entry.
	 */
	private void sendMenuFolderUpdateEvent(ArrayList uiFolderList) {
		String label = "";
		boolean isRootNode = true;
		if (uiFolderList != null) {
			isRootNode = MediaNode.isRootFolderChild(uiFolderList);
		}
		EventUsbMediaBinaryFolderNavigation event = new EventUsbMediaBinaryFolderNavigation();
		if (isRootNode) {
			event.layer = EventUsbMediaBinaryFolderNavigation.LayerEnum.ROOT_LAYER;
		} else {
			event.layer = EventUsbMediaBinaryFolderNavigation.LayerEnum.SUB_LAYER;
			String parentFolderName = ((MediaNode) uiFolderList.get(0)).getParetNode().getTitle();
			String parentFolderPath = ((MediaNode) uiFolderList.get(0)).getParetNode().getDescriptor();
			String parentInfo = getString(R.string.main_menu_quickInfo);
			Object[] args = new Object[2];
			args[0] = parentFolderName;
			args[1] = parentFolderPath;
			label = String.format(parentInfo, args);
			event.subLayerLabel = label;
		}
		EventBus.getDefault().post(event);
	}

	private void showImage(ArrayList playList, int position) {
		EventImageShow eventImageShow = new EventImageShow();
		eventImageShow.list = ImageContent.getPlayList(playList);
		eventImageShow.index = position;
		EventBus.getDefault().post(eventImageShow);
	}

	/**
	 * The text is set at once, but the view only becomes visible when the handler fires 800 ms
	 * later. If updateLoadingInfoView cancels that message first, a fast build never shows the
	 * hint.
	 */
	private void showLoadingInfoView() {
		//改变提示文字
		String mediaType = getString(R.string.media_type_picture);
		String format = getString(R.string.loading_info_list_loading);
		Object[] args = new Object[1];
		args[0] = mediaType;
		
		String loadingInfo = String.format(format, args);
		
		this.loadingInfoView.setText(loadingInfo);
		this.handler.sendEmptyMessageDelayed(1, 800L);
	}

	/**
	 * Unlike the loading hint, this one shows immediately (0 is View.VISIBLE).
	 */
	private void showLoadingInfoViewOnListEmpty() {
		//改变提示文字
		String mediaType = getString(R.string.media_type_picture);
		String format = getString(R.string.loading_info_list_empty);
		Object[] args = new Object[1];
		args[0] = mediaType;
		
		String loadingInfo = String.format(format, args);
			
		this.loadingInfoView.setText(loadingInfo);
		this.loadingInfoView.setVisibility(0);
	}

	/**
	 * Finds the entry to focus through a fallback chain. It tries the selected folder's path
	 * first, then the current play path, then the path MediaNode.getFileDirectorPath returns for
	 * that play path. If nothing matches, -1 is passed on to both the adapter and the grid.
	 */
	private void updateCurrentPosition() {
		int position = -1;
		MediaNode mediaNode = this.content.getCurrentSelectFolderMediaNode();
		if (mediaNode != null) {
			position = ImageContent.getMediaNodePosition(this.currentFolderList, mediaNode.getPath());
		}
		if (position < 0) {
			String currentPlayFilePath = this.content.getCurrentPlayFilePath();
			if (!TextUtils.isEmpty(currentPlayFilePath)) {
				position = ImageContent.getMediaNodePosition(this.currentFolderList, currentPlayFilePath);
			}
			if ((position < 0) && (!TextUtils.isEmpty(currentPlayFilePath))) {
				String folderPath = MediaNode.getFileDirectorPath(currentPlayFilePath);
				position = ImageContent.getMediaNodePosition(this.currentFolderList, folderPath);
			}
		}
		this.listAdapter.setFocusPosition(position);
		this.listView.setSelection(position);
	}

	/**
	 * Removes any pending delayed show before deciding, so a late message cannot reveal the hint
	 * over a filled list.
	 */
	private void updateLoadingInfoView() {
		this.handler.removeMessages(1);
		if ((this.currentFolderList == null) || (this.currentFolderList.size() <= 0)) {
			showLoadingInfoViewOnListEmpty();
		} else {
			hideLoadingInfoView();
		}
	}

	public void onBinaryLayerFolderTreeComplete() {
		bindData();
		updateLoadingInfoView();
		initListView();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same key 1110 is the mediaType that onEvent accepts.
		this.content = ((ImageContent) MediaContentManager.getInstance().getMediaContent(1110));
		this.content.registerStatusListener(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mainView = inflater.inflate(R.layout.fragment_images_main_folder, container, false);
		this.listView = ((TwoWayGridView) this.mainView.findViewById(R.id.fragment_images_main_folder_list));
		this.listView.setOnItemClickListener(this);
		this.loadingInfoView = ((TextView) this.mainView.findViewById(R.id.fragment_images_main_loading_info));
		bindData();
		createBinaryLayerFolderTreeIfNeed();
		initListView();
		return this.mainView;
	}

	/**
	 * Without an opened image, all three stored values are cleared, so the next visit starts at
	 * the root layer.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (!this.isGotoPlay) {
			this.content.setCurrentNavigationFolderMediaNode(null);
			this.content.setCurrentSelectFolderMediaNode(null);
			this.content.setCurrentPlayFilePath(null);
		}
		this.content.unregisterStatusListener(this);
	}

	/**
	 * Climbs two levels from the first entry: its parent is the folder being shown, and that
	 * folder's parent is the layer to show. If either is null, the event is ignored. The selected
	 * folder is left unchanged.
	 */
	public void onEvent(EventUsbMediaBinaryFolderNavigationBack event) {
		if ((event.mediaType == 1110)
				&& (this.currentFolderList != null)
				&& (!this.currentFolderList.isEmpty())) {
			MediaNode parentNode = ((MediaNode) this.currentFolderList.get(0)).getParetNode();
			if (parentNode != null) {
				parentNode = parentNode.getParetNode();
			}
			if (parentNode != null) {
				this.content.setCurrentNavigationFolderMediaNode(parentNode);
				this.currentFolderList = this.content.getBinaryLayerFolderMediaNodeList(parentNode);
				initListView();
			}
		}
	}

	public void onFastScanListComplete() {
	}

	public void onFolderTreeComplete() {
	}

	/**
	 * Clicking a leaf plays it. If the leaf's parent has no parent of its own, the navigation and
	 * selected folders are cleared first. Clicking a folder stores it as both the navigation and
	 * the selected folder, then descends into it.
	 */
	public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
		MediaNode mediaNode = (MediaNode) this.currentFolderList.get(position);
		if (!mediaNode.getPath().equals("dumbNode")) {
			if (mediaNode.isLeafNode()) {
				MediaNode parentNode = mediaNode.getParetNode();
				if (parentNode != null) {
					if (parentNode.getParetNode() == null) {
						this.content.setCurrentNavigationFolderMediaNode(null);
						this.content.setCurrentSelectFolderMediaNode(null);
					}
				}
				view.setSelected(true);
				playCurrentFolder(position);
			} else {
				this.content.setCurrentNavigationFolderMediaNode(mediaNode);
				this.content.setCurrentSelectFolderMediaNode(mediaNode);
				this.currentFolderList = this.content.getBinaryLayerFolderMediaNodeList(mediaNode);
				initListView();
			}
		}
	}

	public void onListComplete() {
	}
	
	// Shows the loading hint after a delay; holds the fragment weakly
	private static class MyHandler extends Handler {
		 
        /**
         * Held weakly so that a pending delayed message does not keep a destroyed fragment alive;
         * once the fragment is collected, the message is dropped.
         */
        WeakReference fragment;

        MyHandler(PictureMainFolderFragment fragmnet){
            this.fragment = new WeakReference(fragmnet);
        }

        @Override
        public void handleMessage(Message msg) {
        	PictureMainFolderFragment pictureMainFolderFragment = (PictureMainFolderFragment)fragment.get();           
            switch(msg.what){
                case MESSAGE_SHOW_LOADING_INFO_VIEW:
                    if(pictureMainFolderFragment!=null)
                        pictureMainFolderFragment.loadingInfoView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
