/*
 * Defines a binder contract for playback control and track data that works across processes. Each
 * method has a fixed transaction code. The Proxy writes the interface token and the arguments into
 * a Parcel, sends it and waits, then reads an exception header followed by any result.
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the implementing
 * method, and writes the header and the result back. For every method both sides must keep the
 * same code, argument order and Parcel types, and each Proxy method hands its request Parcel to
 * call(), which recycles it.
 */
package com.meldarel.x55.bt.music.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meldarel.mvcadapter.IRemoteModelCallback;
import com.meldarel.mvcadapter.IRemoteModelCallback$Stub;

/**
 * BTMusicService's binder interface, as AIDL generates it: BTMusicBinder is the Stub, and a client
 * in another process gets a Proxy from asInterface. Clients register an IRemoteModelCallback to
 * receive the ON_* events.
 */
public interface IBTMusicService extends IInterface {
    /**
     * The callback crosses as a binder: the Proxy writes its asBinder(), or a null binder when
     * callback is null, and the Stub rebuilds it with IRemoteModelCallback$Stub.asInterface before
     * calling the implementation.
     */
    void registerCallback(IRemoteModelCallback callback) throws RemoteException;

    /**
     * Passes the callback exactly as registerCallback does, under its own transaction code 2.
     */
    void unregisterCallback(IRemoteModelCallback callback) throws RemoteException;

    /**
     * status is sent as a plain int and handed to the implementation unchanged; neither side
     * checks its value.
     */
    void playPause(int status) throws RemoteException;

    /**
     * Like playPause, next and prev each carry one int that neither the Proxy nor the Stub
     * inspects.
     */
    void next(int status) throws RemoteException;

    void prev(int status) throws RemoteException;

    /**
     * play through abandon carry no arguments and return nothing, so each request holds only the
     * interface token and each reply only the exception header.
     */
    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void resume() throws RemoteException;

    void destroy() throws RemoteException;

    void abandon() throws RemoteException;

    /**
     * The flag crosses as an int, 1 for true and 0 for false; the Stub treats any non-zero value
     * as true.
     */
    void enablePlayProgress(boolean enable) throws RemoteException;

    /**
     * The four boolean queries come back as an int written after the exception header, and the
     * Proxy maps any non-zero value to true.
     */
    boolean isConnect() throws RemoteException;

    boolean isConnectAll() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPlayProgressSupport() throws RemoteException;

    /**
     * Strings cross with Parcel.writeString and readString, which carry null as well as text, so a
     * null title on one side arrives as null on the other.
     */
    String getTitle() throws RemoteException;

    void setTitle(String title) throws RemoteException;

    String getArtist() throws RemoteException;

    void setArtist(String artist) throws RemoteException;

    String getAlbum() throws RemoteException;

    void setAlbum(String album) throws RemoteException;

    String getAutoConnectAddress() throws RemoteException;

    void setAutoConnectAddress(String address) throws RemoteException;

    /**
     * Returned as a raw int after the exception header, with no range check on either side.
     */
    int getBindDelay() throws RemoteException;

    void notifyConnectStatus() throws RemoteException;

    /**
     * position crosses as a 64-bit long, written with writeLong and read with readLong, so values
     * beyond the int range arrive intact.
     */
    void notifyPlayProgress(long position) throws RemoteException;

    /**
     * onTitleChanged, onArtistChanged and onAlbumChanged are plain inbound calls on codes 28 to
     * 30, each carrying one string.
     */
    void onTitleChanged(String title) throws RemoteException;

    void onArtistChanged(String artist) throws RemoteException;

    void onAlbumChanged(String album) throws RemoteException;

    /**
     * stopConnectA2dpAvrcp and the five doAction methods take no arguments and return nothing;
     * they use codes 31 through 36.
     */
    void stopConnectA2dpAvrcp() throws RemoteException;

    void doActionPlay() throws RemoteException;

    void doActionPause() throws RemoteException;

    void doActionStop() throws RemoteException;

    void doActionNext() throws RemoteException;

    void doActionPrev() throws RemoteException;

    /**
     * The receiving side: a Binder whose onTransact turns incoming Parcels back into calls on the
     * abstract methods that a concrete subclass supplies.
     */
    public static abstract class Stub extends Binder implements IBTMusicService {
        /**
         * The Proxy writes this string first into every request and enforceInterface checks it in
         * onTransact; the constructor also attaches this object under it, so every side must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.meldarel.x55.bt.music.model.IBTMusicService";
        /**
         * Codes run from 1 to 36, one per method, and each Proxy method must send the same code
         * that onTransact dispatches on; a code that onTransact does not list falls through to
         * Binder's own handling.
         */
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_playPause = 3;
        static final int TRANSACTION_next = 4;
        static final int TRANSACTION_prev = 5;
        static final int TRANSACTION_play = 6;
        static final int TRANSACTION_pause = 7;
        static final int TRANSACTION_stop = 8;
        static final int TRANSACTION_resume = 9;
        static final int TRANSACTION_destroy = 10;
        static final int TRANSACTION_abandon = 11;
        static final int TRANSACTION_enablePlayProgress = 12;
        static final int TRANSACTION_isConnect = 13;
        static final int TRANSACTION_isConnectAll = 14;
        static final int TRANSACTION_isPlaying = 15;
        static final int TRANSACTION_isPlayProgressSupport = 16;
        static final int TRANSACTION_getTitle = 17;
        static final int TRANSACTION_setTitle = 18;
        static final int TRANSACTION_getArtist = 19;
        static final int TRANSACTION_setArtist = 20;
        static final int TRANSACTION_getAlbum = 21;
        static final int TRANSACTION_setAlbum = 22;
        static final int TRANSACTION_getAutoConnectAddress = 23;
        static final int TRANSACTION_setAutoConnectAddress = 24;
        static final int TRANSACTION_getBindDelay = 25;
        static final int TRANSACTION_notifyConnectStatus = 26;
        static final int TRANSACTION_notifyPlayProgress = 27;
        static final int TRANSACTION_onTitleChanged = 28;
        static final int TRANSACTION_onArtistChanged = 29;
        static final int TRANSACTION_onAlbumChanged = 30;
        static final int TRANSACTION_stopConnectA2dpAvrcp = 31;
        static final int TRANSACTION_doActionPlay = 32;
        static final int TRANSACTION_doActionPause = 33;
        static final int TRANSACTION_doActionStop = 34;
        static final int TRANSACTION_doActionNext = 35;
        static final int TRANSACTION_doActionPrev = 36;

        /**
         * attachInterface records this object under DESCRIPTOR, which lets asInterface in the same
         * process return this object instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local BTMusicBinder when the service runs in this process, a Proxy otherwise, and
         * null for a null binder.
         */
        public static IBTMusicService asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy wrapping null.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface yields the attached object only when the binder is a Stub in
            // this process; for a remote binder it yields null and the instanceof test fails.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IBTMusicService) {
                return (IBTMusicService) iin;
            }
            // Each call with a remote binder makes a new Proxy, and calls through it block in
            // transact until the other process replies.
            return new Proxy(obj);
        }

        /**
         * The Stub is itself the binder, so a local caller and a remote caller reach the same
         * object.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads the arguments in the order the matching Proxy method
         * wrote them, calls the method, then writes the exception header before any result;
         * reading in another order would hand the method the wrong bytes.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered before any token check by writing DESCRIPTOR,
            // which is how the other side learns which interface this binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerCallback: {
                    // enforceInterface reads the leading token and throws if it is not DESCRIPTOR,
                    // so a Parcel meant for another interface never reaches registerCallback.
                    data.enforceInterface(DESCRIPTOR);
                    this.registerCallback(IRemoteModelCallback$Stub.asInterface(data.readStrongBinder()));
                    // The header is written even for methods that return nothing, because the
                    // Proxy's call() always reads it with readException first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(IRemoteModelCallback$Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playPause: {
                    data.enforceInterface(DESCRIPTOR);
                    // status reaches playPause exactly as the Proxy wrote it, with no range or
                    // meaning attached here.
                    this.playPause(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_next: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same single-int layout as playPause; only the code and the method called
                    // differ.
                    this.next(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prev: {
                    data.enforceInterface(DESCRIPTOR);
                    this.prev(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    this.play();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(DESCRIPTOR);
                    this.resume();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroy: {
                    data.enforceInterface(DESCRIPTOR);
                    this.destroy();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_abandon: {
                    data.enforceInterface(DESCRIPTOR);
                    this.abandon();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enablePlayProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors the Proxy's 1/0 encoding, so 1 and 7 both give true and only 0 gives
                    // false.
                    this.enablePlayProgress(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isConnect();
                    reply.writeNoException();
                    // The result goes after the header so that the Proxy's readInt, called once
                    // readException has consumed the header, lands on it.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isConnectAll: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isConnectAll();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPlayProgressSupport: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isPlayProgressSupport();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getTitle();
                    reply.writeNoException();
                    // writeString also carries a null result, which the Proxy's readString returns
                    // as null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setTitle: {
                    data.enforceInterface(DESCRIPTOR);
                    // The title read here is passed on unchecked and is null if the caller sent
                    // null.
                    this.setTitle(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getArtist: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getArtist();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setArtist: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setArtist(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAlbum: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getAlbum();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setAlbum: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setAlbum(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAutoConnectAddress: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getAutoConnectAddress();
                    reply.writeNoException();
                    // The address comes back through writeString like the other string getters, so
                    // null survives the trip.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_setAutoConnectAddress: {
                    data.enforceInterface(DESCRIPTOR);
                    this.setAutoConnectAddress(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getBindDelay: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getBindDelay();
                    reply.writeNoException();
                    // getBindDelay's int goes back as the implementation returned it; the Proxy
                    // returns it without change.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_notifyConnectStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyConnectStatus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyPlayProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    // readLong must pair with the Proxy's writeLong; reading an int here would
                    // take only half of the value and misalign anything after it.
                    this.notifyPlayProgress(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTitleChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onTitleChanged(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onArtistChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onArtistChanged(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAlbumChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Each of the three on...Changed cases reads one string and passes it on
                    // without checks.
                    this.onAlbumChanged(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopConnectA2dpAvrcp: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopConnectA2dpAvrcp();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doActionPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    // The argument-free cases from here to the end differ only in code and target
                    // method.
                    this.doActionPlay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doActionPause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.doActionPause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doActionStop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.doActionStop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doActionNext: {
                    data.enforceInterface(DESCRIPTOR);
                    this.doActionNext();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_doActionPrev: {
                    data.enforceInterface(DESCRIPTOR);
                    this.doActionPrev();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside 1 to 36 go to Binder.onTransact, which returns false for a code it
            // does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Marshals each call to the service's binder in another process.
         */
        private static class Proxy implements IBTMusicService {
            /**
             * The binder every call goes through; it is set once in the constructor and never
             * replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, not this Proxy, so passing the interface on sends the
             * same underlying binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Sends one call and waits for the reply; a remote failure is rethrown here.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // Ownership rule: call() always recycles data, so callers must not touch it
                // afterwards; on success the caller owns the returned reply and must recycle it
                // after reading, and on failure call() recycles the reply itself before
                // rethrowing.
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a two-way call that waits until onTransact on the other
                    // side has finished and filled reply.
                    this.mRemote.transact(code, data, reply, 0);
                    // readException consumes the header written by the Stub and throws if the
                    // other side reported an exception, so a remote failure surfaces here rather
                    // than as an odd result.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // data is recycled on every path, including when transact or readException
                    // throws.
                    data.recycle();
                }
            }

            /**
             * Every Proxy method follows the same steps: obtain data, write DESCRIPTOR, write the
             * arguments in declaration order, send through call(), read any result, then recycle
             * the reply.
             */
            public void registerCallback(IRemoteModelCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // A null callback becomes a null binder, so a null argument does not throw here.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                Parcel reply = call(TRANSACTION_registerCallback, data);
                reply.recycle();
            }

            public void unregisterCallback(IRemoteModelCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                Parcel reply = call(TRANSACTION_unregisterCallback, data);
                reply.recycle();
            }

            public void playPause(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // The token comes first and the int second, the same order that the Stub's
                // enforceInterface and readInt use.
                data.writeInt(status);
                Parcel reply = call(TRANSACTION_playPause, data);
                reply.recycle();
            }

            public void next(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(status);
                Parcel reply = call(TRANSACTION_next, data);
                reply.recycle();
            }

            public void prev(int status) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(status);
                Parcel reply = call(TRANSACTION_prev, data);
                reply.recycle();
            }

            public void play() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // Only the token is sent; call() has already recycled data by the time the reply
                // comes back.
                Parcel reply = call(TRANSACTION_play, data);
                reply.recycle();
            }

            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_pause, data);
                reply.recycle();
            }

            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_stop, data);
                reply.recycle();
            }

            public void resume() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_resume, data);
                reply.recycle();
            }

            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_destroy, data);
                reply.recycle();
            }

            public void abandon() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_abandon, data);
                reply.recycle();
            }

            public void enablePlayProgress(boolean enable) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // true is written as 1 and false as 0, matching the Stub's non-zero test.
                data.writeInt(enable ? 1 : 0);
                Parcel reply = call(TRANSACTION_enablePlayProgress, data);
                reply.recycle();
            }

            public boolean isConnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_isConnect, data);
                // call() has already consumed the header with readException, so this readInt gets
                // the result, and it is read before reply.recycle() hands the Parcel back.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            public boolean isConnectAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_isConnectAll, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_isPlaying, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            public boolean isPlayProgressSupport() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_isPlayProgressSupport, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            public String getTitle() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_getTitle, data);
                // readString returns null when the implementation returned a null title.
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            public void setTitle(String title) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // A null title is written as null by writeString and delivered to setTitle as
                // null.
                data.writeString(title);
                Parcel reply = call(TRANSACTION_setTitle, data);
                reply.recycle();
            }

            public String getArtist() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_getArtist, data);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            public void setArtist(String artist) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(artist);
                Parcel reply = call(TRANSACTION_setArtist, data);
                reply.recycle();
            }

            public String getAlbum() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_getAlbum, data);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            public void setAlbum(String album) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(album);
                Parcel reply = call(TRANSACTION_setAlbum, data);
                reply.recycle();
            }

            public String getAutoConnectAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_getAutoConnectAddress, data);
                // Read before recycling, like every other result in this Proxy.
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            public void setAutoConnectAddress(String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(address);
                Parcel reply = call(TRANSACTION_setAutoConnectAddress, data);
                reply.recycle();
            }

            public int getBindDelay() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_getBindDelay, data);
                // The int is returned exactly as the Stub wrote it, with no conversion.
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            public void notifyConnectStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_notifyConnectStatus, data);
                reply.recycle();
            }

            public void notifyPlayProgress(long position) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // writeLong keeps the full 64-bit position, and the Stub reads it back with
                // readLong.
                data.writeLong(position);
                Parcel reply = call(TRANSACTION_notifyPlayProgress, data);
                reply.recycle();
            }

            public void onTitleChanged(String title) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // The title follows the token as one string; the Stub passes whatever readString
                // yields to onTitleChanged.
                data.writeString(title);
                Parcel reply = call(TRANSACTION_onTitleChanged, data);
                reply.recycle();
            }

            public void onArtistChanged(String artist) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(artist);
                Parcel reply = call(TRANSACTION_onArtistChanged, data);
                reply.recycle();
            }

            public void onAlbumChanged(String album) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(album);
                Parcel reply = call(TRANSACTION_onAlbumChanged, data);
                reply.recycle();
            }

            public void stopConnectA2dpAvrcp() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // Sends code 31 with only the token and waits for the reply, like the other
                // argument-free calls after it.
                Parcel reply = call(TRANSACTION_stopConnectA2dpAvrcp, data);
                reply.recycle();
            }

            public void doActionPlay() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_doActionPlay, data);
                reply.recycle();
            }

            public void doActionPause() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_doActionPause, data);
                reply.recycle();
            }

            public void doActionStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_doActionStop, data);
                reply.recycle();
            }

            public void doActionNext() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                Parcel reply = call(TRANSACTION_doActionNext, data);
                reply.recycle();
            }

            public void doActionPrev() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // Code 36 is the highest; a new method needs a new code in the constants, a case
                // in onTransact and a Proxy method, all with the same Parcel order.
                Parcel reply = call(TRANSACTION_doActionPrev, data);
                reply.recycle();
            }
        }
    }
}
