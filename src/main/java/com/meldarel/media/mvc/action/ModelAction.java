/*
 * String constants grouped by area: the top-level ones, plus app widget, media and source groups
 * in nested classes. Each of the ten top-level values spells the name of a public method on
 * MusicSinglesFragment, odd spellings such as palyIcon included, so a value changed here no longer
 * matches its method.
 */
package com.meldarel.media.mvc.action;

public class ModelAction {
    public static final String ACTION_UPDATE_POSITIONS = "updatePositions";
    /**
     * Same constant name as the int ActionDefine.ON_ALL_MUSIC_INFO, but here the value is the
     * method name updateAllInfo, which forwards player info to the fragment's handler.
     */
    public static final String ON_ALL_MUSIC_INFO = "updateAllInfo";
    public static final String ON_BUILD_TREEFINISH = "buildTreeFinish";
    public static final String ON_BUILD_UP_FAST_MUSIClIST = "updateFastMusicList";
    public static final String ON_MUSIC_PLAY_ERROR = "onMusicPlayError";
    public static final String ON_PALY_ICON = "palyIcon";
    public static final String ON_PAUSE_ICON = "pauseIcon";
    public static final String ON_REMOVE_ERROR_DIALOG = "onRemoveErrorDialog";
    public static final String ON_SERVICE_CONNECTED = "onServiceConnected";
    public static final String ON_SHOW_ERROR_DIALOG = "onShowErrorDialog";

    /**
     * The nested classes only group names and hold no state; being static, they are reached as
     * ModelAction.MediaAction and so on without an instance.
     */
    public static class AppWidgetAction {
        public static final String ACTION_APPWIDGET_PERFORM_UPDATE = "appWidgetPerformUpdate";
        public static final String ACTION_APPWIDGET_PLAY_STATUS_CHANGED = "appWidgetPlayStatusChanged";
    }

    public static class MediaAction {
        public static final String ON_CHECK_CUR_MEDIA = "checkCurMeida";
        public static final String ON_CLEAR_ALL_MSG = "clearAllMsg";
        public static final String ON_CONNECT_STATUS = "onConnectStatus";
        public static final String ON_GOTO_MUSIC_VIEW = "onGotoMusicView";
        /**
         * Unlike its neighbours, this value starts with no on prefix.
         */
        public static final String ON_LOADING_DIALOG_IS_SHOWING = "LoadingDialogIsShowing";
        public static final String ON_PLAY_STATUS = "onPlayStatus";
        public static final String ON_REMOVE_SD_LOADING_DIALOG = "onRemoveSDLoadingDialog";
        public static final String ON_REMOVE_USB_LOADING_DIALOG = "onRemoveUSBLoadingDialog";
        public static final String ON_SAVE_SOURCE_PATH = "saveSourcePath";
        public static final String ON_SD_ERROR = "onSDError";
        public static final String ON_SD_REMOVE = "onSdRemove";
        public static final String ON_SET_DEVICE = "setDevice";
        public static final String ON_SHOW_SD_LOADING_DIALOG = "onShowSDLoadingDialog";
        public static final String ON_SHOW_USB_LOADING_DIALOG = "onShowUSBLoadingDialog";
        public static final String ON_STOP_VIDEO = "onStopVideo";
        public static final String ON_USB_ERROR = "onUsbError";
        public static final String ON_USB_REMOVE = "onUsbRemove";
    }

    /**
     * Values here follow verbs such as check, start and stop rather than the on prefix used in
     * MediaAction.
     */
    public static class SourceAction {
        public static final String ON_CHECK_SD_ERROR = "checkSDError";
        public static final String ON_CHECK_USB_ERROR = "checkUSBError";
        public static final String ON_CLEAR_SOURCE_ALL_MSG = "clearSourceAllMsg";
        public static final String ON_DEVICE_REMOVED = "deviceRemoved";
        public static final String ON_FAST_TO_PLAY_ERROR = "fastToPlayError";
        public static final String ON_START_FAST_TO_PLAY = "startFastToPlay";
        public static final String ON_START_FAST_TO_PLAY_NEXT = "startFastToPlayNext";
        public static final String ON_STAR_UPDATE_TREE_THREAD = "startUpdateTreeThread";
        public static final String ON_STOP_FAST_TO_PLAY = "stopFastToPlay";
        public static final String ON_STOP_UPDATE_TREE_THREAD = "stopUpdateTreeThread";
        public static final String ON_UPDATE_IS_PLAYING_MEDIA = "updateIsPlayingMedia";
    }
}
