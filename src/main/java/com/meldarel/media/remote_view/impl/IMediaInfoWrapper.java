/*
 * Contract between a card view and one media source: labels and states the view reads, controls it
 * triggers, and one callback the source uses to push updates.
 */
package com.meldarel.media.remote_view.impl;

/**
 * 媒体信息包装器，提供媒体状态及播放控制。
 */
public interface IMediaInfoWrapper {

  /**
   * 默认的图标。
   */
  int defaultMediaArtIconId();

  /**
   * 顶层主文字信息。
   */
  String getMainLabelName();

  /**
   * 顶层次文字信息。
   */
  String getSubLabelName();

  /**
   * 音源是否可用。
   */
  boolean isMediaAvailable();


  /**
   * 音乐是不是在播放。
   */
  boolean isPlaying();

  /**
   * 下一首/台。
   */
  void next();

  /**
   * 销毁时释放内部资源。
   */
  void onDestroy();

  /**
   * 上一首/台。
   */
  void previous();

  void registerCallback(IMediaInfoCallback callback);

  /**
   * 播放/暂停状态切换， 根据当前状态来判断。
   */
  void togglePlay();

  /**
   * Implementations report art through the registered callback rather than returning it.
   */
  void updateMediaArtIcon();
}
