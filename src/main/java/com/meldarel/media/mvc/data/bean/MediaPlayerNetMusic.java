/*
 * Online music player with the same focus and source handling as the local music player (source 2,
 * state 5). It also tells the online music view creator when focus is gained or lost. The view
 * gets onFocus at the start of activateAsCurrentPlayer, before the focus request and whatever its
 * outcome.
 */
package com.meldarel.media.mvc.data.bean;

import android.media.AudioManager;

import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.utils.ELog;
import com.meldarel.refutils.ViewCreator;
import com.meldarel.refutils.ViewCreator.ViewCreatorEnum;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;

public class MediaPlayerNetMusic extends MediaPlayer {
    private static final String TAG = MediaPlayerNetMusic.class.getSimpleName();
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            ELog.i("focusChange = " + focusChange);
            // The base update runs first, so the flag already holds the new value when the view
            // creator is told. Values other than GAIN, LOSS and LOSS_TRANSIENT reach the base
            // class but not the view.
            setAudioFocusChange(focusChange);
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_GAIN:
                    // onFocus and onLoseFocus run as part of building these log messages, so
                    // removing a log line would also drop the call.
                    ELog.i("MediaPlayerNetMusic AUDIOFOCUS_GAIN " + ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_ONLINE_MUSIC).onFocus());
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    ELog.i("MediaPlayerNetMusic AUDIOFOCUS_LOSS " + ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_ONLINE_MUSIC).onLoseFocus());
                    break;
            }
        }
    };

    @Override
    public boolean activateAsCurrentPlayer() {
        boolean protect = false;
        ELog.i("MediaPlayerNetMusic activateAsCurrentPlayer()");
        // Here too, the onFocus call sits inside the log argument. It happens even if the request
        // below is refused.
        ELog.i("" + ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_ONLINE_MUSIC).onFocus());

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
        ELog.i("abandonAudioFocus()");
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
        ELog.i("setCurrentPlaySource()");
        ApplogicManager applogicManager = MediaApplogicManager.getInstance().getApplogicManager();
        boolean result = applogicManager.setCurrentSource(2);
        applogicManager.setCurrentState(5);
        return result;
    }
}
