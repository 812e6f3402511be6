/*
 * Hosts a VideoPlayer on its inflated view and picks what it plays. On view creation it takes any
 * one-shot play event held by the shared VideoContent; otherwise it tries to resume the persisted
 * video path and does nothing if that file is missing. Later play requests come as EventVideoPlay,
 * and playback keys come through a ControlKeyReceiver registered only between onResume and
 * onPause. Each resume posts an event to show the media list without animation. When the content
 * finishes its folder tree the play list is rebuilt, and storage removal stops a vanished file and
 * clears the pending play event.
 */
package com.meldarel.media.video.fragment;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.VideoContent;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.event.EventAccStatus;
import com.meldarel.media.mvc.data.event.EventBack;
import com.meldarel.media.mvc.data.event.EventMediaListShowNoAnim;
import com.meldarel.media.mvc.data.event.EventStorageRemoved;
import com.meldarel.media.mvc.data.event.EventUsbFragmentHiddenChanged;
import com.meldarel.media.mvc.data.event.EventVideoPlay;
import com.meldarel.media.mvc.utils.ControlKeyReceiver;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.utils.StringUtils;
import com.meldarel.media.video.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerFragment extends VideoBaseFragment implements ControlKeyReceiver.ControlKeyCallback, MediaContent.StatusListener {
    private String TAG = "VideoPlayerFragment";
    private VideoPlayer videoPlayer;
    private VideoContent content;
    /**
     * Paths in play order, passed to the player through start and resetCurrentPlayList and
     * compared by reference in playVideo(EventVideoPlay).
     */
    private List playList;
    private ControlKeyReceiver receiver;
    private View mainView;

    private void exit(EventBack.BackType backType) {
        EventBack event = new EventBack();
        event.backType = backType;
        EventBus.getDefault().post(event);
    }

    /**
     * 初始化
     */
    private void initView() {
        // The player is built here, not in onCreate, so every handler that calls videoPlayer
        // assumes the view exists; content, set in onCreate, must already be there.
        videoPlayer = new VideoPlayer(mainView);
        videoPlayer.setFragment(this);

        VideoContent mediaContent = (VideoContent) MediaContentManager.getInstance()
                .getMediaContent(1100);

        // A pending play event takes priority; with none, resumePlay always runs.
        EventVideoPlay eventVideoPlay = mediaContent.pullOncePlayEvent();
        if (eventVideoPlay != null) {
            playVideo(eventVideoPlay);
        } else {
            resumePlay();
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(EventVideoPlay event) {
        // Trace: with playList [a, b, c] and the player at index 1, an event with a null list and
        // index 1 returns early, while index 2 keeps the list and plays c. Lists are compared by
        // reference, so a new but equal list always passes.
        Log.d("VideoPlayer", "onEvent");
        //播放列表和播放位置都没有变化的话，交给播放器处理
        if ( (playList == null && event.playList == null)
                || ( (event.playList == null || event.playList == playList)
                && event.index == videoPlayer.getCurrentIndex())) {
            return;
        }

        if (event.playList != null) {
            playList = event.playList;
        }

        // An out-of-range index is ignored, though a non-null event list has already replaced
        // playList.
        if (event.index >= 0 && event.index < playList.size()) {

            content.setCurrentPlayFilePath((String)playList.get(event.index));
            videoPlayer.start(playList, event.index);
        }
    }

    /**
     * 播放指定视频
     */
    private void playVideo(String path) {
        // The path is recorded first, so it is the current file even before the folder list
        // exists.
        content.setCurrentPlayFilePath(path);

        ArrayList dataList = content.getBinaryLayerFolderCurrentPlayList();
        playList = new ArrayList();

        if (dataList != null && dataList.size() > 0) {
            for (MediaNode mediaNode : (ArrayList<MediaNode>) dataList) {
                if (mediaNode != null && mediaNode.isLeafNode()
                        && mediaNode.getMediaInfo() != null
                        && mediaNode.getMediaInfo().data != null) {
                    playList.add(mediaNode.getMediaInfo().data);
                }
            }
        } else {
            // No folder list yet: play the single file now and ask the content to build the tree;
            // onBinaryLayerFolderTreeComplete swaps in the full list once completion is reported.
            playList.add(path);
            content.createBinaryLayerFolderTree();
        }

        int index = VideoContent.getPlayPosition(playList, path);
        videoPlayer.start(playList, index);
    }

    /**
     * 恢复播放
     */
    private void resumePlay() {
        String path = PersistedData.getInstance().getVideoPath();
        // A missing persisted file leaves the player idle, with no message and no back event.
        if (StringUtils.fileIsExist(path)) {
            playVideo(path);
        }

    }

    private void showListView() {
        EventMediaListShowNoAnim event = new EventMediaListShowNoAnim();
        EventBus.getDefault().post(event);
    }

    @Override
    public void fastForward() {

    }

    @Override
    public void fastRewind() {

    }

    @Override
    public void next() {
        if (!videoPlayer.isOnError()) {
            // next sets the error-play-next flag to true and previous sets it to false before
            // stepping; each key action is ignored while the player reports an error.
            videoPlayer.setErrorOccurPlayNext(true);
            videoPlayer.next();
        }
    }

    @Override
    public void onBinaryLayerFolderTreeComplete() {
        FragmentActivity activity = getActivity();
        // The callback may arrive after the activity is gone or finishing, and then the player is
        // left alone.
        if (activity != null && activity.isFinishing() == false) {
            ArrayList dataList = content.getBinaryLayerFolderCurrentPlayList();
            playList = new ArrayList();

            if (dataList != null && dataList.size() > 0) {

                for (MediaNode mediaNode : (ArrayList<MediaNode>) dataList) {
                    if (mediaNode != null && mediaNode.isLeafNode()
                            && mediaNode.getMediaInfo() != null
                            && mediaNode.getMediaInfo().data != null) {
                        playList.add(mediaNode.getMediaInfo().data);
                    }
                }

            }

            // An empty rebuild leaves the player's list unchanged, although the field now holds
            // the empty list.
            if (playList.size() > 0) {
                videoPlayer.resetCurrentPlayList(playList);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the pixel format of the whole host activity window, not only this fragment's
        // view.
        getActivity().getWindow().setFormat(PixelFormat.TRANSPARENT);
        content = (VideoContent) MediaContentManager.getInstance().getMediaContent(1100);
        content.registerStatusListener(this);
        receiver = new ControlKeyReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.fragment_video_player,
                container, false);
        initView();
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        content.unregisterStatusListener(this);
    }

    public void onEvent(EventAccStatus event) {
        if (event.accStatus == EventAccStatus.AccStatus.off) {
            videoPlayer.savePlayTime(true);
        }
    }

    public void onEvent(EventStorageRemoved event) {
		Logcat.d(TAG, "EventStorageRemoved");
        videoPlayer.stopIfVideoFileGone();
        // Replaces the one-shot play event that initView pulls with null, after the player has
        // checked for a vanished file.
        content.pushOncePlayEvent(null);
    }

    public void onEvent(EventUsbFragmentHiddenChanged event) {
        // Only hidden changes for media type 1100, the same id used to fetch this video content,
        // reach the player.
        if (event.mediaType == 1100) {
            videoPlayer.onHiddenChanged(event.hidden);
        }
    }

    public void onEvent(EventVideoPlay event) {
        playVideo(event);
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
        videoPlayer.onHiddenChanged(hidden);
    }

    @Override
    public void onListComplete() {

    }

    @Override
    public void onPause() {
        super.onPause();
        ControlKeyReceiver.unregisterReceiver(MediaApplication.getContext(), receiver);
        videoPlayer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for the media list to be shown without animation, before the player
        // itself resumes and keys are registered.
        showListView();
        videoPlayer.onResume();
        ControlKeyReceiver.registerReceiver(MediaApplication.getContext(), receiver, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        videoPlayer.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        videoPlayer.onStop();
    }

    @Override
    public void playPause() {
        if (!videoPlayer.isOnError()) {
            videoPlayer.togglePlay();
        }
    }

    @Override
    public void previous() {
        if (!videoPlayer.isOnError()) {
            videoPlayer.setErrorOccurPlayNext(false);
            videoPlayer.previous();
        }
    }
}
