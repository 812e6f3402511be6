/*
 * Bluetooth player that takes permanent music-stream audio focus through its own listener and,
 * once focus is granted, passes source 6 to the applogic manager. Its listener feeds every focus
 * change into the base class's flag and listener list.
 */
package com.meldarel.media.mvc.data.bean;

import android.media.AudioManager;

import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.utils.ELog;
import com.meldarel.media.mvc.utils.Logcat;

public class MediaPlayerBluetooth extends MediaPlayer {

    static final String TAG = MediaPlayerBluetooth.class.getSimpleName();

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
        // The same listener instance goes to requestAudioFocus and abandonAudioFocus, which lets
        // the system match the abandon to this request.
        int audioFocusResult = getAudioManager().requestAudioFocus(audioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // The result of setCurrentPlaySource is ignored here. The method returns true only
            // because focus was granted.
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

    public boolean setCurrentPlaySource() {
        return MediaApplogicManager.getInstance().getApplogicManager().setCurrentSource(6);
    }
}
