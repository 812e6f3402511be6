/*
 * Keeps an in-memory SQLite copy of the media files found under STORAGES and answers content URIs
 * of the "media" authority from it. Every entry point that reads or writes (query, update,
 * openFile, audioId, rescan) first calls sync(), which walks the folders, drops rows whose file is
 * gone and adds rows for new paths. insert() derives each row's columns from the path and, for
 * audio, finds or creates its artist and album rows through idOf(). The URI matcher picks the
 * table, and where() narrows single-item URIs to one _id.
 */
package com.meldarel.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.meldarel.rom.MediaScannerConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the system media provider (authority "media"), which Robolectric doesn't have. It
 * answers the MediaStore queries of the app (audio, video and image media, albums, artists, album
 * art) from the files under the mounted storage folders. The title is the file name without its
 * extension, the album the file's folder and the artist the folder above it; "cover.jpg" in a
 * folder is its album art. Each query first brings the tables up to date with the folders;
 * rescan() does so at once and tells the observers, as the media scanner does after a scan.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Absolute paths without a trailing slash: walk() starts from them and isStorage() compares
     * them with getAbsolutePath(), so another spelling of the same folder would not be recognised
     * as a storage root.
     */
    public static final String[] STORAGES = {"/storage/udisk", "/storage/extudisk", "/storage/sdcard"};

    /**
     * Match codes for MATCHER. ALBUM_ART has no table, so only openFile() serves it, and query()
     * or update() on an album-art URI throws from table().
     */
    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int VIDEO = 3;
    private static final int IMAGES = 4;
    private static final int ALBUMS = 5;
    private static final int ARTISTS = 6;
    private static final int ALBUM_ART = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albumart/#", ALBUM_ART);
    }

    /** Queries answered, so that a test sees how often the lists ask. */
    public static int queries;

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // An in-memory database, so each new provider starts empty and fills itself on its first
        // sync().
        mDb = SQLiteDatabase.create(null);
        // _data is UNIQUE, so each path has at most one row per table. The defaults give every
        // scanned song duration 0, is_music 1, is_podcast 0 and bookmark 0 until update() changes
        // them.
        mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                + " mime_type TEXT, duration INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1, is_podcast INTEGER DEFAULT 0,"
                + " bookmark INTEGER DEFAULT 0)");
        mDb.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, duration INTEGER DEFAULT 0, mime_type TEXT, bucket_display_name TEXT)");
        mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, bucket_display_name TEXT)");
        // An album is keyed by name and artist together, so folders with the same name under two
        // artist folders become two album rows.
        mDb.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, artist TEXT, album_art TEXT,"
                + " UNIQUE(album, artist))");
        mDb.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        return true;
    }

    @Override
    public void shutdown() {
        mDb.close();
    }

    /** Brings the tables up to date with the storage folders and tells the observers. */
    public void rescan() {
        // Observers are told only when sync() added or removed a row, so rescanning unchanged
        // folders stays silent.
        if (sync()) {
            getContext().getContentResolver().notifyChange(Uri.parse("content://media/external"), null);
            getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
            getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
            getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        }
    }

    /** The MediaStore id of a music file, or -1. */
    public long audioId(String path) {
        // Syncing first means a file just written, for example by MediaHost.putFile, already has
        // an id. The result is -1 for paths that are not in the audio table, such as videos or
        // files outside the storage folders.
        sync();
        Cursor c = mDb.rawQuery("SELECT _id FROM audio WHERE _data = ?", new String[] {path});
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * Returns true if any media row was removed or added. Only the audio, video and images tables
     * are pruned, so album and artist rows, and their ids, remain after their files are gone.
     * synchronized keeps two callers from inserting the same path twice.
     */
    private synchronized boolean sync() {
        List<String> files = new ArrayList<String>();
        for (String storage : STORAGES) {
            walk(new File(storage), files);
        }
        boolean changed = false;
        for (String table : new String[] {"audio", "video", "images"}) {
            Cursor c = mDb.rawQuery("SELECT _data FROM " + table, null);
            while (c.moveToNext()) {
                if (!files.contains(c.getString(0))) {
                    mDb.delete(table, "_data = ?", new String[] {c.getString(0)});
                    changed = true;
                }
            }
            c.close();
        }
        // insert() returns false for paths that already have a row, so a second sync over the same
        // files returns false.
        for (String path : files) {
            changed |= insert(path);
        }
        return changed;
    }

    /**
     * Any type that is neither audio nor video goes to images. Example:
     * /storage/udisk/Beatles/Help/Yesterday.mp3 gets title "Yesterday", album "Help", artist
     * "Beatles" and mime type audio/mp3.
     */
    private boolean insert(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name such as ".hidden" whole as its title.
        String title = dot > 0 ? name.substring(0, dot) : name;
        String folder = file.getParentFile().getName();
        int type = MediaScannerConnection.typeOf(name);
        String table = type == MediaScannerConnection.TYPE_AUDIO ? "audio" : type == MediaScannerConnection.TYPE_VIDEO ? "video" : "images";
        // Only the target table is checked, so a path is looked up where typeOf() would put it.
        Cursor c = mDb.rawQuery("SELECT _id FROM " + table + " WHERE _data = ?", new String[] {path});
        boolean known = c.moveToFirst();
        c.close();
        if (known) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", title);
        if (type == MediaScannerConnection.TYPE_AUDIO) {
            File artistDir = file.getParentFile().getParentFile();
            // A file lying directly in a storage root gets unknown album and artist. For
            // /storage/udisk/Singles/Yesterday.mp3 the album is "Singles", and the artist is
            // unknown because the grandparent is /storage/udisk.
            String album = isStorage(file.getParentFile()) ? MediaStore.UNKNOWN_STRING : folder;
            String artist = isStorage(file.getParentFile()) || isStorage(artistDir) ? MediaStore.UNKNOWN_STRING : artistDir.getName();
            File cover = new File(file.getParentFile(), "cover.jpg");
            values.put("title_key", title.toLowerCase(Locale.ROOT));
            values.put("artist", artist);
            values.put("album", album);
            // A null artist argument tells idOf() this is the artists table, so only the artist
            // column is set there.
            values.put("artist_id", idOf("artists", "artist = ?", new String[] {artist}, "artist", artist, null, null));
            // The album art path is stored only when the album row is first created; a cover.jpg
            // added later does not reach an existing album row.
            values.put("album_id", idOf("albums", "album = ? AND artist = ?", new String[] {album, artist}, "album", album,
                    artist, cover.isFile() ? cover.getAbsolutePath() : null));
            // The extension is lowercased, so "Song.FLAC" gives audio/flac.
            values.put("mime_type", "audio/" + name.substring(dot + 1).toLowerCase(Locale.ROOT));
        } else {
            values.put("bucket_display_name", folder);
            values.put("mime_type", (type == MediaScannerConnection.TYPE_VIDEO ? "video/" : "image/")
                    + name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        mDb.insert(table, null, values);
        return true;
    }

    /**
     * Find-or-create: returns the first matching _id, or inserts a row and returns the row id from
     * SQLiteDatabase.insert. A non-null artist marks the albums table and also writes artist and
     * album_art.
     */
    private long idOf(String table, String where, String[] args, String column, String value, String artist, String art) {
        Cursor c = mDb.query(table, new String[] {"_id"}, where, args, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        if (artist != null) {
            values.put("artist", artist);
            values.put("album_art", art);
        }
        return mDb.insert(table, null, values);
    }

    /**
     * A null parent, a storage root or /storage itself all count, so neither "udisk" nor "storage"
     * ever becomes an album or artist name.
     */
    private static boolean isStorage(File dir) {
        return dir == null || Arrays.asList(STORAGES).contains(dir.getAbsolutePath()) || "/storage".equals(dir.getAbsolutePath());
    }

    /**
     * listFiles() gives null for a missing folder, so an unplugged storage contributes no paths
     * and the next sync deletes its rows. Sorting makes the order of new paths, and so their _ids,
     * follow path order. cover.jpg files are left out as media and used only as album art.
     */
    private static void walk(File dir, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, out);
            } else if (MediaScannerConnection.typeOf(file.getName()) != 0 && !"cover.jpg".equals(file.getName())) {
                out.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * AUDIO and AUDIO_ID share the audio table; ALBUM_ART and unmatched URIs throw
     * IllegalArgumentException.
     */
    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
            case AUDIO:
            case AUDIO_ID:
                return "audio";
            case VIDEO:
                return "video";
            case IMAGES:
                return "images";
            case ALBUMS:
                return "albums";
            case ARTISTS:
                return "artists";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Only AUDIO_ID is narrowed. The id goes through Long.parseLong, so only a number reaches the
     * SQL. Example: .../audio/media/7 with "is_music = 1" becomes "_id = 7 AND (is_music = 1)".
     */
    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) != AUDIO_ID) {
            return selection;
        }
        String id = "_id = " + Long.parseLong(uri.getLastPathSegment());
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        queries++;
        sync();
        return mDb.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updated columns survive later syncs because sync() never rewrites a known path. If a
        // file disappears and comes back, it gets a fresh row with the defaults. No observer is
        // notified.
        sync();
        return mDb.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only album art is served, and it is always opened read-only whatever mode asks for. An
        // album without a cover, or an unknown id, falls through to FileNotFoundException.
        if (MATCHER.match(uri) == ALBUM_ART) {
            sync();
            Cursor c = mDb.rawQuery("SELECT album_art FROM albums WHERE _id = ?", new String[] {uri.getLastPathSegment()});
            try {
                if (c.moveToFirst() && c.getString(0) != null) {
                    return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            } finally {
                c.close();
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows change only through sync() and update(); insert and delete from callers are
        // refused.
        throw new UnsupportedOperationException("insert " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete " + uri);
    }
}
