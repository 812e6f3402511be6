/*
 * Video flavour of MediaContent: it supplies the MediaStore video URI, a four-column projection, a
 * selection limited to the current storage path and ordering by title. It turns query rows or
 * plain lists of paths into VideoInfo objects. parseQueryMediaResult reads the columns that
 * getProjection names, so the two must change together. It also holds one play event that is
 * handed over once through pushOncePlayEvent and pullOncePlayEvent.
 */
package com.meldarel.media.mvc.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.VideoInfo;
import com.meldarel.media.mvc.data.event.EventVideoPlay;
import com.meldarel.media.mvc.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoContent extends MediaContent {
    private EventVideoPlay playEvent = null;

    public VideoContent(Context context) {
        super(context);
    }

    @Override
    protected ArrayList convertToMediaInfoList(List list) {
        ArrayList result = null;
        if (list != null && list.size() != 0) {
            result = new ArrayList();
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                String path = (String) iterator.next();
                if (path != null) {
                    VideoInfo videoinfo = new VideoInfo();
                    videoinfo.data = path;
                    videoinfo.title = StringUtils.getNameFromPath(path);
                    videoinfo.id = 0L;
                    result.add(videoinfo);
                }
            }
        }
        return result;
    }

    public ArrayList getList() {
        // Drops null entries and casts the rest to VideoInfo; returns null when getMediaInfoList
        // has nothing.
        ArrayList list = null;
        ArrayList arraylist = getMediaInfoList();
        if (arraylist != null && arraylist.size() > 0) {
            list = new ArrayList();
            int i = 0;
            for (int j = arraylist.size(); i < j; i++) {
                MediaInfo mediainfo = (MediaInfo) arraylist.get(i);
                if (mediainfo != null)
                    list.add((VideoInfo) mediainfo);
            }

        }
        return list;
    }

    @Override
    protected int getMediaType() {
        return 4;
    }

    @Override
    protected Uri getMediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String[] getProjection() {
        String projection[] = new String[4];
        projection[0] = "_id";
        projection[1] = "_data";
        projection[2] = "title";
        projection[3] = "duration";
        return projection;
    }

    @Override
    protected String getQueryOrder() {
        return "title";
    }

    @Override
    public String getSelection() {
        // Prefix match on the file path: if getCurrentStoragePath() returned "/mnt/usb/", the
        // clause would be "_data like '/mnt/usb/%' ".
        return (new StringBuilder((new StringBuilder("_data like '")).append(getCurrentStoragePath()).append("%'").append(" ").toString())).toString();
    }

    @Override
    protected String getUriType() {
        return "content://media/external/video/media";
    }

    @Override
    protected boolean parseQueryMediaResult(Cursor cursor, ArrayList arraylist) {
        boolean complete = true;
        // Returns false when the scan stops early; rows already read stay in arraylist.
        // getColumnIndexOrThrow throws if a projection column is missing from the cursor.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Stop parsing once the storage has been removed
            if (!hasMountedStorage()) {
                complete = false;
                break;
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
            int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
            VideoInfo videoinfo = new VideoInfo();
            videoinfo.id = id;
            videoinfo.title = title;
            videoinfo.data = path;
            videoinfo.duration = duration;
            arraylist.add(videoinfo);
            cursor.moveToNext();
        }
        return complete;
    }

    public EventVideoPlay pullOncePlayEvent() {
        // Single slot: a push replaces any earlier event and a pull clears it, so a second pull
        // returns null until the next push.
        EventVideoPlay event = playEvent;
        playEvent = null;
        return event;
    }

    public void pushOncePlayEvent(EventVideoPlay event) {
        playEvent = event;
    }

    static class PlayInfo
    {
        public String path;
        public int seekTime;

        private PlayInfo()
        {
        }

    }
}
