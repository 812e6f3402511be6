package com.meldarel.media.mvc.data;

/**
 * Completion callbacks for the groupings, called on the main thread. The album callback also fires
 * when no albums were found.
 */
public interface MusicStatusListener extends MediaContent.StatusListener {
    void onAlbumListCompltete();

    void onArtistListComplete();
}
