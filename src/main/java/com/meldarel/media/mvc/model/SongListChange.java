package com.meldarel.media.mvc.model;

import android.content.Context;

/**
 * Songs arrive here as a long[] of ids, unlike the raw List taken by playAll.
 */
public interface SongListChange {
    /**
     * change the song list.
     *
     * @param context
     * @param list    previously selected songs
     * @param which   select index
     */
    void onListChange(Context context, long[] list, int which);
}
