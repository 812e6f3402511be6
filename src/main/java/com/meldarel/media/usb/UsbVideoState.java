/*
 * Configures UsbMediaState for code 1100, with VideoPlayerFragment as the play view and one folder
 * tab that UsbMediaStateContext.getTabInfos returns for video.
 */
package com.meldarel.media.usb;

import android.support.v4.app.Fragment;

import com.meldarel.media.usb.fragment.UsbListTabFragment.TabInfo;
import com.meldarel.media.video.fragment.VideoFolderListFragment;
import com.meldarel.media.video.fragment.VideoPlayerFragment;

public class UsbVideoState extends UsbMediaState {
    public UsbVideoState(Fragment fragment) {
        super();
        mediaShowFragmentTag="usb_video_show_fragment";
        parentFragment = fragment;
        // For code 1100 the base class fills the list slot with a VideoFolderListFragment found or
        // created under this tag.
        mediaListTabFragmentTag="media_list_tab_fragment_video";
        fragmentClass = VideoPlayerFragment.class;
        mediaType = 1100;
    }

    static TabInfo[] createTabInfos() {
        TabInfo[] infos = new TabInfo[1];
        infos[0] = new TabInfo();
        infos[0].labelResId = 2131099705;
        infos[0].fragmentClass = VideoFolderListFragment.class;
        infos[0].tag = "video_folder";
        return infos;
    }
}
