/*
 * Plays audio files from USB or SD storage as an Android service, in one of two modes: a queue of
 * MediaStore ids held in mPlayList with a cursor for the current row, or a fast-scan mode that
 * walks per-device lists of file paths. Commands arrive through onStartCommand, the registered
 * broadcast receivers and the binder stub, and most of them go through open or openCurrentAndNext
 * into mPlayer and then play. The next track is chosen by computeNextPosition and initNextPosition
 * from the shared fields mPlayPos, mPlayListLen, mNextPlayPos, mRepeatMode and mShuffleMode, and
 * most methods that change them lock on the service instance. Every change is pushed outward
 * through notifyChange's sticky broadcasts and RemoteModelHelper messages, through
 * IMediaPlaybackListener callbacks, through SharedPreferences, through the MCU via
 * MediaInfoManagerWrapper, and through SharedDataManager for the system UI.
 */
package com.meldarel.media.mvc.model.impl;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import com.meldarel.rom.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.meldarel.globaldata.SharedDataManager;
import com.meldarel.media.mvc.R;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.utils.StringUtils;
import com.meldarel.mvcadapter.RemoteModelHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.WeakHashMap;

public class MediaPlaybackService extends Service {
  private static final String LOGTAG = "MediaPlaybackService";

  /**
   * Action for intents that carry a CMDNAME extra. The CMD* values below are the accepted extras,
   * and onStartCommand compares the same strings written as literals, so a renamed constant must
   * be changed there too.
   */
  public static final String SERVICECMD = "com.android.music.musicservicecommand";
  public static final String ACTION_MEDIA_EXIT = "com.auto.link.music.ACTION_MEDIA_EXIT";
  public static final String ACTION_MEDIA_OPEN_MCU = "com.auto.link.music.ACTION_MEDIA_OPEN_MCU";
  public static final String CMDNAME = "command";
  public static final String CMDTOGGLEPAUSE = "togglepause";
  public static final String CMDSTOP = "stop";
  public static final String CMDPAUSE = "pause";
  public static final String CMDPLAY = "play";
  public static final String CMDPREVIOUS = "previous";
  public static final String CMDNEXT = "next";
  public static final String CMDFASTFORWARD = "fast_forward";
  public static final String CMDFASTBACKWORD = "fast_backward";
  public static final String CMDAPPWIDGETUPDATE = "appwidgetupdate";

  /**
   * Command actions registered in onCreate's command filter and also matched directly against the
   * intent action in onStartCommand.
   */
  public static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";
  public static final String PAUSE_ACTION = "com.android.music.musicservicecommand.pause";
  public static final String PREVIOUS_ACTION = "com.android.music.musicservicecommand.previous";
  public static final String NEXT_ACTION = "com.android.music.musicservicecommand.next";
  public static final String STOP_ACTION = "com.android.music.stop_service";

  /**
   * Actions of the sticky broadcasts sent by notifyChange, each carrying id, artist, album, track
   * and playing extras.
   */
  public static final String PLAYSTATE_CHANGED = "com.auto.link.music.lib.playstatechanged";
  public static final String META_CHANGED = "com.auto.link.music.lib.metachanged";
  public static final String QUEUE_CHANGED = "com.auto.link.music.lib.queuechanged";
  public static final String UPDATA_MUSIC_LIST = "com.android.music.UPDATA_MUSIC_LIST";

  public static final String ACTION_MEDIA_PLAY_POSITION = "com.meldarel.play.position";

  /**
   * Codes handled by mMediaplayerHandler. FOCUSCHANGE is posted by mAudioFocusListener with the
   * focus change in arg1. stop, pause and play send FADEDOWN and FADEUP, and pause and play use
   * the literals 5 and 6 for these two codes.
   */
  private static final int TRACK_ENDED = 1;
  private static final int RELEASE_WAKELOCK = 2;
  private static final int SERVER_DIED = 3;
  private static final int FOCUSCHANGE = 4;
  private static final int FADEDOWN = 5;
  private static final int FADEUP = 6;
  private static final int TRACK_WENT_TO_NEXT = 7;
  private static final int UPDATA_MUSIC_LIST_MSG = 8;
  private static final int MSG_UP_INFO = 9;
  /**
   * One minute in milliseconds, the delay of the single message that gotoIdleState, onCreate,
   * onStartCommand and onUnbind queue on mDelayedStopHandler.
   */
  private static final int IDLE_DELAY = 60000;
  /**
   * Upper bound on mHistory: doAutoShuffleUpdate drops the oldest entry as soon as an add takes
   * the size past 100.
   */
  private static final int MAX_HISTORY_SIZE = 100;

  // indexes into mCursorCols
  private static final int IDCOLIDX = 0;
  /**
   * These positions must match the projection built in the constructor, where entry 9 is
   * "is_podcast" and entry 10 is "bookmark"; reordering that array breaks isPodcast and
   * getBookmark.
   */
  private static final int PODCASTCOLIDX = 9;
  private static final int BOOKMARKCOLIDX = 10;

  private static final int PLAYBACK_STATE_PLAY = 0;
  private static final int PLAYBACK_STATE_PAUSE = 1;
  private static final int PLAYBACK_STATE_STOP = 2;

  /**
   * Actions for enqueue: NEXT inserts after the current track when one follows it, NOW appends and
   * jumps to the first added track, and any other value such as LAST just appends.
   */
  public static final int NOW = 1;
  public static final int NEXT = 2;
  public static final int LAST = 3;

  /**
   * SHUFFLE_AUTO is turned into SHUFFLE_NORMAL by open, openMusic and switchNormalPlayMode, and it
   * makes setQueuePosition refill the queue through doAutoShuffleUpdate.
   */
  public static final int SHUFFLE_NONE = 0;
  public static final int SHUFFLE_NORMAL = 1;
  public static final int SHUFFLE_AUTO = 2;

  /**
   * Repeat modes start at 1, so they cannot be sent to the MCU as they are; setPlayModeToMcu
   * remaps REPEAT_NONE.
   */
  public static final int REPEAT_ALL = 1;
  public static final int REPEAT_CURRENT = 2;
  public static final int REPEAT_NONE = 3;

  public static final int PLAYBACKSERVICE_STATUS = 1;

  private static final String TAG = "MediaPlaybackService";

  /**
   * Static, so setPrevpos changes it for every instance of the service; it starts at ten seconds
   * in milliseconds.
   */
  private static long PREV_POS = 10 * 1000;

  /**
   * SharedPreferences key that setMusicIsPlaying writes the play flag under.
   */
  public static final String MUSIC_IS_PLAYING = "music_is_playing";

  /**
   * Preference keys for the last path played on each device. play writes them, and playMusic and
   * fastPlaySeek resume from the stored MCU time only when the file being opened equals this path.
   */
  public static final String SD_MUSIC_PATH = "sd_music_path";
  public static final String USB_MUSIC_PATH = "usb_music_path";

  /**
   * Written only by the fast-scan branch of play, next to the per-device path keys.
   */
  public static final String FAST_MUSIC_PATH_USB = "fast_music_path_usb";
  public static final String FAST_MUSIC_PATH_SD = "fast_music_path_sd";

  /**
   * Values of deviceID. It picks the fast-scan list and the preference keys in use; BT_ID skips
   * the queue reload in reloadQueue and keeps mPlayList in setDeviceID.
   */
  public static final int USB_ID = 1;
  public static final int SD_ID = 2;
  public static final int BT_ID = 3;

  public static final String ACTION_SOURCE_MEIDA = "com.meldarel.source.media";
  /**
   * Storage prefixes. A path's prefix decides which device's settings saveQueue and play write;
   * openMusicList, setFastPlayList and updateFastMusicList test the same prefixes as literals.
   */
  private static String USB_PATH = "/storage/udisk";
  private static String SD_PATH = "/storage/sdcard";

  /**
   * Per-device preference keys for the repeat and shuffle modes: updateRepeatMode reads them, and
   * saveQueue and play write them.
   */
  public static String USB_REPEAT_MODE = "usb_repeatmode";
  public static String SD_REPEAT_MODE = "sd_repeatmode";
  public static String USB_SHUFFLE_MODE = "usb_shufflemode";
  public static String SD_SHUFFLE_MODE = "sd_shufflemode";

  /**
   * Preference key for the last selected device, set to "device_id" in the constructor and read by
   * onCreate and reloadQueue.
   */
  String KEY_DEVICE;

  /**
   * MSG_ERROR_TO_OPEN_NEXT is sent 3000 ms after a failed open so the handler can try another
   * track; relaseMusicPlayer removes a pending one. MSG_SHOW_ERROR_DIALOG is sent right away on
   * the same failures.
   */
  private final int MSG_ERROR_TO_OPEN_NEXT = 10;
  private final int MSG_SHOW_ERROR_DIALOG = 11;
  private final int MSG_DELAY_RELOAD_MUSIC = 12;

  public int deviceID;

  boolean isControling;

  boolean isUpdateProgress;

  boolean bExit;

  boolean isExecuting;

  boolean isFirst;

  private boolean bNoDevice;

  private long[] mPlayListUSB;
  private long[] mPlayListSD;

  /**
   * play returns at once while this is true and sets it back to false when it finishes.
   */
  private boolean isStartPlaying;
  /**
   * play and playPosition do nothing unless this is true; getAudioFocus, setGainAudioFocus and
   * onStartCommand update it.
   */
  boolean isGainAudio;
  boolean isMcuOpen;

  /**
   * Counts the retries made by ___errorFastPlayNext. With the test count <= 10 the counts 0
   * through 10 pass, so one fastPlay call makes at most 11 retries; fastPlay resets it.
   */
  private int ___errorFastPlayNextCount;
  boolean isOnErrorNext;
  boolean bServiceIsConnected;
  int nextTimes;
  Cursor mCursor;
  String mFileToPlay;
  private long curPlaytime;
  /**
   * The sixteen lowercase hexadecimal digits in order, so index n holds the character for the
   * value n.
   */
  private final char[] hexdigits;
  private final IBinder mBinder;
  int mRepeatMode;
  int mShuffleMode;
  private int mMediaMountedCount;
  private long[] mAutoShuffleList;
  private BroadcastReceiver mUnmountReceiver;
  /**
   * Created in onCreate and released and set to null in onDestroy; duration and position check for
   * null, most other methods do not.
   */
  MediaPlaybackService$MultiPlayer mPlayer;
  private String mCurMusicFile;
  /**
   * Source of the fast-scan tags. stop, stopForSwicth and releaseMetadataRetriever release it and
   * set it to null, fastPlayOpen and playMusic create a new one, and the metadata getters fall
   * back to the "unknown" strings while it is null.
   */
  private MediaMetadataRetriever mMediaMetadataRetriever;

  private RemoteModelHelper remoteModelHelper;

  private Handler mDelayedStopHandler;

  SharedPreferences mPreferences;

  /**
   * Only the first mPlayListLen entries are valid, since ensurePlayListCapacity doubles the array.
   * In fast-scan mode mPlayListLen counts the current device's path list instead, as set by
   * setFastPlayList and openMusicList.
   */
  long[] mPlayList;
  int mPlayListLen;
  /**
   * Index of the current track, or -1 when there is none.
   */
  int mPlayPos;
  /**
   * Precomputed index of the track after mPlayPos, or -1 when there is none; computeNextPosition
   * hands it out and then moves it on.
   */
  int mNextPlayPos;
  /**
   * Integer indexes: doAutoShuffleUpdate stores indexes into mAutoShuffleList here, while prev in
   * shuffle mode pops the last entry as a queue position. open and openMusic clear it.
   */
  private Vector mHistory;
  List musicFolderListUSB;
  List musicFolderListSD;
  /**
   * Maps a folder path to its id array for openMusic. musicListMap holds weak keys from folder
   * path to the path list filled by getSongListForCursor.
   */
  Map musicMap;
  Map musicListMap;
  boolean isFastScanMode;
  /**
   * Fast-scan path lists per device; setFastPlayList, openMusicList and updateFastMusicList can
   * replace them with the caller's own list object instead of copying it.
   */
  private List mFileToPlayListUSB;
  private List mFileToPlayListSD;
  private List allMusicListSD;
  private List allMusicListUSB;

  /**
   * Shuffler whose nextInt(n) gives the random picks for shuffle and for random start positions.
   */
  private final Shuffler mRand;
  Handler mMediaplayerHandler;
  int mServiceStartId;
  /**
   * The value isPlaying returns. play sets it, while pause, stop(true) and the idle branches clear
   * it, and most of these changes are also written to preferences through setMusicIsPlaying.
   */
  boolean mIsSupposedToBePlaying;
  boolean mQuietMode;
  private boolean mQueueIsSaveable;
  /**
   * Cleared by explicit pause, stop and togglepause commands; while it is set, onUnbind leaves the
   * service running.
   */
  boolean mPausedByTransientLossOfFocus;
  /**
   * Counts open failures in a row. openCurrentAndNext and openCurrentAndNextFast schedule a retry
   * while it is below 10, a successful open sets it to 0, and relaseMusicPlayer sets it to 10.
   */
  int mOpenFailedCounter;
  /**
   * Remote listeners told of mode, play state and progress; any listener that throws
   * RemoteException is unregistered during the broadcast.
   */
  RemoteCallbackList mMediaPlaybackListeners;
  MediaPlaybackService$NotifyStatus mNotifyHandler;
  /**
   * Projection used by getCursorForId and open(String); the *COLIDX constants index into it.
   */
  String[] mCursorCols;
  boolean mServiceInUse;
  MediaInfoManagerWrapper mMediaInfoManager;
  SharedDataManager mSharedDataManager;
  private StorageManager mStorageManager;
  private BroadcastReceiver mPartycontrolReceiver;
  private BroadcastReceiver mIntentReceiver;
  private MediaPlaybackService$ReloadQueueAsyncTask mReloadQueueAsyncTask;
  /**
   * Forwards each focus change to mMediaplayerHandler as a FOCUSCHANGE message with the change in
   * arg1, so it is handled on the handler's thread rather than the caller's.
   */
  private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int focusChange) {
      mMediaplayerHandler.obtainMessage(FOCUSCHANGE, focusChange, 0).sendToTarget();
    }
  };

  /**
   * Sets defaults only. Objects that need the service's Context, such as preferences, mPlayer, the
   * storage manager and mNotifyHandler, are made in onCreate, because the Context is not attached
   * while the constructor runs.
   */
  public MediaPlaybackService() {
    deviceID = USB_ID;
    bNoDevice = false;

    mPlayListUSB = null;
    mPlayListSD = null;

    isGainAudio = false;
    isMcuOpen = false;

    KEY_DEVICE = "device_id";
    isOnErrorNext = true;

    mShuffleMode = SHUFFLE_NONE;
    mRepeatMode = REPEAT_ALL;

    mMediaMountedCount = 0;
    mAutoShuffleList = null;
    mPlayList = null;
    mPlayListLen = 0;
    mHistory = new Vector<>(MAX_HISTORY_SIZE);
    musicFolderListUSB = new ArrayList();
    musicFolderListSD = new ArrayList();
    musicMap = new HashMap();
    musicListMap = new WeakHashMap();

    isFastScanMode = false;
    mFileToPlayListUSB = new ArrayList();
    mFileToPlayListSD = new ArrayList();
    mMediaMetadataRetriever = new MediaMetadataRetriever();
    remoteModelHelper = new RemoteModelHelper();

    curPlaytime = 0;

    // -1 in both fields means no current and no next track until a queue is loaded.
    mPlayPos = -1;
    mNextPlayPos = -1;
    mRand = new Shuffler();
    mOpenFailedCounter = 0;

    // The order matters: _id is column 0, is_podcast 9 and bookmark 10, which IDCOLIDX,
    // PODCASTCOLIDX and BOOKMARKCOLIDX rely on.
    String[] tmpCursorCols = new String[] { "audio._id AS _id", "artist", "album", "title", "_data", "mime_type", "album_id", "_display_name", "artist_id", "is_podcast", "bookmark" };

    mCursorCols = tmpCursorCols;

    mUnmountReceiver = null;
    mServiceStartId = -1;
    mServiceInUse = false;
    mIsSupposedToBePlaying = false;

    mQuietMode = false;
    mQueueIsSaveable = true;
    mPausedByTransientLossOfFocus = false;
    bServiceIsConnected = false;
    mMediaPlaybackListeners = new RemoteCallbackList();

    isExecuting = false;
    bExit = false;
    mMediaplayerHandler = new MediaPlaybackService$MediaHandler(this);

    isControling = false;
    mPartycontrolReceiver = new MediaPlaybackService$PartyControlReceiver(this);

    mIntentReceiver = new MediaPlaybackService$IntentReceiver(this);
    isFirst = false;

    char[] digits = new char[16];
    digits[0] = '0';
    digits[1] = '1';
    digits[2] = '2';
    digits[3] = '3';
    digits[4] = '4';
    digits[5] = '5';
    digits[6] = '6';
    digits[7] = '7';
    digits[8] = '8';
    digits[9] = '9';
    digits[10] = 'a';
    digits[11] = 'b';
    digits[12] = 'c';
    digits[13] = 'd';
    digits[14] = 'e';
    digits[15] = 'f';
    hexdigits = digits;

    mDelayedStopHandler = new MediaPlaybackService$StopHandler(this);

    isStartPlaying = false;
    // The binder that onBind returns to clients.
    mBinder = new ServiceStub(this, this);
    isUpdateProgress = false;
    nextTimes = 0;

    ___errorFastPlayNextCount = 0;
    allMusicListSD = new ArrayList();
    allMusicListUSB = new ArrayList();
  }

  /**
   * Runs when a fast-scan file fails to open. It steps mPlayPos round the path list of the failed
   * file's device and calls fastPlayPlay again, which comes back here if that file fails too, so
   * the retries recurse until one works or the counter passes 10. Example: a list of 3 with
   * position 2 failing gives position 3, which wraps to 0.
   */
  private void ___errorFastPlayNext(String filename) {
    List playList;
    if (filename.startsWith(USB_PATH)) {
      playList = mFileToPlayListUSB;
    } else {
      playList = mFileToPlayListSD;
    }
    // Needs at least two paths, because with one the retry would reopen the same failed file.
    if (playList != null && playList.size() >= 2 && ___errorFastPlayNextCount <= 10) {
      ___errorFastPlayNextCount++;
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      mPlayPos++;
      // The wrap also checks mPlayListLen, so the index stays inside both the queue length and
      // this list.
      if (mPlayPos >= mPlayListLen || mPlayPos >= playList.size()) {
        mPlayPos = 0;
      }
      fastPlayPlay((String) playList.get(mPlayPos), false);
    }
  }

  /**
   * Clears messages 3 and 4 from mNotifyHandler, the same codes stop removes, before moving the
   * position.
   */
  final long __seek(long pos) {
    mNotifyHandler.removeMessages(4);
    mNotifyHandler.removeMessages(3);
    return seek(pos);
  }

  /**
   * Inserts list into mPlayList at position. A negative position replaces the whole queue, and a
   * position past the end appends. Example with [a,b,c] and [x] at 1: the loop copies c up to
   * index 3, then b up to index 2, then x goes to index 1, giving [a,x,b,c].
   */
  private void addToPlayList(long[] list, int position) {
    int addlen = list.length;
    // Resetting the length to 0 makes the insert below rebuild the queue from the start.
    if (position < 0) {
      mPlayListLen = 0;
      position = 0;
    }
    ensurePlayListCapacity(mPlayListLen + addlen);
    // The clamp runs after the capacity check, so Integer.MAX_VALUE from enqueue turns into an
    // append.
    if (position > mPlayListLen) {
      position = mPlayListLen;
    }
    // Shifts the tail upward from the top down so no entry is overwritten before it has been
    // copied.
    for (int i = mPlayListLen - position; i > 0; i--) {
      mPlayList[(position + i)] = mPlayList[(position + i - addlen)];
    }
    for (int i = 0; i < addlen; i++) {
      mPlayList[(i + position)] = list[i];
    }
    mPlayListLen += addlen;
    // Reached when an empty list leaves the queue empty; the current row is dropped and listeners
    // get empty metadata.
    if (mPlayListLen == 0) {
      mCursor.close();
      mCursor = null;
      notifyChange(META_CHANGED);
    }
  }

  /**
   * Keeps an auto-shuffle queue topped up from mAutoShuffleList, which is built on first use; it
   * returns when no music is found. Example: length 12 at position 11 removes tracks 0 to 2,
   * leaving position 8 and length 9, so toAdd = 7 - (9 - 8) = 6 new random tracks.
   */
  private void doAutoShuffleUpdate() {
    if (mAutoShuffleList == null && !makeAutoShuffleList()) {
      return;
    }
    boolean notify = false;
    // Keeps eight played tracks before the current one once more than ten have built up.
    if (mPlayPos > 10) {
      removeTracks(0, mPlayPos - 9);
      notify = true;
    }
    // With no current track, -1 is used, so an empty queue gets 7 - (0 + 1) = 6 tracks.
    int toAdd = 7 - (mPlayListLen - (mPlayPos < 0 ? -1 : mPlayPos));
    for (int i = 0; i < toAdd; i++) {
      int lookback = mHistory.size();
      // Each failed pick halves the history window; once it reaches 0, wasRecentlyUsed returns
      // false, so the loop always ends.
      for (;;) {
        int idx = mRand.nextInt(mAutoShuffleList.length);
        if (!wasRecentlyUsed(idx, lookback)) {
          mHistory.add(Integer.valueOf(idx));
          if (mHistory.size() > MAX_HISTORY_SIZE) {
            mHistory.remove(0);
          }
          ensurePlayListCapacity(mPlayListLen + 1);
          mPlayList[(mPlayListLen++)] = mAutoShuffleList[idx];
          notify = true;
          break;
        }
        lookback /= 2;
      }
    }
    if (notify) {
      notifyChange(QUEUE_CHANGED);
    }
  }

  /**
   * Plays the queue entry at pos. A negative pos goes idle and tells listeners playback stopped;
   * otherwise the new track is opened and started.
   */
  private void doPlayPosition(int pos) {
    synchronized (this) {
      if (mPlayListLen <= 0) {
        Logcat.d(LOGTAG, "No play queue");
      } else if (pos < 0) {
        gotoIdleState();
        if (mIsSupposedToBePlaying) {
          mIsSupposedToBePlaying = false;
          setMusicIsPlaying(mIsSupposedToBePlaying);
          notifyChange(PLAYSTATE_CHANGED);
        }
      } else {
        // saveBookmarkIfNeeded reads position() and the id column of mCursor, which still holds
        // the old track here, so the bookmark is stored for the track being left.
        mPlayPos = pos;
        saveBookmarkIfNeeded();
        stop(false);
        mPlayPos = pos;
        Logcat.d(LOGTAG, "---- 2021 openCurrentAndNext();");
        openCurrentAndNext();
        play();
        notifyChange(META_CHANGED);
      }
    }
  }

  /**
   * Fast-scan variant of doPlayPosition. It returns when the current device's list is empty, and
   * it does not call play, because openCurrentAndNextFast goes through playMusic, which starts
   * playback itself.
   */
  private void doPlayPositionFast(int pos) {
    synchronized (this) {
      if (deviceID == USB_ID) {
        if (mFileToPlayListUSB.size() == 0) {
          return;
        }
      } else if (deviceID == SD_ID) {
        if (mFileToPlayListSD.size() == 0) {
          return;
        }
      }
      if (pos < 0) {
        gotoIdleState();
        if (mIsSupposedToBePlaying) {
          mIsSupposedToBePlaying = false;
          setMusicIsPlaying(mIsSupposedToBePlaying);
          notifyChange(PLAYSTATE_CHANGED);
        }
      } else {
        // mPlayPos is set before and after stop(false), just as in doPlayPosition.
        mPlayPos = pos;
        stop(false);
        mPlayPos = pos;
        openCurrentAndNext();
        notifyChange(META_CHANGED);
      }
    }
  }

  /**
   * Grows mPlayList to twice the requested size when it is too small and copies the existing
   * entries. Example: length 4 and size 5 give a new array of 10.
   */
  private void ensurePlayListCapacity(int size) {
    if ((mPlayList == null) || (size > mPlayList.length)) {
      long[] newlist = new long[size * 2];
      int len = mPlayList != null ? mPlayList.length : mPlayListLen;
      for (int i = 0; i < len; i++) {
        newlist[i] = mPlayList[i];
      }
      mPlayList = newlist;
    }
  }

  /**
   * Loads filename into mPlayer for fast-scan playback. If the player does not initialise, it
   * stops with status removal and returns false; otherwise it resets the failure counter and opens
   * a metadata retriever.
   */
  private boolean fastPlayOpen(String filename) {
    mFileToPlay = filename;
    mCurMusicFile = mFileToPlay;
    mPlayer.setDataSource(mFileToPlay);

    if (!mPlayer.isInitialized()) {
      Logcat.d(LOGTAG, "------open  mPlayer.isInitialized() = false");
      stop(true);
      return false;
    }
    mOpenFailedCounter = 0;
    // stop() released the retriever; the fast-scan mode reads the tags through a new one.
    try {
      mMediaMetadataRetriever = new MediaMetadataRetriever();
      mMediaMetadataRetriever.setDataSource(filename);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Stops the current track, opens filename, seeks to the resume point when asked and starts
   * playback. The result tells only whether this file opened, even if a retry started by
   * ___errorFastPlayNext succeeds later; an empty filename returns false without touching the
   * player.
   */
  private boolean fastPlayPlay(String filename, boolean playOrPause) {
    boolean isSuccess = false;
    if (!TextUtils.isEmpty(filename)) {
      synchronized (this) {
        stop(false);
        isSuccess = fastPlayOpen(filename);
        if (isSuccess) {
          fastPlaySeek(playOrPause);
          play();
        } else {
          // Moves on to another file in the same device's list, up to the retry limit.
          ___errorFastPlayNext(filename);
        }
      }
    }
    return isSuccess;
  }

  /**
   * When playOrPaly is true, seeks to the stored MCU time, but only if the open file is the last
   * path saved for the current device. This runs before play() starts the player.
   */
  private void fastPlaySeek(boolean playOrPaly) {
    if (playOrPaly) {
      long seekpos = 0;
      if (deviceID == USB_ID) {
        String path = mPreferences.getString(USB_MUSIC_PATH, "");
        if (path.equals(mFileToPlay)) {
          seekpos = getUsbMusicTime();
          Logcat.d(LOGTAG, "fastPlaySeek usb seekpos=" + seekpos);
        }
      } else if (deviceID == SD_ID) {
        String path = mPreferences.getString(SD_MUSIC_PATH, "");
        if (path.equals(mFileToPlay)) {
          seekpos = getSDMusicTime();
          Logcat.d(LOGTAG, "fastPlaySeek sd seekpos=" + seekpos);
        }
      }
      Logcat.d(LOGTAG, " fastPlaySeek playmusic seekpos = " + seekpos);
      // Out-of-range resume points restart the track: with a duration of 180000 ms, a stored
      // 180000 is at least 179998 and becomes 0, as does a negative value.
      if ((seekpos < 0) || (seekpos >= duration() - 2)) {
        seekpos = 0;
      }
      seek(seekpos);
    }
  }

  /**
   * Looks up the album id by the current path in the MusicContent from MediaContentManager;
   * getAlbumId uses it when no cursor row is available.
   */
  private long getAlbumIdFromMusicContent() {
    return ((MusicContent) MediaContentManager.getInstance().getMediaContent(1000)).getAlbumId(getPath());
  }

  private String getArtistNameFromContent(String filePath) {
    return ((MusicContent) MediaContentManager.getInstance().getMediaContent(1000)).getArtistName(filePath);
  }

  /**
   * Reads the bookmark column of the current row, or 0 when there is no open cursor. An empty
   * cursor is closed and cleared, as the other cursor getters do.
   */
  private long getBookmark() {
    long bookmark = 0;
    synchronized (this) {
      try {
        if (mCursor != null && !mCursor.isClosed()) {
          if (mCursor.getCount() == 0) {
            mCursor.close();
            mCursor = null;
          } else {
            bookmark = mCursor.getLong(BOOKMARKCOLIDX);
          }
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
    return bookmark;
  }

  /**
   * Queries MediaStore for one audio id with the service's projection and moves to its first row.
   * The result can be null or empty, and the caller owns it: openCurrentAndNext keeps it in
   * mCursor, and stop closes it.
   */
  final Cursor getCursorForId(long id) {
    String idString = String.valueOf(id);
    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorCols,
        "_id=" + idString, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    return cursor;
  }

  final String getDirPath(String path) {
    return StringUtils.getDirPath(path);
  }

  final int getFastListSDsize() {
    return mFileToPlayListSD.size();
  }

  final int getFastListUSBsize() {
    return mFileToPlayListUSB.size();
  }

  private List getFastPlayList() {
    return deviceID == USB_ID ? mFileToPlayListUSB : mFileToPlayListSD;
  }

  /**
   * Returns -1 for an empty queue. Both branches go on to computeNextPosition, which also moves
   * mNextPlayPos, so each call uses up the precomputed value.
   */
  final int getNextPosition(boolean force) {
    if (mPlayListLen <= 0) {
      return -1;
    }
    if (isFastScanMode) {
      return getNextPositionFast(force);
    }
    return computeNextPosition(force);
  }

  private int getNextPositionFast(boolean force) {
    if (mPlayListLen <= 0) {
      return -1;
    }
    return computeNextPosition(force);
  }

  // shared by getNextPosition and getNextPositionFast, which behave the same
  private int computeNextPosition(boolean force) {
    // A precomputed next index is handed out first, and the one after it is prepared. Example with
    // REPEAT_ALL, length 5 and next 4: it returns 4, and mNextPlayPos goes 5 → 0. A forced skip in
    // REPEAT_CURRENT skips this branch so the user leaves the repeated track.
    if (mNextPlayPos >= 0 && !(force && mRepeatMode == REPEAT_CURRENT)) {
      int pos = mNextPlayPos;
      if (mShuffleMode == SHUFFLE_NORMAL) {
        mNextPlayPos = mRand.nextInt(mPlayListLen);
      } else if (mRepeatMode == REPEAT_NONE || mRepeatMode == REPEAT_ALL) {
        mNextPlayPos++;
        if (mNextPlayPos >= mPlayListLen) {
          if (mRepeatMode == REPEAT_NONE) {
            mNextPlayPos = -1;
          } else {
            mNextPlayPos = 0;
          }
        }
      }
      return pos;
    }
    // Unforced REPEAT_CURRENT replays the current track, or track 0 when none is set.
    if (mRepeatMode == REPEAT_CURRENT && !force) {
      if (mPlayPos < 0) {
        mNextPlayPos = 0;
        return 0;
      }
      mNextPlayPos = mPlayPos;
      return mPlayPos;
    }
    // In shuffle the returned index is a fresh random pick; mNextPlayPos is filled only when it is
    // empty.
    if (mShuffleMode == SHUFFLE_NORMAL) {
      int random = mRand.nextInt(mPlayListLen);
      Logcat.d(LOGTAG, " random =" + random);
      if (mNextPlayPos < 0) {
        mNextPlayPos = mRand.nextInt(mPlayListLen);
      }
      return random;
    }
    // At the last track, REPEAT_NONE ends the queue with -1. Otherwise it wraps to 0 and prepares
    // index 1, or 0 when the list has a single track.
    if (mPlayPos >= mPlayListLen - 1) {
      Logcat.d(LOGTAG, "---mRepeatMode = " + mRepeatMode);
      Logcat.d(LOGTAG, "---force = " + force);
      if (mRepeatMode == REPEAT_NONE) {
        mNextPlayPos = -1;
        return -1;
      }
      if (mRepeatMode != REPEAT_ALL && !force) {
        return -1;
      }
      // Example with one track: 1 >= 1 resets the prepared index to 0.
      mNextPlayPos = 1;
      if (mNextPlayPos >= mPlayListLen) {
        mNextPlayPos = 0;
      }
      return 0;
    }
    // The normal step forward: mNextPlayPos is left equal to the index returned.
    mNextPlayPos = mPlayPos + 1;
    if (mNextPlayPos >= mPlayListLen) {
      if (mRepeatMode == REPEAT_NONE) {
        mNextPlayPos = -1;
      } else if (mRepeatMode == REPEAT_ALL) {
        mNextPlayPos = 0;
      }
    }
    return mPlayPos + 1;
  }

  /**
   * Name shown in play-error messages. In fast-scan mode it is the file name of the current list
   * entry; otherwise it is the cursor's title, or the file name from _data when the title is
   * empty. It is null when there is no usable cursor.
   */
  private String getPlayErrorTrackName() {
    String trackName = null;
    if (isFastScanMode) {
      if (deviceID == USB_ID) {
        trackName = StringUtils.getNameFromPath((String) mFileToPlayListUSB.get(mPlayPos));
      } else if (deviceID == SD_ID) {
        trackName = StringUtils.getNameFromPath((String) mFileToPlayListSD.get(mPlayPos));
      }
    } else if (mCursor != null && mCursor.getCount() > 0) {
      trackName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
      if (TextUtils.isEmpty(trackName)) {
        String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
        trackName = StringUtils.getNameFromPath(path);
      }
    }
    return trackName;
  }

  /**
   * Returns a random index in shuffle mode; otherwise the previous index, wrapping from 0 to the
   * last track when there are at least two. Example: length 4 at position 0 gives 3. A single
   * track or no current track gives -1.
   */
  final int getPreviousPosition(boolean force) {
    if (mPlayListLen <= 0 || mPlayPos < 0) {
      return -1;
    }
    if (mShuffleMode == SHUFFLE_NORMAL) {
      return mRand.nextInt(mPlayListLen);
    }
    if (mPlayPos > 0) {
      return mPlayPos - 1;
    }
    // One track has nothing before it, so this case falls through to -1.
    if (mPlayPos == 0 && mPlayListLen > 1) {
      return mPlayListLen - 1;
    }
    return -1;
  }

  private String getTrackNameFromContent(String filePath) {
    return ((MusicContent) MediaContentManager.getInstance().getMediaContent(1000)).getTrackName(filePath);
  }

  /**
   * Restarts the idle timer: all pending mDelayedStopHandler messages are dropped and one is
   * queued for IDLE_DELAY ms, which onBind, onRebind and onStartCommand cancel. The foreground
   * state and its notification are removed as well.
   */
  final void gotoIdleState() {
    mDelayedStopHandler.removeCallbacksAndMessages(null);
    Message msg = mDelayedStopHandler.obtainMessage();
    mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
    stopForeground(true);
  }

  /**
   * Broadcasts the source index only while a file is loaded and isPlaying() is true; play calls it
   * the first time it runs after onCreate.
   */
  private void gotoMusicFragment() {
    if (mFileToPlay != null && isPlaying()) {
      Intent i = new Intent();
      i.setAction("com.meldarel.ACTION_SOURCE_INDEX");
      i.putExtra("source_index", 1001);
      sendBroadcast(i);
    }
  }

  /**
   * Fast-scan next track: it returns when the device's list is empty and goes idle when
   * getNextPosition gives -1. It does not call play, because playMusic inside
   * openCurrentAndNextFast starts playback.
   */
  private void gotoNextFast(boolean force) {
    synchronized (this) {
      if (deviceID == USB_ID) {
        if (mFileToPlayListUSB.size() == 0) {
          return;
        }
      } else if (deviceID == SD_ID) {
        if (mFileToPlayListSD.size() == 0) {
          return;
        }
      }
      int pos = getNextPosition(force);

      if (pos < 0) {
        gotoIdleState();
        if (mIsSupposedToBePlaying) {
          mIsSupposedToBePlaying = false;
          setMusicIsPlaying(mIsSupposedToBePlaying);
          notifyChange(PLAYSTATE_CHANGED);
        }
        return;
      }
      mPlayPos = pos;
      stop(false);
      mPlayPos = pos;
      openCurrentAndNext();
      notifyChange(META_CHANGED);
    }
  }

  /**
   * Fills mNextPlayPos from the current state without moving mPlayPos; fast-scan mode uses
   * initNextPositionFast, which follows the same rules. isNotify makes REPEAT_CURRENT advance like
   * the list and wrap at the end. Example at position 4 of 5: REPEAT_ALL gives 0 and REPEAT_NONE
   * gives -1.
   */
  private void initNextPosition(boolean isNotify) {
    if (isFastScanMode) {
      initNextPositionFast(isNotify);
      return;
    }

    if (mPlayListLen <= 0) {
      return;
    }

    if (mShuffleMode == SHUFFLE_NORMAL) {
      int random = mRand.nextInt(mPlayListLen);
      Logcat.d(LOGTAG, " random =" + random);
      if (mNextPlayPos < 0) {
        mNextPlayPos = mRand.nextInt(mPlayListLen);
      }
      return;
    }
    // Repeat-current points the next track at the current one, or at 0 before anything has played.
    if ((mRepeatMode == REPEAT_CURRENT) && (!isNotify)) {
      if (mPlayPos < 0) {
        mNextPlayPos = 0;
      } else {
        mNextPlayPos = mPlayPos;
      }
      return;
    }

    // At the end of the list, REPEAT_CURRENT reaches here only with isNotify set and then wraps
    // too.
    if (mPlayPos >= mPlayListLen - 1) {
      if (mRepeatMode == REPEAT_NONE) {
        mNextPlayPos = -1;
      } else {
        if ((mRepeatMode == REPEAT_ALL) || (isNotify)) {
          mNextPlayPos = 0;
        }
      }
    } else {
      mNextPlayPos = (mPlayPos + 1);

      if (mNextPlayPos >= mPlayListLen) {
        if (mRepeatMode == REPEAT_NONE)
          mNextPlayPos = -1;
        else if (mRepeatMode == REPEAT_ALL)
          mNextPlayPos = 0;
      }
    }
  }

  /**
   * Keeps the same rules as initNextPosition, so a change to one must be made to both.
   */
  private void initNextPositionFast(boolean isNotify) {
    if (mPlayListLen <= 0) {
      return;
    }

    if (mShuffleMode == SHUFFLE_NORMAL) {
      int random = mRand.nextInt(mPlayListLen);
      Logcat.d(LOGTAG, " random =" + random);
      if (mNextPlayPos < 0) {
        mNextPlayPos = mRand.nextInt(mPlayListLen);
      }
      return;
    }
    if ((mRepeatMode == REPEAT_CURRENT) && (!isNotify)) {
      if (mPlayPos < 0) {
        mNextPlayPos = 0;
      } else {
        mNextPlayPos = mPlayPos;
      }
      return;
    }

    if (mPlayPos >= mPlayListLen - 1) {
      if (mRepeatMode == REPEAT_NONE) {
        mNextPlayPos = -1;
      } else {
        if ((mRepeatMode == REPEAT_ALL) || (isNotify)) {
          mNextPlayPos = 0;
        }
      }
    } else {
      mNextPlayPos = (mPlayPos + 1);

      if (mNextPlayPos >= mPlayListLen) {
        if (mRepeatMode == REPEAT_NONE)
          mNextPlayPos = -1;
        else if (mRepeatMode == REPEAT_ALL)
          mNextPlayPos = 0;
      }
    }
  }

  /**
   * Reads is_podcast from the current row. It is false when there is no cursor or it is empty, and
   * an empty cursor is closed and cleared here.
   */
  private boolean isPodcast() {
    synchronized (this) {
      try {
        if (mCursor == null || mCursor.isClosed()) {
          return false;
        }
        if (mCursor.getCount() == 0) {
          mCursor.close();
          mCursor = null;
          return false;
        }
        return mCursor.getInt(PODCASTCOLIDX) > 0;
      } catch (NullPointerException e) {
        e.printStackTrace();
        return false;
      }
    }
  }

  /**
   * Loads every MediaStore id marked as music and longer than 20000 ms into mAutoShuffleList. It
   * returns false when nothing matches or the query throws, keeping any earlier list; the cursor
   * is closed in finally on every path.
   */
  private boolean makeAutoShuffleList() {
    Cursor cursor = null;
    ContentResolver contentResolver = getContentResolver();
    try {
      // duration > 20000 leaves out clips of 20 seconds or less.
      cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "is_music=1 and duration > 20000", null, null);
      if ((cursor == null) || (cursor.getCount() == 0)) {
        return false;
      }
      int len = cursor.getCount();
      long[] list = new long[len];
      for (int i = 0; i < len; i++) {
        cursor.moveToNext();
        list[i] = cursor.getLong(0);
      }
      mAutoShuffleList = list;
      return true;
    } catch (RuntimeException ex) {
      return false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Returns null, so the empty-queue branch of play opens nothing.
   */
  private long[] makeDefaultList() {
    return null;
  }

  /**
   * Starts a new thread for the widget update on each call.
   */
  final void notifyAppWidget() {
    new Thread(new MediaPlaybackService$AppWidgetRunnable(this)).start();
  }

  /**
   * Sends a sticky broadcast with the current metadata, then does follow-up work that depends on
   * the action. Every call reads all the metadata getters and calls saveQueue, so it is not cheap.
   */
  final void notifyChange(String what) {
    Logcat.d(LOGTAG, "notifyChange, what: " + what);
    Intent intent = new Intent(what);
    intent.putExtra("id", getAudioId());
    intent.putExtra("artist", getArtistName());
    intent.putExtra("album", getAlbumName());
    intent.putExtra("track", getTrackName());
    intent.putExtra("playing", isPlaying());
    sendStickyBroadcast(intent);

    // Every call stores the repeat and shuffle modes and pushes them to the MCU through saveQueue.
    if (what.equals(QUEUE_CHANGED)) {
      saveQueue(true);
    } else {
      saveQueue(false);
    }
    // Message 2 on mNotifyHandler carries arg1 0 while playing and 1 otherwise; the public stop()
    // sends it with 2.
    if (what.equals(PLAYSTATE_CHANGED)) {
      if (isPlaying()) {
        Message msg = mNotifyHandler.obtainMessage(2);
        msg.arg1 = 0;
        msg.sendToTarget();

        RemoteModelHelper.notifyMessage("palyIcon");
      } else {
        Message msg = mNotifyHandler.obtainMessage(2);
        msg.arg1 = 1;
        msg.sendToTarget();

        RemoteModelHelper.notifyMessage("pauseIcon");
      }
    }
    // Caches the artist and track in PersistedData, which getArtistName and getTrackName fall back
    // to when no path is loaded, and sends the track name to the MCU.
    if (META_CHANGED.equals(what)) {
      PersistedData.getInstance().setArtistName(getArtistName());
      PersistedData.getInstance().setTrackName(getTrackName());
      setTrackNameToMcu(getTrackName());
    }

    if (META_CHANGED.equals(what) || PLAYSTATE_CHANGED.equals(what)) {
      notifyAppWidget();
    }
  }

  /**
   * Every beginBroadcast needs its finishBroadcast, or the next broadcast fails.
   */
  final void notifyModeChange(int modeId) {
    int n = this.mMediaPlaybackListeners.beginBroadcast();
    for (int i = 0; i < n; i++) {
      IMediaPlaybackListener listener = (IMediaPlaybackListener) this.mMediaPlaybackListeners.getBroadcastItem(i);
      try {
        listener.onModeChanged(modeId);
      } catch (RemoteException e) {
        e.printStackTrace();
        // A listener whose process threw RemoteException is unregistered so later broadcasts skip
        // it.
        mMediaPlaybackListeners.unregister(listener);
      }
    }
    this.mMediaPlaybackListeners.finishBroadcast();
  }

  /**
   * Passes the failed track's name to the remote UI as onMusicPlayError.
   */
  private void notifyMusicPlayError(String name) {
    Object[] objects = new Object[1];
    objects[0] = name;
    RemoteModelHelper.notifyMessage("onMusicPlayError", objects);
  }

  /**
   * Same broadcast pattern as notifyModeChange, carrying the new play state.
   */
  final void notifyPlaybackState(int state) {
    int n = this.mMediaPlaybackListeners.beginBroadcast();
    for (int i = 0; i < n; i++) {
      IMediaPlaybackListener listener = (IMediaPlaybackListener) this.mMediaPlaybackListeners.getBroadcastItem(i);
      try {
        listener.onPlaybackStateChanged(state);
      } catch (RemoteException e) {
        e.printStackTrace();
        mMediaPlaybackListeners.unregister(listener);
      }
    }
    this.mMediaPlaybackListeners.finishBroadcast();
  }

  /**
   * Reports position and duration, both in the player's time units, to every registered listener.
   */
  final void notifyTrackProgress(long progress, long duration) {
    int n = this.mMediaPlaybackListeners.beginBroadcast();
    for (int i = 0; i < n; i++) {
      IMediaPlaybackListener listener = (IMediaPlaybackListener) this.mMediaPlaybackListeners.getBroadcastItem(i);
      try {
        listener.onTrackProgress(progress, duration);
      } catch (RemoteException e) {
        e.printStackTrace();
        mMediaPlaybackListeners.unregister(listener);
      }
    }
    this.mMediaPlaybackListeners.finishBroadcast();
  }

  /**
   * Opens mPlayList[mPlayPos] without starting it; callers call play() after it. Fast-scan mode
   * goes to openCurrentAndNextFast instead. On failure it shows the error and tries another track
   * 3 s later, up to 10 times in a row. Any exception is logged and swallowed.
   */
  final void openCurrentAndNext() {
    Logcat.d(LOGTAG, "----openCurrentAndNext  isFastScanMode =" + isFastScanMode);
    try {
      if (isFastScanMode) {
        openCurrentAndNextFast();
      } else {
        synchronized (this) {
          if (mCursor != null) {
            mCursor.close();
            mCursor = null;
          }
          Logcat.d(LOGTAG, "----openCurrentAndNext  mPlayListLen =" + mPlayListLen);
          // An empty queue leaves nothing open and reports no error.
          if (mPlayListLen != 0) {
            stop(false);

            // mPlayPos must already be a valid index here; an index past the array throws, and the
            // outer catch swallows it.
            mCursor = getCursorForId(mPlayList[mPlayPos]);
            String errorTrackName = getPlayErrorTrackName();

            // Because mCursor is already set, open skips its own MediaStore lookup and only loads
            // the path from the row's _data column into the player.
            if ((mCursor == null || mCursor.getCount() == 0) || !open(getPath())) {
              stop(true);

              Logcat.d(LOGTAG, "----play back error  mPlayPos=" + mPlayPos);
              Logcat.d(LOGTAG, "----play back error  mOpenFailedCounter=" + mOpenFailedCounter);
              Logcat.d(LOGTAG, "----play back error  mPlayListLen=" + mPlayListLen);
              if (mMediaplayerHandler != null) {
                mMediaplayerHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
              }
              notifyMusicPlayError(errorTrackName);
              // The counter is tested before it is increased, so failures 1 through 10 schedule a
              // retry and the 11th resets the counter and goes idle.
              if (mOpenFailedCounter++ < 10 && mPlayListLen > 0) {

                Logcat.d(LOGTAG, "----play back error 22222 mPlayPos=" + mPlayPos);
                if (mMediaplayerHandler != null) {
                  mMediaplayerHandler.sendEmptyMessageDelayed(MSG_ERROR_TO_OPEN_NEXT, 3000);
                }
                return;
              }

              // Once the retries run out, the counter resets so a later open gets ten tries again.
              mOpenFailedCounter = 0;
              Logcat.d(LOGTAG, "Failed to open file for playback");

              gotoIdleState();
              if (mIsSupposedToBePlaying) {
                mIsSupposedToBePlaying = false;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fast-scan open for the current device's list at mPlayPos. playMusic both loads and starts the
   * file. A failure follows the same 10-retry pattern as openCurrentAndNext, but the SD branch
   * retries only while its list has more than one entry, and only the USB branch refreshes the
   * system UI before the retry.
   */
  private void openCurrentAndNextFast() {
    synchronized (this) {

      Logcat.d(LOGTAG, "----openCurrentAndNextFast()---");
      if (deviceID == USB_ID) {
        if (mFileToPlayListUSB == null || mFileToPlayListUSB.size() == 0) {
          return;
        }
        stop(false);
        // mPlayPos must lie inside this list, or get throws, and the exception reaches the catch
        // in openCurrentAndNext.
        if (!playMusic((String) mFileToPlayListUSB.get(mPlayPos))) {
          if (mMediaplayerHandler != null) {
            mMediaplayerHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
          }
          notifyMusicPlayError(getPlayErrorTrackName());
          Logcat.d(LOGTAG, " mFileToPlayListUSB size =  " + mFileToPlayListUSB.size());
          if (mOpenFailedCounter++ < 10 && mFileToPlayListUSB.size() > 0) {
            Logcat.d(LOGTAG, "----play back error 22222 mPlayPos=" + mPlayPos);
            Logcat.d(LOGTAG, "----play back error mFileToPlayListUSB.size()" + mFileToPlayListUSB.size());
            sendMusicInfoToSystemUI();
            if (mMediaplayerHandler != null) {
              mMediaplayerHandler.sendEmptyMessageDelayed(MSG_ERROR_TO_OPEN_NEXT, 3000);
            }
          } else {
            mOpenFailedCounter = 0;
            Logcat.d(LOGTAG, "Failed to open file for playback");

            gotoIdleState();
            if (mIsSupposedToBePlaying) {
              mIsSupposedToBePlaying = false;
              notifyChange(PLAYSTATE_CHANGED);
            }
          }
        }
      } else if (deviceID == SD_ID) {
        if (mFileToPlayListSD == null || mFileToPlayListSD.size() == 0)
          return;

        stop(false);
        if (!playMusic((String) mFileToPlayListSD.get(mPlayPos))) {
          if (mMediaplayerHandler != null) {
            mMediaplayerHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
          }
          notifyMusicPlayError(getPlayErrorTrackName());
          // The SD retry needs at least two paths, while the USB branch above needs only one.
          if (mOpenFailedCounter++ < 10 && mFileToPlayListSD.size() > 1) {
            Logcat.d(LOGTAG, "----play back error 22222 mPlayPos=" + mPlayPos);
            if (mMediaplayerHandler != null) {
              mMediaplayerHandler.sendEmptyMessageDelayed(MSG_ERROR_TO_OPEN_NEXT, 3000);
            }
          } else {
            mOpenFailedCounter = 0;
            Logcat.d(LOGTAG, "Failed to open file for playback");

            gotoIdleState();
            if (mIsSupposedToBePlaying) {
              mIsSupposedToBePlaying = false;
              notifyChange(PLAYSTATE_CHANGED);
            }
          }
        }
      }
    }
  }

  /**
   * Ignores the request without audio focus or with pos outside 0 to mPlayListLen - 1.
   */
  final void playPosition(int pos) {
    if (isGainAudio && pos >= 0 && pos < mPlayListLen) {
      if (isFastScanMode) {
        doPlayPositionFast(pos);
      } else {
        doPlayPosition(pos);
      }
    }
  }

  /**
   * Fast-scan previous track. Shuffle picks any random index, which can be the current one;
   * otherwise it steps back with a wrap from 0 to the last index. It returns when no file is
   * loaded.
   */
  private void prevFast() {
    Logcat.d(LOGTAG, "----prevFast()--");
    if (mFileToPlay == null) {
      return;
    }
    if (mShuffleMode == SHUFFLE_NORMAL) {
      Random random = new Random();
      if (mPlayListLen > 1) {
        mPlayPos = random.nextInt(mPlayListLen);
      } else {
        mPlayPos = 0;
      }
    } else {
      if (mPlayPos > 0) {
        mPlayPos -= 1;
      } else {
        mPlayPos = (mPlayListLen - 1);
      }
    }
    initNextPosition(false);
    stop(false);
    Logcat.d(LOGTAG, "---- 1793 openCurrentAndNext();");
    openCurrentAndNext();
    play();
    notifyChange(META_CHANGED);
  }

  /**
   * Re-reads the device and its saved modes, cancels a running reload task, and starts a new
   * ReloadQueueAsyncTask only for USB or SD and only while nothing is playing.
   */
  final void reloadQueue() {
    deviceID = mPreferences.getInt(KEY_DEVICE, USB_ID);
    Logcat.d(LOGTAG, "----reloadQueue() deviceID = " + deviceID + " isFastScanMode =" + isFastScanMode);
    updateRepeatMode();
    if (mReloadQueueAsyncTask != null && mReloadQueueAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
      mReloadQueueAsyncTask.cancel(true);
    }
    // Bluetooth playback has no local queue to reload.
    if (deviceID != BT_ID) {
      Logcat.d(LOGTAG, "reloadQueue isPlaying = " + isPlaying());
      if (!isPlaying()) {
        mReloadQueueAsyncTask = new MediaPlaybackService$ReloadQueueAsyncTask(this);
        mReloadQueueAsyncTask.execute();
      }
    }
  }

  /**
   * Removes queue entries first to last, inclusive, after clamping them to the queue, and returns
   * how many went. Example: length 6 at position 4, removing 1 to 2, gives position 2 and length
   * 4. When the current track is removed, the track now at first is opened, and play resumes if it
   * was playing.
   */
  private int removeTracksInternal(int first, int last) {
    synchronized (this) {
      if (last < first)
        return 0;
      if (first < 0)
        first = 0;
      if (last >= mPlayListLen) {
        last = mPlayListLen - 1;
      }

      boolean gotonext = false;
      // The current track is being removed, so playback moves to the entry that takes index first.
      if ((first <= mPlayPos) && (mPlayPos <= last)) {
        mPlayPos = first;
        gotonext = true;
      } else if (mPlayPos > last) {
        mPlayPos -= last - first + 1;
      }
      int num = mPlayListLen - last - 1;
      for (int i = 0; i < num; i++) {
        mPlayList[(first + i)] = mPlayList[(last + 1 + i)];
      }
      mPlayListLen -= last - first + 1;
      // An empty queue stops with status removal and clears the cursor instead of opening
      // anything.
      if (gotonext) {
        if (mPlayListLen == 0) {
          stop(true);
          this.mPlayPos = -1;
          if (mCursor != null) {
            mCursor.close();
            mCursor = null;
          }
        } else {
          if (mPlayPos >= mPlayListLen) {
            mPlayPos = 0;
          }

          // isPlaying() is read before stop(false), which keeps the flag, so the new track resumes
          // only if the old one was playing.
          boolean wasPlaying = isPlaying();
          stop(false);
          Logcat.d(LOGTAG, "---- 2250 openCurrentAndNext();");
          openCurrentAndNext();
          if (wasPlaying) {
            play();
          }
        }
        notifyChange(META_CHANGED);
      }
      return last - first + 1;
    }
  }

  /**
   * Stores the playback position as the MediaStore bookmark of podcast tracks. SQLiteException
   * from the update is ignored.
   */
  private void saveBookmarkIfNeeded() {
    try {
      if (isPodcast()) {
        long pos = position();
        long bookmark = getBookmark();
        long duration = duration();
        // skip when the position is within 10s of the stored bookmark
        if ((pos < bookmark && (pos + 10000) > bookmark) || (pos > bookmark && (pos - 10000) < bookmark)) {
          return;
        }
        // Positions under 15 s or within 10 s of the end are stored as 0. Example: 5000 ms gives
        // 0, and 175000 in a 180000 ms track gives 0.
        if (pos < 15000 || (pos + 10000) > duration) {
          pos = 0;
        }
        ContentValues values = new ContentValues();
        values.put("bookmark", Long.valueOf(pos));
        // mCursor is still on the track being left, so the bookmark lands on its row.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursor.getLong(IDCOLIDX));
        getContentResolver().update(uri, values, null, null);
      }
    } catch (SQLiteException ex) {
    }
  }

  /**
   * Stores the repeat and shuffle modes under the device whose prefix matches the current path,
   * sends them to the MCU, and records the path as the last media while playing. It does nothing
   * when mPlayList or the path is null, which is the case in pure fast-scan use.
   */
  final void saveQueue(boolean full) {
    if (mPlayList != null) {
      String path = getPath();
      Logcat.d(LOGTAG, "---saveQueue  path = " + path);
      if (path != null) {
        // The MCU gets the modes even when the path matches neither prefix.
        setPlayModeToMcu(mRepeatMode, mShuffleMode);
        SharedPreferences.Editor ed = mPreferences.edit();
        if (path.startsWith(USB_PATH)) {
          ed.putInt(USB_REPEAT_MODE, mRepeatMode);
          ed.putInt(USB_SHUFFLE_MODE, mShuffleMode);
          ed.commit();
        } else if (path.startsWith(SD_PATH)) {
          ed.putInt(SD_REPEAT_MODE, mRepeatMode);
          ed.putInt(SD_SHUFFLE_MODE, mShuffleMode);
          ed.commit();
        }
        // A paused track is not recorded as the last media.
        if (isPlaying()) {
          saveLastMeida(path);
        }
      }
    }
  }

  /**
   * Releases the player through stopForSwicth, then broadcasts ACTION_MEDIA_EXIT only while
   * setServiceConnected has reported no connection.
   */
  final void sendBroadcastToMcu() {
    Logcat.d(LOGTAG, "--sendBroadcastToMcu ");
    stopForSwicth();
    Logcat.d(LOGTAG, "--sendBroadcastToMcu bServiceIsConnected =" + bServiceIsConnected);
    if (!bServiceIsConnected) {
      Intent intent = new Intent();
      intent.setAction(ACTION_MEDIA_EXIT);
      sendBroadcast(intent);
    }
  }

  /**
   * Writes the same play status as sendStopToSystemUI, and only while SharedDataManager is
   * connected.
   */
  private void sendPauseToSystemUI() {
    if (mSharedDataManager != null && mSharedDataManager.isConnect()) {
      mSharedDataManager.getMediaInfo().writeByPlaySts((byte) 2, true);
      Logcat.d(LOGTAG, "---sendPauseToSystemUI()");
    }
  }

  final void sendPauseToUI() {
    PlayerModelProxy.getInstance().notifyMessage("pauseIcon");
  }

  /**
   * Identical to sendPauseToSystemUI, including its log text.
   */
  private void sendStopToSystemUI() {
    if (mSharedDataManager != null && mSharedDataManager.isConnect()) {
      mSharedDataManager.getMediaInfo().writeByPlaySts((byte) 2, true);
      Logcat.d(LOGTAG, "---sendPauseToSystemUI()");
    }
  }

  /**
   * Stores the flag under MUSIC_IS_PLAYING; before onCreate sets mPreferences the call is skipped.
   */
  private void setMusicIsPlaying(boolean playing) {
    if (mPreferences != null) {
      SharedPreferences.Editor editor = mPreferences.edit();
      editor.putBoolean(MUSIC_IS_PLAYING, playing);
      editor.commit();
    }
  }

  /**
   * Consumes the next position through getNextPosition and hands the player that track's
   * MediaStore URI, built as the external content URI plus "/" and the id.
   */
  final void setNextTrack() {
    mNextPlayPos = getNextPosition(false);
    if (mPlayList != null && mNextPlayPos >= 0) {
      long id = mPlayList[mNextPlayPos];
      mPlayer.setNextDataSource(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + id);
    }
  }

  /**
   * Changes the static PREV_POS for the whole process.
   */
  final void setPrevpos(long time) {
    PREV_POS = time;
  }

  final void setSacnDevice(int id) {
  }

  /**
   * Returns false when no media info manager is set.
   */
  private boolean setTrackNameToMcu(String name) {
    Logcat.d(LOGTAG, "setTrackNameToMcu():" + name);
    if (mMediaInfoManager != null) {
      return mMediaInfoManager.setSongName(name);
    }
    return false;
  }

  /**
   * Stops the player with a fade down and drops the retriever, file names and cursor. With
   * removeStatusIcon true it starts the idle timer and clears the playing flag; with false it
   * leaves the foreground but keeps the notification and the flag, so callers that open the next
   * track keep the play state. Exceptions are logged and swallowed.
   */
  private void stop(boolean removeStatusIcon) {
    try {
      if (mPlayer.isInitialized()) {
        mMediaplayerHandler.removeMessages(FADEUP);
        mMediaplayerHandler.sendEmptyMessage(FADEDOWN);
        mPlayer.stop();
      }
      if (mMediaMetadataRetriever != null) {
        mMediaMetadataRetriever.release();
        mMediaMetadataRetriever = null;
      }
      mFileToPlay = null;
      mCurMusicFile = null;
      if (mCursor != null) {
        mCursor.close();
        mCursor = null;
      }
      // gotoIdleState also calls stopForeground(true), so only the false branch keeps the
      // notification.
      if (removeStatusIcon) {
        gotoIdleState();
      } else {
        stopForeground(false);
      }
      if (removeStatusIcon) {
        mIsSupposedToBePlaying = false;
      }
      if (mNotifyHandler != null) {
        mNotifyHandler.removeMessages(3);
        mNotifyHandler.removeMessages(4);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Stop used when switching or releasing the source. Unlike stop, it releases the player fully,
   * clears the song name in the system UI and writes false to the play flag in preferences, while
   * mIsSupposedToBePlaying itself is left unchanged.
   */
  private void stopForSwicth() {
    Logcat.d(LOGTAG, "---stopForSwicth");
    try {
      setMusicIsPlaying(false);
      if (mPlayer.isInitialized()) {
        mMediaplayerHandler.removeMessages(FADEUP);
        mMediaplayerHandler.sendEmptyMessage(FADEDOWN);
        mNotifyHandler.removeMessages(5);
      }
      mNotifyHandler.removeMessages(5);
      // After release(true) the player must be loaded again through setDataSource before it can
      // play.
      mPlayer.release(true);
      mFileToPlay = null;
      mCurMusicFile = null;
      clearSystemUISongName();
      if (mMediaMetadataRetriever != null) {
        mMediaMetadataRetriever.release();
        mMediaMetadataRetriever = null;
      }
      if (mCursor != null) {
        mCursor.close();
        mCursor = null;
      }
      if (mNotifyHandler != null) {
        mNotifyHandler.removeMessages(3);
        mNotifyHandler.removeMessages(4);
        mNotifyHandler.removeMessages(5);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * True when idx is among the last lookbacksize entries of mHistory. Example: history [3,7,1],
   * idx 7 and lookback 2 check 1 and then 7, giving true. A lookback of 0 is always false, which
   * ends the loop in doAutoShuffleUpdate.
   */
  private boolean wasRecentlyUsed(int idx, int lookbacksize) {
    if (lookbacksize == 0) {
      return false;
    }
    int histsize = mHistory.size();
    if (histsize < lookbacksize) {
      Logcat.d(LOGTAG, "lookback too big");
      lookbacksize = histsize;
    }
    int maxidx = histsize - 1;
    // A lookback larger than the history is first cut down to its size, so the scan stays within
    // it.
    for (int i = 0; i < lookbacksize; i++) {
      long entry = ((Integer) mHistory.get(maxidx - i)).intValue();
      if (entry == idx) {
        return true;
      }
    }
    return false;
  }

  /**
   * Empty and duplicate paths are skipped; the contains check scans the whole list, so each add
   * costs time in proportion to its size.
   */
  public void addSDMusicToList(String path) {
    if (!TextUtils.isEmpty(path) && !allMusicListSD.contains(path)) {
      allMusicListSD.add(path);
    }
  }

  public void addUSBMusicToList(String path) {
    if (!TextUtils.isEmpty(path) && !allMusicListUSB.contains(path)) {
      allMusicListUSB.add(path);
    }
  }

  /**
   * Seeks back from the current position; a negative amount counts as 0, and seek clamps the
   * result to 0.
   */
  public void backward(long timeToBackward) {
    if (mPlayer.isInitialized()) {
      if (timeToBackward < 0) {
        timeToBackward = 0;
      }
      seek(mPlayer.position() - timeToBackward);
    }
  }

  /**
   * True when the byte read from the device status has the bit of value 4 set; it is false while
   * SharedDataManager is missing or disconnected.
   */
  public boolean btIsBtPhone() {
    boolean isBtPhone = false;
    if (mSharedDataManager != null && mSharedDataManager.isConnect()) {
      byte status = mSharedDataManager.getDevice().readByBTStatus();
      Logcat.d(LOGTAG, " btIsBtPhone() bt status = " + status);
      if ((status & 4) != 0) {
        isBtPhone = true;
      }
    }
    return isBtPhone;
  }

  /**
   * Any id other than USB or SD clears nothing.
   */
  public void clearAllMusicList(int devid) {
    Logcat.d(LOGTAG, " clearAllMusicList id =" + devid);
    if (devid == USB_ID) {
      allMusicListUSB.clear();
    } else if (devid == SD_ID) {
      allMusicListSD.clear();
    }
  }

  public void clearFastPlayListSD() {
    if (mFileToPlayListSD != null) {
      mFileToPlayListSD.clear();
      Logcat.d(LOGTAG, "clearFastPlayListSD+++++++");
    }
  }

  public void clearFastPlayListUSB() {
    if (mFileToPlayListUSB != null) {
      mFileToPlayListUSB.clear();
      Logcat.d(LOGTAG, "clearFastPlayListUSB+++++++");
    }
  }

  /**
   * Clears the folder list only for the given source, but the fast-scan and all-music lists of
   * both devices; with exitService it also stops the service.
   */
  public void clearMusicInfo(boolean exitService, int source) {
    if (source == USB_ID) {
      musicFolderListUSB.clear();
    } else if (source == SD_ID) {
      musicFolderListSD.clear();
    }
    mFileToPlayListSD.clear();
    mFileToPlayListUSB.clear();
    allMusicListSD.clear();
    allMusicListUSB.clear();

    if (exitService) {
      stopSelf();
    }
  }

  public void clearSystemUISongName() {
    if (mSharedDataManager != null && mSharedDataManager.isConnect()) {
      mSharedDataManager.getMediaInfo().writeStrSongName("", false);
      Logcat.d(LOGTAG, "----clearSystemUISongName()");
      Logcat.d(LOGTAG, "----readStrBtSongName()=" + mSharedDataManager.getMediaInfo().readStrBtSongName());
      sendPauseToSystemUI();
    }
  }

  /**
   * Stops with status removal, then sends queue and meta broadcasts so listeners see that nothing
   * is loaded.
   */
  public void closeExternalStorageFiles(String path) {
    stop(true);
    notifyChange(QUEUE_CHANGED);
    notifyChange(META_CHANGED);
  }

  /**
   * Finds a charset under which data survives an encode and decode unchanged, then decodes those
   * bytes as GBK. It returns null for null input or when no charset is found.
   */
  public String convertToGBK(String data) {
    String encoded = null;
    if (data != null) {
      String chartype = getCharEncode(data);
      Log.v(LOGTAG, "convertToGBK src: " + data + " (" + chartype + ")");
      if (chartype != null) {
        try {
          // UnsupportedEncodingException is only logged, which leaves the result null.
          encoded = new String(data.getBytes(chartype), "GBK");
          Log.v(LOGTAG, "convertToGBK dest: " + encoded);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
    }
    return encoded;
  }

  /**
   * Returns false for Bluetooth or any other id.
   */
  public boolean curDeviceIsMounted() {
    Logcat.d(LOGTAG, "curDeviceIsMounted deviceID = " + deviceID);
    if (deviceID == USB_ID)
      return usbIsMounted();
    if (deviceID == SD_ID)
      return sdIsMounted();
    return false;
  }

  /**
   * Returns -1 when the player is null or not initialised, which fastPlaySeek and playMusic turn
   * into a restart from 0.
   */
  public long duration() {
    long duration;
    synchronized (this) {
      if (mPlayer != null && mPlayer.isInitialized()) {
        duration = mPlayer.duration();
      } else {
        duration = -1;
      }
    }
    return duration;
  }

  /**
   * Adds ids to the queue by action, then broadcasts the queue change. If nothing was current,
   * playback starts at index 0.
   */
  public void enqueue(long[] list, int action) {
    synchronized (this) {
      // NEXT inserts after the current track only when another track follows it; otherwise it
      // appends like LAST.
      if ((action == NEXT) && (mPlayPos + 1 < mPlayListLen)) {
        addToPlayList(list, mPlayPos + 1);
        notifyChange(QUEUE_CHANGED);
      } else {
        addToPlayList(list, Integer.MAX_VALUE);
        notifyChange(QUEUE_CHANGED);
        // NOW jumps to the first appended id: length 3 plus 2 new ids gives length 5 and position
        // 5 - 2 = 3.
        if (action == NOW) {
          mPlayPos = (mPlayListLen - list.length);
          Logcat.d(LOGTAG, "---- 1082 openCurrentAndNext();");
          openCurrentAndNext();
          play();
          notifyChange(META_CHANGED);
          return;
        }
      }

      // Starts the first track of a queue that had no current position.
      if (mPlayPos < 0) {
        mPlayPos = 0;
        Logcat.d(LOGTAG, "---- 1091 openCurrentAndNext();");
        openCurrentAndNext();
        play();
        notifyChange(META_CHANGED);
      }
    }
  }

  /**
   * Resets the retry counter, switches to fast-scan mode, installs the list with filename as
   * current, and plays it, resuming the stored time when it matches.
   */
  public boolean fastPlay(List list, String filename, boolean playOrPause) {
    ___errorFastPlayNextCount = 0;
    isFastScanMode = true;
    setFastPlayList(list, filename);
    return fastPlayPlay(filename, playOrPause);
  }

  public void forward(long timeToForward) {
    if (mPlayer.isInitialized()) {
      if (timeToForward < 0) {
        timeToForward = 0;
      }
      seek(mPlayer.position() + timeToForward);
    }
  }

  /**
   * Album id of the current row, or from MusicContent by path when there is no usable cursor; it
   * is -1 when either lookup throws.
   */
  public long getAlbumId() {
    long albumId = -1;
    synchronized (this) {
      try {
        if (mCursor == null || mCursor.isClosed()) {
          albumId = getAlbumIdFromMusicContent();
        } else if (mCursor.getCount() == 0) {
          mCursor.close();
          mCursor = null;
          albumId = getAlbumIdFromMusicContent();
        } else {
          albumId = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));
        }
      } catch (Exception e) {
        e.printStackTrace();
        albumId = -1;
      }
    }
    return albumId;
  }

  /**
   * The fast-scan album tag comes from the retriever, and otherwise the cursor's album column is
   * used. Both go through StringUtils.checkID3 with the unknown-album string as fallback, and any
   * exception also gives that string.
   */
  public String getAlbumName() {
    String albumName;
    synchronized (this) {
      Logcat.d(LOGTAG, "getAlbumName() ---isFastScanMode =" + isFastScanMode + "    deviceID=" + deviceID);
      try {
        if (isFastScanMode) {
          if (mMediaMetadataRetriever != null) {
            albumName = StringUtils.checkID3(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM), getResources().getString(R.string.unknow_album));
          } else {
            albumName = getResources().getString(R.string.unknow_album);
          }
        } else if (mCursor == null || (mCursor.isClosed())) {
          albumName = getResources().getString(R.string.unknow_album);
        } else if (mCursor.getCount() == 0) {
          mCursor.close();
          mCursor = null;
          albumName = getResources().getString(R.string.unknow_album);
        } else {
          albumName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
          albumName = StringUtils.checkID3(albumName, getResources().getString(R.string.unknow_album));
        }
      } catch (Exception e) {
        e.printStackTrace();
        albumName = getResources().getString(R.string.unknow_album);
      }
    }
    return albumName;
  }

  /**
   * Stays -1 without a row; an empty cursor is closed and cleared.
   */
  public long getArtistId() {
    long artistId = -1;
    synchronized (this) {
      try {
        if ((mCursor == null) || (mCursor.isClosed())) {
        } else if (mCursor.getCount() == 0) {
          mCursor.close();
          mCursor = null;
        } else {
          artistId = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST_ID));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return artistId;
  }

  /**
   * With no path loaded, it first returns the artist cached by notifyChange. Otherwise it takes
   * the retriever tag in fast-scan mode, the cursor column when there is a row, or MusicContent by
   * path, each with the unknown-artist fallback. A NullPointerException returns "".
   */
  public String getArtistName() {
    String artistName;
    String filepath = getPath();
    // getPath is called before the lock is taken; it takes the same lock itself, and the result is
    // reused below.
    if (TextUtils.isEmpty(filepath)) {
      artistName = PersistedData.getInstance().getArtistName();
      if (!TextUtils.isEmpty(artistName)) {
        return artistName;
      }
    }
    synchronized (this) {
      try {
        if (isFastScanMode) {
          if (mMediaMetadataRetriever != null) {
            artistName = mMediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            artistName = StringUtils.checkID3(artistName, getResources().getString(R.string.unknow_artist));
          } else {
            artistName = getResources().getString(R.string.unknow_artist);
          }
        } else if (mCursor == null || (mCursor.isClosed())) {
          artistName = getArtistNameFromContent(filepath);
          if (TextUtils.isEmpty(artistName)) {
            artistName = getResources().getString(R.string.unknow_artist);
          }
        } else if (mCursor.getCount() == 0) {
          mCursor.close();
          mCursor = null;
          artistName = getArtistNameFromContent(filepath);
          if (TextUtils.isEmpty(artistName)) {
            artistName = getResources().getString(R.string.unknow_artist);
          }
        } else {
          artistName = mCursor.getString(mCursor
              .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
          artistName = StringUtils.checkID3(artistName, getResources().getString(R.string.unknow_artist));
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
        return "";
      }
    }
    return artistName;
  }

  /**
   * Asks MediaPlayerManager whether this player holds focus, and if not asks it to select this
   * player; the result becomes isGainAudio, which play requires.
   */
  public boolean getAudioFocus() {
    boolean audioFocus = MediaPlayerManager.getInstance().isAudioFocus(1000);
    if (!audioFocus) {
      audioFocus = MediaPlayerManager.getInstance().selectCurrentPlayer(1000);
    }
    isGainAudio = audioFocus;
    return isGainAudio;
  }

  /**
   * The current MediaStore id, or -1 in fast-scan mode, with an index out of range, or with the
   * player not ready. The bounds check uses the array length, not mPlayListLen.
   */
  public long getAudioId() {
    synchronized (this) {
      long audiolong = -1;
      try {
        if ((!isFastScanMode) && (mPlayer != null)
            && (mPlayPos >= 0 && mPlayPos < mPlayList.length) && (mPlayer.isInitialized())) {
          audiolong = mPlayList[mPlayPos];
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return audiolong;
    }
  }

  /**
   * Dereferences mPlayer, so onDestroy has to call it before releasing the player.
   */
  public int getAudioSessionId() {
    synchronized (this) {
      return mPlayer.getAudioSessionId();
    }
  }

  /**
   * Returns the first of GB2312, GBK, ISO-8859-1 and UTF-8 under which name encodes and decodes
   * unchanged. Example: an ASCII-only string comes through GB2312 unchanged, so "GB2312" is
   * returned. null means none matched.
   */
  public String getCharEncode(String name) {
    String[] charsets = { "GB2312", "GBK", "ISO-8859-1", "UTF-8" };
    for (int i = 0; i < charsets.length; i++) {
      String charset = charsets[i];
      try {
        // The order of the list decides the result when several charsets round-trip.
        if (name.equals(new String(name.getBytes(charset), charset)))
          return charset;
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public int getDeviceID() {
    Logcat.d(LOGTAG, "----getDeviceID =" + deviceID);
    return deviceID;
  }

  /**
   * File or display name of the current track. In fast-scan mode it is the file name of the path;
   * otherwise it is the cursor's display name, falling back through checkID3 to the file name. A
   * NullPointerException, for example from a null mFileToPlay, also gives the file name of
   * mCurMusicFile.
   */
  public String getDisplayName() {

    String musicName;
    synchronized (this) {
      Logcat.d(LOGTAG, "getDisplayName() ---isFastScanMode =" + isFastScanMode);
      try {
        if (isFastScanMode) {
          // Content URIs take the name from mCurMusicFile, which the open methods set to the same
          // value as mFileToPlay.
          if (mFileToPlay.startsWith("content://media/")) {
            musicName = StringUtils.getNameFromPath(mCurMusicFile);
          } else {
            musicName = StringUtils.getNameFromPath(mFileToPlay);
          }
        } else if (mCursor == null || (mCursor.isClosed())) {
          musicName = StringUtils.getNameFromPath(mCurMusicFile);
        } else if (mCursor.getCount() == 0) {
          mCursor.close();
          mCursor = null;
          musicName = StringUtils.getNameFromPath(mCurMusicFile);
        } else {
          musicName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
          musicName = StringUtils.checkID3(musicName, StringUtils.getNameFromPath(mCurMusicFile));
        }
      } catch (NullPointerException e) {
        musicName = StringUtils.getNameFromPath(mCurMusicFile);
      }
    }

    return musicName;
  }

  public int getMediaMountedCount() {
    return this.mMediaMountedCount;
  }

  /**
   * Any device other than USB gets the SD folder list.
   */
  public List getMusicList() {
    return deviceID == USB_ID ? musicFolderListUSB : musicFolderListSD;
  }

  /**
   * Queue mode only: returns the id at mNextPlayPos, computing it first through initNextPosition
   * when it is empty; -1 in fast-scan mode, for an empty list, or on any exception.
   */
  public long getNextAudioId() {
    synchronized (this) {
      try {
        if ((!isFastScanMode) && (mPlayList != null)
            && (mPlayList.length > 0)) {
          if (mNextPlayPos >= 0) {
            return mPlayList[mNextPlayPos];
          }
          initNextPosition(false);
          if (mNextPlayPos >= 0) {
            return mPlayList[mNextPlayPos];
          }
        }
        return -1;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return -1;
    }
  }

  /**
   * Fast-scan counterpart of getNextAudioId: the file name of the next path in the current
   * device's list, or null.
   */
  public String getNextAudioName() {
    synchronized (this) {
      String musicName = null;
      List fastPlayList = getFastPlayList();
      try {
        if (isFastScanMode && (fastPlayList != null)
            && (fastPlayList.size() > mNextPlayPos)) {
          if (mNextPlayPos >= 0) {
            musicName = StringUtils.getNameFromPath((String) fastPlayList.get(mNextPlayPos));
          } else {
            initNextPosition(false);
            if (mNextPlayPos >= 0) {
              musicName = StringUtils.getNameFromPath((String) fastPlayList.get(mNextPlayPos));
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return musicName;
    }
  }

  /**
   * Path of the current track: _data from the cursor row when there is one, otherwise mFileToPlay,
   * which is null when nothing is loaded.
   */
  public String getPath() {
    String path;
    synchronized (this) {
      try {
        if (isFastScanMode) {
          path = mFileToPlay;
        } else if (mCursor == null || mCursor.isClosed()) {
          path = mFileToPlay;
        } else if (mCursor.getCount() == 0) {
          mCursor.close();
          mCursor = null;
          path = mFileToPlay;
        } else {
          path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
        }
      } catch (Exception e) {
        e.printStackTrace();
        path = mFileToPlay;
      }
    }
    return path;
  }

  public boolean getPausedByLossOfFocus() {
    return mPausedByTransientLossOfFocus;
  }

  /**
   * SD_ID reads the SD time; every other id reads the USB time.
   */
  public long getPlayTimeFromMcu(int devid) {
    if (devid == SD_ID) {
      return getSDMusicTime();
    }
    return getUsbMusicTime();
  }

  /**
   * Returns a new array with the first mPlayListLen ids.
   */
  public long[] getQueue() {
    synchronized (this) {
      int len = mPlayListLen;
      long[] list = new long[len];
      try {
        for (int i = 0; i < len; i++) {
          list[i] = mPlayList[i];
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        e.printStackTrace();
      }

      return list;
    }
  }

  public int getQueuePosition() {
    synchronized (this) {
      return mPlayPos;
    }
  }

  public int getRepeatMode() {
    return this.mRepeatMode;
  }

  /**
   * The MCU keeps seconds, since saveSDMusicTime divides by 1000, and this converts back to
   * milliseconds: 95 gives 95000. It returns 0 without a manager.
   */
  public long getSDMusicTime() {
    long sdPlayTime = 0;
    if (mMediaInfoManager != null) {
      long time = mMediaInfoManager.getPlayTime(2);
      Logcat.d("time", "getSDMusicTime sdTime =" + time);
      sdPlayTime = 1000 * time;
    }

    return sdPlayTime;
  }

  public int getShuffleMode() {
    return mShuffleMode;
  }

  /**
   * Collects ids and paths of the rows whose parent folder equals path exactly, so files in
   * subfolders are dropped. The paths go to musicListMap under path, and the cursor is closed
   * here.
   */
  public long[] getSongListForCursor(Cursor cursor, String path) {
    if (cursor == null) {
      return null;
    }
    List<Long> idList = new ArrayList<>();
    List<String> pathList = new ArrayList<>();
    cursor.moveToFirst();
    int idColumn;
    try {
      // Cursors with an audio_id column use it as the id; others fall back to _id.
      idColumn = cursor.getColumnIndexOrThrow("audio_id");
    } catch (IllegalArgumentException e) {
      idColumn = cursor.getColumnIndexOrThrow("_id");
    }
    int dataColumn = cursor.getColumnIndexOrThrow("_data");
    for (int i = 0; i < cursor.getCount(); i++) {
      String data = cursor.getString(dataColumn);
      // Exact folder comparison: a file under "path/sub/" has a different parent folder and is
      // skipped.
      if (getDirPath(data).equals(path)) {
        idList.add(Long.valueOf(cursor.getLong(idColumn)));
        pathList.add(data);
      }
      cursor.moveToNext();
    }
    cursor.close();
    int size = idList.size();
    long[] list = new long[size];
    for (int i = 0; i < size; i++) {
      list[i] = idList.get(i);
    }
    // The path list is kept under path in the weak map, while the id array goes back to the
    // caller.
    musicListMap.put(path, pathList);
    idList.clear();
    return list;
  }

  /**
   * Queries MediaStore for every audio file under path, sorted by title_key, and keeps only the
   * direct children through getSongListForCursor; a null path gives null.
   */
  public long[] getSongListForPathList(Context context, String path) {
    if (path == null) {
      return null;
    }
    String[] columns = new String[] { "_id", "_data" };
    String selection = "_data like ?";
    // The LIKE pattern path/% also matches subfolders, which getSongListForCursor then filters
    // out.
    String[] selectionArgs = new String[] { path + "/%" };
    return getSongListForCursor(context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        columns, selection, selectionArgs, "title_key"), path);
  }

  /**
   * Works like getArtistName: with no path it uses the track name cached by notifyChange;
   * otherwise it uses the retriever title, or the file name, in fast-scan mode; the cursor title;
   * or MusicContent by path. Each falls back to the unknown string, and so does a
   * NullPointerException.
   */
  public String getTrackName() {

    String trackName;
    String filePath = getPath();

    // The cached name is used only when no path is loaded and the cache is not empty.
    if (TextUtils.isEmpty(filePath)) {
      trackName = PersistedData.getInstance().getTrackName();
      if (!TextUtils.isEmpty(trackName)) {
        return trackName;
      }
    }
    synchronized (this) {
      try {
        Logcat.d(LOGTAG, "getTrackName() ---isFastScanMode =" + isFastScanMode + "    deviceID=" + deviceID);
        if (isFastScanMode) {
          if (mMediaMetadataRetriever != null) {
            trackName = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            trackName = StringUtils.checkID3(trackName, getResources().getString(R.string.unknow));
          } else if (!TextUtils.isEmpty(filePath)) {
            trackName = StringUtils.getNameFromPath(filePath);
          } else {
            trackName = getResources().getString(R.string.unknow);
          }
        } else if (mCursor == null || (mCursor.isClosed())) {
          trackName = getTrackNameFromContent(filePath);
          if (TextUtils.isEmpty(trackName)) {
            trackName = getResources().getString(R.string.unknow);
          }
        } else if (mCursor.getCount() == 0) {
          mCursor.close();
          mCursor = null;
          trackName = getTrackNameFromContent(filePath);
          if (TextUtils.isEmpty(trackName)) {
            trackName = getResources().getString(R.string.unknow);
          }
        } else {
          trackName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
          trackName = StringUtils.checkID3(trackName, getResources().getString(R.string.unknow));
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
        trackName = getResources().getString(R.string.unknow);
      }
    }

    return trackName;
  }

  /**
   * Same conversion as getSDMusicTime, using the slot that saveUsbMusicTime writes.
   */
  public long getUsbMusicTime() {
    long usbPlayTime = 0;
    if (mMediaInfoManager != null) {
      long time = mMediaInfoManager.getPlayTime(0);
      Logcat.d("time", "getUsbMusicTime usbtime=" + time);
      usbPlayTime = 1000 * time;
    }
    return usbPlayTime;
  }

  /**
   * Advances to the next track. At the last track without shuffle or repeat it pauses instead;
   * fast-scan mode goes through gotoNextFast; otherwise it opens and plays getNextPosition's pick,
   * or goes idle when that is -1.
   */
  public void gotoNext(boolean force) {
    Logcat.d(LOGTAG, "gotoNext deviceID =" + deviceID);
    if (mShuffleMode == SHUFFLE_NONE && mRepeatMode == REPEAT_NONE && mPlayListLen > 0 && mPlayListLen == mPlayPos + 1) {
      // The end of the list without repeat: playback stops there, and everyone hears of it.
      pause();
      return;
    } else if (isFastScanMode) {
      gotoNextFast(force);
    } else {
      synchronized (this) {
        if (mPlayListLen <= 0) {
          Logcat.d(LOGTAG, "No play queue");
          return;
        }
        // force makes REPEAT_CURRENT move on and lets the end of the list wrap.
        int pos = getNextPosition(force);
        if (pos < 0) {
          gotoIdleState();
          if (mIsSupposedToBePlaying) {
            mIsSupposedToBePlaying = false;
            setMusicIsPlaying(mIsSupposedToBePlaying);
            notifyChange(PLAYSTATE_CHANGED);
          }
          return;
        }
        mPlayPos = pos;
        // Runs after mPlayPos moves, while mCursor is still the old track, so the bookmark goes to
        // the track being left.
        saveBookmarkIfNeeded();
        stop(false);
        mPlayPos = pos;
        Logcat.d(LOGTAG, "---- 2021 openCurrentAndNext();");
        openCurrentAndNext();
        play();
        notifyChange(META_CHANGED);
      }
    }
  }

  public boolean isGainAudioFocus() {
    Logcat.d(LOGTAG, "isGainAudioFocus() isGainAudio=" + isGainAudio);
    return isGainAudio;
  }

  public boolean isPlaying() {
    return mIsSupposedToBePlaying;
  }

  /**
   * True only when the status byte equals 1 and SharedDataManager is connected.
   */
  public boolean isReverse() {
    if (mSharedDataManager != null && mSharedDataManager.isConnect()) {
      byte status = mSharedDataManager.getDevice().readByReverseStatus();
      Logcat.d(LOGTAG, "-- isReverse() =" + status);
      if (status == 1)
        return true;
    }
    return false;
  }

  /**
   * Moves one queue entry and shifts the ones in between, keeping mPlayPos on the same track.
   * Indexes are clamped to the last entry. Example: [a,b,c,d] moving 1 to 3 gives [a,c,d,b], and a
   * current index 2 (c) becomes 1.
   */
  public void moveQueueItem(int from, int to) {
    synchronized (this) {

      if (from >= mPlayListLen) {
        from = mPlayListLen - 1;
      }
      if (to >= mPlayListLen) {
        to = mPlayListLen - 1;
      }
      // Moving down shifts the entries between one place toward the front; the else branch shifts
      // them toward the back.
      if (from < to) {
        long tmp = mPlayList[from];
        for (int i = from; i < to; i++) {
          mPlayList[i] = mPlayList[(i + 1)];
        }
        mPlayList[to] = tmp;
        if (mPlayPos == from) {
          mPlayPos = to;
        } else if ((mPlayPos >= from) && (mPlayPos <= to)) {
          mPlayPos -= 1;
        }
      } else if (to < from) {
        long tmp = mPlayList[from];
        for (int i = from; i > to; i--) {
          mPlayList[i] = mPlayList[(i - 1)];
        }
        mPlayList[to] = tmp;
        if (mPlayPos == from) {
          mPlayPos = to;
        } else if ((mPlayPos >= to) && (mPlayPos <= from)) {
          mPlayPos += 1;
        }
      }
      notifyChange(QUEUE_CHANGED);
    }
  }

  /**
   * Cancels the idle timer while a client is bound.
   */
  public IBinder onBind(Intent intent) {
    mDelayedStopHandler.removeCallbacksAndMessages(null);
    mServiceInUse = true;
    return mBinder;
  }

  /**
   * Sets up the service: the status thread for mNotifyHandler, preferences and the saved device,
   * the player wired to mMediaplayerHandler, the saved modes, the receivers and the focus
   * listener. It also arms the idle timer.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    // mNotifyHandler runs on its own thread, so its work does not block the main looper.
    HandlerThread handlerThread = new HandlerThread("status");
    handlerThread.start();
    this.mNotifyHandler = new MediaPlaybackService$NotifyStatus(this, handlerThread.getLooper());
    isFirst = true;
    mStorageManager = new StorageManager(this);
    // Preferences must exist before the device, the modes and the play flag are read or written
    // just below.
    mPreferences = getSharedPreferences("Music", MODE_PRIVATE);
    deviceID = mPreferences.getInt(KEY_DEVICE, USB_ID);
    Logcat.d(LOGTAG, "---- deviceID = " + deviceID);
    setMusicIsPlaying(false);
    // The player reports its events to mMediaplayerHandler, which was created in the constructor.
    mPlayer = new MediaPlaybackService$MultiPlayer(this);
    mPlayer.setHandler(this.mMediaplayerHandler);
    mMediaInfoManager = MediaInfoManagerWrapper.getInstance();
    mMediaInfoManager.setHandler(this.mMediaplayerHandler);

    updateRepeatMode();
    IntentFilter commandFilter = new IntentFilter();
    commandFilter.addAction(SERVICECMD);
    commandFilter.addAction(TOGGLEPAUSE_ACTION);
    commandFilter.addAction(PAUSE_ACTION);
    commandFilter.addAction(NEXT_ACTION);
    commandFilter.addAction(PREVIOUS_ACTION);
    commandFilter.addAction(STOP_ACTION);
    commandFilter.addAction(UPDATA_MUSIC_LIST);
    registerReceiver(this.mIntentReceiver, commandFilter);
    registerExternalStorageListener();

    // Focus changes of the music player (another player took it, or gave it back) reach the
    // handler's FOCUSCHANGE branch.
    MediaPlayerManager.getInstance().registerAudioFocusChangeListener(MediaPlayerManager.MEDIA_TYPE_MUSIC, mAudioFocusListener);

    IntentFilter partycontrolFilter = new IntentFilter();
    partycontrolFilter.addAction(ACTION_SOURCE_MEIDA);
    partycontrolFilter.addAction(ACTION_MEDIA_PLAY_POSITION);
    registerReceiver(mPartycontrolReceiver, partycontrolFilter);

    // Arms the idle timer; onBind and onStartCommand clear it.
    Message msg = mDelayedStopHandler.obtainMessage();
    mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
    // Pushes the song info to the system UI after 5 s. It has no effect until onStartCommand has
    // created SharedDataManager and it is connected.
    this.mMediaplayerHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        sendMusicInfoToSystemUI();
      }
    }, 5000);
  }

  /**
   * Tears the service down in the reverse order of onCreate.
   */
  @Override
  public void onDestroy() {
    // Stops the status thread; messages still queued on mNotifyHandler are not handled.
    mNotifyHandler.getLooper().quit();
    isUpdateProgress = false;

    if (mSharedDataManager != null) {
      mSharedDataManager.getMediaInfo().writeStrSongName("", false);
      mSharedDataManager.unbind();
      mSharedDataManager = null;
    }

    if (isPlaying())
      Log.e(LOGTAG, "Service being destroyed while still playing.");

    // getAudioSessionId is read here, before mPlayer is released and set to null below.
    Intent i = new Intent("android.media.action.CLOSE_AUDIO_EFFECT_CONTROL_SESSION");
    i.putExtra("android.media.extra.AUDIO_SESSION", getAudioSessionId());
    i.putExtra("android.media.extra.PACKAGE_NAME", getPackageName());
    sendBroadcast(i);
    this.mPlayer.release();
    this.mPlayer = null;
    releaseMetadataRetriever();

    this.mDelayedStopHandler.removeCallbacksAndMessages(null);
    this.mMediaplayerHandler.removeCallbacksAndMessages(null);
    if (mCursor != null) {
      mCursor.close();
      mCursor = null;
    }

    // Both receivers were registered in onCreate, so unregistering them cannot hit an unknown
    // receiver.
    unregisterReceiver(this.mIntentReceiver);
    unregisterReceiver(mPartycontrolReceiver);
    MediaPlayerManager.getInstance().unregisterAudioFocusChangeListener(MediaPlayerManager.MEDIA_TYPE_MUSIC, mAudioFocusListener);

    if (mUnmountReceiver != null) {
      unregisterReceiver(this.mUnmountReceiver);
      mUnmountReceiver = null;
    }

    if (this.mMediaPlaybackListeners != null) {
      this.mMediaPlaybackListeners.kill();
    }

    super.onDestroy();
  }

  @Override
  public void onRebind(Intent intent) {
    this.mDelayedStopHandler.removeCallbacksAndMessages(null);
    this.mServiceInUse = true;
  }

  /**
   * Handles one command from the intent action or the CMDNAME extra, then restarts the idle timer
   * and binds SharedDataManager once. START_STICKY lets Android restart the service with a null
   * intent, which the null check handles.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    mServiceStartId = startId;
    mDelayedStopHandler.removeCallbacksAndMessages(null);

    // A sticky restart delivers a null intent; only the idle timer and the SharedDataManager setup
    // then run.
    if (intent != null) {
      String action = intent.getAction();
      String cmd = intent.getStringExtra(CMDNAME);
      if (ACTION_MEDIA_OPEN_MCU.equals(action)) {
        isMcuOpen = true;
      }
      // next, previous and togglepause first claim focus when this player lacks it, because play
      // does nothing without isGainAudio.
      if (("next".equals(cmd)) || (NEXT_ACTION.equals(action))) {
        if (!MediaPlayerManager.getInstance().isAudioFocus(1000)) {
          isGainAudio = MediaPlayerManager.getInstance().selectCurrentPlayer(1000);
        }
        // The flag is set true for next and false for previous before the move.
        isOnErrorNext = true;
        gotoNext(true);
      } else if (("previous".equals(cmd)) || (PREVIOUS_ACTION.equals(action))) {
        if (!MediaPlayerManager.getInstance().isAudioFocus(1000)) {
          isGainAudio = MediaPlayerManager.getInstance().selectCurrentPlayer(1000);
        }
        isOnErrorNext = false;
        prev();
      } else if (("togglepause".equals(cmd)) || (TOGGLEPAUSE_ACTION.equals(action))) {
        if (isPlaying()) {
          pause();
          mPausedByTransientLossOfFocus = false;
        } else {
          if (!MediaPlayerManager.getInstance().isAudioFocus(1000)) {
            isGainAudio = MediaPlayerManager.getInstance().selectCurrentPlayer(1000);
          }
          play();
          notifyChange(META_CHANGED);
        }
      } else if (("pause".equals(cmd)) || (PAUSE_ACTION.equals(action))) {
        pause();
        mPausedByTransientLossOfFocus = false;
      } else if ("play".equals(cmd)) {
        play();
      } else if ("fast_forward".equals(cmd)) {
        forward(5000L);
      } else if ("fast_backward".equals(cmd)) {
        backward(5000L);
      } else if ("stop".equals(cmd)) {
        // stop pauses and rewinds but leaves the track loaded.
        pause();
        mPausedByTransientLossOfFocus = false;
        seek(0);
      } else if ("appwidgetupdate".equals(cmd)) {
        PlayerModelProxy.getInstance().notifyMessage("appWidgetPerformUpdate");
      }
    }

    // Restarted after every command, so the timer counts from the last one.
    mDelayedStopHandler.removeCallbacksAndMessages(null);
    Message msg = mDelayedStopHandler.obtainMessage();
    mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
    // Bound once; later commands reuse the same manager.
    if (mSharedDataManager == null) {
      mSharedDataManager = new SharedDataManager(this, mMediaplayerHandler);
      mSharedDataManager.bind();
    }
    setMusicIsPlaying(mIsSupposedToBePlaying);

    // Asks Android to restart the service if it is killed.
    return START_STICKY;
  }

  /**
   * Stores the modes and decides whether the service should outlive its last client. Returning
   * true means onRebind is called when a client comes back.
   */
  @Override
  public boolean onUnbind(Intent intent) {
    this.mServiceInUse = false;
    saveQueue(true);

    // Playing or focus-paused services stay up for the next focus change or command.
    if ((isPlaying()) || (mPausedByTransientLossOfFocus)) {
      return true;
    }

    // With no queue and no pending TRACK_ENDED, the service stops now; otherwise the idle timer
    // runs.
    if ((mPlayListLen <= 0) && (!mMediaplayerHandler.hasMessages(TRACK_ENDED))) {
      stopSelf(mServiceStartId);
      return true;
    }
    Message msg = mDelayedStopHandler.obtainMessage();
    mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
    return true;
  }

  /**
   * Loads a MediaStore id list with position as the current index, rebuilding mPlayList only when
   * the ids differ, and opens that track without playing it. A negative position picks a random
   * one. Null or out-of-range input is caught and logged.
   */
  public void open(long[] list, int position) {
    synchronized (this) {
      try {
        // Auto shuffle cannot work with a caller's list, so it becomes normal shuffle.
        if (mShuffleMode == SHUFFLE_AUTO) {
          mShuffleMode = SHUFFLE_NORMAL;
        }
        long oldId = getAudioId();
        int listlength = list.length;
        boolean newlist = true;
        // An equal list of the same length keeps the existing array and skips the queue broadcast.
        if (mPlayList != null && mPlayList.length >= mPlayListLen && mPlayListLen == listlength) {
          newlist = false;
          for (int i = 0; i < listlength; i++) {
            if (list[i] != mPlayList[i]) {
              newlist = true;
              break;
            }
          }
        }
        if (newlist) {
          addToPlayList(list, -1);
          notifyChange(QUEUE_CHANGED);
        }
        // Set again after addToPlayList, so the length matches the new list on both paths.
        mPlayListLen = listlength;
        if (position >= 0) {
          mPlayPos = position;
        } else {
          // Example: length 8 gives a random start from 0 to 7.
          mPlayPos = mRand.nextInt(mPlayListLen);
        }
        mNextPlayPos = (-1);
        initNextPosition(false);
        mHistory.clear();

        saveBookmarkIfNeeded();
        Logcat.d(LOGTAG, "---- 1139 openCurrentAndNext();");
        openCurrentAndNext();
        // META_CHANGED is broadcast only when the open changed the current id.
        if (oldId != getAudioId()) {
          notifyChange(META_CHANGED);
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
      } catch (ArrayIndexOutOfBoundsException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Loads one path into the player. In queue mode with no cursor it first looks the path up in
   * MediaStore and, if found, makes that id the whole queue at position 0. It returns false for a
   * null path or when the player does not initialise, which also stops with status removal.
   */
  public boolean open(String path) {
    boolean mopen = true;
    Logcat.d(LOGTAG, "-----open()  path = " + path);
    synchronized (this) {
      if (path == null) {
        mopen = false;
      } else {
        // Skipped in fast-scan mode and when openCurrentAndNext has already set mCursor.
        if ((!isFastScanMode) && (mCursor == null || mCursor.isClosed())) {

          ContentResolver resolver = getContentResolver();
          Uri uri;
          String where;
          String[] selectionArgs;
          // Content URIs are queried directly; file paths are matched on _data under the content
          // URI for that path.
          if (path.startsWith("content://media/")) {
            uri = Uri.parse(path);
            where = null;
            selectionArgs = null;
          } else {
            uri = MediaStore.Audio.Media.getContentUriForPath(path);
            where = MediaStore.Audio.Media.DATA + "=?";
            selectionArgs = new String[1];
            selectionArgs[0] = path;
          }
          try {
            mCursor = resolver.query(uri, mCursorCols, where, selectionArgs, null);
            if (mCursor != null) {
              if (mCursor.getCount() == 0) {
                mCursor.close();
                mCursor = null;
              } else {
                // The path's row becomes a one-track queue at position 0.
                mCursor.moveToNext();
                ensurePlayListCapacity(1);
                mPlayListLen = 1;
                mPlayList[0] = mCursor.getLong(IDCOLIDX);
                mPlayPos = 0;
              }
            }
          } catch (UnsupportedOperationException e1) {
            e1.printStackTrace();
          }
        }

        // The player is loaded even when MediaStore has no row for the path.
        mFileToPlay = path;
        mCurMusicFile = mFileToPlay;
        mPlayer.setDataSource(this.mFileToPlay);
        if (!this.mPlayer.isInitialized()) {
          Logcat.d(LOGTAG, "------open  mPlayer.isInitialized() = false");
          stop(true);
          mopen = false;
        } else {
          mOpenFailedCounter = 0;
        }
      }
    }
    return mopen;
  }

  /**
   * Plays the id array cached in musicMap for the folder musicPath, with seekpos used as the queue
   * index (negative picks a random one). A folder that is not cached does nothing.
   */
  public void openMusic(String musicPath, int seekpos) {
    synchronized (this) {
      if (mShuffleMode == SHUFFLE_AUTO) {
        mShuffleMode = SHUFFLE_NORMAL;
      }
      long oldId = getAudioId();
      Logcat.d(LOGTAG, "openMusic path=" + musicPath + " ");

      // mPlayList then refers to the same array stored in musicMap, so later queue edits also
      // change the cached entry.
      long[] list = (long[]) musicMap.get(musicPath);
      if (list != null) {
        mPlayListLen = list.length;
        mPlayList = list;
        // Example: 12 cached ids and seekpos -1 give a random index from 0 to 11.
        this.mPlayPos = (seekpos >= 0 ? seekpos : mRand.nextInt(mPlayListLen));
        mHistory.clear();
        saveBookmarkIfNeeded();
        Logcat.d(LOGTAG, "---- 1194 openCurrentAndNext();");
        openCurrentAndNext();
        if (oldId != getAudioId()) {
          notifyChange(META_CHANGED);
        }
        play();
      }
    }
  }

  /**
   * Installs musiclist for the device named by the prefix of path and plays path. A list of the
   * same size holding the same items is kept; otherwise the caller's list object is taken as it
   * is. A failed open shows the error and retries another track after 3 s.
   */
  public void openMusicList(List musiclist, String path) {
    if (path == null || musiclist == null)
      return;
    if (path.startsWith("/storage/udisk")) {
      // Size plus containsAll counts as the same list.
      if (mFileToPlayListUSB.size() == musiclist.size()) {
        if (!mFileToPlayListUSB.containsAll(musiclist)) {
          mFileToPlayListUSB = musiclist;
        }
      } else {
        mFileToPlayListUSB = musiclist;
      }
      if (mFileToPlayListUSB.contains(path)) {
        this.mPlayPos = musiclist.indexOf(path);
        mPlayListLen = mFileToPlayListUSB.size();
      } else {
        this.mPlayPos = 0;
      }
      // playMusic returns false when the player or the retriever fails to load.
      if (!playMusic(path)) {
        mIsSupposedToBePlaying = false;
        if (mMediaplayerHandler != null) {
          mMediaplayerHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
          mMediaplayerHandler.sendEmptyMessageDelayed(MSG_ERROR_TO_OPEN_NEXT, 3000);
        }
      }
    } else if (path.startsWith("/storage/sdcard")) {
      // The SD branch clears the old list object before replacing it, which the USB branch does
      // not do.
      if (mFileToPlayListSD.size() == musiclist.size()) {
        if (!mFileToPlayListSD.containsAll(musiclist)) {
          mFileToPlayListSD.clear();
          mFileToPlayListSD = musiclist;
        }
      } else {
        mFileToPlayListSD.clear();
        mFileToPlayListSD = musiclist;
      }
      if (mFileToPlayListSD.contains(path)) {
        this.mPlayPos = musiclist.indexOf(path);
        mPlayListLen = mFileToPlayListSD.size();
      } else {
        this.mPlayPos = 0;
      }
      if (!playMusic(path)) {
        mIsSupposedToBePlaying = false;
        if (mMediaplayerHandler != null) {
          mMediaplayerHandler.sendEmptyMessage(MSG_SHOW_ERROR_DIALOG);
          mMediaplayerHandler.sendEmptyMessageDelayed(MSG_ERROR_TO_OPEN_NEXT, 3000);
        }
      }
    }
    Logcat.d(LOGTAG, "+++++++++++++++++++++++++mPlayListLen ="
        + mPlayListLen);
  }

  /**
   * Sets the mode first, so the play started below follows the chosen mode.
   */
  public void openMusicList(List list, String path, boolean fastScanMode) {
    isFastScanMode = fastScanMode;
    openMusicList(list, path);
  }

  /**
   * Sends FADEDOWN in every case, but pauses only while playing. It then pauses the player, tells
   * the system UI, the MCU and the remote UI, starts the idle timer, saves the flag and broadcasts
   * the play state.
   */
  public void pause() {
    synchronized (this) {
      try {
        // 6 and 5 are FADEUP and FADEDOWN.
        mMediaplayerHandler.removeMessages(6);
        mMediaplayerHandler.sendEmptyMessage(5);
        if (isPlaying()) {
          mPlayer.pause();

          sendPauseToSystemUI();
          // 3 is the play status sent to the MCU on pause; play sends 2.
          setPlayStatusToMcu(3);

          gotoIdleState();

          mIsSupposedToBePlaying = false;
          sendPauseToUI();
          setMusicIsPlaying(mIsSupposedToBePlaying);
          notifyChange(PLAYSTATE_CHANGED);
          saveBookmarkIfNeeded();
        }
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Starts the loaded track and records it. Nothing happens without audio focus or while
   * isStartPlaying is set. An empty queue in queue mode tries the default list.
   */
  public void play() {
    Logcat.d(LOGTAG, "++++ paly()  isGainAudio =" + isGainAudio);
    Logcat.d(LOGTAG, "++++ paly()  isStarPlaying =" + isStartPlaying);
    Logcat.d(LOGTAG, "++++ paly()  isPlaying =" + isPlaying());
    // Without focus the request is dropped, not queued.
    if (!isGainAudio || isStartPlaying) {
      return;
    }

    synchronized (this) {
      // Fast-scan branch: it records the path under both fast and normal keys and updates the UI
      // before the flag changes.
      if (isFastScanMode) {
        Logcat.d(LOGTAG, "----isFastScanMode  play()---");
        if (mPlayer.isInitialized()) {
          Logcat.d("MediaDebug", "  play()  isFirst =" + isFirst);
          if (isFirst) {
            gotoMusicFragment();
            isFirst = false;
          }
          // A track within 2 s of its end restarts unless REPEAT_CURRENT is on: with duration
          // 200000 ms, a position of 198500 is at least 198000, so it seeks to 0.
          long duration = mPlayer.duration();
          if ((mRepeatMode != REPEAT_CURRENT) && (duration > 2000L)
              && (mPlayer.position() >= duration - 2000L))
            seek(0);
          Logcat.d(LOGTAG, "----isFastScanMode  play() mPlayer.isInitialized()---");
          mPlayer.start();
          setPlayStatusToMcu(2);

          // mCurMusicFile follows getPath, which in fast-scan mode is mFileToPlay.
          String path = getPath();
          mCurMusicFile = path;
          SharedPreferences.Editor editor = mPreferences.edit();
          if (path != null) {
            if (path.startsWith(USB_PATH)) {
              editor.putString(FAST_MUSIC_PATH_USB, path);

              editor.putString(USB_MUSIC_PATH, path);
              editor.putString("source_usb_path", path);
            } else if (path.startsWith(SD_PATH)) {
              editor.putString(FAST_MUSIC_PATH_SD, path);

              editor.putString(SD_MUSIC_PATH, path);
              editor.putString("source_sd_path", path);
            }
            editor.commit();
          }
          PersistedData.getInstance().setPlayMusic(path);
          updateInfo();
          sendSourceToSystemUI();
          mMediaplayerHandler.removeMessages(5);
          mMediaplayerHandler.sendEmptyMessage(6);
          // The flag and PLAYSTATE_CHANGED change only on a switch from not playing, so repeated
          // calls do not repeat the broadcast.
          if (!mIsSupposedToBePlaying) {
            mIsSupposedToBePlaying = true;
            setMusicIsPlaying(mIsSupposedToBePlaying);
            mNotifyHandler.removeMessages(0);
            mNotifyHandler.sendEmptyMessage(0);

            notifyChange(PLAYSTATE_CHANGED);
          }
        }

      } else if (mPlayer.isInitialized()) {
        // Queue branch: it saves modes and the per-device position, path and modes, and then
        // updates the remote UI.
        Logcat.d("MediaDebug", "  play()  isFirst =" + isFirst);
        if (isFirst) {
          gotoMusicFragment();
          isFirst = false;
        }

        // Here a track near its end moves to the next track rather than seeking to 0; the player
        // is then started below.
        long duration = mPlayer.duration();
        if ((mRepeatMode != REPEAT_CURRENT) && (duration > 2000L)
            && (mPlayer.position() >= duration - 2000L)) {
          isOnErrorNext = true;
          gotoNext(true);
        }
        mPlayer.start();
        sendSourceToSystemUI();
        setPlayStatusToMcu(2);
        saveQueue(true);

        String path = getPath();
        SharedPreferences.Editor editor = mPreferences.edit();
        if (!TextUtils.isEmpty(path)) {
          if (path.startsWith(USB_PATH)) {
            editor.putString(USB_MUSIC_PATH, path);
            editor.putString("source_usb_path", path);
            editor.putInt("curpos_usb", mPlayPos);
            editor.putInt(USB_REPEAT_MODE, mRepeatMode);
            editor.putInt(USB_SHUFFLE_MODE, mShuffleMode);
            editor.commit();
          } else if (path.startsWith(SD_PATH)) {
            editor.putString("source_sd_path", path);
            editor.putString(SD_MUSIC_PATH, path);
            editor.putInt("curpos_sd", mPlayPos);
            editor.putInt(SD_REPEAT_MODE, mRepeatMode);
            editor.putInt(SD_SHUFFLE_MODE, mShuffleMode);
            editor.commit();
          }
        }
        PersistedData.getInstance().setPlayMusic(path);
        mMediaplayerHandler.removeMessages(5);
        mMediaplayerHandler.sendEmptyMessage(6);
        if (!mIsSupposedToBePlaying) {
          mIsSupposedToBePlaying = true;
          setMusicIsPlaying(mIsSupposedToBePlaying);
          mNotifyHandler.removeMessages(0);
          mNotifyHandler.sendEmptyMessage(0);

          notifyChange(PLAYSTATE_CHANGED);
        }
        updateInfo();
      } else if (mPlayListLen <= 0) {
        // makeDefaultList returns null, so nothing opens in this branch.
        long[] list = makeDefaultList();
        if (list != null) {
          open(list, 0);
          play();
        }
      }
      // Stops any seek-by-holding and schedules message 5 on mNotifyHandler after one second.
      if (this.mNotifyHandler != null) {
        this.mNotifyHandler.stopForwardOrBackward();
        this.mNotifyHandler.removeMessages(5);
        this.mNotifyHandler.sendEmptyMessageDelayed(5, 1000L);
      }
      isStartPlaying = false;
    }
  }

  /**
   * Releases and drops the retriever; an IOException from release is logged, and the field is
   * cleared in both cases.
   */
  private void releaseMetadataRetriever() {
    if (mMediaMetadataRetriever != null) {
      try {
        mMediaMetadataRetriever.release();
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
      mMediaMetadataRetriever = null;
    }
  }

  /**
   * Loads path, opens a metadata retriever and starts playback, resuming the stored MCU time when
   * path is the device's last saved file. It returns false for a null path, a player that does not
   * initialise, or a retriever that fails. It still returns true when play() returned early for
   * lack of focus.
   */
  public boolean playMusic(String path) {
    synchronized (this) {
      if (path == null) {
        return false;
      }
      mFileToPlay = path;
      mCurMusicFile = path;
      Logcat.d(LOGTAG, "----playMusic  mFileToPlay---" + mFileToPlay);
      // The old retriever is freed before a new one is made below.
      releaseMetadataRetriever();
      mPlayer.setDataSource(mFileToPlay);
      if (!mPlayer.isInitialized()) {
        Logcat.d(LOGTAG, " mPlayer.isInitialized() =  false ");
        return false;
      }
      mOpenFailedCounter = 0;
      long seekpos;
      try {
        // A retriever failure fails the whole open, although the player already holds the file.
        mMediaMetadataRetriever = new MediaMetadataRetriever();
        mMediaMetadataRetriever.setDataSource(path);
        seekpos = 0;
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        return false;
      } catch (RuntimeException e) {
        e.printStackTrace();
        return false;
      }
      // The stored time is used only when the file matches the device's saved path; otherwise it
      // starts at 0.
      if (deviceID == USB_ID) {
        if (mPreferences.getString(USB_MUSIC_PATH, "").equals(mFileToPlay)) {
          seekpos = getUsbMusicTime();
          Logcat.d(LOGTAG, "playmusic usb seekpos=" + seekpos);
        }
      } else if (deviceID == SD_ID && mPreferences.getString(SD_MUSIC_PATH, "").equals(mFileToPlay)) {
        seekpos = getSDMusicTime();
        Logcat.d(LOGTAG, "playmusic sd seekpos=" + seekpos);
      }
      // Here the seek happens after play, unlike fastPlayPlay, which seeks first.
      play();
      Logcat.d(LOGTAG, " playmusic path = " + path);
      Logcat.d(LOGTAG, " playmusic seekpos = " + seekpos);
      // Same range rule as fastPlaySeek: negative, or within 2 ms of the end, restarts from 0.
      if ((seekpos < 0) || (seekpos >= duration() - 2)) {
        seekpos = 0;
      }
      seek(seekpos);
      return true;
    }
  }

  public boolean playerIsInitialized() {
    return mPlayer.isInitialized();
  }

  /**
   * Returns -1 when there is no player or it is not initialised, so savePlayTime skips it.
   */
  public long position() {
    synchronized (this) {
      if ((mPlayer != null) && (mPlayer.isInitialized())) {
        return mPlayer.position();
      }
      return -1;
    }
  }

  /**
   * Goes to the previous track. Fast-scan mode uses prevFast. In shuffle mode it returns to the
   * last entry of the history, or to a random track other than the current one when the history is
   * empty. Otherwise it steps back and wraps.
   */
  public void prev() {
    int index;
    synchronized (this) {
      if (isFastScanMode) {
        prevFast();
      } else {
        // mHistory is filled only by doAutoShuffleUpdate, which stores indexes into
        // mAutoShuffleList rather than queue positions.
        if (mShuffleMode == SHUFFLE_NORMAL) {
          index = mHistory.size();
          if (index == 0) {
            Random random = new Random();
            if (mPlayListLen > 1) {
              do {
                index = random.nextInt(mPlayListLen);
              } while (index == mPlayPos);
              mPlayPos = index;
            } else {
              mPlayPos = 0;
            }
          } else {
            // Pops the newest history entry, so repeated calls walk further back.
            mPlayPos = ((Integer) mHistory.remove(index - 1)).intValue();
          }
        } else {
          // Example: length 5 at position 0 wraps to 4.
          if (mPlayPos > 0) {
            mPlayPos -= 1;
          } else {
            mPlayPos = (mPlayListLen - 1);
          }
        }
        initNextPosition(false);
        saveBookmarkIfNeeded();
        stop(false);
        openCurrentAndNext();
        play();
        notifyChange(META_CHANGED);
      }
    }
  }

  /**
   * Registered once. The file data scheme is needed because the media mount intents carry a file:
   * URI, and without it the filter matches none of them.
   */
  public void registerExternalStorageListener() {
    if (mUnmountReceiver == null) {
      mUnmountReceiver = new MediaPlaybackService$UnmountReceiver(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.MEDIA_EJECT");
      filter.addAction("android.intent.action.MEDIA_MOUNTED");
      filter.addAction("android.intent.action.MEDIA_REMOVED");
      // Without this scheme the mount and eject actions do not reach the receiver.
      filter.addDataScheme("file");
      registerReceiver(mUnmountReceiver, filter);
    }
  }

  /**
   * Releases playback for a source switch. A pending retry is removed first, so it cannot reopen a
   * track after the release.
   */
  public void relaseMusicPlayer() {
    Logcat.d(LOGTAG, "--relaseMusicPlayer curPlaytime=" + curPlaytime + "deviceID=" + deviceID);
    mMediaplayerHandler.removeMessages(MSG_ERROR_TO_OPEN_NEXT);
    // stops the error handling from retrying another track
    mOpenFailedCounter = 10;
    stopForSwicth();
    if (mReloadQueueAsyncTask != null && mReloadQueueAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
      mReloadQueueAsyncTask.cancel(true);
    }
  }

  /**
   * Removes every queue entry with this id and returns the count, with one queue broadcast at the
   * end.
   */
  public int removeTrack(long id) {
    int numremoved = 0;
    synchronized (this) {
      for (int i = 0; i < mPlayListLen; i++) {
        if (mPlayList[i] == id) {
          numremoved += removeTracksInternal(i, i);
          // Checks the same index again after removal, since the next entry has moved into it.
          // Example: [5,9,5] removing 5 leaves [9] after two removals.
          i--;
        }
      }
    }
    if (numremoved > 0) {
      notifyChange(QUEUE_CHANGED);
    }
    return numremoved;
  }

  /**
   * Broadcasts the queue change only when something was removed.
   */
  public int removeTracks(int first, int last) {
    int numremoved = removeTracksInternal(first, last);
    if (numremoved > 0) {
      notifyChange(QUEUE_CHANGED);
    }
    return numremoved;
  }

  /**
   * Replaces the current device's list while keeping the playing file current; it returns false
   * outside fast-scan mode or with no file loaded.
   */
  public boolean replaceFastPlayList(List list) {
    if (isFastScanMode && mFileToPlay != null) {
      setFastPlayList(list, mFileToPlay);
      return true;
    }
    return false;
  }

  /**
   * Resets the stored MCU time for the current device; Bluetooth is left alone.
   */
  public void resetPlayTime() {
    if (deviceID == USB_ID) {
      saveUsbMusicTime(0);
    } else if (deviceID == SD_ID) {
      saveSDMusicTime(0);
    }
  }

  /**
   * Stored under "media_last_path"; saveQueue calls this while playing.
   */
  public void saveLastMeida(String path) {
    Logcat.d(LOGTAG, "saveLastMeida  media=" + path);
    if (mPreferences != null) {
      SharedPreferences.Editor editor = mPreferences.edit();
      editor.putString("media_last_path", path);
      editor.commit();
    }
  }

  /**
   * Saves the current position for the current device and returns it in milliseconds. It returns 0
   * and saves nothing when the position is 0 or below, including -1 when the player is not ready.
   */
  public long savePlayTime() {
    long curPlayTime = 0;
    if (position() <= 0) {
      return curPlayTime;
    }
    if (deviceID == USB_ID) {
      curPlayTime = saveUsbMusicTime(position());
    } else if (deviceID == SD_ID) {
      curPlayTime = saveSDMusicTime(position());
    }
    return curPlayTime;
  }

  /**
   * The MCU stores whole seconds: 95432 ms is sent as 95, and the full millisecond value is
   * returned.
   */
  public long saveSDMusicTime(long time) {
    if (mMediaInfoManager != null) {
      mMediaInfoManager.setPlayTime(2, time / 1000);
    }
    return time;
  }

  /**
   * Passes time to slot 1 without dividing by 1000, unlike the music setters.
   */
  public void saveSdVideoTime(long time) {
    if (mMediaInfoManager != null) {
      mMediaInfoManager.setPlayTime(1, time);
    }
  }

  public long saveUsbMusicTime(long time) {
    if (mMediaInfoManager != null) {
      mMediaInfoManager.setPlayTime(0, time / 1000);
    }
    return time;
  }

  public void saveUsbVideoTime(long time) {
    if (mMediaInfoManager != null) {
      mMediaInfoManager.setPlayTime(1, time);
    }
  }

  /**
   * Any state other than "mounted", including null, gives false.
   */
  public boolean sdIsMounted() {
    boolean ismounted = false;

    String state = this.mStorageManager.getStorageState("sdcard");
    if ("mounted".equals(state)) {
      ismounted = true;
    } else if ("unmounted".equals(state)) {
      ismounted = false;
    }
    Logcat.d(LOGTAG, " sdIsMounted() = " + ismounted);
    return ismounted;
  }

  /**
   * Clamps pos to 0 through the duration before seeking, so a forward past the end lands at the
   * end. It returns -1 when the player is not initialised.
   */
  public long seek(long pos) {
    if (mPlayer.isInitialized()) {
      if (pos < 0) {
        pos = 0;
      }
      if (pos > mPlayer.duration()) {
        pos = mPlayer.duration();
      }
      return mPlayer.seek(pos);
    }
    return -1;
  }

  /**
   * Writes the source, the play status and the failed song name to the shared system UI data, only
   * while connected.
   */
  public void sendErrorMusicInfoToSystemUI(String name) {
    if (mSharedDataManager != null && mSharedDataManager.isConnect()) {
      mSharedDataManager.getMediaInfo().writeByCurSrc((byte) 2, false);
      mSharedDataManager.getMediaInfo().writeByPlaySts((byte) 2, false);
      mSharedDataManager.getMediaInfo().writeStrSongName(name, true);
      Logcat.d(LOGTAG, "---sendErrorMusicInfoToSystemUI name =" + name);
    }
  }

  /**
   * The play status written depends on isPlaying(); the display name of the current track goes
   * with it.
   */
  public void sendMusicInfoToSystemUI() {
    if (mSharedDataManager != null && mSharedDataManager.isConnect()) {
      mSharedDataManager.getMediaInfo().writeByCurSrc((byte) 2, true);
      if (isPlaying()) {
        mSharedDataManager.getMediaInfo().writeByPlaySts((byte) 1, false);
      } else {
        mSharedDataManager.getMediaInfo().writeByPlaySts((byte) 2, true);
      }
      mSharedDataManager.getMediaInfo().writeStrSongName(getDisplayName(), true);
      Logcat.d(LOGTAG, "---sendMusicInfoToSystemUI()");
    }
  }

  /**
   * Writes the same values as sendMusicInfoToSystemUI would while playing; play calls it after
   * starting the player.
   */
  public void sendSourceToSystemUI() {
    if (mSharedDataManager != null && mSharedDataManager.isConnect()) {
      mSharedDataManager.getMediaInfo().writeByCurSrc((byte) 2, true);
      mSharedDataManager.getMediaInfo().writeByPlaySts((byte) 1, false);
      mSharedDataManager.getMediaInfo().writeStrSongName(getDisplayName(), true);
      Logcat.d(LOGTAG, "---sendSourceToSystemUI()");
    }
  }

  /**
   * Dereferences mPlayer, so it must not run after onDestroy.
   */
  public void setAudioSessionId(int sessionId) {
    synchronized (this) {
      mPlayer.setAudioSessionId(sessionId);
    }
  }

  /**
   * On a real change of device it clears the song name in the system UI, releases the player and,
   * unless the new device is Bluetooth, drops the id queue. Setting the same id does nothing.
   */
  public void setDeviceID(int id) {
    Logcat.d(LOGTAG, "---setDeviceID id = " + id);
    Logcat.d(LOGTAG, "---deviceID  = " + deviceID);
    if (deviceID != id) {
      deviceID = id;
      clearSystemUISongName();
      stopForSwicth();
      // Bluetooth keeps mPlayList and mPlayListLen.
      if (deviceID != BT_ID) {
        mPlayList = null;
        mPlayListLen = 0;
      }
    }
  }

  /**
   * Installs list for the device named by the prefix of filename, sets the index of filename as
   * current, and recomputes the next position. A file not in the list starts at 0 and leaves
   * mPlayListLen as it was.
   */
  public void setFastPlayList(List list, String filename) {
    if (filename == null || list == null) {
      return;
    }
    if (filename.startsWith("/storage/udisk")) {
      // Same matching rule as openMusicList: equal size plus containsAll keeps the existing list.
      if (mFileToPlayListUSB.size() == list.size()) {
        if (!mFileToPlayListUSB.containsAll(list)) {
          mFileToPlayListUSB = list;
        }
      } else {
        mFileToPlayListUSB = list;
      }
      if (mFileToPlayListUSB.contains(filename)) {
        mPlayPos = list.indexOf(filename);
        mPlayListLen = mFileToPlayListUSB.size();
      } else {
        mPlayPos = 0;
      }
    } else if (filename.startsWith("/storage/sdcard")) {
      if (mFileToPlayListSD.size() == list.size()) {
        if (!mFileToPlayListSD.containsAll(list)) {
          // The SD branch clears the old list object before replacing it.
          mFileToPlayListSD.clear();
          mFileToPlayListSD = list;
        }
      } else {
        mFileToPlayListSD.clear();
        mFileToPlayListSD = list;
      }
      if (mFileToPlayListSD.contains(filename)) {
        mPlayPos = list.indexOf(filename);
        mPlayListLen = mFileToPlayListSD.size();
      } else {
        mPlayPos = 0;
      }
    }
    Logcat.d(LOGTAG, "+++++++++++++++++++++++++mPlayListLen =" + mPlayListLen);
    // Clearing first makes initNextPosition compute a fresh value instead of keeping the old one.
    mNextPlayPos = -1;
    initNextPosition(false);
  }

  public void setFastScanMode(boolean fastScanMode) {
    isFastScanMode = fastScanMode;
    Logcat.d(LOGTAG, " setFastScanMode isFastScanMode = " + isFastScanMode);
  }

  public void setGainAudioFocus(boolean gainAudioFocus) {
    Logcat.d(LOGTAG, "   setGainAudioFocus=" + gainAudioFocus);
    isGainAudio = gainAudioFocus;
  }

  /**
   * Example of the mapping: REPEAT_NONE (3) is sent as 0, REPEAT_ALL (1) as 1, REPEAT_CURRENT (2)
   * as 2, and both SHUFFLE_NORMAL and SHUFFLE_AUTO as 1.
   */
  public boolean setPlayModeToMcu(int mode, int shuffle) {
    Logcat.i(LOGTAG, "setPlayModeToMcu repeatMode =" + mode + " randomMode =" + shuffle);

    if (mMediaInfoManager != null) {
      // The MCU counts repeat as 0 off, 1 all, 2 one and random as 0 off, 1 on.
      return mMediaInfoManager.setPlayMode(mode == REPEAT_NONE ? 0 : mode, shuffle == SHUFFLE_NONE ? 0 : 1);
    }

    return false;
  }

  /**
   * Stores the queue index for the given device, and changes the live position and the remote UI
   * only when that device is current.
   */
  public void setPlayPos(int id, int pos) {
    SharedPreferences.Editor ed = mPreferences.edit();
    if (id == USB_ID) {
      if (deviceID == USB_ID) {
        mPlayPos = pos;
        updateInfo();
      }
      ed.putInt("curpos_usb", pos);
      ed.commit();
    } else if (id == SD_ID) {
      ed.putInt("curpos_sd", pos);
      ed.commit();
      if (deviceID == SD_ID) {
        mPlayPos = pos;
        updateInfo();
      }
    }
  }

  /**
   * Returns false when no media info manager is set.
   */
  public boolean setPlayStatusToMcu(int playStatus) {
    Logcat.i(LOGTAG, "setPlayStatusToMcu  playStatus =" + playStatus);

    if (mMediaInfoManager != null) {
      return mMediaInfoManager.setPlayStatus(playStatus);
    }

    return false;
  }

  /**
   * Converts milliseconds to whole seconds: 61999 is sent as 61.
   */
  public boolean setPlayTimeToMcu(int src, long playTime) {

    if (mMediaInfoManager != null) {
      return mMediaInfoManager.setPlayTime(src, playTime / 1000);
    }

    return false;
  }

  /**
   * Jumps to index and plays it; the index is not range-checked here, and openCurrentAndNext
   * swallows the error that a bad one causes. Under auto shuffle the queue is then topped up.
   */
  public void setQueuePosition(int index) {
    synchronized (this) {
      stop(false);
      mPlayPos = index;
      openCurrentAndNext();
      play();
      notifyChange(META_CHANGED);
      if (mShuffleMode == SHUFFLE_AUTO) {
        doAutoShuffleUpdate();
      }
    }
  }

  /**
   * Sets the repeat mode, broadcasts it through META_CHANGED (which also saves it), and recomputes
   * the next track when shuffle is off and a queue exists.
   */
  public void setRepeatMode(int repeatmode) {
    synchronized (this) {
      mRepeatMode = repeatmode;
      notifyChange(META_CHANGED);
      // With shuffle on, the next index is random and does not depend on the repeat mode.
      if (mShuffleMode == SHUFFLE_NONE) {
        if ((mPlayList != null) && (mPlayList.length > 0)) {
          mNextPlayPos = -1;
          initNextPosition(false);
          updateInfo();
        }
      }
      saveQueue(false);
    }
  }

  /**
   * When a client connects while music plays, MSG_UP_INFO is sent after 1500 ms to refresh it.
   */
  public void setServiceConnected(boolean isConnected) {
    bServiceIsConnected = isConnected;
    Logcat.d(LOGTAG, "setServiceConnected isConnected =" + bServiceIsConnected);
    Logcat.d(LOGTAG, "isPlaying() =" + isPlaying());
    if (bServiceIsConnected && isPlaying()) {
      mMediaplayerHandler.sendEmptyMessageDelayed(MSG_UP_INFO, 1500);
    }
  }

  /**
   * Sets the shuffle mode, precomputes a random next track when switching to normal shuffle, and
   * saves the modes.
   */
  public void setShuffleMode(int shufflemode) {
    synchronized (this) {
      // The same mode is ignored only while a queue exists; with an empty queue the mode is stored
      // again.
      if ((mShuffleMode == shufflemode) && (mPlayListLen > 0)) {
        return;
      }
      mShuffleMode = shufflemode;
      if (mShuffleMode == SHUFFLE_NORMAL) {
        if ((mPlayList != null) && (mPlayList.length > 0)) {
          mNextPlayPos = -1;
          initNextPosition(false);
          updateInfo();
        }
      }
      saveQueue(false);
    }
  }

  /**
   * Returns false when no media info manager is set; updateInfo passes a 1-based index.
   */
  public boolean setTracksToMcu(int index, int total) {
    Logcat.d(LOGTAG, "setTracksToMcu index =" + index + "  count =" + total);

    if (mMediaInfoManager != null) {
      return mMediaInfoManager.setTracks(index, total);
    }

    return false;
  }

  /**
   * Starts rewinding on mNotifyHandler; play stops it through stopForwardOrBackward.
   */
  public void startBackward() {
    if (this.mNotifyHandler != null)
      this.mNotifyHandler.startBackward();
  }

  public void startForward() {
    if (this.mNotifyHandler != null)
      this.mNotifyHandler.startForward();
  }

  /**
   * Full stop for callers: saves the flag as false, stops with status removal, and posts message 2
   * with arg1 2 to mNotifyHandler.
   */
  public void stop() {
    setMusicIsPlaying(false);
    stop(true);

    // notifyChange uses arg1 0 and 1 for this message; 2 marks this full stop.
    Message msg = mNotifyHandler.obtainMessage(2);
    msg.arg1 = 2;
    msg.sendToTarget();
  }

  public void stopForwardOrBackward() {
    if (this.mNotifyHandler != null)
      this.mNotifyHandler.stopForwardOrBackward();
  }

  /**
   * Leaves fast-scan mode for a MediaStore id queue at position, without opening or playing
   * anything. It does nothing outside fast-scan mode, and a null list keeps fast-scan mode on.
   */
  public void switchNormalPlayMode(long[] list, int position) {
    synchronized (this) {
      if (isFastScanMode) {
        // The mode stays fast-scan when no list is given.
        if (list == null)
          return;
        Logcat.d(LOGTAG, "switchNormalPlayMode, list.length: "
            + list.length + ", position: " + position);
        isFastScanMode = false;
        try {
          if (mShuffleMode == SHUFFLE_AUTO) {
            mShuffleMode = SHUFFLE_NORMAL;
          }
          // A negative position replaces the whole queue with list.
          addToPlayList(list, -1);
          notifyChange(META_CHANGED);

          this.mPlayListLen = list.length;
          if (position >= 0) {
            this.mPlayPos = position;
          } else {
            this.mPlayPos = mRand.nextInt(mPlayListLen);
          }
          mNextPlayPos = -1;
          initNextPosition(false);
          mHistory.clear();
        } catch (NullPointerException e) {
          e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Swaps in a rescanned list for the device of the playing file and moves mPlayPos to that file's
   * new index. It returns when either the list or the current file is null.
   */
  public void updateFastMusicList(List list) {
    Logcat.d(LOGTAG, "----updateFastMusicList mFileToPlay=" + mFileToPlay);
    if (list == null || mFileToPlay == null) {
      return;
    }
    Logcat.d(LOGTAG, "updateFastMusicList");
    // For USB, a list not fully contained in the old one updates the index only when it still
    // holds the file.
    if (mFileToPlay.startsWith("/storage/udisk")) {
      if (!mFileToPlayListUSB.containsAll(list)) {
        mFileToPlayListUSB = list;
        if (mFileToPlayListUSB.contains(mFileToPlay)) {
          mPlayPos = list.indexOf(mFileToPlay);
          mPlayListLen = mFileToPlayListUSB.size();
          updateInfo();
        }
      } else {
        mFileToPlayListUSB = list;
        mPlayPos = list.indexOf(mFileToPlay);
        mPlayListLen = mFileToPlayListUSB.size();
        updateInfo();
      }
    } else if (mFileToPlay.startsWith("/storage/sdcard")) {
      // For SD, the list is swapped in either branch, and the index updates only when the file is
      // in it.
      if (mFileToPlayListSD.size() == list.size()) {
        mFileToPlayListSD = list;
        if (mFileToPlayListSD.contains(mFileToPlay)) {
          mPlayPos = list.indexOf(mFileToPlay);
          mPlayListLen = mFileToPlayListSD.size();
          updateInfo();
        }
      } else {
        mFileToPlayListSD = list;
        if (mFileToPlayListSD.contains(mFileToPlay)) {
          mPlayPos = list.indexOf(mFileToPlay);
          mPlayListLen = mFileToPlayListSD.size();
          updateInfo();
        }
      }
    }
  }

  /**
   * Sends the track index and count and the modes to the MCU, then sends the full metadata bundle
   * to the remote UI.
   */
  public void updateInfo() {
    Logcat.d(LOGTAG, "----  updateInfo  bServiceIsConnected =" + bServiceIsConnected);
    // The MCU index is 1-based: position 0 of 12 is sent as (1, 12).
    setTracksToMcu(mPlayPos + 1, mPlayListLen);
    setPlayModeToMcu(mRepeatMode, mShuffleMode);
    Bundle info = new Bundle();
    info.putString("display_name", getDisplayName());
    info.putString("title", getTrackName());
    info.putString("artist", getArtistName());
    info.putString("album_name", getAlbumName());
    info.putInt("position", mPlayPos);
    info.putLong("duration", duration());
    info.putInt("repeat_mode", mRepeatMode);
    info.putInt("shuffle_mode", mShuffleMode);
    info.putInt("music_count", mPlayListLen);
    RemoteModelHelper.notifyMessage("updateAllInfo", new Object[] { info });
  }

  /**
   * Loads the saved modes for the current device, REPEAT_ALL and SHUFFLE_NONE when none are
   * stored; Bluetooth keeps the modes already set.
   */
  public void updateRepeatMode() {
    if (deviceID == USB_ID) {
      int repmode = mPreferences.getInt(USB_REPEAT_MODE, REPEAT_ALL);
      Logcat.d(LOGTAG, "updateRepeatMode() usb repmode = " + repmode);
      mRepeatMode = repmode;
      int shufmode = mPreferences.getInt(USB_SHUFFLE_MODE, SHUFFLE_NONE);
      mShuffleMode = shufmode;
    } else if (deviceID == SD_ID) {
      int repmode = mPreferences.getInt(SD_REPEAT_MODE, REPEAT_ALL);
      Logcat.d(LOGTAG, "updateRepeatMode() sd repmode = " + repmode);
      mRepeatMode = repmode;
      int shufmode = mPreferences.getInt(SD_SHUFFLE_MODE, SHUFFLE_NONE);
      Logcat.d(LOGTAG, "updateRepeatMode shufmode =" + shufmode);
      mShuffleMode = shufmode;
    }
    Logcat.d(LOGTAG, "updateRepeatMode() mRepeatMode = " + mRepeatMode + "     mShuffleMode=" + mShuffleMode);
  }

  /**
   * Same rule as sdIsMounted for the "udisk" volume: anything other than "mounted" gives false.
   */
  public boolean usbIsMounted() {
    boolean ismounted = false;

    String state = this.mStorageManager.getStorageState("udisk");
    if ("mounted".equals(state)) {
      ismounted = true;
    } else if ("unmounted".equals(state)) {
      ismounted = false;
    }
    Logcat.d(LOGTAG, "  usbIsMounted()=" + ismounted);
    return ismounted;
  }
}
