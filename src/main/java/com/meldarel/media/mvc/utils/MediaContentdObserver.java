/*
 * Watches media store URIs and turns bursts of change notifications into one delayed
 * MSG_MEDIA_CHANGE message on the handler given to the constructor. That handler must handle this
 * message id, and notifications are delivered through it too.
 */
package com.meldarel.media.mvc.utils;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * 监测媒体数据变化的ContentObserver
 * 
 */
public class MediaContentdObserver extends ContentObserver {

    private static String TAG = MediaContentdObserver.class.getSimpleName();

    // 需要监测变化的URI
    public static final String URI_ALL = "content://media/external";
    public static final String URI_AUDIO = "content://media/external/audio/media";
    public static final String URI_IMAGE = "content://media/external/images/media";
    public static final String URI_VIDEO = "content://media/external/video/media";
    public static final String URI_FILE = "content://media/external/file";
    
    // 媒体数据变化的消息ID
    public static final int MSG_MEDIA_CHANGE = 1231;
    
    private Handler mHandler;
    
    public MediaContentdObserver(Handler handler) {
        super(handler);
        mHandler = handler;
    }
    
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Log.d(TAG, "onChange: " + uri);

        if (mHandler != null) {
            if (uri != null && 
                (URI_ALL.equals(uri.toString()) || URI_AUDIO.equals(uri.toString()) || 
                 URI_IMAGE.equals(uri.toString()) || URI_VIDEO.equals(uri.toString()) ||
                 uri.toString().contains(URI_FILE))) {
                
                // 在一定的时间间隔内，多次变化只发送一次消息
                final long DELAY_TIME = 5000;
                // Removing the pending message before sending it again restarts the 5 s wait.
                // Changes at 0 s, 2 s and 4 s therefore give one message at about 9 s.
                mHandler.removeMessages(MSG_MEDIA_CHANGE);
                mHandler.sendEmptyMessageDelayed(MSG_MEDIA_CHANGE, DELAY_TIME);
            }
        }
        
        super.onChange(selfChange, uri);
    }

}
