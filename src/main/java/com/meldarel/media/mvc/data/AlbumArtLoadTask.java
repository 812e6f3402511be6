/*
 * Loads one album's cover as a bitmap off the main thread and hands it to each live listener
 * registered on the MusicContent. The background step resolves the cover path through
 * MusicContent.getAlbumArtPath. onPostExecute then walks the shared weak-reference list on the
 * main thread.
 */
package com.meldarel.media.mvc.data;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.meldarel.media.mvc.utils.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

class AlbumArtLoadTask extends
        AsyncTask<Long, Integer, Bitmap> {

    final MusicContent musicContent;

    AlbumArtLoadTask(MusicContent musicContent) {
        this.musicContent = musicContent;
    }

    /**
     * Returns null when no album id is passed, when the album has no art path, or when the file at
     * that path is missing.
     */
    protected Bitmap doInBackground(Long... arg) {
        if (arg == null || arg.length == 0)
            return null;

        long albumId = arg[0];
        Bitmap bitmap = null;
        String albumArtPath = MusicContent.getAlbumArtPath(
                musicContent.context, albumId);
        if (!TextUtils.isEmpty(albumArtPath)) {
            File artworkFile = new File(albumArtPath);
            if (artworkFile.exists()) {
                bitmap = BitmapUtils
                        .getBitmapFromPath(albumArtPath);
            }
        }

        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        WeakReference ref = null;
        AlbumArtListener aListener = null;
        // The bitmap carries no album id, so each live listener gets it whichever album it asked
        // about; cleared references are skipped, not removed.
        for (Object object : musicContent.albumArtListenerList) {
            ref = (WeakReference) object;
            if (ref != null) {
                aListener = (AlbumArtListener) ref.get();
                if (aListener != null) {
                    aListener.albumArtLoaded(result);
                }

            }
        }
    }

    protected void onProgressUpdate(Integer... progress) {

    }
}
