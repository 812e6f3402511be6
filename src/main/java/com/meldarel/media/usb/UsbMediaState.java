/*
 * Keeps, for one media type, a list fragment and a play fragment inside a parent fragment's child
 * fragment manager, and shows or hides each one through ViewUtils. Subclasses fill in the tags,
 * the play fragment class and the media code in their constructors. The getters then create each
 * fragment on first use, after first looking it up by tag, and cache it in a field. Two flags
 * record what was last shown, so repeated show or hide calls do nothing. A parent fragment must be
 * set before any getter runs, because each getter reaches its child fragment manager.
 */
package com.meldarel.media.usb;

import android.support.v4.app.Fragment;

import com.meldarel.media.R;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.usb.fragment.UsbListTabFragment;
import com.meldarel.media.video.fragment.VideoFolderListFragment;

public abstract class UsbMediaState {
    private static final String TAG = "UsbMediaState";

    /**
     * Set by showListView and cleared by hideListView; while false, hideListView skips its
     * transaction, and while true, showListView skips its own.
     */
    private boolean isListViewShow = false;
    private boolean isPlayViewShow = false;
    private Fragment mediaListTabFragment;
    /**显示播放控制界面*/
    private Fragment mediaShowfragment;
    /** 显示文件列表标记 */
    protected String mediaListTabFragmentTag;
    /**显示播放控制界面标记*/
    protected String mediaShowFragmentTag;

    /**
     * Stays -1 until a subclass sets its own code; a negative value makes getListFragment return
     * null, which ViewUtils.show then ignores.
     */
    protected int mediaType = -1;

    protected Fragment parentFragment;

    /**
     * getPlayFragment instantiates this class through Class.newInstance, so it needs an accessible
     * no-argument constructor.
     */
    protected Class fragmentClass;

    public UsbMediaState() {
        super();
    }

    /**
     * A fragment already registered under the list tag is reused, so one the child fragment
     * manager kept is not added a second time. Music and pictures get the list tabs
     * (UsbListTabFragment); other types get null.
     */
    private Fragment getCurrentListFragment(int mediaType) {
        Fragment fragment = null;
        switch (mediaType) {
            case 1100:
                fragment= (VideoFolderListFragment) parentFragment.getChildFragmentManager().findFragmentByTag(mediaListTabFragmentTag);
                if (fragment == null) {
                    fragment = VideoFolderListFragment.newInstance(mediaType);
                }
                break;
            case 1000:
            case 1110:
                fragment = parentFragment.getChildFragmentManager().findFragmentByTag(mediaListTabFragmentTag);
                if (fragment == null) {
                    fragment = UsbListTabFragment.newInstance(mediaType);
                }
                break;
        }
        return fragment;
    }

    protected Fragment getListFragment() {
        Fragment fragment = null;
        if (mediaType < 0) {
            fragment = null;
        } else if (mediaListTabFragment != null) {
            fragment = mediaListTabFragment;
        } else {
            // Cached after the first lookup, so later calls skip the fragment manager; a null
            // result for an unknown code is not kept, and it is looked up again on each call.
            mediaListTabFragment = getCurrentListFragment(mediaType);
            fragment = mediaListTabFragment;
        }
        return fragment;
    }

    protected Fragment getPlayFragment() {
        if (mediaShowfragment != null) {
            return mediaShowfragment;
        }
        Fragment fragment = null;
        fragment = parentFragment.getChildFragmentManager().findFragmentByTag(mediaShowFragmentTag);
        if (fragment == null) {
            // If instantiation fails, the trace is printed and null is stored, so the next call
            // tries again, and ViewUtils given null does nothing.
            try {
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        this.mediaShowfragment = fragment;
        return mediaShowfragment;
    }

    public void hideListView() {
        Logcat.d(TAG, "hideListView");
        if (isListViewShow) {
            isListViewShow = false;
            ViewUtils.hide(parentFragment, getListFragment());
        }
    }

    public void hidePlayView() {
        if (isPlayViewShow) {
            isPlayViewShow = false;
            ViewUtils.hide(parentFragment, getPlayFragment());
        }
    }

    /**
     * The check goes through getListFragment, so it also creates and caches the list fragment when
     * none is cached yet.
     */
    public boolean listFragmentisAdded() {
        Fragment mediaListFragment = getListFragment();
        return (mediaListFragment != null && (mediaListFragment.isAdded()));
    }

    public void showListView() {
        Logcat.d(TAG, "showListView: " + isListViewShow);
        if (!isListViewShow) {
            isListViewShow = true;
            ViewUtils.show(R.id.content_frame,
                    parentFragment,
                    getListFragment(),
                    mediaListTabFragmentTag);
        }
    }

    public void showPlayView() {
        if (!isPlayViewShow) {
            isPlayViewShow = true;
            ViewUtils.show(R.id.usb_media_content_frame,
                    parentFragment,
                    getPlayFragment(),
                    mediaShowFragmentTag);
        }
    }


}
