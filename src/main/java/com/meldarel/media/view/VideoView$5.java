/*
 * Logs a player error with both codes, sets the owning VideoView's current and target state to -1,
 * and passes the error to the view's error listener if one is set.
 */
package com.meldarel.media.view;

import android.media.MediaPlayer;
import android.util.Log;

class VideoView$5
  implements MediaPlayer.OnErrorListener
{
  final VideoView videoView;
  
  VideoView$5(VideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public boolean onError(MediaPlayer player, int what, int extra)
  {
    Log.d(this.videoView.TAG, "Error: " + what + "," + extra);
    this.videoView.mCurrentState = -1;
    this.videoView.mTargetState = -1;
    if ((this.videoView.mOnErrorListener != null) && (this.videoView.mOnErrorListener.onError(this.videoView.mMediaPlayer, what, extra))) {}
    // Returns true whatever the listener answers, so the player treats every error as handled.
    return true;
  }
}
