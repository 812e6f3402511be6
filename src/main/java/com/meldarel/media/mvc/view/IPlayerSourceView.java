package com.meldarel.media.mvc.view;

/**
 * Callbacks for the source screen. The tree update thread and fast-to-play each come as start and
 * stop pairs.
 */
public interface IPlayerSourceView {

    void deviceRemoved();

    /**
     * 更新当前是否在播放；
     *
     * @param isPlaying
     */
    void updateIsPlayingMedia(boolean isPlaying);

    /**
     * Pairs with startUpdateTreeThread.
     */
    void stopUpdateTreeThread();

    void startUpdateTreeThread();

    void fastToPlayError();

    void startFastToPlay();

    void startFastToPlayNext();

    void stopFastToPlay();

    void clearSourceAllMsg();

    void checkSDError();

    void checkUSBError();
}
