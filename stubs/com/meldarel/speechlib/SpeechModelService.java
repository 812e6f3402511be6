// Stands in for the speech assistant's library (com.meldarel.speechlib), which can't be had: the
// Service base whose callbacks the assistant calls when the user speaks a media command. The real
// library reaches these through its own binder; here a bound client gets the service itself and
// calls them directly.
package com.meldarel.speechlib;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class SpeechModelService extends Service {

    /** What a bind returns: the service, whose callbacks the assistant calls. */
    public class SpeechBinder extends Binder {
        public SpeechModelService getService() {
            return SpeechModelService.this;
        }
    }

    private final IBinder mBinder = new SpeechBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void musicPlay() {
    }

    public void musicPause() {
    }

    public void musicStop() {
    }

    public void musicClose() {
    }

    public void musicPrev() {
    }

    public void musicNext() {
    }

    public void musicPlayMode(int mode) {
    }

    public void musicPlayByTitle(String title) {
    }

    public void musicPlayByArtist(String artist) {
    }

    public void musicPlayByTitleArtist(String title, String artist) {
    }

    public void musicPlayByFloderTrack(int folder, int track) {
    }

    public void videoPrev() {
    }

    public void videoNext() {
    }
}
