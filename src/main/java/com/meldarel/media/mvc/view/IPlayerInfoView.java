/*
 * Callback contract for a player information view: error dialogs and messages, play and pause
 * icons, track info arriving in a Bundle, position updates and service connection. Every method is
 * void and tagged with an MVCAction whose value repeats the method's name, with fixedArgNum -1 and
 * resultIndex 0.
 */
package com.meldarel.media.mvc.view;

import android.os.Bundle;

import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.mvcadapter.MVCAction;

public interface IPlayerInfoView {
    /**
     * 播放模式发生变化
     */
    @MVCAction(value = "updateFastMusicList", fixedArgNum = -1, resultIndex = 0)
    void updateFastMusicList();

    @MVCAction(value = "buildTreeFinish", fixedArgNum = -1, resultIndex = 0)
    void buildTreeFinish();

    /**
     * 音乐服务器发生连接
     */
    @MVCAction(value = "onServiceConnected", fixedArgNum = -1, resultIndex = 0)
    void onServiceConnected(MusicManager MusicManager);

    /**
     * 发生错误消息，弹出提示框
     */
    @MVCAction(value = "onShowErrorDialog", fixedArgNum = -1, resultIndex = 0)
    void onShowErrorDialog();

    /**
     * 关闭错误提示框
     */
    @MVCAction(value = "onRemoveErrorDialog", fixedArgNum = -1, resultIndex = 0)
    void onRemoveErrorDialog();

    /**
     * 音乐发生错误
     */
    @MVCAction(value = "onMusicPlayError", fixedArgNum = -1, resultIndex = 0)
    void onMusicPlayError(String error);

    @MVCAction(value = "pauseIcon", fixedArgNum = -1, resultIndex = 0)
    void pauseIcon();

    /**
     * The annotation value and the method name share the spelling palyIcon, so renaming one alone
     * breaks that match.
     */
    @MVCAction(value = "palyIcon", fixedArgNum = -1, resultIndex = 0)
    void palyIcon();

    /**
     * The Bundle is passed through as received; its keys are set by whoever triggers the action.
     */
    @MVCAction(value = "updateAllInfo", fixedArgNum = -1, resultIndex = 0)
    void updateAllInfo(Bundle bundle);

    @MVCAction(value = "updatePositions", fixedArgNum = -1, resultIndex = 0)
    void updatePositions();
}
