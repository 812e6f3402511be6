/*
 * Converts a list of file paths into song IDs on a background thread with
 * MusicUtils.getSongListForPathList. Once done, it passes the context, the IDs and the stored
 * position to the SongListChange listener on the main thread. Only the first list passed to
 * execute is used.
 */
package com.meldarel.media.mvc.model.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.meldarel.media.mvc.model.SongListChange;

import java.util.List;

public class SongListHelper extends AsyncTask<List, Void, long[]> {

    Context mContext;
    SongListChange mSongListChange;
    int mPosition;

    public SongListHelper(Context context, SongListChange songListChange, int position) {
        mContext = context;
        mSongListChange = songListChange;
        mPosition = position;
    }

    @Override
    protected long[] doInBackground(List... lists) {
        return MusicUtils.getSongListForPathList(mContext, lists[0]);
    }

    @Override
    protected void onPostExecute(long[] longs) {
        super.onPostExecute(longs);
        mSongListChange.onListChange(mContext, longs, mPosition);
    }
}
