/*
 * Connects the Bluetooth music layout to an MVC pair built from the ModelProxy and ViewProxy
 * singletons. Button clicks send ACTION_* messages through ViewProxy, and the model reports back
 * through the on* callbacks. These update the title, album and artist texts and forward connect
 * and play changes by reflection to an optional status object. A touch filter lets only opaque
 * pixels of the button images start a click. destroy(0) unbinds and unregisters, which ends this
 * view's part in the MVC.
 */
package com.meldarel.x55.bt.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.bt.music.R;
import com.meldarel.mvcadapter.IViewInterface;
import com.meldarel.mvcadapter.MVCCreator;
import com.meldarel.reflect.RefUtils;
import com.meldarel.utils.ELog;
import com.meldarel.x55.bt.music.model.ModelProxy;
import com.meldarel.x55.bt.music.view.IBTMusicView;
import com.meldarel.x55.bt.music.view.ViewProxy;

public class BTMusicView implements IViewInterface, IBTMusicView {
    public static final String ACTION_DEVICE = "com.meldarel.bt.intent.action.device";
    private TextView albumView;
    private TextView artistView;
    private ImageView deviceView;
    /**
     * Last state sent to the status object; the First flags force the next report through even
     * when the state has not changed.
     */
    private boolean isConnect;
    private boolean isConnectFirst;
    private boolean isPlaying;
    private boolean isPlayingFirst;
    Context mContext;
    private OnClickListener mDeviceListener = new OnClickListener() {
        public void onClick(View v) {
            // The touch filter sets this tag when a press ends off the opaque image; the click is
            // dropped once and the tag is cleared.
            if ("disable_click".equals((String) v.getTag())) {
                v.setTag(null);
                return;
            }
            try {
                // If no activity handles the action, startActivity throws, and the error is logged
                // and swallowed.
                mContext.startActivity(new Intent("com.meldarel.bt.intent.action.device").setFlags(268435456).addFlags(65536));
            } catch (Exception e) {
                ELog.e(e);
            }
        }
    };
    /**
     * Created on the thread that builds this view and exposed through getHandler.
     */
    private Handler mHandler = new Handler();
    private OnClickListener mNextListener = new OnClickListener() {
        public void onClick(View v) {
            if ("disable_click".equals((String) v.getTag())) {
                v.setTag(null);
            } else {
                ViewProxy.getInstance().notifyMessage("ACTION_NEXT", new Object[]{0});
            }
        }
    };
    private OnClickListener mPlayPauseListener = new OnClickListener() {
        public void onClick(View v) {
            if ("disable_click".equals((String) v.getTag())) {
                v.setTag(null);
            } else {
                ViewProxy.getInstance().notifyMessage("ACTION_PLAY_PAUSE", new Object[]{0});
            }
        }
    };
    private OnClickListener mPrevListener = new OnClickListener() {
        public void onClick(View v) {
            if ("disable_click".equals((String) v.getTag())) {
                v.setTag(null);
            } else {
                ViewProxy.getInstance().notifyMessage("ACTION_PREV", new Object[]{0});
            }
        }
    };
    // Touches on transparent pixels are swallowed; releasing there marks the view so the following click is ignored.
    private OnTouchListener mTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN (0) clears any stale tag, so each gesture starts fresh.
            if (event.getAction() == 0) {
                v.setTag(null);
            }
            if (isInTouchArea(v.getDrawingCache(), (int) event.getX(), (int) event.getY(), v.getWidth(), v.getHeight())) {
                return false;
            }
            // ACTION_UP (1) is passed on so the view leaves its pressed state; if the press began
            // on an opaque pixel a click would follow, and the tag makes the listener drop it.
            if (event.getAction() == 1) {
                v.setTag("disable_click");
                return false;
            }
            // Consuming the event keeps a press that starts on a transparent pixel from reaching
            // the view at all.
            return true;
        }
    };
    private MVCCreator mvcCreator = new MVCCreator();
    private ViewGroup mViewGroup;
    private ImageView nextView;
    ImageView playPauseView;
    private ImageView prevView;
    private Object statusInterface;
    private TextView titleView;

    public BTMusicView(Context context, ViewGroup viewGroup) {
        this.mvcCreator.setLogTag("MVC-BTMUSIC");
        this.mvcCreator.createMVC(ModelProxy.getInstance(), ViewProxy.getInstance());
        ModelProxy.getInstance().registerModel(ModelProxy.getInstance());
        ELog.setTag("BTMusic");
        this.mContext = context;
        this.mViewGroup = viewGroup;
        ModelProxy.getInstance().setContext(context);
        // The view is registered before the bind request goes out, and the widgets are wired only
        // after both.
        ViewProxy.getInstance().registerView(this);
        ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
        initView();
    }

    private void initView() {
        this.playPauseView = (ImageView) this.mViewGroup.findViewById(R.id.play_pause);
        this.prevView = (ImageView) this.mViewGroup.findViewById(R.id.prev);
        this.nextView = (ImageView) this.mViewGroup.findViewById(R.id.next);
        this.deviceView = (ImageView) this.mViewGroup.findViewById(R.id.device);
        this.titleView = (TextView) this.mViewGroup.findViewById(R.id.title);
        this.albumView = (TextView) this.mViewGroup.findViewById(R.id.album);
        this.artistView = (TextView) this.mViewGroup.findViewById(R.id.artist);
        // Without the drawing cache, getDrawingCache gives no bitmap and isInTouchArea rejects
        // every touch.
        this.playPauseView.setDrawingCacheEnabled(true);
        this.prevView.setDrawingCacheEnabled(true);
        this.nextView.setDrawingCacheEnabled(true);
        this.deviceView.setDrawingCacheEnabled(true);
        this.playPauseView.setOnTouchListener(this.mTouchListener);
        this.prevView.setOnTouchListener(this.mTouchListener);
        this.nextView.setOnTouchListener(this.mTouchListener);
        this.deviceView.setOnTouchListener(this.mTouchListener);
        this.playPauseView.setOnClickListener(this.mPlayPauseListener);
        this.prevView.setOnClickListener(this.mPrevListener);
        this.nextView.setOnClickListener(this.mNextListener);
        this.deviceView.setOnClickListener(this.mDeviceListener);
    }

    /**
     * Reads the alpha byte of the pixel: 0x80FF0000 gives 128 and passes, 0x00FFFFFF gives 0 and
     * fails. The bounds test comes first because getPixel throws for coordinates outside the
     * bitmap, and it treats the bitmap as the size of the view.
     */
    final boolean isInTouchArea(Bitmap bitmap, int x, int y, int width, int height) {
        if (bitmap == null || x < 0 || x >= width || y < 0 || y >= height || ((bitmap.getPixel(x, y) >> 24) & 255) <= 0) {
            return false;
        }
        return true;
    }

    public void abandon() {
        ELog.i("abandon");
        ViewProxy.getInstance().notifyMessage("ACTION_ABANDON");
    }

    /**
     * Mode 0 unbinds, unregisters this view and releases the MVC. Any other mode only sends
     * ACTION_DESTROY.
     */
    public void destroy(int mode) {
        ELog.i("destroy: " + mode);
        if (mode == 0) {
            // A failed unbind is logged and teardown still continues.
            try {
                ViewProxy.getInstance().notifyMessage("ACTION_UNBIND_SERVICE");
            } catch (Throwable e) {
                ELog.e(e);
            }
            setStatusInterface(null);
            ViewProxy.getInstance().unregisterView(this);
            if (this.mvcCreator != null) {
                this.mvcCreator.releaseMVC();
                return;
            }
            return;
        }
        ViewProxy.getInstance().notifyMessage("ACTION_DESTROY");
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    public boolean isConnect() {
        // Asks the model each time; the cached isConnect field only tracks what was sent to the
        // status object.
        boolean isConnect = ModelProxy.getInstance().isConnect();
        ELog.d("isConnect: " + isConnect);
        return isConnect;
    }

    public boolean isPlaying() {
        boolean isPlaying = ModelProxy.getInstance().isPlaying();
        ELog.i("isPlaying: " + isPlaying);
        return isPlaying;
    }

    public void onAlbum(String album) {
        // Skips the redundant setText call. getText returns a CharSequence, so styled text never
        // equals the String and is always replaced, and a null album throws.
        if (!album.equals(this.albumView.getText())) {
            ELog.d("onAlbum: " + album);
            this.albumView.setText(album);
        }
    }

    public void onArtist(String artist) {
        if (!artist.equals(this.artistView.getText())) {
            ELog.d("onArtist: " + artist);
            this.artistView.setText(artist);
        }
    }

    public void onConnectStatus(boolean isConnect) {
        ELog.d("onConnectStatus: " + isConnect + ", " + this.isConnect);
        if (this.statusInterface != null) {
            // Example: after a report of false has been forwarded, another false is ignored and a
            // true is forwarded. While no status object is set, nothing is recorded, so the First
            // flag sends the current state once an object is set.
            if (this.isConnectFirst || this.isConnect != isConnect) {
                ELog.d("onConnectStatus: " + this.statusInterface + ", " + isConnect);
                // The method is found by name, so the status object needs only a compatible
                // onConnectStatus method.
                RefUtils.callMethod(this.statusInterface, "onConnectStatus", new Object[]{isConnect});
                this.isConnect = isConnect;
                this.isConnectFirst = false;
            }
        }
    }

    public void onDestroyView() {
        ELog.i("onDestroyView");
        destroy(0);
    }

    public void onPlayProgress(long currProgress, long duration) {
    }

    public void onPlayProgressSupport(boolean supported) {
    }

    public void onPlayStatus(boolean isPlaying) {
        ELog.d("onPlayStatus: " + isPlaying + ", " + this.isPlaying);
        if (this.statusInterface != null) {
            if (this.isPlayingFirst || this.isPlaying != isPlaying) {
                ELog.d("onPlayStatus: " + this.statusInterface + ", " + isPlaying);
                RefUtils.callMethod(this.statusInterface, "onPlayStatus", new Object[]{isPlaying});
                this.isPlaying = isPlaying;
                this.isPlayingFirst = false;
            }
        }
    }

    public void onTitle(String title) {
        if (!title.equals(this.titleView.getText())) {
            ELog.d("onTitle: " + title);
            this.titleView.setText(title);
        }
    }

    public void resume() {
        // Requests binding only when the model is unbound; ResumeThread then waits for the binding
        // before sending resume.
        if (!ModelProxy.getInstance().isBinded()) {
            ViewProxy.getInstance().notifyMessage("ACTION_BIND_SERVICE");
        }
        new ResumeThread(this).start();
    }

    /**
     * Passing null stops forwarding. Either way the next connect and play statuses are sent
     * unconditionally.
     */
    public void setStatusInterface(Object statusInterface) {
        this.statusInterface = statusInterface;
        this.isConnectFirst = true;
        this.isPlayingFirst = true;
        ELog.d("setStatusInterface: " + statusInterface);
    }
}
