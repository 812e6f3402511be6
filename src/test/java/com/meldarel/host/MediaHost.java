package com.meldarel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.MediaStore;

import com.meldarel.media.mvc.model.impl.MediaPlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;

/**
 * The host's part of the media program under Robolectric: the storage folders with media files,
 * the media provider, the data sources of Robolectric's MediaPlayer, and MediaPlaybackService,
 * which Robolectric does not start on bindService.
 */
public final class MediaHost {
    private static FileChannel sStorageChannel;
    private static FileLock sStorageLock;

    private MediaHost() {
    }

    /**
     * The storage folders are the machine's: a run that uses them holds this lock, so runs of
     * other checkouts on the same machine wait instead of changing the files under it.
     */
    public static void takeStorage() throws IOException {
        File lock = new File(System.getProperty("java.io.tmpdir"), "meldarel-storage.lock");
        sStorageChannel = FileChannel.open(lock.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        sStorageLock = sStorageChannel.lock();
    }

    /** Removes the storage folders and gives them to the next run. */
    public static void releaseStorage() throws IOException {
        removeStorages();
        if (sStorageLock != null) {
            sStorageLock.release();
            sStorageChannel.close();
            sStorageLock = null;
        }
    }

    /** Registers the media provider stand-in under the authority "media". */
    public static MediaStoreProvider registerMediaProvider() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Makes a media file (and its folders) under a storage folder. */
    public static String putFile(String path) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0x49, 0x44, 0x33, 0});
        }
        return path;
    }

    /**
     * Lets Robolectric's MediaPlayer play the music file for durationMs, by path and by its
     * MediaStore content URI (the service opens both).
     */
    public static void playable(Application app, MediaStoreProvider provider, String path, int durationMs) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        long id = provider.audioId(path);
        if (id >= 0) {
            Uri uri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + id);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), info);
        }
    }

    /** The music file can't be played: opening it fails. */
    public static void broken(String path) {
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unsupported file " + path));
    }

    /** The head unit's radio, online radio and online music apps (stand-ins in stubs/). */
    public static final String[] PLUGINS = {"com.meldarel.radio55", "com.meldarel.online.radio", "com.meldarel.online.music"};

    /**
     * Installs the plug-in apps as the head unit has them: signed with the same key as the media
     * app, which ViewCreator checks before it loads their view classes from the package's context.
     * Call it before MediaApplication.onCreate, which loads them.
     */
    public static void installPlugins(Application app) {
        Signature unitKey = new Signature("4d656c646172656c2d756e6974");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {unitKey};
        for (String name : PLUGINS) {
            PackageInfo plugin = new PackageInfo();
            plugin.packageName = name;
            plugin.applicationInfo = new ApplicationInfo();
            plugin.applicationInfo.packageName = name;
            plugin.signatures = new Signature[] {unitKey};
            packages.installPackage(plugin);
        }
    }

    /** Removes the storage folders and what they hold. */
    public static void removeStorages() {
        for (String storage : MediaStoreProvider.STORAGES) {
            delete(new File(storage));
        }
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File one : files) {
                delete(one);
            }
        }
        file.delete();
    }

    /**
     * Builds MediaPlaybackService and serves its binder to the binds of MusicUtils, before the app
     * binds it. Robolectric calls no onCreate here: the host creates it (controller.create()) once
     * the Application's onCreate is over, as the system does, then delivers the app's start
     * command (startCommand).
     */
    public static ServiceController<MediaPlaybackService> servePlaybackService(Application app) {
        Intent intent = new Intent(app, MediaPlaybackService.class);
        ServiceController<MediaPlaybackService> controller = Robolectric.buildService(MediaPlaybackService.class, intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MediaPlaybackService.class), controller.get().onBind(intent));
        return controller;
    }
}
