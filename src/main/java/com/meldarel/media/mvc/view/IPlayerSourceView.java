/*
 * Callbacks for a media source view: device removal, playing state, starting and stopping a
 * tree-update thread and a fast-to-play run, clearing messages, and SD and USB error checks. Every
 * method is void and annotated with an MVCAction named after itself.
 */
package com.meldarel.media.mvc.view;

import com.meldarel.mvcadapter.MVCAction;

public interface IPlayerSourceView {

    /**
     * Takes no argument, so the implementer must find out on its own which device went away.
     */
    @MVCAction(value = "deviceRemoved", fixedArgNum = -1, resultIndex = 0)
    void deviceRemoved();

    /**
     * 更新当前是否在播放；
     *
     * @param isPlaying
     */
    @MVCAction(value = "updateIsPlayingMedia", fixedArgNum = -1, resultIndex = 0)
    void updateIsPlayingMedia(boolean isPlaying);

    @MVCAction(value = "stopUpdateTreeThread", fixedArgNum = -1, resultIndex = 0)
    void stopUpdateTreeThread();

    @MVCAction(value = "startUpdateTreeThread", fixedArgNum = -1, resultIndex = 0)
    void startUpdateTreeThread();

    @MVCAction(value = "fastToPlayError", fixedArgNum = -1, resultIndex = 0)
    void fastToPlayError();

    @MVCAction(value = "startFastToPlay", fixedArgNum = -1, resultIndex = 0)
    void startFastToPlay();

    @MVCAction(value = "startFastToPlayNext", fixedArgNum = -1, resultIndex = 0)
    void startFastToPlayNext();

    @MVCAction(value = "stopFastToPlay", fixedArgNum = -1, resultIndex = 0)
    void stopFastToPlay();

    @MVCAction(value = "clearSourceAllMsg", fixedArgNum = -1, resultIndex = 0)
    void clearSourceAllMsg();

    @MVCAction(value = "checkSDError", fixedArgNum = -1, resultIndex = 0)
    void checkSDError();

    @MVCAction(value = "checkUSBError", fixedArgNum = -1, resultIndex = 0)
    void checkUSBError();
}
