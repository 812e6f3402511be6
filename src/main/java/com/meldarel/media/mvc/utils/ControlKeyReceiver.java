/*
 * Receives the media control broadcast and passes its "state" extra (play/pause, previous, next,
 * fast forward, rewind) to a ControlKeyCallback. registerReceiver registers the receiver and
 * attaches the callback through a weak reference; unregisterReceiver removes both. Only a weak
 * reference is kept, so the callback must be held strongly elsewhere, or broadcasts are ignored
 * once it has been collected.
 */
package com.meldarel.media.mvc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

public class ControlKeyReceiver extends BroadcastReceiver {

    public static final String BROADCAST_CONTROL_KEY = "com.meldarel.source.media";
    
    /** 音乐播放和暂停 */
    public static final String ACTION_PLAY_PAUSE = "playpause";
    
    /** 上一个 */
    public static final String ACTION_PREVIOUS = "pre";
    
    /** 下一个 */
    public static final String ACTION_NEXT = "next";
    
    /** fast forward快进 */
    public static final String ACTION_FAST_FORWARD = "ff";
    
    /** fast rewind快退 */
    public static final String ACTION_FAST_REWIND = "rew";
    
    /**
     * Raw WeakReference to the ControlKeyCallback; it is null before registerReceiver and after
     * unregisterReceiver.
     */
    private WeakReference weakCallback;
    
    
    /**
     * 注册KEY_CODE广播的接收器
     * 
     */
    public static void registerReceiver(Context context, ControlKeyReceiver receiver, ControlKeyCallback callback) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_CONTROL_KEY); // 按键功能的广播
        context.registerReceiver(receiver, filter);
        receiver.weakCallback = new WeakReference(callback);
    }

    /**
     * 反注册KEY_CODE广播的接收器
     */
    public static void unregisterReceiver(Context context, ControlKeyReceiver receiver) {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each call must pair with an earlier registerReceiver.
        context.unregisterReceiver(receiver);
        receiver.weakCallback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
        // 若响应控制按键的对象已经释放了，则此接收器也不需要进行任何操作
        ControlKeyCallback callback = weakCallback != null ? (ControlKeyCallback)weakCallback.get() : null;
        if (callback == null) {
            return;
        }
        
        // 若不是KEY_CODE广播则不处理
        if (!BROADCAST_CONTROL_KEY.equals(intent.getAction())) {
            return;
        }
        
        // A missing or unrecognised state value matches no branch and is ignored. Each broadcast
        // triggers at most one callback method.
        String value = intent.getStringExtra("state");
        if (ACTION_PLAY_PAUSE.equals(value)) {
            callback.playPause();
        }
        else if (ACTION_PREVIOUS.equals(value)) {
            callback.previous();
        }
        else if (ACTION_NEXT.equals(value)) {
            callback.next();
        }
        else if (ACTION_FAST_FORWARD.equals(value)) {
            callback.fastForward();
        }
        else if (ACTION_FAST_REWIND.equals(value)) {
            callback.fastRewind();
        }
    }

    public interface ControlKeyCallback {

        void playPause();
        
        void previous();
        
        void next();
        
        void fastForward();
        
        void fastRewind();
    }
}
