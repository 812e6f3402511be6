/*
 * Callbacks through which a media source tells its view to redraw the art, the text or the play
 * button.
 */
package com.meldarel.media.remote_view.impl;

import android.graphics.Bitmap;

/**
 * 音源UI更新回调。
 */
public interface IMediaInfoCallback {
  void onUpdateMediaArtIcon(Bitmap musicArtIcon);

  void onUpdateMediaInfo();

  void onUpdatePlayStatus(boolean isPlaying);
}
