// Stands in for the Bluetooth stack app (com.nforetek.bt), which is not available here: the state
// of the one phone it is connected to, shared by the stand-in services NfServiceHfp, NfServiceA2dp,
// NfServiceAvrcp and UiService. They answer their commands from this state, and every change goes
// to the callbacks registered with them on one thread of the stack's own, as the stack's binder
// calls would arrive. Tests and the launcher play the phone's part: connect, disconnect, setTracks,
// die. The AVRCP 1.4 browse data is written to the DbHelperAvrcp tables that nfore.db.provider
// points to: players, then per artist a folder holding that artist's tracks. As the head unit's
// Bluetooth app does, the A2DP link is also mirrored into global data's BT status (0x01 on, 0x08
// A2DP connected).
package com.nforetek.bt.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.meldarel.globaldata.SharedDataManager;
import com.nforetek.bt.aidl.INfCallbackA2dp;
import com.nforetek.bt.aidl.INfCallbackAvrcp;
import com.nforetek.bt.aidl.INfCallbackHfp;
import com.nforetek.bt.aidl.UiCallbackA2dp;
import com.nforetek.bt.aidl.UiCallbackAvrcp;
import com.nforetek.util.db.DbHelperAvrcp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NfStack {
    public static final int STATE_DISCONNECTED = 110;
    public static final int STATE_CONNECTING = 120;
    public static final int STATE_CONNECTED = 140;
    public static final int STATE_STREAMING = 150;
    public static final String NO_ADDRESS = "00:00:00:00:00:00";
    /** Folder uids are 100 + artist index, media uids 1000 + track index; the root folder is 0. */
    static final long FOLDER_UID = 100;
    static final long MEDIA_UID = 1000;
    static final String[] PLAYERS = {"Music", "Podcasts"};

    private static NfStack sInstance = new NfStack();

    /** Every command the stack received, in order, e.g. "reqAvrcpPlay", "startA2dpRender". */
    public final List<String> commands = new CopyOnWriteArrayList<String>();
    final List<INfCallbackHfp> hfpCallbacks = new CopyOnWriteArrayList<INfCallbackHfp>();
    final List<INfCallbackA2dp> a2dpCallbacks = new CopyOnWriteArrayList<INfCallbackA2dp>();
    final List<INfCallbackAvrcp> avrcpCallbacks = new CopyOnWriteArrayList<INfCallbackAvrcp>();
    final List<UiCallbackA2dp> uiA2dpCallbacks = new CopyOnWriteArrayList<UiCallbackA2dp>();
    final List<UiCallbackAvrcp> uiAvrcpCallbacks = new CopyOnWriteArrayList<UiCallbackAvrcp>();
    final List<IBinder.DeathRecipient> deathRecipients = new CopyOnWriteArrayList<IBinder.DeathRecipient>();
    private final ExecutorService mCallbackThread = Executors.newSingleThreadExecutor();

    static Context context;
    static SharedDataManager globalData;
    volatile String address = NO_ADDRESS;
    volatile int hfpState = STATE_DISCONNECTED;
    volatile int a2dpState = STATE_DISCONNECTED;
    volatile int avrcpState = STATE_DISCONNECTED;
    volatile boolean playing;
    volatile boolean rendering;
    private String[][] tracks = {{"Blue Train", "John Coltrane", "Blue Train"},
            {"Moment's Notice", "John Coltrane", "Blue Train"}, {"So What", "Miles Davis", "Kind of Blue"}};
    volatile int track;
    long length = 180000;
    private long position;
    private long playStart;
    private long folder;

    interface Call {
        void run() throws RemoteException;
    }

    public static NfStack get() {
        return sInstance;
    }

    /** A fresh phone and stack for the next run; the old callback thread ends. */
    public static synchronized void reset() {
        sInstance.mCallbackThread.shutdownNow();
        sInstance = new NfStack();
    }

    /** Runs a callback on the stack's thread; a failing one is dropped, as a dead client's. */
    void post(final Call call) {
        mCallbackThread.execute(new Runnable() {
            public void run() {
                try {
                    call.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Waits until every callback posted so far has run. */
    public void drain() throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            post(new Call() {
                public void run() {
                    synchronized (done) {
                        done.notifyAll();
                    }
                }
            });
            done.wait(TimeUnit.SECONDS.toMillis(5));
        }
    }

    /** Records a command once it has been carried out, and passes its result on. */
    boolean command(String name, boolean result) {
        commands.add(name);
        return result;
    }

    // ---- the phone's side --------------------------------------------------------------------

    /** The phone pairs: HFP connects, then A2DP (through connecting) and AVRCP. */
    public void connect(final String addr) {
        address = addr;
        setHfpState(STATE_CONNECTED);
        setA2dpState(STATE_CONNECTING);
        setA2dpState(STATE_CONNECTED);
        setAvrcpState(STATE_CONNECTED);
    }

    /** The phone goes away: every profile drops to disconnected and playback stops. */
    public void disconnect() {
        playing = false;
        setAvrcpState(STATE_DISCONNECTED);
        setA2dpState(STATE_DISCONNECTED);
        setHfpState(STATE_DISCONNECTED);
        address = NO_ADDRESS;
    }

    /** The phone's play list, each track {title, artist, album}; the first one becomes current. */
    public synchronized void setTracks(String[]... newTracks) {
        tracks = newTracks;
        position = 0;
        playStart = SystemClock.uptimeMillis();
        setTrack(0);
    }

    /** The stack process dies: its binders' death recipients run and its callbacks are gone. */
    public void die() {
        hfpCallbacks.clear();
        a2dpCallbacks.clear();
        avrcpCallbacks.clear();
        uiA2dpCallbacks.clear();
        uiAvrcpCallbacks.clear();
        for (final IBinder.DeathRecipient recipient : deathRecipients) {
            deathRecipients.remove(recipient);
            post(new Call() {
                public void run() {
                    recipient.binderDied();
                }
            });
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRendering() {
        return rendering;
    }

    public synchronized String[] getTrack() {
        return tracks[track];
    }

    public synchronized long getPosition() {
        return playing ? position + SystemClock.uptimeMillis() - playStart : position;
    }

    // ---- state changes, each told to the callbacks -------------------------------------------

    private void setHfpState(final int state) {
        final int prev = hfpState;
        if (prev == state) {
            return;
        }
        hfpState = state;
        final String addr = address;
        for (final INfCallbackHfp cb : hfpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.onHfpStateChanged(addr, prev, state);
                }
            });
        }
    }

    private void setA2dpState(final int state) {
        final int prev = a2dpState;
        if (prev == state) {
            return;
        }
        a2dpState = state;
        if (state == STATE_DISCONNECTED) {
            rendering = false;
        }
        mirrorBtStatus();
        final String addr = address;
        for (final INfCallbackA2dp cb : a2dpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.onA2dpStateChanged(addr, prev, state);
                }
            });
        }
        for (final UiCallbackA2dp cb : uiA2dpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.onA2dpStateChanged(addr, prev, state);
                }
            });
        }
    }

    /** Global data's BT status follows the A2DP link, once global data is connected. */
    void mirrorBtStatus() {
        if (globalData != null && globalData.isConnect()) {
            globalData.getDevice().writeByBTStatus((byte) (a2dpState >= STATE_CONNECTED ? 0x09 : 0x01));
        }
    }

    private void setAvrcpState(final int state) {
        final int prev = avrcpState;
        if (prev == state) {
            return;
        }
        avrcpState = state;
        final String addr = address;
        for (final INfCallbackAvrcp cb : avrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.onAvrcpStateChanged(addr, prev, state);
                }
            });
        }
        for (final UiCallbackAvrcp cb : uiAvrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.onAvrcpStateChanged(addr, prev, state);
                }
            });
        }
    }

    /** Playing streams A2DP (150) and reports AVRCP status 1; paused falls back to 140, status 2. */
    private synchronized void setPlaying(boolean play) {
        if (playing == play || avrcpState < STATE_CONNECTED) {
            return;
        }
        position = getPosition();
        playStart = SystemClock.uptimeMillis();
        playing = play;
        setA2dpState(play ? STATE_STREAMING : STATE_CONNECTED);
        final byte status = (byte) (play ? 1 : 2);
        for (final INfCallbackAvrcp cb : avrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.onAvrcp13EventPlaybackStatusChanged(status);
                }
            });
        }
    }

    private synchronized void setTrack(int index) {
        track = (index + tracks.length) % tracks.length;
        position = 0;
        playStart = SystemClock.uptimeMillis();
        final long uid = MEDIA_UID + track;
        final String[] t = tracks[track];
        for (final INfCallbackAvrcp cb : avrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.onAvrcp13EventTrackChanged(uid);
                }
            });
        }
        for (final UiCallbackAvrcp cb : uiAvrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.retAvrcpUpdateSongStatus(t[1], t[2], t[0]);
                }
            });
        }
    }

    // ---- commands ------------------------------------------------------------------------------

    boolean play() {
        setPlaying(true);
        return avrcpState >= STATE_CONNECTED;
    }

    boolean pause() {
        setPlaying(false);
        return avrcpState >= STATE_CONNECTED;
    }

    boolean forward() {
        setTrack(track + 1);
        return avrcpState >= STATE_CONNECTED;
    }

    boolean backward() {
        setTrack(track - 1);
        return avrcpState >= STATE_CONNECTED;
    }

    /** A connect request for the known phone brings it back. */
    boolean reqConnect(String addr) {
        if (a2dpState == STATE_DISCONNECTED && addr != null && !NO_ADDRESS.equals(addr)) {
            connect(addr);
        }
        return true;
    }

    /** Title, artist and album of the current track, as attributes 1, 2 and 3. */
    void sendElementAttributes() {
        final String[] t = getTrack();
        for (final INfCallbackAvrcp cb : avrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.retAvrcp13ElementAttributesPlaying(new int[] {1, 2, 3}, new String[] {t[0], t[1], t[2]});
                }
            });
        }
    }

    void sendPlayStatus() {
        final long len = length;
        final long pos = getPosition();
        final byte status = (byte) (playing ? 1 : 2);
        for (final INfCallbackAvrcp cb : avrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.retAvrcp13PlayStatus(len, pos, status);
                }
            });
        }
    }

    /** The phone supports playback status, track and position events (ids 1, 2 and 5). */
    void sendCapabilities() {
        for (final INfCallbackAvrcp cb : avrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.retAvrcp13CapabilitiesSupportEvent(new byte[] {1, 2, 5});
                }
            });
        }
    }

    void registerEventWatcher(final byte eventId) {
        for (final INfCallbackAvrcp cb : avrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.onAvrcp13RegisterEventWatcherSuccess(eventId);
                }
            });
        }
    }

    // ---- AVRCP 1.4 browsing --------------------------------------------------------------------

    private synchronized List<String> artists() {
        List<String> artists = new ArrayList<String>();
        for (String[] t : tracks) {
            if (!artists.contains(t[1])) {
                artists.add(t[1]);
            }
        }
        return artists;
    }

    /** Browsing a player starts at its root, whose path has no folder names. */
    boolean setBrowsedPlayer(int playerId) {
        folder = 0;
        final int count = artists().size();
        for (final UiCallbackAvrcp cb : uiAvrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.retAvrcp14SetBrowsedPlayerSuccess(new String[0], 1, count);
                }
            });
        }
        return true;
    }

    /** Direction 1 goes down into the folder uid, 0 goes up to the root. */
    boolean changePath(long uid, byte direction) {
        folder = direction == 1 ? uid : 0;
        final long count = folderItems(false).size() + folderItems(true).size();
        for (final UiCallbackAvrcp cb : uiAvrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.retAvrcp14ChangePathSuccess(count);
                }
            });
        }
        return true;
    }

    /** The current folder's sub-folders, or its tracks, as {name, uid}. */
    private synchronized List<Object[]> folderItems(boolean media) {
        List<Object[]> items = new ArrayList<Object[]>();
        List<String> artists = artists();
        for (int i = 0; i < artists.size(); i++) {
            if (folder == 0 && !media) {
                items.add(new Object[] {artists.get(i), FOLDER_UID + i});
            }
        }
        for (int i = 0; i < tracks.length; i++) {
            if (media && folder == FOLDER_UID + artists.indexOf(tracks[i][1])) {
                items.add(new Object[] {tracks[i][0], MEDIA_UID + i});
            }
        }
        return items;
    }

    /**
     * Scope 0 lists the players, scope 1 the current folder. The rows go to the browse tables
     * first, then the callbacks tell that they are there.
     */
    boolean getFolderItems(byte scope) {
        SQLiteDatabase db = new DbHelperAvrcp(context).getWritableDatabase();
        final int count;
        final boolean media;
        if (scope == 0) {
            db.delete(DbHelperAvrcp.TABLE_PLAYERS, null, null);
            for (int i = 0; i < PLAYERS.length; i++) {
                ContentValues values = new ContentValues();
                values.put("Name", PLAYERS[i]);
                values.put("UIDcounter", 1);
                values.put("PlayerId", i + 1);
                db.insert(DbHelperAvrcp.TABLE_PLAYERS, null, values);
            }
            count = PLAYERS.length;
            media = false;
        } else {
            db.delete(DbHelperAvrcp.TABLE_FOLDERS, null, null);
            db.delete(DbHelperAvrcp.TABLE_MEDIA, null, null);
            List<Object[]> folders = folderItems(false);
            List<Object[]> items = folderItems(true);
            for (Object[] item : folders) {
                db.insert(DbHelperAvrcp.TABLE_FOLDERS, null, row(item));
            }
            for (Object[] item : items) {
                db.insert(DbHelperAvrcp.TABLE_MEDIA, null, row(item));
            }
            count = folders.size() + items.size();
            media = folders.isEmpty();
        }
        db.close();
        for (final UiCallbackAvrcp cb : uiAvrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    if (media) {
                        cb.retAvrcp14MediaItems(1, count);
                    } else {
                        cb.retAvrcp14FolderItems(1, count);
                    }
                }
            });
        }
        return true;
    }

    private static ContentValues row(Object[] item) {
        ContentValues values = new ContentValues();
        values.put("Name", (String) item[0]);
        values.put("UIDcounter", 1);
        values.put("UID", (Long) item[1]);
        return values;
    }

    /** Plays the media item uid from its start. */
    boolean playSelectedItem(long uid) {
        if (uid < MEDIA_UID || uid >= MEDIA_UID + tracks.length) {
            return false;
        }
        setTrack((int) (uid - MEDIA_UID));
        setPlaying(true);
        for (final UiCallbackAvrcp cb : uiAvrcpCallbacks) {
            post(new Call() {
                public void run() throws RemoteException {
                    cb.retAvrcp14PlaySelectedItemSuccess();
                }
            });
        }
        return true;
    }
}
