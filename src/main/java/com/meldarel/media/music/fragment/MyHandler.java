/*
 * Runs on the thread of the looper it was created on and turns message 1, the fragment's
 * MESSAGE_UPDATE_UI, into a smoothUpdateListView call. It holds the fragment only weakly, so once
 * the fragment is collected those messages do nothing.
 */
package com.meldarel.media.music.fragment;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MyHandler extends Handler{
    WeakReference fragment;

    MyHandler(MusicSinglesFragment musicSinglesFragment){
        fragment = new WeakReference(musicSinglesFragment);
    }

    public void handleMessage(Message msg){
        MusicSinglesFragment musicSinglesFragment = (MusicSinglesFragment)fragment.get();
        switch(msg.what) {
            default:
                break;
            case 1:
                if(musicSinglesFragment != null){
                    musicSinglesFragment.smoothUpdateListView();
                }
                break;
        }
    }


}
