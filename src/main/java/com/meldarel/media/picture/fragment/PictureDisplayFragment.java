/*
 * Shows a set of images as pages in a swipeable pager, with a control bar and a title for the
 * current image. onResume and onHiddenChanged call showImage(), which takes a pending show event
 * from the shared image content if there is one, or otherwise rebuilds the path list from the
 * current folder and the stored current play path; showImage(List, int) then creates the adapter,
 * records the chosen path in the content and moves the pager. Bus events jump to an index or
 * toggle the control bar, and the buttons post back and list events. A handler hides the bar 3 s
 * after the last interaction, and the control key receiver is registered only between onResume and
 * onPause.
 */
package com.meldarel.media.picture.fragment;

import com.meldarel.rom.TextViewFadeOut;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.ImageContent;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.event.EventBack;
import com.meldarel.media.mvc.data.event.EventImageItemShow;
import com.meldarel.media.mvc.data.event.EventImageShow;
import com.meldarel.media.mvc.data.event.EventImageViewClick;
import com.meldarel.media.mvc.data.event.EventMediaListHide;
import com.meldarel.media.mvc.data.event.EventMediaListShow;
import com.meldarel.media.mvc.utils.ControlKeyReceiver;
import com.meldarel.media.mvc.utils.ControlKeyReceiver.ControlKeyCallback;
import com.meldarel.media.mvc.utils.ViewAnimationUtils;
import com.meldarel.media.picture.adapter.PicturePagerAdapter;
import com.meldarel.media.usb.fragment.UsbMediaFragment;
import com.meldarel.media.view.HackyViewPager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureDisplayFragment extends PictureBaseFragment implements OnClickListener, OnPageChangeListener,
		ControlKeyCallback {
	/**
	 * Delay in milliseconds passed to sendEmptyMessageDelayed, so the bar fades out 3 s after it
	 * was last shown or used.
	 */
	private static final int CONTROL_BAR_SHOW_DURATION = 3000;
	private static final int MESSAGE_CONTROL_BAR_HIDE = 1;
	private ImageContent content;
	private PicturePagerAdapter adapter;
	View controlView;
	private TextView titleView;
	private ImageButton zoomInButton;
	private ImageButton zoomOutButton;
	private ImageButton listButton;
	private ImageButton rotateButton;
	private ImageButton backButton;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private HackyViewPager pageView;
	/**
	 * File path strings (cast to String wherever read); pager positions index straight into this
	 * list.
	 */
	private List displayList;

	private View mainView;

	private ControlKeyReceiver receiver;

	private MyHandler handler = new MyHandler(this);

	/**
	 * Removing the pending message first restarts the countdown: taps at 0 s and 2 s hide the bar
	 * at 5 s, not at 3 s.
	 */
	private void delayHideControlBar() {
		handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
		handler.sendEmptyMessageDelayed(MESSAGE_CONTROL_BAR_HIDE, CONTROL_BAR_SHOW_DURATION);
	}

	/**
	 * Hides at once without the fade, and cancels the pending message so a delayed fade cannot run
	 * on a bar that is already hidden.
	 */
	private void hideControlView() {
		handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
		controlView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void fastForward() {

	}

	@Override
	public void fastRewind() {

	}

	private void initView() {
		// A clickable root consumes touches, so they do not fall through to views behind this
		// fragment.
		mainView.setClickable(true);
		mainView.setOnClickListener(this);
		pageView = (HackyViewPager) mainView.findViewById(R.id.view_pager);
		pageView.setOnPageChangeListener(this);
		rotateButton = (ImageButton) mainView.findViewById(R.id.button_rotate);
		rotateButton.setOnClickListener(this);
		listButton = (ImageButton) mainView.findViewById(R.id.button_list);
		listButton.setOnClickListener(this);
		controlView = mainView.findViewById(R.id.image_view_control_view);
		// The bar starts hidden; only EventImageViewClick fades it in.
		controlView.setVisibility(View.INVISIBLE);
		backButton = (ImageButton) mainView.findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		zoomInButton = (ImageButton) mainView.findViewById(R.id.button_zoom_in);
		zoomInButton.setOnClickListener(this);
		zoomOutButton = (ImageButton) mainView.findViewById(R.id.button_zoom_out);
		zoomOutButton.setOnClickListener(this);
		nextButton = (ImageButton) mainView.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		previousButton = (ImageButton) mainView.findViewById(R.id.button_previous);
		previousButton.setOnClickListener(this);
		titleView = (TextView) mainView.findViewById(R.id.text_view_title);
		TextViewFadeOut.setFadeOutSide(titleView, 2);
		TextViewFadeOut.setFadeOutWidth(titleView, 60);
		titleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void next() {
		// ViewPager clamps the index to the adapter's range, so next on the last page leaves the
		// pager where it is.
		pageView.setCurrentItem(pageView.getCurrentItem() + 1);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Looked up here in onAttach so that content is already set when onCreateView and onResume
		// reach showImage().
		content = (ImageContent) MediaContentManager.getInstance().getMediaContent(1110);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back hides the bar and cancels its timer before posting EventBack, so no fade is left
		// pending.
		case R.id.button_back:
			hideControlView();
			EventBack event = new EventBack();
			EventBus.getDefault().post(event);
			break;
		case R.id.button_zoom_in:
			// Each remaining button restarts the hide timer, keeping the bar up while it is in
			// use.
			delayHideControlBar();
			zoomIn();
			break;
		case R.id.button_zoom_out:
			delayHideControlBar();
			zoomOut();
			break;
		case R.id.button_list:
			delayHideControlBar();
			showListView();
			break;
		case R.id.button_rotate:
			delayHideControlBar();
			rotate();
			break;
		case R.id.button_next:
			delayHideControlBar();
			pageView.setCurrentItem(pageView.getCurrentItem() + 1);
			break;
		case R.id.button_previous:
			delayHideControlBar();
			pageView.setCurrentItem(pageView.getCurrentItem() - 1);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance and reused across every onResume/onPause pair.
		receiver = new ControlKeyReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_image_display, container, false);
		initView();
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Moves within the current list without building a new adapter; showImage(int) ignores an
	 * index outside displayList.
	 */
	public void onEvent(EventImageItemShow event) {
		if (event != null) {
			int index = event.index;
			showImage(index);
		}

	}

	/**
	 * The parent must be a UsbMediaFragment or the cast fails. While its list is showing, a tap
	 * only asks for the list to be hidden and the bar is left as it is; otherwise the tap fades
	 * the bar out and cancels the timer, or fades it in and starts the 3 s countdown.
	 */
	public void onEvent(EventImageViewClick event) {
		UsbMediaFragment fragment = (UsbMediaFragment) getParentFragment();
		if (fragment.isListViewShow()) {
			EventMediaListHide mediaListHide = new EventMediaListHide();
			EventBus.getDefault().post(mediaListHide);
			return;
		}
		if (controlView.getVisibility() == View.VISIBLE) {
			ViewAnimationUtils.fadeOutHide(controlView);
			handler.removeMessages(MESSAGE_CONTROL_BAR_HIDE);
		} else {
			ViewAnimationUtils.fadeInShow(controlView);
			delayHideControlBar();
		}
	}

	/**
	 * Becoming visible again reloads the pages from the content's state, just as onResume does.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showImage();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The title is refreshed only once a swipe settles. The content's current play path is
		// recorded by the adapter's setPrimaryItem on every page change.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			setTitle(pageView.getCurrentItem());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume: the bar is hidden and the receiver unregistered, so keys are not
		// handled while paused.
		hideControlView();
		ControlKeyReceiver.unregisterReceiver(MediaApplication.getContext(), receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		showImage();
		ControlKeyReceiver.registerReceiver(MediaApplication.getContext(), receiver, this);
	}

	/**
	 * Play/pause, fast forward and fast rewind keys have no effect on this screen.
	 */
	@Override
	public void playPause() {

	}

	@Override
	public void previous() {
		pageView.setCurrentItem(pageView.getCurrentItem() - 1);
	}

	private void rotate() {
		adapter.rotate();
	}

	/**
	 * Any index outside displayList, or a path with no MediaInfo, sets a null title and so clears
	 * the text; with three paths, index 3 gives a blank title.
	 */
	private void setTitle(int index) {
		String title = null;
		if ((displayList != null) && (displayList.size() > index) && (index >= 0)) {
			String filePath = (String) displayList.get(index);
			MediaInfo mediaInfo = content.getMediaInfo(filePath);
			if (mediaInfo != null) {
				title = mediaInfo.getTitle();
			}
		}
		titleView.setText(title);
	}

	/**
	 * A show event from the content takes priority over the stored folder state. The fallback
	 * skips null nodes and nodes without info, turns what is left into paths, and finds where the
	 * current play path sits. When there is no current play path, or the folder has no usable
	 * nodes, it returns without touching the pager, so the old pages stay.
	 */
	private void showImage() {
		EventImageShow event = content.pullOnceShowEvent();
		if (event != null) {
			showImage(event);
			return;
		}
		ArrayList playList = null;
		ArrayList mediaList = content.getBinaryLayerFolderCurrentPlayList();
		String currentPlayFilePath = content.getCurrentPlayFilePath();
		List pathList = null;
		int position = -1;
		if ((mediaList != null) && !mediaList.isEmpty()) {
			playList = new ArrayList();
			Iterator iterator = mediaList.iterator();
			while (iterator.hasNext()) {
				MediaNode mediaNode = (MediaNode) iterator.next();
				if ((mediaNode != null) && (mediaNode.getMediaInfo() != null)) {
					playList.add(mediaNode.getMediaInfo());
				}
			}
		}

		if ((playList != null) && !playList.isEmpty() && !TextUtils.isEmpty(currentPlayFilePath)) {
			pathList = MediaContent.getPlayList(playList);
			position = MediaContent.getPlayPosition(pathList, currentPlayFilePath);
		}
		if ((pathList == null) || pathList.isEmpty())
			return;
		// A position outside the list, for example -1, falls back to the first image.
		if ((position < 0) || (position >= pathList.size())) {
			position = 0;
		}
		showImage(pathList, position);
	}

	private void showImage(EventImageShow event) {
		if ((event.list != null) && !event.list.isEmpty()) {
			// The event's index is fixed in place: index 5 with a three-item list becomes 0.
			if ((event.index < 0) || (event.index >= event.list.size())) {
				event.index = 0;
			}
			showImage(event.list, event.index);
		}
	}

	/**
	 * The caller must pass a position inside the list. Storing the chosen path in the content lets
	 * a later showImage() find this same image again through getCurrentPlayFilePath.
	 */
	private void showImage(List displayList, int currentPosition) {
		this.displayList = displayList;
		adapter = new PicturePagerAdapter(getActivity(), this.displayList);
		pageView.setAdapter(adapter);
		content.setCurrentPlayFilePath((String) this.displayList.get(currentPosition));
		pageView.setCurrentItem(currentPosition);
		setTitle(currentPosition);
	}

	private void showImage(int index) {
		if ((displayList == null) || (index < 0) || (index >= displayList.size()))
			return;
		content.setCurrentPlayFilePath((String) displayList.get(index));
		pageView.setCurrentItem(index);
		setTitle(index);
	}

	private void showListView() {
		EventMediaListShow event = new EventMediaListShow();
		EventBus.getDefault().post(event);
	}

	private void zoomIn() {
		adapter.zoomIn();
	}

	private void zoomOut() {
		adapter.zoomOut();
	}

	// Holds the fragment weakly so pending hide messages don't keep it alive
	static class MyHandler extends Handler {
		/**
		 * If the fragment has already been collected, handleMessage sees null and drops the
		 * message.
		 */
		WeakReference fragment;

		MyHandler(PictureDisplayFragment fragment) {
			this.fragment = new WeakReference(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			PictureDisplayFragment fragment = (PictureDisplayFragment) this.fragment.get();
			switch (msg.what) {
			case MESSAGE_CONTROL_BAR_HIDE:
				if (fragment != null) {
					// Only delayHideControlBar sends this message, so this is the timed fade-out.
					ViewAnimationUtils.fadeOutHide(fragment.controlView);
				}
				break;
			}
		}
	}
}
