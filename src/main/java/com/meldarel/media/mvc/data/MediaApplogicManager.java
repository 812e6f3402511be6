/*
 * Eager singleton that holds one shared ApplogicManager reference. getApplogicManager returns null
 * until setApplogicManager has been called, and each later set replaces the stored manager.
 */
package com.meldarel.media.mvc.data;

import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;

public class MediaApplogicManager {
    private ApplogicManager applogicManager;

    private final static MediaApplogicManager single = new MediaApplogicManager();

    private MediaApplogicManager() {
    };

    public static MediaApplogicManager getInstance() {
        return single;
    }

    public ApplogicManager getApplogicManager() {
        return applogicManager;
    }

    public void setApplogicManager(ApplogicManager applogicManager) {
        this.applogicManager = applogicManager;
    }
}
