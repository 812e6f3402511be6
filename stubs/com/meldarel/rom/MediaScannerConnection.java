// Stands in for the head unit ROM's extended android.media.MediaScannerConnection, whose vendor
// additions (addListenner, removeListenner, getScanSDStatus, getScanUdiskStatus) android-all does
// not have. The ROM's scanner runs a fast scan of a storage when it is mounted and tells each
// registered Messenger every file of its media types (Bundle "file"). Here the host plays the
// scanner service: scan(path) walks the mounted folder and reports its files, scanFinished(path)
// ends that storage's scan.
package com.meldarel.rom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaScannerConnection {
    /** Media type bits of addListenner. */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 4;
    /** what of a message that carries a found file. */
    public static final int MSG_FILE_FOUND = 100;

    private static final String[] AUDIO = {"mp3", "wma", "wav", "aac", "m4a", "flac", "ogg", "ape"};
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "bmp", "gif"};
    private static final String[] VIDEO = {"mp4", "avi", "mkv", "3gp", "mov", "wmv", "flv", "rmvb", "ts"};

    /** The platform's client callbacks, under the name the ROM's callers use. */
    public interface MediaScannerConnectionClient extends android.media.MediaScannerConnection.MediaScannerConnectionClient {
    }

    private static final Map<Messenger, Integer> sListeners = new LinkedHashMap<Messenger, Integer>();
    private static int sScanUdiskStatus;
    private static int sScanSDStatus;

    private final android.media.MediaScannerConnection.MediaScannerConnectionClient mClient;
    private final List<Messenger> mMine = new ArrayList<Messenger>();
    private boolean mConnected;

    public MediaScannerConnection(Context context, android.media.MediaScannerConnection.MediaScannerConnectionClient client) {
        mClient = client;
    }

    /** Connects as the real one does: the client hears of it later, on the main thread. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                if (mClient != null) {
                    mClient.onMediaScannerConnected();
                }
            }
        });
    }

    public void disconnect() {
        mConnected = false;
        synchronized (sListeners) {
            for (Messenger messenger : mMine) {
                sListeners.remove(messenger);
            }
        }
        mMine.clear();
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Registers a Messenger for the media types in mediaType (bits 1 audio, 2 image, 4 video) and
     * returns the files of those types that the mounted storage already holds.
     */
    public List addListenner(int mediaType, Messenger messenger) {
        if (messenger != null) {
            synchronized (sListeners) {
                sListeners.put(messenger, mediaType);
            }
            mMine.add(messenger);
        }
        List<String> found = new ArrayList<String>();
        for (String storage : new String[] {"/storage/udisk", "/storage/extudisk", "/storage/sdcard"}) {
            walk(new File(storage), mediaType, found);
        }
        return found;
    }

    public void removeListenner(Messenger messenger) {
        synchronized (sListeners) {
            sListeners.remove(messenger);
        }
        mMine.remove(messenger);
    }

    /** 1 while the SD card is being scanned, else 0. */
    public int getScanSDStatus() {
        return sScanSDStatus;
    }

    /** 1 while the USB disk is being scanned, else 0. */
    public int getScanUdiskStatus() {
        return sScanUdiskStatus;
    }

    /** The scanner's fast scan of a mounted storage: each file goes to the listeners of its type. */
    public static void scan(String storagePath) {
        setStatus(storagePath, 1);
        Map<Messenger, Integer> listeners;
        synchronized (sListeners) {
            listeners = new LinkedHashMap<Messenger, Integer>(sListeners);
        }
        for (Map.Entry<Messenger, Integer> listener : listeners.entrySet()) {
            List<String> files = new ArrayList<String>();
            walk(new File(storagePath), listener.getValue(), files);
            for (String file : files) {
                Bundle bundle = new Bundle();
                bundle.putString("file", file);
                try {
                    listener.getKey().send(Message.obtain(null, MSG_FILE_FOUND, bundle));
                } catch (RemoteException e) {
                    removeDead(listener.getKey());
                }
            }
        }
    }

    /** The scan of that storage is over. */
    public static void scanFinished(String storagePath) {
        setStatus(storagePath, 0);
    }

    private static void removeDead(Messenger messenger) {
        synchronized (sListeners) {
            sListeners.remove(messenger);
        }
    }

    private static void setStatus(String storagePath, int status) {
        if (storagePath.startsWith("/storage/sdcard")) {
            sScanSDStatus = status;
        } else {
            sScanUdiskStatus = status;
        }
    }

    /** The type bit of a file by its extension, 0 for no media. */
    public static int typeOf(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (contains(AUDIO, ext)) {
            return TYPE_AUDIO;
        }
        if (contains(IMAGE, ext)) {
            return TYPE_IMAGE;
        }
        if (contains(VIDEO, ext)) {
            return TYPE_VIDEO;
        }
        return 0;
    }

    private static boolean contains(String[] list, String ext) {
        for (String one : list) {
            if (one.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private static void walk(File dir, int mediaType, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, mediaType, out);
            } else if ((typeOf(file.getName()) & mediaType) != 0) {
                out.add(file.getAbsolutePath());
            }
        }
    }
}
