/*
 * Tracks which player is current by listening for a broadcast that carries a player number.
 * Construction registers the receiver and starts a service in the media package. Each received
 * broadcast goes to setPlayer, which notifies the single registered callback only when the number
 * changes. onDestroy unregisters the receiver.
 */
package com.meldarel.media.remote_view.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 播放源通知者。
 */
public class MediaPlayerInfoWrapper {
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("com.meldarel.media.player_info".equals(intent.getAction())) {
        // A broadcast without the extra yields -1, which equals the initial state, so it triggers
        // no callback unless another player was set before.
        int player = intent.getIntExtra("player", -1);
        setPlayer(player);
      }
    }
  };

  private Context context;

  private IMediaPlayerCallback callback;

  private int currentPlayer = -1;

  private MediaPlayerInfoWrapper(Context context) {
    // Keeping the application context means the receiver registration lasts beyond the caller's
    // context until onDestroy.
    this.context = context.getApplicationContext();
    init();
  }

  public static MediaPlayerInfoWrapper getMediaPlayerWrapper(Context context) {
    return context == null ? null : new MediaPlayerInfoWrapper(context);
  }

  private void init() {
    if (context != null) {
      registerBroadcastReceiver();
      startPlayerIntentService();
    }
  }

  private void registerBroadcastReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.meldarel.media.player_info");
    context.registerReceiver(broadcastReceiver, intentFilter);
  }

  private void startPlayerIntentService() {
    Intent service = new Intent("com.meldarel.media.mvc.model.impl.MediaPlayerIntentService");
    service.setClassName("com.meldarel.media", "com.meldarel.media.mvc.model.impl.MediaPlayerIntentService");
    context.startService(service);
  }

  private void unregisterBroadcastReceiver() {
    context.unregisterReceiver(broadcastReceiver);
  }

  public int getPlayer() {
    return currentPlayer;
  }

  public void onDestroy() {
    unregisterBroadcastReceiver();
  }

  public void registerCallback(IMediaPlayerCallback callback) {
    this.callback = callback;
  }

  public void setPlayer(int player) {
    if (player != currentPlayer) {
      currentPlayer = player;
      if (callback != null) {
        callback.onPlayerChanged(currentPlayer);
      }
    }
  }

  public void unregisterCallback(IMediaPlayerCallback callback) {
    // Clears only when the given callback is the registered one, so a stale unregister cannot
    // remove a newer callback.
    if (this.callback == callback) {
      this.callback = null;
    }
  }

  /**
   * 播放器状态回调。
   */
  public interface IMediaPlayerCallback {
    void onPlayerChanged(int player);
  }
}
