/*
 * Eager singleton that creates MediaContent objects on demand and caches them by type code, with
 * at most three in its array. It passes storage and scan events on to every cached content and
 * records the latest storage mode. init must run first, because creation needs the stored context.
 * init also sets up StorageManagerWrapper and creates the 1000 (music) content, so music is always
 * in slot 0 after init.
 */
package com.meldarel.media.mvc.data;

import android.content.Context;

public class MediaContentManager {
    private static final MediaContentManager single = new MediaContentManager();
    private static final String TAG = MediaContentManager.class.getSimpleName();
    private Context context;
    /**
     * A fixed capacity of three, one slot for each type that createMediaContent can build.
     */
    private MediaContentInfo[] mediaContents = new MediaContentInfo[3];

    private MediaStorageStatusMode mediaStorageStatusMode = MediaStorageStatusMode.unknown;

    private MediaContentManager() {
        ;
    }

    /**
     * Fills the first empty slot. If all three slots are taken, the content is not stored, and
     * later lookups for that type build a new instance on each call.
     */
    private void addToMediaContentList(int mediaType, MediaContent mediaContent) {
        for (int i = 0; i < mediaContents.length; i++) {
            if (mediaContents[i] != null) {
                continue;
            }
            MediaContentInfo mediaContentInfo = new MediaContentInfo();
            mediaContentInfo.mediaType = mediaType;
            mediaContentInfo.mediaContent = mediaContent;
            mediaContents[i] = mediaContentInfo;
            break;
        }
    }

    /**
     * Returns null before init has set the context, and for any code other than 1000, 1100 or
     * 1110.
     */
    private MediaContent createMediaContent(int mediaType) {
        MediaContent mediaContent = null;
        if (context == null) {
            ;
        } else {
            switch (mediaType) {
                case 1000:
                    mediaContent = new MusicContent(context);
                    break;
                case 1100:
                    mediaContent = new VideoContent(context);
                    break;
                case 1110:
                    mediaContent = new ImageContent(context);
                    break;
            }
        }
        return mediaContent;
    }

    /**
     * Linear scan that returns the first slot whose type matches.
     */
    private MediaContent findMediaListManager(int mediaType) {
        MediaContent mediaContent = null;
        for (MediaContentInfo mediaContentInfo : mediaContents) {
            if (mediaContentInfo != null && mediaContentInfo.mediaType == mediaType) {
                mediaContent = mediaContentInfo.mediaContent;
                break;
            }
        }
        return mediaContent;
    }

    public static MediaContentManager getInstance() {
        return single;
    }

    /**
     * Also accepts 1111 to 1114, which createMediaContent has no case for, so getMediaContent
     * returns null for those codes.
     */
    public static boolean isMediaTypeValue(int mediaType) {
        boolean valueType = false;
        if (mediaType == 1000 || mediaType == 1100
                || mediaType == 1110

                || mediaType == 1111 || mediaType == 1112
                || mediaType == 1113 || mediaType == 1114) {
            valueType = true;
        }
        return valueType;
    }

    /**
     * Example: after init, the first getMediaContent(1100) finds nothing and creates a
     * VideoContent in slot 1. Later calls return that same instance.
     */
    public MediaContent getMediaContent(int mediaType) {
        MediaContent mediaContent = findMediaListManager(mediaType);
        if (mediaContent == null) {
            mediaContent = createMediaContent(mediaType);
            if (mediaContent != null) {
                addToMediaContentList(mediaType, mediaContent);
            }
        }
        return mediaContent;
    }

    public MediaStorageStatusMode getMediaStorageStatusMode() {
        return mediaStorageStatusMode;
    }

    public void init(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold the
        // caller's context.
        this.context = context.getApplicationContext();

        StorageManagerWrapper.getInstance().init(context);

        /** 创建mediaContents */
        getMediaContent(1000);
    }

    public void onMediaFastScanFinished() {
        setMediaStorageStatusMode(MediaStorageStatusMode.fastScanFinished);
        // The mode is set before the loop, so a content that reads getMediaStorageStatusMode in
        // its callback already sees the new value. Empty slots are skipped, and getMediaContent
        // only stores non-null contents.
        for (int i = 0; i < mediaContents.length; i++) {
            if (mediaContents[i] != null) {
                mediaContents[i].mediaContent.onMediaFastScanFinished();
            }
        }
    }

    public void onMediaFastScanStarted() {
        setMediaStorageStatusMode(MediaStorageStatusMode.fastScanStarted);
        for (int i = 0; i < mediaContents.length; i++) {
            if (mediaContents[i] != null) {
                mediaContents[i].mediaContent.onMediaFastScanStarted();
            }
        }
    }

    public void onMediaMounted(int storageType) {
        setMediaStorageStatusMode(MediaStorageStatusMode.mounted);
        for (int i = 0; i < mediaContents.length; i++) {
            if (mediaContents[i] != null) {
                mediaContents[i].mediaContent.onMediaMounted(storageType);
            }
        }
    }

    public void onMediaScanFinished() {
        setMediaStorageStatusMode(MediaStorageStatusMode.normalScanFinished);
        for (int i = 0; i < mediaContents.length; i++) {
            if (mediaContents[i] != null) {
                mediaContents[i].mediaContent.onMediaScanFinished();
            }
        }
    }

    public void onMediaStorageRemoved() {
        setMediaStorageStatusMode(MediaStorageStatusMode.removed);
        for (int i = 0; i < mediaContents.length; i++) {
            if (mediaContents[i] != null) {
                mediaContents[i].mediaContent.onMediaStorageRemoved();
            }
        }
    }

    /**
     * Releases each content's data but leaves the instances cached, so later getMediaContent calls
     * reuse them.
     */
    public void releaseMediaContentData() {
        for (MediaContentInfo mediaContentInfo : mediaContents) {
            if (mediaContentInfo != null && mediaContentInfo.mediaContent != null) {
                mediaContentInfo.mediaContent.releaseData();
            }
        }
    }

    public void setMediaStorageStatusMode(MediaStorageStatusMode mediaStorageStatusMode) {
        this.mediaStorageStatusMode = mediaStorageStatusMode;
    }

    public enum MediaStorageStatusMode {
        unknown, mounted, removed, fastScanStarted, fastScanFinished, normalScanFinished
    }

    static class MediaContentInfo {
        int mediaType;
        MediaContent mediaContent;
    }
}
