/*
 * Callbacks the main player view implements for device and playback events. These cover SD and USB
 * removal and errors, showing and hiding loading dialogs, Bluetooth connection and play state, a
 * device switch, stopping video and clearing messages. Each method except gotoMusicPager carries
 * an MVCAction whose value repeats the method name, all with fixedArgNum -1 and resultIndex 0.
 * LoadingDialogIsShowing is the only method that returns a value.
 */
package com.meldarel.media.mvc.view;

import com.meldarel.mvcadapter.MVCAction;

/**
 * onPlayStatus and onConnectStatus take a boolean flag, setDevice an int, and saveSourcePath a uri
 * string, each passed through unchanged.
 */
public interface IPlayerMainView {

    /**
     * 当前窗口为后台
     */
    @MVCAction(value = "onGotoMusicView", fixedArgNum = -1, resultIndex = 0)
    void onGotoMusicView();

    /**
     * 发生音乐播放
     */
    @MVCAction(value = "onPlayStatus", fixedArgNum = -1, resultIndex = 0)
    void onPlayStatus(boolean showPlay);

    /**
     * 蓝牙连接
     */
    @MVCAction(value = "onConnectStatus", fixedArgNum = -1, resultIndex = 0)
    void onConnectStatus(boolean showDisconnect);

    /**
     * sd卡被拔出
     */
    @MVCAction(value = "onSdRemove", fixedArgNum = -1, resultIndex = 0)
    void onSdRemove();

    /**
     * 执行切换到音乐设备
     */
    @MVCAction(value = "setDevice", fixedArgNum = -1, resultIndex = 0)
    void setDevice(int device);

    /**
     * 关闭sdloading对话框
     */
    @MVCAction(value = "onRemoveSDLoadingDialog", fixedArgNum = -1, resultIndex = 0)
    void onRemoveSDLoadingDialog();

    /**
     * 显示sdloading对话框
     */
    @MVCAction(value = "onShowSDLoadingDialog", fixedArgNum = -1, resultIndex = 0)
    void onShowSDLoadingDialog();

    /**
     * sd卡发生错误
     */
    @MVCAction(value = "onSDError", fixedArgNum = -1, resultIndex = 0)
    void onSDError();

    /**
     * 停止视频播放
     */
    @MVCAction(value = "onStopVideo", fixedArgNum = -1, resultIndex = 0)
    void onStopVideo();

    /**
     * 清除用户所有消息
     */
    @MVCAction(value = "clearAllMsg", fixedArgNum = -1, resultIndex = 0)
    void clearAllMsg();

    /**
     * usb卡被拔出
     */
    @MVCAction(value = "onUsbRemove", fixedArgNum = -1, resultIndex = 0)
    void onUsbRemove();

    /**
     * 关闭usbloading对话框
     */
    @MVCAction(value = "onRemoveUSBLoadingDialog", fixedArgNum = -1, resultIndex = 0)
    void onRemoveUSBLoadingDialog();

    /**
     * 显示usbloading对话框
     */
    @MVCAction(value = "onShowUSBLoadingDialog", fixedArgNum = -1, resultIndex = 0)
    void onShowUSBLoadingDialog();

    /**
     * usb卡发生错误
     */
    @MVCAction(value = "onUsbError", fixedArgNum = -1, resultIndex = 0)
    void onUsbError();

    /**
     * loading 对话框是否正在运行
     */
    @MVCAction(value = "LoadingDialogIsShowing", fixedArgNum = -1, resultIndex = 0)
    boolean LoadingDialogIsShowing();

    /**
     * 当前播放源错误
     */
    void gotoMusicPager();

    /**
     * 保存已经播放的地址
     */
    @MVCAction(value = "saveSourcePath", fixedArgNum = -1, resultIndex = 0)
    void saveSourcePath(String uri);

    /**
     * The action value and the method name both use the spelling checkCurMeida.
     */
    @MVCAction(value = "checkCurMeida", fixedArgNum = -1, resultIndex = 0)
    void checkCurMeida();
}
