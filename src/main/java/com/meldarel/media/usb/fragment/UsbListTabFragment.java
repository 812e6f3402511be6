/*
 * Builds the header of a USB media list panel. newInstance stores a media type code in the
 * arguments, onCreate reads it (a saved-state value wins), and onCreateView inflates the layout
 * and builds FragmentTabHost tabs from UsbMediaStateContext.getTabInfos for that type. Music shows
 * the tab strip and selects the tab matching the persisted list mode; image and video hide the
 * tabs and show a sub-label with the current folder instead, refreshed on resume and on hidden
 * changes. The back buttons post EventMediaListHide, and a touch-down posts
 * EventMediaListNeedShow, which UsbMediaFragment turns into a restart of its auto-hide timer.
 */
package com.meldarel.media.usb.fragment;

import com.meldarel.rom.TextViewFadeOut;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.ImageContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MusicContent.ListMode;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.VideoContent;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.event.EventMediaListHide;
import com.meldarel.media.mvc.data.event.EventMediaListNeedShow;
import com.meldarel.media.mvc.utils.EventBusEvent;
import com.meldarel.media.usb.UsbMediaStateContext;
import com.meldarel.media.usb.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class UsbListTabFragment extends Fragment implements OnClickListener,OnTouchListener{
	private static final String MEDIA_TYPE = "mediaType";
	/**
	 * These codes are passed unchanged to MediaContentManager.getMediaContent in setSubLabel, and
	 * the music value matches UsbMediaFragment's MEDIA_TYPE_MUSIC.
	 */
	private static final int MEDIA_TYPE_MUSIC = 1000;
	private static final int MEDIA_TYPE_VIDEO = 1100;
	private static final int MEDIA_TYPE_IMAGE = 1110;
	private int mediaType = MEDIA_TYPE_MUSIC;
	private View mainView;
	private TextView subLabelTextView;
	private View tabsBackView, sublabelBackView, tabsGroupView, sublabelGroupView,
			touchView,tabs;
	public static UsbListTabFragment newInstance(int imediaType) {
		UsbListTabFragment fragment = new UsbListTabFragment();
		Bundle args = new Bundle();
		args.putInt(MEDIA_TYPE,imediaType);
		fragment.setArguments(args);
		return fragment;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			mediaType = getArguments().getInt(MEDIA_TYPE);
		}
		mediaType = getArguments().getInt(MEDIA_TYPE);
		// A value saved by onSaveInstanceState overrides the argument; the -1 default marks a
		// missing key, so only non-negative saved values are applied.
		if(savedInstanceState != null) {
			int savedMediaType = savedInstanceState.getInt(MEDIA_TYPE, -1);
			if(savedMediaType >= 0) {
				mediaType = savedMediaType;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_usb_list_tab, container, false);
		initView();
		return mainView;
	}
	/**
	 * Maps the persisted ListMode to a tab position, so the right tab is chosen only if the music
	 * TabInfo array lists singles, artists, albums and binary folders in that order. Any other
	 * mode leaves index 0.
	 */
	private void setCurrentMusicTabIndex(FragmentTabHost tabHost) {
		ListMode listmode = PersistedData.getInstance().getMusicListMode();
		int currentIndex = 0;
		switch (listmode) {
		case SINGLES:
			currentIndex = 0;
			break;
		case ARTISTS:
			currentIndex = 1;
			break;
		case ALBUMS:
			currentIndex = 2;
			break;
		case BINARY_FOLDERS:
			currentIndex = 3;
			break;
		default:
			break;
		}
		tabHost.setCurrentTab(currentIndex);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		setSubLabel();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setSubLabel();
	}
	
	/**
	 * For music the list stays null, so the label is left unchanged. For video and image the label
	 * describes the parent node of the first entry in the current folder play list; a folder
	 * titled Trips with descriptor 12 passes ("Trips", "12") to the format string.
	 */
	private void setSubLabel() {
		ArrayList<MediaNode> list = null;
		if(mediaType == MEDIA_TYPE_VIDEO) {
			VideoContent videoContent = (VideoContent) MediaContentManager.getInstance().getMediaContent(
					MEDIA_TYPE_VIDEO);
			list = videoContent.getBinaryLayerFolderCurrentPlayList();
		}else if(mediaType == MEDIA_TYPE_IMAGE) {
			ImageContent imageConten = (ImageContent) MediaContentManager.getInstance().getMediaContent(
					MEDIA_TYPE_IMAGE);
			list = imageConten.getBinaryLayerFolderCurrentPlayList();
		}
		
		if(list != null && list.size() > 0 && list.get(0).getParetNode() != null) {
			String title = list.get(0).getParetNode().getTitle();
			String childCount = list.get(0).getParetNode().getDescriptor();
			String labelFormat = getString(R.string.usb_media_list_folder_and_child_count);
			String labelStr = String.format(labelFormat, title, childCount);
			subLabelTextView.setText(labelStr);
		}
	}
	private void initView() {
	    // Returning early leaves the tabs unbuilt and the views and listeners below unassigned.
	    if(mediaType < 0) {
	    	return;
	    }
	    TabInfo[] tabInfos = UsbMediaStateContext.getTabInfos(mediaType);
	    if(tabInfos == null) {
	    	return;
	    }
	    FragmentTabHost fragmentTabHost = (FragmentTabHost) mainView.findViewById(android.R.id.tabhost);  
	    // FragmentTabHost must be set up before addTab; the child fragment manager makes the tab
	    // fragments nested children of this fragment.
	    fragmentTabHost.setup(getActivity(),getChildFragmentManager(),android.R.id.tabcontent);
	    int tabtotal = tabInfos.length;
	    for(int i=0;i<tabtotal;i++) {
	    	TabInfo tabInfo = tabInfos[i];
	    	String label = getResources().getString(tabInfo.labelResId);
	    	View view = ViewUtils.createMediaListTabView(getActivity(), label);
	    	// Each tab fragment is created from fragmentClass with no arguments, and the tag
	    	// identifies it within the host.
	    	fragmentTabHost.addTab(fragmentTabHost.newTabSpec(tabInfo.tag).setIndicator(view),tabInfo.fragmentClass, null);
	    	// This runs after every addTab, so the persisted tab is selected again as tabs are
	    	// added; the last call, with all tabs present, decides the current tab.
	    	if(mediaType == MEDIA_TYPE_MUSIC) {
	    		setCurrentMusicTabIndex(fragmentTabHost);
	    	}
	    }
	    tabsBackView = mainView.findViewById(R.id.tabs_back);
		tabsBackView.setOnClickListener(this);
		
		sublabelBackView = mainView.findViewById(R.id.sublabel_back);
		sublabelBackView.setOnClickListener(this);
		
		tabsGroupView = mainView.findViewById(R.id.tabs_group);
		
		sublabelGroupView = mainView.findViewById(R.id.sublabel_group);
		
		touchView = mainView.findViewById(R.id.touch_view);
		touchView.setOnTouchListener(this);
		
		subLabelTextView = (TextView) mainView.findViewById(R.id.sublabel);
		TextViewFadeOut.setFadeOutSide(subLabelTextView, 2);
		TextViewFadeOut.setFadeOutWidth(subLabelTextView, 60);
		
		tabs = mainView.findViewById(android.R.id.tabs);
		// Image and video show the folder sub-label in place of the tab strip; every other type
		// shows the tabs.
		if(mediaType == MEDIA_TYPE_IMAGE || mediaType == MEDIA_TYPE_VIDEO) {
			tabsGroupView.setVisibility(View.GONE);
			sublabelGroupView.setVisibility(View.VISIBLE);
		}else {
			tabsGroupView.setVisibility(View.VISIBLE);
			sublabelGroupView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the type so onCreate can restore it when the fragment is recreated.
		outState.putInt(MEDIA_TYPE, mediaType);
	}
	
	/**
	 * Describes one tab: the spec tag, the string resource for its label and the fragment class
	 * the tab host instantiates.
	 */
	public static class TabInfo {
		public String tag;
		public int labelResId;
		public Class fragmentClass;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back buttons close the list through the event bus and then hide the navigation bar.
		case R.id.tabs_back:
		case R.id.sublabel_back:
			EventMediaListHide mediaListHide = new EventMediaListHide();
			EventBus.getDefault().post(mediaListHide);
			EventBusEvent.hideNavigationBar();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the initial press counts, so a drag posts one event, not one per move.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			EventMediaListNeedShow eventMediaListNeedShow = new EventMediaListNeedShow();
			EventBus.getDefault().post(eventMediaListNeedShow);
		}
		// Returning false leaves the touch unconsumed, so the views under touchView still receive
		// it.
		return false;
	}
	
}
