/*
 * Base for the players that keeps shared audio-focus state: a focus flag, an AudioManager fetched
 * on first use, and a list of weakly held focus listeners. init must run first, because
 * getAudioManager looks the service up through the stored Context. Subclasses request and abandon
 * focus in activateAsCurrentPlayer and abandonAudioFocus. They route the system's focus callbacks
 * into setAudioFocusChange, which updates the flag and then passes the change to every listener
 * still alive.
 */
package com.meldarel.media.mvc.data.bean;

import android.content.Context;
import android.media.AudioManager;

import com.meldarel.media.mvc.utils.Logcat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class MediaPlayer {
    private static final String TAG = MediaPlayer.class.getSimpleName();
    /**
     * Holds WeakReference wrappers, so registering does not keep a listener alive. Wrappers whose
     * referent has been collected stay in the list and are skipped.
     */
    private ArrayList listenerList = new ArrayList();
    private Context context;
    private boolean isAudioFocus = false;

    private AudioManager audioManager = null;
    protected AudioManager getAudioManager(){
        if(null == audioManager){
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    protected ArrayList getClientListeners() {
        return listenerList;
    }

    /**
     * Matches by identity, not equals, and returns the wrapper itself. It returns null for a null
     * listener, an empty list or no match. With wrappers for A and B, asking for B skips A's
     * wrapper because its referent is not B, and returns B's.
     */
    public WeakReference getListener(AudioManager.OnAudioFocusChangeListener listener){
        if (listener == null) {
            return null;
        } else if (listenerList == null || listenerList.size() == 0) {
            return null;
        } else {
            Iterator iterator = listenerList.iterator();
            WeakReference wr;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                wr = (WeakReference) iterator.next();
            } while (wr == null || wr.get() != listener);
            return wr;
        }
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean isAudioFocus() {
        return isAudioFocus;
    }

    public void registerAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        Logcat.d(TAG, "registerAudioFocusChangeListener");
        // Looking the listener up first keeps each one in the list at most once, so registering
        // the same object again adds nothing.
        WeakReference wr = getListener(focusChangeListener);
        if (null == wr) {
            wr = new WeakReference(focusChangeListener);
            listenerList.add(wr);
        }
    }
    public void unregisterAudioFocusChangeListener(final AudioManager.OnAudioFocusChangeListener focusChangeListener){
        Logcat.d(TAG, "unregisterAudioFocusChangeListener");
        WeakReference wr = getListener(focusChangeListener);
        if(wr != null){
            listenerList.remove(wr);
        }
    }


    protected void setAudioFocus(boolean focus) {
        isAudioFocus = focus;
    }
    /**
     * Updates the focus flag and forwards the change to all registered listeners.
     *
     * @param focusChange
     * AudioManager.AUDIOFOCUS_LOSS： used to indicate a loss of audio focus of an unknown duration
     * AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: also used to indicate a loss of audio focus but for a short ：eg：phone call
     * AudioManager.AUDIOFOCUS_GAIN:  used to indicate a gain of audio focus, or a request of audio focus, of unknown duration.
     */
    protected void setAudioFocusChange(int focusChange) {
        Logcat.d(getTag(), "setAudioFocusChange: " + focusChange);
        // Only GAIN, LOSS and LOSS_TRANSIENT change the flag. Other values, such as a ducking
        // loss, leave it as it was but are still passed on below.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                setAudioFocus(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                setAudioFocus(false);
                break;
            default:
                break;
        }

        // The flag is set before dispatch, so a listener reading isAudioFocus sees the new value.
        // Listeners must not register or unregister inside their callback, because changing the
        // ArrayList during this loop makes its iterator throw ConcurrentModificationException.
        if(null != listenerList && listenerList.size() > 0){
            AudioManager.OnAudioFocusChangeListener firstCall = null;
            for (Object listener : listenerList) {
                WeakReference wr = (WeakReference) listener;
                if (null != wr) {
                    firstCall = (AudioManager.OnAudioFocusChangeListener) wr.get();
                    if (firstCall != null) {
                        firstCall.onAudioFocusChange(focusChange);
                    }
                }
            }
        }
    }

    public abstract boolean setCurrentPlaySource();
    public abstract String getTag();

    public abstract boolean activateAsCurrentPlayer();
    public abstract int abandonAudioFocus();

}
