/*
 * Links the owning VideoView's player to its drawing surface. Creating the surface opens the
 * video, and destroying it releases the player. A size change that matches the video size calls
 * start when the target state is 3.
 */
package com.meldarel.media.view;

import android.view.SurfaceHolder;

import com.meldarel.media.mvc.utils.Logcat;

class VideoView$7
  implements SurfaceHolder.Callback
{
  final VideoView videoView;
  
  VideoView$7(VideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    this.videoView.mSurfaceWidth = width;
    this.videoView.mSurfaceHeight = height;
    boolean isValidState = this.videoView.mTargetState == 3;
    boolean hasValidSize = (this.videoView.mVideoWidth == width) && (this.videoView.mVideoHeight == height);
    if ((this.videoView.mMediaPlayer != null) && (isValidState) && (hasValidSize))
    {
      // A seek saved before the surface was ready is applied before start, so playback begins from
      // that position.
      if (this.videoView.mSeekWhenPrepared != 0) {
        this.videoView.seekTo(this.videoView.mSeekWhenPrepared);
      }
      this.videoView.start();
    }
  }
  
  public void surfaceCreated(SurfaceHolder holder)
  {
    Logcat.d(this.videoView.TAG, "surfaceCreated");
    this.videoView.mSurfaceHolder = holder;
    this.videoView.openVideo();
  }
  
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // The holder is cleared before release, so the view keeps no reference to the destroyed
    // surface.
    this.videoView.mSurfaceHolder = null;
    this.videoView.release(true);
  }
}
