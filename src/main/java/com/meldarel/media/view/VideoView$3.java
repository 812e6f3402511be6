/*
 * Sets both the current and target state of the owning VideoView to 5, then forwards the
 * completion to the view's completion listener if one is set.
 */
package com.meldarel.media.view;

import android.media.MediaPlayer;

class VideoView$3
  implements MediaPlayer.OnCompletionListener
{
  final VideoView videoView;
  
  VideoView$3(VideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onCompletion(MediaPlayer player)
  {
    this.videoView.mCurrentState = 5;
    this.videoView.mTargetState = 5;
    if (this.videoView.mOnCompletionListener != null) {
      this.videoView.mOnCompletionListener.onCompletion(this.videoView.mMediaPlayer);
    }
  }
}
