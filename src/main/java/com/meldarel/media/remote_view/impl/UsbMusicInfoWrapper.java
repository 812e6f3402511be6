/*
 * Adapts the USB music player model to the media-info wrapper contract used by a remote media
 * card. Construction links PlayerModelProxy and PlayerViewProxy through MVCCreator, creates and
 * registers a PlayerModel that posts to this wrapper's handler, and registers the wrapper itself
 * as a view. Model notifications and service connect or disconnect messages are queued on
 * MyHandler, which forwards them to the single registered IMediaInfoCallback. Track, artist, play
 * state and album art are read from the model's MusicManager and fall back to null or false when
 * it is absent. onDestroy reverses the registrations and releases the model.
 */
package com.meldarel.media.remote_view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.meldarel.media.MediaBroadCastReceiver;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.mvc.model.impl.PlayerModelProxy;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.view.IAppWidgetView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.mvcadapter.IViewInterface;
import com.meldarel.mvcadapter.MVCCreator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;

public class UsbMusicInfoWrapper implements IMediaInfoWrapper, IViewInterface, IAppWidgetView {
    static final String TAG = UsbMusicInfoWrapper.class.getSimpleName();
    /**
     * Set by init() and nulled by onDestroy(), so every control method checks it before use.
     */
    PlayerModel mPlayerModel;
    /**
     * Passed into PlayerModel and used for every UI notification, so callbacks reach the callback
     * on this handler's thread.
     */
    MyHandler handler;
    /**
     * Only one listener is kept, and each registerCallback replaces it. While it is null, updates
     * and art loads are skipped.
     */
    IMediaInfoCallback callback;
    private MVCCreator mvcCreator;
    private Context context;
    /**
     * Hides the card on the first boot until something plays; cleared by init() from preferences
     * or by isPlaying().
     */
    private boolean isSystemFirstBoot = true;

    /**
     * Internal message codes, kept separate from the two literal codes that MyHandler also
     * accepts.
     */
    private static final int MESSAGE_UPDATE_UI = 1;
    private static final int MESSAGE_UPDATE_PLAY_STATUS = 2;
    private static final int MESSAGE_REBIND_MUSIC_PLAY_SERVICE = 3;

    /**
     * The handler must exist before init(), because the PlayerModel is constructed with it.
     */
    private UsbMusicInfoWrapper(Context context) {
        handler = new MyHandler(this);
        this.context = context;
        init();
    }

    /**
     * Returns null for a null context instead of failing later in init(). Each call builds a new
     * wrapper with its own model and registrations.
     */
    public static UsbMusicInfoWrapper getMusicInfoWrapper(Context context) {
        return context == null ? null : new UsbMusicInfoWrapper(context);
    }

    /**获取播放音乐的实例
     * @return MusicManager实例
     * @throws MusicManagerNotFoundException  异常
     */
    private MusicManager getMusicManager() throws MusicManagerNotFoundException {
        if (mPlayerModel == null) {
            throw new MusicManagerNotFoundException();
        }
        MusicManager musicManager = mPlayerModel.getMusicManager();
        if (musicManager == null) {
            throw new MusicManagerNotFoundException();
        }
        return musicManager;
    }

    /**
     * Order matters: the MVC link is created before the model and view register with the proxies.
     * The first-boot flag is read and then overwritten with false. For example, the first creation
     * reads the default true and stores false, and every later creation reads false.
     */
    private void init() {
        Logcat.d(TAG, "init()");
        initMVC();
        if (mPlayerModel == null) {
            mPlayerModel = new PlayerModel(handler);
            mPlayerModel.setContext(context);
            mPlayerModel.init();
            PlayerModelProxy.getInstance().registerModel(mPlayerModel);
        }
        PlayerViewProxy.getInstance().registerView(this);

        SharedPreferences sharedPreferences = context.getSharedPreferences("AutolinkMedia", Context.MODE_PRIVATE);
        isSystemFirstBoot = sharedPreferences.getBoolean("isFirstBoot", true);
        // commit() writes synchronously, so a wrapper created right after this one already reads
        // false.
        sharedPreferences.edit().putBoolean("isFirstBoot", false).commit();
    }

    private void initMVC() {
        mvcCreator = new MVCCreator();
        if (mvcCreator != null) {
            mvcCreator.setLogTag("MVC-Media");
            mvcCreator.createMVC(PlayerModelProxy.getInstance(), PlayerViewProxy.getInstance());
        }
    }

    /**
     * Asks the media receiver to start USB audio; togglePlay uses it when the player is not
     * initialized yet.
     */
    private void musiPlayback() {
        Intent intent = new Intent(MediaBroadCastReceiver.ACTION_START_MEDIA);
        intent.putExtra("data", "usb_audio");
        context.sendBroadcast(intent);
    }

    private void releaseMVC() {
        if (mvcCreator != null) {
            mvcCreator.releaseMVC();
        }
    }

    final void updateMusicInfo() {
        if (callback != null) {
            callback.onUpdateMediaInfo();
        }
    }

    /**
     * Reads the live play state at delivery time, not at the moment the change was posted.
     */
    final void updatePlayStatus() {
        if (callback != null) {
            callback.onUpdatePlayStatus(isPlaying());
        }
    }


    @Override
    public int defaultMediaArtIconId() {
        return R.drawable.usb_music_info_img;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public String getMainLabelName() {
        // Stays null when the model or manager is missing.
        String mainLabelName = null;
        try {
            mainLabelName = getMusicManager().getCurrentTrackName();
        } catch (MusicManagerNotFoundException e) {
        }
        return mainLabelName;
    }

    @Override
    public String getSubLabelName() {
        String subLabelName = null;
        try {
            subLabelName = getMusicManager().getCurrentArtistName();
        } catch (MusicManagerNotFoundException e) {
        }
        return subLabelName;
    }

    /**
     * On first boot the card is unavailable unless music is playing. Otherwise availability
     * depends only on connected storage. For example, first boot and paused gives false; after
     * isPlaying() has once returned true, only storage decides.
     */
    @Override
    public boolean isMediaAvailable() {
        if (!isPlaying() && isSystemFirstBoot) {
            return false;
        }
        return StorageManagerWrapper.getInstance().haveStorageConnected();
    }

    @Override
    public boolean isPlaying() {
        boolean playing = false;
        try {
            playing = getMusicManager().isPlaying();
        } catch (MusicManagerNotFoundException e) {
        }
        // Any observed playback permanently clears the first-boot flag for this instance.
        if (playing) {
            isSystemFirstBoot = false;
        }
        return playing;
    }

    @Override
    public void next() {
        // The skip is ignored silently when the player is uninitialized or getAudioFocus() returns
        // false.
        if (mPlayerModel != null && mPlayerModel.playerIsInitialized() && mPlayerModel.getAudioFocus()) {
            mPlayerModel.next();
        }
    }

    @Override
    public void onDestroy() {
        PlayerViewProxy.getInstance().unregisterView(this);
        releaseMVC();
        // The model, its service binding and the queued messages go with the wrapper.
        if (mPlayerModel != null) {
            mPlayerModel.release();
            PlayerModelProxy.getInstance().unregisterModel(mPlayerModel);
            mPlayerModel = null;
        }
        // Runs after the model is released, so no queued update reaches a half-torn-down wrapper.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void performUpdate() {
        Logcat.d(TAG, "performUpdate()");
        // Removing the pending message first collapses a burst of updates into one refresh.
        // Play-status messages are not collapsed.
        handler.removeMessages(MESSAGE_UPDATE_UI);
        handler.sendEmptyMessage(MESSAGE_UPDATE_UI);
    }

    @Override
    public void playStatusChanged() {
        Logcat.d(TAG, "playStatusChanged()");
        handler.sendEmptyMessage(MESSAGE_UPDATE_PLAY_STATUS);
    }

    /**
     * The USB music card shows one player only; RemoteMediaPlayInfoViewWrapper switches the cards.
     */
    @Override
    public void switchPlayerInfoView() {
    }

    @Override
    public void previous() {
        if (mPlayerModel != null && mPlayerModel.playerIsInitialized() && mPlayerModel.getAudioFocus()) {
            mPlayerModel.prev();
        }
    }

    @Override
    public void registerCallback(IMediaInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void togglePlay() {
        // There are three cases. An uninitialized player gets a start broadcast, an initialized
        // player with focus toggles between pause and play, and otherwise nothing happens.
        if (mPlayerModel != null) {
            if (!mPlayerModel.playerIsInitialized()) {
                musiPlayback();
            } else if (mPlayerModel.getAudioFocus()) {
                if (mPlayerModel.isPlaying()) {
                    mPlayerModel.pause();
                } else {
                    mPlayerModel.play();
                }
            }

        }
    }

    @Override
    public void updateMediaArtIcon() {
        if (context == null || mPlayerModel == null) {
            return;
        }
        MusicManager musicManager = mPlayerModel.getMusicManager();
        if (musicManager == null || callback == null) {
            return;
        }
        // A negative album id means there is no art, and the callback gets null at once.
        long albumId = musicManager.getCurrentAlbumId();
        if (albumId < 0) {
            callback.onUpdateMediaArtIcon(null);
        } else {
            Uri uri = MusicContent.getAlbumArtUri(albumId);

            // Glide scales the bitmap to fit this pixel width and height.
            int big_art_size = 156;
            // The load is asynchronous; the result goes to whichever callback is registered when
            // Glide finishes.
            Glide.with(context).load(uri).asBitmap().into(new SimpleTarget<Bitmap>(big_art_size, big_art_size) {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Logcat.d(TAG, "load album art fail.");
                    callback.onUpdateMediaArtIcon(null);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    callback.onUpdateMediaArtIcon(resource);
                }
            });

        }
    }

    /**
     * Being static, with only a weak reference back, queued messages do not keep a destroyed
     * wrapper reachable.
     */
    static class MyHandler extends Handler {
        WeakReference refWrapper;

        MyHandler(UsbMusicInfoWrapper wrapper) {
            refWrapper = new WeakReference(wrapper);
        }

        @Override
        public void handleMessage(Message msg) {
            // May be null once the wrapper has been collected, which is why each case checks it.
            UsbMusicInfoWrapper wrapper = (UsbMusicInfoWrapper) refWrapper.get();
            switch (msg.what) {
                // playback service connected; falls through to refresh the UI
                case 1314:
                    Logcat.d(TAG, "Music playback service connected.");
                case MESSAGE_UPDATE_UI:
                    if (wrapper != null) {
                        wrapper.updateMusicInfo();
                    }
                    break;
                case MESSAGE_UPDATE_PLAY_STATUS:
                    if (wrapper != null) {
                        wrapper.updatePlayStatus();
                    }
                    break;
                case MESSAGE_REBIND_MUSIC_PLAY_SERVICE:
                    if (wrapper != null) {
                        // mPlayerModel is set by init() and cleared only by onDestroy, which also
                        // drops this message, so only the wrapper reference needs a null check.
                        wrapper.mPlayerModel.rebindToService();
                    }
                    break;
                // playback service disconnected; rebind after a short delay
                case 1315:
                    // Schedules a rebind in 300 ms instead of rebinding at once. The fall-through
                    // into default has no further effect.
                    if (wrapper != null) {
                        wrapper.handler.sendEmptyMessageDelayed(MESSAGE_REBIND_MUSIC_PLAY_SERVICE, 300);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Used only inside this class to signal a missing model or manager; the getters catch it.
     */
    static class MusicManagerNotFoundException extends Exception {

        private static final long serialVersionUID = 3870317315916633844L;

    }


}
