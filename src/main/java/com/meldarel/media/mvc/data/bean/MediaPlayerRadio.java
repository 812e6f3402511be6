/*
 * Local radio player that requests permanent focus on a non-music stream type, sets source 1 when
 * focus is granted, and passes focus gains and losses on to the local radio view creator. Its
 * listener logs the change, updates the base flag and listener list, and then calls the view
 * creator's onFocus or onLoseFocus.
 */
package com.meldarel.media.mvc.data.bean;

import android.media.AudioManager;

import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.utils.ELog;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.refutils.ViewCreator;
import com.meldarel.refutils.ViewCreator.ViewCreatorEnum;

public class MediaPlayerRadio extends MediaPlayer {

    static final String TAG = MediaPlayerRadio.class.getSimpleName();

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logcat.d(TAG, "onAudioFocusChange: " + focusChange);
            // The flag is updated before the view is told. Values other than GAIN, LOSS and
            // LOSS_TRANSIENT stop after the base update.
            setAudioFocusChange(focusChange);
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_GAIN:
                    // onFocus and onLoseFocus are invoked while these log strings are built, so
                    // each log line is what makes its call.
                    ELog.i("MediaPlayerNetRadio AUDIOFOCUS_GAIN " + ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_LOCAL_RADIO).onFocus());
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    ELog.i("MediaPlayerNetRadio AUDIOFOCUS_LOSS " + ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_LOCAL_RADIO).onLoseFocus());
                    break;
            }
        }
    };

    @Override
    public boolean activateAsCurrentPlayer() {
        boolean protect = false;
        ELog.i("activateAsCurrentPlayer()");
        // The view is told it has focus before the request, so it gets onFocus even when focus is
        // then refused.
        ELog.i("" + ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_LOCAL_RADIO).onFocus());

        // platform-specific radio stream type
        int audioFocusResult = getAudioManager().requestAudioFocus(audioFocusChangeListener,
                11, AudioManager.AUDIOFOCUS_GAIN);
        if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Runs only on a granted request. Its result is not used, and the method returns true
            // regardless.
            setCurrentPlaySource();
            protect = true;
            setAudioFocus(protect);
        } else {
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
        return MediaApplogicManager.getInstance().getApplogicManager().setCurrentSource(1);
    }
}
