/*
 * Glide bitmap target for an ImageView. Placeholder and error drawables are shown with
 * CENTER_INSIDE. A loaded bitmap is shown with the scale type given to the constructor and fades
 * in from transparent over 300 ms through a TransitionDrawable.
 */
package com.meldarel.media.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class CustomBitmapImageViewTarget extends BitmapImageViewTarget {

	private ImageView.ScaleType scaleType;
	
	
	public CustomBitmapImageViewTarget(ImageView view,ImageView.ScaleType scaleType) {
		super(view);
		this.scaleType = scaleType;
	}
	
	@Override
	public void onLoadCleared(Drawable placeholder) {
		super.onLoadCleared(placeholder);
	}



	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		// Applied before super so the error drawable is shown centered inside, not with the scale
		// type meant for the bitmap.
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



	@Override
	public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
		// super sets the bitmap directly; the TransitionDrawable set below replaces it, so the
		// fade runs on every delivered bitmap, cached ones included.
		super.onResourceReady(resource, glideAnimation);
		if(resource != null){
			((ImageView) view).setScaleType(scaleType);
		}
		
	
		
		Drawable[] layers = new Drawable[2];
		// The transparent first layer is the fade's starting state; startTransition moves to the
		// bitmap layer.
		layers[0] = new ColorDrawable(Color.TRANSPARENT);
		layers[1] = new BitmapDrawable(((ImageView) view)
			       .getContext().getResources(), resource);
		 
		TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
		((ImageView) view).setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(300);
	}

	

	

}
