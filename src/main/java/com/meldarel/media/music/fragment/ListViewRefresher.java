/*
 * Posted by the loader to the fragment's handler, it rebuilds the list view on that handler's
 * thread.
 */
package com.meldarel.media.music.fragment;

class ListViewRefresher implements Runnable {
    final MusicSinglesFragment fragment;

    ListViewRefresher(MusicSinglesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.initListView();
    }
}
