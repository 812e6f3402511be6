/*
 * The class holds one field, the service reference, and each method is a single forwarded call, so
 * all playback state and any required call order live on the remote side. Queues arrive in one of
 * two forms: MediaStore ids, which are opened and then started, or file paths. Paths go to
 * SongListHelper together with this object and come back later through onListChange. Several
 * wrappers use names that differ from the service methods they call, such as getDuration to
 * duration(), getPosition to position() and getCurrentPath to getPath().
 */
package com.meldarel.media.mvc.model.impl;

import android.content.Context;
import android.os.RemoteException;

import com.meldarel.media.mvc.model.SongListChange;

import java.util.List;

/**
 * Client wrapper of the bound IMediaPlaybackService. Each call goes to the service; a
 * RemoteException is logged and the call gives its neutral value (false, -1, null).
 */
public class MusicManager implements SongListChange {

    /**
     * Must not be null, because only RemoteException is caught; with null, every wrapper would
     * throw NullPointerException to its caller.
     */
    private final IMediaPlaybackService mService;

    /**
     * The interface is stored as given, with no binding or liveness check here, so a dead binder
     * shows up only later as a RemoteException inside each call.
     */
    public MusicManager(IMediaPlaybackService service) {
        mService = service;
    }

    /**
     * Gives access to calls this class does not wrap; called directly, those throw RemoteException
     * to the caller instead of returning a neutral value.
     */
    public IMediaPlaybackService getService() {
        return mService;
    }

    /**
     * Plays a list of file paths from index which: the paths are turned into MediaStore ids in the
     * background, then onListChange opens them.
     */
    public void playAll(Context context, List list, int which) {
        // Returns before anything plays: the helper gets this object as its SongListChange and the
        // index which, so the open happens only when the callback arrives.
        new SongListHelper(context, this, which).execute(list);
    }

    /**
     * Opens the ids as the queue at index which and starts it.
     */
    public void playAll(Context context, long[] list, int which) {
        // A null or empty id array is ignored without reaching the service, so the current queue
        // keeps playing; a path list that produced no ids therefore changes nothing.
        if (list == null || list.length == 0) {
            return;
        }
        // Open and play share one try block, so if open fails remotely, play is skipped rather
        // than restarting the old queue.
        try {
            mService.open(list, which);
            mService.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListChange(Context context, long[] list, int which) {
        // Goes through the same null and empty check as a direct playAll with ids.
        playAll(context, list, which);
    }

    /**
     * As with every void wrapper here, a failed call only prints a stack trace, and the caller
     * gets no sign that nothing happened.
     */
    public void backward() {
        try {
            mService.backward();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearAllMusicList(int reason) {
        try {
            mService.clearAllMusicList(reason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearFastPlayListSD() {
        try {
            mService.clearFastPlayListSD();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearFastPlayListUSB() {
        try {
            mService.clearFastPlayListUSB();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearMusicInfo(boolean resetView, int reason) {
        try {
            mService.clearMusicInfo(resetView, reason);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearSystemUISongName() {
        try {
            mService.clearSystemUISongName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * False covers both a service that returned false and a call that failed remotely; the caller
     * cannot tell these apart.
     */
    public boolean fastPlay(List paths, String song, boolean forceShuffle) {
        try {
            return mService.fastPlay(paths, song, forceShuffle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void forward() {
        try {
            mService.forward();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getAudioFocus() {
        try {
            return mService.getAudioFocus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns -1 on failure, which callers must not treat as a track length.
     */
    public long getDuration() {
        try {
            return mService.duration();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * -1 on failure stays distinct from a real empty list, whose size is 0.
     */
    public int getFastListSDsize() {
        try {
            return mService.getFastListSDsize();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getFastListUSBsize() {
        try {
            return mService.getFastListUSBsize();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean getPausedByLossOfFocus() {
        try {
            return mService.getPausedByLossOfFocus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * -1 on failure lies below any real position, so a check such as pos > 0 rejects it.
     */
    public long getPosition() {
        try {
            return mService.position();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Gives null on failure, so callers must check before reading its length.
     */
    public long[] getQueue() {
        try {
            return mService.getQueue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getQueuePosition() {
        try {
            return mService.getQueuePosition();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * -1 on failure; passing it straight back to setShuffleMode would send -1 to the service.
     */
    public int getShuffleMode() {
        try {
            return mService.getShuffleMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setShuffleMode(int mode) {
        try {
            mService.setShuffleMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getRepeatMode() {
        try {
            return mService.getRepeatMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setRepeatMode(int mode) {
        try {
            mService.setRepeatMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isGainAudioFocus() {
        try {
            return mService.isGainAudioFocus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPlaying() {
        try {
            return mService.isPlaying();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void next() {
        try {
            mService.next();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void openMusicList(List paths, String song, boolean fastScanMode) {
        try {
            mService.openMusicList(paths, song, fastScanMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            mService.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void play() {
        try {
            mService.play();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean playerIsInitialized() {
        try {
            return mService.playerIsInitialized();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void prev() {
        try {
            mService.prev();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void relaseMusicPlayer() {
        try {
            mService.relaseMusicPlayer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void reloadQueue() {
        try {
            mService.reloadQueue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever the service's seek returns, or -1 when the call fails.
     */
    public long seek(long pos) {
        try {
            return mService.seek(pos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void sendMusicInfoToSystemUI() {
        try {
            mService.sendMusicInfoToSystemUI();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setDeviceID(int deviceID) {
        try {
            mService.setDeviceID(deviceID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getDeviceID() {
        try {
            return mService.getDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void setFastScanMode(boolean mode) {
        try {
            mService.setFastScanMode(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setGainAudioFocus(boolean isGain) {
        try {
            mService.setGainAudioFocus(isGain);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * False means either the service refused or the call failed.
     */
    public boolean setPlayModeToMcu(int shuffleMode, int repeatMode) {
        try {
            return mService.setPlayModeToMcu(shuffleMode, repeatMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setPlayPos(int storage, int pos) {
        try {
            mService.setPlayPos(storage, pos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean setPlayStatusToMcu(int status) {
        try {
            return mService.setPlayStatusToMcu(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setPlayTimeToMcu(int deviceId, long time) {
        try {
            return mService.setPlayTimeToMcu(deviceId, time);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setQueuePosition(int pos) {
        try {
            mService.setQueuePosition(pos);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setSacnDevice(int scanIndex) {
        try {
            mService.setSacnDevice(scanIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setServiceConnected(boolean connected) {
        try {
            mService.setServiceConnected(connected);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean setTracksToMcu(int index, int total) {
        try {
            return mService.setTracksToMcu(index, total);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void stop() {
        try {
            mService.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void updateFastMusicList(List paths) {
        try {
            mService.updateFastMusicList(paths);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void updateInfo() {
        try {
            mService.updateInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void updateRepeatMode() {
        try {
            mService.updateRepeatMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void switchNormalPlayMode(long[] list, int position) {
        try {
            mService.switchNormalPlayMode(list, position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lowercase f in this name differs from the service's replaceFastPlayList; returns false
     * on failure.
     */
    public boolean replacefastPlayList(List paths) {
        try {
            return mService.replaceFastPlayList(paths);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * -1 on failure, so a caller that seeks only when the value is above 0 simply skips the seek.
     */
    public long getPlayTimeFromMcu(int storage) {
        try {
            return mService.getPlayTimeFromMcu(storage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Calls the service's getPath(); returns null on failure, so check before use.
     */
    public String getCurrentPath() {
        try {
            return mService.getPath();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCurrentTrackName() {
        try {
            return mService.getTrackName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCurrentArtistName() {
        try {
            return mService.getArtistName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCurrentAlbumName() {
        try {
            return mService.getAlbumName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * -1 on failure.
     */
    public long getCurrentAlbumId() {
        try {
            return mService.getAlbumId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public String getDisplayName() {
        try {
            return mService.getDisplayName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A remote failure is invisible here too, so the UI cannot assume stepping has begun.
     */
    public void startForward() {
        try {
            mService.startForward();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startBackward() {
        try {
            mService.startBackward();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing here tracks whether forward or backward stepping was started, so this always makes
     * the remote call.
     */
    public void stopForOrBack() {
        try {
            mService.stopForOrBack();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
