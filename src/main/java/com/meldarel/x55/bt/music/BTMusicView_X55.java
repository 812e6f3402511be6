/*
 * Drives a music playback screen and links it to a model and view proxy pair. The constructor
 * registers with ViewProxy, asks for service binding, wires the widgets and builds the MVC link.
 * The model then pushes title, artist, album, connection and play-state callbacks. Play state
 * reaches the button icon through message 0 on mHandler. Status is also forwarded by reflection to
 * an optional object from setStatusInterface. resume and pause flip isResume, which gates the
 * disconnect toast and the thread that sends ACTION_RESUME once the service is bound.
 */
package com.meldarel.x55.bt.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.bt.music.R;
import com.meldarel.media.mvc.bt.BTWidgetManager;
import com.meldarel.media.mvc.data.MediaApplogicManager;
import com.meldarel.mvcadapter.IViewInterface;
import com.meldarel.mvcadapter.MVCCreator;
import com.meldarel.reflect.RefUtils;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;
import com.meldarel.utils.ELog;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.meldarel.x55.bt.music.view.IBTMusicView;
import com.meldarel.x55.bt.music.view.ViewProxy;

public class BTMusicView_X55 implements IViewInterface, IBTMusicView {
    public static final String ACTION_HIDE_NAVIBAR = "com.meldarel.action.hidenavibar";
    /**
     * Double-click window in milliseconds: while message 5 is still pending, a second click counts
     * as a double click.
     */
    private static final int DELAY_TIME_DOUBLE_CLICK_COUNTER = 250;
    /**
     * Delay paired with message 6, which is restarted after each mute toggle.
     */
    private static final int DELAY_TIME_HIDE_VOLUME_BAR = 6000;
    private static final int MESSAGE_DOUBLE_CLICK_COUNTER = 5;
    private static final int MESSAGE_HIDE_VOLUME_BAR = 6;
    /**
     * Matches case 0 in mHandler, where arg1 1 means playing and 0 means stopped.
     */
    private static int MESSAGE_REFRESH_PLAY_BUTTON = 0;
    /**
     * Static, so it is shared by every instance and filled lazily by startApplogicManager.
     */
    private static ApplogicManager mApplogicManager = null;
    private Activity activity;
    private ImageButton btn_next;
    ImageButton btn_player;
    private ImageButton btn_pre;
    private int countNum = 0;
    private long firstTime;
    private boolean isConnect;
    private boolean isConnectFirst;
    private boolean isConnet;
    private boolean isMuteChange;
    private boolean isPlaying;
    private boolean isPlayingFirst;
    /**
     * Volatile because the polling thread started in resume reads it from another thread.
     */
    volatile boolean isResume;
    /**
     * Each resume increments this, and a polling thread exits once the value moves past its own:
     * after two quick resumes the first thread holds 1, the field holds 2, and only the second
     * thread can send ACTION_RESUME.
     */
    private volatile int resumeGeneration;
    private boolean isSupport;
    private BTWidgetManager mBTWidgetManager = null;
    private Context mContext;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // arg1 0 shows the play icon, and any other value shows the pause icon.
                    if (msg.arg1 == 0) {
                        BTMusicView_X55.this.btn_player.setImageResource(R.drawable.bt_music_play);
                        return;
                    } else {
                        BTMusicView_X55.this.btn_player.setImageResource(R.drawable.bt_music_pause);
                        return;
                    }
                default:
            }
        }
    };
    private OnClickListener mClick = new OnClickListener() {

        public void onClick(View v) {
            // Only a click on the view with id toneButton counts; other views are ignored.
            if (v.getId() == R.id.toneButton) {
                BTMusicView_X55.this.volumeButtonClick();
            }
        }
    };

    /**
     * Each transport listener sends its action name with argument 0 through ViewProxy, then calls
     * hideNaviButton.
     */
    private OnClickListener mNextListener = new OnClickListener() {

        public void onClick(View v) {
            ViewProxy.getInstance().notifyMessage("ACTION_NEXT", 0);
            BTMusicView_X55.this.hideNaviButton();
        }
    };

    private OnClickListener mPlayPauseListener = new OnClickListener() {

        public void onClick(View v) {
            ViewProxy.getInstance().notifyMessage("ACTION_PLAY_PAUSE", 0);
            BTMusicView_X55.this.hideNaviButton();
        }
    };
    private OnClickListener mPrevListener = new OnClickListener() {

        public void onClick(View v) {
            ViewProxy.getInstance().notifyMessage("ACTION_PREV", 0);
            BTMusicView_X55.this.hideNaviButton();
        }
    };
    private ViewGroup mViewGroup;
    private MVCCreator mvcCreator;
    private OnTouchListener mTouchListener = new OnTouchListener() {

        // Returns true to consume the event when the touch lands outside the opaque pixels of the
        // view's drawing cache and the action is not ACTION_UP (1). A consumed down event keeps
        // clicks on transparent areas from firing. A null cache counts as outside.
        public boolean onTouch(View v, MotionEvent event) {
            Bitmap mapCache = v.getDrawingCache();
            boolean isTransparent = false;
            if (!BTMusicView_X55.this.isInTouchArea(mapCache, (int) event.getX(), (int) event.getY(), v.getWidth(), v.getHeight())) {
                int action = event.getAction();
                if (action != 1) {
                    isTransparent = true;
                }
            }
            return isTransparent;
        }
    };
    private long secondTime;
    private Object statusInterface;
    private Toast toastCustom;
    private TextView tv_album_name;
    private TextView tv_music_name;
    private TextView tv_singer_name;

    /**
     * Registers with ViewProxy before any binding request, and builds the views before initMVC
     * links the proxies.
     */
    public BTMusicView_X55(Activity context, ViewGroup viewGroup) {
        this.mContext = context;
        this.activity = context;
        this.mViewGroup = viewGroup;
        ViewProxy.getInstance().registerView(this);
        if (!ModelProxy.getInstance().isBinded()) {
            ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
        }
        initView();
        initMVC();
        this.mBTWidgetManager = BTWidgetManager.getBTWidgetManagerInstance();
    }

    final void hideNaviButton() {
    }

    /**
     * Links the two proxies through createMVC, registers the model with itself, gives it the
     * context and then requests binding whatever the current bind state.
     */
    private void initMVC() {
        this.mvcCreator = new MVCCreator(this.mContext);
        if (this.mvcCreator != null) {
            this.mvcCreator = new MVCCreator();
            this.mvcCreator.createMVC(ModelProxy.getInstance(), ViewProxy.getInstance());
            ModelProxy.getInstance().registerModel(ModelProxy.getInstance());
        }
        ModelProxy.getInstance().setContext(this.mContext);
        ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
    }

    /**
     * Fetches the manager first, then looks up the widgets. The layout in mViewGroup must contain
     * every id used here, or the setDrawingCacheEnabled calls throw NullPointerException.
     */
    private void initView() {
        startApplogicManager();
        this.tv_music_name = (TextView) this.mViewGroup.findViewById(R.id.tv_music_name);
        this.tv_album_name = (TextView) this.mViewGroup.findViewById(R.id.tv_album_name);
        this.tv_singer_name = (TextView) this.mViewGroup.findViewById(R.id.tv_singer_name);
        this.btn_pre = (ImageButton) this.mViewGroup.findViewById(R.id.btn_pre);
        this.btn_player = (ImageButton) this.mViewGroup.findViewById(R.id.btn_player);
        this.btn_next = (ImageButton) this.mViewGroup.findViewById(R.id.btn_next);
        // Enabling the cache lets getDrawingCache return a bitmap for the alpha hit test on the
        // prev and next buttons.
        this.btn_pre.setDrawingCacheEnabled(true);
        this.btn_player.setDrawingCacheEnabled(false);
        this.btn_next.setDrawingCacheEnabled(true);
        this.btn_pre.setOnClickListener(this.mPrevListener);
        this.btn_player.setOnClickListener(this.mPlayPauseListener);
        this.btn_next.setOnClickListener(this.mNextListener);
    }

    // True when the point lies inside the bitmap on a non-transparent pixel
    final boolean isInTouchArea(Bitmap bitmap, int x, int y, int width, int height) {
        // The alpha is the top byte: 0x80FF0000 gives 128, so it is a hit, while 0x00FFFFFF gives
        // 0, so it is a miss.
        if (bitmap == null || x < 0 || x >= width || y < 0 || y >= height || ((bitmap.getPixel(x, y) >> 24) & 255) <= 0) {
            return false;
        }
        return true;
    }

    private void releaseMVC() {
        // A failure while unbinding is only logged, so releaseMVC on the creator still runs.
        try {
            ViewProxy.getInstance().notifyMessage("ACTION_UNBIND_SERVICE");
        } catch (Throwable e) {
            ELog.e(e);
        }
        if (this.mvcCreator != null) {
            this.mvcCreator.releaseMVC();
        }
    }

    private void setMuteImage(int volumValue) {
        if (volumValue != 0 && mApplogicManager.getMute() == 0) {
        }
    }

    /**
     * Because the field is static, the manager is fetched once and then reused by later instances.
     */
    private void startApplogicManager() {
        if (mApplogicManager == null) {
            mApplogicManager = MediaApplogicManager.getInstance().getApplogicManager();
        }
    }

    private void stopApplogicManager() {
        if (mApplogicManager != null) {
            mApplogicManager = null;
        }
    }

    /**
     * The first click posts a delayed message 5. A second click within 250 ms finds it pending,
     * removes it and toggles mute. The handler has no branch for 5, so a lone click has no further
     * effect.
     */
    final void volumeButtonClick() {
        hideNaviButton();
        if (this.mHandler.hasMessages(5)) {
            this.mHandler.removeMessages(5);
            volumeButtonDoubleClick();
            return;
        }
        this.mHandler.sendEmptyMessageDelayed(5, 250);
    }

    private void volumeButtonDoubleClick() {
        // If muted it unmutes. Otherwise it mutes only when the system volume is nonzero, so at
        // volume 0 the state stays unmuted.
        if (mApplogicManager.getMute() == 1) {
            mApplogicManager.setMute(0);
        } else if (mApplogicManager.getSystemVol() != 0) {
            mApplogicManager.setMute(1);
        }
        // Removing the pending message first restarts the 6000 ms countdown instead of stacking a
        // second message.
        this.mHandler.removeMessages(6);
        this.mHandler.sendEmptyMessageDelayed(6, 6000);
    }

    /**
     * Unbinds and releases the MVC link before unregistering the view.
     */
    public void destroy() {
        releaseMVC();
        ViewProxy.getInstance().unregisterView(this);
    }

    @Override
    public Handler getHandler() {
        return this.mHandler;
    }

    public boolean isConnect() {
        boolean connect = ModelProxy.getInstance().isConnect();
        ELog.d("isConnect: " + connect);
        return connect;
    }

    public void onAlbum(String album) {
        // Comparing against the shown text skips redundant setText calls. A null album throws
        // NullPointerException here.
        if (!album.equals(this.tv_album_name.getText())) {
            ELog.d("onAlbum: " + album);
            this.tv_album_name.setText(album);
        }
    }

    public void onArtist(String artist) {
        if (!artist.equals(this.tv_singer_name.getText())) {
            ELog.d("onArtist: " + artist);
            this.tv_singer_name.setText(artist);
        }
    }

    public void onConnectStatus(boolean connected) {
        Log.e("btmusic", "status==" + connected);
        ELog.d("onConnectStatus: " + connected + ", " + this.isConnect);
        // Any connect latches isConnet, so the disconnect toast only follows an earlier connect.
        if (connected) {
            this.isConnet = true;
        }
        // The toast needs the screen to be resumed. Clearing isConnet means repeated disconnect
        // reports show it once.
        if (!connected && this.isResume && this.isConnet) {
            this.isConnet = false;
            if (this.toastCustom != null) {
                this.toastCustom.cancel();
                this.toastCustom = null;
            }
            if (this.toastCustom == null) {
                this.toastCustom = new Toast(this.mContext);
                View view = ((LayoutInflater) this.mContext.getSystemService("layout_inflater")).inflate(R.layout.custom_toast, (ViewGroup) null);
                TextView tv = (TextView) view.findViewById(R.id.textView1);
                tv.setText(R.string.bt_disconnect);
                tv.setTextSize(35.0f);
                this.toastCustom.setView(view);
                // Duration 1 is Toast.LENGTH_LONG and gravity 17 is Gravity.CENTER.
                this.toastCustom.setDuration(1);
                this.toastCustom.setGravity(17, 0, 0);
                this.toastCustom.show();
            }
        }
        // Forwards only on the first call after setStatusInterface or when the value differs from
        // the last one forwarded. For example, true then true forwards once.
        if (this.statusInterface != null && (this.isConnectFirst || this.isConnect != connected)) {
            ELog.d("onConnectStatus: " + this.statusInterface + ", " + connected);
            RefUtils.callMethod(this.statusInterface, "onConnectStatus", Boolean.valueOf(connected));
            this.isConnect = connected;
            this.isConnectFirst = false;
        }
    }

    public void onDestroyView() {
        ELog.d("onDestroyView");
        destroy();
    }

    public void onEventMute() {
        if (mApplogicManager != null) {
            mApplogicManager.getMute();
        }
    }

    public void onPlayProgress(long current, long total) {
    }

    public void onPlayProgressSupport(boolean supported) {
        this.isSupport = supported;
    }

    public void onPlayStatus(boolean playing) {
        int playingArg = 0;
        ELog.d("onPlayStatus: " + playing + ", " + this.isPlaying);
        // With no status object, or an unchanged value after the first call, only the icon is
        // refreshed.
        if (this.statusInterface == null || (!this.isPlayingFirst && this.isPlaying == playing)) {
            Message msg = this.mHandler.obtainMessage();
            msg.what = 0;
            if (playing) {
                playingArg = 1;
            }
            msg.arg1 = playingArg;
            this.mHandler.sendMessage(msg);
            return;
        }
        ELog.d("onPlayStatus: " + this.statusInterface + ", " + playing);
        RefUtils.callMethod(this.statusInterface, "onPlayStatus", Boolean.valueOf(playing));
        // Same icon refresh as the branch above: what 0 and arg1 1 or 0.
        this.mHandler.obtainMessage(0, playing ? 1 : 0, 0).sendToTarget();
        this.isPlaying = playing;
        this.isPlayingFirst = false;
        // After a forwarded change it registers the view again and requests binding if the model
        // is not bound.
        ViewProxy.getInstance().registerView(this);
        if (!ModelProxy.getInstance().isBinded()) {
            ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
        }
    }

    public void onTitle(String title) {
        // Same guard as onAlbum: unchanged titles are skipped, and null throws.
        if (!title.equals(this.tv_music_name.getText())) {
            ELog.d("onTitle: " + title);
            this.tv_music_name.setText(title);
        }
    }

    public void onValumeChange() {
        if (mApplogicManager != null) {
            int volumValue = mApplogicManager.getSystemVol();
            Log.e("btmusic", "volumValue==" + volumValue);
            Log.e("btmusic", "mApplogicManager.getMute() ==" + mApplogicManager.getMute());
            if (!(volumValue == 0 || mApplogicManager == null || mApplogicManager.getMute() != 1)) {
            }
        }
    }

    public void pause() {
        // Clearing the flag stops the polling thread at its next check and suppresses the
        // disconnect toast.
        this.isResume = false;
    }

    public void resume() {
        this.isResume = true;
        // Nothing here runs until the manager has been obtained.
        if (mApplogicManager != null) {
            if (!ModelProxy.getInstance().isBinded()) {
                ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
            }
            setMuteImage(mApplogicManager.getSystemVol());
            final int generation = ++this.resumeGeneration;
            // Waits until the model service is bound, then sends the resume action
            new Thread() {

                public void run() {
                    try {
                        // Checks every 500 ms. It leaves when paused, when a newer resume takes
                        // over, or after sending ACTION_RESUME once. Any exception, including an
                        // interrupt during sleep, ends the thread silently.
                        while (BTMusicView_X55.this.isResume && generation == BTMusicView_X55.this.resumeGeneration) {
                            if (ModelProxy.getInstance().isBinded()) {
                                ViewProxy.getInstance().notifyMessage("ACTION_RESUME");
                                return;
                            }
                            sleep(500);
                        }
                    } catch (Throwable th) {
                    }
                }
            }.start();
        }
    }

    public void setStatusInterface(Object stautsInterface) {
        // Setting both first flags makes the next connect and play status reach the new object
        // even when they are unchanged.
        this.statusInterface = stautsInterface;
        this.isConnectFirst = true;
        this.isPlayingFirst = true;
        ELog.d("setStatusInterface: " + stautsInterface);
    }
}
