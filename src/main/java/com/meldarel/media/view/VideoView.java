/*
 * A new source is stored, and a player is built only once both the Uri and the surface holder are
 * present, with each rebuild replacing the previous player. Until the player reaches state 2 or
 * later, start, pause and seekTo only record the request in mTargetState or mSeekWhenPrepared.
 * getDuration and getCurrentPosition return placeholder values during that time. Measuring fits
 * the video's aspect ratio into the layout's limits, and an optional subtitle widget is drawn over
 * the surface at padding offsets.
 */
package com.meldarel.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SubtitleTrack;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video file on a SurfaceView. The player is opened once both a path and a surface are
 * there, and started when asked or as soon as it is prepared after a start request. States:
 * -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 playback completed; the
 * target state is the one the caller asked for. The player and surface callbacks are VideoView$1
 * to VideoView$8.
 */
public class VideoView
  extends SurfaceView
{
  String TAG = "VideoView";
  private Uri mUri;
  /**
   * Takes the state codes listed in the class comment; mTargetState differs from it while a start
   * or pause waits for the player.
   */
  int mCurrentState = 0;
  int mTargetState = 0;
  /**
   * openVideo returns early while this is null.
   */
  SurfaceHolder mSurfaceHolder = null;
  MediaPlayer mMediaPlayer = null;
  /**
   * Stays at zero until the video size is known; until both sides are positive, onMeasure falls
   * back to the default size.
   */
  int mVideoWidth;
  int mVideoHeight;
  int mSurfaceWidth;
  int mSurfaceHeight;
  MediaPlayer.OnCompletionListener mOnCompletionListener;
  MediaPlayer.OnPreparedListener mOnPreparedListener;
  MediaPlayer.OnErrorListener mOnErrorListener;
  MediaPlayer.OnInfoListener mOnInfoListener;
  /**
   * Reset to 0 for each new player in openVideo.
   */
  int mCurrentBufferPercentage;
  /**
   * Position in ms to apply once the player is ready; 0 means nothing is pending, and setVideoURI
   * clears it for a new source.
   */
  int mSeekWhenPrepared;
  boolean mCanPause;
  boolean mCanSeekBack;
  boolean mCanSeekForward;
  private SubtitleTrack.RenderingWidget mSubtitleWidget;

  /**
   * These listeners are created once per view and attached to every player that openVideo builds.
   */
  MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new VideoView$1(this);
  MediaPlayer.OnPreparedListener mPreparedListener = new VideoView$2(this);
  private MediaPlayer.OnCompletionListener mCompletionListener = new VideoView$3(this);
  private MediaPlayer.OnInfoListener mInfoListener = new VideoView$4(this);
  private MediaPlayer.OnErrorListener mErrorListener = new VideoView$5(this);
  private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new VideoView$6(this);
  /**
   * Added to the holder in initVideoView, which all three constructors call.
   */
  SurfaceHolder.Callback mSHCallback = new VideoView$7(this);

  public VideoView(Context context)
  {
    super(context);
    initVideoView();
  }

  public VideoView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initVideoView();
  }

  public VideoView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initVideoView();
  }

  private void initVideoView()
  {
    this.mVideoWidth = 0;
    this.mVideoHeight = 0;
    getHolder().addCallback(this.mSHCallback);
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
    this.mCurrentState = 0;
    this.mTargetState = 0;
  }

  /**
   * Keeps the video's aspect ratio inside the space the layout gives.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Used as is when the video's dimensions are still 0.
    int width = getDefaultSize(this.mVideoWidth, widthMeasureSpec);
    int height = getDefaultSize(this.mVideoHeight, heightMeasureSpec);
    if ((this.mVideoWidth > 0) && (this.mVideoHeight > 0))
    {
      int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
      int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
      int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
      if ((widthSpecMode == MeasureSpec.EXACTLY) && (heightSpecMode == MeasureSpec.EXACTLY))
      {
        // When both sides are exact, the side that is too long shrinks. Example: a 1280x720 video
        // in 1000x1000 gives 1280*1000 > 1000*720, so height = 1000*720/1280 = 562 and width stays
        // 1000.
        width = widthSpecSize;
        height = heightSpecSize;
        if (this.mVideoWidth * height < width * this.mVideoHeight) {
          width = height * this.mVideoWidth / this.mVideoHeight;
        } else if (this.mVideoWidth * height > width * this.mVideoHeight) {
          height = width * this.mVideoHeight / this.mVideoWidth;
        }
      }
      else if (widthSpecMode == MeasureSpec.EXACTLY)
      {
        // Width is fixed, height follows from the ratio, and an AT_MOST limit caps the height.
        width = widthSpecSize;
        height = width * this.mVideoHeight / this.mVideoWidth;
        if ((heightSpecMode == MeasureSpec.AT_MOST) && (height > heightSpecSize)) {
          height = heightSpecSize;
        }
      }
      else if (heightSpecMode == MeasureSpec.EXACTLY)
      {
        height = heightSpecSize;
        width = height * this.mVideoWidth / this.mVideoHeight;
        if ((widthSpecMode == MeasureSpec.AT_MOST) && (width > widthSpecSize)) {
          width = widthSpecSize;
        }
      }
      else
      {
        // With neither side exact, start from the video's own size and scale down to each AT_MOST
        // limit, height first and then width, keeping the ratio each time.
        width = this.mVideoWidth;
        height = this.mVideoHeight;
        if ((heightSpecMode == MeasureSpec.AT_MOST) && (height > heightSpecSize))
        {
          height = heightSpecSize;
          width = height * this.mVideoWidth / this.mVideoHeight;
        }
        if ((widthSpecMode == MeasureSpec.AT_MOST) && (width > widthSpecSize))
        {
          width = widthSpecSize;
          height = width * this.mVideoHeight / this.mVideoWidth;
        }
      }
    }
    setMeasuredDimension(width, height);
  }

  public void setVideoPath(String path)
  {
    setVideoURI(Uri.parse(path));
  }

  public void setVideoURI(Uri uri)
  {
    // A new source drops any pending seek; openVideo then replaces the existing player, and the
    // layout is redone because the video size may differ.
    this.mUri = uri;
    this.mSeekWhenPrepared = 0;
    openVideo();
    requestLayout();
    invalidate();
  }

  public void stopPlayback()
  {
    if (this.mMediaPlayer != null)
    {
      // Calls stop before release, where release() calls reset; both paths go back to idle and
      // clear the start request.
      this.mMediaPlayer.stop();
      this.mMediaPlayer.release();
      this.mMediaPlayer = null;
      this.mCurrentState = 0;
      this.mTargetState = 0;
    }
  }

  /**
   * Opens the player once there is both a path and a surface; until then it waits for
   * surfaceCreated. Audio focus is the media player manager's job, not this view's.
   */
  void openVideo()
  {
    // With either piece missing, nothing is opened and the states stay unchanged.
    if ((this.mUri == null) || (this.mSurfaceHolder == null)) {
      return;
    }
    // release(false) keeps mTargetState, so a start requested before this point still applies to
    // the new player.
    release(false);
    try
    {
      this.mMediaPlayer = new MediaPlayer();
      this.mMediaPlayer.setOnPreparedListener(this.mPreparedListener);
      this.mMediaPlayer.setOnVideoSizeChangedListener(this.mSizeChangedListener);
      this.mMediaPlayer.setOnCompletionListener(this.mCompletionListener);
      this.mMediaPlayer.setOnErrorListener(this.mErrorListener);
      this.mMediaPlayer.setOnInfoListener(this.mInfoListener);
      this.mMediaPlayer.setOnBufferingUpdateListener(this.mBufferingUpdateListener);
      this.mCurrentBufferPercentage = 0;
      this.mMediaPlayer.setDataSource(getContext(), this.mUri);
      // The display has to be set before prepareAsync so that frames reach this surface.
      this.mMediaPlayer.setDisplay(this.mSurfaceHolder);
      this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      this.mMediaPlayer.setScreenOnWhilePlaying(true);
      this.mMediaPlayer.prepareAsync();
      // In state 1, isInPlaybackState is false, so start and seekTo only record their requests
      // until the state moves to 2 or later.
      this.mCurrentState = 1;
    }
    catch (IOException ex)
    {
      Log.w(this.TAG, "Unable to open content: " + this.mUri, ex);
      this.mCurrentState = -1;
      this.mTargetState = -1;
      // Errors while opening go through the same error listener as player errors, with
      // MEDIA_ERROR_UNKNOWN and extra 0.
      this.mErrorListener.onError(this.mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
    catch (IllegalArgumentException ex)
    {
      Log.w(this.TAG, "Unable to open content: " + this.mUri, ex);
      this.mCurrentState = -1;
      this.mTargetState = -1;
      this.mErrorListener.onError(this.mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
  }

  public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
  {
    // These outer listeners are only stored here; the player itself is given the internal
    // listeners from the fields above.
    this.mOnPreparedListener = listener;
  }

  public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
  {
    this.mOnCompletionListener = listener;
  }

  public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
  {
    this.mOnErrorListener = listener;
  }

  public void setOnInfoListener(MediaPlayer.OnInfoListener listener)
  {
    this.mOnInfoListener = listener;
  }

  /**
   * Releases the player; clearTargetState also drops a pending start request.
   */
  void release(boolean clearTargetState)
  {
    if (this.mMediaPlayer != null)
    {
      this.mMediaPlayer.reset();
      this.mMediaPlayer.release();
      this.mMediaPlayer = null;
      this.mCurrentState = 0;
      // A false argument keeps a pending start, as openVideo needs when it replaces a player.
      if (clearTargetState) {
        this.mTargetState = 0;
      }
    }
  }

  public void start()
  {
    // When the player is not ready, only the target becomes 3, so the request survives
    // preparation.
    if (isInPlaybackState())
    {
      this.mMediaPlayer.start();
      this.mCurrentState = 3;
    }
    this.mTargetState = 3;
  }

  public void pause()
  {
    // Pause reaches the player only while it is playing, but the target becomes 4 in either case,
    // replacing a pending start request.
    if ((isInPlaybackState()) && (this.mMediaPlayer.isPlaying()))
    {
      this.mMediaPlayer.pause();
      this.mCurrentState = 4;
    }
    this.mTargetState = 4;
  }

  public int getDuration()
  {
    if (isInPlaybackState()) {
      return this.mMediaPlayer.getDuration();
    }
    // Returns -1 before the player is ready, whereas getCurrentPosition returns 0 then.
    return -1;
  }

  public int getCurrentPosition()
  {
    if (isInPlaybackState()) {
      return this.mMediaPlayer.getCurrentPosition();
    }
    return 0;
  }

  /**
   * Before the player is prepared the position is kept and applied once it is.
   */
  public void seekTo(int msec)
  {
    if (isInPlaybackState())
    {
      this.mMediaPlayer.seekTo(msec);
      // Clears any pending seek so it is not applied again later.
      this.mSeekWhenPrepared = 0;
    }
    else
    {
      this.mSeekWhenPrepared = msec;
    }
  }

  public boolean isPlaying()
  {
    return (isInPlaybackState()) && (this.mMediaPlayer.isPlaying());
  }

  private boolean isInPlaybackState()
  {
    // True only for states 2 to 5 with a live player, so error, idle and preparing are excluded.
    return (this.mMediaPlayer != null) && (this.mCurrentState != -1) && (this.mCurrentState != 0) && (this.mCurrentState != 1);
  }

  /**
   * A subtitle widget draws over the video and asks for a redraw when it changes.
   */
  public void setSubtitleWidget(SubtitleTrack.RenderingWidget subtitleWidget)
  {
    if (this.mSubtitleWidget == subtitleWidget) {
      return;
    }
    if (this.mSubtitleWidget != null) {
      // The old widget's listener is removed so it no longer triggers redraws of this view.
      this.mSubtitleWidget.setOnChangedListener(null);
    }
    this.mSubtitleWidget = subtitleWidget;
    if (subtitleWidget != null)
    {
      subtitleWidget.setOnChangedListener(new VideoView$8(this));
      // The widget is sized to the view minus padding, matching the padding translation in draw.
      subtitleWidget.setSize(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
    }
    invalidate();
  }

  public void draw(Canvas canvas)
  {
    // Subtitles are drawn after the surface so they sit on top; save and restore undo the
    // translation.
    super.draw(canvas);
    if (this.mSubtitleWidget != null)
    {
      int saveCount = canvas.save();
      canvas.translate(getPaddingLeft(), getPaddingTop());
      this.mSubtitleWidget.draw(canvas);
      canvas.restoreToCount(saveCount);
    }
  }
}
