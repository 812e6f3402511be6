/*
 * Binds a card layout to one IMediaInfoWrapper. It finds the title, artist, button and art views,
 * registers itself as the source's callback, and fills the views straight away. Button clicks go
 * to the source's controls. The source answers through onUpdateMediaInfo, onUpdatePlayStatus and
 * onUpdateMediaArtIcon, which redraw all or part of the card. Strings and drawables are read from
 * the media package's resources through a package context.
 */
package com.meldarel.media.remote_view.impl;

import com.meldarel.rom.TextViewFadeOut;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.utils.Logcat;

/**
 * 音乐播放视图。
 */
public class MusicViewWrapper implements IMediaInfoCallback, View.OnClickListener {

  private static final String TAG = "MusicViewWrapper";

  private Context resourceContext;

  private TextView titleView;

  private TextView artistView;

  private ImageButton togglePlayButton;

  private ImageButton previousButton;

  private ImageButton nextButton;

  private ImageView albumArtIconView;

  private ImageView albumArtCoverView;


  private IMediaInfoWrapper mediaInfo;

  private View mainView;

  private MusicViewWrapper(View mainView, IMediaInfoWrapper mediaInfo) {
    this.mediaInfo = mediaInfo;
    this.mainView = mainView;
    try {
      // Resources are read through this package context; if the package is not found, it stays
      // null.
      resourceContext =
              mainView.getContext().createPackageContext("com.meldarel.media",
                      Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // initView must run before updateView, which writes to the views it finds.
    initData();
    initView();
    updateView();
  }

  public static MusicViewWrapper createMediaViewWrapper(View mainView, IMediaInfoWrapper mediaInfo) {
    // Returns null rather than throwing when either argument is null.
    return mainView == null || mediaInfo == null ? null :
            new MusicViewWrapper(mainView, mediaInfo);
  }

  private void initData() {
    mediaInfo.registerCallback(this);
  }

  private void initView() {
    // Both labels get identical fade-out settings from these two values.
    int textFadeOutSide = 2;
    int textFadeOutWidth = 80;
    titleView = mainView.findViewById(R.id.title);
    TextViewFadeOut.setFadeOutSide(titleView, textFadeOutSide);
    TextViewFadeOut.setFadeOutWidth(titleView, textFadeOutWidth);
    artistView = mainView.findViewById(R.id.artist);
    TextViewFadeOut.setFadeOutSide(artistView, textFadeOutSide);
    TextViewFadeOut.setFadeOutWidth(artistView, textFadeOutWidth);

    togglePlayButton = mainView.findViewById(R.id.music_view_toggle_play);
    togglePlayButton.setOnClickListener(this);
    previousButton = mainView.findViewById(R.id.music_view_previous);
    previousButton.setOnClickListener(this);
    nextButton = mainView.findViewById(R.id.next);
    nextButton.setOnClickListener(this);

    albumArtIconView = mainView.findViewById(R.id.album_art_icon);
    albumArtCoverView = mainView.findViewById(R.id.album_art_cover);
  }

  private void updateView() {
    // When media is available, it shows the labels, the play or pause icon and all three buttons,
    // then asks the source for art. When it is not, it shows placeholder texts, hides the buttons
    // and shows the default art.
    if (mediaInfo.isMediaAvailable()) {
      Logcat.d(TAG, "isMediaAvailable: true");
      String mainLabelName = mediaInfo.getMainLabelName();
      // An empty label or the literal "<unknown>" is replaced by a string from the media package's
      // resources.
      if (TextUtils.isEmpty(mainLabelName) || "<unknown>".equals(mainLabelName)) {
        mainLabelName = resourceContext.getResources().
                getString(2131099651);
      }
      titleView.setText(mainLabelName);
      String subLabelName = mediaInfo.getSubLabelName();
      if (TextUtils.isEmpty(subLabelName) || "<unknown>".equals(subLabelName)) {
        subLabelName = resourceContext.getResources().
                getString(2131099650);
      }
      artistView.setText(subLabelName);

      if (mediaInfo.isPlaying()) {
        togglePlayButton.
                setImageDrawable(
                        resourceContext.
                                getResources().
                                getDrawable(R.drawable.card_button_pause));
      } else {
        togglePlayButton.
                setImageDrawable(
                        resourceContext.
                                getResources().
                                getDrawable(R.drawable.card_button_play));
      }
      togglePlayButton.setVisibility(View.VISIBLE);
      previousButton.setVisibility(View.VISIBLE);
      nextButton.setVisibility(View.VISIBLE);
      // Art is not set here; the source reports it back through onUpdateMediaArtIcon.
      mediaInfo.updateMediaArtIcon();

    } else {
      Logcat.d(TAG, "isMediaAvailable: false");
      titleView.setText(resourceContext.getResources().getText(2131099723));
      artistView.setText(resourceContext.getResources().getText(2131099725));
      // INVISIBLE keeps the buttons' space in the layout, so the card does not reflow when media
      // becomes available.
      togglePlayButton.setVisibility(View.INVISIBLE);
      previousButton.setVisibility(View.INVISIBLE);
      nextButton.setVisibility(View.INVISIBLE);
      // The icon view is removed and only the cover shows the source's default art, the same
      // result as onUpdateMediaArtIcon with a null bitmap.
      albumArtIconView.setVisibility(View.GONE);
      albumArtCoverView.
              setImageDrawable(
                      resourceContext.getResources().getDrawable(mediaInfo.defaultMediaArtIconId()));
    }
  }

  @Override
  public void onClick(View view) {
    // Dispatches by view id, so one listener serves all three buttons.
    switch (view.getId()) {
      case R.id.music_view_toggle_play:
        mediaInfo.togglePlay();
        break;
      case R.id.music_view_previous:
        mediaInfo.previous();
        break;
      case R.id.next:
        mediaInfo.next();
        break;
      default:
        break;
    }
  }

  @Override
  public void onUpdateMediaArtIcon(Bitmap musicArtIcon) {
    // With a bitmap, the icon view shows it and the cover becomes a frame around it. A null bitmap
    // falls back to the source's default art.
    if (musicArtIcon != null) {
      albumArtIconView.setImageBitmap(musicArtIcon);
      albumArtIconView.setVisibility(View.VISIBLE);
      albumArtCoverView.setImageDrawable(resourceContext.getResources().getDrawable(R.drawable.card_album_art_frame));
    } else {
      albumArtIconView.setVisibility(View.GONE);
      albumArtCoverView.
              setImageDrawable(resourceContext.
                      getResources().
                      getDrawable(mediaInfo.defaultMediaArtIconId()));
    }
  }

  @Override
  public void onUpdateMediaInfo() {
    // Redraws the whole card, including the labels, the buttons and a new art request.
    updateView();
  }

  @Override
  public void onUpdatePlayStatus(boolean isPlaying) {
    // Changes only the toggle icon; the text and art are left as they are.
    if (isPlaying) {
      togglePlayButton.
              setImageDrawable(resourceContext.
                      getResources().getDrawable(R.drawable.card_button_pause));
    } else {
      togglePlayButton.
              setImageDrawable(resourceContext.
                      getResources().getDrawable(R.drawable.card_button_play));
    }
  }
}
