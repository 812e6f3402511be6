/*
 * Wraps the music screen for an embedding host. getView inflates the bt_music layout and builds a
 * BTMusicView on first use, then returns the same ViewGroup until destroy drops the view. A status
 * interface given before the view exists is kept and handed over when the view is built. Without a
 * view, isConnect reports false and resume does nothing.
 */
package com.meldarel.x55.bt.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.meldarel.bt.music.R;

public class BTMusic {
    private ViewGroup mViewGroup;
    private BTMusicView musicView;
    private Object statusInterface;

    public void destroy() {
        if (this.musicView != null) {
            this.musicView.destroy(0);
            this.musicView = null;
        }
    }

    public ViewGroup getView(Context context) {
        if (this.musicView == null) {
            this.mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bt_music, null);
            this.musicView = new BTMusicView(context, this.mViewGroup);
            if (this.statusInterface != null) {
                // The pending interface is handed over here, and setStatusInterface clears the
                // held copy.
                setStatusInterface(this.statusInterface);
            }
        }
        return this.mViewGroup;
    }

    public boolean isConnect() {
        if (this.musicView != null) {
            return this.musicView.isConnect();
        }
        return false;
    }

    public void resume() {
        if (this.musicView != null) {
            this.musicView.resume();
        }
    }

    /**
     * Only a call made before the view exists is remembered; after destroy and a new getView, the
     * interface has to be set again.
     */
    public void setStatusInterface(Object statusInterface) {
        if (this.musicView != null) {
            this.musicView.setStatusInterface(statusInterface);
            this.statusInterface = null;
            return;
        }
        this.statusInterface = statusInterface;
    }
}
