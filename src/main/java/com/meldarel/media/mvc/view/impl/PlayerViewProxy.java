/*
 * Shares one PlayerViewProxy: the holder class builds it, and getInstance returns it.
 */
package com.meldarel.media.mvc.view.impl;

import com.meldarel.mvcadapter.IView;

public class PlayerViewProxy extends IView {

    PlayerViewProxy() {
    }

    public static PlayerViewProxy getInstance() {
        synchronized (PlayerViewProxy.class) {
            return PlayerViewProxy$SafeInstanceHolder.mInstance;
        }
    }
}
