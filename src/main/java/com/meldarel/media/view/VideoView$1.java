/*
 * Keeps the owning VideoView's stored video size in step with the player and, once both dimensions
 * are nonzero, sizes the surface holder to match and requests a new layout.
 */
package com.meldarel.media.view;

import android.media.MediaPlayer;

class VideoView$1
  implements MediaPlayer.OnVideoSizeChangedListener
{
  final VideoView videoView;
  
  VideoView$1(VideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onVideoSizeChanged(MediaPlayer player, int width, int height)
  {
    this.videoView.mVideoWidth = player.getVideoWidth();
    this.videoView.mVideoHeight = player.getVideoHeight();
    if ((this.videoView.mVideoWidth != 0) && (this.videoView.mVideoHeight != 0))
    {
      this.videoView.getHolder().setFixedSize(this.videoView.mVideoWidth, this.videoView.mVideoHeight);
      this.videoView.requestLayout();
    }
  }
}
