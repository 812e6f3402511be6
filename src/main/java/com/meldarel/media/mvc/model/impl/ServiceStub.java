/*
 * Exposes MediaPlaybackService operations through the IMediaPlaybackService$Stub base by
 * forwarding each call to a service instance held through a WeakReference. Nearly every method
 * reads that reference, casts it and delegates with its arguments unchanged, returning the
 * service's result as is. A few calls also write state on the strongly held owner before
 * delegating: next and prev set isOnErrorNext, and pause clears mPausedByTransientLossOfFocus.
 * Callback registration skips the service entirely and goes to static RemoteModelHelper methods.
 */
package com.meldarel.media.mvc.model.impl;

import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.mvcadapter.IRemoteModelCallback;
import com.meldarel.mvcadapter.RemoteModelHelper;

import java.lang.ref.WeakReference;
import java.util.List;

class ServiceStub extends IMediaPlaybackService$Stub {
    /**
     * Raw WeakReference read with get() and cast on every delegating call; once the referent is
     * collected, get() returns null and the call throws NullPointerException. Of the delegating
     * methods, only play and reloadQueue catch it.
     */
    WeakReference mService;
    /**
     * Strong reference used only for the flag writes in next, prev and pause; those methods still
     * delegate through mService, not through this field.
     */
    final MediaPlaybackService mOwner;

    /**
     * The first argument becomes the strongly held owner and the second the weakly held delegate
     * target, so flag writes and delegated calls reach different objects unless the same instance
     * is passed twice.
     */
    ServiceStub(MediaPlaybackService service, MediaPlaybackService mediaplaybackservice) {
        super();
        this.mOwner = service;
        mService = new WeakReference(mediaplaybackservice);
    }

    public void addSDMusicToList(String path) {
        ((MediaPlaybackService) mService.get()).addSDMusicToList(path);
    }

    public void addUSBMusicToList(String path) {
        ((MediaPlaybackService) mService.get()).addUSBMusicToList(path);
    }

    /**
     * Passes the fixed value 10000L instead of taking an amount from the caller; forward passes
     * the same value to the service's forward.
     */
    public void backward() {
        ((MediaPlaybackService) mService.get()).backward(10000L);
    }

    public void clearAllMusicList(int deviceId) {
        ((MediaPlaybackService) mService.get()).clearAllMusicList(deviceId);
    }

    public void clearFastPlayListSD() {
        ((MediaPlaybackService) mService.get()).clearFastPlayListSD();
    }

    public void clearFastPlayListUSB() {
        ((MediaPlaybackService) mService.get()).clearFastPlayListUSB();
    }

    public void clearMusicInfo(boolean exitService, int source) {
        ((MediaPlaybackService) mService.get()).clearMusicInfo(exitService, source);
    }

    public void clearSystemUISongName() {
        ((MediaPlaybackService) mService.get()).clearSystemUISongName();
    }

    /**
     * Like the other getters, returns the service's value unchanged and throws
     * NullPointerException if the weak reference has been cleared.
     */
    public long duration() {
        return ((MediaPlaybackService) mService.get()).duration();
    }

    public void enqueue(long list[], int action) {
        ((MediaPlaybackService) mService.get()).enqueue(list, action);
    }

    public boolean fastPlay(List list, String filename, boolean playOrPause) {
        return ((MediaPlaybackService) mService.get()).fastPlay(list, filename, playOrPause);
    }

    public void forward() {
        ((MediaPlaybackService) mService.get()).forward(10000L);
    }

    public long getAlbumId() {
        return ((MediaPlaybackService) mService.get()).getAlbumId();
    }

    public String getAlbumName() {
        return ((MediaPlaybackService) mService.get()).getAlbumName();
    }

    public long getArtistId() {
        return ((MediaPlaybackService) mService.get()).getArtistId();
    }

    public String getArtistName() {
        return ((MediaPlaybackService) mService.get()).getArtistName();
    }

    public boolean getAudioFocus() {
        return ((MediaPlaybackService) mService.get()).getAudioFocus();
    }

    public long getAudioId() {
        return ((MediaPlaybackService) mService.get()).getAudioId();
    }

    public int getAudioSessionId() {
        return ((MediaPlaybackService) mService.get()).getAudioSessionId();
    }

    public int getDeviceID() {
        return ((MediaPlaybackService) mService.get()).getDeviceID();
    }

    public String getDisplayName() {
        return ((MediaPlaybackService) mService.get()).getDisplayName();
    }

    public int getFastListSDsize() {
        return ((MediaPlaybackService) mService.get()).getFastListSDsize();
    }

    public int getFastListUSBsize() {
        return ((MediaPlaybackService) mService.get()).getFastListUSBsize();
    }

    public int getMediaMountedCount() {
        return ((MediaPlaybackService) mService.get()).getMediaMountedCount();
    }

    public List getMusicList() {
        return ((MediaPlaybackService) mService.get()).getMusicList();
    }

    public long getNextAudioId() {
        return ((MediaPlaybackService) mService.get()).getNextAudioId();
    }

    public String getNextAudioName() {
        return ((MediaPlaybackService) mService.get()).getNextAudioName();
    }

    public String getPath() {
        return ((MediaPlaybackService) mService.get()).getPath();
    }

    public boolean getPausedByLossOfFocus() {
        return ((MediaPlaybackService) mService.get()).getPausedByLossOfFocus();
    }

    public long getPlayTimeFromMcu(int deviceId) {
        return ((MediaPlaybackService) mService.get()).getPlayTimeFromMcu(deviceId);
    }

    public long[] getQueue() {
        return ((MediaPlaybackService) mService.get()).getQueue();
    }

    public int getQueuePosition() {
        return ((MediaPlaybackService) mService.get()).getQueuePosition();
    }

    public int getRepeatMode() {
        return ((MediaPlaybackService) mService.get()).getRepeatMode();
    }

    public int getShuffleMode() {
        return ((MediaPlaybackService) mService.get()).getShuffleMode();
    }

    public String getTrackName() {
        return ((MediaPlaybackService) mService.get()).getTrackName();
    }

    public boolean isGainAudioFocus() {
        return ((MediaPlaybackService) mService.get()).isGainAudioFocus();
    }

    public boolean isPlaying() {
        return ((MediaPlaybackService) mService.get()).isPlaying();
    }

    public void moveQueueItem(int from, int to) {
        ((MediaPlaybackService) mService.get()).moveQueueItem(from, to);
    }

    /**
     * Sets isOnErrorNext to true on the owner before calling gotoNext(true); prev sets it to
     * false, so after either call the flag shows whether next or prev ran last through this stub.
     */
    public void next() {
        mOwner.isOnErrorNext = true;
        ((MediaPlaybackService) mService.get()).gotoNext(true);
    }

    public void open(long list[], int position) {
        ((MediaPlaybackService) mService.get()).open(list, position);
    }

    /**
     * Calls the single-path open overload, unlike open(long[], int), which takes a list and a
     * position.
     */
    public void openFile(String path) {
        ((MediaPlaybackService) mService.get()).open(path);
    }

    public void openMusic(String musicPath, int seekPos) {
        ((MediaPlaybackService) mService.get()).openMusic(musicPath, seekPos);
    }

    public void openMusicList(List list, String path, boolean fastScanMode) {
        ((MediaPlaybackService) mService.get()).openMusicList(list, path, fastScanMode);
    }

    /**
     * Writes false into the owner's mPausedByTransientLossOfFocus before pause runs, overwriting
     * any value the service had set.
     */
    public void pause() {
        mOwner.mPausedByTransientLossOfFocus = false;
        ((MediaPlaybackService) mService.get()).pause();
    }

    public void play() {
        // Any NullPointerException, from a cleared weak reference or from inside play itself, is
        // caught and its stack trace printed, so the method returns normally and the caller gets
        // no exception.
        try {
            ((MediaPlaybackService) mService.get()).play();
        } catch (NullPointerException nullpointerexception) {
            nullpointerexception.printStackTrace();
        }
    }

    public boolean playerIsInitialized() {
        return ((MediaPlaybackService) mService.get()).playerIsInitialized();
    }

    public long position() {
        return ((MediaPlaybackService) mService.get()).position();
    }

    public void prev() {
        mOwner.isOnErrorNext = false;
        ((MediaPlaybackService) mService.get()).prev();
    }

    /**
     * Goes to static RemoteModelHelper rather than the service, so registering does not depend on
     * the weak reference still holding a service.
     */
    public void registerCallback(IRemoteModelCallback iremotemodelcallback) {
        RemoteModelHelper.registerCallback(iremotemodelcallback);
    }

    public void registerMediaPlaybackListener(IMediaPlaybackListener imediaplaybacklistener) {
        // A null listener is ignored without error instead of being passed to
        // mMediaPlaybackListeners.
        if (imediaplaybacklistener != null) {
            ((MediaPlaybackService) mService.get()).mMediaPlaybackListeners.register(imediaplaybacklistener);
        }
    }

    public void relaseMusicPlayer() {
        ((MediaPlaybackService) mService.get()).relaseMusicPlayer();
    }

    public void reloadQueue() {
        // The log line is written before the guarded call, so it appears even when the service
        // reference is already cleared.
        Logcat.d("MediaPlaybackService", "mService.get() reloadQueue() ");
        // Same guard as in play: a NullPointerException is caught and printed, and the method
        // returns normally.
        try {
            ((MediaPlaybackService) mService.get()).reloadQueue();
        } catch (NullPointerException nullpointerexception) {
            nullpointerexception.printStackTrace();
        }
    }

    public int removeTrack(long id) {
        return ((MediaPlaybackService) mService.get()).removeTrack(id);
    }

    public int removeTracks(int first, int last) {
        return ((MediaPlaybackService) mService.get()).removeTracks(first, last);
    }

    public boolean replaceFastPlayList(List list) {
        return ((MediaPlaybackService) mService.get()).replaceFastPlayList(list);
    }

    public long seek(long pos) {
        // Delegates to __seek and returns whatever position value it gives back.
        return ((MediaPlaybackService) mService.get()).__seek(pos);
    }

    public void sendErrorMusicInfoToSystemUI(String name) {
        ((MediaPlaybackService) mService.get()).sendErrorMusicInfoToSystemUI(name);
    }

    public void sendMusicInfoToSystemUI() {
        ((MediaPlaybackService) mService.get()).sendMusicInfoToSystemUI();
    }

    public void setDeviceID(int deviceId) {
        ((MediaPlaybackService) mService.get()).setDeviceID(deviceId);
    }

    public void setFastScanMode(boolean fastScanMode) {
        ((MediaPlaybackService) mService.get()).setFastScanMode(fastScanMode);
    }

    public void setGainAudioFocus(boolean gainAudioFocus) {
        ((MediaPlaybackService) mService.get()).setGainAudioFocus(gainAudioFocus);
    }

    public boolean setPlayModeToMcu(int mode, int shuffle) {
        return ((MediaPlaybackService) mService.get()).setPlayModeToMcu(mode, shuffle);
    }

    public void setPlayPos(int deviceId, int pos) {
        ((MediaPlaybackService) mService.get()).setPlayPos(deviceId, pos);
    }

    public boolean setPlayStatusToMcu(int playStatus) {
        return ((MediaPlaybackService) mService.get()).setPlayStatusToMcu(playStatus);
    }

    public boolean setPlayTimeToMcu(int src, long playTime) {
        return ((MediaPlaybackService) mService.get()).setPlayTimeToMcu(src, playTime);
    }

    public void setPrevpos(long time) {
        ((MediaPlaybackService) mService.get()).setPrevpos(time);
    }

    public void setQueuePosition(int index) {
        ((MediaPlaybackService) mService.get()).setQueuePosition(index);
    }

    public void setRepeatMode(int repeatMode) {
        ((MediaPlaybackService) mService.get()).setRepeatMode(repeatMode);
    }

    public void setSacnDevice(int deviceId) {
        ((MediaPlaybackService) mService.get()).setSacnDevice(deviceId);
    }

    public void setServiceConnected(boolean connected) {
        ((MediaPlaybackService) mService.get()).setServiceConnected(connected);
    }

    public void setShuffleMode(int shuffleMode) {
        ((MediaPlaybackService) mService.get()).setShuffleMode(shuffleMode);
    }

    /**
     * Goes to the service's mNotifyHandler instead of a method on the service itself.
     */
    public void setTrackRate(int rate) {
        ((MediaPlaybackService) mService.get()).mNotifyHandler.setTrackRate(rate);
    }

    public boolean setTracksToMcu(int index, int total) {
        return ((MediaPlaybackService) mService.get()).setTracksToMcu(index, total);
    }

    /**
     * Sets the service's isUpdateProgress field directly and calls no service method, so the new
     * value matters only where the service later reads that field.
     */
    public void setUpdateProgress(boolean updateProgress) {
        ((MediaPlaybackService) mService.get()).isUpdateProgress = updateProgress;
    }

    public void startBackward() {
        ((MediaPlaybackService) mService.get()).startBackward();
    }

    public void startForward() {
        ((MediaPlaybackService) mService.get()).startForward();
    }

    public void stop() {
        ((MediaPlaybackService) mService.get()).stop();
    }

    /**
     * The stub's name differs from the service method it calls, stopForwardOrBackward.
     */
    public void stopForOrBack() {
        ((MediaPlaybackService) mService.get()).stopForwardOrBackward();
    }

    /**
     * Passes the list and position straight through, with the same argument shape as open(long[],
     * int).
     */
    public void switchNormalPlayMode(long list[], int position) {
        ((MediaPlaybackService) mService.get()).switchNormalPlayMode(list, position);
    }

    public void unregisterCallback(IRemoteModelCallback iremotemodelcallback) {
        // Like registerCallback, this uses RemoteModelHelper and never touches the weak reference.
        RemoteModelHelper.unregisterCallback(iremotemodelcallback);
    }

    public void unregisterMediaPlaybackListener(IMediaPlaybackListener imediaplaybacklistener) {
        // A null listener is ignored here too, matching registerMediaPlaybackListener.
        if (imediaplaybacklistener != null) {
            ((MediaPlaybackService) mService.get()).mMediaPlaybackListeners.unregister(imediaplaybacklistener);
        }
    }

    public void updateFastMusicList(List list) {
        ((MediaPlaybackService) mService.get()).updateFastMusicList(list);
    }

    public void updateInfo() {
        ((MediaPlaybackService) mService.get()).updateInfo();
    }

    public void updateRepeatMode() {
        ((MediaPlaybackService) mService.get()).updateRepeatMode();
    }
}
