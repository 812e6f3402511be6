/*
 * Image player that takes no audio focus. Activating it just sets source 2 and state 4 on the
 * applogic manager, the same as setCurrentPlaySource, and abandoning returns 0 without calling the
 * AudioManager.
 */
package com.meldarel.media.mvc.data.bean;

import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;

public class MediaPlayerImage extends MediaPlayer {

    private static final String TAG = MediaPlayerImage.class.getSimpleName();

    @Override
    public boolean activateAsCurrentPlayer() {
        ApplogicManager applogicManager = MediaApplogicManager.getInstance().getApplogicManager();
        boolean result = applogicManager.setCurrentSource(2);
        // The state is set whether or not setting the source succeeded. Only setCurrentSource's
        // result is returned.
        applogicManager.setCurrentState(4);
        return result;
    }

    @Override
    public int abandonAudioFocus() {
        return 0;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean setCurrentPlaySource() {
        ApplogicManager applogicManager = MediaApplogicManager.getInstance().getApplogicManager();
        boolean result = applogicManager.setCurrentSource(2);
        applogicManager.setCurrentState(4);
        return result;
    }
}
