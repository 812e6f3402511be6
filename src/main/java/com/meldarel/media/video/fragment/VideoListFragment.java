/*
 * Shows the full flat video list from the shared VideoContent in a ListView, and on a tap posts
 * EventVideoPlay with a playlist built from that whole list and the tapped index. The list is read
 * when the view is created and again when the content reports onListComplete; the other status
 * callbacks do nothing.
 */
package com.meldarel.media.video.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.VideoContent;
import com.meldarel.media.mvc.data.event.EventVideoPlay;
import com.meldarel.media.video.adapter.VideoListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends
        VideoBaseFragment implements
        MediaContent.StatusListener,
        AdapterView.OnItemClickListener {
    private View mainView;
    private VideoContent content;
    ListView listView;
    /**
     * Raw list from the content; adapter rows follow its order, so the tap position is used as the
     * play index unchanged.
     */
    private ArrayList list;

    private void bindData() {
        list = content.getList();
    }

    private void initListView() {
        // The click listener is attached only when there are rows; an empty or null list clears
        // the adapter.
        if (list != null && list.size() > 0) {
            VideoListAdapter adapter = new VideoListAdapter(list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        } else {
            listView.setAdapter(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = (VideoContent) MediaContentManager.getInstance().getMediaContent(1100);
        content.registerStatusListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_list_video2, container, false);
        // bindData touches only the content, so it can run before the ListView is looked up;
        // initListView needs both.
        bindData();
        listView = (ListView) mainView.findViewById(R.id.listView);
        initListView();
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        content.unregisterStatusListener(this);
    }

    @Override
    public void onFolderTreeComplete() {

    }

    public void onBinaryLayerFolderTreeComplete() {

    }

    @Override
    public void onListComplete() {
        // Replaces the adapter with a new one built from the refreshed list each time the content
        // finishes its list.
        bindData();
        initListView();
    }

    @Override
    public void onFastScanListComplete() {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Log.d("VideoPlayer", "onItemClick");
        // The playlist is rebuilt from the whole list on every tap, so playback covers every item
        // and starts at the tapped one.
        List playList = VideoContent.getPlayList(list);
        EventVideoPlay videoPlay = new EventVideoPlay();
        videoPlay.playList = playList;
        videoPlay.index = position;
        EventBus.getDefault().post(videoPlay);
    }

}
