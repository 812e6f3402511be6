/*
 * AsyncTask that shows the default image at once and resolves the album art Uri for the Long id
 * passed to execute on a background thread. Glide then loads it as a bitmap into a
 * CustomBitmapImageViewTarget with FIT_CENTER, so the cover fades in and the default image serves
 * as placeholder and error image.
 */
package com.meldarel.media.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.meldarel.media.mvc.data.MusicContent;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

public class ImageMusicThumnailLoaderTask extends AsyncTask<Long, Object, Uri>{

	private final WeakReference<ImageView> imageViewReference;
	private final Context context;
	private int defaultImageResourceId;
	
	
	public ImageMusicThumnailLoaderTask(int defaultImageResourceId,ImageView imageView){
		this.imageViewReference = new WeakReference<ImageView>(imageView);
		Context context = imageView.getContext();
		this.context = context.getApplicationContext();
		this.defaultImageResourceId = defaultImageResourceId;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the default image replaces any earlier
		// image while the Uri is looked up.
		ImageView imageView = imageViewReference.get();
        if (imageView != null) {
            imageView.setImageResource(defaultImageResourceId);
        }
	}

	@Override
	protected Uri doInBackground(Long... params) {
		// Needs at least one id: params[0] throws ArrayIndexOutOfBoundsException when execute gets
		// none.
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
				// A new target per load; FIT_CENTER becomes the scale type once the bitmap
				// arrives.
				CustomBitmapImageViewTarget customBitmapImageViewTarget = new CustomBitmapImageViewTarget(imageView,ImageView.ScaleType.FIT_CENTER);
				Glide.with(context).load(cover).asBitmap().error(defaultImageResourceId).placeholder(defaultImageResourceId).into(customBitmapImageViewTarget);
			}
		}
	}
}
