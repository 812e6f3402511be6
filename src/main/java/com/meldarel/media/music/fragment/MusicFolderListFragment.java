/*
 * Browses music by folder in a flat list. Row 0 is a navigation node and the other rows are the
 * current folder's entries from MusicContent. bindData reads the content's current navigation
 * folder, or the root list, and asks for the folder tree to be built when empty.
 * onBinaryLayerFolderTreeComplete rebinds and redraws. Tapping a folder loads and shows its
 * entries, and tapping a track plays every track in that folder from it. The playing row is found
 * by matching the manager's current path and is refreshed on EventMusicCurrentPlayPathChanged.
 * Taps and touch scrolls post EventScrollStateChanged on the default EventBus.
 */
package com.meldarel.media.music.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.meldarel.media.R;
import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.video.adapter.FolderAdapter;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.MusicContent.MusicStatusListener;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.media.mvc.data.event.EventMusicCurrentPlayPathChanged;
import com.meldarel.media.mvc.data.event.EventScrollStateChanged;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.view.IPlayerInfoView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.mvcadapter.IViewInterface;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MusicFolderListFragment extends MusicBaseFragment implements
		MusicStatusListener,
		OnItemClickListener, IPlayerInfoView, IViewInterface, OnScrollListener {
	/**
	 * Path of the placeholder first row, used when there is no node above the current folder. Taps
	 * on it are ignored.
	 */
	private static final String DUMB_NODE = "dumbNode";

	private static final String TAG = "MusicFolderListFragment";
	private ListView listView;
	/**
	 * MediaNode entries of the folder being shown. A row position minus one indexes into it.
	 */
	ArrayList currentFolderList;

	private View mainView;

	private MusicContent content;

	private FolderAdapter listAdapter;

	/**
	 * Bundle key under which newInstance stores its int argument.
	 */
	private static final String ARG_PARAM1 = "mediaType";

	/**
	 * currentFolderList with the navigation node prepended, so it is one longer and its indices
	 * are row positions.
	 */
	ArrayList viewList;

	public MusicFolderListFragment() {
	}

	private void bindData() {
		MediaNode currentNode = content.getCurrentNavigationFolderMediaNode();
		if (currentNode != null) {
			currentFolderList = content
					.getBinaryLayerFolderMediaNodeList(currentNode);
		} else {
			currentFolderList = content.getBinaryLayerRootFolderMediaNodeList();
		}
	}

	private void createBinaryLayerFolderTreeIfNeed() {
		if (currentFolderList == null || currentFolderList.size() <= 0) {
			content.createBinaryLayerFolderTree();
		}
	}

	/**
	 * Returns a row position in viewList rather than a folder index. It gives -1 when there is no
	 * manager, the path is null, viewList is empty or no node's data equals the playing path.
	 */
	private int getCurrentPosition() {
		int currentPosition = -1;
		MusicManager mm = getMusicManager();
		String currentPath = "";

		if (mm != null) {
			currentPath = mm.getCurrentPath();
		} else {
			return currentPosition;
		}
		Logcat.d(TAG, ">>>>>>>currentPath = " + currentPath);

		if (currentPath == null) {
			return currentPosition;
		}
		if (viewList == null || viewList.size() == 0) {
			return currentPosition;
		}

		for (int i = 0; i < viewList.size(); i++) {
			MediaNode node = (MediaNode) viewList.get(i);
			MediaInfo mi = node.getMediaInfo();
			if (mi != null && mi.data.equals(currentPath)) {
				currentPosition = i;
				Logcat.d(TAG, "currentPosition = " + currentPosition);
				return currentPosition;
			}
		}
		return -1;
	}

	/**
	 * Indexes currentFolderList, so callers must pass a folder index, not a row position.
	 */
	private MediaInfo getMediaInfo(int position) {
		return ((MediaNode) currentFolderList.get(position)).getMediaInfo();
	}

	/**
	 * Keeps only leaf nodes with media info, so subfolders are left out. The result may be empty
	 * but is never null.
	 */
	private ArrayList getPlayList() {
		ArrayList playList = new ArrayList();
		for (MediaNode node : (ArrayList<MediaNode>) currentFolderList) {
			if (node.isLeafNode() && node.getMediaInfo() != null) {
				playList.add((MusicInfo) node.getMediaInfo());
			}
		}
		return playList;
	}

	private void initListView() {
		if (currentFolderList != null) {
			// The first row is the grandparent node, used to navigate up a level.
			MediaNode fakeNode = MediaNode.create(DUMB_NODE);
			// An empty folder, or a first entry without parent or grandparent, keeps the DUMB_NODE
			// placeholder as row 0.
			if (currentFolderList.size() > 0) {
				fakeNode = ((MediaNode) currentFolderList.get(0)).getParetNode();
				if (fakeNode != null) {
					fakeNode = fakeNode.getParetNode();
				}
				if (fakeNode == null) {
					fakeNode = MediaNode.create(DUMB_NODE);
				}
			}
			viewList = new ArrayList();
			viewList.add(fakeNode);
			for (MediaNode node : (ArrayList<MediaNode>) currentFolderList) {
				viewList.add(node);
			}

			// A new adapter over a new viewList on each call, with the playing row marked right
			// after.
			listAdapter = new FolderAdapter(viewList);
			listView.setAdapter(listAdapter);
			updateCurrentPosition();
		} else {
			listView.setAdapter(null);
		}
	}

	public static MusicFolderListFragment newInstance(int sectionNumber) {
		MusicFolderListFragment fragment = new MusicFolderListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Takes a folder index. The track's place in the leaf-only queue can differ: for a folder of
	 * [subdir, t1, t2], t2 has folder index 2 but is looked up in the queue [t1, t2].
	 */
	private void playCurrentFolder(int position) {
		ArrayList playList = getPlayList();
		if (playList != null) {
			MusicInfo mi = (MusicInfo) getMediaInfo(position);
			if (mi != null) {
				int i = MediaContent.getPlayPosition(playList, mi);
				MusicPlayer.getInstance().playAll(playList, i);
			}
		}
	}

	private void postEventScrollStateChanged() {
		EventScrollStateChanged event = new EventScrollStateChanged();
		EventBus.getDefault().post(event);
	}

	/**
	 * A -1 from getCurrentPosition is passed to the adapter as well when no row matches.
	 */
	private void updateCurrentPosition() {
		int position = getCurrentPosition();
		Logcat.d(TAG, ">>>>>position = " + position);
		if (listAdapter != null) {
			listAdapter.setPosition(position);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBinaryLayerFolderTreeComplete() {
		bindData();
		initListView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = (MusicContent) MediaContentManager.getInstance()
				.getMediaContent(1000);
		content.registerStatusListener(this);
		PlayerViewProxy.getInstance().registerView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_music_simple_grid,
				container, false);
		listView = (ListView) mainView.findViewById(R.id.music_folder_list);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// Listeners first, then bind, build the tree if the folder is empty, and draw what is
		// there. The completion callback redraws once the tree exists.
		bindData();
		createBinaryLayerFolderTreeIfNeed();
		initListView();
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		content.unregisterStatusListener(this);
		PlayerViewProxy.getInstance().unregisterView(this);
	}

	public void onEvent(EventMusicCurrentPlayPathChanged event) {
		Logcat.d(TAG, "onEvent EventMusicCurrentPlayPathChanged");
		updateCurrentPosition();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// The tapped row is highlighted before any playback or navigation.
		if (listAdapter != null) {
			listAdapter.setPosition(position);
			listAdapter.notifyDataSetChanged();
		}

		MediaNode clickedNode = (MediaNode) viewList.get(position);
		if (clickedNode.getPath().equals(DUMB_NODE)) {
			return;
		}

		if (clickedNode.isLeafNode()) {
			//Play as more as possible.
			int subListPosition = position - 1;
			// Subtracting one turns the row position into a folder index, and the clamp keeps row
			// 0 from going negative.
			subListPosition = subListPosition < 0 ? 0 : subListPosition;
			playCurrentFolder(subListPosition);
		} else {
			// A non-leaf row, including a real navigation node in row 0, replaces the shown list
			// with that node's folder and rebuilds viewList.
			currentFolderList = content.getFolder((MediaNode) viewList
					.get(position));
			initListView();
		}
		// Posted after both track and folder taps, but not after a placeholder tap, which returns
		// earlier.
		postEventScrollStateChanged();
	}

	@Override
	public void onMusicPlayError(String path) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a touch-driven drag posts the event; flings and the idle state do not.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			Logcat.d(TAG, "SCROLL_STATE_TOUCH_SCROLL");
			postEventScrollStateChanged();
		}
	}

	@Override
	public void updateAllInfo(Bundle bundle) {
		// Only logs; the highlight follows EventMusicCurrentPlayPathChanged instead.
		Logcat.d(TAG, "updateAllInfo");
	}

	@Override
	public void onListComplete() {

	}

	@Override
	public void onFolderTreeComplete() {

	}

	@Override
	public void onAlbumListCompltete() {

	}

	@Override
	public void onArtistListComplete() {

	}

	@Override
	public void palyIcon() {

	}

	@Override
	public void pauseIcon() {

	}

	@Override
	public void updatePositions() {

	}

	@Override
	public void updateFastMusicList() {

	}

	@Override
	public void onServiceConnected(MusicManager service) {
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void onFastScanListComplete() {

	}

	@Override
	public void buildTreeFinish() {

	}

	@Override
	public void onRemoveErrorDialog() {
	}

	@Override
	public void onShowErrorDialog() {
	}
}
