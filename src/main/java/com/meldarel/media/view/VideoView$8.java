/*
 * Redraws the owning VideoView by invalidating it whenever a subtitle rendering widget reports a
 * change.
 */
package com.meldarel.media.view;

import android.media.SubtitleTrack;

class VideoView$8
  implements SubtitleTrack.RenderingWidget.OnChangedListener
{
  final VideoView videoView;
  
  VideoView$8(VideoView videoView)
  {
    this.videoView = videoView;
  }
  
  public void onChanged(SubtitleTrack.RenderingWidget renderingWidget)
  {
    this.videoView.invalidate();
  }
}
