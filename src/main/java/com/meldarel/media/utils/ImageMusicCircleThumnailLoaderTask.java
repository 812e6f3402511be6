/*
 * AsyncTask that looks up the album art Uri for the Long id passed to execute on a background
 * thread. Back on the UI thread, Glide loads it into the ImageView cropped to a circle by
 * CropCircleTransformation, with defaultResId as placeholder and error image.
 */
package com.meldarel.media.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.meldarel.media.mvc.data.MusicContent;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class ImageMusicCircleThumnailLoaderTask extends AsyncTask<Long, Object, Uri>{
	/**
	 * Weak, so a pending task does not keep a discarded view alive; onPostExecute skips the load
	 * once the view is collected.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private int diameter;
	private final Context context;
	
	private int defaultResId;
	
	public ImageMusicCircleThumnailLoaderTask(int defaultResId,int diameter,ImageView imageView){
		imageViewReference = new WeakReference<ImageView>(imageView);
		Context  context = imageView.getContext();
		// The application context ties the Glide request to the application rather than to the
		// view's activity.
		this.context = context.getApplicationContext();
		this.diameter = diameter;
		this.defaultResId = defaultResId;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	@Override
	protected Uri doInBackground(Long... params) {
		Uri uri = MusicContent.getAlbumArtUri(params[0]);
		return uri;
	}
	
	@Override
	protected void onPostExecute(Uri cover) {
		if(isCancelled()){
			cover = null;
		}
		if(imageViewReference != null){
			ImageView imageView = imageViewReference.get();
			if(imageView != null){
				Glide.with(context).load(cover).bitmapTransform(new CropCircleTransformation(context)).error(defaultResId).placeholder(defaultResId).into(imageView);
			}
		}
	}
}
