/*
 * Adapts Bluetooth music playback to IMediaInfoWrapper for a card view. Construction links
 * ModelProxy and ViewProxy through an MVCCreator, registers this object as a view and sends the
 * bind action. Controls go out as action strings through ViewProxy. IBTMusicView callbacks store
 * the title, artist and play state, then post messages to a handler. The handler calls the
 * registered IMediaInfoCallback on the looper of the thread that built this object, and onDestroy
 * sends the unbind action and releases the MVC.
 */
package com.meldarel.media.remote_view.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meldarel.media.R;
import com.meldarel.media.mvc.utils.AutolinkBluetoothManager;
import com.meldarel.mvcadapter.IViewInterface;
import com.meldarel.mvcadapter.MVCCreator;
import com.meldarel.utils.ELog;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.meldarel.x55.bt.music.view.IBTMusicView;
import com.meldarel.x55.bt.music.view.ViewProxy;

import java.lang.ref.WeakReference;

/**
 * 蓝牙音乐播放状态视图，主要实现命令发送，信息源获取等逻辑。
 */
public class BluetoothMusicInfoWrapper implements IMediaInfoWrapper, IViewInterface, IBTMusicView {

  private static final String TAG = "BluetoothMusicInfoWrapper";

  /**
   * Message codes posted to MyHandler: 1 refreshes title and artist, 2 refreshes the play state.
   */
  private static final int MESSAGE_UPDATE_UI = 1;
  private static final int MESSAGE_UPDATE_PLAY_STATUS = 2;
  private MVCCreator mvcCreator;

  private IMediaInfoCallback callback;

  private Context context;

  private String trackTitle;

  private String trackArtist;

  private boolean isPlay = false;

  /**
   * Created during field initialization, so it uses the looper of the constructing thread, and
   * callbacks run on that thread.
   */
  private MyHandler handler = new MyHandler(this);

  private BluetoothMusicInfoWrapper(Context context) {
    this.context = context;
    init();
  }

  public static BluetoothMusicInfoWrapper getBluetoothMusicInfoWrapper(Context context) {
    // Returns null for a null context instead of throwing.
    return context == null ? null : new BluetoothMusicInfoWrapper(context);
  }

  private void init() {
    initMVC();
    ModelProxy.getInstance().registerModel(ModelProxy.getInstance());
    ModelProxy.getInstance().setContext(context);
    ViewProxy.getInstance().registerView(this);
    ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
  }

  private void initMVC() {
    mvcCreator = new MVCCreator(context);
    if (mvcCreator != null) {
      mvcCreator = new MVCCreator();
      mvcCreator.setLogTag("MVC-Bt-Media");
      mvcCreator.createMVC(ModelProxy.getInstance(), ViewProxy.getInstance());
    }
  }

  private void releaseMVC() {
    try {
      // The unbind notification is wrapped so that a failure there still lets the MVC be released
      // below.
      ViewProxy.getInstance().notifyMessage("ACTION_UNBIND_SERVICE");
    } catch (Throwable e) {
      ELog.e(e);
    }
    if (mvcCreator != null) {
      mvcCreator.releaseMVC();
    }
  }

  @Override
  public int defaultMediaArtIconId() {
    return R.drawable.album_art_default;
  }

  /**
   * 顶层主文字信息，在这里也就是Tracks的标题。
   */
  @Override
  public String getMainLabelName() {
    return trackTitle;
  }

  /**
   * 顶层次文字信息，也就是艺术家名。
   */
  @Override
  public String getSubLabelName() {
    return trackArtist;
  }

  public Handler getHandler() {
    return handler;
  }

  @Override
  public boolean isMediaAvailable() {
    // Media counts as available if the Bluetooth manager reports it playable, or if playback is
    // already known to be on.
    return AutolinkBluetoothManager.getInstance().isPlayable() || isPlay;
  }

  @Override
  public boolean isPlaying() {
    return isPlay;
  }

  /**
   * 下一首。
   */
  @Override
  public void next() {
    ViewProxy.getInstance().notifyMessage("ACTION_NEXT");
  }

  /**
   * 销毁时释放MVC资源。
   */
  @Override
  public void onDestroy() {
    releaseMVC();
  }

  /**
   * 上一首。
   */
  @Override
  public void previous() {
    ViewProxy.getInstance().notifyMessage("ACTION_PREV");
  }

  @Override
  public void registerCallback(IMediaInfoCallback callback) {
    this.callback = callback;
  }

  @Override
  public void togglePlay() {
    ViewProxy.getInstance().notifyMessage("ACTION_PLAY_PAUSE", 0);
  }

  /**
   * The phone sends no art, so the card shows the default art.
   */
  @Override
  public void updateMediaArtIcon() {
    if (callback != null) {
      callback.onUpdateMediaArtIcon(null);
    }
  }

  final void updateMusicInfo() {
    if (callback != null) {
      callback.onUpdateMediaInfo();
    }
  }

  final void updatePlayStatus() {
    if (callback != null) {
      callback.onUpdatePlayStatus(isPlaying());
    }
  }

  @Override
  public void onDestroyView() {

  }

  @Override
  public void onConnectStatus(boolean connected) {

  }

  @Override
  public void onPlayStatus(boolean isPlay) {
    // Only a real change posts a message, so repeated identical reports cause no redraw.
    if (this.isPlay != isPlay) {
      this.isPlay = isPlay;
      handler.sendEmptyMessage(MESSAGE_UPDATE_PLAY_STATUS);
    }
  }

  @Override
  public void onArtist(String artist) {
    // Null and unchanged artists are ignored. A pending refresh is removed before posting, so
    // several changes in a row leave one queued refresh, which reads both current fields.
    if (artist != null && !artist.equals(trackArtist)) {
      trackArtist = artist;
      handler.removeMessages(MESSAGE_UPDATE_UI);
      handler.sendEmptyMessage(MESSAGE_UPDATE_UI);
    }
  }

  @Override
  public void onAlbum(String album) {

  }

  @Override
  public void onPlayProgress(long progress, long length) {

  }

  @Override
  public void onPlayProgressSupport(boolean support) {

  }

  @Override
  public void onTitle(String title) {
    // Uses the same coalescing as onArtist: title and artist share the one refresh message.
    if (title != null && !title.equals(this.trackTitle)) {
      this.trackTitle = title;
      handler.removeMessages(MESSAGE_UPDATE_UI);
      handler.sendEmptyMessage(MESSAGE_UPDATE_UI);
    }
  }

  private static class MyHandler extends Handler {

    /**
     * Held weakly so that a queued message does not keep a discarded wrapper alive. Messages
     * handled after it is collected do nothing.
     */
    WeakReference refWrapper = null;

    MyHandler(BluetoothMusicInfoWrapper musicInfoWrapper) {
      refWrapper = new WeakReference(musicInfoWrapper);
    }

    @Override
    public void handleMessage(Message msg) {
      BluetoothMusicInfoWrapper musicInfoWrapper =
              (BluetoothMusicInfoWrapper) refWrapper.get();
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
            musicInfoWrapper.updateMusicInfo();
          }
          break;
      }
    }
  }
}
