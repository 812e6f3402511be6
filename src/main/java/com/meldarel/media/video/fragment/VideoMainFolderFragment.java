/*
 * Shows one level of the two-layer video folder tree in a TwoWayGridView and keeps navigation
 * state in the shared VideoContent, namely the navigation node, the selected folder and the
 * current play path. Tapping a folder descends and records it in the content. Tapping a video
 * posts EventVideoPlay with the level's leaf videos, and EventUsbMediaBinaryFolderNavigationBack
 * climbs one level. Each rebuild posts EventUsbMediaBinaryFolderNavigation so a menu can show a
 * root or sub-layer label. While the tree is being built a loading hint appears after a delay
 * through MyHandler, and on EventCanPlayVideo the persisted last video is played once if it is on
 * the current level.
 */
package com.meldarel.media.video.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.VideoContent;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.bean.VideoInfo;
import com.meldarel.media.mvc.data.event.EventCanPlayVideo;
import com.meldarel.media.mvc.data.event.EventInformationUpdateComplete;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigation;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigationBack;
import com.meldarel.media.mvc.data.event.EventVideoPlay;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.video.adapter.MainFolderAdapter;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoMainFolderFragment extends
        VideoBaseFragment implements
        MediaContent.StatusListener,
        TwoWayAdapterView.OnItemClickListener {

    private VideoContent content;
    /**
     * Nodes of the level being shown; grid positions index it directly, as there is no extra
     * leading row.
     */
    private ArrayList currentFolderList;
    private View mainView;
    private TwoWayGridView listView;
    /**
     * Hint text shown after a delay while the tree loads, or at once when loading ends with
     * nothing to show.
     */
    TextView loadingInfoView;
    private MainFolderAdapter listAdapter;
    private PlayerModel playerModel;
    /**
     * Path to play once EventCanPlayVideo arrives: the last played video, taken at creation. It is
     * cleared after every such event, so a request is tried only once.
     */
    private String waitPlayPath = null;

    private static final String DUMB_NODE = "dumbNode";
    /**
     * Message id and delay in milliseconds before the loading hint becomes visible, so a build
     * that finishes within 400 ms never shows it.
     */
    private static final int MESSAGE_SHOW_LOADING_INFO_VIEW = 0x01;
    private static final int DELAY_TIME_SHOW_LOADING_INFO_VIEW = 400;

    /**
     * 是否进入播放界面
     */
    private boolean isGotoPlay = false;
    private boolean isClick = true;

    public static VideoMainFolderFragment newInstance(int mediaType) {
        VideoMainFolderFragment fragment = new VideoMainFolderFragment();
        Bundle args = new Bundle();
        args.putInt("mediaType", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing before onCreateView has set listView; an empty level clears the grid and posts
     * no navigation event.
     */
    private void initListView() {
        if (listView != null) {
            if (currentFolderList == null || currentFolderList.isEmpty()) {
                listView.setAdapter(null);
            } else {
                sendMenuFolderUpdateEvent(currentFolderList);
                listAdapter = new MainFolderAdapter(currentFolderList);
                // The focus position is set on the adapter before it is attached, so the first
                // draw already shows it.
                initCurrentPosition();
                listView.setAdapter(listAdapter);
            }
        }
    }

    /**
     * Tries the selected folder's path, then the current play file, then that file's directory,
     * and keeps the first match; for a play path such as dir/clip.mp4 that is not on this level,
     * the folder dir is focused if present, and otherwise -1 is passed on.
     */
    private void initCurrentPosition() {
        int position = -1;
        MediaNode selectMediaNode = content.getCurrentSelectFolderMediaNode();
        if (selectMediaNode != null) {
            position = VideoContent.getMediaNodePosition(currentFolderList, selectMediaNode.getPath());
        }
        if (position < 0) {
            String currentPath = content.getCurrentPlayFilePath();
            if (!TextUtils.isEmpty(currentPath)) {
                position = VideoContent.getMediaNodePosition(currentFolderList, currentPath);
            }
            if (position < 0 && !TextUtils.isEmpty(currentPath)) {
                String parentPath = MediaNode.getFileDirectorPath(currentPath);
                position = VideoContent.getMediaNodePosition(currentFolderList, parentPath);
            }
        }
        listAdapter.setFocusPosition(position);
        listView.setSelection(position);
    }

    /**
     * The position is a grid index into currentFolderList.
     */
    private MediaInfo getMediaInfo(int position) {
        MediaNode mediaNode = ((MediaNode) (currentFolderList.get(position)));
        return mediaNode.getMediaInfo();
    }

    /**
     * Collects the VideoInfo of leaf nodes that have media info, in list order, skipping folders.
     */
    private ArrayList getPlayList() {
        ArrayList playList = new ArrayList<VideoInfo>();

        Iterator iterator = currentFolderList.iterator();
        while (iterator.hasNext()) {
            MediaNode mediaNode = (MediaNode) iterator.next();
            if (mediaNode.isLeafNode() && mediaNode.getMediaInfo() != null) {
                playList.add((VideoInfo) mediaNode.getMediaInfo());
            }
        }

        return playList;
    }

    private void playCurrentFolder(int position) {
        // Set first so that onDestroy keeps the navigation state when the fragment is left to
        // start playback.
        isGotoPlay = true;
        ArrayList playInfoList = getPlayList();
        if (playInfoList != null) {
            VideoInfo videoInfo = (VideoInfo) getMediaInfo(position);

            if (videoInfo != null) {
                int playPosition = MediaContent.getPlayPosition(playInfoList, videoInfo);
                // Stores the chosen video's path in the content before posting, so
                // initCurrentPosition can focus it when this view is rebuilt.
                content.setCurrentPlayFilePath(((VideoInfo) playInfoList.get(playPosition)).data);
                List playList = VideoContent.getPlayList(playInfoList);
                playVideo(playList, playPosition);
            }
        }
    }

    private void playVideo(List playList, int index) {
        EventVideoPlay videoPlay = new EventVideoPlay();
        videoPlay.playList = playList;
        videoPlay.index = index;
        EventBus.getDefault().post(videoPlay);
    }

    /**
     * Returns the index within the leaf playlist, not the grid, or -1; the caller uses it only to
     * test whether the path is a video on this level.
     */
    private int getCurrentPosition(String path) {
        if (path == null) {
            return -1;
        }
        ArrayList playList = getPlayList();
        if (playList == null) {
            return -1;
        }
        int currentPosition = -1;
        for (int i = 0; i < playList.size(); i++) {
            VideoInfo videoInfo = ((VideoInfo) playList.get(i));
            if (videoInfo.data != null && path.equals(videoInfo.data)) {
                currentPosition = i;
                return currentPosition;
            }
        }
        return currentPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (VideoContent) MediaContentManager.getInstance().getMediaContent(1100);
        content.registerStatusListener(this);
        playerModel = ((MediaApplication)getActivity().getApplication()).getPlayerModel();
        // Last played path from persisted data, played once when EventCanPlayVideo arrives.
        waitPlayPath = PersistedData.getInstance().getVideoPath();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_main_video, container, false);
        listView = (TwoWayGridView) mainView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        loadingInfoView = (TextView) mainView.findViewById(R.id.loadingInfo);
        bindData();
        createBinaryLayerFolderTreeIfNeed();
        initListView();
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving without playing resets navigation, selection and play path, so the next instance
        // starts at the root; when playback was started they are kept, so returning shows the same
        // level.
        if (!isGotoPlay) {
            content.setCurrentNavigationFolderMediaNode(null);
            content.setCurrentSelectFolderMediaNode(null);
            content.setCurrentPlayFilePath(null);
        }
        content.unregisterStatusListener(this);
    }

    private void bindData() {
        MediaNode mediaNode = content.getCurrentNavigationFolderMediaNode();

        if (mediaNode != null) {
            currentFolderList = content.getBinaryLayerFolderMediaNodeList(mediaNode);
        } else {
            currentFolderList = content.getBinaryLayerRootFolderMediaNodeList();
        }
    }

    private void createBinaryLayerFolderTreeIfNeed() {
        if (currentFolderList == null || currentFolderList.size() <= 0) {
            content.createBinaryLayerFolderTree();
            // Only the text is set here; MyHandler makes it visible after the delay unless
            // updateLoadingInfoView cancels it first.
            showLoadingInfoView();
        }
    }

    @Override
    public void onFolderTreeComplete() {

    }

    @Override
    public void onBinaryLayerFolderTreeComplete() {
        bindData();
        if (loadingInfoView != null) {
            updateLoadingInfoView();
        }
        initListView();
    }

    @Override
    public void onListComplete() {

    }

    @Override
    public void onFastScanListComplete() {
    }

    /**
     * The handler holds the fragment only weakly, so a pending delayed message does not keep a
     * destroyed fragment alive.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    public void onItemClick(TwoWayAdapterView parent, View view, int position, long id) {
        // Grid positions map straight onto currentFolderList; a placeholder node with path
        // DUMB_NODE is ignored.
        final MediaNode mediaNode = ((MediaNode) (currentFolderList.get(position)));
        if (mediaNode.getPath().equals(DUMB_NODE)) {
            return;
        }

        if (mediaNode.isLeafNode()) {
            MediaNode parentMediaNode = mediaNode.getParetNode();
            // A leaf whose parent has no parent sits in a top-level folder, so navigation and
            // selection are cleared and state points back to the root.
            if (parentMediaNode != null && parentMediaNode.getParetNode() == null) {
                content.setCurrentNavigationFolderMediaNode(null);
                content.setCurrentSelectFolderMediaNode(null);
            }
            view.setSelected(true);
            playCurrentFolder(position);
        } else {
            // Recording the folder as both navigation and selection lets bindData reopen this
            // level and initCurrentPosition focus this folder after recreation.
            content.setCurrentNavigationFolderMediaNode(mediaNode);
            content.setCurrentSelectFolderMediaNode(mediaNode);
            currentFolderList = content.getBinaryLayerFolderMediaNodeList(mediaNode);
            initListView();
        }
    }

    public void onEvent(EventUsbMediaBinaryFolderNavigationBack evt) {
        // Back events for other media types are ignored.
        if (evt.mediaType != 1100) {
            return;
        }
        ArrayList<MediaNode> mediaNodeList = currentFolderList;
        if (mediaNodeList == null || mediaNodeList.isEmpty()) {
            return;
        }
        // The first node's parent is the folder shown, and its parent is the level to go back to;
        // at the top that is null and the event does nothing.
        MediaNode paretNode = mediaNodeList.get(0);
        paretNode = paretNode.getParetNode();
        if (paretNode != null) {
            paretNode = paretNode.getParetNode();
        }

        if (paretNode != null) {
            content.setCurrentNavigationFolderMediaNode(paretNode);
            currentFolderList = content.getBinaryLayerFolderMediaNodeList(paretNode);
            initListView();
        }
    }

    public void onEvent(EventCanPlayVideo evt) {
        if (!TextUtils.isEmpty(waitPlayPath)) {
            // The grid index is looked up only when the path is among this level's leaf videos, so
            // folders with that path are never played from here.
            int position = getCurrentPosition(waitPlayPath) >= 0
                    ? VideoContent.getMediaNodePosition(currentFolderList, waitPlayPath) : -1;
            if (position >= 0) {
                playCurrentFolder(position);
                EventInformationUpdateComplete complete = new EventInformationUpdateComplete();
                EventBus.getDefault().post(complete);
            }
        }
        // Cleared whether or not playback started, so the persisted path is tried only once.
        waitPlayPath = null;
    }

    private void sendMenuFolderUpdateEvent(ArrayList currentFolderList) {

        // A null list counts as root, so only the root label is sent.
        boolean isRoot = true;
        if (currentFolderList != null) {
            isRoot = MediaNode.isRootFolderChild(currentFolderList);
        }
        EventUsbMediaBinaryFolderNavigation event = new EventUsbMediaBinaryFolderNavigation();
        if (isRoot) {
            event.layer = EventUsbMediaBinaryFolderNavigation.LayerEnum.ROOT_LAYER;
        } else {
            event.layer = EventUsbMediaBinaryFolderNavigation.LayerEnum.SUB_LAYER;
            // Only reached for a non-empty list, since initListView calls this only when there are
            // nodes; the label is formatted from the parent folder's title and descriptor.
            MediaNode parentMediaNode = ((MediaNode) currentFolderList.get(0)).getParetNode();
            String parentMediaNodeTitle = parentMediaNode.getTitle();
            String parentMediaNodeDescriptor = parentMediaNode.getDescriptor();
            String subLabelZh = getString(R.string.usb_music_list_folder_sub_layer_lab);
            event.subLayerLabel = String.format(subLabelZh, parentMediaNodeTitle, parentMediaNodeDescriptor);
        }
        EventBus.getDefault().post(event);
    }

    private void showLoadingInfoView() {
        String prompt = getString(R.string.loading_text);
        String hint = String.format(getString(R.string.music_list_list_load_hint_text), prompt);
        loadingInfoView.setText(hint);
        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_LOADING_INFO_VIEW, DELAY_TIME_SHOW_LOADING_INFO_VIEW);
    }

    private void hideLoadingInfoView() {
        loadingInfoView.setVisibility(View.GONE);
    }

    private void updateLoadingInfoView() {
        // Cancels a pending delayed show first, so the hint cannot appear after the data has
        // arrived, then hides it or shows the empty-list text.
        handler.removeMessages(MESSAGE_SHOW_LOADING_INFO_VIEW);
        if (currentFolderList != null && currentFolderList.size() > 0) {
            hideLoadingInfoView();
        } else {
            showLoadingInfoViewOnListEmpty();
        }
    }

    private void showLoadingInfoViewOnListEmpty() {
        String prompt = getString(R.string.loading_text);
        String hint = String.format(getString(R.string.music_list_list_empty_hint_text), prompt);
        loadingInfoView.setText(hint);
        loadingInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * 延迟显示加载提示的handler
     */
    static class MyHandler extends Handler {
        /**
         * If the fragment has been collected by the time a message runs, get returns null and the
         * message is dropped.
         */
        WeakReference fragment;

        MyHandler(VideoMainFolderFragment f) {
            fragment = new WeakReference(f);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoMainFolderFragment f = (VideoMainFolderFragment) this.fragment.get();
            switch (msg.what) {
                case MESSAGE_SHOW_LOADING_INFO_VIEW:
                    if (f != null) {
                        f.loadingInfoView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
