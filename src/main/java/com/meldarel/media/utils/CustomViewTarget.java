/*
 * Glide target for an ImageView that takes GlideDrawable results. Placeholder and error drawables
 * are shown with CENTER_INSIDE, and a loaded drawable is shown with the scale type passed to the
 * constructor.
 */
package com.meldarel.media.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class CustomViewTarget extends ViewTarget<ImageView, GlideDrawable> {

	private ImageView.ScaleType scaleType;
	
	public CustomViewTarget(ImageView imageView,ImageView.ScaleType scaleType) {
		super(imageView);
		this.scaleType = scaleType;
	}
	
	@Override
	public void onLoadCleared(Drawable placeholder) {
		super.onLoadCleared(placeholder);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		if(errorDrawable != null && view != null){
			((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			((ImageView) view).setImageDrawable(errorDrawable);
		}
		super.onLoadFailed(e,errorDrawable);
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		if(placeholder != null){
			if(placeholder != null && view != null){
				((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				((ImageView) view).setImageDrawable(placeholder);
			}
		}
		super.onLoadStarted(placeholder);
	}

	/**
	 * Unlike CustomBitmapImageViewTarget there is no fade: it skips super and sets the drawable
	 * returned by getCurrent straight on the view.
	 */
	@Override
	public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
		if(resource != null){
			((ImageView) view).setScaleType(scaleType);
		}
		((ImageView) view).setImageDrawable(resource.getCurrent());
	}

}
