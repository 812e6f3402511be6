package com.meldarel.media.mvc.view;

/**
 * Implemented by the app widget view to receive refresh and play-state updates.
 */
public interface IAppWidgetView {

    /**
     * 启动定时刷新界面的Runnable
     */
    void performUpdate();

    void playStatusChanged();

}
