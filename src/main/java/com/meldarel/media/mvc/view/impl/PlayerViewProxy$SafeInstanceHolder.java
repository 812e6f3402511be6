/*
 * Holds the single PlayerViewProxy, created when this holder class is first initialized.
 */
package com.meldarel.media.mvc.view.impl;

class PlayerViewProxy$SafeInstanceHolder {
    public static PlayerViewProxy mInstance = new PlayerViewProxy();

    private PlayerViewProxy$SafeInstanceHolder() {
    }
}
