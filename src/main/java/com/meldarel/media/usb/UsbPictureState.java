/*
 * Configures UsbMediaState for code 1110 and supplies the picture tab that
 * UsbMediaStateContext.getTabInfos returns.
 */
package com.meldarel.media.usb;

import android.support.v4.app.Fragment;

import com.meldarel.media.picture.fragment.PictureDisplayFragment;
import com.meldarel.media.picture.fragment.PictureShowListFragment;
import com.meldarel.media.usb.fragment.UsbListTabFragment.TabInfo;

/**
 * The play fragment is PictureDisplayFragment; the list is UsbListTabFragment with the one tab
 * below.
 */
public class UsbPictureState extends UsbMediaState {

    public UsbPictureState(Fragment fragment) {
        super();
        mediaShowFragmentTag="usb_picture_show_fragment";
        parentFragment = fragment;
        // The list fragment is added and found under this tag in the shared child fragment
        // manager, so it must differ from the music and video list tags.
        mediaListTabFragmentTag="media_list_tab_fragment_image";
        fragmentClass = PictureDisplayFragment.class;
        mediaType = 1110;
    }

    static TabInfo[] createTabInfos() {
        TabInfo[] infos = new TabInfo[1];
        infos[0] = new TabInfo();
        infos[0].labelResId = 2131099707;
        infos[0].fragmentClass = PictureShowListFragment.class;
        infos[0].tag = "picture_show_list";
        return infos;
    }


}
