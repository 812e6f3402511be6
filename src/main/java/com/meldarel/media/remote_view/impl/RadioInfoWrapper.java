/*
 * Implements IMediaInfoWrapper for the radio with fixed values. The band and frequency labels come
 * from their initial fields, and it always reports media as available and playing. The control
 * methods, and the update methods the handler calls, have empty bodies. A MusicViewWrapper bound
 * to it therefore shows the card in its playing state, and its buttons change nothing.
 */
package com.meldarel.media.remote_view.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import com.meldarel.media.R;

/**
 * 收音机播放状态视图，主要实现命令发送，信息源获取等逻辑。
 */
public class RadioInfoWrapper implements IMediaInfoWrapper {

  private static final int MESSAGE_UPDATE_UI = 1;
  private static final int MESSAGE_UPDATE_PLAY_STATUS = 2;
  /**
   * These initial values are shown as the main and sub labels; nothing in this class changes them.
   */
  private String currentBand = "FM";
  private String currentFrequence = "87.5MHz";

  private IMediaInfoCallback callback;
  private Context context;

  /**
   * The handler follows the same weak-reference pattern as the Bluetooth wrapper. It sends message
   * 1, or the extra code, to updateRadioInfo and message 2 to updatePlayStatus.
   */
  private MyHandler handler = new MyHandler(this);

  private RadioInfoWrapper(Context context) {
    this.context = context;
    init();
  }

  public static RadioInfoWrapper getRadioInfoWrapper(Context context) {
    return context == null ? null : new RadioInfoWrapper(context);
  }

  private void init() {
  }


  /**
   * 默认的图标。
   */
  @Override
  public int defaultMediaArtIconId() {
    return R.drawable.radio_default_art;
  }

  @Override
  public String getMainLabelName() {
    return currentBand;
  }

  @Override
  public String getSubLabelName() {
    return currentFrequence;
  }

  @Override
  public boolean isMediaAvailable() {
    return true;
  }

  /**
   * 音乐是不是在播放。
   */
  @Override
  public boolean isPlaying() {
    return true;
  }

  /**
   * 下一首/台。
   */
  @Override
  public void next() {

  }

  /**
   * 销毁时释放内部资源。
   */
  @Override
  public void onDestroy() {

  }

  /**
   * 上一首/台。
   */
  @Override
  public void previous() {

  }

  @Override
  public void registerCallback(IMediaInfoCallback callback) {
    this.callback = callback;
  }

  /**
   * 播放/暂停状态切换， 根据当前状态来判断。
   */
  @Override
  public void togglePlay() {

  }

  public void updateMediaArtIcon() {
    // Reports no bitmap, so the view shows the default radio art. callback is used without a null
    // check, so registerCallback must come first; MusicViewWrapper registers before its first
    // updateView.
    callback.onUpdateMediaArtIcon(null);
  }

  final void updateRadioInfo() {
  }

  final void updatePlayStatus() {

  }

  private static class MyHandler extends Handler {

    WeakReference refWrapper = null;

    MyHandler(RadioInfoWrapper radioInfoWrapper) {
      refWrapper = new WeakReference(radioInfoWrapper);
    }

    @Override
    public void handleMessage(Message msg) {
      RadioInfoWrapper musicInfoWrapper =
              (RadioInfoWrapper) refWrapper.get();
      switch (msg.what) {
        case MESSAGE_UPDATE_PLAY_STATUS:
          if (musicInfoWrapper != null) {
            musicInfoWrapper.updatePlayStatus();
          }
          break;
        case MESSAGE_UPDATE_UI:
        // 1314 同样触发信息刷新
        case 1314:
          if (musicInfoWrapper != null) {
            musicInfoWrapper.updateRadioInfo();
          }
          break;
      }
    }
  }
}
