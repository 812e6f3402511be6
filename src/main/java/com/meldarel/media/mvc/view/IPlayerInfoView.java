package com.meldarel.media.mvc.view;

import android.os.Bundle;

import com.meldarel.media.mvc.model.impl.MusicManager;

/**
 * Callbacks for the player info screen. IPlayerView adds these to IView.
 */
public interface IPlayerInfoView {
    /**
     * 播放模式发生变化
     */
    void updateFastMusicList();

    void buildTreeFinish();

    /**
     * 音乐服务器发生连接
     */
    void onServiceConnected(MusicManager MusicManager);

    /**
     * 发生错误消息，弹出提示框
     */
    void onShowErrorDialog();

    /**
     * 关闭错误提示框
     */
    void onRemoveErrorDialog();

    /**
     * 音乐发生错误
     */
    void onMusicPlayError(String error);

    void pauseIcon();

    /**
     * Counterpart of pauseIcon.
     */
    void palyIcon();

    void updateAllInfo(Bundle bundle);

    void updatePositions();
}
