/*
 * Hosts USB media playback with a list panel that slides in and out over it. onCreate registers
 * with EventBus, selects a storage and reads the media type; initView creates a
 * UsbMediaStateContext that shows the play view. listViewShow tracks the panel, which is driven by
 * bus events for show and hide (animated or not) and by EventMediaListNeedShow, which restarts a
 * six-second auto-hide timer delivered through MyHandler. The registered show listener runs when
 * an animated show starts and the hide listener when the hide animation ends; both are held only
 * weakly. onDestroy clears pending messages and unregisters from the bus.
 */
package com.meldarel.media.usb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.data.event.EventMediaListHide;
import com.meldarel.media.mvc.data.event.EventMediaListHideNoAnim;
import com.meldarel.media.mvc.data.event.EventMediaListNeedShow;
import com.meldarel.media.mvc.data.event.EventMediaListShow;
import com.meldarel.media.mvc.data.event.EventMediaListShowNoAnim;
import com.meldarel.media.mvc.data.event.EventUsbFragmentHiddenChanged;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.utils.ViewAnimationUtils;
import com.meldarel.media.usb.UsbMediaStateContext;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class UsbMediaFragment extends Fragment implements OnClickListener{
	private static final String TAG = "UsbMediaFragment";
	private static final String MEDIA_TYPE = "mediaType";
	private static final int MEDIA_TYPE_MUSIC = 1000;
	/**
	 * Guards against repeated show or hide events; it is reset to false whenever a new view is
	 * created.
	 */
	private boolean listViewShow = false;
	private int mediaType;
	private View mainView, topDecorateView;
	View listView, containerView, listHideView;
	/**
	 * MyHandler holds the fragment weakly, so a pending delayed hide does not keep the fragment
	 * reachable.
	 */
	MyHandler handler = new MyHandler(this);
	/**
	 * Milliseconds the list stays open after a show or a touch before it hides itself.
	 */
	private static final int DELAY_TIME_HIDE_LIST = 6000;
	private static final int MESSAGE_HIDE_LIST = 1;
	private WeakReference weakViewShowListener;
	WeakReference weakViewHideListener;
	public static UsbMediaFragment newInstance(int imediaType) {
		UsbMediaFragment fragment = new UsbMediaFragment();
		Bundle args = new Bundle();
		args.putInt(MEDIA_TYPE,imediaType);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logcat.d(TAG, "onCreate");
		// Registration lets the bus deliver the onEvent methods below; the matching unregister is
		// in onDestroy.
		EventBus.getDefault().register(this);
		setCurrentStorage();
		mediaType = getArguments().getInt(MEDIA_TYPE);
	}

	/**
	 * Uses the first mounted storage, falling back to 1 when the array is null or its first entry
	 * is negative; mounted {3, 5} selects 3.
	 */
	private void setCurrentStorage() {
		int usbStorage = -1;
		int[] usbs = StorageManagerWrapper.getInstance().getMountedStorages();
		if(usbs != null) {
			usbStorage = usbs[0];
		}
		if(usbStorage < 0) {
			usbStorage = 1;
		}
		StorageManagerWrapper.getInstance().setStorage(usbStorage);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logcat.d(TAG, "onCreateView");
		mainView = inflater.inflate(R.layout.fragment_usb_media, container, false);
		initView();
		// A freshly inflated view starts with the list hidden, so the flag is reset to match.
		listViewShow = false;
		return mainView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logcat.d(TAG, "onPause");
	}

	UsbMediaStateContext usbMediaStateContext;
	private void initView() {
		listView = mainView.findViewById(R.id.list_view);
		containerView = mainView.findViewById(R.id.container_view);
		topDecorateView = mainView.findViewById(R.id.top_decorate_view);
		topDecorateView.setVisibility(View.GONE);
		if (mediaType != MEDIA_TYPE_MUSIC) {
			listView.setBackgroundResource(R.drawable.image_video_media_list_viewbg);
		}
		// The state context must exist before any show or hide call, as every path below calls
		// into it.
		usbMediaStateContext = UsbMediaStateContext.newInstance(this, mediaType);
		usbMediaStateContext.showPlayView();
		listHideView = mainView.findViewById(R.id.list_hide_view);
		listHideView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_hide_view:
			Logcat.d(TAG, "list_hide_view click");
			hideListView();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logcat.d(TAG, "onDestroy");
		handler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs after the slide-out finishes, so the context removes the list and the listener is told
	 * only once the panel is off screen.
	 */
	Animation.AnimationListener slideToRightHideListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}
		public void onAnimationRepeat(Animation animation) {
		}
		public void onAnimationEnd(Animation animation) {
			usbMediaStateContext.hideListView();
			listHideView.setVisibility(View.INVISIBLE);
			if(weakViewHideListener != null) {
				ViewHideListener listener = (ViewHideListener) weakViewHideListener.get();
				if(listener!=null) {
					listener.onViewHide();
				}
			}
		}
	};
	
	// Retries until the list fragment is added before sliding it in.
	public Runnable slideShowRunnable = new Runnable() {
		public void run() {
			if(usbMediaStateContext.ListFragmentisAdded()) {
				ViewAnimationUtils.slideToLeftShow(listView);
				ViewAnimationUtils.slideContainerToLeftShow(containerView);
			}else {
				// Polls every 100 ms with no limit; only the fragment being added or onDestroy
				// clearing the handler stops it.
				handler.postDelayed(slideShowRunnable, 100);
			}
		}
	};
	
	
	/**
	 * Sets the flag first so later show events are ignored, asks the context to show the list,
	 * then posts the slide that waits for the list fragment, starts the auto-hide timer and
	 * notifies the show listener.
	 */
	private void showListView() {
		Logcat.d(TAG, "showListView: " + listViewShow);
		if (listViewShow == false) {
			listViewShow = true;
			usbMediaStateContext.showListView();
			handler.post(slideShowRunnable);
			delayHideListView();
			if(weakViewShowListener != null) {
				ViewShowListener listener = (ViewShowListener) weakViewShowListener.get();
				if(listener!=null) {
					listener.onViewShow();
				}
			}
		}
	}
	
	/**
	 * Unlike showListView this does not start the auto-hide timer or notify the show listener.
	 */
	private void showListViewNoAnim() {
		Logcat.d(TAG, "showListViewNoAnim: " + listViewShow);
		if (listViewShow == false) {
			listViewShow = true;
			usbMediaStateContext.showListView();
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Cancels the pending auto-hide; the rest of the hide happens in slideToRightHideListener when
	 * the animation ends.
	 */
	private void hideListView() {
		if (listViewShow) {
			listViewShow = false;
			handler.removeMessages(MESSAGE_HIDE_LIST);
			ViewAnimationUtils.slideContainerToRightHide(containerView);
			ViewAnimationUtils.slideToRightHide(listView, slideToRightHideListener);
		}
	}
	
	/**
	 * Skips the context's hideListView and the hide listener, and only sets the list view to GONE.
	 */
	private void hideListViewNoAnim() {
		Logcat.d(TAG, "showListView: " + listViewShow);
		if (listViewShow) {
			listViewShow = false;
			handler.removeMessages(MESSAGE_HIDE_LIST);
			listView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Removing first keeps at most one pending hide, so each call restarts the full delay; a touch
	 * four seconds after opening moves the hide from six to ten seconds.
	 */
	private void delayHideListView() {
		handler.removeMessages(MESSAGE_HIDE_LIST);
		handler.sendEmptyMessageDelayed(MESSAGE_HIDE_LIST,DELAY_TIME_HIDE_LIST);
	}
	
	public void onEvent(EventMediaListShow eventMediaListShow) {
		showListView();
	}
	
	public void onEvent(EventMediaListShowNoAnim eventMediaListShowNoAnim) {
		showListViewNoAnim();
	}
	
	public void onEvent(EventMediaListHide eventMediaListHide) {
		hideListView();
	}
	
	public void onEvent(EventMediaListHideNoAnim eventMediaListHideNoAnim) {
		hideListViewNoAnim();
	}
	
	/**
	 * Posted by UsbListTabFragment on touch-down. If the list is already hidden the message later
	 * reaches hideListView, which does nothing because the flag is false.
	 */
	public void onEvent(EventMediaListNeedShow eventMediaListNeedShow) {
		delayHideListView();
	}

	static class MyHandler extends Handler {
		WeakReference fragment;   
	
		MyHandler(UsbMediaFragment mf) {
			fragment = new WeakReference(mf); 
		}
	
		/**
		 * The fragment may have been collected by the time the delayed message arrives, hence the
		 * null check.
		 */
		public void handleMessage(Message msg) {
			UsbMediaFragment usbMediaFragment = (UsbMediaFragment) fragment.get();
			switch (msg.what) {
			case MESSAGE_HIDE_LIST:
				if (usbMediaFragment != null) {
					usbMediaFragment.hideListView();
				}
				break;
			default:
				break;
			}
		}
	}
	
	public boolean isListViewShow() {
		return listViewShow;
	}
	/**
	 * A null listener is ignored, so the previously set listener stays in place.
	 */
	public void setViewShowListener(ViewShowListener listener) {
		if(listener != null) {
			weakViewShowListener = new WeakReference<ViewShowListener>(listener);
		}
	}
	
	public void setViewHideListener(ViewHideListener listener) {
		if(listener != null) {
			weakViewHideListener = new WeakReference<ViewHideListener>(listener);
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logcat.d(TAG, "hidden = " + hidden +" mediaType = "+mediaType);
		// Broadcasts the new hidden state together with this fragment's media type.
		EventUsbFragmentHiddenChanged eventUsbFragmentHiddenChanged = new EventUsbFragmentHiddenChanged();
		eventUsbFragmentHiddenChanged.mediaType = mediaType;
		eventUsbFragmentHiddenChanged.hidden = hidden;
		EventBus.getDefault().post(eventUsbFragmentHiddenChanged);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logcat.d(TAG, "onResume");
	}
	
	public interface ViewShowListener{
		void onViewShow();
	}
	
	public interface ViewHideListener{
		void onViewHide();
	}
	
}
