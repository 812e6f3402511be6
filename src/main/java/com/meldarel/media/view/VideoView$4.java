/*
 * Forwards player info events to the owning VideoView's info listener when one is set, and reports
 * every event as handled by returning true.
 */
package com.meldarel.media.view;

import android.media.MediaPlayer;

class VideoView$4
  implements MediaPlayer.OnInfoListener
{
  final VideoView videoView;
  
  VideoView$4(VideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public boolean onInfo(MediaPlayer player, int what, int extra)
  {
    if (this.videoView.mOnInfoListener != null) {
      this.videoView.mOnInfoListener.onInfo(player, what, extra);
    }
    return true;
  }
}
