/*
 * Decodes the tail animation frames from the given resource ids on a background thread. On the
 * main thread it stores them in the bar's LruCache, keyed by frame index. ProgressThumbLoadTask
 * executes it once the ring bitmaps are in, and the bar cancels it on detach.
 */
package com.meldarel.media.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

class ThumbTailsLoadTask extends AsyncTask<Void, Void, BitmapDrawable[]> {
    private final int[] animationResIds;
    private final Context context;
    private final WeakReference reArcSeekBar;

    public ThumbTailsLoadTask(ArcSeekBar arcSeekBar, int[] resIds) {
        super();
        reArcSeekBar = new WeakReference(arcSeekBar);
        context = arcSeekBar.getContext().getApplicationContext();
        animationResIds = resIds;

    }

    protected BitmapDrawable[] doInBackground(Void[] nothings) {

        BitmapDrawable[] drawables = null;
        // A null or empty id array yields null, so nothing is cached.
        if (animationResIds != null && animationResIds.length != 0) {
            drawables = new BitmapDrawable[animationResIds.length];
            for (int i = 0; i < animationResIds.length; i++) {
                // Cancellation stops loading before the next frame; the later slots stay null.
                if (isCancelled()) {
                    break;
                }
                try {
                    InputStream stream = context.getResources().openRawResource(
                            animationResIds[i]);
                    // Each frame is decoded from the raw resource stream; an IOException is
                    // printed and loading goes on with the next frame.
                    BitmapDrawable tail = new BitmapDrawable(context.getResources(), stream);
                    drawables[i] = tail;
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A cancelled run recycles every frame it loaded and returns null, so nothing reaches the
        // cache.
        if (isCancelled()) {
            if (drawables != null) {
                for (BitmapDrawable bDrawable : drawables) {
                    // Frames after the cancellation point were never loaded
                    if (bDrawable != null) {
                        bDrawable.getBitmap().recycle();
                        bDrawable.setCallback(null);
                    }
                }
            }
            return null;
        }
        return drawables;
    }

    protected void onPostExecute(BitmapDrawable[] drawables) {
        if (reArcSeekBar != null) {
            ArcSeekBar arcSeekBar = (ArcSeekBar) reArcSeekBar.get();
            if (arcSeekBar != null && drawables != null) {
                for (int i = 0; i < drawables.length; i++) {
                    arcSeekBar.mThumbTailsDrawableCache.put(i, drawables[i]);
                }

                // Restarts the tail fade timing from the moment the frames arrive.
                arcSeekBar.disintegrationElapseTime = SystemClock.elapsedRealtime();

            }
        }
    }
}
