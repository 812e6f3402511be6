/*
 * Shows the current folder's videos in a grid and marks the one now playing. bindData copies the
 * MediaInfo of each leaf node from the shared VideoContent play list into list, and initListView
 * builds a fresh adapter from it. Both run on resume, on a visibility change and when the content
 * reports its folder tree complete. updateCurrentPosition re-reads the content's current play path
 * to move the highlight. It runs on play-path events, on the grandparent's view-show callback and
 * after a click, which also posts play and hide-list events and records the clicked file as the
 * current path.
 */
package com.meldarel.media.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.VideoContent;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.event.EventMediaListHide;
import com.meldarel.media.mvc.data.event.EventVideoCurrentPlayPathChanged;
import com.meldarel.media.mvc.data.event.EventVideoPlay;
import com.meldarel.media.usb.fragment.UsbMediaFragment;
import com.meldarel.media.video.adapter.VideoPlayListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class VideoPlayListFragment extends VideoBaseFragment implements
		MediaContent.StatusListener, OnItemClickListener,
		UsbMediaFragment.ViewShowListener {

	private GridView gridView;
	private View mainView;

    private VideoPlayListAdapter adapter;
    /**
     * Raw list of MediaInfo built by bindData; grid positions index straight into it, so
     * onItemClick relies on it matching the adapter's order.
     */
    private ArrayList list;
    private VideoContent content;

    private void bindData() {

        ArrayList nodeList = content
                .getBinaryLayerFolderCurrentPlayList();

        // list is replaced only when the source has entries; with a null or empty source the
        // previous list stays and initListView shows it again.
        if (nodeList != null && nodeList.size() > 0) {
            list = new ArrayList();
            for (MediaNode mediaNode : (ArrayList<MediaNode>) nodeList) {
                // Folder nodes and nodes without media info are dropped, so grid positions can
                // differ from nodeList positions: nodes [folder, a, b] give list [a, b], and
                // clicking b gives position 1.
                if (mediaNode != null && mediaNode.isLeafNode() && mediaNode.getMediaInfo() != null) {
                    list.add(mediaNode.getMediaInfo());
                }
            }

        }

    }

    /**
     * Runs before setAdapter, so the play position is already on the new adapter when it first
     * renders and no notifyDataSetChanged is needed.
     */
    private void initCurrentPosition() {
        String currentPlayFilePath = content.getCurrentPlayFilePath();

        if (currentPlayFilePath != null) {
            int position = VideoContent.getPosition(list, currentPlayFilePath);
            if (position >= 0) {
                adapter.setPlayPosition(position);
                gridView.setSelection(position);
            }
        }
    }

    private void initListView() {

        if (list != null && list.size() > 0) {
            adapter = new VideoPlayListAdapter(list);
            initCurrentPosition();
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        } else {
            gridView.setAdapter(null);
        }

    }

    /**
     * Here the adapter is already attached, so notifyDataSetChanged is needed for rows to redraw
     * with the new play position; a path not found in list (negative position) changes nothing.
     */
    private void updateCurrentPosition() {

        String currentPlayFilePath = content.getCurrentPlayFilePath();
        if (currentPlayFilePath != null) {
            int position = VideoContent.getPosition(list, currentPlayFilePath);
            if (position >= 0) {
                adapter.setPlayPosition(position);
                gridView.setSelection(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (VideoContent) MediaContentManager.getInstance()
                .getMediaContent(1100);
        content.registerStatusListener(this);

        // Requires this fragment to sit two levels below a UsbMediaFragment; any other nesting
        // fails the cast or the parent lookup.
        UsbMediaFragment parentFragment = (UsbMediaFragment) getParentFragment().getParentFragment();
        parentFragment.setViewShowListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_video_play_list, container, false);
        this.gridView = (GridView) mainView.findViewById(R.id.gridView);

        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        content.unregisterStatusListener(this);
    }

    public void onEvent(EventVideoCurrentPlayPathChanged event) {

        updateCurrentPosition();
    }

    @Override
    public void onFastScanListComplete() {

    }

    @Override
    public void onFolderTreeComplete() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        bindData();
        initListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        EventVideoPlay eventVideoPlay = new EventVideoPlay();
        eventVideoPlay.playList = null;
        // A null playList tells the player to keep its own list and use only this index, so the
        // grid order has to line up with the player's list.
        eventVideoPlay.index = position;
        EventBus.getDefault().post(eventVideoPlay);

        EventMediaListHide eventMediaListHide = new EventMediaListHide();
        EventBus.getDefault().post(eventMediaListHide);

        // The path is stored before updateCurrentPosition so the highlight moves to the clicked
        // item at once.
        content.setCurrentPlayFilePath(((MediaInfo) list.get(position)).data);
        updateCurrentPosition();
    }

    @Override
    public void onListComplete() {

    }

    @Override
    public void onBinaryLayerFolderTreeComplete() {
        bindData();
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        bindData();
        initListView();
    }

    @Override
    public void onViewShow() {
        updateCurrentPosition();
    }
}
