/*
 * Video player that requests permanent STREAM_MUSIC focus and, once focus is granted, sets source
 * 2 and state 6 on the applogic manager. Focus changes from the system pass through
 * setAudioFocusChange, so the base flag and registered listeners track them. Abandoning focus
 * clears the flag whatever the AudioManager returns.
 */
package com.meldarel.media.mvc.data.bean;

import android.media.AudioManager;

import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.utils.ELog;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;

public class MediaPlayerVideo extends MediaPlayer {
    static final String TAG = MediaPlayerVideo.class.getSimpleName();

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logcat.d(TAG, "onAudioFocusChange: " + focusChange);
            setAudioFocusChange(focusChange);
        }
    };

    @Override
    public boolean activateAsCurrentPlayer() {
        boolean protect = false;
        ELog.i("activateAsCurrentPlayer()");
        int audioFocusResult = getAudioManager().requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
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
        // Passing the same listener used in the request lets the system release this player's
        // focus. The flag is cleared even if the call reports failure.
        int result = getAudioManager().abandonAudioFocus(audioFocusChangeListener);
        setAudioFocus(false);
        return result;
    }

    @Override
    public String getTag() {
        return TAG;
    }
    public boolean setCurrentPlaySource(){
        ApplogicManager applogicManager = MediaApplogicManager.getInstance().getApplogicManager();
        boolean result = applogicManager.setCurrentSource(2);
        // The state is set regardless of the source result. The return value carries only
        // setCurrentSource's outcome.
        applogicManager.setCurrentState(6);
        return result;
    }
}
