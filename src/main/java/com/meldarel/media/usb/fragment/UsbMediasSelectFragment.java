/*
 * Hosts a tab bar of three USB media folder lists (music, video, pictures) in this fragment's
 * child fragment manager, and keeps the int field mediaType in step with the selected tab, the
 * saved instance state and EventBus traffic. onCreate registers with the default EventBus and
 * resolves mediaType. onCreateView builds the tabs, and onResume and onHiddenChanged then reselect
 * the tab for mediaType and set the menu title from MediaActivity. Tab switches, back presses and
 * menu clicks go out as events. Incoming navigation events swap the header between a root layout
 * with tabs and a sub-layer layout with a back button and label.
 */
package com.meldarel.media.usb.fragment;

import com.meldarel.rom.TextViewFadeOut;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldarel.media.MediaActivity;
import com.meldarel.media.R;
import com.meldarel.media.music.fragment.MusicMainFoldersFragment;
import com.meldarel.media.mvc.data.event.EventShowMediaMenu;
import com.meldarel.media.mvc.data.event.EventShowNavigationBar;
import com.meldarel.media.mvc.data.event.EventStorageRemoved;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderKeyBack;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigation;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigation.LayerEnum;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderNavigationBack;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderTabChanged;
import com.meldarel.media.mvc.utils.EventBusEvent;
import com.meldarel.media.mvc.utils.ViewAnimationUtils;
import com.meldarel.media.picture.fragment.PictureMainFolderFragment;
import com.meldarel.media.usb.ViewUtils;
import com.meldarel.media.video.fragment.VideoMainFolderFragment;

import de.greenrobot.event.EventBus;

/**
 * 类UsbMediasSelectFragment.java的实现描述：U盘多媒体选择列表做曲
 */
public class UsbMediasSelectFragment extends Fragment implements View.OnClickListener, TabHost.OnTabChangeListener {
	
	/**
	 * Tab ids passed to newTabSpec; setCurrentTabByMediaType selects tabs by these strings.
	 */
	private static final String TAB_MUSIC = "musicSelectorView";
	private static final String TAB_IMAGE = "imageSelectorView";
	private static final String TAB_VIDEO = "videoSelectorView";
	
	private View mainView;
	private View touchView;
	private View menuBackView;
	private TextView menuSelectView;
	private TextView subLabelTextView;
	private View tabs;
	
	private FragmentTabHost tabHost;
	
	/**
	 * Stays -1 until onCreate resolves it; a value of 0 or more set earlier by selectMedias makes
	 * onCreate skip the arguments.
	 */
	private int mediaType = -1;
	
	/**
	 * Tab order fixes the tab indexes: index 0 is music (1000), index 1 is video (1100) and index 2
	 * is pictures (1110).
	 * getSelectTabMeidaType maps indexes back to these codes, so a reorder here must be matched
	 * there.
	 */
	private UsbMediaTabInfo[] createTabInfos(){
		UsbMediaTabInfo[] tabInfos = new UsbMediaTabInfo[3];
		tabInfos[0] = new UsbMediaTabInfo();
		tabInfos[0].fragmentClass = MusicMainFoldersFragment.class;
		tabInfos[0].mediaType = 1000;
		tabInfos[0].tag = TAB_MUSIC;
		tabInfos[1] = new UsbMediaTabInfo();
		tabInfos[1].fragmentClass = VideoMainFolderFragment.class;
		tabInfos[1].mediaType = 1100;
		tabInfos[1].tag = TAB_VIDEO;
		tabInfos[2] = new UsbMediaTabInfo();
		tabInfos[2].fragmentClass = PictureMainFolderFragment.class;
		tabInfos[2].mediaType = 1110;
		tabInfos[2].tag = TAB_IMAGE;
		return tabInfos;
	} 
	
	/**
	 * 功能:根据当前的激活的tab指示,获取对应的多媒体类型
	 * @return
	 */
	private int getSelectTabMeidaType(){
		// Any tab index other than 0, 1 or 2 keeps the stored mediaType.
		int mediaType = this.mediaType;
		// Reads tabHost, so initView must have run first; it is called from onTabChanged and
		// postBackEvent.
		switch (tabHost.getCurrentTab()) {
		case 0:
			mediaType = 1000;
			break;
		case 1:
			mediaType = 1100;
			break;
		case 2:
			mediaType = 1110;
			break;
		default:
			break;
		}
		return mediaType;
	}
	
	private void initView(){
		UsbMediaTabInfo[] tabInfos = createTabInfos();
		tabHost = (FragmentTabHost) mainView.findViewById(android.R.id.tabhost);
		// setup must come before any addTab call; the child fragment manager makes the tab
		// fragments children of this fragment, shown in the tabcontent container.
		tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
		for (UsbMediaTabInfo tabInfo : tabInfos) {
			View tabIndicatorView = ViewUtils.createUsbMediaListTabView(getActivity(), tabInfo.mediaType);
			// Each tab fragment gets null arguments, and its indicator view is built from the
			// tab's media type code.
			tabHost.addTab(tabHost.newTabSpec(tabInfo.tag).setIndicator(tabIndicatorView), tabInfo.fragmentClass, null);
		}
		// From here on every switch to a different tab, including one made by setCurrentTabByTag,
		// runs onTabChanged.
		tabHost.setOnTabChangedListener(this);
		
		menuBackView = mainView.findViewById(R.id.btn_menu_back);
		menuBackView.setOnClickListener(this);
		menuSelectView = (TextView) mainView.findViewById(R.id.btn_menu_select);
		menuSelectView.setOnClickListener(this);
		subLabelTextView = (TextView) mainView.findViewById(R.id.tv_second_label);
		TextViewFadeOut.setFadeOutSide(subLabelTextView, 2);
		TextViewFadeOut.setFadeOutWidth(subLabelTextView, 60);
		
		tabs = mainView.findViewById(android.R.id.tabs);
		
		touchView = mainView.findViewById(R.id.touch_view);
		touchView.setOnClickListener(this);
	}
	
	/**
	 * The type is stored under the key mediaType, which onCreate reads only while the field is
	 * still negative.
	 */
	public static UsbMediasSelectFragment newInstance(final int mediaType){
		final UsbMediasSelectFragment fragment = new UsbMediasSelectFragment();
		final Bundle bundle = new Bundle();
		bundle.putInt("mediaType", mediaType);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private void postBackEvent(){
		EventUsbMediaBinaryFolderNavigationBack e = new EventUsbMediaBinaryFolderNavigationBack();
		e.mediaType = getSelectTabMeidaType();
		EventBus.getDefault().post(e);
	}
	
	private void setCurrentTabByMediaType(int mediaType){
		// Codes other than 1000, 1100 and 1110 fall through to the music tab, so 42 selects
		// TAB_MUSIC, whereas getSelectTabMeidaType keeps the stored value instead.
		String tag = TAB_MUSIC;
		switch (mediaType) {
		case 1000:
			tag = TAB_MUSIC;
			break;
		case 1100:
			tag = TAB_VIDEO;
			break;
		case 1110:
			tag = TAB_IMAGE;
			break;
		default:
			break;
		}
		// tabHost is null before onCreateView, as when selectMedias runs early; then only the
		// field keeps the choice.
		if(tabHost != null){
			tabHost.setCurrentTabByTag(tag);
		}
	}
	
	private void setMediaFragmentTitle(){
		// Casts the host activity, so this fragment works only inside MediaActivity; any other
		// host throws ClassCastException.
		int currentFragmentType = ((MediaActivity)getActivity()).getCurrentFragmentType();
		setMediaFragmentTitle(currentFragmentType);
	}
	
	// mediaFragmentType is the fragment type code reported by MediaActivity
	private void setMediaFragmentTitle(int mediaFragmentType){
		// Codes outside 0 to 5 get the same label as 0.
		int labelId = -1;
		switch (mediaFragmentType) {
		case 0:
			labelId = R.string.media_menu;
			break;
		case 1:
			labelId = R.string.media_launch;
			break;
		case 2:
			labelId = R.string.music_bottom;
			break;
		case 3:
			labelId = R.string.video_bottom;
			break;
		case 4:
			labelId = R.string.photo_bottom;
			break;
		case 5:
			labelId = R.string.usb_media_file_tree;
			break;
		default:
			labelId = R.string.media_menu;
			break;
		}
		menuSelectView.setText(labelId);
	}
	
	private void showMediaMenu(){
		EventShowMediaMenu event = new EventShowMediaMenu();
		EventBus.getDefault().post(event);
	}
	
	@Override
	public void onClick(View view) {
		// Menu and back clicks post their event and then hide the navigation bar; a click on the
		// touch view asks for the bar to be shown.
		switch (view.getId()) {
		case R.id.btn_menu_select:
			showMediaMenu();
			EventBusEvent.hideNavigationBar();
			break;
		case R.id.btn_menu_back:
			postBackEvent();
			EventBusEvent.hideNavigationBar();
			break;
		case R.id.touch_view:
			EventShowNavigationBar e = new EventShowNavigationBar();
			EventBus.getDefault().post(e);				
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// A saved state value of 0 or more wins over the arguments, and 1000 is used only when
		// neither gave one; for example, arguments 1100 and saved 1110 give 1110. Arguments
		// without the key yield 0 from getInt, and that 0 is kept.
		if(mediaType < 0 && getArguments() != null){
			mediaType = getArguments().getInt("mediaType");
		}
		if(savedInstanceState != null){
			int cacheMediaType = savedInstanceState.getInt("mediaType", -1);
			if(cacheMediaType >= 0){
				mediaType = cacheMediaType;
			}
		}
		if(mediaType < 0){
			mediaType = 1000;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_usb_medias_select, container, false);
		initView();
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so events reach this fragment from creation
		// until destruction, including while it is hidden.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * EventBus delivers to each onEvent method by its parameter type.
	 */
	public void onEvent(EventStorageRemoved event){
		ViewAnimationUtils.fadeOutHide(mainView);
	}
	
	/**
	 * A back key in the folder tree becomes a navigation-back event carrying the current tab's
	 * type.
	 */
	public void onEvent(EventUsbMediaBinaryFolderKeyBack event){
		postBackEvent();
	}
	
	public void onEvent(EventUsbMediaBinaryFolderNavigation event){
		// INVISIBLE keeps the layout space, so the header does not shift between layers; any other
		// layer value changes nothing.
		if(event.layer == LayerEnum.ROOT_LAYER){
			menuBackView.setVisibility(View.INVISIBLE);
			subLabelTextView.setVisibility(View.INVISIBLE);
			menuSelectView.setVisibility(View.VISIBLE);
			tabs.setVisibility(View.VISIBLE);
		}else if(event.layer == LayerEnum.SUB_LAYER){
			menuBackView.setVisibility(View.VISIBLE);
			subLabelTextView.setVisibility(View.VISIBLE);
			menuSelectView.setVisibility(View.INVISIBLE);
			tabs.setVisibility(View.INVISIBLE);
			subLabelTextView.setText(event.subLayerLabel);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The tab is reselected before the title is set. A tab change runs onTabChanged, which
		// sets the label for code 5, and the activity's title set afterwards then replaces it.
		if(hidden == false){
			setCurrentTabByMediaType(mediaType);
			setMediaFragmentTitle();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Same order as in onHiddenChanged, applied each time the fragment resumes.
		setCurrentTabByMediaType(mediaType);
		setMediaFragmentTitle();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, where it overrides the arguments.
		outState.putInt("mediaType", mediaType);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The stored type follows the selected tab before it is posted in
		// EventUsbMediaBinaryFolderTabChanged.
		mediaType = getSelectTabMeidaType();
		EventUsbMediaBinaryFolderTabChanged e = new EventUsbMediaBinaryFolderTabChanged();
		e.mediaType = mediaType;
		EventBus.getDefault().post(e);
		// Code 5 shows the usb_media_file_tree label.
		setMediaFragmentTitle(5);
		EventBusEvent.hideNavigationBar();
	}
	
	public void selectMedias(int mediaType){
		// Stored before the activity checks, so a call made while detached still takes effect when
		// onCreate and onResume apply the field later.
		this.mediaType = mediaType;
		FragmentActivity activity = getActivity();
		if(activity == null){
			return;
		}
		if(getActivity().isFinishing()){
			return;
		}
		setCurrentTabByMediaType(mediaType);
		setMediaFragmentTitle(5);
	}
	
	/**
	 * 类UsbMediaTabInfo的实现描述：usb多媒体文件树中的Tab Widget信息<br>
	 * 此类是{@link UsbMediasSelectFragment}放置在{@link FragmentTabHost}的通用Bean
	 */
	static class UsbMediaTabInfo {
		public String tag;
		/**
		 * Raw Class type; addTab takes it as the fragment class to instantiate for the tab.
		 */
		@SuppressWarnings("rawtypes")
		public Class fragmentClass;
		public int mediaType;
	}
	
}
