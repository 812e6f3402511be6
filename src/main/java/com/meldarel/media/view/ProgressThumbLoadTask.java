/*
 * Decodes the foreground ring and thumb bitmaps on a background thread and hands them to the
 * ArcSeekBar on the main thread. It then starts the bar's tail loader, so the two tasks run one
 * after the other.
 */
package com.meldarel.media.view;

import com.meldarel.media.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class ProgressThumbLoadTask extends AsyncTask<Void, Void, Bitmap[]> {

    private final Context context;
    private final WeakReference reArcSeekBar;

    public ProgressThumbLoadTask(ArcSeekBar arcSeekBar) {
        super();
        reArcSeekBar = new WeakReference(arcSeekBar);
        // Keeps the application context and holds the bar only weakly, so a pending task doesn't
        // keep the view alive.
        context = arcSeekBar.getContext().getApplicationContext();
    }

    protected Bitmap[] doInBackground(Void[] nothings) {


        Bitmap[] bmps = new Bitmap[2];
        Bitmap bmp;

        // 圆弧
        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.music_play_progress_arc_forground);
        // On cancellation every bitmap decoded so far is recycled and null is returned.
        if (isCancelled()) {
            bmp.recycle();
            return null;
        }
        bmps[0] = bmp;

        // 拖动点
        bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.music_play_progress_arc_point);
        if (isCancelled()) {
            bmp.recycle();
            bmps[0].recycle();
            return null;
        }
        bmps[1] = bmp;


        return bmps;
    }

    protected void onPostExecute(Bitmap[] bmps) {
        if (reArcSeekBar != null) {
            ArcSeekBar arcSeekBar = (ArcSeekBar) reArcSeekBar.get();
            if (arcSeekBar != null) {
                if (bmps != null) {
                    arcSeekBar.mProgressBitmap = bmps[0];
                    arcSeekBar.mThumbBitmap = bmps[1];
                }
            }

            // The tail task is executed only from here, after the ring bitmaps are set.
            if (arcSeekBar != null && arcSeekBar.thumbTailtask != null) {
                //获取完进度和缩略图后，在获取拖动点拖尾的动画
                arcSeekBar.thumbTailtask.execute((Void[]) null);
            }
        }
    }
}
