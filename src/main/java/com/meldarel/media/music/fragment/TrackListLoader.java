/*
 * Runs off the UI thread: it fetches the singles list from the fragment's content, hands a
 * non-null list to CharacterParser, then posts the list refresher to the fragment's handler.
 */
package com.meldarel.media.music.fragment;

import com.meldarel.media.mvc.utils.CharacterParser;

class TrackListLoader implements Runnable{
    final MusicSinglesFragment fragment;

    TrackListLoader(MusicSinglesFragment singlesFragment){
        fragment = singlesFragment;
    }

    public void run() {
        fragment.trackList = fragment.content.getSingleList();
        if(fragment.trackList != null){
            CharacterParser.getInstance().parseSingerList(fragment.trackList);
        }
        fragment.handler.post(fragment.reflashListView);
    }
}
