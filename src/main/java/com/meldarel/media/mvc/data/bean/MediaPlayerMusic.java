/*
 * Local music player that requests permanent STREAM_MUSIC focus and, when granted, sets source 2
 * and state 5 on the applogic manager. Every focus change from the system goes through
 * setAudioFocusChange, so the base flag and the registered listeners follow it.
 */
package com.meldarel.media.mvc.data.bean;

import android.media.AudioManager;

import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.utils.ELog;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;

public class MediaPlayerMusic extends MediaPlayer {
    private static final String TAG = MediaPlayerMusic.class.getSimpleName();
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            ELog.i("onAudioFocusChange: " + focusChange);
            setAudioFocusChange(focusChange);

        }
    };

    @Override
    public boolean activateAsCurrentPlayer() {
        boolean protect = false;
        ELog.i("activateAsCurrentPlayer()");
        int audioFocusResult = getAudioManager().requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The source is switched and the flag set only when the request is granted. A refused
        // request clears the flag and returns false, leaving the current source unchanged.
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            setCurrentPlaySource();
            protect = true;
            setAudioFocus(protect);
        }else {
            setAudioFocus(false);
        }
        return protect;
    }

    @Override
    public int abandonAudioFocus() {
        int result = getAudioManager().abandonAudioFocus(audioFocusChangeListener);
        setAudioFocus(false);
        return result;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean setCurrentPlaySource() {
        ApplogicManager applogicManager = MediaApplogicManager.getInstance().getApplogicManager();
        boolean result = applogicManager.setCurrentSource(2);
        // The state is set even if setCurrentSource returned false. Only the source result is
        // returned.
        applogicManager.setCurrentState(5);
        return result;
    }
}
