/*
 * Keeps an in-memory catalogue of one kind of media file, and builds from it a flat folder list
 * and a two-level folder tree, telling weakly held listeners when each is ready. Two sources feed
 * it: a full MediaStore query run by an AsyncTask, and a quick scan whose scanner messages reach
 * the handler, pass through a queue to a background producer thread, and are later converted into
 * a sorted list. getMediaInfoList picks between the two sources, and both tree builders read
 * whichever list it returns. Storage and scan callbacks reset or rebuild these caches. An empty
 * result schedules a delayed no-media callback that any found file cancels.
 */
package com.meldarel.media.mvc.data;

import android.content.Context;
import android.database.Cursor;
import com.meldarel.rom.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.utils.MediaContentdObserver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Fields such as folderRoot, folderList and binaryLayerFolderRoot are assigned on AsyncTask
 * background threads and read by callers without locks; only FastScanListProducor guards its own
 * state. Subclasses supply the query URI, projection, selection, order, cursor parsing and
 * path-to-info conversion.
 */
public abstract class MediaContent {
    // ID 不合法。
    public static final long ID_NULL = 0;
    private static final String TAG = "MediaContent";
    /**
     * Delay in milliseconds for the MESSAGE_FAST_SCAN_NOTIFY marker posted by
     * onMediaFastScanStarted; the handler's case for that message does nothing, and both finish
     * callbacks remove it.
     */
    private static final int TIME_DELAY_FAST_SCAN_NOTIFY = 100;
    // 没有找到媒体文件时，延迟通知的时间。
    private static final int DELAY_TIME_NOTIFY_NO_MEDIA_FOUND = 15 * 1000;
    // 存储控制器
    StorageManagerWrapper locationManager = StorageManagerWrapper.getInstance();
    /**
     * Holds getApplicationContext(), not the caller's context; it stays null when the constructor
     * receives null, and MediaInfoListCreator then returns false without querying.
     */
    Context context;
    // 记录当前需要播放的文件的路径与名称。
    String currentPlayFilePath;
    // mediaInfoList: 扫描得到的音视媒体信息列表
    ArrayList mediaInfoList;
    // fastScanMediaList: 快速扫描得到的音视媒体信息列表
    ArrayList fastScanMediaInfoList;
    // folderList 文件夹列表。普通层次。
    MediaNode folderRoot;
    /**
     * Sibling nodes shown in the flat folder view: set by FolderTreeCreator, replaced by getFolder
     * and setCurrentPlayFilePath, and sorted in place by getFolder.
     */
    ArrayList folderList;
    // 二进制（树形）层次的文件夹列表。
    MediaNode binaryLayerFolderRoot;
    /**
     * Peers of the current play file in the two-level tree, or the root's children when that file
     * is not found; published by BinaryLayerFolderTreeCreator and updated by
     * setCurrentPlayFilePath.
     */
    ArrayList binaryLayerFolderCurrentPlayList;
    /**
     * Created and connected in fastScanListenInit; isStorageScanning reads its per-device scan
     * status.
     */
    MediaScannerConnection mediaScannerConnection;
    // needCreateFolderTree: 是否需要创建文件夹树。
    private boolean needCreateFolderTree = false;
    // needCreateBinaryLayerFolderTree: 是否需要创建二进制层级的文件加树。
    private boolean needCreateBinaryLayerFolderTree = false;
    // 保存接收列表发生变化的监听器。
    private ArrayList statusListenerList = new ArrayList();
    // 保存音视列表为空时执行操作的接口
    NoMediaFoundListener noMediaFoundListener = null;
    // 查找到媒体文件
    MediaContent.MediaFound mediaFound = MediaContent.MediaFound.unknown;
    /**
     * Set in the constructor only when a context was given; used for mount checks, for the storage
     * argument passed to MediaInfoListCreator and for the current storage path.
     */
    private StorageManagerWrapper storageManager;
    /**
     * Source of the MediaStorageStatusMode that gates list creation and canPlayMedia; also
     * assigned only after a non-null context.
     */
    MediaContentManager mediaContentManager;
    // 快速全盘扫描Listener
    private MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {

        // On connect, registers the handler, wrapped in a Messenger, for this subclass's media
        // type; any paths in the list it returns are queued to the producer, and later scanner
        // messages arrive through the handler's default case.
        @Override
        public void onMediaScannerConnected() {
            Logcat.d(TAG, "onMediaScannerConnected()");
            if (mediaScannerConnection != null) {
                List list = mediaScannerConnection.addListenner(getMediaType(), new Messenger(handler));
                if (null != list && list.size() > 0 && fastScanListProducor != null) {
                    for (Object listItem : list) {
                        fastScanListProducor.addMedia((String) listItem);
                    }
                }
            }
        }

        // Per-file completion callbacks are not used; files arrive through the Messenger
        // registered above.
        @Override
        public void onScanCompleted(String path, Uri uri) {
        }

    };
    /**
     * Field initializers run before the constructor body, so this handler already exists when the
     * constructor gives it to the content observer.
     */
    MediaHandler handler = new MediaHandler(this);

    /**
     * With a null context it returns at once: no observer, no scanner connection, no producer
     * thread, and storageManager and mediaContentManager stay null. Otherwise it watches the
     * subclass URI including descendants, connects the scanner, starts the producer thread, and
     * then requests the full list if storage is mounted and the normal scan is finished or its
     * state is still unknown.
     */
    MediaContent(Context context) {
        if (context == null) {
            return;
        }

        this.context = context.getApplicationContext();

        MediaContentdObserver contentObserver = new MediaContentdObserver(handler);
        Uri uri = Uri.parse(getUriType());
        this.context.getContentResolver().registerContentObserver(uri, true, contentObserver);

        fastScanListenInit();
        // fastScanListProducor is already set here because all field initializers, including the
        // one declared further down, run before the constructor body; the thread drains the
        // producer's queue at minimum priority.
        Thread thread = new Thread(fastScanListProducor);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        storageManager = StorageManagerWrapper.getInstance();
        mediaContentManager = MediaContentManager.getInstance();
        MediaContentManager.MediaStorageStatusMode mediaStorageStatusMode = mediaContentManager.getMediaStorageStatusMode();

        // 媒体扫描完毕或扫描状态未知，且存在已挂载的存储器。
        if ((mediaStorageStatusMode == MediaContentManager.MediaStorageStatusMode.normalScanFinished && hasMountedStorage()) // 媒体文件扫描完成。
                || (mediaStorageStatusMode == MediaContentManager.MediaStorageStatusMode.unknown && hasMountedStorage())
        // 媒体文件扫描还没有开始，但是有可用的存储器。
                ) {
            // createMediaInfoList checks these conditions again, and the query itself runs on an
            // AsyncTask.
            createMediaInfoList();
        }
    }

    /**
     * Linear search by exact path equality: returns the first index whose node path equals
     * subPath, or -1 for a null or empty list or for no match. Elements must be MediaNode
     * instances.
     */
    public static int getMediaNodePosition(ArrayList nodeList, String subPath) {
        if (nodeList == null || nodeList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < nodeList.size(); i++) {
            MediaNode node = (MediaNode) nodeList.get(i);

            if (node.getPath().equals(subPath)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Maps each MediaInfo to its data field in order, so the result has the same size and indices
     * as the input; a null input gives null rather than an empty list.
     */
    public static List getPlayList(List mediaInfoList) {
        List result = null;

        if (mediaInfoList == null) {
            return result;
        }

        result = new ArrayList();

        for (int i = 0; i < mediaInfoList.size(); i++) {
            MediaInfo mediaInfo = (MediaInfo) mediaInfoList.get(i);
            result.add(mediaInfo.data);
        }

        return result;
    }

    /**
     * A match needs both equal data paths and equal ids, and entries with null data are skipped.
     * When nothing matches it returns 0, the same value as a match at the first slot.
     */
    public static int getPlayPosition(List playList, MediaInfo aMediaInfo) {
        for (int i = 0; i < playList.size(); i++) {
            MediaInfo aInfo = (MediaInfo) playList.get(i);
            if (aInfo != null && aInfo.data != null && aInfo.data.equals(aMediaInfo.data)
                    && aInfo.id == aMediaInfo.id) {
                return i;
            }
        }

        return 0;
    }

    /**
     * String variant: returns the first index whose entry equals pathString, skipping null
     * entries, or 0 when the path is absent. Example: ["/a", "/b"] gives 1 for "/b" and 0 for
     * "/c".
     */
    public static int getPlayPosition(List playList, String pathString) {
        for (int i = 0; i < playList.size(); i++) {
            String aString = (String) playList.get(i);
            if (aString != null && aString.equals(pathString)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Unlike getPlayPosition, a miss gives -1 here. Each item must be a MediaInfo with non-null
     * data, because data is compared directly with the path.
     */
    public static int getPosition(List mediaInfoList, String currentPlayFilePath) {
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < mediaInfoList.size(); i++) {
            MediaInfo mediaInfo = (MediaInfo) mediaInfoList.get(i);

            if (mediaInfo.data.equals(currentPlayFilePath)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same search over plain strings. Entries must be non-null, and -1 means the string is absent
     * or the list is null or empty.
     */
    public static int getStringListPosition(ArrayList stringList, String subPath) {
        if (stringList == null || stringList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < stringList.size(); i++) {
            String s = (String) stringList.get(i);

            if (s.equals(subPath)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 判断指定的文件是否是二进制层次文件夹树的顶层文件夹。
     * <p/>
     * node 需要判断的文件
     *
     * @return true: 是，false: 不是
     */
    public static boolean isBinaryLayerFolderTopNode(MediaNode node) {
        // True only for a node whose parent exists and has no parent itself, i.e. a direct child
        // of a root; the root, and anything two or more levels down, give false.
        if (node == null || node.getParetNode() == null || node.getParetNode().getParetNode() != null) {
            return false;
        }

        return true;
    }

    /**
     * Scanning means the connection exists, is connected, and either device status equals 1. A
     * missing or disconnected connection counts as not scanning, which lets getMediaInfoList
     * prefer the full list.
     */
    private boolean isStorageScanning() {
        if (mediaScannerConnection == null || !mediaScannerConnection.isConnected()) {
            return false;
        }

        if (mediaScannerConnection.getScanUdiskStatus() == 1 || mediaScannerConnection.getScanSDStatus() == 1) {
            return true;
        }

        return false;
    }

    /**
     * Listeners are held weakly. Collected entries are skipped, not removed, so the list only
     * shrinks through unregisterStatusListener; its size is read once before the loop.
     */
    final void notifyBinaryFolderStatusListener() {
        if (statusListenerList == null) {
            return;
        }

        int size = statusListenerList.size();

        for (int i = 0; i < size; i++) {
            WeakReference weakReference = (WeakReference) statusListenerList.get(i);

            if (weakReference == null) {
                continue;
            }

            StatusListener statusListener = (StatusListener) weakReference.get();

            if (statusListener == null) {
                continue;
            }

            statusListener.onBinaryLayerFolderTreeComplete();
        }
    }

    /**
     * Same weak-reference walk, firing onFolderTreeComplete; FolderTreeCreator calls it only when
     * its build returned true.
     */
    final void notifyFolderStatusListener() {
        if (statusListenerList == null) {
            return;
        }

        int size = statusListenerList.size();

        for (int i = 0; i < size; i++) {
            WeakReference weakReference = (WeakReference) statusListenerList.get(i);

            if (weakReference == null) {

                continue;

            }

            StatusListener statusListener = (StatusListener) weakReference.get();

            if (statusListener == null) {
                continue;
            }

            statusListener.onFolderTreeComplete();
        }
    }

    /**
     * Runs when the delayed no-media message fires. It calls the listener only if mediaFound is
     * still no, so a file found during the delay (which sets yes) or a cleared listener suppresses
     * the call.
     */
    final void notifyNoMediaFoundListener() {
        if (mediaFound == MediaFound.no && noMediaFoundListener != null) {
            noMediaFoundListener.onNoMediaFound();
        }
    }

    /**
     * Called after the fast-scan info list is published. Besides telling listeners, it rebuilds
     * any folder tree requested earlier, because both tree builders read getMediaInfoList, which
     * may now return this list.
     */
    final void onFastScanMediaInfoListChanged() {
        if (statusListenerList == null) {
            return;
        }

        int size = statusListenerList.size();

        for (int i = 0; i < size; i++) {
            WeakReference weakReference = (WeakReference) statusListenerList.get(i);

            if (weakReference == null) {
                continue;
            }

            /*
             * 数据保护，不用强引用
             */
            StatusListener statusListener = (StatusListener) weakReference.get();

            if (statusListener == null) {
                continue;
            }

            statusListener.onFastScanListComplete();
        }

        if (needCreateFolderTree) {
            new FolderTreeCreator(this).execute(0);
        }

        if (needCreateBinaryLayerFolderTree) {
            new BinaryLayerFolderTreeCreator(this).execute(0);
        }
    }

    /**
     * 往快速扫描列表中添加文件。
     * <p/>
     * filePath: 需要添加的文件的名称。
     */
    public void appendToFastScanList(String filePath) {
        // Only an existing regular file is accepted. It is queued and recorded as the append path,
        // so snapshots list it first; mediaFound becomes yes and any pending no-media notice is
        // cancelled. onMediaInfoListChanged runs for any accepted file, even when no producer
        // exists.
        Logcat.d(TAG, "appendToFastScanList(): " + filePath);

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);

        if (!file.exists() || !file.isFile()) {
            Logcat.d(TAG, "not a file: " + file);
            return;
        }

        if (fastScanListProducor != null) {
            fastScanListProducor.appendMedia(filePath);
            mediaFound = MediaFound.yes;
            unregisterNoMediaFoundListener();
        }

        Logcat.d(TAG, "appendToFastScanList, end");
        onMediaInfoListChanged();
    }

    /**
     * 是否可以播放媒体。
     */
    public boolean canPlayMedia() {
        // True when any storage is mounted or the status is mounted, fastScanStarted,
        // fastScanFinished or normalScanFinished; every other status gives false unless some
        // storage is mounted.
        MediaContentManager.MediaStorageStatusMode storageStatus = mediaContentManager.getMediaStorageStatusMode();

        if (hasMountedStorage()
                || storageStatus == MediaContentManager.MediaStorageStatusMode.mounted
                // 正在执行快速扫描
                || storageStatus == MediaContentManager.MediaStorageStatusMode.fastScanStarted
                || storageStatus == MediaContentManager.MediaStorageStatusMode.fastScanFinished
                || storageStatus == MediaContentManager.MediaStorageStatusMode.normalScanFinished) {
            return true;
        }

        return false;
    }

    /**
     * 快速扫描的文件列表转换成音视列表。
     */
    protected abstract ArrayList convertToMediaInfoList(List fastScanList);

    /**
     * Sets a flag that nothing here resets, so from then on every call to onMediaInfoListChanged
     * or onFastScanMediaInfoListChanged rebuilds this tree. If no list is available yet, it asks
     * for the full list instead, and the tree follows when that list is published.
     */
    public void createBinaryLayerFolderTree() {
        needCreateBinaryLayerFolderTree = true;

        ArrayList mediaInfoList = getMediaInfoList();

        if (mediaInfoList != null && mediaInfoList.size() > 0) {
            new BinaryLayerFolderTreeCreator(this).execute(0);
        } else {
            createMediaInfoList();
        }
    }

    /**
     * Same flow as createBinaryLayerFolderTree for the flat folder tree, using its own flag.
     */
    public void createFolderTree() {
        needCreateFolderTree = true;

        ArrayList mediaInfoList = getMediaInfoList();

        if (mediaInfoList != null && mediaInfoList.size() > 0) {
            new FolderTreeCreator(this).execute(0);
        } else {
            createMediaInfoList();
        }
    }

    /**
     * Needs mounted storage, then runs only once the normal scan has finished or while the status
     * is still unknown; in any other state the fast list stays the source. doInBackground ignores
     * the storage value passed to execute.
     */
    public void createMediaInfoList() {
        Logcat.d(TAG, "createMediaInfoList()");

        if (!hasMountedStorage()) {
            return;
        }

        MediaContentManager.MediaStorageStatusMode storageStatus = mediaContentManager.getMediaStorageStatusMode();

        if (storageStatus == MediaContentManager.MediaStorageStatusMode.normalScanFinished // 媒体文件扫描完成。
                || (storageStatus == MediaContentManager.MediaStorageStatusMode.unknown && storageManager.haveStorageMounted())
        // 媒体文件扫描状态还没有知道。
                ) {
            Logcat.d(TAG, "createMediaInfoList, start create media info list.");
            new MediaInfoListCreator(this).execute(storageManager.getStorage());
        }
    }

    // 获取二进制数形层次下的文件夹的一层子文件夹。
    public HashMap getBinaryLayerFolderChildList() {
        // Sorts the root's children in place, which also reorders the list that
        // getBinaryLayerFolderHeaderList returns, then maps each child to its children or to a new
        // empty list. The HashMap does not keep the sorted order; null means there is no tree or
        // the root has no children.
        if (binaryLayerFolderRoot == null || binaryLayerFolderRoot.getSubNodes() == null || binaryLayerFolderRoot.getSubNodes().size() <= 0) {
            return null;
        }

        HashMap subList = new HashMap();
        /* ArrayList<MediaNode> */
        ArrayList nodeList = binaryLayerFolderRoot.getSubNodes();
        Collections.sort(nodeList, new MediaNode.NodeComparator());

        Iterator nodeListIterator = nodeList.iterator();
        MediaNode aMediaNode;
        ArrayList sublist;

        for (; nodeListIterator.hasNext(); ) {
            aMediaNode = (MediaNode) nodeListIterator.next();
            sublist = (aMediaNode.getSubNodes() != null) ? aMediaNode.getSubNodes() : new ArrayList();
            subList.put(aMediaNode, sublist);
        }

        return subList;
    }

    // 获得二进制数形层次下当前播放文件的播放列表。
    public ArrayList getBinaryLayerFolderCurrentPlayList() {
        return binaryLayerFolderCurrentPlayList;
    }

    // 获取二进制数形层次下的应该显示在列表上层的文件夹列表。
    public ArrayList getBinaryLayerFolderHeaderList() {
        // Returns the root's getSubNodes() result unsorted, or null when the tree is missing or
        // empty.
        ArrayList headerList = null;

        if (binaryLayerFolderRoot != null && binaryLayerFolderRoot.getSubNodes() != null
                && binaryLayerFolderRoot.getSubNodes().size() > 0) {
            headerList = binaryLayerFolderRoot.getSubNodes();
        }

        return headerList;
    }

    // 获得二进制数形层次下指定的文件夹的子节点列表。
    public ArrayList getBinaryLayerFolderMediaNodeList(MediaNode node) {
        // A null or leaf node falls back to the selected folder's children. The result is sorted
        // in place and may be null.
        ArrayList subNodes = null;

        if (node != null && !node.isLeafNode()) {
            subNodes = node.getSubNodes();
        } else if (currentSelectFolderMediaNode != null) {
            subNodes = currentSelectFolderMediaNode.getSubNodes();
        }

        if (subNodes != null && subNodes.size() > 0) {
            Collections.sort(subNodes, new MediaNode.NodeComparator());
        }

        return subNodes;
    }

    // 获取二级制数形文件夹层次的根节点。
    protected MediaNode getBinaryLayerFolderRoot() {
        return binaryLayerFolderRoot;
    }

    // 获取二进制数形层次下在根节点上的文件夹与文件混列表。
    public ArrayList getBinaryLayerRootFolderMediaNodeList() {
        // Unlike the header list, an empty children list is returned rather than null; it is
        // sorted in place.
        ArrayList subNodes = null;

        if (binaryLayerFolderRoot != null) {
            subNodes = binaryLayerFolderRoot.getSubNodes();
        }

        if (subNodes != null) {
            Collections.sort(subNodes, new MediaNode.NodeComparator());
        }

        return subNodes;
    }

    protected Context getContext() {
        return context;
    }

    // 当前导航的文件夹。
    public MediaNode getCurrentNavigationFolderMediaNode() {
        return currentNavigationFolderMediaNode;
    }

    public String getCurrentPlayFilePath() {
        return currentPlayFilePath;
    }

    // 当前选择的文件夹。
    public MediaNode getCurrentSelectFolderMediaNode() {
        return currentSelectFolderMediaNode;
    }

    protected String getCurrentStoragePath() {
        return storageManager.getPath();
    }

    /**
     * 获取指定子文件夹下的文件夹列表。
     * <p/>
     * 上层的文件夹下的文件夹列表。如果为空，或者为子文件夹则获取当前的文件夹列表。
     */
    public ArrayList getFolder(MediaNode node) {
        // folderList is replaced only when the node is a folder with at least one child; otherwise
        // the previous folderList is returned, so a null or leaf node keeps the current view. The
        // value returned is the field itself, sorted in place.
        ArrayList subFolders = null;

        if (node != null && !node.isLeafNode()) {
            subFolders = node.getSubNodes();

            if (subFolders != null && subFolders.size() > 0) {
                folderList = subFolders;
            }
        }

        if (folderList != null) {
            Collections.sort(folderList, new MediaNode.NodeComparator());
        }

        return folderList;
    }

    /**
     * 从媒体列表中获取指定的文件的媒体详细信息。
     * <p/>
     * pathName: 媒体文件的路径与名称
     *
     * @return 如果找不到指定的音视频媒体文件的详细信息，则返回null。
     */
    public MediaInfo getMediaInfo(String pathName) {
        // Searches whichever list getMediaInfoList chooses, so during a scan only fast-scan
        // entries can be found; the first entry with equal data wins.
        ArrayList mediaInfoList = getMediaInfoList();

        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return null;
        }

        MediaInfo aMediaInfo;

        Iterator mediaInfoListIterator = mediaInfoList.iterator();

        for (; mediaInfoListIterator.hasNext(); ) {
            aMediaInfo = (MediaInfo) mediaInfoListIterator.next();

            if (aMediaInfo != null && aMediaInfo.data != null && aMediaInfo.data.equals(pathName)) {
                return aMediaInfo;
            }
        }

        return null;
    }

    /**
     * 返回媒体列表。正在扫描或者列表为空时，优先返回快速扫描列表。
     */
    public ArrayList getMediaInfoList() {
        Logcat.d(TAG, "getMediaInfoList()");

        // Example: not scanning, with 200 full entries, gives the full list. While scanning, or
        // when the full list is null or empty, the fast list is returned if it has entries.
        // Otherwise the full list is returned as it is, possibly null or empty.
        if (!isStorageScanning() && (mediaInfoList != null) && !mediaInfoList.isEmpty()) {
            Logcat.d(TAG, "return mediaInfoList: " + (mediaInfoList == null ? "null" : mediaInfoList.size()));
            return mediaInfoList;
        }

        ArrayList fastList = getMediaInfoFastScanList();

        if (fastList == null || fastList.size() <= 0) {
            Logcat.d(TAG, "return mediaInfoList: " + (mediaInfoList == null ? "null" : mediaInfoList.size()));
        } else {
            Logcat.d(TAG, "return fastList");
            return fastList;
        }

        return mediaInfoList;
    }

    /**
     * 获取快速扫描歌曲列表。
     */
    private ArrayList getMediaInfoFastScanList() {
        Logcat.d(TAG, "getMediaInfoFastScanList()");
        // Prefers the cached fastScanMediaInfoList. Otherwise it converts and sorts the
        // length-limited snapshot on the calling thread. That result is not stored, so each call
        // repeats the conversion until FastScanMediaInfoListCreator publishes a list.
        ArrayList list = null;

        if (fastScanMediaInfoList != null) {
            list = fastScanMediaInfoList;
        } else {
            List fastScanList = null;

            if (fastScanListProducor != null) {
                fastScanList = fastScanListProducor.getLengthLimitedFastScanList();
            }

            if (fastScanList == null || fastScanList.isEmpty()) {
                return list;
            }

            list = convertToMediaInfoList(fastScanList);

            if (null != list && !list.isEmpty()) {
                Collections.sort(list, new MediaInfo.MediaInfoComparator());
            }
        }

        return list;
    }

    protected abstract int getMediaType();

    protected abstract Uri getMediaUri();

    public abstract String[] getProjection();

    protected abstract String getQueryOrder();

    public abstract String getSelection();

    protected ArrayList getStatusListenerList() {
        return statusListenerList;
    }

    protected abstract String getUriType();

    public boolean hasMountedStorage() {
        return storageManager.haveStorageMounted();
    }

    /**
     * The handler is registered with the scanner only inside onMediaScannerConnected, not here.
     */
    private void fastScanListenInit() {
        mediaScannerConnection = new MediaScannerConnection(context, mediaScannerConnectionClient);
        mediaScannerConnection.connect();
    }

    /**
     * 保存快速扫描的音视文件的列表。
     */
    FastScanListProducor fastScanListProducor = new FastScanListProducor();
    /**
     * Read-once flag; see isNeedResumePlay.
     */
    private boolean isNeedResumePlay;
    // 记录导航在文件夹层的文件夹。
    MediaNode currentNavigationFolderMediaNode = null;

    /**
     * Returns the stored flag and clears it, so a second call gives false unless
     * setNeedResumePlay(true) was called in between.
     */
    public boolean isNeedResumePlay() {
        boolean result = this.isNeedResumePlay;
        this.isNeedResumePlay = false;
        return result;
    }

    /**
     * 快速扫描完成。
     */
    public void onMediaFastScanFinished() {
        // Cancels the pending start marker, tells listeners, and reports no media straight away if
        // the producer holds no paths; size counts only paths the worker has already moved out of
        // its queue. It then builds the fast-scan info list in the background.
        Logcat.d(TAG, "onMediaFastScanFinished");

        handler.removeMessages(MESSAGE_FAST_SCAN_NOTIFY);

        onMediaInfoListChanged();

        if (fastScanListProducor == null || fastScanListProducor.size() <= 0) {
            if (noMediaFoundListener != null) {
                noMediaFoundListener.onNoMediaFound();
                unregisterNoMediaFoundListener();
            }
        }

        createFastScanMediaInfoList();
    }

    /**
     * 快速扫描开始。
     */
    public void onMediaFastScanStarted() {
        Logcat.d(TAG, "onMediaFastScanStarted");
        // The handler's case for this message does nothing; the finish callbacks remove it again.
        handler.sendEmptyMessageDelayed(MESSAGE_FAST_SCAN_NOTIFY, TIME_DELAY_FAST_SCAN_NOTIFY);
    }

    /**
     * 音视媒体列表发生变化。
     */
    protected void onMediaInfoListChanged() {
        // Listeners get onListComplete first. The tree rebuilds that follow run as AsyncTasks and
        // report through their own callbacks.
        if (statusListenerList != null && statusListenerList.size() > 0) {
            int size = statusListenerList.size();

            for (int i = 0; i < size; i++) {
                WeakReference weakReference = (WeakReference) statusListenerList.get(i);

                if (weakReference == null) {
                    continue;
                }

                /*
                 * 数据保护，不用强引用
                 */
                StatusListener statusListener = (StatusListener) weakReference.get();

                if (statusListener == null) {
                    continue;
                }

                statusListener.onListComplete();
            }
        }

        if (needCreateFolderTree) {
            new FolderTreeCreator(this).execute(0);
        }

        if (needCreateBinaryLayerFolderTree) {
            new BinaryLayerFolderTreeCreator(this).execute(0);
        }
    }

    /**
     * 挂载媒体。
     */
    public void onMediaMounted(int reason) {
        Logcat.d(TAG, "onMediaMounted");

        // Drops every cached list and tree and both saved folder nodes, so the getters return
        // nothing until a rebuild. The current play path, the producer's list and mediaFound are
        // left unchanged.
        mediaInfoList = null;
        fastScanMediaInfoList = null;
        folderRoot = null;
        folderList = null;
        binaryLayerFolderRoot = null;
        binaryLayerFolderCurrentPlayList = null;
        currentSelectFolderMediaNode = null;
        currentNavigationFolderMediaNode = null;
    }

    /**
     * 媒体文件扫描结束。
     */
    public void onMediaScanFinished() {
        Logcat.d(TAG, "onMediaScanFinished");

        // Clears the producer's list, so the fast snapshot is gone, but the converted
        // fastScanMediaInfoList remains; getMediaInfoList serves it until the full query publishes
        // a non-empty list.
        handler.removeMessages(MESSAGE_FAST_SCAN_NOTIFY);

        if (fastScanListProducor != null) {
            fastScanListProducor.clearFastScanList();
        }

        // 如果需要，则生成音视媒体文件列表。
        createMediaInfoList();
    }

    /**
     * 外部存储器被移除。
     */
    public void onMediaStorageRemoved() {
        Logcat.d(TAG, "onMediaStorageRemoved");

        // Unlike onMediaMounted, this also forgets the play path and the producer's list.
        // mediaFound becomes unknown if another storage is still mounted, otherwise no.
        if (fastScanListProducor != null) {
            fastScanListProducor.clearFastScanList();
        }

        mediaInfoList = null;
        fastScanMediaInfoList = null;
        folderRoot = null;
        folderList = null;
        binaryLayerFolderRoot = null;
        binaryLayerFolderCurrentPlayList = null;
        currentSelectFolderMediaNode = null;
        currentNavigationFolderMediaNode = null;
        currentPlayFilePath = null;

        if (storageManager.haveStorageMounted()) {
            mediaFound = MediaFound.unknown;
        } else {
            mediaFound = MediaFound.no;
        }
    }

    /**
     * 解析媒体文件查询的结果。
     */
    protected abstract boolean parseQueryMediaResult(Cursor cursor, ArrayList buildList);

    public void registerNoMediaFoundListener(NoMediaFoundListener noMediaFoundListener) {
        this.noMediaFoundListener = noMediaFoundListener;
    }

    /**
     * 注册媒体文件列表发生变化的监听器。
     */
    public void registerStatusListener(StatusListener statusListener) {
        // Deduplicates by equals against live referents, so registering the same listener twice
        // keeps one entry. Only a WeakReference is stored, so a listener with no other strong
        // reference can be collected and is then skipped.
        if (statusListener == null) {
            return;
        }

        boolean hasRegisted = false;

        if (statusListenerList != null) {
            int size = statusListenerList.size();

            for (int i = 0; i < size; i++) {
                WeakReference weakReference = (WeakReference) statusListenerList.get(i);

                if (weakReference == null) {
                    continue;
                }

                StatusListener aListener = (StatusListener) weakReference.get();

                if (aListener != null && aListener.equals(statusListener)) {
                    hasRegisted = true;
                    break;
                }
            }
        }

        if (!hasRegisted) {
            WeakReference weakReference = new WeakReference(statusListener);
            statusListenerList.add(weakReference);
        }
    }

    void releaseData() {
    }

    // 保存当前的文件夹树下的一层文件夹中被选择展开的文件夹。
    // 对于二进制层次，需要在创建二进制层关系树前，保存当前选择的文件夹。
    MediaNode currentSelectFolderMediaNode = null;

    /*
     * 设置当前文件夹层次导航所在的文件夹。 导航选定的文件夹。（各自独立。）
     */
    public void setCurrentNavigationFolderMediaNode(MediaNode currentNavigationFolderMediaNode) {
        this.currentNavigationFolderMediaNode = currentNavigationFolderMediaNode;
    }

    /**
     * 设置当前需要播放的文件。
     */
    public void setCurrentPlayFilePath(String currentPlayFilePath) {
        // A null path, or the path already set, is ignored. When the old and new paths give the
        // same getFileDirectorPath result, the folder lists are kept. Otherwise each existing tree
        // is searched for the new file's peers, and a list is replaced only when peers are found.
        // Example: old /m/a/x.mp3 and new /m/b/y.mp3 make folderList the peers returned for y.mp3.
        if (currentPlayFilePath == null || (this.currentPlayFilePath != null && currentPlayFilePath.equals(this.currentPlayFilePath))) {
            return;
        }

        String oldMateStorage = this.currentPlayFilePath;
        this.currentPlayFilePath = currentPlayFilePath;

        String aParentString = null;

        if (oldMateStorage != null) {
            aParentString = MediaNode.getFileDirectorPath(oldMateStorage);
        }

        String newParentString = MediaNode.getFileDirectorPath(this.currentPlayFilePath);

        // 两个文件在同一个文件夹中。
        if (aParentString != null && aParentString.equals(newParentString)) {
            return;
        }

        if (folderRoot != null) {
            ArrayList siblings = null;

            siblings = folderRoot.findPeerNodes(this.currentPlayFilePath);

            if (siblings != null && siblings.size() > 0) {
                folderList = siblings;
            }
        }

        if (binaryLayerFolderRoot != null) {
            ArrayList siblings = null;

            siblings = binaryLayerFolderRoot.findPeerNodes(this.currentPlayFilePath);

            if (siblings != null && siblings.size() > 0) {
                binaryLayerFolderCurrentPlayList = siblings;
            }
        }
    }

    /**
     * 设置二进制树列表中当前被选择展开的文件夹。
     */
    public void setCurrentSelectFolderMediaNode(MediaNode currentSelectFolderMediaNode) {
        this.currentSelectFolderMediaNode = currentSelectFolderMediaNode;
    }

    /**
     * 控制是否继续恢复播放。
     */
    public void setNeedResumePlay(boolean isNeedResumePlay) {
        this.isNeedResumePlay = isNeedResumePlay;
    }

    public void unregisterNoMediaFoundListener() {
        // Also removes any pending delayed no-media message, so clearing the listener cancels a
        // notice that was already scheduled.
        handler.removeMessages(MESSAGE_NOTIFY_NO_MEDIA_FOUND);

        this.noMediaFoundListener = null;
    }

    /**
     * 注销媒体文件列表变化监听器。
     */
    public void unregisterStatusListener(StatusListener statusListener) {
        // Removes the first live entry equal to the listener and stops; entries whose referent was
        // collected stay in the list.
        if (statusListener == null) {
            return;
        }

        if (statusListenerList != null) {
            int size = statusListenerList.size();

            for (int i = 0; i < size; i++) {
                WeakReference weakReference = (WeakReference) statusListenerList.get(i);

                if (weakReference == null) {
                    continue;
                }

                StatusListener aListener = (StatusListener) weakReference.get();

                if (aListener != null && aListener.equals(statusListener)) {
                    statusListenerList.remove(weakReference);
                    break;
                }
            }
        }
    }

    /**
     * Handler what codes: 1 is only a marker, and 2 triggers notifyNoMediaFoundListener. The
     * handler's default branch treats any other code except the observer's change code as a
     * scanner message, so a new code needs its own case.
     */
    private static final int MESSAGE_FAST_SCAN_NOTIFY = 1;
    private static final int MESSAGE_NOTIFY_NO_MEDIA_FOUND = 2;

    /**
     * Starts as unknown. It becomes yes once any file reaches the fast path or the full query
     * returns rows, and no when the full query is empty or storage is removed with none left
     * mounted.
     */
    public enum MediaFound {
        // 找到，没有找到，未知
        yes, no, unknown;
    }

    private void createFastScanMediaInfoList() {
        Logcat.d(TAG, "createFastScanMediaInfoList()");
        new FastScanMediaInfoListCreator(this).execute();
    }

    public interface NoMediaFoundListener {
        public void onNoMediaFound();
    }

    /**
     * onListComplete also fires when a refresh starts and the full list has just been cleared,
     * from MediaInfoListCreator.onPreExecute, not only when a new list is ready.
     */
    public interface StatusListener {
        public void onFolderTreeComplete();

        public void onBinaryLayerFolderTreeComplete();

        public void onListComplete();

        /**
         * 快速全盘扫描完成。
         */
        public void onFastScanListComplete();
    }

    /**
     * 后台创建二进制层级文件夹类型的媒体的关系结构树。
     */
    @SuppressWarnings("unchecked")
    static class BinaryLayerFolderTreeCreator extends AsyncTask<Integer, Integer, Boolean> {
        // 当前被选择操作的文件夹的路径。
        private String currentSelectFolderPath = null;
        // 当前导航的文件夹。
        private String currentNavigationFolderPath = null;
        /**
         * Strong reference to the owner for the task's lifetime, unlike MediaHandler's weak one.
         */
        final MediaContent mediaContent;

        BinaryLayerFolderTreeCreator(MediaContent mediaContent) {
            this.mediaContent = mediaContent;
            currentNavigationFolderPath = null;
        }

        /**
         * Copies the current list item by item while checking that storage is still mounted; if it
         * becomes unmounted, the task returns false and listeners are not told. An empty source
         * list returns true without building, so listeners hear of completion even though the tree
         * stays null.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean result = true;

            ArrayList mediaInfoList = mediaContent.getMediaInfoList();

            if (mediaInfoList == null || mediaInfoList.size() == 0) {
                return result;
            }

            // Binary. 二进制数形关系。
            MediaNode folderBinaryRoot = MediaNode.create(mediaContent.locationManager.getPath());
            ArrayList mediaInfos = new ArrayList();

            MediaInfo aMediaInfo;

            Iterator mediaInfoListItr = mediaInfoList.iterator();

            for (; mediaInfoListItr.hasNext(); ) {
                aMediaInfo = (MediaInfo) mediaInfoListItr.next();
                result = mediaContent.hasMountedStorage();
                if (!result) {
                    break;
                }
                mediaInfos.add(aMediaInfo);
            }

            if (!result) {
                return result;
            }

            // Binary. 二进制数形关系。
            MediaNode mediaNode = MediaNode.createBinaryLayerTree(folderBinaryRoot, mediaInfos);

            // The play list is the current file's peers, or the root's direct children when there
            // is no current file or it is absent from the new tree.
            ArrayList tempBinaryLayerNodes = null;

            if (mediaContent.currentPlayFilePath != null) {
                tempBinaryLayerNodes = mediaNode.findPeerNodes(mediaContent.currentPlayFilePath);
            }

            if (tempBinaryLayerNodes == null || tempBinaryLayerNodes.size() == 0) {
                // 获取一层子节点的列表。
                tempBinaryLayerNodes = mediaNode.getSubNodes();
            }

            // When there are no nodes, nothing is published and the fields cleared in onPreExecute
            // stay null, yet true is still returned.
            if (mediaNode == null || tempBinaryLayerNodes == null || tempBinaryLayerNodes.size() <= 0) {
                return result;
            }

            mediaContent.binaryLayerFolderRoot = mediaNode;
            mediaContent.binaryLayerFolderCurrentPlayList = tempBinaryLayerNodes;

            // The paths saved in onPreExecute are looked up in the new tree, so the selected and
            // navigation folders survive a rebuild; a path not found leaves its field as
            // onPreExecute set it.
            MediaNode selectMediaNode = mediaNode.findMediaNode(currentSelectFolderPath);

            if (null != selectMediaNode) {
                mediaContent.currentSelectFolderMediaNode = selectMediaNode;
            }

            MediaNode navigationMediaNode = mediaNode.findMediaNode(currentNavigationFolderPath);

            if (navigationMediaNode != null) {
                mediaContent.currentNavigationFolderMediaNode = navigationMediaNode;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                mediaContent.notifyBinaryFolderStatusListener();
            }
        }

        /**
         * Clears the old tree before the background build and turns the selected and navigation
         * nodes into paths, so they can be found again in the new tree. When no tree existed, the
         * saved paths stay null.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mediaContent.binaryLayerFolderRoot != null || mediaContent.binaryLayerFolderCurrentPlayList != null) {
                mediaContent.binaryLayerFolderRoot = null;
                mediaContent.binaryLayerFolderCurrentPlayList = null;
                // 在更新二进制数形树时，保存操作文件夹。
                if (mediaContent.currentSelectFolderMediaNode != null) {
                    // 记录当前被选择的文件夹。
                    currentSelectFolderPath = mediaContent.currentSelectFolderMediaNode.getPath();
                    // 需要重新分配。
                    mediaContent.currentSelectFolderMediaNode = null;
                } else {
                    currentSelectFolderPath = null;
                }

                // 在更新二进制数形树时，保存导航文件夹。
                if (mediaContent.currentNavigationFolderMediaNode != null) {
                    // 记录当前导航的文件夹。
                    currentNavigationFolderPath = mediaContent.currentNavigationFolderMediaNode.getPath();
                    // 需要重新分配。
                    mediaContent.currentNavigationFolderMediaNode = null;
                } else {
                    currentNavigationFolderPath = null;
                }
            }
        }
    }

    /**
     * Producer and consumer: addMedia enqueues under queueLock, and run() moves each path into
     * fastScanList under listLock, dropping duplicates. isWait, only touched under queueLock, lets
     * addMedia skip notifyAll while the worker is busy.
     */
    static class FastScanListProducor implements Runnable {
        /**
         * Cap used by getLengthLimitedFastScanList. The counter is tested with > after
         * incrementing, so 31 source entries are examined, with appendPath placed in front.
         */
        private static final int LIST_MAX = 30;
        private List fastScanList;
        private Object queueLock = new Object();
        private Object listLock = new Object();
        private Queue queue = new LinkedList();
        private boolean isWait = false;
        /**
         * Latest path from appendMedia: snapshots list it first and skip its duplicate, and
         * clearFastScanList resets it.
         */
        private String appendPath = null;

        public void addMedia(String path) {
            if (path != null) {
                synchronized (queueLock) {
                    queue.add(path);

                    if (isWait) {
                        queueLock.notifyAll();
                    }
                }
            }
        }

        /**
         * Sets appendPath at once, so a snapshot taken before the worker has moved the path out of
         * the queue still starts with it, provided fastScanList already exists.
         */
        public void appendMedia(String filePath) {
            addMedia(filePath);

            synchronized (listLock) {
                appendPath = filePath;
            }
        }

        /**
         * Empties only the list and appendPath; paths still queued go into a new list afterwards.
         */
        public void clearFastScanList() {
            Logcat.d(TAG, "clearFastScanList()");

            synchronized (listLock) {
                Logcat.d(TAG, "fastScanList = null");
                fastScanList = null;
                appendPath = null;
            }
        }

        /**
         * Returns a new list with appendPath first and every other entry in insertion order, or
         * null when nothing has been collected since the last clear.
         */
        public List getFastScanList() {
            List result = null;

            synchronized (listLock) {
                if (fastScanList != null) {
                    result = new ArrayList();

                    if (appendPath != null) {
                        result.add(appendPath);
                    }

                    for (Object aObject : fastScanList) {
                        if (!aObject.equals(appendPath)) {
                            result.add((String) aObject);
                        }
                    }
                }
            }

            return result;
        }

        /**
         * Example: appendPath p and a list of 40 entries with p at index 5. Entries 0 to 30 are
         * examined, p's duplicate is skipped, and the result is p followed by 30 entries, 31 in
         * all. Null entries are skipped.
         */
        public List getLengthLimitedFastScanList() {
            List result = null;

            synchronized (listLock) {
                if (fastScanList != null) {
                    result = new ArrayList();

                    if (appendPath != null) {
                        result.add(appendPath);
                    }

                    int i = 0;

                    for (Object aObject : fastScanList) {
                        String mediaString = (String) aObject;

                        if (mediaString != null && !mediaString.equals(appendPath)) {
                            result.add(mediaString);
                        }

                        i++;

                        if (i > LIST_MAX) {
                            break;
                        }
                    }
                }
            }

            Logcat.d(TAG, result == null ? "fastScanList is Null." : "fastScanList size: " + result.size());

            return result;
        }

        @Override
        public void run() {
            // Loops with no exit condition on the thread started by the constructor, removing one
            // path each time it wakes; isWait is true only while blocked in wait().
            while (true) {
                String mediaString;

                synchronized (queueLock) {
                    if (queue.isEmpty()) {
                        try {
                            isWait = true;
                            queueLock.wait();
                            isWait = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    mediaString = (String) queue.remove();
                }

                if (mediaString != null) {
                    synchronized (listLock) {
                        if (fastScanList == null) {
                            fastScanList = new ArrayList();
                        }

                        // 不重复加入同一个文件。
                        if (!fastScanList.contains(mediaString)) {
                            fastScanList.add(mediaString);
                        }
                    }
                }
            }
        }

        /**
         * Counts collected paths only; paths still in the queue are not included.
         */
        public int size() {
            int size = 0;

            synchronized (listLock) {
                if (fastScanList != null) {
                    size = fastScanList.size();
                }
            }

            return size;
        }
    }

    /**
     * Takes a snapshot in onPreExecute, converts and sorts it in doInBackground, then publishes
     * the result in onPostExecute.
     */
    @SuppressWarnings("unchecked")
    static class FastScanMediaInfoListCreator extends AsyncTask<Void, Integer, ArrayList> {
        final MediaContent mediaContent;
        /**
         * Full, unlimited snapshot from the producer; set in onPreExecute and dropped after
         * publishing.
         */
        List fastScanList = null;

        FastScanMediaInfoListCreator(MediaContent mediaContent) {
            this.mediaContent = mediaContent;
        }

        @Override
        protected ArrayList doInBackground(Void... params) {
            ArrayList result = null;

            if (fastScanList == null || fastScanList.isEmpty()) {
                return result;
            }

            result = mediaContent.convertToMediaInfoList(fastScanList);

            if (null != result && !result.isEmpty()) {
                Collections.sort(result, new MediaInfo.MediaInfoComparator());
            }

            return result;
        }

        @Override
        protected void onPostExecute(ArrayList result) {
            super.onPostExecute(result);

            fastScanList = null;

            // An empty conversion leaves fastScanMediaInfoList null, as onPreExecute set it, and
            // no listener is told.
            if (result != null && !result.isEmpty()) {
                mediaContent.fastScanMediaInfoList = result;
                mediaContent.onFastScanMediaInfoListChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first means getMediaInfoFastScanList converts the limited snapshot on
            // demand while this task runs.
            mediaContent.fastScanMediaInfoList = null;

            if (mediaContent.fastScanListProducor != null) {
                fastScanList = mediaContent.fastScanListProducor.getFastScanList();
            } else {
                fastScanList = null;
            }
        }
    }

    /**
     * 后台创建文件夹列表。
     */
    @SuppressWarnings("unchecked")
    static class FolderTreeCreator extends AsyncTask<Integer, Integer, Boolean> {
        final MediaContent mediaContent;

        FolderTreeCreator(MediaContent mediaContent) {
            this.mediaContent = mediaContent;
        }

        /**
         * Each MediaInfo becomes a node, merged into a tree rooted at "/" when canMerge accepts
         * it; rejected nodes are dropped. If storage becomes unmounted mid-loop, it returns false
         * with folderRoot and folderList null; an empty source returns true with them null too.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            boolean result = true;
            mediaContent.folderRoot = null;
            mediaContent.folderList = null;

            ArrayList mediaInfoList = mediaContent.getMediaInfoList();

            if (mediaInfoList == null || mediaInfoList.size() == 0) {
                return result;
            }

            MediaNode rootMediaNode = MediaNode.create("/");
            MediaNode aMediaNode;

            MediaInfo aMediaInfo;

            Iterator mediaInfoListIterator = mediaInfoList.iterator();

            for (; mediaInfoListIterator.hasNext(); ) {
                aMediaInfo = (MediaInfo) mediaInfoListIterator.next();
                result = mediaContent.hasMountedStorage();
                if (!result) {
                    break;
                }
                aMediaNode = MediaNode.create(aMediaInfo);

                if (rootMediaNode.canMerge(aMediaNode)) {
                    rootMediaNode.merge(aMediaNode);
                }
            }

            if (!result) {
                return result;
            }

            mediaContent.folderRoot = rootMediaNode;

            ArrayList tempList = null;

            if (mediaContent.currentPlayFilePath != null) {
                tempList = mediaContent.folderRoot.findPeerNodes(mediaContent.currentPlayFilePath);
            }

            // When the current file has no peers in the tree, folderList defaults to a one-element
            // list holding the root, so the view starts at the top.
            if (tempList != null && tempList.size() > 0) {
                mediaContent.folderList = tempList;
            } else {
                mediaContent.folderList = new ArrayList();
                mediaContent.folderList.add(mediaContent.folderRoot);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                mediaContent.notifyFolderStatusListener();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mediaContent.folderRoot != null || mediaContent.folderList != null) {
                mediaContent.folderRoot = null;
                mediaContent.folderList = null;
            }
        }
    }

    /**
     * Holds the content weakly so pending messages do not keep it alive. Message 1 is ignored,
     * 1231 (MediaStore changed) rebuilds the list, 2 triggers the no-media check, and every other
     * what value is treated as a scanner message carrying a file path.
     */
    static class MediaHandler extends Handler {
        WeakReference manager;

        MediaHandler(MediaContent manager) {
            this.manager = new WeakReference(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            // The owner may have been collected; each case checks for null before using it.
            MediaContent theManager = (MediaContent) manager.get();

            switch (msg.what) {
                // Marker posted by onMediaFastScanStarted; nothing to do.
                case MESSAGE_FAST_SCAN_NOTIFY:
                    break;
                case MediaContentdObserver.MSG_MEDIA_CHANGE:
                    // MediaStore changed: the full list is read again.
                    if (theManager != null) {
                        theManager.createMediaInfoList();
                    }
                    break;
                case MESSAGE_NOTIFY_NO_MEDIA_FOUND:
                    if (theManager != null) {
                        theManager.notifyNoMediaFoundListener();
                    }

                    break;
                default:
                    if (theManager == null) {
                        break;
                    }

                    // msg.obj is expected to be a Bundle with a "file" string; a null obj ends in
                    // the caught NullPointerException. Empty paths and removed storage are
                    // ignored. Otherwise the path is queued, mediaFound becomes yes and any
                    // pending no-media message is cancelled.
                    try {
                        if (theManager.hasMountedStorage() && theManager.fastScanListProducor != null) {
                            Bundle bundle = (Bundle) msg.obj;
                            String mediaFilePath = bundle.getString("file");
                            Logcat.d(TAG, "add to fast list: " + mediaFilePath);

                            MediaContentManager.MediaStorageStatusMode storageStatusMode = theManager.mediaContentManager
                                    .getMediaStorageStatusMode();

                            if (TextUtils.isEmpty(mediaFilePath)
                                    || storageStatusMode == MediaContentManager.MediaStorageStatusMode.removed) {
                                break;
                            }

                            theManager.mediaFound = MediaFound.yes;

                            // 取消之前的通知。
                            theManager.unregisterNoMediaFoundListener();
                            theManager.fastScanListProducor.addMedia(mediaFilePath);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }
    }

    /**
     * 后台创建文件夹媒体音视的主要音视列表。
     */
    @SuppressWarnings("unchecked")
    static class MediaInfoListCreator extends AsyncTask<Integer, Integer, Boolean> {
        final MediaContent mediaContent;
        ArrayList buildList = null;

        MediaInfoListCreator(MediaContent mediaContent) {
            this.mediaContent = mediaContent;
        }

        /**
         * Queries the subclass URI with its projection, selection and order, with no selection
         * arguments; with more than 100 rows the worker drops to minimum priority. A parse failure
         * returns false, so onPostExecute publishes nothing. A null or empty cursor returns true
         * with buildList null.
         */
        @Override
        protected Boolean doInBackground(Integer... params) {
            if (mediaContent.context == null) {
                return false;
            }

            String mediaProjection[] = mediaContent.getProjection();
            String selection = mediaContent.getSelection();

            Cursor cursor = mediaContent.context.getContentResolver().query(mediaContent.getMediaUri(),
                    mediaProjection, selection, null, mediaContent.getQueryOrder());

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.getCount() > 100) {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                }

                buildList = new ArrayList();

                if (!mediaContent.parseQueryMediaResult(cursor, buildList)) {
                    buildList = null;
                    cursor.close();
                    return false;
                }

                Collections.sort(buildList, new MediaInfo.MediaInfoComparator());
            }

            if (cursor != null) {
                cursor.close();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (!result) {
                return;
            }

            // On success the list is replaced even by null. A non-empty list cancels the no-media
            // notice. An empty one sets no and, if a listener is registered, posts the notice
            // after 15 s so a fast-scan hit can still cancel it.
            mediaContent.mediaInfoList = buildList;

            if (mediaContent.mediaInfoList != null && mediaContent.mediaInfoList.size() > 0) {
                mediaContent.mediaFound = MediaFound.yes;
                mediaContent.unregisterNoMediaFoundListener();
            } else {
                mediaContent.mediaFound = MediaFound.no;

                if (mediaContent.noMediaFoundListener != null) {
                    mediaContent.handler.sendEmptyMessageDelayed(MESSAGE_NOTIFY_NO_MEDIA_FOUND, DELAY_TIME_NOTIFY_NO_MEDIA_FOUND);
                }
            }
            mediaContent.onMediaInfoListChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing and notifying before the query makes listeners re-read during the refresh,
            // and getMediaInfoList falls back to the fast list meanwhile.
            if (mediaContent.mediaInfoList != null) { // 手动刷新。
                mediaContent.mediaInfoList = null;
                mediaContent.onMediaInfoListChanged();
            }
        }
    }
}
