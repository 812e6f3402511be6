package com.meldarel.media.mvc.view;

/**
 * Callbacks for the main player screen. They cover device switching, SD and USB removal or errors,
 * loading dialogs and clearing messages. LoadingDialogIsShowing is the only method here that
 * returns a value.
 */
public interface IPlayerMainView {

    /**
     * 当前窗口为后台
     */
    void onGotoMusicView();

    /**
     * 发生音乐播放
     */
    void onPlayStatus(boolean showPlay);

    /**
     * 蓝牙连接
     */
    void onConnectStatus(boolean showDisconnect);

    /**
     * sd卡被拔出
     */
    void onSdRemove();

    /**
     * 执行切换到音乐设备
     */
    void setDevice(int device);

    /**
     * 关闭sdloading对话框
     */
    void onRemoveSDLoadingDialog();

    /**
     * 显示sdloading对话框
     */
    void onShowSDLoadingDialog();

    /**
     * sd卡发生错误
     */
    void onSDError();

    /**
     * 停止视频播放
     */
    void onStopVideo();

    /**
     * 清除用户所有消息
     */
    void clearAllMsg();

    /**
     * usb卡被拔出
     */
    void onUsbRemove();

    /**
     * 关闭usbloading对话框
     */
    void onRemoveUSBLoadingDialog();

    /**
     * 显示usbloading对话框
     */
    void onShowUSBLoadingDialog();

    /**
     * usb卡发生错误
     */
    void onUsbError();

    /**
     * loading 对话框是否正在运行
     */
    boolean LoadingDialogIsShowing();

    /**
     * 当前播放源错误
     */
    void gotoMusicPager();

    /**
     * 保存已经播放的地址
     */
    void saveSourcePath(String uri);

    void checkCurMeida();
}
