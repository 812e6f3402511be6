/*
 * Dispatches incoming Binder transactions for the media playback service interface on the service
 * side. Each request is matched by its integer code, its arguments are read from the request
 * Parcel in the order the caller wrote them, the matching abstract interface method is called, and
 * any result is written to the reply Parcel after a no-exception header. A concrete service
 * extends this class and supplies every interface method. The constructor registers the object
 * under the descriptor, so asInterface can hand same-process callers the object itself and wrap
 * remote binders in MediaPlaybackServiceProxy. The descriptor and the code constants form the wire
 * contract, so both sides must agree on every value.
 */
package com.meldarel.media.mvc.model.impl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meldarel.mvcadapter.IRemoteModelCallback$Stub;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because it implements none of the interface methods itself. It only unmarshals requests
 * and forwards them. asBinder returns this, so the same object serves as both the Binder and the
 * interface implementation.
 */
public abstract class IMediaPlaybackService$Stub extends Binder implements IMediaPlaybackService {
    /**
     * Interface token. attachInterface registers it, enforceInterface checks every normal request
     * against it, and the interface-query transaction returns it. A caller that writes a different
     * token is rejected before any argument is read.
     */
    private static final String DESCRIPTOR = "com.meldarel.media.mvc.model.impl.IMediaPlaybackService";
    /**
     * Transaction codes. Only the number travels with a request, so changing a value here without
     * the same change on the calling side routes calls to the wrong method. The constants are
     * listed alphabetically, but onTransact handles them in numeric order from 1 to 84, with each
     * code mapped to exactly one method.
     */
    static final int TRANSACTION_addSDMusicToList = 70;
    static final int TRANSACTION_addUSBMusicToList = 71;
    static final int TRANSACTION_backward = 35;
    static final int TRANSACTION_clearAllMusicList = 72;
    static final int TRANSACTION_clearFastPlayListSD = 65;
    static final int TRANSACTION_clearFastPlayListUSB = 64;
    static final int TRANSACTION_clearMusicInfo = 45;
    static final int TRANSACTION_clearSystemUISongName = 61;
    static final int TRANSACTION_duration = 11;
    static final int TRANSACTION_enqueue = 19;
    static final int TRANSACTION_fastPlay = 75;
    static final int TRANSACTION_forward = 34;
    static final int TRANSACTION_getAlbumId = 16;
    static final int TRANSACTION_getAlbumName = 15;
    static final int TRANSACTION_getArtistId = 18;
    static final int TRANSACTION_getArtistName = 17;
    static final int TRANSACTION_getAudioFocus = 51;
    static final int TRANSACTION_getAudioId = 24;
    static final int TRANSACTION_getAudioSessionId = 32;
    static final int TRANSACTION_getDeviceID = 54;
    static final int TRANSACTION_getDisplayName = 50;
    static final int TRANSACTION_getFastListSDsize = 57;
    static final int TRANSACTION_getFastListUSBsize = 56;
    static final int TRANSACTION_getMediaMountedCount = 31;
    static final int TRANSACTION_getMusicList = 44;
    static final int TRANSACTION_getNextAudioId = 82;
    static final int TRANSACTION_getNextAudioName = 83;
    static final int TRANSACTION_getPath = 23;
    static final int TRANSACTION_getPausedByLossOfFocus = 58;
    static final int TRANSACTION_getPlayTimeFromMcu = 81;
    static final int TRANSACTION_getQueue = 20;
    static final int TRANSACTION_getQueuePosition = 4;
    static final int TRANSACTION_getRepeatMode = 30;
    static final int TRANSACTION_getShuffleMode = 26;
    static final int TRANSACTION_getTrackName = 14;
    static final int TRANSACTION_isGainAudioFocus = 60;
    static final int TRANSACTION_isPlaying = 5;
    static final int TRANSACTION_moveQueueItem = 21;
    static final int TRANSACTION_next = 10;
    static final int TRANSACTION_open = 2;
    static final int TRANSACTION_openFile = 1;
    static final int TRANSACTION_openMusic = 3;
    static final int TRANSACTION_openMusicList = 46;
    static final int TRANSACTION_pause = 7;
    static final int TRANSACTION_play = 8;
    static final int TRANSACTION_playerIsInitialized = 48;
    static final int TRANSACTION_position = 12;
    static final int TRANSACTION_prev = 9;
    static final int TRANSACTION_registerCallback = 52;
    static final int TRANSACTION_registerMediaPlaybackListener = 40;
    static final int TRANSACTION_relaseMusicPlayer = 62;
    static final int TRANSACTION_reloadQueue = 67;
    static final int TRANSACTION_removeTrack = 28;
    static final int TRANSACTION_removeTracks = 27;
    static final int TRANSACTION_replaceFastPlayList = 76;
    static final int TRANSACTION_seek = 13;
    static final int TRANSACTION_sendErrorMusicInfoToSystemUI = 74;
    static final int TRANSACTION_sendMusicInfoToSystemUI = 73;
    static final int TRANSACTION_setDeviceID = 49;
    static final int TRANSACTION_setFastScanMode = 47;
    static final int TRANSACTION_setGainAudioFocus = 68;
    static final int TRANSACTION_setPlayModeToMcu = 79;
    static final int TRANSACTION_setPlayPos = 59;
    static final int TRANSACTION_setPlayStatusToMcu = 78;
    static final int TRANSACTION_setPlayTimeToMcu = 80;
    static final int TRANSACTION_setPrevpos = 42;
    static final int TRANSACTION_setQueuePosition = 22;
    static final int TRANSACTION_setRepeatMode = 29;
    static final int TRANSACTION_setSacnDevice = 55;
    static final int TRANSACTION_setServiceConnected = 63;
    static final int TRANSACTION_setShuffleMode = 25;
    static final int TRANSACTION_setTrackRate = 33;
    static final int TRANSACTION_setTracksToMcu = 77;
    static final int TRANSACTION_setUpdateProgress = 39;
    static final int TRANSACTION_startBackward = 37;
    static final int TRANSACTION_startForward = 36;
    static final int TRANSACTION_stop = 6;
    static final int TRANSACTION_stopForOrBack = 38;
    static final int TRANSACTION_switchNormalPlayMode = 84;
    static final int TRANSACTION_unregisterCallback = 53;
    static final int TRANSACTION_unregisterMediaPlaybackListener = 41;
    static final int TRANSACTION_updateFastMusicList = 66;
    static final int TRANSACTION_updateInfo = 43;
    static final int TRANSACTION_updateRepeatMode = 69;

    /**
     * A subclass constructor runs this first, so the object is registered before it can be handed
     * out as a binder.
     */
    public IMediaPlaybackService$Stub() {
        // Stores this object and the descriptor. queryLocalInterface(DESCRIPTOR) on this binder
        // then returns the object itself, which is what lets in-process callers skip Parcel
        // marshalling.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Converts a binder received from a connection into the interface. A null binder gives null. A
     * binder that holds a local object registered under DESCRIPTOR and implementing the interface
     * is returned as that object, so calls become plain method calls. Any other binder, such as
     * one from another process whose queryLocalInterface returns null, is wrapped in a new proxy
     * on each call.
     */
    public static IMediaPlaybackService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        // The instanceof test keeps a local object registered under the same descriptor but of
        // another type from being cast. Such a binder is wrapped in a proxy instead.
        return (queryLocalInterface == null || !(queryLocalInterface instanceof IMediaPlaybackService)) ? new MediaPlaybackServiceProxy(iBinder) : (IMediaPlaybackService) queryLocalInterface;
    }

    public IBinder asBinder() {
        return this;
    }

    /**
     * For remote callers this runs on a Binder thread, so implementations may be entered from
     * several threads at once. Handled codes return true. Both i2, the transaction flags, and
     * unknown codes are passed only to the superclass.
     */
    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Scratch value used only by the playerIsInitialized case. It starts at 1 and is cleared
        // to 0 when the method returns false.
        int i3 = 1;
        // Shared by the six string-returning cases. Each one assigns it before writing it, so no
        // value carries over between requests.
        String str;
        switch (i) {
            // Literal 1 is the value of TRANSACTION_openFile. The request carries a single string.
            case 1:
                // Reads the token the caller wrote first and throws SecurityException on a
                // mismatch. It has to run before any argument is read, because the token sits at
                // the front of the Parcel.
                parcel.enforceInterface(DESCRIPTOR);
                openFile(parcel.readString());
                // Writes the status header that the caller reads before any result. Void methods
                // reply with this header alone. If the method throws, the header is never written
                // here.
                parcel2.writeNoException();
                return true;
            case TRANSACTION_open /*2*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the long array (a length, then that
                // many values, or null for length -1) is consumed before the int. This matches the
                // caller's write order. Swapping the reads would misparse every following value.
                open(parcel.createLongArray(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_openMusic /*3*/:
                parcel.enforceInterface(DESCRIPTOR);
                // String first, then int, in parameter order.
                openMusic(parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_getQueuePosition /*4*/:
                parcel.enforceInterface(DESCRIPTOR);
                int queuePosition = getQueuePosition();
                parcel2.writeNoException();
                // The result follows the header as a single int.
                parcel2.writeInt(queuePosition);
                return true;
            case TRANSACTION_isPlaying /*5*/:
                parcel.enforceInterface(DESCRIPTOR);
                boolean isPlaying = isPlaying();
                parcel2.writeNoException();
                // Booleans cross the wire as ints, true as 1 and false as 0. The code variable i
                // is reused for this, since dispatch has already happened.
                i = isPlaying ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_stop /*6*/:
                parcel.enforceInterface(DESCRIPTOR);
                stop();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_pause /*7*/:
                parcel.enforceInterface(DESCRIPTOR);
                pause();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_play /*8*/:
                parcel.enforceInterface(DESCRIPTOR);
                play();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_prev /*9*/:
                parcel.enforceInterface(DESCRIPTOR);
                prev();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_next /*10*/:
                parcel.enforceInterface(DESCRIPTOR);
                next();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_duration /*11*/:
                parcel.enforceInterface(DESCRIPTOR);
                long duration = duration();
                parcel2.writeNoException();
                // Written as a 64-bit long, so the caller must read it with readLong. Reading it
                // as an int would leave half of it unread.
                parcel2.writeLong(duration);
                return true;
            case TRANSACTION_position /*12*/:
                parcel.enforceInterface(DESCRIPTOR);
                long position = position();
                parcel2.writeNoException();
                parcel2.writeLong(position);
                return true;
            case TRANSACTION_seek /*13*/:
                parcel.enforceInterface(DESCRIPTOR);
                // The long argument is passed in, and the long that seek returns is written back
                // to the caller.
                long seek = seek(parcel.readLong());
                parcel2.writeNoException();
                parcel2.writeLong(seek);
                return true;
            case TRANSACTION_getTrackName /*14*/:
                parcel.enforceInterface(DESCRIPTOR);
                str = getTrackName();
                parcel2.writeNoException();
                // writeString also carries null, so a null name comes back to the caller as null
                // rather than an empty string.
                parcel2.writeString(str);
                return true;
            case TRANSACTION_getAlbumName /*15*/:
                parcel.enforceInterface(DESCRIPTOR);
                str = getAlbumName();
                parcel2.writeNoException();
                parcel2.writeString(str);
                return true;
            case TRANSACTION_getAlbumId /*16*/:
                parcel.enforceInterface(DESCRIPTOR);
                long albumId = getAlbumId();
                parcel2.writeNoException();
                parcel2.writeLong(albumId);
                return true;
            case TRANSACTION_getArtistName /*17*/:
                parcel.enforceInterface(DESCRIPTOR);
                str = getArtistName();
                parcel2.writeNoException();
                parcel2.writeString(str);
                return true;
            case TRANSACTION_getArtistId /*18*/:
                parcel.enforceInterface(DESCRIPTOR);
                long artistId = getArtistId();
                parcel2.writeNoException();
                parcel2.writeLong(artistId);
                return true;
            case TRANSACTION_enqueue /*19*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Same argument shape as open: a long array, then an int.
                enqueue(parcel.createLongArray(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_getQueue /*20*/:
                parcel.enforceInterface(DESCRIPTOR);
                long[] queue = getQueue();
                parcel2.writeNoException();
                // writeLongArray writes a length of -1 for a null array, so a null queue reaches a
                // caller that uses createLongArray as null.
                parcel2.writeLongArray(queue);
                return true;
            case TRANSACTION_moveQueueItem /*21*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Two ints in parameter order. For example, a request holding 3 then 5 becomes
                // moveQueueItem(3, 5).
                moveQueueItem(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_setQueuePosition /*22*/:
                parcel.enforceInterface(DESCRIPTOR);
                // One int argument, with no reply value beyond the status header.
                setQueuePosition(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_getPath /*23*/:
                parcel.enforceInterface(DESCRIPTOR);
                str = getPath();
                parcel2.writeNoException();
                parcel2.writeString(str);
                return true;
            case TRANSACTION_getAudioId /*24*/:
                parcel.enforceInterface(DESCRIPTOR);
                long audioId = getAudioId();
                parcel2.writeNoException();
                parcel2.writeLong(audioId);
                return true;
            case TRANSACTION_setShuffleMode /*25*/:
                parcel.enforceInterface(DESCRIPTOR);
                setShuffleMode(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_getShuffleMode /*26*/:
                parcel.enforceInterface(DESCRIPTOR);
                int shuffleMode = getShuffleMode();
                parcel2.writeNoException();
                parcel2.writeInt(shuffleMode);
                return true;
            case TRANSACTION_removeTracks /*27*/:
                parcel.enforceInterface(DESCRIPTOR);
                // The first int read becomes the first parameter. The int result is sent back
                // after the header.
                int removeTracks = removeTracks(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(removeTracks);
                return true;
            case TRANSACTION_removeTrack /*28*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Takes a long rather than an int, unlike removeTracks, and returns an int.
                int removeTrack = removeTrack(parcel.readLong());
                parcel2.writeNoException();
                parcel2.writeInt(removeTrack);
                return true;
            case TRANSACTION_setRepeatMode /*29*/:
                parcel.enforceInterface(DESCRIPTOR);
                setRepeatMode(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_getRepeatMode /*30*/:
                parcel.enforceInterface(DESCRIPTOR);
                int repeatMode = getRepeatMode();
                parcel2.writeNoException();
                parcel2.writeInt(repeatMode);
                return true;
            case TRANSACTION_getMediaMountedCount /*31*/:
                parcel.enforceInterface(DESCRIPTOR);
                int mediaMountedCount = getMediaMountedCount();
                parcel2.writeNoException();
                parcel2.writeInt(mediaMountedCount);
                return true;
            case TRANSACTION_getAudioSessionId /*32*/:
                parcel.enforceInterface(DESCRIPTOR);
                int audioSessionId = getAudioSessionId();
                parcel2.writeNoException();
                parcel2.writeInt(audioSessionId);
                return true;
            case TRANSACTION_setTrackRate /*33*/:
                parcel.enforceInterface(DESCRIPTOR);
                // One int argument, with no result.
                setTrackRate(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_forward /*34*/:
                parcel.enforceInterface(DESCRIPTOR);
                forward();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_backward /*35*/:
                parcel.enforceInterface(DESCRIPTOR);
                backward();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_startForward /*36*/:
                parcel.enforceInterface(DESCRIPTOR);
                startForward();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_startBackward /*37*/:
                parcel.enforceInterface(DESCRIPTOR);
                startBackward();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_stopForOrBack /*38*/:
                parcel.enforceInterface(DESCRIPTOR);
                stopForOrBack();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_setUpdateProgress /*39*/:
                boolean z;
                parcel.enforceInterface(DESCRIPTOR);
                // Any nonzero int counts as true, so a caller that writes 1 and one that writes -1
                // both give true. Only 0 gives false.
                if (parcel.readInt() != 0) {
                    z = true;
                } else {
                    z = false;
                }
                setUpdateProgress(z);
                parcel2.writeNoException();
                return true;
            case TRANSACTION_registerMediaPlaybackListener /*40*/:
                parcel.enforceInterface(DESCRIPTOR);
                // The caller's binder is turned into a listener through the listener stub's
                // asInterface before registration. The unregister case below decodes its argument
                // the same way.
                registerMediaPlaybackListener(IMediaPlaybackListener$Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case TRANSACTION_unregisterMediaPlaybackListener /*41*/:
                parcel.enforceInterface(DESCRIPTOR);
                unregisterMediaPlaybackListener(IMediaPlaybackListener$Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case TRANSACTION_setPrevpos /*42*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Takes a long, unlike setQueuePosition, which takes an int. The caller must write
                // a long here.
                setPrevpos(parcel.readLong());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_updateInfo /*43*/:
                parcel.enforceInterface(DESCRIPTOR);
                updateInfo();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_getMusicList /*44*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Raw List from the interface method. writeStringList writes its size and then
                // each element, or a length of -1 for a null list.
                List musicList = getMusicList();
                parcel2.writeNoException();
                parcel2.writeStringList(musicList);
                return true;
            case TRANSACTION_clearMusicInfo /*45*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Two ints in order. The first is turned into a boolean and the second is passed
                // unchanged. For example, 0 then 2 becomes clearMusicInfo(false, 2).
                clearMusicInfo(parcel.readInt() != 0, parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_openMusicList /*46*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Reads a string list, a string and an int flag, in that order. For example, a
                // request with ["a","b"], "x", 1 becomes openMusicList(["a","b"], "x", true).
                openMusicList(parcel.createStringArrayList(), parcel.readString(), parcel.readInt() != 0);
                parcel2.writeNoException();
                return true;
            case TRANSACTION_setFastScanMode /*47*/:
                boolean z2;
                parcel.enforceInterface(DESCRIPTOR);
                if (parcel.readInt() != 0) {
                    z2 = true;
                } else {
                    z2 = false;
                }
                // Same nonzero-is-true decoding as setUpdateProgress.
                setFastScanMode(z2);
                parcel2.writeNoException();
                return true;
            case TRANSACTION_playerIsInitialized /*48*/:
                parcel.enforceInterface(DESCRIPTOR);
                boolean playerIsInitialized = playerIsInitialized();
                parcel2.writeNoException();
                // Turns the boolean into the 1 or 0 preset in i3, which is the same encoding the
                // other boolean cases build in i.
                if (!playerIsInitialized) {
                    i3 = 0;
                }
                parcel2.writeInt(i3);
                return true;
            case TRANSACTION_setDeviceID /*49*/:
                parcel.enforceInterface(DESCRIPTOR);
                // One int argument. The matching getter, code 54, returns an int.
                setDeviceID(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_getDisplayName /*50*/:
                parcel.enforceInterface(DESCRIPTOR);
                str = getDisplayName();
                parcel2.writeNoException();
                parcel2.writeString(str);
                return true;
            case TRANSACTION_getAudioFocus /*51*/:
                parcel.enforceInterface(DESCRIPTOR);
                boolean audioFocus = getAudioFocus();
                parcel2.writeNoException();
                i = audioFocus ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_registerCallback /*52*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Callback binders are decoded with IRemoteModelCallback$Stub from the adapter
                // package, not with the listener stub used for codes 40 and 41.
                registerCallback(IRemoteModelCallback$Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case TRANSACTION_unregisterCallback /*53*/:
                parcel.enforceInterface(DESCRIPTOR);
                unregisterCallback(IRemoteModelCallback$Stub.asInterface(parcel.readStrongBinder()));
                parcel2.writeNoException();
                return true;
            case TRANSACTION_getDeviceID /*54*/:
                parcel.enforceInterface(DESCRIPTOR);
                int deviceID = getDeviceID();
                parcel2.writeNoException();
                parcel2.writeInt(deviceID);
                return true;
            case TRANSACTION_setSacnDevice /*55*/:
                parcel.enforceInterface(DESCRIPTOR);
                // One int argument, with no result.
                setSacnDevice(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_getFastListUSBsize /*56*/:
                parcel.enforceInterface(DESCRIPTOR);
                int fastListUSBsize = getFastListUSBsize();
                parcel2.writeNoException();
                parcel2.writeInt(fastListUSBsize);
                return true;
            case TRANSACTION_getFastListSDsize /*57*/:
                parcel.enforceInterface(DESCRIPTOR);
                int fastListSDsize = getFastListSDsize();
                parcel2.writeNoException();
                parcel2.writeInt(fastListSDsize);
                return true;
            case TRANSACTION_getPausedByLossOfFocus /*58*/:
                parcel.enforceInterface(DESCRIPTOR);
                boolean pausedByLossOfFocus = getPausedByLossOfFocus();
                parcel2.writeNoException();
                i = pausedByLossOfFocus ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_setPlayPos /*59*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Two ints in parameter order, with no result.
                setPlayPos(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_isGainAudioFocus /*60*/:
                parcel.enforceInterface(DESCRIPTOR);
                boolean isGainAudioFocus = isGainAudioFocus();
                parcel2.writeNoException();
                i = isGainAudioFocus ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_clearSystemUISongName /*61*/:
                parcel.enforceInterface(DESCRIPTOR);
                clearSystemUISongName();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_relaseMusicPlayer /*62*/:
                parcel.enforceInterface(DESCRIPTOR);
                relaseMusicPlayer();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_setServiceConnected /*63*/:
                boolean z3;
                parcel.enforceInterface(DESCRIPTOR);
                if (parcel.readInt() != 0) {
                    z3 = true;
                } else {
                    z3 = false;
                }
                // Same nonzero-is-true decoding of a single int.
                setServiceConnected(z3);
                parcel2.writeNoException();
                return true;
            case TRANSACTION_clearFastPlayListUSB /*64*/:
                parcel.enforceInterface(DESCRIPTOR);
                clearFastPlayListUSB();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_clearFastPlayListSD /*65*/:
                parcel.enforceInterface(DESCRIPTOR);
                clearFastPlayListSD();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_updateFastMusicList /*66*/:
                parcel.enforceInterface(DESCRIPTOR);
                // A string list is the only argument. A length of -1 in the request gives null.
                updateFastMusicList(parcel.createStringArrayList());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_reloadQueue /*67*/:
                parcel.enforceInterface(DESCRIPTOR);
                reloadQueue();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_setGainAudioFocus /*68*/:
                boolean z4;
                parcel.enforceInterface(DESCRIPTOR);
                if (parcel.readInt() != 0) {
                    z4 = true;
                } else {
                    z4 = false;
                }
                setGainAudioFocus(z4);
                parcel2.writeNoException();
                return true;
            case TRANSACTION_updateRepeatMode /*69*/:
                parcel.enforceInterface(DESCRIPTOR);
                updateRepeatMode();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_addSDMusicToList /*70*/:
                parcel.enforceInterface(DESCRIPTOR);
                // One string argument. Code 71 has the same shape for the USB list.
                addSDMusicToList(parcel.readString());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_addUSBMusicToList /*71*/:
                parcel.enforceInterface(DESCRIPTOR);
                addUSBMusicToList(parcel.readString());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_clearAllMusicList /*72*/:
                parcel.enforceInterface(DESCRIPTOR);
                // One int argument, with no result.
                clearAllMusicList(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_sendMusicInfoToSystemUI /*73*/:
                parcel.enforceInterface(DESCRIPTOR);
                sendMusicInfoToSystemUI();
                parcel2.writeNoException();
                return true;
            case TRANSACTION_sendErrorMusicInfoToSystemUI /*74*/:
                parcel.enforceInterface(DESCRIPTOR);
                // One string argument, passed to the interface method as received.
                sendErrorMusicInfoToSystemUI(parcel.readString());
                parcel2.writeNoException();
                return true;
            case TRANSACTION_fastPlay /*75*/:
                boolean z5;
                parcel.enforceInterface(DESCRIPTOR);
                // The three arguments are read into locals first, in the order list, string, flag.
                // This keeps the wire order explicit before the call.
                ArrayList createStringArrayList = parcel.createStringArrayList();
                String readString = parcel.readString();
                if (parcel.readInt() != 0) {
                    z5 = true;
                } else {
                    z5 = false;
                }
                // The boolean result is encoded as 1 or 0 after the header.
                boolean fastPlay = fastPlay(createStringArrayList, readString, z5);
                parcel2.writeNoException();
                i = fastPlay ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_replaceFastPlayList /*76*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Same list decoding as updateFastMusicList, but a boolean result is sent back.
                boolean replaceFastPlayList = replaceFastPlayList(parcel.createStringArrayList());
                parcel2.writeNoException();
                i = replaceFastPlayList ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_setTracksToMcu /*77*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Two ints in order. The boolean result is sent as 1 or 0.
                boolean tracksToMcu = setTracksToMcu(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                i = tracksToMcu ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_setPlayStatusToMcu /*78*/:
                parcel.enforceInterface(DESCRIPTOR);
                // One int argument. The boolean result is sent as 1 or 0.
                boolean playStatusToMcu = setPlayStatusToMcu(parcel.readInt());
                parcel2.writeNoException();
                i = playStatusToMcu ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_setPlayModeToMcu /*79*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Two ints in parameter order, then a boolean result.
                boolean playModeToMcu = setPlayModeToMcu(parcel.readInt(), parcel.readInt());
                parcel2.writeNoException();
                i = playModeToMcu ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_setPlayTimeToMcu /*80*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Reads an int and then a long, which is 4 and then 8 bytes of data. If the caller
                // wrote two ints instead, the long would swallow data that is not part of this
                // argument.
                boolean playTimeToMcu = setPlayTimeToMcu(parcel.readInt(), parcel.readLong());
                parcel2.writeNoException();
                i = playTimeToMcu ? 1 : 0;
                parcel2.writeInt(i);
                return true;
            case TRANSACTION_getPlayTimeFromMcu /*81*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Takes an int argument and returns a long.
                long playTimeFromMcu = getPlayTimeFromMcu(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeLong(playTimeFromMcu);
                return true;
            case TRANSACTION_getNextAudioId /*82*/:
                parcel.enforceInterface(DESCRIPTOR);
                // No arguments. The long result follows the header.
                long nextAudioId = getNextAudioId();
                parcel2.writeNoException();
                parcel2.writeLong(nextAudioId);
                return true;
            case TRANSACTION_getNextAudioName /*83*/:
                parcel.enforceInterface(DESCRIPTOR);
                str = getNextAudioName();
                parcel2.writeNoException();
                parcel2.writeString(str);
                return true;
            case TRANSACTION_switchNormalPlayMode /*84*/:
                parcel.enforceInterface(DESCRIPTOR);
                // Same argument shape as open and enqueue: a long array, then an int.
                switchNormalPlayMode(parcel.createLongArray(), parcel.readInt());
                parcel2.writeNoException();
                return true;
            // This value is IBinder.INTERFACE_TRANSACTION. The reply is the bare descriptor, with
            // no token check and no status header. This is how a client's getInterfaceDescriptor
            // learns the interface name.
            case 1598968902:
                parcel2.writeString(DESCRIPTOR);
                return true;
            default:
                // The base Binder handles the platform's own codes. For any code it does not
                // recognize it returns false, which makes transact on the calling side return
                // false.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
