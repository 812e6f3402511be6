package com.meldarel.media.mvc.data;

/**
 * Called on the main thread with the art path, or with null when there is none.
 */
public interface AlbumArtPathAsyncCallback {
    void onGetAlbumArtPathCompleted(String path);
}
