/*
 * Forwards each IMediaPlaybackService call to another process by packing its arguments into a
 * Parcel and sending them through one wrapped IBinder. Every method follows the same sequence. It
 * obtains request and reply Parcels, writes the interface token, writes the arguments in
 * declaration order, then calls transact with a method-specific code and flags 0, so the caller
 * blocks until the remote side answers. It then rethrows any exception the remote recorded, reads
 * the typed result and recycles both Parcels in finally. The only shared state is the binder set
 * at construction, and the codes and argument order must match the receiving side's dispatch
 * exactly.
 */
package com.meldarel.media.mvc.model.impl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.meldarel.mvcadapter.IRemoteModelCallback;

import java.util.List;

/**
 * Package-private proxy that holds no cached values, so every getter makes a fresh blocking round
 * trip. All Parcels are local to each call, so concurrent calls from several threads do not share
 * buffers here.
 */
class MediaPlaybackServiceProxy implements IMediaPlaybackService {

    /**
     * Written first into every request. A receiving stub that enforces the interface compares it
     * with its own descriptor, so this string must equal the one the service side uses, character
     * for character.
     */
    private static final String INTERFACE_DESCRIPTOR = "com.meldarel.media.mvc.model.impl.IMediaPlaybackService";

    /**
     * Target of every transact call in this class. It is assigned once in the constructor and
     * never replaced, so a proxy whose remote process has died keeps failing rather than
     * reconnecting.
     */
    private IBinder mRemote;

    /**
     * Only stores the binder; no transaction happens until a method is invoked, and the binder is
     * not checked here.
     */
    MediaPlaybackServiceProxy(IBinder binder) {
        this.mRemote = binder;
    }

    /**
     * Returns the same constant that each request writes as its interface token.
     */
    public String getInterfaceDescriptor() {
        return INTERFACE_DESCRIPTOR;
    }

    /**
     * Returns the wrapped remote binder, not a local object, so writing this proxy with
     * writeStrongBinder sends the remote service's own reference onward.
     */
    public IBinder asBinder() {
        return mRemote;
    }

    /**
     * Query with code 5 and no arguments after the token. The boolean arrives as an int in the
     * reply. The methods below repeat this pattern and differ only in code, payload and result
     * type.
     */
    @Override
    public boolean isPlaying() throws RemoteException {
        // Both Parcels come from a shared pool and must be handed back exactly once. The finally
        // block does that whether the call returns normally or throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The false here is only a holder. If transact or readException throws, the exception
        // leaves the method before the return, so callers never see this default on failure.
        boolean isPlaying = false;
        try {
            // Must be written before any argument, because the receiving side reads and checks the
            // token first.
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            // Flags 0 make this a two-way call, so the thread waits for the remote to finish. A
            // dead remote process makes transact throw a RemoteException such as
            // DeadObjectException.
            mRemote.transact(5, data, reply, 0);
            // Reads the status header the remote wrote ahead of the result. If it holds an
            // exception, that exception is rethrown here, so the result below is read only after a
            // successful call.
            reply.readException();
            int result = reply.readInt();
            // Decodes the int: a reply of 1 gives true and 0 gives false. Any other nonzero value,
            // such as 2, also gives true.
            isPlaying = result != 0;
        } finally {
            // Reply is recycled before data. Neither Parcel may be read or written after
            // recycling, which is why the result is copied into a local first.
            reply.recycle();
            data.recycle();
        }
        return isPlaying;
    }

    /**
     * Sends code 14 and reads back one string. readString returns null when the remote wrote a
     * null string, so callers must accept a null track name.
     */
    @Override
    public String getTrackName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String trackName = null;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(14, data, reply, 0);
            reply.readException();
            trackName = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return trackName;
    }

    /**
     * Same shape as getTrackName with code 15. Only the transaction code decides which string the
     * remote answers with.
     */
    @Override
    public String getAlbumName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String albumName = null;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(15, data, reply, 0);
            reply.readException();
            albumName = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return albumName;
    }

    /**
     * Code 16; reads one 64-bit value. The read type must match what the remote wrote: reading a
     * long where an int was written would consume eight bytes and misalign anything after it.
     */
    @Override
    public long getAlbumId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long albumId = -1;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(16, data, reply, 0);
            reply.readException();
            albumId = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return albumId;
    }

    /**
     * Code 17 with a nullable string result, read the same way as the other name queries.
     */
    @Override
    public String getArtistName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String artistName = null;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(17, data, reply, 0);
            reply.readException();
            artistName = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return artistName;
    }

    /**
     * Code 18; returns the long from the reply. As with getAlbumId, the -1 start value never
     * reaches a caller when the call throws.
     */
    @Override
    public long getArtistId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long artistId = -1;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(18, data, reply, 0);
            reply.readException();
            artistId = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return artistId;
    }

    /**
     * Sends code 19 with an id array followed by an int, and reads back only the exception status.
     * writeLongArray writes the length before the elements and writes a null array as length -1,
     * so the remote can tell a null list from an empty one.
     */
    @Override
    public void enqueue(long[] list, int action) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            // Array first, then action. The remote reads in the same order, so swapping these two
            // writes would make it misread both values.
            data.writeLongArray(list);
            data.writeInt(action);
            mRemote.transact(19, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 20. createLongArray allocates a new array sized by the length prefix and returns null
     * when the remote wrote a null array, so callers must handle a null queue as well as an empty
     * one.
     */
    @Override
    public long[] getQueue() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long[] queue = null;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(20, data, reply, 0);
            reply.readException();
            queue = reply.createLongArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return queue;
    }

    /**
     * Code 21 carries index1 then index2 as two ints. Swapping the writes would swap their meaning
     * on the remote side, and no bounds check happens here, so any int reaches the remote
     * unchanged.
     */
    @Override
    public void moveQueueItem(int index1, int index2) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(index1);
            data.writeInt(index2);
            mRemote.transact(21, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 22 with a single int. The value is sent as given, with no range check in the proxy.
     */
    @Override
    public void setQueuePosition(int position) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(position);
            mRemote.transact(22, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 23; returns a string that may be null, like the other string getters.
     */
    @Override
    public String getPath() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String path = null;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(23, data, reply, 0);
            reply.readException();
            path = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return path;
    }

    /**
     * Code 24; returns the long from the reply.
     */
    @Override
    public long getAudioId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long audioId = -1;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(24, data, reply, 0);
            reply.readException();
            audioId = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return audioId;
    }

    /**
     * Code 4 sits apart from its neighbours. Transaction codes follow no order in this file, so
     * look each one up by value, not by method position, before adding or changing a method.
     */
    @Override
    public int getQueuePosition() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int pos = -1;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(4, data, reply, 0);
            reply.readException();
            pos = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return pos;
    }

    /**
     * Code 25 with one int. The proxy passes any value through without checking it against a set
     * of modes.
     */
    @Override
    public void setShuffleMode(int shufflemode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(shufflemode);
            mRemote.transact(25, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 26; returns the int the remote wrote. The 0 start value only matters as a holder before
     * the read.
     */
    @Override
    public int getShuffleMode() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int mode = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(26, data, reply, 0);
            reply.readException();
            mode = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return mode;
    }

    /**
     * Writes first then last as two ints under code 27, and returns the int count from the reply.
     * For example, a reply of 3 is returned as 3, and no local arithmetic is done.
     */
    @Override
    public int removeTracks(int first, int last) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int numremoved = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(first);
            data.writeInt(last);
            mRemote.transact(27, data, reply, 0);
            reply.readException();
            numremoved = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return numremoved;
    }

    /**
     * Code 28 sends one long id and reads an int count back. The argument width differs from
     * removeTracks, so the two must not share a code.
     */
    @Override
    public int removeTrack(long id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int numremoved = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeLong(id);
            mRemote.transact(28, data, reply, 0);
            reply.readException();
            numremoved = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return numremoved;
    }

    /**
     * Code 29 with one int, sent unchecked.
     */
    @Override
    public void setRepeatMode(int repeatmode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(repeatmode);
            mRemote.transact(29, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 30; returns the int from the reply.
     */
    @Override
    public int getRepeatMode() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int mode = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(30, data, reply, 0);
            reply.readException();
            mode = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return mode;
    }

    /**
     * Code 31 with no arguments; returns the int the remote wrote.
     */
    @Override
    public int getMediaMountedCount() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int count = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(31, data, reply, 0);
            reply.readException();
            count = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return count;
    }

    /**
     * Code 32; returns the int read from the reply.
     */
    @Override
    public int getAudioSessionId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int id = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(32, data, reply, 0);
            reply.readException();
            id = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return id;
    }

    /**
     * Code 33 with one int and no result beyond the exception status.
     */
    @Override
    public void setTrackRate(int rate) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(rate);
            mRemote.transact(33, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 38 with no arguments. Returns once the remote has handled the call, or throws what it
     * reported.
     */
    @Override
    public void stopForOrBack() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(38, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    /**
     * Code 43 with no payload and only a status reply.
     */
    @Override
    public void updateInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(43, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 40. Sends the listener as a binder so the remote can call back into this process later.
     * A null listener sends a null binder instead of failing here, which leaves it to the remote
     * how a null registration is treated.
     */
    @Override
    public void registerMediaPlaybackListener(IMediaPlaybackListener cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            // Only the listener's binder can cross processes. For a local listener, asBinder
            // yields its stub object, and the receiving process gets a reference it can transact
            // on.
            data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
            mRemote.transact(40, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 41 sends the same listener's binder. A given local binder arrives in the receiving
     * process as the same object each time, which lets the remote match it against the binder
     * given at registration.
     */
    @Override
    public void unregisterMediaPlaybackListener(IMediaPlaybackListener cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
            mRemote.transact(41, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 63. The boolean is written as 1 or 0, matching how boolean replies are decoded
     * elsewhere in this class.
     */
    @Override
    public void setServiceConnected(boolean isConnected) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(isConnected ? 1 : 0);
            mRemote.transact(63, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 39 with the boolean flag encoded as an int 1 or 0.
     */
    @Override
    public void setUpdateProgress(boolean updateProgress) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(updateProgress ? 1 : 0);
            mRemote.transact(39, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 42 with one long, written as eight bytes the remote must read with a matching long
     * read.
     */
    @Override
    public void setPrevpos(long time) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeLong(time);
            mRemote.transact(42, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 52; writes the callback's binder, or a null binder when cb is null, the same way as
     * registerMediaPlaybackListener.
     */
    @Override
    public void registerCallback(IRemoteModelCallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
            mRemote.transact(52, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 53 with the callback's binder; the remote sees the same binder object that
     * registerCallback sent for the same callback.
     */
    @Override
    public void unregisterCallback(IRemoteModelCallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeStrongBinder((cb != null) ? cb.asBinder() : null);
            mRemote.transact(53, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 49 with one int device value.
     */
    @Override
    public void setDeviceID(int deviceID) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(deviceID);
            mRemote.transact(49, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 54; returns the int the remote wrote.
     */
    @Override
    public int getDeviceID() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int deviceID = -1;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(54, data, reply, 0);
            reply.readException();
            deviceID = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return deviceID;
    }

    /**
     * Code 55 sends the same single int payload as setDeviceID. Only the code tells the remote
     * which of the two methods is meant, so exchanging the codes would call the wrong one without
     * any error.
     */
    @Override
    public void setSacnDevice(int deviceID) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(deviceID);
            mRemote.transact(55, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 72 with one int argument and only a status reply.
     */
    @Override
    public void clearAllMusicList(int device) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(device);
            mRemote.transact(72, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 56; returns the int from the reply.
     */
    @Override
    public int getFastListUSBsize() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int size = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(56, data, reply, 0);
            reply.readException();
            size = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return size;
    }

    /**
     * Code 57; same shape as getFastListUSBsize with a different code.
     */
    @Override
    public int getFastListSDsize() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int size = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(57, data, reply, 0);
            reply.readException();
            size = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return size;
    }

    /**
     * Code 71 with one string. writeString accepts null, so a null path is sent as a null string
     * rather than failing locally.
     */
    @Override
    public void addUSBMusicToList(String path) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeString(path);
            mRemote.transact(71, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 70, same single-string payload as addUSBMusicToList.
     */
    @Override
    public void addSDMusicToList(String path) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeString(path);
            mRemote.transact(70, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    /**
     * Code 62 with no arguments and only the exception status in the reply.
     */
    @Override
    public void relaseMusicPlayer() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(62, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 81 sends one int and reads back a long. The request and reply widths differ, so each
     * side must use int for the argument and long for the result.
     */
    @Override
    public long getPlayTimeFromMcu(int deviceID) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long playTime = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(deviceID);
            mRemote.transact(81, data, reply, 0);
            reply.readException();
            playTime = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return playTime;
    }

    /**
     * Code 80 sends an int then a long, four bytes then eight, and the remote must read them in
     * that order and width.
     */
    @Override
    public boolean setPlayTimeToMcu(int deviceID, long time) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isPlay = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(deviceID);
            data.writeLong(time);
            mRemote.transact(80, data, reply, 0);
            reply.readException();

            // The result comes back as an int: 0 gives false and any other value gives true.
            int result = reply.readInt();
            isPlay = result != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isPlay;
    }

    /**
     * Code 79 with deviceID then playMode as two ints, and a boolean decoded from the reply int.
     */
    @Override
    public boolean setPlayModeToMcu(int deviceID, int playMode) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isPlay = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(deviceID);
            data.writeInt(playMode);
            mRemote.transact(79, data, reply, 0);
            reply.readException();

            int result = reply.readInt();
            isPlay = result != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isPlay;
    }

    /**
     * Code 78 with one int. Returns true for any nonzero reply int.
     */
    @Override
    public boolean setPlayStatusToMcu(int deviceID) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isPlay = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(deviceID);
            mRemote.transact(78, data, reply, 0);
            reply.readException();

            int result = reply.readInt();
            isPlay = result != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isPlay;
    }

    /**
     * Code 77 writes deviceID then track and decodes the reply int as a boolean.
     */
    @Override
    public boolean setTracksToMcu(int deviceID, int track) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isPlay = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(deviceID);
            data.writeInt(track);
            mRemote.transact(77, data, reply, 0);
            reply.readException();

            int result = reply.readInt();
            isPlay = result != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isPlay;
    }

    /**
     * Code 64 with no arguments and a status-only reply.
     */
    @Override
    public void clearFastPlayListUSB() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(64, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 65, the same empty payload as clearFastPlayListUSB under a different code.
     */
    @Override
    public void clearFastPlayListSD() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(65, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 76. writeStringList writes the size and then each element with writeString, and writes
     * a null list as -1. Because the list is raw, a non-String element fails with
     * ClassCastException before transact, and finally still recycles both Parcels.
     */
    @Override
    public boolean replaceFastPlayList(List stringList) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isSuccess = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeStringList(stringList);
            mRemote.transact(76, data, reply, 0);
            reply.readException();
            int flag = reply.readInt();
            isSuccess = flag != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isSuccess;
    }

    /**
     * Code 67 with no arguments.
     */
    @Override
    public void reloadQueue() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(67, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 66 sends a string list the same way as replaceFastPlayList, but reads no result beyond
     * the exception status.
     */
    @Override
    public void updateFastMusicList(List stringList) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeStringList(stringList);
            mRemote.transact(66, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 69 with no payload.
     */
    @Override
    public void updateRepeatMode() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(69, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 68; isGain is sent as int 1 or 0.
     */
    @Override
    public void setGainAudioFocus(boolean isGain) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(isGain ? 1 : 0);
            mRemote.transact(68, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 60; returns true when the remote writes a nonzero int.
     */
    @Override
    public boolean isGainAudioFocus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isGain = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(60, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            isGain = result != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isGain;
    }

    /**
     * Code 82; returns the long from the reply.
     */
    @Override
    public long getNextAudioId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long audioId = -1;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(82, data, reply, 0);
            reply.readException();
            audioId = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return audioId;
    }

    /**
     * Code 83; the returned string may be null.
     */
    @Override
    public String getNextAudioName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String nextAudioName = null;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(83, data, reply, 0);
            reply.readException();
            nextAudioName = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return nextAudioName;
    }

    /**
     * Code 84 writes the id array, with its length prefix or -1 for null, followed by position.
     */
    @Override
    public void switchNormalPlayMode(long[] ids, int position) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeLongArray(ids);
            data.writeInt(position);
            mRemote.transact(84, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 45 writes the flag as an int, then deviceID. For example, clear true with deviceID 2
     * sends the ints 1 then 2 after the token.
     */
    @Override
    public void clearMusicInfo(boolean clear, int deviceID)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(clear ? 1 : 0);
            data.writeInt(deviceID);
            mRemote.transact(45, data, reply, 0);
            reply.readException();

        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 46 writes three values in order: the string list, the command string and the status as
     * 1 or 0. The remote must read list, string and int in that sequence.
     */
    @Override
    public void openMusicList(List path, String cmd, boolean status)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeStringList(path);
            data.writeString(cmd);
            data.writeInt(status ? 1 : 0);
            mRemote.transact(46, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    /**
     * Code 44. createStringArrayList returns a new ArrayList of the strings the remote wrote, or
     * null when it wrote a null list.
     */
    @Override
    public List getMusicList() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        List musicList = null;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(44, data, reply, 0);
            reply.readException();
            musicList = reply.createStringArrayList();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return musicList;
    }

    /**
     * Code 34 with no arguments and a status-only reply.
     */
    @Override
    public void forward() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(34, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 35, the same empty request as forward.
     */
    @Override
    public void backward() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(35, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 36 with no payload.
     */
    @Override
    public void startForward() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(36, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 37 with no payload.
     */
    @Override
    public void startBackward() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(37, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    /**
     * Code 73 with no arguments.
     */
    @Override
    public void sendMusicInfoToSystemUI() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(73, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 74 with one string, which may be null.
     */
    @Override
    public void sendErrorMusicInfoToSystemUI(String error) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeString(error);
            mRemote.transact(74, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 61 with no arguments.
     */
    @Override
    public void clearSystemUISongName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(61, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 75 writes a string list, a path and playNow as 1 or 0, in that order. Returns true when
     * the reply int is nonzero, with the same raw-list rule as replaceFastPlayList.
     */
    @Override
    public boolean fastPlay(List stringList, String path, boolean playNow)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isSuccess = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeStringList(stringList);
            data.writeString(path);
            data.writeInt(playNow ? 1 : 0);
            mRemote.transact(75, data, reply, 0);
            reply.readException();
            int flag = reply.readInt();
            isSuccess = flag != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isSuccess;
    }

    /**
     * Code 59 with two ints. isPlay is already an int and is sent unchanged, unlike the boolean
     * parameters that are turned into 1 or 0.
     */
    @Override
    public void setPlayPos(int time, int isPlay) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(time);
            data.writeInt(isPlay);
            mRemote.transact(59, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 10 with no arguments.
     */
    @Override
    public void next() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    /**
     * Code 9 with no arguments.
     */
    @Override
    public void prev() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    /**
     * Code 2 writes the id array and then position; a null array is sent as length -1.
     */
    @Override
    public void open(long[] list, int position) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeLongArray(list);
            data.writeInt(position);
            mRemote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 3 writes a string then an int. A null path is sent as a null string.
     */
    @Override
    public void openMusic(String path, int position) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeString(path);
            data.writeInt(position);
            mRemote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    /**
     * Code 1, the lowest code in this file, with one string argument.
     */
    @Override
    public void openFile(String path) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeString(path);
            mRemote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    /**
     * Code 12; returns the long the remote wrote.
     */
    @Override
    public long position() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(12, data, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    /**
     * Code 11; returns the long from the reply.
     */
    @Override
    public long duration() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long duration = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(11, data, reply, 0);
            reply.readException();
            duration = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return duration;
    }

    /**
     * Code 51; returns true when the reply int is nonzero.
     */
    @Override
    public boolean getAudioFocus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isFocus = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(51, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            isFocus = result != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isFocus;
    }

    /**
     * Code 58; the reply int is decoded the same way, with nonzero giving true.
     */
    @Override
    public boolean getPausedByLossOfFocus() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isLossFocus = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(58, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            isLossFocus = result != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isLossFocus;
    }

    /**
     * Code 47 with isOpen sent as 1 or 0.
     */
    @Override
    public void setFastScanMode(boolean isOpen) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeInt(isOpen ? 1 : 0);
            mRemote.transact(47, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }

    }

    /**
     * Code 48; returns a boolean decoded from the reply int.
     */
    @Override
    public boolean playerIsInitialized() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean isInitialized = false;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(48, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            isInitialized = result != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return isInitialized;
    }

    /**
     * Code 50; returns a string that may be null.
     */
    @Override
    public String getDisplayName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String displayName = null;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(50, data, reply, 0);
            reply.readException();
            displayName = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return displayName;
    }

    /**
     * Code 7 with no payload. Returns after the remote has handled it, because the call is
     * two-way.
     */
    @Override
    public void pause() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(7, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 6 with no payload.
     */
    @Override
    public void stop() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 8 with no payload.
     */
    @Override
    public void play() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            mRemote.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Code 13 sends the requested time as a long and returns the long the remote wrote back. That
     * value comes from the remote unchanged and is not computed from the argument here.
     */
    @Override
    public long seek(long time) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result = 0;
        try {
            data.writeInterfaceToken(INTERFACE_DESCRIPTOR);
            data.writeLong(time);
            mRemote.transact(13, data, reply, 0);
            reply.readException();
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
}
