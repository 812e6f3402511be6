/*
 * Makes the loading text of MusicMainFoldersFragment visible when the delayed message with code 1
 * arrives, unless the fragment, held only by WeakReference, was collected; case 1 falls through to
 * default, which just returns.
 */
package com.meldarel.media.music.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class MusicMainFoldersFragmentHandler extends Handler {
    private WeakReference fragment;

    MusicMainFoldersFragmentHandler(MusicMainFoldersFragment f) {
        fragment = new WeakReference(f);
    }

    public void handleMessage(Message msg) {
        MusicMainFoldersFragment owner = (MusicMainFoldersFragment) fragment.get();
        switch (msg.what) {
            case 1:
                if (owner != null) {
                    owner.loadingInfoView.setVisibility(View.VISIBLE);
                }

            default:
                return;
        }
    }
}
