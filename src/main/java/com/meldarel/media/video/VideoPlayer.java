/*
 * Plays a playlist of video file paths in a video view and drives its on-screen controls.
 * start(list,index) loads a path, seeks to a remembered position and starts playback only when
 * audio focus is granted and the user has not paused. MyHandler runs the progress refresh loop,
 * deferred resume, control-bar auto-hide and the delayed skip after an error; mHandler splits taps
 * on the touch overlay into single and double clicks. Lifecycle calls set needReplay and
 * needRefresh, which decide whether playback restarts later and whether refreshes keep being
 * queued. Position is stored in seconds through MediaInfoManagerWrapper, throttled to once per
 * five seconds unless forced, and read back when the same path is started again.
 */
package com.meldarel.media.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MediaInfoManagerWrapper;
import com.meldarel.media.mvc.data.MediaPlayerManager;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.data.VideoContent;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.event.EventBack;
import com.meldarel.media.mvc.data.event.EventBack.BackType;
import com.meldarel.media.mvc.data.event.EventCancelFullScreen;
import com.meldarel.media.mvc.data.event.EventCancelFullScreenHideNavi;
import com.meldarel.media.mvc.data.event.EventFullScreen;
import com.meldarel.media.mvc.data.event.EventMediaListHide;
import com.meldarel.media.mvc.data.event.EventMediaListHideNoAnim;
import com.meldarel.media.mvc.data.event.EventMediaListShow;
import com.meldarel.media.mvc.data.event.EventMediaListShowNoAnim;
import com.meldarel.media.mvc.data.event.EventMenuHideOrShow;
import com.meldarel.media.mvc.data.event.EventVideoCurrentPlayPathChanged;
import com.meldarel.media.mvc.utils.EventBusEvent;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.utils.StringUtils;
import com.meldarel.media.mvc.utils.ViewAnimationUtils;
import com.meldarel.media.usb.fragment.UsbMediaFragment;
import com.meldarel.media.utils.ToastCustom;
import com.meldarel.media.view.VideoView;
import com.meldarel.serial.mcu.manager.applogic.ApplogicManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoPlayer implements OnErrorListener, OnCompletionListener, OnPreparedListener, OnClickListener {
	static final String TAG = VideoPlayer.class.getSimpleName();

	/**
	 * Message codes for MyHandler; MESSAGE_REFRESH, MESSAGE_RESUME, MESSAGE_CONTROL_BAR_HIDE and
	 * MESSAGE_ERROR_NEXT are posted from this class and handled in MyHandler.handleMessage.
	 */
	private final static int MESSAGE_REFRESH = 2;
	private final static int MESSAGE_RESUME = 3;
	private final static int MESSAGE_CONTROL_BAR_HIDE = 4;
	private final static int MESSAGE_HIDE_VOLUME_BAR = 6;
	private final static int MESSAGE_RESUME_ABSORBING_NOISES = 7;
	private final static int MESSAGE_ERROR_NEXT = 8;
	private static final int MESSAGE_DOUBLE_CLICK_COUNTER = 5;
	private final static int DELAY_TIME_RESUME_ABSORBING_NOISES = 200;
	private final static int DELAY_TIME_HIDE_VOLUME_BAR = 6 * 1000;
	private final static int CONTROL_BAR_SHOW_DURATION = 6 * 1000;
	/**
	 * Seek bar progress runs from 0 to 1000, so each step is a thousandth of the duration: 30000
	 * ms into a 120000 ms file is progress 250.
	 */
	private static final long SEEK_BAR_MAX = 1000;
	/**
	 * onError skips to another file at most this many times in a row; onPrepared resets
	 * errorRepeatCount, so the cap only counts consecutive failures.
	 */
	private final static int PLAY_ERROR_REPEAT_MAX_COUNT = 3;

	private View mainView;
	private RelativeLayout mVideoLayout;
	VideoView videoView;
	ImageButton smallScreenButton;
	private ImageButton fullScreenButton;
	private ImageButton nextButton;
	private ImageButton lastButton;
	private ImageButton togglePlayButton;
	RelativeLayout mBottomLayout;
	private SeekBar seekBar;
	/**
	 * Single taps toggle the control bars, and button presses restart the auto-hide timer, only
	 * while this is true.
	 */
	boolean isFull = false;
	private TextView playTimeView;
	private TextView totalTimeView;
	private TextView titleView;
	View controlView;
	View seekbarView;
	private Context context;
	private List playList;
	private int listIndex = 0;
	private AudioManager audioManager;

	/**
	 * Marks playback that should start later: set when start(list,index) runs before onResume, or
	 * when tryPause stops a playing video. tryResume clears it and posts MESSAGE_RESUME; while it
	 * is set, audio focus gain does not start playback.
	 */
	private boolean needReplay = false;
	/**
	 * While true, queueNextRefresh posts nothing, so the refresh loop ends after its current
	 * message. onStop sets it; onStart and start() clear it.
	 */
	private boolean needRefresh;
	private boolean isResumed = false;
	private boolean isStart = false;
	/**
	 * User pause from togglePlay; start() returns early while it is set, so focus gain,
	 * MESSAGE_RESUME and tryResume cannot override it.
	 */
	private boolean isPause = false;
	/**
	 * Milliseconds; used as the seek target in onPrepared, updated by pause(), and used by
	 * savePlayTime when the video is not playing.
	 */
	private long playPosition;
	private VideoContent content;
	/**
	 * Weak reference to the fragment given to setFragment; read only by playViewClick to reach its
	 * parent fragment.
	 */
	private WeakReference wrPlayViewFragment;
	/**
	 * Direction of the delayed skip after an error: true plays next, false plays previous. The
	 * next and last buttons set it and onPrepared resets it to true.
	 */
	boolean isErrorOccurPlayNext = true;
	/**
	 * Set by onError and cleared by onPrepared; while set, the play/pause, next and last buttons
	 * do nothing except restart the auto-hide timer.
	 */
	private boolean isOnError = false;

	private int errorRepeatCount;
	private int absorbingNoisesVolume = -1;

	/**
	 * 视频播放音频焦点变化监听
	 */
	OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() {    
	    // Registered with MediaPlayerManager in onResume and abandoned through audioManager in
	    // onCompletion.
	    public void onAudioFocusChange(int focusChange) {    
	        // Transient and permanent loss both pause only if playing. On gain, start() still
	        // respects a user pause, and a video paused while hidden or paused waits for tryResume.
	        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {    
	        	Logcat.d(VideoPlayer.TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
	        	if (videoView.isPlaying()) {
					pause();
				}
	        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {    
	        	Logcat.d(VideoPlayer.TAG, "AudioManager.AUDIOFOCUS_GAIN");
	        	if (!needReplay) {
	        		start();
	        	}
	        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {    
	        	Logcat.d(VideoPlayer.TAG, "AudioManager.AUDIOFOCUS_LOSS");
	        	if (videoView.isPlaying()) {
					pause();
				}
	        }    
	    } 
	};

	/**
	 * 获取AudioManager
	 */
	private AudioManager getAudioManger() {
		// Created once from the application context and cached; onCompletion uses the cached field
		// directly.
		if (audioManager == null) {
			audioManager = (AudioManager) MediaApplication.getContext().getSystemService(Context.AUDIO_SERVICE); 
		}
		return audioManager;
	}

	/**
	 * 获取音频焦点
	 */
	private boolean getAudioFoucs() {
		// Asks MediaPlayerManager whether id 1100 already holds focus; if not, and 1100 is the
		// current player, it tries selectCurrentPlayer. A false result makes start() return
		// without playing.
		boolean bRet = false;
		bRet = MediaPlayerManager.getInstance().isAudioFocus(1100);
		if (!bRet) {
			if (MediaPlayerManager.getInstance().getCurrentPlayer() == 1100) {
				bRet = MediaPlayerManager.getInstance().selectCurrentPlayer(1100); 
			}
		}
		return bRet;
	}

	/**
	 * Count of 100 ms polls in getInitSeekPosition; reset to 0 whenever that loop breaks.
	 */
	private long waitCount = 0;
	/**
	 * Returns 0 unless path equals the persisted last path. On a match it polls the stored play
	 * time up to eleven times with 100 ms sleeps, which blocks the calling thread for up to about
	 * a second. A value still negative becomes 0, and seconds become milliseconds: a stored 42
	 * gives 42000.
	 */
	private long getInitSeekPosition(String path){
		long ret = 0L;
		if (path == null) {
			return ret;
		}
		
		String savedPath = PersistedData.getInstance().getVideoPath();
		
		if(savedPath != null && path.equals(savedPath)){
			long playTime = -1;
			while (playTime < 0) {
				playTime = MediaInfoManagerWrapper.getInstance().getPlayTime(1);
				if (playTime >=0 || waitCount >= 10) {
					waitCount = 0;
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				++waitCount;
			}
			if (playTime < 0) {
				playTime = 0;
			}
			ret = playTime * 1000;
		}

		return ret;
	}

	// 低噪声滤波未启用
	private void absorbingNoises() {
	}
	
	final void resumeAbsorbingNoises() {
	}
	
	/**
	 * context and content must be set before initView and initVideoView run. The application
	 * context is cast to MediaApplication, so any other Application type throws
	 * ClassCastException.
	 */
	public VideoPlayer(View view) {
		mainView = view;
		context = view.getContext().getApplicationContext();
		content = (VideoContent) MediaContentManager.getInstance().getMediaContent(1100);
		applogicManager = ((MediaApplication) context).getApplogicManager();
		initView();
		initVideoView();
	}

	/**
	 * Every id looked up here must exist in the view, since listeners are set on the results
	 * straight away. touchEventView gets both a click and a touch listener; the touch listener
	 * calls performClick on ACTION_UP, which reaches onClick.
	 */
	private void initView() {
		mVideoLayout = (RelativeLayout) mainView.findViewById(R.id.video_layout);
		videoView = (VideoView) mainView.findViewById(R.id.videoview);
		touchEventView = mainView.findViewById(R.id.touch_event_view);
		touchEventView.setOnClickListener(this);
		touchEventView.setOnTouchListener(touchEventViewTouchListener);
		mainView.findViewById(R.id.back).setOnClickListener(this);
		mainView.findViewById(R.id.media_list_switch).setOnClickListener(this);
		togglePlayButton = (ImageButton) mainView.findViewById(R.id.play_pause);
		togglePlayButton.setOnClickListener(this);
		lastButton = (ImageButton) mainView.findViewById(R.id.last);
		lastButton.setOnClickListener(this);
		nextButton = (ImageButton) mainView.findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		fullScreenButton = (ImageButton) mainView.findViewById(R.id.btn_full_screen);
		fullScreenButton.setOnClickListener(this);
		smallScreenButton = (ImageButton) mainView.findViewById(R.id.btn_small_screen);
		smallScreenButton.setOnClickListener(this);
		mBottomLayout = (RelativeLayout) mainView.findViewById(R.id.bottom_layout);
		seekBar = (SeekBar) mainView.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(mSeekListener);
		seekBar.setMax((int) SEEK_BAR_MAX);
		playTimeView = (TextView) mainView.findViewById(R.id.playtime);
		totalTimeView = (TextView) mainView.findViewById(R.id.totaltime);
		titleView = (TextView) mainView.findViewById(R.id.tv_video_name);
		controlView = (View) mainView.findViewById(R.id.button_bar);
		seekbarView = (View) mainView.findViewById(R.id.seek_bar);
	}

	private void initVideoView() {
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
	}

	/**
	 * Checks the file that next() would choose, wrapping past the end: with 3 items and listIndex
	 * 2 it tests index 0. A null or empty list gives false.
	 */
	private boolean nextFileExist() {
		boolean exist = false;
		if (null == playList || playList.size() == 0) {
			return exist;
		}
		int index = listIndex + 1;
		if (index >= playList.size()) {
			index = 0;
		}
		String path = (String) playList.get(index);
		if (path != null && StringUtils.fileIsExist(path)) {
			exist = true;
		}
		return exist;
	}

	/**
	 * Wraps to the start: with 3 items and listIndex 2 it plays index 0. The path-changed event is
	 * posted after start(list,index) has updated listIndex.
	 */
	public void next() {
		absorbingNoises();
		if (null == playList || playList.size() == 0) {
			return;
		}
		int currentIndex = listIndex + 1;
		if (currentIndex >= playList.size()) {
			currentIndex = 0;
		}
		start(playList, currentIndex);
		postMessageCurrentPlayPathChanged();
	}

	public int getCurrentIndex() {
		return listIndex;
	}

	/**
	 * Needs a non-null playList and listIndex within its range.
	 */
	public String getCurrentPlayPath() {
		return (String) playList.get(listIndex);
	}

	/**
	 * 重置playList中的文件。播放中的文件需要保证存在
	 */
	public void resetCurrentPlayList(List playList) {
		// Moves listIndex to where the current path of the old list sits in the new list. Without
		// an old list, or with an index outside it, listIndex is kept as it was.
		if (this.playList != null && listIndex < this.playList.size()) {
			listIndex = VideoContent.getPlayPosition(playList, (String) this.playList.get(listIndex));
		}
		this.playList = playList;
	}

	/**
	 * A pending error skip is cancelled first, so a file chosen explicitly is not replaced 2.5 s
	 * later. A null list or an index at or past the end returns with no change.
	 */
	public void start(List playList, int index) {
		Logcat.d(TAG, "start(list,index) index = " + index);
		handler.removeMessages(MESSAGE_ERROR_NEXT);
		if (null == playList || index >= playList.size()) {
			return;
		}
		this.playList = playList;
		listIndex = index;
		String path = (String) this.playList.get(listIndex);
		// Resumes from the saved time only when this path equals the persisted path; otherwise it
		// starts at 0.
		playPosition = getInitSeekPosition(path);
		// Resetting duration makes refreshNow read it again from the new file.
		duration = 0L;
		setTitle(path);
		videoView.setVideoPath(path);
		// Seeks before preparation; onPrepared seeks again to the same playPosition once the file
		// is ready.
		videoView.seekTo((int)playPosition);
		start();

		// Before the first onResume, start() may not have played anything, so needReplay lets
		// onResume start it through tryResume.
		if (!isResumed) {
			needReplay = true;
		}
		// Written after getInitSeekPosition has read the old value, so a later start of the same
		// path can resume its position.
		PersistedData.getInstance().setVideoPath(path);
		content.setCurrentPlayFilePath(path);
	}

	/**
	 * Uses the media info title when present and non-empty, otherwise the file name from the path.
	 */
	private void setTitle(String path) {
		String title = null;
		MediaInfo mediaInfo = content.getMediaInfo(path);
		if (mediaInfo != null) {
			title = mediaInfo.getTitle();
		}
		if (TextUtils.isEmpty(title)) {
			title = StringUtils.getNameFromPath(path);
		}
		titleView.setText(title);
	}

	/**
	 * Unlike pause(), this neither refreshes the button icon nor stores the position.
	 */
	public void stop() {
		isStart = false;
		videoView.stopPlayback();
	}

	/**
	 * Stores the current position in playPosition so savePlayTime and a later onPrepared use it,
	 * then updates the icon and queues a refresh.
	 */
	final void pause() {
		isStart = false;
		videoView.pause();
		playPosition = videoView.getCurrentPosition();
		updatePlaystateView();
	}

	/**
	 * Plays only when no user pause is set and audio focus is obtained. Clearing needRefresh
	 * restarts the refresh loop that updatePlaystateView queues.
	 */
	final void start() {
		if (isPause) {
			return;
		}

		if (audioManager == null) {
			getAudioManger();
		}

		if (!getAudioFoucs()) {
			return;
		}

		needRefresh = false;
		isStart = true;
		videoView.start();
		updatePlaystateView();
	}

	/**
	 * Wraps to the end: with 3 items and listIndex 0 it plays index 2.
	 */
	public void previous() {
		if (null == playList || playList.size() == 0) {
			return;
		}
		int currentIndex = listIndex - 1;
		if (currentIndex < 0) {
			currentIndex = playList.size() - 1;
		}
		start(playList, currentIndex);
		postMessageCurrentPlayPathChanged();
	}

	public boolean isOnError() {
		return isOnError;
	}

	public void setFragment(Fragment fragment) {
		wrPlayViewFragment = new WeakReference(fragment);
	}

	/**
	 * Posts MESSAGE_RESUME instead of calling start() directly, so start() runs on a later pass of
	 * the handler.
	 */
	private void tryResume() {
		if (!isPause && needReplay) {
			needReplay = false;
			handler.sendEmptyMessage(MESSAGE_RESUME);
		}
	}

	/**
	 * Acts only when playing; needReplay records that tryResume should restart this video later.
	 */
	private void tryPause() {
		if (videoView.isPlaying()) {
			needReplay = true;
			pause();
		}
	}

	public void postMessageCurrentPlayPathChanged() {
		EventVideoCurrentPlayPathChanged eventMsg = new EventVideoCurrentPlayPathChanged();
		EventBus.getDefault().post(eventMsg);
	}

	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			tryPause();
		} else {
			tryResume();
		}
	}

	/**
	 * Cancels the auto-hide timer, always returns to small-screen mode, then pauses with
	 * needReplay set.
	 */
	public void onPause() {
		if (isFull && controlView != null && controlView.getVisibility() == View.VISIBLE) {
			handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
		}
		smallScreenClick();
		tryPause();
	}

	/**
	 * The focus listener is registered again on every resume before tryResume can call start().
	 */
	public void onResume() {
		isResumed = true;

		//重新注册audio focus 监听
		MediaPlayerManager.getInstance().registerAudioFocusChangeListener(1100, afChangeListener);

		tryResume();
		updatePlaystateView();
	}

	/**
	 * 更新播放按钮显示状态
	 */
	private void updatePlaystateView() {
		// The icon follows isStart, so it shows pause while playing and play otherwise.
		int icon = isStart ? R.drawable.btn_video_pause : R.drawable.btn_video_play;

		togglePlayButton.setImageResource(icon);

		// 发送更新video文件播放时间/进度条的命令
		queueNextRefresh(250);
	}

	/**
	 * Stops playback when the current file is missing or no storage is mounted; playList must be
	 * non-null.
	 */
	public void stopIfVideoFileGone() {
		Logcat.d(TAG, "stopIfVideoFileGone");
		String path = (String) playList.get(listIndex);
		if (!StringUtils.fileIsExist(path) || !StorageManagerWrapper.getInstance().haveStorageMounted()) {
			Logcat.d(TAG, "stop play video!!");
			videoView.stopPlayback();
		}
	}

	/**
	 * 刷新时间条，返回下次刷新的间隔
	 */
	long duration;
	/**
	 * Updates time labels and seek bar, then returns the delay before the next refresh: 1000 minus
	 * pos % 1000, lowered to duration divided by the seek bar width, with 20 ms as the floor. For
	 * 600000 ms on a 1038 px bar at pos 12300, remaining is 700 and smooth time 578, so it returns
	 * 578; a 5000 ms file on 320 px gives 15, raised to 20.
	 */
	final long refreshNow() {
		if (videoView == null) {
			return 500;
		}
		// While the seek bar is dragged, posOverride holds the target, so labels follow the thumb
		// instead of the playing position.
		long pos = posOverride < 0 ? videoView.getCurrentPosition() : posOverride;
		// Read only while unknown (0 or less), so it is fetched again until the player reports a
		// duration.
		if (duration <= 0) {

			// 视频文件时间，看videoView.getDuration(); -- video文件对应视频时长
			duration = videoView.getDuration();
		}
		// Not forced, so this saves at most once every 5000 ms.
		savePlayTime(false);
		if (pos >= 0 && duration > 0) {
			String positionString = StringUtils.makeTimeStringLong(MediaApplication.getContext(), pos / 1000);
			String durationString = StringUtils.makeTimeStringLong(MediaApplication.getContext(), duration / 1000);
			//定时到完成刷新播放时间
			playTimeView.setText(positionString);
			totalTimeView.setText(durationString);
			// SEEK_BAR_MAX is a long, so pos is multiplied as a long before dividing: 30000 of
			// 120000 gives 250.
			int progress = (int) (SEEK_BAR_MAX * pos / duration);
			//定时到完成刷新进度条
			seekBar.setProgress(progress);
		} else {
			// With no valid position or duration, such as before preparation, both labels are
			// cleared.
			playTimeView.setText(null);
			totalTimeView.setText(null);
		}
		// return the number of milliseconds until the next full second, so
		// the counter can be updated at just the right time
		// 时间条左边显示的当前播放时间
		long remaining = 1000 - (pos % 1000);

		// approximate how often we would need to refresh the slider to
		// move it smoothly
		// 进度条每帧滚动1px 对应多长时间？
		int width = seekBar.getWidth();
		// Before layout the width is 0; the fallback keeps the division below from failing.
		if (width == 0) {
			width = 320; // 未测量到宽度时的默认值
		}
		// A duration of 0 gives 0 here, which the floor below turns into 20.
		long smoothrefreshtime = duration / width;

		// The refresh never waits past the next whole second, so the time label changes on time.
		if (smoothrefreshtime > remaining) {
			return remaining;
		}
		if (smoothrefreshtime < 20) {
			return 20;
		}
		return smoothrefreshtime;
	}

	/**
	 * 消息发送
	 * @param delayMs
	 */
	final void queueNextRefresh(long delayMs) {
		// removeMessages keeps at most one refresh pending; the message just obtained is not
		// queued yet, so removal does not affect it.
		if (!needRefresh) {
			Message msg = handler.obtainMessage(MESSAGE_REFRESH);
			handler.removeMessages(MESSAGE_REFRESH);
			handler.sendMessageDelayed(msg, delayMs);
		}
	}

	/**
	 * Clears the persisted path so the failing file is not resumed. With more than one item, fewer
	 * than 3 repeats and an existing file after the current one, it blacks out the view and
	 * schedules a skip in the isErrorOccurPlayNext direction after 2500 ms; otherwise it resets
	 * the counter, stops and posts an error back event.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logcat.d(TAG, "onError() what = " + what + " extra = " + extra);
		isOnError = true;
		// 播放失败，文件可能存在问题，清空保存的最后播放文件信息
		PersistedData.getInstance().setVideoPath("");
		ToastCustom.showToast(R.string.play_video_error);

			if (playList != null && playList.size() > 1 && errorRepeatCount < PLAY_ERROR_REPEAT_MAX_COUNT
					&& nextFileExist()) {
				errorRepeatCount++;
				videoView.setBackgroundColor(Color.BLACK);
				videoView.stopPlayback();
				handler.sendEmptyMessageDelayed(MESSAGE_ERROR_NEXT, DELAY_TIME_ERROR_NEXT);
			} else {
				errorRepeatCount = 0;
				videoView.stopPlayback();
				exit(BackType.error);
			}
		
		return false;
	}

	/**
	 * Posts an EventMenuHideOrShow carrying the requested visibility; full screen sends false and
	 * small screen sends true.
	 */
	private void postEventMenuHideOrShow(Boolean bFlag) {
		EventMenuHideOrShow event = new EventMenuHideOrShow();
		event.visible = bFlag;
		EventBus.getDefault().post(event);
	}
	
	/** 视频区域的单击/双击处理 */
	private Handler mHandler = new Handler() {
		// what 1 is a single tap that onClick posts 310 ms late; what 2 is a double tap, and
		// onClick removes any pending 1 before sending it.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Logcat.d(TAG, "单击");
				// Single taps only toggle the control bars in full-screen mode.
				if (isFull) {
					if (controlView.getVisibility() == View.VISIBLE) {
						hideControlView();
					} else {
						showControlView();
					}
				}
				break;
			case 2:
				Logcat.d(TAG, "双击");
				// A double tap switches between full and small screen.
				if (isFull) {
					smallScreenClick();
				} else {
					fullScreenClick();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clears the saved time and path so the next file starts at 0, abandons focus, then calls
	 * next(), which asks for focus again through start().
	 */
	public void onCompletion(MediaPlayer mp) {
		// 播放结束消除播放时间记录
		isStart = false;
		audioManager.abandonAudioFocus(afChangeListener);
		MediaInfoManagerWrapper.getInstance().setPlayTime(1, 0);
		PersistedData.getInstance().setVideoPath("");
		next();
	}

	/**
	 * elapsedRealtime of the last seek event handled, used to space them at least 250 ms apart.
	 */
	long mLastSeekEventTime;
	/**
	 * Target position in ms while the user seeks; -1 means none, and refreshNow then reads the
	 * player.
	 */
	long posOverride = -1;
	/**
	 * True between start and stop of a touch drag.
	 */
	boolean mFromTouch = false;
	private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			mLastSeekEventTime = 0;
			mFromTouch = true;
		}

		// Maps progress to a time: progress 250 of a 120000 ms file gives 30000. At most every 250
		// ms it restarts the auto-hide timer in full screen, and it calls refreshNow only for
		// changes not made by touch.
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser || videoView == null) {
				return;
			}
			long now = SystemClock.elapsedRealtime();
			posOverride = duration * progress / SEEK_BAR_MAX;
			if ((now - mLastSeekEventTime) > 250) {
				mLastSeekEventTime = now;

				if (isFull) {// 全屏时重新开始隐藏计时
					handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
					handler.sendEmptyMessageDelayed(MESSAGE_CONTROL_BAR_HIDE, CONTROL_BAR_SHOW_DURATION);
				}

				if (!mFromTouch) {
					refreshNow();
				}
			}
		}

		// Seeks to the dragged target, saves the time at once, then clears posOverride so
		// refreshes follow the player again.
		public void onStopTrackingTouch(SeekBar bar) {
			videoView.seekTo((int)posOverride);
			savePlayTime(true);		// force save right away
			savePlayTime(true);
			posOverride = -1;
			mFromTouch = false;
		}
	};

	private final static int DELAY_TIME_DOUBLE_CLICK_COUNTER = 250;
	/**
	 * Delay in ms between an error and the automatic skip.
	 */
	private final static int DELAY_TIME_ERROR_NEXT = 2500;
	MyHandler handler = new MyHandler(this);
	/**
	 * elapsedRealtime of the last save, read by the five-second throttle in savePlayTime.
	 */
	private long lastSaveTime;
	private ApplogicManager applogicManager;

	/**
	 * Holds the player weakly so queued messages do not keep it alive; each case does nothing once
	 * the player is collected. It runs on the looper of the thread that creates the player.
	 */
	static class MyHandler extends Handler {
		WeakReference videoPlayer;

		MyHandler(VideoPlayer videoPlayer) {
			super();
			this.videoPlayer = new WeakReference(videoPlayer);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoPlayer player = (VideoPlayer) videoPlayer.get();
			switch (msg.what) {
				case MESSAGE_REFRESH:
					if (player != null) {
						// Update the screen
						long next = player.refreshNow();
						player.queueNextRefresh(next);
					}
					break;
				case MESSAGE_RESUME:
					if (player != null) {
						player.start();
					}
					break;
				// Acts only when the controls are still visible; fades out the four control views
				// and posts EventFullScreen.
				case MESSAGE_CONTROL_BAR_HIDE://6秒后隐藏控制栏
					if (player != null && player.controlView != null && player.controlView.getVisibility() == View.VISIBLE) {
						ViewAnimationUtils.fadeOutHide(player.controlView);
						ViewAnimationUtils.fadeOutHide(player.seekbarView);
						ViewAnimationUtils.fadeOutHide(player.smallScreenButton);
						ViewAnimationUtils.fadeOutHide(player.mBottomLayout);
						EventFullScreen event = new EventFullScreen();
						EventBus.getDefault().post(event);	// 全屏状态下隐藏顶部与底部栏
					}
					break;
				case MESSAGE_RESUME_ABSORBING_NOISES:
					if (player != null) {
						player.resumeAbsorbingNoises();
					}
					break;
				// Goes forward or backward as set by the last next or last button, forward after
				// any successful prepare.
				case MESSAGE_ERROR_NEXT:
					if(player != null){
						if (player.isErrorOccurPlayNext) {
							player.next();
						} else {
							player.previous();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Posts an EventBack carrying the reason for leaving playback.
	 */
	private void exit(BackType type) {
		EventBack eventBack = new EventBack();
		eventBack.backType = type;
		EventBus.getDefault().post(eventBack);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			resumeAbsorbingNoises();
			stop();
			exit(BackType.normal);
			break;
		case R.id.btn_full_screen:
			//全屏模式
			fullScreenClick();
			break;
		case R.id.btn_small_screen:
			smallScreenClick();
			break;
		case R.id.media_list_switch:
			showListView();
			break;
		case R.id.play_pause:
			// The toggle is skipped in the error state, but the auto-hide timer below is still
			// restarted.
			if (!isOnError) {
				togglePlay();
			}
			if (isFull) {// 重新开始6秒隐藏时间
				handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
				handler.sendEmptyMessageDelayed(MESSAGE_CONTROL_BAR_HIDE, CONTROL_BAR_SHOW_DURATION);
			}
			break;
		case R.id.next:
			if (!isOnError) {
				// The direction is recorded for any later error skip. Clearing the persisted path
				// stops getInitSeekPosition from matching, so the chosen file starts at 0 even
				// when a one-item list wraps to the same path.
				isErrorOccurPlayNext = true;
				PersistedData.getInstance().setVideoPath("");
				next();
			}
			if (isFull) {// 重新开始6秒隐藏时间
				handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
				handler.sendEmptyMessageDelayed(MESSAGE_CONTROL_BAR_HIDE, CONTROL_BAR_SHOW_DURATION);
			}
			break;
		case R.id.last:
			if (!isOnError) {
				isErrorOccurPlayNext = false;
				PersistedData.getInstance().setVideoPath("");
				previous();
			}
			if (isFull) {// 重新开始6秒隐藏时间
				handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
				handler.sendEmptyMessageDelayed(MESSAGE_CONTROL_BAR_HIDE, CONTROL_BAR_SHOW_DURATION);
			}
			break;
		// Taps less than 300 ms apart count as a double tap: taps at 1000 and 1200 ms differ by
		// 200, so the single tap due at 1310 ms is removed and a double tap sent. Resetting both
		// times means a third quick tap starts a new pair.
		case R.id.touch_event_view:
			mLastTime = mCurTime;
			mCurTime = System.currentTimeMillis();
			if (mCurTime - mLastTime < 300) {
				mCurTime = 0;
				mLastTime = 0;
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessage(2);
			} else {
				mHandler.sendEmptyMessageDelayed(1, 310);
			}
			break;
		}
	}
	long mCurTime = 0;
	long mLastTime = 0;
	/**
	 * Posts EventMediaListShow.
	 */
	private void showListView() {
		EventMediaListShow event = new EventMediaListShow();
		EventBus.getDefault().post(event);
	}

	/**
	 * Enters full screen: hides the media list without animation, makes the overlay fill its
	 * parent, shows the bottom bars with a 1038 px seek bar, and schedules the controls to hide
	 * after 6 seconds.
	 */
	final void fullScreenClick() {
		isFull = true;
	    EventMediaListHideNoAnim event = new EventMediaListHideNoAnim();
		EventBus.getDefault().post(event);
		
		EventCancelFullScreenHideNavi cancelEvent= new EventCancelFullScreenHideNavi();
		EventBus.getDefault().post(cancelEvent);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		touchEventView.setLayoutParams(params);
		mVideoLayout.setBackgroundColor(Color.BLACK);
		postEventMenuHideOrShow(false);
		
		if (smallScreenButton != null) {
			smallScreenButton.setVisibility(View.VISIBLE);
		}
		if (fullScreenButton != null) {
			fullScreenButton.setVisibility(View.GONE);
		}
		if (mBottomLayout != null) {
			mBottomLayout.setVisibility(View.VISIBLE);
		}
		
		RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(1038, RelativeLayout.LayoutParams.WRAP_CONTENT);
		seekBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		seekBar.setLayoutParams(seekBarParams);
		handler.sendEmptyMessageDelayed(MESSAGE_CONTROL_BAR_HIDE, CONTROL_BAR_SHOW_DURATION);
	}

	/**
	 * Cancels the auto-hide timer when controls are visible, restores the 539 x 319 overlay at top
	 * margin 113, and makes the button bar and seek bar visible again.
	 */
	final void smallScreenClick() {
		if (controlView.getVisibility() == View.VISIBLE) {
			handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
		}
		
		isFull = false;
	    EventMediaListShowNoAnim event = new EventMediaListShowNoAnim();
		EventBus.getDefault().post(event);
		
		EventCancelFullScreen cancelEvent  = new EventCancelFullScreen();	
		EventBus.getDefault().post(cancelEvent);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(539, 319);
		params.setMargins(0, 113, 0, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		touchEventView.setLayoutParams(params);
		mVideoLayout.setBackgroundColor(Color.TRANSPARENT);
		postEventMenuHideOrShow(true);
		
		if (smallScreenButton != null) {
			smallScreenButton.setVisibility(View.GONE);
		}
		if (fullScreenButton != null) {
			fullScreenButton.setVisibility(View.VISIBLE);
		}
		if (mBottomLayout != null) {
			mBottomLayout.setVisibility(View.INVISIBLE);
		}
		controlView.setVisibility(View.VISIBLE);
		seekbarView.setVisibility(View.VISIBLE);
		
		RelativeLayout.LayoutParams seekBarParams = new RelativeLayout.LayoutParams(529, RelativeLayout.LayoutParams.WRAP_CONTENT);
		seekBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		seekBar.setLayoutParams(seekBarParams);
	}

	/**
	 * Hides the controls at once and cancels any pending timed hide.
	 */
	final void hideControlView () {
		handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
		smallScreenButton.setVisibility(View.INVISIBLE);
		controlView.setVisibility(View.INVISIBLE);
		seekbarView.setVisibility(View.INVISIBLE);
		mBottomLayout.setVisibility(View.INVISIBLE);
		EventFullScreen event = new EventFullScreen();
		EventBus.getDefault().post(event);
	}

	/**
	 * Shows the controls and schedules them to hide again after 6 seconds.
	 */
	final void showControlView() {
		handler.sendEmptyMessageDelayed(MESSAGE_CONTROL_BAR_HIDE, CONTROL_BAR_SHOW_DURATION);
		smallScreenButton.setVisibility(View.VISIBLE);
		controlView.setVisibility(View.VISIBLE);
		seekbarView.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.VISIBLE);
		EventCancelFullScreenHideNavi event = new EventCancelFullScreenHideNavi();
		EventBus.getDefault().post(event);
	}
	
	/**
	 * video click listener before video view
	 */
	private OnTouchListener touchEventViewTouchListener = new OnTouchListener() {
		// Movement in pixels from the down point at which a release no longer counts as a tap on
		// the video.
		private static final float MAX_TOUCH_OFFSET = 20;
		private float downX;
		private float downY;
		private boolean ignoreUp = false;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();
			Logcat.d(TAG, "onTouch, action: " + action + ", (x,y): (" + event.getX() + "," + event.getY() + ")");
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// performClick runs on every release before the movement check, so onClick counts
				// drags as taps too; the case then falls through into the ACTION_CANCEL handling.
				v.performClick();
			case MotionEvent.ACTION_CANCEL:
				if (Math.abs(event.getX() - downX) >= MAX_TOUCH_OFFSET || Math.abs(event.getY() - downY) >= MAX_TOUCH_OFFSET) {
					ignoreUp = true;
					break;
				}

				playViewClick();
				if (ignoreUp) {
					ignoreUp = false;
					
					EventBusEvent.hideNavigationBar();
					return true;
				}
				break;
			}
			return true;
		}

	};
	private View touchEventView;

	/**
	 *  videoView上覆盖一个局部变量view，进行click事件响应
	 */
	final void playViewClick() {
		Logcat.d(TAG, "playViewClick()");
		UsbMediaFragment parent = null;
		if (wrPlayViewFragment != null) {
			Fragment fragment = (Fragment) wrPlayViewFragment.get();
			if (fragment != null) {
				parent = (UsbMediaFragment) fragment.getParentFragment();
			}
		}
		if (null != parent && parent.isListViewShow()) {
			EventMediaListHide event = new EventMediaListHide();
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * isPause records the user's choice, which start() and tryResume respect later.
	 */
	public void togglePlay() {
		if (videoView.isPlaying()) {
			isPause = true;
			pause();
		} else {
			isPause = false;
			start();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoView.seekTo((int)playPosition);
		videoView.setBackgroundColor(Color.TRANSPARENT);
		resumeAbsorbingNoises();
		errorRepeatCount = 0;
		isErrorOccurPlayNext = true;
		isOnError = false;
	}

	/**
	 * Lets queueNextRefresh post again once the host is visible.
	 */
	public void onStart() {
		needRefresh = false;
	}

	/**
	 * Stops the refresh loop and drops any pending error skip while the host is stopped.
	 */
	public void onStop() {
		needRefresh = true;
		handler.removeMessages(MESSAGE_ERROR_NEXT); // 清除已发出的错误后继续播放的消息
	}

	public void setErrorOccurPlayNext(boolean isErrorOccurPlayNext) {
		this.isErrorOccurPlayNext = isErrorOccurPlayNext;
	}

	/**
	 * Stores the position in whole seconds: 65400 ms becomes 65. It uses the live position while
	 * playing, else playPosition when above 0, else 0; unforced calls within 5000 ms of the last
	 * save return early.
	 */
	public void savePlayTime(boolean bForce) {
		long now = SystemClock.elapsedRealtime();
		if (!bForce && (now - lastSaveTime) < 5000) {
			return;
		}
		
		lastSaveTime = now;
		long position;
		position = 0;
		
		if(videoView != null && videoView.isPlaying()) {
			position = videoView.getCurrentPosition();
		} else if(playPosition > 0) {
			position = playPosition;
		}
		
		position /= 1000;
		MediaInfoManagerWrapper.getInstance().setPlayTime(1, position);
	}
	
	
}
