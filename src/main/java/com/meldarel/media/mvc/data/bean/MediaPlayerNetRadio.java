/*
 * Online radio player that requests permanent STREAM_MUSIC focus and, when granted, sets source 1
 * on the applogic manager without setting a state. Its focus listener updates the base flag and
 * listeners, then tells the online radio view creator of gains and losses. Activation also calls
 * onFocus on that view before asking for focus.
 */
package com.meldarel.media.mvc.data.bean;

import android.media.AudioManager;

import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.utils.ELog;
import com.meldarel.refutils.ViewCreator;
import com.meldarel.refutils.ViewCreator.ViewCreatorEnum;

public class MediaPlayerNetRadio extends MediaPlayer {
    private static final String TAG = MediaPlayerNetRadio.class.getSimpleName();
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // The base flag is updated first, so the view sees the new isAudioFocus. Ducking and
            // other values skip the switch below.
            setAudioFocusChange(focusChange);
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_GAIN:
                    // The view creator calls sit inside the log arguments, so they run only
                    // because these lines build the message.
                    ELog.i("MediaPlayerNetRadio AUDIOFOCUS_GAIN " + ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_ONLINE_RADIO).onFocus());
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    ELog.i("MediaPlayerNetRadio AUDIOFOCUS_LOSS " + ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_ONLINE_RADIO).onLoseFocus());
                    break;
            }
        }
    };
    @Override
    public boolean activateAsCurrentPlayer() {
        boolean protect = false;
        ELog.i("MediaPlayerNetRadio activateAsCurrentPlayer()");
        // This onFocus call fires even when the focus request below is refused.
        ELog.i("" + ViewCreator.getInstance(ViewCreatorEnum.VIEW_CREATOR_ONLINE_RADIO).onFocus());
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
        // The result returned here is ignored by activateAsCurrentPlayer.
        return MediaApplogicManager.getInstance().getApplogicManager().setCurrentSource(1);
    }
}
