/*
 * Configures UsbMediaState for code 1000 with MusicPlaybackFragment as the play view. It also
 * supplies the four music tabs that UsbMediaStateContext.getTabInfos returns: singles, artists,
 * albums and folders, in that order.
 */
package com.meldarel.media.usb;

import android.support.v4.app.Fragment;

import com.meldarel.media.music.fragment.MusicAlbumsFragment;
import com.meldarel.media.music.fragment.MusicArtistsFragment;
import com.meldarel.media.music.fragment.MusicFoldersFragment;
import com.meldarel.media.music.fragment.MusicPlaybackFragment;
import com.meldarel.media.music.fragment.MusicSinglesFragment;
import com.meldarel.media.usb.fragment.UsbListTabFragment.TabInfo;

public class UsbMusicState extends UsbMediaState {

    public UsbMusicState(Fragment fragment) {
        super();
        mediaShowFragmentTag="usb_music_show_fragment";
        // Required by the inherited getters, which reach this fragment's child fragment manager.
        parentFragment = fragment;
        mediaListTabFragmentTag="media_list_tab_fragment_music";
        fragmentClass = MusicPlaybackFragment.class;
        mediaType = 1000;
    }

    /**
     * Each call builds new TabInfo objects, so a change made by one caller does not reach another.
     */
    static TabInfo[] createTabInfos() {
        TabInfo[] infos = new TabInfo[4];
        infos[0] = new TabInfo();
        infos[0].labelResId = 2131099702;
        infos[0].fragmentClass = MusicSinglesFragment.class;
        infos[0].tag = "music_singles";

        infos[1] = new TabInfo();
        infos[1].labelResId = 2131099703;
        infos[1].fragmentClass = MusicArtistsFragment.class;
        infos[1].tag = "music_artists";

        infos[2] = new TabInfo();
        infos[2].labelResId = 2131099704;
        infos[2].fragmentClass = MusicAlbumsFragment.class;
        infos[2].tag = "music_albums";

        infos[3] = new TabInfo();
        infos[3].labelResId = 2131099705;
        infos[3].fragmentClass = MusicFoldersFragment.class;
        infos[3].tag = "music_folders";
        return infos;
    }


}
