/*
 * Glide target that puts a loaded album-art bitmap into a music widget's RemoteViews and pushes
 * the change to every widget instance of the given provider. A successful load shows the poster
 * view, swaps in the framed background and sets the bitmap on viewId. A failed load hides the
 * poster and shows the default album art instead. Both paths end in update().
 */
package com.meldarel.media.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.meldarel.media.R;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.AppWidgetTarget;

/**
 * Target for Music appWidget
 */
public class MusicAppWidgetTarget extends AppWidgetTarget {
	private RemoteViews remoteViews;
	private Context context;

	private ComponentName componentName;
	private int viewId;

	public MusicAppWidgetTarget(Context context, RemoteViews remoteViews,
			int viewId, ComponentName componentName) {
		super(context, remoteViews, viewId, componentName);
		this.context = context;
		this.remoteViews = remoteViews;
		this.componentName = componentName;
		this.viewId = viewId;
	}

	/**
	 * partiallyUpdateAppWidget merges these RemoteViews into each widget's current views rather
	 * than replacing them. With a null componentName nothing is pushed.
	 */
	private void update() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		if (componentName != null) {
			appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
		}
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		super.onLoadFailed(e, errorDrawable);
		remoteViews.setViewVisibility(R.id.music_poster, View.INVISIBLE);
		remoteViews.setImageViewResource(R.id.music_poster_bg, R.drawable.album_art_default);
		update();
	}

	/**
	 * super is not called here, so the bitmap reaches the widget only through update().
	 */
	@Override
	public void onResourceReady(Bitmap resource,
			GlideAnimation<? super Bitmap> anim) {
		remoteViews.setViewVisibility(R.id.music_poster, View.VISIBLE);
		remoteViews.setImageViewResource(R.id.music_poster_bg, R.drawable.card_album_art_frame);
		remoteViews.setImageViewBitmap(viewId, resource);
		update();
	}
}
