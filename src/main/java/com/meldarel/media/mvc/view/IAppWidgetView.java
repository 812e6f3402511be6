package com.meldarel.media.mvc.view;

import com.meldarel.mvcadapter.MVCAction;

/**
 * Implemented by the app widget view to receive refresh and play-state updates.
 */
public interface IAppWidgetView {

    /**
     * 启动定时刷新界面的Runnable
     */
    @MVCAction(value = "appWidgetPerformUpdate", fixedArgNum = -1, resultIndex = 0)
    void performUpdate();

    @MVCAction(value = "appWidgetPlayStatusChanged", fixedArgNum = -1, resultIndex = 0)
    void playStatusChanged();

    /**
     * Shows the info panel of the current player (USB music or Bluetooth music).
     */
    void switchPlayerInfoView();

}
