/*
 * Routes list and play view requests to one UsbMediaState per media code: 1000 maps to music, 1100
 * to video and 1110 to pictures. It also tracks which code is current. A state is made on the
 * first show or added check and kept in a small entry array, so its fragments survive switching
 * back and forth. Switching codes hides the old state's view, moves the current code and shows the
 * new one; the hide calls never create a state. getTabInfos hands each code's tab list to callers
 * without needing an instance.
 */
package com.meldarel.media.usb;

import android.support.v4.app.Fragment;

import com.meldarel.media.usb.fragment.UsbListTabFragment.TabInfo;

public class UsbMediaStateContext {
    private int currentMediaType = -1;
    private Fragment parentFragment;

    /**
     * Filled in order by addCurrentMeida; callers add only after findeMediaState misses, so each
     * of the three known codes takes at most one slot.
     */
    private MediaStateEntry[] states = new MediaStateEntry[3];

    private UsbMediaStateContext(Fragment parentFragment) {
        super();
        this.parentFragment = parentFragment;
    }

    private UsbMediaState addCurrentMeida() {
        UsbMediaState mediaState = null;
        switch (currentMediaType) {
            case 1000:
                mediaState = new UsbMusicState(this.parentFragment);
                break;
            case 1100:
                mediaState = new UsbVideoState(this.parentFragment);
                break;
            case 1110:
                mediaState = new UsbPictureState(this.parentFragment);
                break;
        }

        // Unknown codes get no state and no entry; if every slot were taken, the new state would
        // still be returned but not stored.
        if (mediaState != null) {
            MediaStateEntry stateEntry = new MediaStateEntry();
            stateEntry.mediaType = currentMediaType;
            stateEntry.mediaState = mediaState;
            for (int i = 0; i < states.length; i++) {
                if (states[i] == null) {
                    states[i] = stateEntry;
                    break;
                }
            }
        }
        return mediaState;
    }

    private UsbMediaState findeMediaState(int meidaType) {
        for (MediaStateEntry entry : states) {
            if (entry != null && entry.mediaType == meidaType) {
                return entry.mediaState;
            }
        }
        return null;
    }

    /**
     * Returns null for any code other than 1000, 1100 or 1110.
     */
    public static TabInfo[] getTabInfos(int currentMeidaType) {
        TabInfo[] infos = null;
        switch (currentMeidaType) {
            case 1000:
                infos = UsbMusicState.createTabInfos();
                break;
            case 1100:
                infos = UsbVideoState.createTabInfos();
                break;
            case 1110:
                infos = UsbPictureState.createTabInfos();
                break;
        }
        return infos;
    }

    private void init(int currentMediaType) {
        this.currentMediaType = currentMediaType;
    }

    /**
     * The constructor is private, so instances are built here; the initial code is only recorded,
     * and nothing is shown yet.
     */
    public static UsbMediaStateContext newInstance(Fragment fragment, int currentMeidaType) {
        UsbMediaStateContext context = new UsbMediaStateContext(fragment);
        context.init(currentMeidaType);
        return context;
    }

    public boolean ListFragmentisAdded() {
        UsbMediaState mediaState = findeMediaState(currentMediaType);
        if (mediaState == null) {
            mediaState = addCurrentMeida();
        }
        // Stays true when the current code has no state, so an unknown code reports its list as
        // added.
        boolean isAdded = true;
        if (mediaState != null) {
            isAdded = mediaState.listFragmentisAdded();
        }
        return isAdded;
    }

    public int getMediaType() {
        return currentMediaType;
    }

    public void hideListView() {
        UsbMediaState mediaState = findeMediaState(currentMediaType);
        if (mediaState != null) {
            mediaState.hideListView();
        }
    }

    public void hidePlayView() {
        UsbMediaState mediaState = findeMediaState(currentMediaType);
        if (mediaState != null) {
            mediaState.hidePlayView();
        }
    }

    public void showListView() {
        UsbMediaState mediaState = findeMediaState(currentMediaType);
        if (mediaState == null) {
            mediaState = addCurrentMeida();
        }
        if (mediaState != null) {
            mediaState.showListView();
        }

    }

    public void showPlayView() {
        UsbMediaState mediaState = findeMediaState(currentMediaType);
        if (mediaState == null) {
            mediaState = addCurrentMeida();
        }
        if (mediaState != null) {
            mediaState.showPlayView();
        }
    }

    public void useMediaListView(int currentMediaType) {
        // The hide must run before the code changes, because hideListView looks up the state by
        // the current code. Passing the current code does nothing, so the code given to
        // newInstance needs showListView called directly.
        if (this.currentMediaType != currentMediaType) {
            hideListView();
            this.currentMediaType = currentMediaType;
            showListView();
        }
    }

    public void useMediaPlayView(int currentMediaType) {
        if (this.currentMediaType != currentMediaType) {
            // Same order as useMediaListView: hide by the old code, then switch, then show.
            hidePlayView();
            this.currentMediaType = currentMediaType;
            showPlayView();
        }
    }

    /**
     * Pairs a media code with its state so findeMediaState can match on the code.
     */
    static class MediaStateEntry {
        /** 媒体类型 */
        public int mediaType;
        /** 播放类型对象 */
        public UsbMediaState mediaState;
    }
}
