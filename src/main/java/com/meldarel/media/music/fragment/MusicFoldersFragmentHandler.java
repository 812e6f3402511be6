/*
 * Turns message code 1 into a non-forced updateListView on MusicFoldersFragment, holding the
 * fragment by WeakReference so queued messages do not keep it alive and have no effect once it is
 * collected.
 */
package com.meldarel.media.music.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MusicFoldersFragmentHandler extends Handler {
    private WeakReference fragment;

    MusicFoldersFragmentHandler(MusicFoldersFragment f) {
        fragment = new WeakReference(f);
    }

    public void handleMessage(Message msg) {
        MusicFoldersFragment owner = (MusicFoldersFragment) fragment.get();
        switch (msg.what) {
            case 1:
                if (owner != null)
                    owner.updateListView(false);
                break;
        }
    }
}
