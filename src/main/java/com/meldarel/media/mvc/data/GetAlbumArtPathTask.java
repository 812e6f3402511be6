/*
 * Looks up an album's art path on a background thread and passes it, or null, to a callback held
 * only weakly, so a callback that has been collected simply gets nothing.
 */
package com.meldarel.media.mvc.data;

import android.content.Context;
import android.os.AsyncTask;
import com.meldarel.media.mvc.data.MusicContent.AlbumArtPathAsyncCallback;

import java.lang.ref.WeakReference;

class GetAlbumArtPathTask extends
        AsyncTask<Long, Void, String> {

    private Context context;
    private WeakReference refCallback = null;

    GetAlbumArtPathTask(Context context, AlbumArtPathAsyncCallback callback) {
        this.context = context;

        if (callback != null)
            refCallback = new WeakReference(callback);

    }

    protected String doInBackground(Long... arg) {
        // Only the first argument is read, and at least one must be passed.
        long albumId = arg[0];
        return MusicContent
                .getAlbumArtPath(context, albumId);
    }

    @Override
    protected void onPostExecute(String result) {
        if (refCallback != null) {
            AlbumArtPathAsyncCallback callback = (AlbumArtPathAsyncCallback) refCallback
                    .get();
            if (callback != null)
                callback.onGetAlbumArtPathCompleted(result);
        }
    }
}
