/*
 * Groups the track list by artist on a background thread, filling MusicContent's sorted artist
 * header list and artist-to-tracks map. It gathers distinct non-empty artist names, collects and
 * sorts each artist's tracks with MediaInfoComparator, and orders the names with a Chinese
 * collator. It then alerts the registered status listeners from the main thread.
 */
package com.meldarel.media.mvc.data;

import android.os.AsyncTask;
import com.meldarel.media.mvc.data.MusicContent.MusicStatusListener;
import android.text.TextUtils;

import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MusicInfo;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

class ArtistListCreator extends
        AsyncTask<Integer, Integer, Integer> {
    private boolean exit = false;

    final MusicContent musicContent;

    ArtistListCreator(MusicContent musicContent) {
        this.musicContent = musicContent;
    }

    protected Integer doInBackground(Integer... params) {
        // Both fields are reset before the scan, so until this run finishes the getters return
        // null rather than a stale grouping.
        musicContent.artistHeaderList = null;
        musicContent.artistChildList = null;

        ArrayList infoList = musicContent.getMediaInfoList();

        // An empty or missing track list returns 0 too, so listeners are still notified with both
        // fields null.
        if (infoList == null || infoList.size() == 0)
            return 0;

        ArrayList artistList = new ArrayList();
        MusicInfo info = null;
        String artist = null;

        Iterator iterator = infoList.iterator();
        while (iterator.hasNext()) {
            info = (MusicInfo) iterator.next();

            artist = info.artist;
            // contains makes this a linear check per track; tracks with a null or empty artist
            // belong to no group.
            if (!TextUtils.isEmpty(artist) && !artistList.contains(artist)) {
                artistList.add(artist);
            }
        }

        // 以上得到了artistList

        if (artistList == null || artistList.size() == 0) /*
                                                                     * 没有得到列表就退出。
																	 */
            return 0;

        HashMap artistChildList = new HashMap();

        Iterator aIterator = artistList.iterator();
        String artistName = null;
        while (aIterator.hasNext()) {

            artistName = (String) aIterator.next();

            ArrayList musicInfoList = new ArrayList();

            // For tracks A by P, B by Q and C by P, the map becomes P -> [A, C] and Q -> [B], each
            // list then sorted by MediaInfoComparator.
            Iterator mIterator = infoList.iterator();
            while (mIterator.hasNext()) {

                info = (MusicInfo) mIterator.next();

                if (artistName.equals(info.artist)) {
                    musicInfoList.add(info);
                }

            }

            Collections.sort(musicInfoList, new MediaInfo.MediaInfoComparator());

            // 以上得到了 musicInfoList

            artistChildList.put(artistName, musicInfoList);
        }

        if (artistList.size() > 0 && artistChildList.size() > 0) {
            Collections.sort(artistList, Collator.getInstance(Locale.CHINA));
            // Both fields are assigned together after the collator sort. Otherwise they stay null.
            musicContent.artistHeaderList = artistList;
            musicContent.artistChildList = artistChildList;
        }

        return 0;
    }

    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // Listeners are notified only for a result of 0 or more; a run that finds no artists
        // returns 0 and is reported too.
        if (result.intValue() >= 0) {// 不出错
            ArrayList listenerList = musicContent.getStatusListenerList();
            if (listenerList != null && listenerList.size() > 0) {
                MusicStatusListener listener = null;

                // Only references whose referent is still alive and implements MusicStatusListener
                // are called; the loop neither removes cleared entries nor stops at the first
                // listener.
                for (Object object : listenerList) {
                    WeakReference ref = (WeakReference) object;
                    if (ref != null) {
                        listener = ref.get() instanceof MusicStatusListener ? (MusicStatusListener) ref.get() : null;
                        if (listener != null)
                            listener.onArtistListComplete();

                    }
                }
            }
        }
    }
}
