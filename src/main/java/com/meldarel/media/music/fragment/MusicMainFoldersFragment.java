/*
 * Browses the music folder tree one layer at a time in a grid: MusicContent's navigation node
 * picks the layer, tapping a folder descends into it, and a back event climbs to the layer above.
 * Tapping a file plays all files of that layer from it and posts EventShowMusicPlayView. Each time
 * the grid is filled with entries, an EventUsbMediaBinaryFolderNavigation tells subscribers
 * whether the root or a sub-layer is shown. When the layer list is missing or empty, a tree build
 * is requested and a loading text appears after a delay unless onBinaryLayerFolderTreeComplete
 * arrives first and shows either the list or an empty-list text.
 */
package com.meldarel.media.music.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meldarel.media.R;
import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.music.adapter.MainFolderAdapter;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.MusicContent.ListMode;
import com.meldarel.media.mvc.data.MusicContent.MusicStatusListener;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.media.mvc.data.event.EventShowMusicPlayView;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigation;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigationBack;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayAdapterView.OnItemClickListener;
import com.jess.ui.TwoWayGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class MusicMainFoldersFragment extends MusicBaseFragment implements MusicStatusListener,
        OnItemClickListener {
    /**
     * Delay in milliseconds before the loading text becomes visible, so a build that completes
     * within it never shows the text.
     */
    private static final int DELAY_TIME_SHOW_LOADING_INFO_VIEW = 400;
    /**
     * Entries whose path equals this value ignore clicks in onItemClick.
     */
    private static final String DUMB_NODE = "dumbNode";
    private static final int MESSAGE_SHOW_LOADING_INFO_VIEW = 1;
    private MusicContent content;
    private ArrayList currentFolderList;
    private MusicMainFoldersFragmentHandler handler = new MusicMainFoldersFragmentHandler(this);
    private MainFolderAdapter listAdapter;
    private TwoWayGridView listView;
    /**
     * Package-private because MusicMainFoldersFragmentHandler sets its visibility directly.
     */
    TextView loadingInfoView;
    private View mainView;

    public MusicMainFoldersFragment() {}

    /**
     * A null navigation node means the root layer is shown.
     */
    private void bindData() {
        MediaNode node = content.getCurrentNavigationFolderMediaNode();
        if (node != null)
            currentFolderList = content.getBinaryLayerFolderMediaNodeList(node);
        else
            currentFolderList = content.getBinaryLayerRootFolderMediaNodeList();
    }

    /**
     * Requests a build when the current layer is null or empty and schedules the loading text;
     * loadingInfoView must already be found, which onCreateView ensures.
     */
    private void createBinaryLayerFolderTreeIfNeed() {
        if ((currentFolderList == null) || (currentFolderList.size() <= 0)) {
            content.createBinaryLayerFolderTree();
            this.showLoadingInfoView();
        }
    }

    private MediaInfo getMediaInfo(int position) {
        return (((MediaNode) this.currentFolderList.get(position)).getMediaInfo());
    }

    /**
     * Only leaf entries with media info enter the play list, so folders in the layer are skipped;
     * currentFolderList must be non-null here.
     */
    private ArrayList getPlayList() {
        ArrayList playList = new ArrayList();

        for (Iterator iterator = currentFolderList.iterator(); iterator.hasNext();) {
            MediaNode node = (MediaNode) iterator.next();
            if ((node.isLeafNode()) && (node.getMediaInfo() != null))
                playList.add((MusicInfo) node.getMediaInfo());
        }
        return playList;
    }

    private void hideLoadingInfoView() {
        loadingInfoView.setVisibility(View.GONE);
    }

    /**
     * updateCurrentPosition writes to listAdapter, so the adapter is created before it and
     * attached afterwards; an empty layer clears the grid and sends no navigation event.
     */
    private void initListView() {
        if (this.listView != null) {
            if ((currentFolderList != null) && (!currentFolderList.isEmpty())) {
                sendMenuFolderUpdateEvent(currentFolderList);
                listAdapter = new MainFolderAdapter(currentFolderList);
                updateCurrentPosition();
                listView.setAdapter(this.listAdapter);
            } else {
                listView.setAdapter((ListAdapter) null);
            }
        }
    }

    /**
     * position indexes currentFolderList, and MediaContent.getPlayPosition maps the tapped track
     * into the play list from which folders were removed.
     */
    private void playCurrentFolder(int position) {
        ArrayList playList = this.getPlayList();
        MusicInfo musicInfo = null;
        if (playList != null) {
            musicInfo = (MusicInfo) getMediaInfo(position);
            if (musicInfo != null) {
                int playPosition = MediaContent.getPlayPosition(playList, musicInfo);
                MusicPlayer.getInstance().playAll(playList, playPosition);
                PersistedData.getInstance().setMusicListMode(ListMode.BINARY_FOLDERS);
                EventBus.getDefault().post(new EventShowMusicPlayView());
            }
        }
    }

    /**
     * Reached from initListView only with a non-empty list, so the first entry exists when its
     * parent is read below.
     */
    private void sendMenuFolderUpdateEvent(ArrayList folderList) {
        boolean isRootNode = true;
        if (folderList != null)
            isRootNode = MediaNode.isRootFolderChild(folderList);

        EventUsbMediaBinaryFolderNavigation e = new EventUsbMediaBinaryFolderNavigation();

        if (isRootNode) {
            e.layer = EventUsbMediaBinaryFolderNavigation.LayerEnum.ROOT_LAYER;
        } else {
            e.layer = EventUsbMediaBinaryFolderNavigation.LayerEnum.SUB_LAYER;

            // The first entry's parent is the folder being shown; its title and descriptor fill
            // the string resource to form the sub-layer label.
            String pathName = ((MediaNode) folderList.get(0)).getParetNode().getTitle();
            String desc = ((MediaNode) folderList.get(0)).getParetNode().getDescriptor();
            String retStr = this.getString(2131099735);
            e.subLayerLabel = String.format(retStr, new Object[] { pathName, desc });
        }
        EventBus.getDefault().post(e);
    }

    /**
     * Sets the text now but leaves visibility to the delayed message, which updateLoadingInfoView
     * cancels when the build finishes first.
     */
    private void showLoadingInfoView() {
        String fileTypeStr = this.getString(2131099716);
        String loadingInfoText = this.getString(2131099714);
        loadingInfoText = String.format(loadingInfoText, new Object[] { fileTypeStr });
        this.loadingInfoView.setText(loadingInfoText);
        this.handler.sendEmptyMessageDelayed(MESSAGE_SHOW_LOADING_INFO_VIEW,
                DELAY_TIME_SHOW_LOADING_INFO_VIEW);
    }

    /**
     * Shown at once, with its own text, when the finished build left the layer empty.
     */
    private void showLoadingInfoViewOnListEmpty() {
        String fileTypeStr = this.getString(2131099716);
        String loadingInfoText = this.getString(2131099715);
        loadingInfoText = String.format(loadingInfoText, new Object[] { fileTypeStr });
        this.loadingInfoView.setText(loadingInfoText);
        this.loadingInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Tries in order the selected folder node, the playing file's path and that file's directory
     * path, falling back to 0. After one step back the selected node is still the folder just
     * left, which is in the new list, so focus returns to it; a further step back falls through to
     * the playing file.
     */
    private void updateCurrentPosition() {
        MediaNode node = this.content.getCurrentSelectFolderMediaNode();
        int position = -1;
        if (node != null)
            position = MusicContent.getMediaNodePosition(currentFolderList, node.getPath());
        if (position < 0) {
            String filePath = null;
            MusicManager manager = this.getMusicManager();
            if (manager != null)
                filePath = manager.getCurrentPath();
            if (!TextUtils.isEmpty(filePath)) {
                position = MusicContent.getMediaNodePosition(currentFolderList, filePath);
                if (position < 0) {
                    // When the layer lists the playing file's folder rather than the file, its
                    // directory path still matches that folder.
                    String parentPath = MediaNode.getFileDirectorPath(filePath);
                    position = MusicContent.getMediaNodePosition(currentFolderList, parentPath);
                }
            }
        }

        if (position < 0)
            position = 0;

        this.listAdapter.setFocusPosition(position);
        this.listView.setSelection(position);
    }

    /**
     * The pending delayed show is removed first, so a build finishing within the delay never
     * displays the loading text.
     */
    private void updateLoadingInfoView() {
        this.handler.removeMessages(MESSAGE_SHOW_LOADING_INFO_VIEW);
        if ((currentFolderList != null) && (currentFolderList.size() > 0))
            this.hideLoadingInfoView();
        else
            this.showLoadingInfoViewOnListEmpty();
    }

    @Override
    public void onAlbumListCompltete() {}

    @Override
    public void onArtistListComplete() {}

    /**
     * Rebinds from the finished tree and settles the loading text before rebuilding the grid.
     */
    @Override
    public void onBinaryLayerFolderTreeComplete() {
        bindData();
        updateLoadingInfoView();
        initListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (MusicContent) MediaContentManager.getInstance()
                .getMediaContent(1000);
        content.registerStatusListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(2130903087, container,
                false);
        listView = (TwoWayGridView) mainView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        // Looked up before createBinaryLayerFolderTreeIfNeed, which writes the loading text into
        // it.
        loadingInfoView = (TextView) mainView.findViewById(R.id.loading_info_view);
        bindData();
        createBinaryLayerFolderTreeIfNeed();
        initListView();
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing navigation and selection makes the next instance start at the root layer with
        // no remembered focus.
        content.setCurrentNavigationFolderMediaNode(null);
        content.setCurrentSelectFolderMediaNode(null);
        content.unregisterStatusListener(this);
    }

    /**
     * EventBus subscriber for back navigation; only events for media type 1000, the key used to
     * fetch content in onCreate, are handled.
     */
    public void onEvent(EventUsbMediaBinaryFolderNavigationBack e) {
        if (e.mediaType == 1000) {
            // The first entry's parent is the layer shown (the navigation node when the list is
            // empty), and its parent is the layer above. At the root that is null and the event is
            // ignored.
            MediaNode node = ((currentFolderList == null) || currentFolderList.isEmpty())
                    ? content.getCurrentNavigationFolderMediaNode()
                    : ((MediaNode) currentFolderList.get(0)).getParetNode();
            node = (node == null) ? null : (node.getParetNode());
            if (node != null) {
                content.setCurrentNavigationFolderMediaNode(node);
                currentFolderList = content.getBinaryLayerFolderMediaNodeList(node);
                // The selected node is left as it was, so updateCurrentPosition inside
                // initListView focuses the folder just left.
                this.initListView();
            }
        }
    }

    @Override
    public void onFastScanListComplete() {}

    @Override
    public void onFolderTreeComplete() {}

    @Override
    public void onItemClick(TwoWayAdapterView parent, View view, int position, long id) {
        // position comes from the grid, whose adapter was built from currentFolderList, so it
        // indexes that list.
        MediaNode mediaNode = (MediaNode) currentFolderList.get(position);
        if (!mediaNode.getPath().equals(DUMB_NODE)) {
            if (mediaNode.isLeafNode()) {
                MediaNode paretNode = mediaNode.getParetNode();
                // A file whose parent has no parent sits in the root layer, so the remembered
                // navigation and selection are cleared.
                if ((paretNode != null) && (paretNode.getParetNode() == null)) {
                    this.content.setCurrentNavigationFolderMediaNode(null);
                    this.content.setCurrentSelectFolderMediaNode(null);
                }
                view.setSelected(true);
                this.listAdapter.setFocusPosition(position);
                playCurrentFolder(position);
            } else {
                // Descending sets the folder as both navigation and selection; the selection is
                // what later returns focus to it on the way back.
                this.content.setCurrentNavigationFolderMediaNode(mediaNode);
                this.content.setCurrentSelectFolderMediaNode(mediaNode);
                currentFolderList = this.content.getBinaryLayerFolderMediaNodeList(mediaNode);
                this.initListView();
            }
        }
    }

    @Override
    public void onListComplete() {}
}
