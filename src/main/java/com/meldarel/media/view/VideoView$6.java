/*
 * Stores each buffering percentage reported by the player in the owning VideoView, with no other
 * action.
 */
package com.meldarel.media.view;

import android.media.MediaPlayer;

class VideoView$6
  implements MediaPlayer.OnBufferingUpdateListener
{
  final VideoView videoView;
  
  VideoView$6(VideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onBufferingUpdate(MediaPlayer player, int percent)
  {
    this.videoView.mCurrentBufferPercentage = percent;
  }
}
