/*
 * Produces a cached video thumbnail file and shows it in an ImageView. Before running, the task
 * shows the default drawable. On the background thread it asks FileHelper for the video's cache
 * path, creates and saves a thumbnail only if none is cached, and returns the path. Back on the UI
 * thread, Glide loads that file into the view, with the default drawable as placeholder and a
 * matching error drawable. The view is held weakly and only the application context is kept, so a
 * pending task does not keep the view reachable.
 */
package com.meldarel.media.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import com.meldarel.media.R;

/**
 * Task for loading image
 */
public class ImageVideoPreviewLoaderTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final WeakReference<ImageView> imageViewReference;
    private int defaultImageResourceId;
    private int errorImageResourceId;

    public ImageVideoPreviewLoaderTask(int defaultImageResourceId, ImageView imageView) {
        this.imageViewReference = new WeakReference<ImageView>(imageView);
        this.context = imageView.getContext().getApplicationContext();
        this.defaultImageResourceId = defaultImageResourceId;
        // Must run after defaultImageResourceId is assigned, because the error drawable is picked
        // from it.
        initErrorResourceId();
    }

    /**
     * video_thumb_default pairs with video_thumb_error. Every other default, such as the play-list
     * thumbnail default, falls back to media_thumb_error.
     */
    private void initErrorResourceId() {
        switch (defaultImageResourceId) {
            case R.drawable.video_thumb_default:
                errorImageResourceId = R.drawable.video_thumb_error;
                break;
            default:
                errorImageResourceId = R.drawable.media_thumb_error;
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        ImageView imageView = imageViewReference.get();
        if (imageView != null) {
            imageView.setImageResource(defaultImageResourceId);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // The path is computed first and returned even when no thumbnail could be made. Glide then
        // finds no file there and shows the error drawable.
        String cachedBitmapPath = FileHelper.getVideoThumbnailPath(context, params[0]);
        if (!FileHelper.isVideoThumbnailExist(context, params[0])) {
            Bitmap createVideoThumbnail = loadBitmap(params[0]);
            if (createVideoThumbnail != null) {
                FileHelper.saveBitmap(cachedBitmapPath, createVideoThumbnail);
            }
        }
        return cachedBitmapPath;
    }

    private Bitmap loadBitmap(final String path) {
        // MINI_KIND asks the platform for a small thumbnail. It returns null when the video cannot
        // be decoded, which is why the caller checks before saving.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    protected void onPostExecute(String path) {
        if (isCancelled()) {
            path = null;
        }

        if (imageViewReference != null) {
            ImageView imageView = imageViewReference.get();

            if (imageView != null) {
                String url = new StringBuilder("file://").append(path).toString();
                Glide.with(context).load(url).error(errorImageResourceId).placeholder(defaultImageResourceId).into(imageView);
            }
        }
    }
}
