/*
 * Groups the track list by album on a background thread and publishes the result to MusicContent's
 * album header list and album-to-tracks map. Distinct non-empty album names are gathered first,
 * then each album's tracks are collected and sorted. The names are sorted with a Chinese collator,
 * and both fields are set together. When the run finishes, status listeners on the main thread are
 * told the album list is ready.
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

class AlbumListCreator extends
        AsyncTask<Integer, Integer, Integer> {

    private boolean exit = false;

    final MusicContent musicContent;

    AlbumListCreator(MusicContent musicContent) {
        this.musicContent = musicContent;
    }

    protected Integer doInBackground(Integer... params) {
        // Clearing first means readers see null, not the old grouping, until this run publishes
        // new lists; an empty track list returns 0 with both fields left null.
        musicContent.albumHeaderList = null;
        musicContent.albumChildList = null;

        ArrayList mediaInfoList = musicContent.getMediaInfoList();
        if (mediaInfoList == null || mediaInfoList.size() == 0)
            return 0;

        ArrayList albumList = new ArrayList();
        MusicInfo info = null;
        String album = null;

        Iterator iterator = mediaInfoList.iterator();
        while (iterator.hasNext()) {
            info = (MusicInfo) iterator.next();

            album = info.album;
            // Names are kept in first-seen order; tracks with a null or empty album are left out
            // of every group.
            if (!TextUtils.isEmpty(album) && !albumList.contains(album)) {
                albumList.add(album);
            }
        }

        // 以上得到了albumList

        if (albumList == null || albumList.size() == 0) /*
                                                                     * 没有得到列表就退出。
																	 */
            return -1;

        HashMap albumChildList = new HashMap();

        Iterator aIterator = albumList.iterator();
        String albumName = null;
        while (aIterator.hasNext()) {

            albumName = (String) aIterator.next();

            ArrayList musicInfoList = new ArrayList();

            // Each album rescans the whole track list, so cost grows as albums times tracks. For
            // tracks A(X), B(Y), C(X) this gives X -> [A, C] and Y -> [B].
            Iterator mIterator = mediaInfoList.iterator();
            while (mIterator.hasNext()) {

                info = (MusicInfo) mIterator.next();

                if (albumName.equals(info.album)) {
                    musicInfoList.add(info);
                }

            }

            Collections.sort(musicInfoList, new MediaInfo.MediaInfoComparator());

            // 以上得到了 musicInfoList

            albumChildList.put(albumName, musicInfoList);

        }

        /*
         * 至此，得到了albumChildList
		 */
        if (albumList.size() > 0 && albumChildList.size() > 0) {
            // Chinese
            Collections.sort(albumList, Collator.getInstance(Locale.CHINA));
            musicContent.albumHeaderList = albumList;
            musicContent.albumChildList = albumChildList;
        }

        return 0;
    }

    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        ArrayList listenerList = musicContent.getStatusListenerList();

        // Listeners are notified whatever doInBackground returned, including -1 for no album
        // names; entries whose referent is gone or is not a MusicStatusListener are skipped.
        if (listenerList != null && listenerList.size() > 0) {
            MusicStatusListener listener = null;

            for (Object object : listenerList) {
                WeakReference ref = (WeakReference) object;
                if (ref != null) {
                    listener = ref.get() instanceof MusicStatusListener ? (MusicStatusListener) ref.get() : null;
                    if (listener != null)
                        listener.onAlbumListCompltete();

                }
            }
        }
    }
}
