/*
 * Shows every single track in a scrolling list beside a letter sidebar, and highlights the track
 * the player is on. onCreate registers the fragment with the music content and the player view
 * proxy, and onDestroy removes both. Loading runs in two stages. bindData starts a TrackListLoader
 * thread that fills trackList and then posts ListViewRefresher to the handler, so initListView
 * attaches a fresh SinglesAdapter. Player updates arrive through updateAllInfo, whose message
 * MyHandler turns into smoothUpdateListView, and the content completion callbacks repeat the whole
 * load.
 */
package com.meldarel.media.music.fragment;

import com.meldarel.media.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.music.adapter.MusicSideBarAdapter;
import com.meldarel.media.music.adapter.SinglesAdapter;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.MusicContent.ListMode;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.utils.CharacterParser;
import com.meldarel.media.mvc.view.IPlayerInfoView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.mvcadapter.IViewInterface;

import java.util.ArrayList;

public class MusicSinglesFragment extends MusicBaseFragment implements MusicContent.MusicStatusListener, OnItemClickListener,IPlayerInfoView, IViewInterface {
    private static final int MESSAGE_UPDATE_UI = 1;
    private SinglesAdapter adapter;
    /**
     * Written by the loader thread and read on the handler's thread; null until the first load
     * finishes, or when the content returns no list.
     */
    ArrayList trackList;
    /**
     * Row last clicked or highlighted by smoothUpdateListView, and -1 before either; it lets
     * repeated player updates for the same track skip the redraw.
     */
    private int currentPosition = -1;
    private View mainView;
    private ListView listView,  music_sidebar;
    private MusicSideBarAdapter sidebarAdapter;
    MusicContent content;
    MyHandler handler = new MyHandler(this);
    Runnable reflashListView = new ListViewRefresher(this);

    public MusicSinglesFragment() {
    }

    public void buildTreeFinish() {
    }

    public void onAlbumListCompltete() {
    }

    public void onArtistListComplete() {
    }

    public void onBinaryLayerFolderTreeComplete() {
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaContentManager manager = MediaContentManager.getInstance();
        content = (MusicContent)manager.getMediaContent(1000);
        content.registerStatusListener(this);
        PlayerViewProxy.getInstance().registerView(this);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_singles, container, false);
        listView = (ListView)mainView.findViewById(R.id.music_list);
        music_sidebar = (ListView)mainView.findViewById(R.id.music_sidebar);
        sidebarAdapter = new MusicSideBarAdapter(inflater.getContext());
        music_sidebar.setAdapter(sidebarAdapter);
        music_sidebar.setOnItemClickListener(this);
        // The load finishes later, so initListView first shows whatever trackList already holds:
        // nothing on a first creation, or the previous list when the view is rebuilt.
        bindData();
        initListView();
        return this.mainView;
    }

    public void onDestroy() {
        super.onDestroy();
        content.unregisterStatusListener(this);
        PlayerViewProxy.getInstance().unregisterView(this);
    }

    public void onFastScanListComplete() {
        bindData();
        initListView();
    }

    public void onFolderTreeComplete() {
    }

    /**
     * Marks the playing track again each time the fragment becomes visible.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.updateListView();
        }
    }

    /**
     * Both lists share this listener, so the parent's id decides whether a click jumps to a letter
     * or starts playback.
     */
    public void onItemClick(android.widget.AdapterView parent, View view, int clickPosition, long id) {
        switch(parent.getId()) {
        case R.id.music_sidebar:
            sidebarAdapter.setClickPosition(clickPosition);
            sidebarAdapter.notifyDataSetChanged();
            String letter = (String)((TextView)view).getText();
            TextView titleTv = (TextView)view;
            titleTv.setTextSize(29);
            // Maps the clicked letter to a row of the track list; -1 means no row, and the list
            // then stays where it is.
            int position = CharacterParser.getInstance().getMapPosition(letter);
            if(position != -1){
                listView.setSelection(position);
            }
            break;

        case R.id.music_list:
            // Recording the row here means the next player update for this same track finds
            // currentPosition already equal and leaves the list alone.
            currentPosition = clickPosition;
            adapter.setPlayPosition(clickPosition);
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(clickPosition);
            // Plays the whole list starting at the clicked row, and the saved list mode records
            // that playback came from the singles list.
            MusicPlayer.getInstance().playAll(trackList,clickPosition);
            PersistedData.getInstance().setMusicListMode(ListMode.SINGLES);

            break;
        default:
            break;
        }
    }

    public void onListComplete() {
        bindData();
        initListView();
    }

    public void onMusicPlayError(String message) {
    }

    public void onRemoveErrorDialog() {
    }

    public void onResume() {
        super.onResume();
        this.updateListView();
    }

    public void onServiceConnected(MusicManager manager) {
    }

    public void onShowErrorDialog() {
    }

    public void palyIcon() {
    }

    public void pauseIcon() {
    }

    public void updateFastMusicList() {
    }

    public void updatePositions() {
    }

    // Loads the track list off the UI thread, then rebuilds the list view
    private void bindData(){
        new Thread(new TrackListLoader(this)).start();
    }

    /**
     * Package-private so ListViewRefresher can call it. An empty or missing list clears the
     * adapter; otherwise each call builds a new adapter over trackList and then marks the playing
     * track.
     */
    final void initListView() {
        if (listView != null) {
            if(trackList == null || trackList.isEmpty()){
                listView.setAdapter(null);
            }else{
                adapter = new SinglesAdapter(trackList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
                updateListView();
            }
        }
    }

    private void updateListView() {
        FragmentActivity activity = getActivity();
        // Each guard returns quietly, so a call made before the activity, the manager or a current
        // path exists changes nothing.
        if(activity == null || activity.isFinishing()){
            return;
        }
        MusicManager mMusicManager = getMusicManager();
        if(mMusicManager == null){
            return;
        }
        String path = mMusicManager.getCurrentPath();
        if(TextUtils.isEmpty(path) || trackList == null || trackList.size() < 1){
            return;
        }
        // Index of the track whose path matches the player's current one; a negative result leaves
        // the highlight unchanged.
        int playPosition = MusicContent.getPosition(trackList,path);
        if(playPosition >= 0 && adapter != null){
            adapter.setPlayPosition(playPosition);
            adapter.notifyDataSetChanged();
            listView.setSelection(playPosition);
        }
    }

    /**
     * Hands the update to the handler as message 1, so the list is changed on the handler's thread
     * rather than the caller's.
     */
    public void updateAllInfo(Bundle info) {
        Message msg = new Message();
        msg.what = MESSAGE_UPDATE_UI;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    public Handler getHandler(){
        return null;
    }

    /**
     * Like updateListView, but it also rejects indexes outside the adapter and skips a track
     * already highlighted. Example: with currentPosition 5, a path found at index 5 returns at
     * once; a path at index 7 sets currentPosition to 7 and selects row 7.
     */
    final void smoothUpdateListView(){
        FragmentActivity activity = getActivity();
        if(activity == null || activity.isFinishing()){
            return;
        }
        if(adapter == null || trackList == null || trackList.isEmpty()){
            return;
        }
        MusicManager mMusicManager = getMusicManager();
        if(mMusicManager == null){
            return;
        }
        String path = mMusicManager.getCurrentPath();
        if(TextUtils.isEmpty(path)){
            return;
        }
        int playPosition = MusicContent.getPosition(trackList,path);
        if(playPosition < 0 || playPosition >= adapter.getCount()){
            return;
        }
        if(currentPosition == playPosition){
            return;
        }
        currentPosition = playPosition;
        adapter.setPlayPosition(playPosition);
        adapter.notifyDataSetChanged();
        listView.setSelection(playPosition);
    }
}
