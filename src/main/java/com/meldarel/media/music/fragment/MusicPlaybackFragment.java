/*
 * Registers with PlayerViewProxy in onCreate and unregisters in onDestroy, so player callbacks can
 * arrive before onCreateView or after the views are gone. Every callback that touches a view first
 * checks mainView. The screen asks the service for periodic progress only while it is both resumed
 * and not hidden. On resume, on becoming visible and on service connection, refreshAll pulls the
 * full state from the music manager, so the screen never depends on an earlier push having
 * arrived. updateAllInfo and updatePositions paint the screen both for those pulls and for pushed
 * updates.
 */
package com.meldarel.media.music.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.media.R;
import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.mvc.data.event.EventMediaListShow;
import com.meldarel.media.mvc.model.impl.MediaPlaybackService;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.utils.StringUtils;
import com.meldarel.media.mvc.view.IPlayerInfoView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.media.utils.ImageMusicThumnailLoaderTask;
import com.meldarel.media.view.ArcSeekBar;
import com.meldarel.media.view.OnArcSeekBarChangeListener;
import com.meldarel.mvcadapter.IViewInterface;

import de.greenrobot.event.EventBus;

/**
 * The USB music now-playing screen (UsbMusicState's play fragment): title, artist and cover of
 * the current track, play/pause, previous and next, the play mode, the list button and the arc
 * seek bar with the play time. It follows the player through the IPlayerInfoView callbacks and
 * reads the rest from the music manager; a drag on the arc seeks.
 */
public class MusicPlaybackFragment extends MusicBaseFragment implements IPlayerInfoView, IViewInterface,
        OnClickListener, OnArcSeekBarChangeListener {

    private View mainView;
    private TextView titleView;
    private TextView artistView;
    private ImageView coverView;
    private ImageButton playPauseButton;
    private ImageButton modeButton;
    private ArcSeekBar arcSeekBar;
    private TextView timeView;
    /**
     * Track length in milliseconds from the last updateAllInfo; showTime reads it for the
     * right-hand side of the time text.
     */
    private long duration;
    /**
     * The cover is reloaded only when the album id changes. With no manager the id is -1, equal to
     * this start value, so no load starts.
     */
    private long lastAlbumId = -1;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment;
     * getHandler hands it out for the IViewInterface contract.
     */
    private Handler handler = new Handler();

    public MusicPlaybackFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerViewProxy.getInstance().registerView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_music_playback, container, false);
        titleView = (TextView) mainView.findViewById(R.id.music_play_title);
        artistView = (TextView) mainView.findViewById(R.id.music_play_artist);
        coverView = (ImageView) mainView.findViewById(R.id.music_play_cover);
        playPauseButton = (ImageButton) mainView.findViewById(R.id.music_play_toggle);
        arcSeekBar = (ArcSeekBar) mainView.findViewById(R.id.music_play_arc);
        timeView = (TextView) mainView.findViewById(R.id.music_play_time);
        playPauseButton.setOnClickListener(this);
        mainView.findViewById(R.id.music_play_previous).setOnClickListener(this);
        mainView.findViewById(R.id.music_play_next).setOnClickListener(this);
        modeButton = (ImageButton) mainView.findViewById(R.id.music_play_mode);
        modeButton.setOnClickListener(this);
        mainView.findViewById(R.id.music_play_list).setOnClickListener(this);
        arcSeekBar.setOnArcSeekBarChangeListener(this);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment that is resumed but hidden does not ask for progress updates.
        setUpdateProgress(!isHidden());
        refreshAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        setUpdateProgress(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setUpdateProgress(!hidden);
        if (!hidden) {
            refreshAll();
        }
    }

    /**
     * The service sends updatePositions every second while playing, as long as a shown screen
     * asks for it.
     */
    private void setUpdateProgress(boolean update) {
        MusicManager manager = getMusicManager();
        // When the service is not yet bound, the request is skipped; onServiceConnected asks again
        // once the service binds.
        if (manager == null) {
            return;
        }
        try {
            manager.getService().setUpdateProgress(update);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerViewProxy.getInstance().unregisterView(this);
    }

    /**
     * Shows what the music manager knows now: track, play state and position.
     */
    private void refreshAll() {
        MusicManager manager = getMusicManager();
        // Both the manager and the views must exist. Before onCreateView the views are null, and
        // onResume or onServiceConnected repeats the refresh later.
        if (manager == null || mainView == null) {
            return;
        }
        // Builds the same keys that updateAllInfo reads, so pulled state and pushed state share a
        // single painting path.
        Bundle info = new Bundle();
        info.putString("title", manager.getCurrentTrackName());
        info.putString("artist", manager.getCurrentArtistName());
        info.putLong("duration", manager.getDuration());
        info.putInt("repeat_mode", manager.getRepeatMode());
        info.putInt("shuffle_mode", manager.getShuffleMode());
        updateAllInfo(info);
        // palyIcon paints the playing state, showing the pause button and running the arc;
        // pauseIcon paints the opposite.
        if (manager.isPlaying()) {
            palyIcon();
        } else {
            pauseIcon();
        }
        // The position comes last, after updateAllInfo has set the duration that showTime divides.
        updatePositions();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_play_toggle) {
            MusicPlayer.getInstance().togglePause();
        } else if (id == R.id.music_play_previous) {
            MusicPlayer.getInstance().previous();
        } else if (id == R.id.music_play_next) {
            MusicPlayer.getInstance().next();
        } else if (id == R.id.music_play_mode) {
            stepPlayMode();
        } else if (id == R.id.music_play_list) {
            // UsbMediaFragment shows UsbMusicState's list, as for the video and picture players.
            EventBus.getDefault().post(new EventMediaListShow());
        }
    }

    /**
     * Steps repeat all, repeat one, shuffle, no repeat, and round again, through the service: it
     * sends the mode to the MCU, saves it for the storage and reports it in updateAllInfo. The
     * last call of each step is one that reports (setShuffleMode reports only when turning on).
     */
    private void stepPlayMode() {
        MusicManager manager = getMusicManager();
        if (manager == null) {
            return;
        }
        // The shuffle check comes first because a shuffled state also has REPEAT_ALL (set at the
        // REPEAT_CURRENT step). Checking the repeat mode first would send it to the REPEAT_CURRENT
        // branch. For example, from REPEAT_CURRENT with shuffle off, the step sets REPEAT_ALL and
        // then SHUFFLE_NORMAL, and the next press turns shuffle off and sets REPEAT_NONE.
        int repeat = manager.getRepeatMode();
        if (manager.getShuffleMode() != MediaPlaybackService.SHUFFLE_NONE) {
            manager.setShuffleMode(MediaPlaybackService.SHUFFLE_NONE);
            manager.setRepeatMode(MediaPlaybackService.REPEAT_NONE);
        } else if (repeat == MediaPlaybackService.REPEAT_ALL) {
            manager.setRepeatMode(MediaPlaybackService.REPEAT_CURRENT);
        } else if (repeat == MediaPlaybackService.REPEAT_CURRENT) {
            manager.setRepeatMode(MediaPlaybackService.REPEAT_ALL);
            manager.setShuffleMode(MediaPlaybackService.SHUFFLE_NORMAL);
        } else {
            manager.setRepeatMode(MediaPlaybackService.REPEAT_ALL);
        }
    }

    @Override
    public void onProgressChanged(ArcSeekBar seekBar, long position, boolean fromUser) {
        // While the arc is being dragged, only the time text follows it; the seek itself waits for
        // onStopTrackingTouch.
        showTime(position);
    }

    @Override
    public void onStartTrackingTouch(ArcSeekBar seekBar) {
    }

    /**
     * The track seeks to where the drag ended.
     */
    @Override
    public void onStopTrackingTouch(ArcSeekBar seekBar) {
        MusicManager manager = getMusicManager();
        if (manager != null) {
            // Seeks to the arc's position at the moment the drag ends; with no bound manager the
            // drag has no effect.
            manager.seek(seekBar.getPosition());
        }
    }

    /**
     * Keys as MediaPlaybackService.updateInfo puts them: title, artist, duration (ms),
     * repeat_mode and shuffle_mode.
     */
    @Override
    public void updateAllInfo(Bundle bundle) {
        if (mainView == null || bundle == null) {
            return;
        }
        String title = bundle.getString("title");
        String artist = bundle.getString("artist");
        titleView.setText(title == null || MediaStore.UNKNOWN_STRING.equals(title)
                ? getString(R.string.unknown_title) : title);
        artistView.setText(artist == null || MediaStore.UNKNOWN_STRING.equals(artist)
                ? getString(R.string.unknown_artist) : artist);
        // Bundle.getLong returns 0 for a missing key, so a bundle without a duration shows a zero
        // total time.
        duration = bundle.getLong("duration");
        int repeat = bundle.getInt("repeat_mode");
        // Shuffle takes priority over the repeat mode. For example, SHUFFLE_NORMAL with REPEAT_ALL
        // shows the random icon, and REPEAT_ALL without shuffle falls through to the last icon.
        modeButton.setImageResource(bundle.getInt("shuffle_mode") != MediaPlaybackService.SHUFFLE_NONE
                ? R.drawable.icon_random_cycle_n
                : repeat == MediaPlaybackService.REPEAT_CURRENT ? R.drawable.icon_single_tune_circulation_n
                : repeat == MediaPlaybackService.REPEAT_NONE ? R.drawable.icon_sequential_play_n
                : R.drawable.icon_full_circle_n);
        // The arc gets the new length before the time text is redrawn at the end of this method.
        arcSeekBar.setDuration(duration);
        MusicManager manager = getMusicManager();
        long albumId = manager == null ? -1 : manager.getCurrentAlbumId();
        if (albumId != lastAlbumId) {
            lastAlbumId = albumId;
            // Each album change starts a new loader task for the cover view, keyed by the new
            // album id.
            new ImageMusicThumnailLoaderTask(R.drawable.album, coverView).execute(albumId);
        }
        // Redraws the time text with the new duration, keeping the arc's current position.
        showTime(arcSeekBar.getPosition());
    }

    @Override
    public void updatePositions() {
        MusicManager manager = getMusicManager();
        if (manager == null || mainView == null) {
            return;
        }
        long position = manager.getPosition();
        arcSeekBar.setPosition(position);
        showTime(position);
    }

    private void showTime(long position) {
        // Both values are passed in seconds. For example, 125000 ms of position becomes 125.
        timeView.setText(StringUtils.makeTimeString(getActivity(), position / 1000) + " / "
                + StringUtils.makeTimeString(getActivity(), duration / 1000));
    }

    @Override
    public void palyIcon() {
        if (mainView == null) {
            return;
        }
        playPauseButton.setImageResource(R.drawable.btn_music_pause_n);
        arcSeekBar.play();
    }

    @Override
    public void pauseIcon() {
        if (mainView == null) {
            return;
        }
        playPauseButton.setImageResource(R.drawable.btn_music_play_n);
        arcSeekBar.pause();
    }

    @Override
    public void onServiceConnected(MusicManager musicManager) {
        // The service can connect while the screen is paused or hidden, so progress is requested
        // only when it is both resumed and visible.
        setUpdateProgress(isResumed() && !isHidden());
        refreshAll();
    }

    /**
     * This screen takes no action on the list, tree or error callbacks of IPlayerInfoView.
     */
    @Override
    public void updateFastMusicList() {
    }

    @Override
    public void buildTreeFinish() {
    }

    @Override
    public void onShowErrorDialog() {
    }

    @Override
    public void onRemoveErrorDialog() {
    }

    @Override
    public void onMusicPlayError(String error) {
    }

    @Override
    public Handler getHandler() {
        return handler;
    }
}
