/*
 * Callback through which AlbumArtLoadTask hands out a loaded album-art bitmap, possibly null.
 */
package com.meldarel.media.mvc.data;

import android.graphics.Bitmap;

public interface AlbumArtListener {
    void albumArtLoaded(Bitmap bitmap);
}
