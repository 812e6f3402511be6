/*
 * Runs when the player finishes preparing. It records which pause and seek actions are allowed and
 * passes the event to the view's own listener. It then reads the video size, applies any seek
 * saved in mSeekWhenPrepared, and calls start when the target state asks for it.
 */
package com.meldarel.media.view;

import android.media.MediaPlayer;
import android.media.Metadata;

class VideoView$2
  implements MediaPlayer.OnPreparedListener
{
  final VideoView videoView;
  
  VideoView$2(VideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onPrepared(MediaPlayer player)
  {
    // State 2 is set before the outer listener runs, so that listener already sees the new state.
    this.videoView.mCurrentState = 2;
    Metadata metadata = player.getMetadata(false, false);
    if (metadata != null)
    {
      // a capability counts as available unless the metadata explicitly denies it
      this.videoView.mCanPause = (!metadata.has(1)) || (metadata.getBoolean(1));
      this.videoView.mCanSeekBack = (!metadata.has(2)) || (metadata.getBoolean(2));
      this.videoView.mCanSeekForward = (!metadata.has(3)) || (metadata.getBoolean(3));
    }
    else
    {
      // Without metadata, pausing and seeking in both directions are all treated as allowed.
      this.videoView.mCanSeekForward = true;
      this.videoView.mCanSeekBack = true;
      this.videoView.mCanPause = true;
    }
    if (this.videoView.mOnPreparedListener != null) {
      this.videoView.mOnPreparedListener.onPrepared(this.videoView.mMediaPlayer);
    }
    this.videoView.mVideoWidth = player.getVideoWidth();
    this.videoView.mVideoHeight = player.getVideoHeight();
    int seekToPosition = this.videoView.mSeekWhenPrepared;
    if (seekToPosition != 0) {
      this.videoView.seekTo(seekToPosition);
    }
    if ((this.videoView.mVideoWidth != 0) && (this.videoView.mVideoHeight != 0))
    {
      this.videoView.getHolder().setFixedSize(this.videoView.mVideoWidth, this.videoView.mVideoHeight);
      // Start happens here only if the surface already has the video's size; otherwise the
      // surfaceChanged callback starts playback once the sizes match.
      if ((this.videoView.mSurfaceWidth == this.videoView.mVideoWidth) && (this.videoView.mSurfaceHeight == this.videoView.mVideoHeight))
      {
        if (this.videoView.mTargetState == 3) {
          this.videoView.start();
        } else if ((!this.videoView.isPlaying()) && (seekToPosition == 0)) {
          this.videoView.getCurrentPosition();
        }
      }
    }
    else if (this.videoView.mTargetState == 3)
    {
      this.videoView.start();
    }
  }
}
