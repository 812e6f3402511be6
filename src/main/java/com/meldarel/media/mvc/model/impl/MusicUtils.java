package com.meldarel.media.mvc.model.impl;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.meldarel.media.mvc.model.ServiceConnectedListerner;

import java.util.HashMap;
import java.util.List;

/**
 * Binding to MediaPlaybackService, and MediaStore ids for lists of music files.
 */
public class MusicUtils {

    private static HashMap sConnectionMap = new HashMap();

    /**
     * What bindToService returns; unbindFromService takes it back.
     */
    public static class ServiceToken {
        ContextWrapper mWrappedContext;

        ServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    /**
     * Starts MediaPlaybackService (so it outlives the bind and keeps SystemUI informed) and binds
     * it; callback hears of the connection with a MusicManager. Null when the bind fails.
     */
    public static ServiceToken bindToService(Context context, ServiceConnectedListerner callback) {
        ContextWrapper cw = new ContextWrapper(context);
        cw.startService(new Intent(cw, MediaPlaybackService.class));
        ServiceBinder sb = new ServiceBinder(callback);
        if (cw.bindService(new Intent(cw, MediaPlaybackService.class), sb, 0)) {
            sConnectionMap.put(cw, sb);
            return new ServiceToken(cw);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        ContextWrapper cw = token.mWrappedContext;
        ServiceBinder sb = (ServiceBinder) sConnectionMap.remove(cw);
        if (sb == null) {
            return;
        }
        cw.unbindService(sb);
    }

    /**
     * The MediaStore audio ids of the given file paths, in the order of the paths; paths that
     * MediaStore does not hold are left out.
     */
    public static long[] getSongListForPathList(Context context, List paths) {
        if (paths == null || paths.isEmpty()) {
            return new long[0];
        }
        HashMap ids = new HashMap();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] { "_id", "_data" }, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.put(cursor.getString(1), cursor.getLong(0));
            }
            cursor.close();
        }
        long[] found = new long[paths.size()];
        int len = 0;
        for (Object path : paths) {
            Long id = (Long) ids.get(path);
            if (id != null) {
                found[len++] = id;
            }
        }
        long[] list = new long[len];
        System.arraycopy(found, 0, list, 0, len);
        return list;
    }
}
