/*
 * Supplies the audio-specific parts of MediaContent: the MediaStore query (projection,
 * storage-path selection, title-key order), parsing of each row into a MusicInfo, and lookups of
 * tracks, album art and play lists in the loaded list. Album and artist groupings are built on
 * request by AlbumListCreator and ArtistListCreator. Those tasks write the package-visible header
 * and child fields that the getters and getPlayList read, and onMediaInfoListChanged starts new
 * builds for any grouping already requested. Album-art bitmaps go out through a weak-reference
 * listener list, while art paths go to a per-call callback.
 */
package com.meldarel.media.mvc.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.media.mvc.utils.StringUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MusicContent extends MediaContent {

    private static final String TAG = "MusicContent";
    /**
     * Base URI for album-art content; appending an album id gives that album's cover, as
     * getAlbumArtUri and getAlbumImageSync do.
     */
    private static final Uri ARTWORKURI = Uri.parse("content://media/external/audio/albumart");
    public static final String UNKNOWN = "<unknown>";

    /**
     * Holds the application context, set in the constructor, so this object and the tasks reading
     * this field keep no Activity alive.
     */
    Context context;
    /**
     * Written by ArtistListCreator: sorted artist names, and a map from each name to its sorted
     * tracks. Both are null until a build succeeds and after storage removal.
     */
    ArrayList artistHeaderList = null;
    HashMap artistChildList = null;
    /**
     * Album counterparts written by AlbumListCreator, with the same null rules.
     */
    ArrayList albumHeaderList = null;
    HashMap albumChildList = null;
    /**
     * Set by createArtistList and createAlbumList and never cleared in this class, so after the
     * first request onMediaInfoListChanged rebuilds that grouping on every list change.
     */
    private boolean needCreateArtistList = false;
    private boolean needCreateAlbumList = false;
    private AlbumListCreator albumCreator = null;
    private ArtistListCreator artistCreator = null;

    /**
     * WeakReferences to AlbumArtListener instances, read directly by AlbumArtLoadTask; a listener
     * gets callbacks only while something else still holds it.
     */
    ArrayList albumArtListenerList = new ArrayList();

    public MusicContent(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    private void clearAlbumArtListenerList() {
        // Drops entries whose listener has been collected; removal goes through the iterator
        // because removing from the list inside the loop would throw
        // ConcurrentModificationException.
        Iterator iterator = albumArtListenerList.iterator();
        while (iterator.hasNext()) {
            WeakReference ref = (WeakReference) iterator.next();
            if (ref.get() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * 根据音乐列表生成相应的PlayList
     */
    public static long[] createPlayList(List mediaInfolist) {
        // Returns null, not an empty array, for a null or empty list. Tracks with ids 5, 9, 2 give
        // {5, 9, 2}; every element must be a MusicInfo or the cast fails.
        long[] vplayList = null;
        if (mediaInfolist != null && mediaInfolist.size() != 0) {
            vplayList = new long[mediaInfolist.size()];
            for (int i = 0; i < mediaInfolist.size(); i++) {
                vplayList[i] = ((MusicInfo) mediaInfolist.get(i)).id;
            }
        }

        return vplayList;
    }

    public static ArrayList findMapValue(HashMap map, String dataPath) {
        // Searches every group for a track whose data path equals dataPath and returns that whole
        // group, or null. With several matches the one found first in HashMap iteration order
        // wins.
        if (map != null && map.size() != 0 && dataPath != null) {
            for (Map.Entry<String, ArrayList<MediaInfo>> entry : (Set<Map.Entry<String, ArrayList<MediaInfo>>>) map.entrySet()) {
                if (entry != null) {
                    ArrayList<MediaInfo> infoList = entry.getValue();
                    if (infoList != null && infoList.size() > 0) {
                        for (MediaInfo mediaInfo : infoList) {
                            if (mediaInfo.data != null && mediaInfo.data.equals(dataPath)) {
                                return infoList;
                            }
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public static String findMapKey(HashMap map, String dataPath) {
        // Same search as findMapValue but returns the group's key, such as the album or artist
        // name, rather than its track list.
        if (map != null && map.size() != 0 && dataPath != null) {
            for (Map.Entry<String, ArrayList<MediaInfo>> entry : (Set<Map.Entry<String, ArrayList<MediaInfo>>>) map.entrySet()) {
                if (entry != null) {
                    ArrayList<MediaInfo> infoList = entry.getValue();
                    if (infoList != null && infoList.size() > 0) {
                        for (MediaInfo mediaInfo : infoList) {
                            if (mediaInfo.data != null && mediaInfo.data.equals(dataPath)) {
                                return entry.getKey();
                            }
                        }
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public static String getAlbumArtPath(Context context, long albumId) {
        String columns[] = new String[]{
                MediaStore.Audio.Albums.ALBUM_ART
        };
        // Selects the albums row with this id, and only its ALBUM_ART column.
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.Audio.Albums._ID).append(" == '").append(albumId).append("' ");
        String albumArtPath = null;
        if (context != null) {
            Cursor artQuery = context.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    columns, where.toString(), null, null);
            // Null is returned for a null context, a missing cursor, no matching row or an empty
            // art path; a returned cursor is closed before the method returns.
            if (artQuery != null && artQuery.getCount() != 0) {
                artQuery.moveToFirst();
                int albumArtColumn = artQuery.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);
                String path = artQuery.getString(albumArtColumn);
                if (!TextUtils.isEmpty(path)) {
                    albumArtPath = path;
                }
            }
            if (artQuery != null)
                artQuery.close();
        }

        return albumArtPath;
    }

    public static Uri getAlbumArtUri(long albumId) {
        if (albumId < 0)
            return null;
        return ContentUris.withAppendedId(ARTWORKURI, albumId);
    }

    /**
     * Reads and decodes the cover on the calling thread, so it blocks there. Returns null for a
     * negative id, when no file can be opened (the exception is only printed) or when decoding
     * fails.
     */
    public static Bitmap getAlbumImageSync(Context context, long albumId) {
        if (albumId < 0)
            return null;

        Bitmap albumImage = null;
        Uri artUri = ContentUris.withAppendedId(ARTWORKURI, albumId);
        ParcelFileDescriptor parFile = null;
        try {
            parFile = context.getContentResolver().openFileDescriptor(artUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (parFile != null) {
            FileDescriptor fileDescriptor = parFile.getFileDescriptor();
            albumImage = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            // The descriptor is closed after decoding; a close failure is printed and the bitmap
            // is still returned.
            try {
                parFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return albumImage;
    }

    /**
     * Takes a list of MediaNode, not MediaInfo, and keeps the MusicInfo of each leaf node that has
     * one, in order; a null or empty input gives null.
     */
    public static ArrayList getMusicInfoList(ArrayList mediaInfoList) {

        if (mediaInfoList == null || mediaInfoList.size() == 0)
            return null;

        ArrayList musicInfoList = new ArrayList();
        MediaInfo info;

        for (MediaNode mNode : (ArrayList<MediaNode>) mediaInfoList) {
            if (mNode.isLeafNode() && mNode.getMediaInfo() != null) {
                info = mNode.getMediaInfo();
                musicInfoList.add((MusicInfo) info);
            }
        }

        return musicInfoList;
    }

    /**
     * Builds MusicInfo entries from bare file paths, titling each by StringUtils.getNameFromPath.
     * Id 0 is set on each, and getPlayList drops id-0 entries. Null paths are skipped; a null or
     * empty list gives null.
     */
    @Override
    protected ArrayList convertToMediaInfoList(List pathList) {
        if (pathList == null || pathList.size() == 0)
            return null;

        ArrayList mediaInfoList = new ArrayList();
        MusicInfo musicInfo = null;
        Iterator pathIterator = pathList.iterator();
        String path = null;
        while (pathIterator.hasNext()) {
            path = (String) pathIterator.next();
            if (path == null)
                continue;

            musicInfo = new MusicInfo();
            musicInfo.data = path;
            musicInfo.title = StringUtils.getNameFromPath(path);
            musicInfo.id = 0;
            mediaInfoList.add(musicInfo);
            musicInfo = null;
        }

        return mediaInfoList;
    }

    /**
     * Requests the album grouping. With a loaded track list it starts the creator; otherwise it
     * calls createMediaInfoList, and the flag set here makes onMediaInfoListChanged start a build
     * on its next call.
     */
    public void createAlbumList() {
        needCreateAlbumList = true;
        ArrayList infoList = getMediaInfoList();

        if (infoList != null && infoList.size() > 0) {
            if (albumCreator == null)
                albumCreator = new AlbumListCreator(this);

            // An AsyncTask can run only once, so the cached creator starts only on the first call;
            // later builds come from the fresh creators made in onMediaInfoListChanged.
            if (albumCreator.getStatus() == AsyncTask.Status.PENDING) { // 未开始执行

                albumCreator.execute(0);
            }
        } else
            createMediaInfoList();// 先创建信息列表
    }

    /**
     * Artist counterpart of createAlbumList, with the same flag, single-run creator and fallback
     * to createMediaInfoList.
     */
    public void createArtistList() {
        needCreateArtistList = true;
        ArrayList infoList = getMediaInfoList();

        if (infoList != null && infoList.size() > 0) {

            if (artistCreator == null)
                artistCreator = new ArtistListCreator(this);

            if (artistCreator.getStatus() == AsyncTask.Status.PENDING) {// 未开始执行

                artistCreator.execute(0);
            }
        } else
            createMediaInfoList();
    }

    /**
     * Each call starts a new task, and its result reaches every registered AlbumArtListener, not
     * just the caller.
     */
    public void getAlbumArt(long albumId) {
        AlbumArtLoadTask artTask = new AlbumArtLoadTask(this);
        artTask.execute(albumId);
    }

    /**
     * The callback is held weakly by the task, so the caller must keep it referenced until the
     * path arrives.
     */
    public void getAlbumArtPathAsync(AlbumArtPathAsyncCallback refCallback, long albumId) {
        GetAlbumArtPathTask albumArtTask = new GetAlbumArtPathTask(this.getContext(), refCallback);
        albumArtTask.execute(albumId);
    }

    /**
     * May be null before a build finishes or after storage removal; the field itself is returned,
     * not a copy.
     */
    public HashMap getAlbumChildList() {
        return albumChildList;
    }

    public ArrayList getAlbumHeaderList() {
        return albumHeaderList;
    }

    /**
     * Finds the first track whose data path equals path and returns its albumId; -1 for a null
     * path, no loaded list or no match.
     */
    public long getAlbumId(String path) {
        if (path == null)
            return -1;

        ArrayList infoList = getMediaInfoList();

        if (infoList == null || infoList.isEmpty())
            return -1;

        Iterator iterator = infoList.iterator();
        Object object = null;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (path.equals(((MediaInfo) next).data)) {
                object = next;
                break;
            }
        }

        return object == null ? -1 : ((MusicInfo) object).albumId;
    }

    public HashMap getArtistChildList() {
        return artistChildList;
    }

    public ArrayList getArtistHeaderList() {
        return artistHeaderList;
    }

    /**
     * Same linear search as getAlbumId, returning the artist, which may itself be null, or null
     * when nothing matches.
     */
    public String getArtistName(String path) {
        if (path == null)
            return null;

        ArrayList infoList = getMediaInfoList();

        if (infoList == null || infoList.isEmpty())
            return null;

        Iterator iterator = infoList.iterator();
        Object object = null;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (path.equals(((MediaInfo) next).data)) {
                object = next;
                break;
            }
        }

        return object == null ? null : ((MusicInfo) object).artist;
    }

    /**
     * Returns a new list of the loaded tracks without null entries, or null when nothing is
     * loaded.
     */
    public ArrayList getList() {
        ArrayList mediaInfoList = getMediaInfoList();

        ArrayList infoList = null;
        if (mediaInfoList != null && mediaInfoList.size() > 0) {
            infoList = new ArrayList();

            MusicInfo musicInfo = null;
            for (MediaInfo info : (ArrayList<MediaInfo>) mediaInfoList) {
                if (info != null) {
                    musicInfo = (MusicInfo) info;
                    infoList.add(musicInfo);
                }
            }
        }

        return infoList;
    }

    protected int getMediaType() {
        return 1;
    }

    protected Uri getMediaUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Returns the first entry with a non-null data path whose id equals trackId, or null; each
     * entry is cast to MusicInfo before the id check.
     */
    public MusicInfo getMusicInfo(long trackId) {
        ArrayList mediaInfoList = getMediaInfoList();

        if (mediaInfoList == null || mediaInfoList.size() == 0)
            return null;

        MusicInfo musicInfo = null;
        MediaInfo info = null;
        for (MediaInfo mediaInfo : (ArrayList<MediaInfo>) mediaInfoList) {
            if (mediaInfo == null)
                continue;

            info = mediaInfo;
            musicInfo = (MusicInfo) info;
            if (mediaInfo.data != null && mediaInfo.id == trackId) {
                return musicInfo;
            }
        }

        return null;
    }

    /**
     * Picks the tracks to play for relativeFilePath in the given mode. Entries with id 0 are
     * dropped first, and if none remain the result is null; a null path returns all remaining
     * tracks whatever the mode.
     */
    public ArrayList getPlayList(String relativeFilePath, ListMode mode) {
        ArrayList mediaInfoList = getMediaInfoList();
        ArrayList filterList = null;
        if (mediaInfoList != null && mediaInfoList.size() > 0) {
            filterList = new ArrayList(); //过滤非法Music
            for (MediaInfo info : (ArrayList<MediaInfo>) mediaInfoList) {
                if (info.id != 0)
                    filterList.add((MusicInfo) info);
            }
        }

        if (filterList == null || filterList.size() == 0)
            return null;

        ArrayList playList = null;

        if (relativeFilePath == null && filterList != null && filterList.size() > 0)
            return filterList;

        switch (mode) {
            case SINGLES:
                playList = filterList;
                break;
            case ALBUMS:
                // When the grouping is not built yet, a build is started and null is returned, so
                // the caller must ask again after the album list completes. Otherwise the path's
                // track supplies the album key.
                if (albumChildList != null && albumChildList.size() > 0) {
                    MusicInfo musicInfo = (MusicInfo) getMediaInfo(relativeFilePath);
                    if (albumChildList == null || musicInfo == null)
                        return null;

                    playList = (ArrayList) albumChildList.get(musicInfo.album);
                } else
                    createAlbumList();

                break;
            case ARTISTS:
                // Same as ALBUMS: null while the artist grouping is not built, else the group of
                // the track's artist.
                if (artistChildList != null && artistChildList.size() > 0) {
                    MusicInfo musicInfo = (MusicInfo) getMediaInfo(relativeFilePath);
                    if (musicInfo != null)
                        playList = (ArrayList) artistChildList.get(musicInfo.artist);

                } else
                    createArtistList();
                break;
            case BINARY_FOLDERS:
                // With a folder tree, the current play path is updated and the current folder's
                // play list is reduced to its leaf tracks. Without one, the path is stored, a tree
                // build is started and null is returned for now.
                if (getBinaryLayerFolderRoot() != null) {
                    if (relativeFilePath != getCurrentPlayFilePath())
                        setCurrentPlayFilePath(relativeFilePath);
                    playList = getBinaryLayerFolderCurrentPlayList();
                    if (playList != null && playList.size() > 0)
                        playList = getMusicInfoList(playList);
                    else
                        playList = null;
                } else {
                    setCurrentPlayFilePath(relativeFilePath);
                    createBinaryLayerFolderTree();
                    playList = null;
                }
                break;
            default:
                break;
        }
        return playList;
    }

    /**
     * parseQueryMediaResult looks each of these columns up with getColumnIndexOrThrow.
     */
    public String[] getProjection() {
        return (new String[]{
                BaseColumns._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.AudioColumns.ALBUM_ID
        });
    }

    protected String getQueryOrder() {
        return MediaStore.Audio.Media.TITLE_KEY;
    }

    /**
     * Matches tracks whose file path starts with the current storage path: for a storage path
     * /mnt/sdcard the clause is "_data like '/mnt/sdcard%' ".
     */
    public String getSelection() {
        StringBuilder builder = new StringBuilder();
        builder.append(MediaStore.Audio.Media.DATA).append(" like '").append(getCurrentStoragePath()).append("%'").append(" ");
        return builder.toString();
    }

    /**
     * Unlike getList, copies every entry including nulls; null when nothing is loaded.
     */
    public ArrayList getSingleList() {
        ArrayList mediaInfoList = getMediaInfoList();

        ArrayList singleList = null;
        if (mediaInfoList != null && mediaInfoList.size() > 0) {
            singleList = new ArrayList();

            MusicInfo musicInfo = null;
            MediaInfo info = null;
            for (MediaInfo mediaInfo : (ArrayList<MediaInfo>) mediaInfoList) {
                info = mediaInfo;
                musicInfo = (MusicInfo) info;
                singleList.add(musicInfo);
            }
        }

        return singleList;
    }

    /**
     * Same lookup as getAlbumId, returning the track's title or null.
     */
    public String getTrackName(String path) {
        if (path == null)
            return null;

        ArrayList infoList = getMediaInfoList();

        if (infoList == null || infoList.isEmpty())
            return null;

        Iterator iterator = infoList.iterator();
        Object object = null;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (path.equals(((MediaInfo) next).data)) {
                object = next;
                break;
            }
        }

        return object == null ? null : ((MusicInfo) object).title;
    }

    protected String getUriType() {
        return "content://media/external/audio/media";
    }

    /**
     * After the base class handles the change, a fresh creator is started for each grouping
     * already requested, since a finished AsyncTask cannot be executed again.
     */
    protected void onMediaInfoListChanged() {
        super.onMediaInfoListChanged();

        if (needCreateArtistList) {
            ArtistListCreator creator = new ArtistListCreator(this);
            creator.execute(0);
        }

        if (needCreateAlbumList) {
            AlbumListCreator creater = new AlbumListCreator(this);
            creater.execute(0);
        }
    }

    /**
     * Drops both groupings so the getters and getPlayList no longer return tracks from the removed
     * storage.
     */
    public void onMediaStorageRemoved() {
        super.onMediaStorageRemoved();

        artistHeaderList = null;
        artistChildList = null;
        albumHeaderList = null;
        albumChildList = null;
    }

    /**
     * Appends one MusicInfo per cursor row to the caller's list. If storage is found unmounted
     * mid-scan the loop stops, rows added so far stay in the list, and false is returned;
     * otherwise true. An empty cursor adds nothing and returns true.
     */
    protected boolean parseQueryMediaResult(Cursor musicCursor, ArrayList mediaInfoList) {
        musicCursor.moveToFirst();
        long id;// 文件id
        String path;// 文件的路径
        String title;// 标题
        String author;// 艺术家
        String album;// 专辑
        long albumID;// 专辑ID
        boolean bMountedStorage = true;

        while (!musicCursor.isAfterLast()) {
            if (!hasMountedStorage()) {
                bMountedStorage = false;
                break;
            }
            id = musicCursor.getLong(musicCursor
                    .getColumnIndexOrThrow(BaseColumns._ID));
            path = musicCursor.getString(musicCursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            title = musicCursor.getString(musicCursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
            title = StringUtils.filterKorean(title);
            author = musicCursor
                    .getString(musicCursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            album = musicCursor.getString(musicCursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
            albumID = musicCursor.getLong(musicCursor
                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ID));

            MusicInfo info = new MusicInfo();
            info.id = id;
            info.title = title;
            info.data = path;
            info.album = album;
            info.artist = author;
            info.albumId = albumID;

            mediaInfoList.add(info);
            info = null;
            musicCursor.moveToNext();
        }

        return bMountedStorage;
    }

    /**
     * Ignores null and listeners already present by equals, wraps new ones weakly, then prunes
     * collected entries.
     */
    public void registerAlbumArtListener(AlbumArtListener listener) {
        if (listener == null)
            return;

        boolean isExist = false;

        for (WeakReference ref : (ArrayList<WeakReference>) albumArtListenerList) {
            if (listener.equals(ref.get())) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            WeakReference ref = new WeakReference(listener);
            albumArtListenerList.add(ref);
        }

        clearAlbumArtListenerList();// 清除无效引用

    }

    void releaseData() {
        super.releaseData();
    }

    /**
     * Removes the first entry equal to listener; breaking right after the remove keeps the
     * for-each from going on over the changed list, which could make its iterator throw
     * ConcurrentModificationException.
     */
    public void unregisterAlbumArtListener(AlbumArtListener listener) {
        if (listener == null)
            return;

        for (Object object : albumArtListenerList) {
            WeakReference ref = (WeakReference) object;
            if (listener.equals(ref.get())) {
                albumArtListenerList.remove(ref);
                break;
            }
        }
    }

    /**
     * How the music list is shown and played: all tracks, by album, by artist or by folder. The
     * name is what PersistedData stores.
     */
    public enum ListMode {
        SINGLES, ALBUMS, ARTISTS, BINARY_FOLDERS;

        /**
         * The inverse of toString; an unknown or null name gives SINGLES.
         */
        public static ListMode toListMode(String name) {
            for (ListMode mode : values()) {
                if (mode.toString().equals(name)) {
                    return mode;
                }
            }
            return SINGLES;
        }
    }

    /**
     * Extends the base status listener with the callbacks that AlbumListCreator and
     * ArtistListCreator send from onPostExecute.
     */
    public interface MusicStatusListener extends MediaContent.StatusListener {
        void onAlbumListCompltete();

        void onArtistListComplete();
    }

    /**
     * Receives the art path from getAlbumArtPathAsync on the main thread; the path is null when no
     * art is found.
     */
    public interface AlbumArtPathAsyncCallback {
        void onGetAlbumArtPathCompleted(String path);
    }
}
