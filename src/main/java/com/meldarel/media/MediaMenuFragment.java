/*
 * Runs the side media menu whose buttons move the hosting MediaActivity between sources, each
 * named by a fragment type and a media type code. Clicks and radio-group changes first check,
 * through mediaAvailable, whether storage or a playable Bluetooth source is present.
 * updateButtonStatus then marks the matching button, and the activity is asked to select a
 * fragment or show its no-media screen. The menu panels slide in on showMenu and close after six
 * seconds through a Handler message, or on a click or an EventHideMediaMenu from the EventBus. On
 * resume the checked tab and the title are synced with the activity's current fragment type.
 */
package com.meldarel.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.meldarel.media.mvc.data.StorageManagerWrapper;
import com.meldarel.media.mvc.data.event.EventBluetoothPlayableStatusStatusChanged;
import com.meldarel.media.mvc.data.event.EventHideMediaMenu;
import com.meldarel.media.mvc.data.event.EventShowMediaMenu;
import com.meldarel.media.mvc.data.event.EventStorageMounted;
import com.meldarel.media.mvc.data.event.EventStorageRemoved;
import com.meldarel.media.mvc.data.event.EventUsbMediaBinaryFolderTabChanged;
import com.meldarel.media.mvc.model.impl.PlayerModel;
import com.meldarel.media.mvc.utils.AutolinkBluetoothManager;
import com.meldarel.media.mvc.utils.EventBusEvent;
import com.meldarel.media.mvc.utils.ViewAnimationUtils;
import com.meldarel.utils.ELog;
import com.meldarel.media.utils.ToastCustom;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

public class MediaMenuFragment extends Fragment implements OnCheckedChangeListener,OnClickListener{
    private MediaConnectionManager connectioner=null;
    private PlayerModel playerModel;
    /**
     * Holds -1 until onCreate reads the arguments or saved state; the no-argument
     * updateButtonStatus overwrites it with the activity's current media type, and
     * onSaveInstanceState stores it.
     */
    private int mediaType = -1;
    private View mainView;

    private RadioGroup mediaGroup;

    private RadioButton btMusicButton;
    private RadioButton netRadioButton;
    private RadioButton netMusicButton;
    private RadioButton radioButton;
    private RadioButton usbButton;
    private RadioButton musicButton;
    private RadioButton imageButton;
    private RadioButton videoButton;

    private static final int DELAY_TIME_HIDE_USB_MENU = 6000;
    /**
     * Milliseconds before showMenu's queued message closes the menu again.
     */
    private static final int DELAY_TIME_HIDE_MAIN_MENU = 6000;

    private View mainMenuView;
    private View usbMenuView;
    
    private View btMusicLabel;
    private View netRadioLabel;
    private View netMusicLabel;
    private View radioLabel;
    private View usbLabel;
    private View musicLabel;
    private View imageLabel;
    private View videoLabel;
    
    private View shadowView;
    private View menuBackView;
    /**
     * Records the last value given to setMenuSelectorVisible, even when the views did not exist
     * yet to apply it.
     */
    private boolean mMenuSlectorVisible = true;

    /**
     * The button that updateButtonStatus last marked selected; it is cleared before the next one
     * is chosen, and it stays null until the first call.
     */
    private View currentButton;
    
    private static final int MESSAGE_HIDE_USB_MENU = 0x01;
    /**
     * The only message code MyHandler acts on.
     */
    private static final int MESSAGE_HIDE_MAIN_MENU = 0x02;
    
    /**
     * Time of the last accepted click on the elapsedRealtime clock; onClick drops clicks that come
     * within 350 ms of it.
     */
    private long mLastClickTime = 0;

    private MyHandler handler = new MyHandler(this);
    
	/**
	 * Tracks whether the menu is open, so that showMenu and hideMenu start their animations only
	 * on a real change of state.
	 */
	private boolean menuShow = false;

	private TextView mediaTitleView;

    /** The menu entries that can be marked as the current source. */
    enum MenuType {
        radio, usb, btMusic, netMusic, netRadio, musicList, imageList, videoList
    }

    /**
     * The menu is built for the given media type, which onCreate reads from the arguments.
     */
    public static MediaMenuFragment newInstance(int mediaType) {
        MediaMenuFragment fragment = new MediaMenuFragment();
        Bundle args = new Bundle();
        args.putInt("mediaType", mediaType);
        fragment.setArguments(args);
        return fragment;
    }
	
    /**
     * Registers on the EventBus first, then reads the media type. A saved value of 0 or more
     * overrides the argument, so a recreated fragment keeps the type it saved. The activity's
     * application must be a MediaApplication, because it is cast to reach the PlayerModel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        
        if (getArguments() != null) {
            mediaType = getArguments().getInt("mediaType");
        }
        
        if (savedInstanceState != null) {
            int type = savedInstanceState.getInt("mediaType", -1);
            if (type >= 0) {
                mediaType = type;
            }
        }
        playerModel=((MediaApplication)getActivity().getApplication()).getPlayerModel();
        connectioner=MediaConnectionManager.getInstance();
    }


    /**
     * The view fields stay null until this runs initView, which is why the event and setter
     * methods below check for them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.media_fragment_media, container, false);
        initView();
        return mainView;
    }

    /**
     * Under EventBus's onEvent convention, an Object parameter matches every posted event; this
     * handler ignores them all.
     */
    public void onEvent(Object event){
        
    }


    @Override
    public void onDestroy() {
        // Unregistering pairs with the register call in onCreate, so the bus stops delivering to a
        // destroyed fragment.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventBluetoothPlayableStatusStatusChanged event) {
    }

    public void onEvent(EventStorageMounted event) {
    }

    public void onEvent(EventStorageRemoved event) {
    }

    /**
     * Maps with fragment type 5. For example, media type 1110 gives imageList, while a code
     * outside 1000, 1100 and 1110 leaves the default usb selection.
     */
    public void onEvent(EventUsbMediaBinaryFolderTabChanged event) {
        updateButtonStatus(getMediaPlayerMenuType(5, event.mediaType));
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        // Re-syncs the checked tab and the title with the activity each time the fragment returns
        // to the foreground, and reloads the button texts.
        super.onResume();

        setMediaFragmentTab();
        setRadioButtonString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //save mediatype
        outState.putInt("mediaType", mediaType);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * init view and listener
     */
    private void initView() {
        mediaGroup = (RadioGroup) mainView.findViewById(R.id.media_fragment_rg_media);
        mediaGroup.setOnCheckedChangeListener(this);
        
        btMusicButton = (RadioButton) mainView.findViewById(R.id.media_fragment_rb_btmusic);

        radioButton = (RadioButton) mainView.findViewById(R.id.media_fragment_rb_radio);

        musicButton = (RadioButton) mainView.findViewById(R.id.media_fragment_rb_music);
        videoButton = (RadioButton) mainView.findViewById(R.id.media_fragment_rb_video);
        usbButton = (RadioButton) mainView.findViewById(R.id.media_fragment_btn_usb);
        imageButton = (RadioButton) mainView.findViewById(R.id.media_fragment_btn_photo);
        netRadioButton = (RadioButton) mainView.findViewById(R.id.media_fragment_btn_netradio);
        netMusicButton = (RadioButton) mainView.findViewById(R.id.media_fragment_btn_netmusic);

        mainMenuView = mainView.findViewById(R.id.media_fragment_main_menu);
        usbMenuView = mainView.findViewById(R.id.media_fragment_usb_menu);
        shadowView = mainView.findViewById(R.id.media_fragment_menu_shadow);
        mediaTitleView = (TextView) mainView.findViewById(R.id.media_fragment_title);

        btMusicLabel = mainView.findViewById(R.id.media_fragment_label_btmusic);
        radioLabel = mainView.findViewById(R.id.media_fragment_label_radio);
        usbLabel = mainView.findViewById(R.id.media_fragment_label_usb);
        netRadioLabel = mainView.findViewById(R.id.media_fragment_label_netradio);
        netMusicLabel = mainView.findViewById(R.id.media_fragment_label_netmusic);
        musicLabel = mainView.findViewById(R.id.media_fragment_label_music);
        videoLabel = mainView.findViewById(R.id.media_fragment_label_video);
        imageLabel = mainView.findViewById(R.id.media_fragment_label_photo);

        // Every id here goes to onClick. The radio buttons also report through the group's
        // onCheckedChanged, so one tap on them can reach both handlers; onCheckedChanged acts on
        // only four ids.
        int[] clickIds = {R.id.media_fragment_btn_mainmenu, R.id.media_fragment_btn_usbmenu, R.id.media_fragment_menu_shadow,
                R.id.media_fragment_btn_usb, R.id.media_fragment_rb_music, R.id.media_fragment_btn_photo, R.id.media_fragment_rb_video,
                R.id.media_fragment_rb_btmusic, R.id.media_fragment_rb_radio, R.id.media_fragment_btn_netradio, R.id.media_fragment_btn_netmusic};
        for (int id : clickIds) {
            mainView.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Marks the menu button that belongs to the activity's current fragment
     * and media type as selected.
     */
    private void updateButtonStatus() {
        MediaActivity activity = (MediaActivity) getActivity();
        int fragmentType = activity.getCurrentFragmentType();
        // Besides choosing the menu entry, this refreshes the mediaType field.
        mediaType = activity.getCurrentMediaType();
        MenuType type = getMediaPlayerMenuType(fragmentType, mediaType);
        updateButtonStatus(type);
    }
    
    private void updateButtonStatus(MenuType type){
        // Clears the old selection first, so only one source button keeps its mark through this
        // field.
        if (currentButton != null) {
            currentButton.setSelected(false);
        }
        switch(type){
            case radio:
            	
                currentButton = radioButton;
                break;
            case usb:
            	
                currentButton = usbButton;
                break;
            case btMusic:
            	
                currentButton = btMusicButton;
                break;
            case netMusic:
            	
                currentButton = netMusicButton;
                break;
            case netRadio:
            	
                currentButton = netRadioButton;
                break;
            case musicList:
            	
                currentButton = musicButton;
                break;
            case imageList:
            	
                currentButton = imageButton;
                break;
            case videoList:
            	
                currentButton = videoButton;
                break;
            default:
                currentButton = usbButton;
                break;
        }
        
        currentButton.setSelected(true);
        
        // Music, image and video sit under the USB entry, so the USB button stays selected with
        // any of them; for example, imageList selects both imageButton and usbButton.
        if(currentButton==musicButton||
                currentButton==imageButton||
                currentButton==videoButton||
                currentButton==usbButton){
            usbButton.setSelected(true);
        }else{
            usbButton.setSelected(false);
        }
        
        // Availability overrides the choice made above. With no storage, the USB group is
        // deselected and its four labels are disabled. Without a playable Bluetooth source, the
        // Bluetooth entry is deselected and its label disabled. Each set of labels is enabled
        // again whenever its source is present.
        boolean btPlayable=AutolinkBluetoothManager.getInstance().isPlayable();
        boolean storageConneted=StorageManagerWrapper.getInstance().haveStorageConnected();
        if(!storageConneted){
            usbButton.setSelected(false);
            musicButton.setSelected(false);
            imageButton.setSelected(false);
            videoButton.setSelected(false);

            usbLabel.setEnabled(false);
            musicLabel.setEnabled(false);
            imageLabel.setEnabled(false);
            videoLabel.setEnabled(false);
        }else{
            usbLabel.setEnabled(true);
            musicLabel.setEnabled(true);
            imageLabel.setEnabled(true);
            videoLabel.setEnabled(true);
        }
        if(!btPlayable){
            btMusicButton.setSelected(false);
            btMusicLabel.setEnabled(false);
        }else{
            btMusicLabel.setEnabled(true);
        }
    }

    /**
     * Starts from usb, so fragment types 0, 1, 2 and any unknown type all give usb. Types 3, 4, 6
     * and 7 map straight to radio, btMusic, netRadio and netMusic. Type 5 depends on the media
     * code: (5, 1000) gives musicList, and (5, 1112) stays usb.
     */
    private MenuType getMediaPlayerMenuType(int fragmenttype,int mediatype) {
        MenuType type = MenuType.usb;
        switch (fragmenttype) {
            case 0:// usb
                type = MenuType.usb;
                break;
            case 1:// image
                break;
            case 2:// audio
                type = MenuType.usb;
                break;
            case 3:// radio
                type = MenuType.radio;
                break;
            case 4:// bt music
                type = MenuType.btMusic;
                break;
            case 5:
                switch (mediatype) {
                    case 1000:
                        type = MenuType.musicList;
                        break;
                    case 1110:
                        type = MenuType.imageList;
                        break;
                    case 1100:
                        type = MenuType.videoList;
                        break;
                }
                break;
            case 6:
	        	type=MenuType.netRadio;
	        	break;
            case 7:
            	type=MenuType.netMusic;
            	break;
            default:
                break;
        }
        return type;
    }

    private void selectFragment(int fragmentType, int mediaType) {
        // The hosting activity must be a MediaActivity, because it is cast here and in the other
        // delegating helpers.
        MediaActivity activity = (MediaActivity) getActivity();
        activity.selectFragment(fragmentType, mediaType);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Uses the group's current checked id. Radio always clears the no-media screen. Bluetooth,
        // music and video select their fragment first, then show the no-media screen for that
        // fragment type when the source is missing.
        switch(group.getCheckedRadioButtonId()){
            case R.id.media_fragment_rb_radio:
                hideNoMediaFragment();
                selectFragment(3, 1112);
                break;
            case R.id.media_fragment_rb_btmusic:
                selectFragment(4, 1111);
                if(mediaAvailable(1111)){
                    hideNoMediaFragment();
                }else{
                	showNoMediaSelectFragment(4);
                }
                break;
            case R.id.media_fragment_rb_music:
                selectFragment(0, 1000);
                if(mediaAvailable(1000)){
                	hideNoMediaFragment();
                }else{
                	showNoMediaSelectFragment(0);
                }
                break;
            case R.id.media_fragment_rb_video:
            	selectFragment(1, 1100);
                if(mediaAvailable(1100)){
                	hideNoMediaFragment();
                }else{
                	showNoMediaSelectFragment(1);
                }
                break;
            default:break;
        }
    }
    
    // 1000/1100/1110 need a connected storage, 1111 needs a playable bluetooth source
    private boolean mediaAvailable(int mediaType){
        // Any other code, such as 1112, 1113 or 1114, counts as available.
        boolean isAvailable=true;
        switch(mediaType){

            case 1000:
            case 1100:
            case 1110:
                isAvailable = StorageManagerWrapper.getInstance().haveStorageConnected();
                break;
            case 1111:
                isAvailable=AutolinkBluetoothManager.getInstance().isPlayable();
                break;
            default:
                isAvailable=true;
                break;
        }
        return isAvailable;
    }
    
    private void showMenuSelectError(int mediaType){
        // Both resources start at -1, so a toast appears only for the four listed codes; any other
        // code shows nothing.
        int titleRes=-1;
        int iconRes=-1;
        switch(mediaType){
            case 1000:
            case 1100:
            case 1110:
                titleRes = R.string.error_disconnect_usb;
                iconRes=R.drawable.error_ic_usb;
                break;
            case 1111:
                titleRes=R.string.error_disconnect_bt;
                iconRes=R.drawable.error_ic_bt;
                break;
        }
        
        if(titleRes>0 && iconRes>0)
            ToastCustom.showToastWithIcon(titleRes, iconRes);
        
    }


    private void hideNoMediaFragment() {
        MediaActivity activity = (MediaActivity) getActivity();
        activity.hideNoMediaFragment();
    }

    private void showNoMediaSelectFragment(int fragmentType) {
        MediaActivity activity = (MediaActivity) getActivity();
        activity.showNoMediaSelectFragment(fragmentType);
    }
    
    /**
     * Holds the fragment through a WeakReference, so a delayed hide message does not keep the
     * fragment reachable. If the fragment has been collected, the message is dropped.
     */
    static class MyHandler extends Handler{
        WeakReference fragment;

        MyHandler(MediaMenuFragment fragment){
            this.fragment=new WeakReference(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // The reference is raw, so get() returns Object and needs this cast.
            MediaMenuFragment f=(MediaMenuFragment)fragment.get();
            switch(msg.what){
                case MESSAGE_HIDE_MAIN_MENU:
                    if(f!=null)
                        f.hideMenu();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fades the given view in or out when the menu slide animation starts, so the shadow moves
     * together with the panels; end and repeat do nothing.
     */
    static class ShowHideAnimationListener implements AnimationListener{
    	enum OperationMode {
    		SHOW, HIDE
    	}

    	private View view;
    	private OperationMode mode;
    	
    	public ShowHideAnimationListener(View v,OperationMode optMode){
    		view=v;
    		this.mode=optMode;
    	}
    	
    	@Override
    	public void onAnimationEnd(Animation animation) {
    		
    	}

    	@Override
    	public void onAnimationRepeat(Animation animation) {
    		
    	}

    	@Override
    	public void onAnimationStart(Animation animation) {
    		if(mode==OperationMode.SHOW){
    			ViewAnimationUtils.fadeInShow(view);
    		}else{
    			ViewAnimationUtils.fadeOutHide(view);
    		}
    	}

    }

	@Override
    public void onClick(View v) {
        // Debounce: with an accepted click at 1000 ms, a click at 1200 ms is ignored and one at
        // 1400 ms is handled.
        long currentTime=SystemClock.elapsedRealtime();
        if(currentTime-mLastClickTime<350)
            return;

        mLastClickTime=SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.media_fragment_btn_mainmenu:
                showMenu();
                EventBusEvent.hideNavigationBar();

                break;
            case R.id.media_fragment_btn_usbmenu:
                hideMenu();


                break;
            case R.id.media_fragment_menu_shadow:
                hideMenu();
                break;
            // Storage and Bluetooth entries mark and select their source only when mediaAvailable
            // passes, and the menu then stays open. If the source is missing, they only close the
            // menu.
            case R.id.media_fragment_btn_usb:
                if(mediaAvailable(1000)){
                    updateButtonStatus(MenuType.usb);
                    selectFragment(0, 1000);
                }else{
                    hideMenu();
                }
                break;
            case R.id.media_fragment_rb_music:
            	if(mediaAvailable(1000))
                {
                    updateButtonStatus(MenuType.musicList);
                    selectFragment(5, 1000);
                }else{
                    hideMenu();
                }
                break;
            case R.id.media_fragment_btn_photo:
            	if(mediaAvailable(1110))
                {
                    updateButtonStatus(MenuType.imageList);
                    selectFragment(5, 1110);
                }else{
                    hideMenu();
                }
                break;
            case R.id.media_fragment_rb_video:
            	if(mediaAvailable(1100))
                {
                    updateButtonStatus(MenuType.videoList);
                    selectFragment(5, 1100);
                }else{
                    hideMenu();
                }
                break;

            case R.id.media_fragment_rb_btmusic:
                if(mediaAvailable(1111))
                {
                    updateButtonStatus(MenuType.btMusic);
                    selectFragment(4, 1111);
                }else{
                    hideMenu();
                }
                break;
            // Radio and the two network entries need no availability check; they always switch
            // source and close the menu.
            case R.id.media_fragment_rb_radio:
                updateButtonStatus(MenuType.radio);
                selectFragment(3, 1112);
                hideMenu();
                break;
            case R.id.media_fragment_btn_netradio:
            	
            	selectFragment(6, 1114);
            	updateButtonStatus(MenuType.netRadio);
                hideMenu();
                break;
            case R.id.media_fragment_btn_netmusic:
            	selectFragment(7, 1113);
            	updateButtonStatus(MenuType.netMusic);
                hideMenu();
                break;
            default:
                break;
        }
        // Runs after every click that passes the debounce, including the main-menu case, which has
        // already called it once.
        EventBusEvent.hideNavigationBar();

    }

	/**
	 * Lets other parts of the app open the menu through the bus.
	 */
	public void onEvent(EventShowMediaMenu menu){
		showMenu();
	}
	
	public void onEvent(EventHideMediaMenu event){
		FragmentActivity activity = getActivity();
		// Ignored when the activity is gone or finishing, or before onCreateView has found the
		// views that hideMenu animates.
		if (activity == null || activity.isFinishing()) {
            return;
        }
        
		if(mainMenuView==null || shadowView==null || usbMenuView==null){
			return;
		}
		
		hideMenu();
	}
	
	/**
	 * Slides the main menu in from one side and the USB menu from the other, and fades in the
	 * shadow as the slide starts. Removing the pending message before queuing a new one keeps a
	 * single auto-hide timer.
	 */
	private void showMenu(){
	  	 if(menuShow==false){
	  		menuShow=true;
	  		ViewAnimationUtils.slideToRightShow(mainMenuView, new ShowHideAnimationListener(shadowView, ShowHideAnimationListener.OperationMode.SHOW));
			ViewAnimationUtils.slideToLeftShow(usbMenuView);
	          
			//add 6s delay hide
	        handler.removeMessages(MESSAGE_HIDE_MAIN_MENU);
	        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_MAIN_MENU, DELAY_TIME_HIDE_MAIN_MENU);

	  	 }
	}
	/**
	 * Acts only while the menu is open. It cancels the pending auto-hide message, then slides both
	 * panels out and fades out the shadow.
	 */
	final void hideMenu(){
	   	 if(menuShow==true){
	   		menuShow=false;
	   		handler.removeMessages(MESSAGE_HIDE_MAIN_MENU);
	        ViewAnimationUtils.slideToLeftHide(mainMenuView, new ShowHideAnimationListener(shadowView, ShowHideAnimationListener.OperationMode.HIDE));
	        ViewAnimationUtils.slideToRightHide(usbMenuView);
	   	 }
	}
	
	/**
	 * Has the same state change as hideMenu, but hides the three views at once with no animation.
	 */
	private void hideMenuWithoutAnimation(){
	   	 if(menuShow==true){
	   		menuShow=false;
	   		handler.removeMessages(MESSAGE_HIDE_MAIN_MENU);

	        mainMenuView.setVisibility(View.INVISIBLE);
	        usbMenuView.setVisibility(View.INVISIBLE);
	        shadowView.setVisibility(View.INVISIBLE);
	   	 }
	}

	/**
	 * Before the views exist, or while the activity is missing or finishing, the flag is stored
	 * and the group's visibility is left unchanged. INVISIBLE keeps the group's layout space.
	 */
	public void setMenuSelectorVisible(boolean visible){
		ELog.i("setMenuSelectorVisible >>> "+visible);
		mMenuSlectorVisible = visible;
		
		if(mediaGroup==null)
			return;

		FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
            return;
        }

		if(visible){
			mediaGroup.setVisibility(View.VISIBLE);
		}else{
			mediaGroup.setVisibility(View.INVISIBLE);
		}
	}
	
	public void updateMediaFragmentTitle(){
		FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
            return;
        }

		// resId stays -1 for fragment types outside 0–7, and the title text is then left as it is.
		int resId=getMediaTitleResouceId();
		if(resId>=0 && mediaTitleView!=null)
			mediaTitleView.setText(resId);
	}
	
	private int getMediaTitleResouceId(){
		int resId=-1;
		// Maps the activity's current fragment type to a title string; for example, 3 gives
		// title_radio and 5 gives title_usb_media_binary.
		int fragmentType=((MediaActivity)getActivity()).getCurrentFragmentType();
        switch(fragmentType){
            case 0:
            	resId=R.string.title_usb;
                break;
            case 1:
            	resId=R.string.video;
                break;
            case 2:
            	resId=R.string.title_photo;
                break;
            case 3:
            	resId=R.string.title_radio;
                break;
            case 4:
            	resId=R.string.title_bt;
            	break;
            case 5:
                resId = R.string.title_usb_media_binary;
                break;
            case 6:
            	resId = R.string.net_radio;
            	break;
            case 7:
            	resId = R.string.net_music;
            	break;
        }
        return resId;
	}
	

    public void setMediaFragmentTab()
    {
        FragmentActivity activity=getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }

        // Types with no tab, such as 2 or 5, leave resId at -1, which is View.NO_ID, so no button
        // is found and nothing is checked. If the tab was not checked yet, checking it fires
        // onCheckedChanged, which selects the fragment again.
        int resId=getMediaFragmentTab();

        RadioButton radio=(RadioButton) mainView.findViewById(resId);
        if(radio != null){
            radio.setChecked(true);
        }
        updateMediaFragmentTitle();
    }

    private int getMediaFragmentTab(){
        int resId=-1;
        // Only fragment types 0, 1, 3 and 4 have a radio tab.
        int fragmentType=((MediaActivity)getActivity()).getCurrentFragmentType();
        switch(fragmentType){
            case 0:
                resId=R.id.media_fragment_rb_music;
                break;
            case 1:
                resId=R.id.media_fragment_rb_video;
                break;
            case 3:
                resId=R.id.media_fragment_rb_radio;
                break;
            case 4:
                resId=R.id.media_fragment_rb_btmusic;
                break;
        }
        return resId;
    }

    private void setRadioButtonString()
    {
    	// Reloads the four labels from resources on each resume, so they follow the current
    	// resource configuration.
    	btMusicButton.setText(getResources().getString(R.string.bt));
        radioButton.setText(getResources().getString(R.string.radio));
        musicButton.setText(getResources().getString(R.string.music));
        videoButton.setText(getResources().getString(R.string.video));
    }
}
