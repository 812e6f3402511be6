/*
 * Shows one level of a two-layer video folder tree in a ListView, with an extra first row for the
 * level above, and lets a tap open a folder or play the videos on the current level. bindData
 * takes the level from the VideoContent navigation node, or the root list when there is none.
 * createBinaryLayerFolderTreeIfNeed asks the content to build the tree when that level is empty,
 * and onBinaryLayerFolderTreeComplete rebinds once it is ready. initListView builds viewList as
 * the parent row followed by currentFolderList. Tapping a video posts EventVideoPlay on the
 * EventBus with the leaf videos of the level, and the row matching the content's current play path
 * is highlighted.
 */
package com.meldarel.media.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.VideoContent;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.bean.VideoInfo;
import com.meldarel.media.mvc.data.event.EventVideoCurrentPlayPathChanged;
import com.meldarel.media.mvc.data.event.EventVideoPlay;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.video.adapter.FolderAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoFolderListFragment extends
        VideoBaseFragment implements
        MediaContent.StatusListener,
        AdapterView.OnItemClickListener {


    private static final String TAG = "VideoFolderListFragment";
    /**
     * Nodes of the level being shown, without the leading parent row, so its indexes are one lower
     * than the matching viewList and adapter positions.
     */
    ArrayList currentFolderList;
    private VideoContent content;
    private View mainView;
    private ListView listView;
    private FolderAdapter listAdapter;
    /**
     * Adapter data: index 0 is the parent or placeholder node, and currentFolderList follows in
     * the same order.
     */
    ArrayList viewList;

    public static VideoFolderListFragment newInstance(int mediaType) {
        VideoFolderListFragment fragment = new VideoFolderListFragment();
        Bundle args = new Bundle();
        args.putInt("mediaType", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    private void initListView() {
        if (currentFolderList != null) {
            // The placeholder is used when the level is empty; its path is DUMB_NODE, so
            // onItemClick ignores taps on it.
            MediaNode parentMediaNode = MediaNode.create(DUMB_NODE);
            if (currentFolderList.size() > 0) {
                // The first entry's parent is the folder being shown, and that folder's parent is
                // the level above, which row 0 stands for; if either is missing the placeholder is
                // used.
                parentMediaNode = ((MediaNode)currentFolderList.get(0)).getParetNode();

                //获取当前层级目录
                if (parentMediaNode != null) {
                    parentMediaNode = parentMediaNode.getParetNode();
                }
                if (parentMediaNode == null) {
                    parentMediaNode = MediaNode.create(DUMB_NODE);
                }
            }

            viewList = new ArrayList<>();
            viewList.add(parentMediaNode);
            Iterator iterator = currentFolderList.iterator();
            while (iterator.hasNext()) {
                MediaNode mediaNode = (MediaNode) iterator.next();
                viewList.add(mediaNode);
            }
            listAdapter = new FolderAdapter(viewList);
            listView.setAdapter(listAdapter);
            // Runs after setAdapter so the highlight is set on the new adapter, using the new
            // viewList.
            updateCurrentPosition();
        } else {
            // A null list only clears the view; viewList and listAdapter keep their previous
            // contents.
            listView.setAdapter(null);
        }
    }

    private static final String DUMB_NODE = "dumbNode";
    private MediaInfo getMediaInfo(int position) {
        // The position indexes currentFolderList, not viewList, so callers must first drop the
        // leading row.
        MediaNode mediaNode = ((MediaNode) (currentFolderList.get(position)));
        return mediaNode.getMediaInfo();
    }
    /**
     * Collects the VideoInfo of leaf nodes that have media info, in list order; folders and leaves
     * without info are left out.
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
        ArrayList playInfoList = getPlayList();
        if (playInfoList != null) {
            VideoInfo videoInfo = (VideoInfo)getMediaInfo(position);

            if (videoInfo != null) {
                // The clicked video's index within the filtered playlist, which drops folders; for
                // [folderA, v1, v2] a tap on v2 (list index 2) gives playlist [v1, v2] and play
                // position 1.
                int playPosition = MediaContent.getPlayPosition(playInfoList, videoInfo);
                List playList = VideoContent.getPlayList(playInfoList);
                playVideo(playList, playPosition);
            }
        }
    }

    /**
     * Hands playback off through the EventBus; the fragment does no playing itself.
     */
    private void playVideo(List playList, int index) {
        EventVideoPlay videoPlay = new EventVideoPlay();
        videoPlay.playList = playList;
        videoPlay.index = index;
        EventBus.getDefault().post(videoPlay);
    }

    /**
     * Returns the viewList index, with the parent row counted, of the first node whose media data
     * equals the content's current play path, or -1 when there is no path, no rows or no match.
     */
    private int getCurrentPosition() {
        String currentPath = content.getCurrentPlayFilePath();
        Logcat.d(TAG, "currentPath = " + currentPath);
        if (currentPath == null) {
            return -1;
        }
        if (viewList == null || viewList.size() == 0) {
            return -1;
        }

        int currentPosition = -1;
        for (int i = 0; i < viewList.size(); i++) {
            MediaInfo mediaInfo = ((MediaNode) viewList.get(i)).getMediaInfo();
            // Folders and the placeholder have no media info and are skipped, so only video rows
            // can match.
            if (mediaInfo != null && mediaInfo.data.equals(currentPath)) {
                currentPosition = i;
                Logcat.d(TAG, "currentPosition = " + currentPosition);
                return currentPosition;
            }
        }

        return currentPosition;
    }

    private void updateCurrentPosition() {
        int currentPosition = getCurrentPosition();
        // With no match the adapter keeps its previous highlight.
        if (currentPosition >= 0 && listAdapter != null) {
            listAdapter.setPosition(currentPosition);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content object comes from the shared manager; the listener registered here is
        // removed in onDestroy.
        content = (VideoContent) MediaContentManager.getInstance().getMediaContent(1100);
        content.registerStatusListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_list_video, container, false);
        listView = (ListView) mainView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        bindData();
        // Runs after bindData, so the tree is built only when the chosen level is empty; the
        // result arrives through onBinaryLayerFolderTreeComplete.
        createBinaryLayerFolderTreeIfNeed();
        initListView();
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        }
    }

    @Override
    public void onFolderTreeComplete() {

    }

    @Override
    public void onBinaryLayerFolderTreeComplete() {
        bindData();
        initListView();
    }

    @Override
    public void onListComplete() {

    }

    @Override
    public void onFastScanListComplete() {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The highlight moves to the tapped row first, even for the placeholder row, which then
        // returns without further action.
        if (listAdapter != null) {
            listAdapter.setPosition(position);
            listAdapter.notifyDataSetChanged();
        }

        MediaNode mediaNode = ((MediaNode) viewList.get(position));
        if (mediaNode.getPath().equals(DUMB_NODE)) {
            return;
        }

        if (mediaNode.isLeafNode()) {
            // Converts the viewList row to a currentFolderList index by dropping the leading row,
            // so tapping row 3 plays entry 2; the clamp keeps the index at 0 or above.
            int p = position - 1;
            if (p < 0) {
                p = 0;
            }
            playCurrentFolder(p);
        } else {
            // A folder tap replaces only this fragment's list; the content's navigation node is
            // not changed, so a later bindData returns to that node's level.
            currentFolderList = content.getFolder((MediaNode)viewList.get(position));
            initListView();
        }
    }

    /**
     * Re-runs the highlight so it follows playback to a new file.
     */
    public void onEvent(EventVideoCurrentPlayPathChanged evt) {
        updateCurrentPosition();
    }
}
