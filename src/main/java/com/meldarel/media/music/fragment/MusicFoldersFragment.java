/*
 * Shows the two-level music folder tree in an expandable list and keeps it in step with playback.
 * Headers are top-layer nodes, which may be folders or files, and children are the entries of a
 * folder. Data comes from a shared MusicContent, which is asked to build the tree when it is
 * missing and then calls onBinaryLayerFolderTreeComplete; both paths go through bindData and then
 * initListView. Player updates arrive through updateAllInfo, are posted to
 * MusicFoldersFragmentHandler and end in updateListView, which maps the playing path to a group
 * and a child, highlights them and expands that group. Clicks play the folder holding the tapped
 * entry, and groupPlayPosition, childPlayPosition and expandGroupPosition record what is
 * highlighted and which group tryCollapseGroup should close when another one opens.
 */
package com.meldarel.media.music.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;

import com.meldarel.media.R;
import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.music.adapter.FolderExpandableListAdapter;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.MusicContent.ListMode;
import com.meldarel.media.mvc.data.MusicContent.MusicStatusListener;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.view.IPlayerInfoView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.mvcadapter.IViewInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MusicFoldersFragment extends MusicBaseFragment implements MusicStatusListener, OnGroupClickListener,
        OnChildClickListener, IPlayerInfoView, IViewInterface, OnGroupExpandListener, OnGroupCollapseListener {
    /**
     * Message code handled by MusicFoldersFragmentHandler, which answers it with a non-forced
     * updateListView.
     */
    private static final int MESSAGE_UPDATE_UI = 1;

    private static final String TAG = MusicFoldersFragment.class.getSimpleName();

    /**
     * Child index of the highlighted entry inside groupPlayPosition; -1 when the highlighted entry
     * is a header itself, as set in the top-node branch of updateListView and in onGroupClick.
     */
    private int childPlayPosition;
    private MusicContent content;
    /**
     * Entries of the folder that holds the current play path, as content returns them; the indexes
     * given to getMediaInfo and playCurrentFolder refer to this list.
     */
    private ArrayList currentFolderList;
    /**
     * Group last reported by onGroupExpand, or -1 when none is tracked; tryCollapseGroup reads it
     * to close that group when a different one is involved.
     */
    private int expandGroupPosition = -1;
    /**
     * Group of the highlighted entry, -1 until something is highlighted; new positions are
     * compared against it so repeated clicks or updates for the same entry do nothing.
     */
    private int groupPlayPosition = -1;
    /**
     * Created with the fragment, so it is bound to the Looper of the thread that constructs the
     * fragment; updateAllInfo uses it to move refreshes onto that thread.
     */
    private MusicFoldersFragmentHandler handler = new MusicFoldersFragmentHandler(this);
    private FolderExpandableListAdapter listAdapter;
    /**
     * Maps each header MediaNode to the ArrayList of its children; onChildClick looks children up
     * by the header node.
     */
    private HashMap listDataChild;
    private ArrayList listDataHeader;
    private ExpandableListView listView;
    private View mainView;

    public MusicFoldersFragment() {}

    /**
     * Stores the media type in the arguments under the key mediaType, which Android keeps when it
     * re-creates the fragment.
     */
    public static MusicFoldersFragment newInstance(int mediaType) {
        MusicFoldersFragment fragment = new MusicFoldersFragment();
        Bundle bundile = new Bundle();
        bundile.putInt("mediaType", mediaType);
        fragment.setArguments(bundile);
        return fragment;
    }

    /**
     * The current path is pushed into content first because the current play list is read relative
     * to it. If that list is null, a tree build is requested. The header and child lists read here
     * may still be null, so initListView clears the adapter until onBinaryLayerFolderTreeComplete
     * binds again, without asking again, so an empty tree is shown once.
     */
    private void bindData(boolean createIfMissing) {
        String curPlayFilePath = null;
        MusicManager manager = getMusicManager();
        if (manager != null) {
            curPlayFilePath = manager.getCurrentPath();
        }
        if (curPlayFilePath != null) {
            content.setCurrentPlayFilePath(curPlayFilePath);
        }
        currentFolderList = content.getBinaryLayerFolderCurrentPlayList();
        listDataHeader = content.getBinaryLayerFolderHeaderList();
        listDataChild = content.getBinaryLayerFolderChildList();
        if (createIfMissing && currentFolderList == null) {
            content.createBinaryLayerFolderTree();
        }
    }

    private MediaInfo getMediaInfo(int position) {
        return (((MediaNode) this.currentFolderList.get(position)).getMediaInfo());
    }

    /**
     * Collects the music of the leaf entries in currentFolderList, skipping folders and entries
     * without media info; returns null only when there is no current list.
     */
    private ArrayList getPlayList() {
        ArrayList playList = null;
        if (currentFolderList != null) {
            playList = new ArrayList();

            for (Iterator iterator = currentFolderList.iterator(); iterator.hasNext();) {
                MediaNode node = (MediaNode) iterator.next();
                if ((node.isLeafNode()) && (node.getMediaInfo() != null))
                    playList.add((MusicInfo) node.getMediaInfo());
            }
        }
        return playList;
    }

    /**
     * Builds a fresh adapter on each call and then forces updateListView, because the new adapter
     * has not been given a play position yet; with no header or child data the list is cleared
     * instead.
     */
    private void initListView() {
        if (this.listView != null) {
            if ((this.listDataHeader == null) || (this.listDataChild == null)) {
                listView.setAdapter((ExpandableListAdapter) null);
            } else {
                listAdapter = new FolderExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
                listView.setAdapter(listAdapter);
                updateListView(true);
            }
        }
    }

    /**
     * position indexes currentFolderList, which may hold folders, while playAll takes an index
     * into the filtered list, so MediaContent.getPlayPosition maps the tapped track into it: for
     * [folder, song1, song2] and position 2 the list passed is [song1, song2]. An entry without
     * MusicInfo starts nothing; otherwise the list mode is saved as BINARY_FOLDERS.
     */
    private void playCurrentFolder(int position) {
        ArrayList playList = getPlayList();
        MusicInfo musicInfo = null;
        if (playList != null) {
            musicInfo = (MusicInfo) getMediaInfo(position);
            if (musicInfo != null) {
                int playPosition = MediaContent.getPlayPosition(playList, musicInfo);
                MusicPlayer.getInstance().playAll(playList, playPosition);
                PersistedData.getInstance().setMusicListMode(ListMode.BINARY_FOLDERS);
            }
        }
    }

    /**
     * Collapses the group in expandGroupPosition only when the given group differs, the position
     * is still inside the header list and that header is a folder rather than a file. The field is
     * reset to -1 before collapseGroup, so afterwards it never names a closed group; an
     * IndexOutOfBoundsException is logged and otherwise ignored.
     */
    private void tryCollapseGroup(int groupPosition) {
        try {
            if (this.expandGroupPosition >= 0)
                if ((groupPosition != this.expandGroupPosition)
                        && (this.listDataHeader != null)
                        && (this.expandGroupPosition < this.listDataHeader.size())) {
                    MediaNode mediaNode = (MediaNode) this.listDataHeader.get(this.expandGroupPosition);
                    if (!mediaNode.isLeafNode()) {
                        int collapseGroupPosition = this.expandGroupPosition;
                        this.expandGroupPosition = -1;
                        this.listView.collapseGroup(collapseGroupPosition);
                    }
                }
        } catch (IndexOutOfBoundsException e) {
            Logcat.d(TAG, "catch IndexOutOfBoundsException.");
        }
    }

    /**
     * isForce skips the check that the highlighted position changed; resume, unhide and
     * initListView force the update, handler messages do not. Nothing happens without an adapter,
     * a live activity, a music manager and a non-empty play path.
     */
    final void updateListView(boolean isForce) {
        if ((listAdapter != null) && (listView != null)) {
            FragmentActivity activtity = getActivity();
            if ((activtity != null) && (!activtity.isFinishing())) {
                MusicManager manager = getMusicManager();
                if (manager != null) {
                    String path = manager.getCurrentPath();
                    if (!TextUtils.isEmpty(path)) {
                        content.setCurrentPlayFilePath(path);
                        currentFolderList = content.getBinaryLayerFolderCurrentPlayList();
                        // The first entry of the play list decides the layout: if it is not a top
                        // node, the playing file sits inside a folder group; otherwise it is a
                        // header itself.
                        if ((currentFolderList != null) && (currentFolderList.size() > 0)) {
                            MediaNode mediaNode = (MediaNode) this.currentFolderList.get(0);
                            if (!MusicContent.isBinaryLayerFolderTopNode(mediaNode)) {
                                // The group is found by the parent folder's path in the header
                                // list, and the child index is the playing path's position in
                                // currentFolderList.
                                int groupPosition = MusicContent.getMediaNodePosition(
                                        listDataHeader, mediaNode.getParetNode()
                                                .getPath());
                                // -1 means the parent folder is not among the headers, and nothing
                                // is highlighted.
                                if (groupPosition != -1) {
                                    int childPosition = MusicContent.getMediaNodePosition(
                                            currentFolderList, path);
                                    if ((isForce)
                                            || (this.groupPlayPosition != groupPosition)
                                            || (this.childPlayPosition != childPosition)) {
                                        this.tryCollapseGroup(groupPosition);
                                        this.groupPlayPosition = groupPosition;
                                        this.childPlayPosition = childPosition;
                                        this.listAdapter.setPlayPosition(groupPosition,
                                                childPosition);
                                        this.listAdapter.notifyDataSetChanged();
                                        // expandGroup reports to onGroupExpand, which closes the
                                        // previously expanded folder and records this group;
                                        // setSelectedChild then scrolls to the playing entry.
                                        this.listView.expandGroup(groupPosition);
                                        this.listView.setSelectedChild(groupPosition,
                                                childPosition, true);
                                    }
                                }
                            } else {
                                // Top-layer case: the playing path is itself a header, so
                                // childPlayPosition becomes -1 and the group is only selected, not
                                // expanded.
                                int groupPosition = MusicContent.getMediaNodePosition(
                                        this.listDataHeader, path);
                                if ((isForce) || (this.groupPlayPosition != groupPosition)) {
                                    this.tryCollapseGroup(groupPosition);
                                    this.groupPlayPosition = groupPosition;
                                    this.childPlayPosition = -1;
                                    this.listAdapter.setPlayPosition(groupPosition,
                                            this.childPlayPosition);
                                    this.listAdapter.notifyDataSetChanged();
                                    this.listView.setSelectedGroup(groupPosition);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void buildTreeFinish() {}

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onAlbumListCompltete() {}

    @Override
    public void onArtistListComplete() {}

    /**
     * Called by content once the tree is built; binds without requesting another build and
     * rebuilds the adapter.
     */
    @Override
    public void onBinaryLayerFolderTreeComplete() {
        bindData(false);
        initListView();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {

        Logcat.d(TAG, "folder onChildClick");

        // A click on the entry already highlighted is ignored, so the same track is not restarted.
        if ((this.groupPlayPosition != groupPosition) || (this.childPlayPosition != childPosition)) {
            this.tryCollapseGroup(groupPosition);
            this.groupPlayPosition = groupPosition;
            this.childPlayPosition = childPosition;
            MediaNode folderNode = (MediaNode) this.listDataHeader.get(this.groupPlayPosition);
            if (!folderNode.isLeafNode()) {
                // Children are looked up by the header node, and the checks keep childPlayPosition
                // inside that list.
                ArrayList childList = (ArrayList) this.listDataChild.get(folderNode);
                if ((childList != null) && (childList.size() > 0)
                        && (childList.size() > this.childPlayPosition)) {
                    MediaNode childNode = (MediaNode) childList.get(this.childPlayPosition);
                    // Moving the play path to the tapped file makes content return that folder's
                    // entries, so currentFolderList and the index given to playCurrentFolder refer
                    // to the same folder.
                    this.content.setCurrentPlayFilePath(childNode.getPath());
                    this.currentFolderList = this.content.getBinaryLayerFolderCurrentPlayList();
                    playCurrentFolder(this.childPlayPosition);
                    this.listAdapter.setPlayPosition(this.groupPlayPosition, this.childPlayPosition);
                    this.listAdapter.notifyDataSetChanged();
                }
            }
        }
        // true in every case, so the list view does no default handling of child clicks.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches the MusicContent stored under media type 1000, the same key
        // MusicMainFoldersFragment uses, and registers for its callbacks and for player updates;
        // onDestroy undoes both registrations.
        content = (MusicContent) MediaContentManager.getInstance().getMediaContent(1000);
        content.registerStatusListener(this);
        PlayerViewProxy.getInstance().registerView(this);
        this.expandGroupPosition = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(2130903071, container, false);
        listView = (ExpandableListView) mainView.findViewById(R.id.exp_list_view);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupCollapseListener(this);
        // Listeners are set first; bindData(true) may start a tree build, whose completion rebinds
        // through onBinaryLayerFolderTreeComplete.
        bindData(true);
        initListView();
        return mainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        content.unregisterStatusListener(this);
        PlayerViewProxy.getInstance().unregisterView(this);
    }

    @Override
    public void onFastScanListComplete() {}

    @Override
    public void onFolderTreeComplete() {}

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Logcat.d(TAG, "folder onGroupClick");

        MediaNode folderNode = (MediaNode) this.listDataHeader.get(groupPosition);
        // A header that is a file plays at once and consumes the click; for a folder, false lets
        // ExpandableListView expand or collapse it, which then reports through onGroupExpand.
        if (folderNode.isLeafNode()) {
            if (this.groupPlayPosition != groupPosition) {
                tryCollapseGroup(groupPosition);
                this.groupPlayPosition = groupPosition;
                this.childPlayPosition = -1;
                // As in onChildClick, the play path moves to the file so currentFolderList becomes
                // the top layer; the group position is then used as the index into that list.
                this.content.setCurrentPlayFilePath(folderNode.getPath());
                this.currentFolderList = this.content.getBinaryLayerFolderCurrentPlayList();
                this.playCurrentFolder(this.groupPlayPosition);
                this.listAdapter.setPlayPosition(this.groupPlayPosition, this.childPlayPosition);
                this.listAdapter.notifyDataSetChanged();
            }
        } else
            return false;
        return true;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {}

    @Override
    public void onGroupExpand(int groupPosition) {
        // The old group is collapsed before the new one is recorded, because tryCollapseGroup does
        // nothing when the group passed equals expandGroupPosition.
        tryCollapseGroup(groupPosition);
        this.expandGroupPosition = groupPosition;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Playback may have moved while hidden, so a forced refresh runs when the fragment is
        // shown again, as onResume also does.
        if (!hidden)
            updateListView(true);
    }

    @Override
    public void onListComplete() {}

    @Override
    public void onMusicPlayError(String musicErrorMessage) {}

    @Override
    public void onRemoveErrorDialog() {}

    @Override
    public void onResume() {
        super.onResume();
        updateListView(true);
    }

    @Override
    public void onServiceConnected(MusicManager musicManager) {}

    @Override
    public void onShowErrorDialog() {}

    @Override
    public void palyIcon() {}

    @Override
    public void pauseIcon() {}

    /**
     * Views are not touched here: the bundle rides along as msg.obj and the handler runs a
     * non-forced updateListView on its own thread.
     */
    @Override
    public void updateAllInfo(Bundle bundle) {
        Message msg = new Message();
        msg.what = MESSAGE_UPDATE_UI;
        msg.obj = bundle;
        this.handler.sendMessage(msg);
    }

    @Override
    public void updateFastMusicList() {}

    @Override
    public void updatePositions() {}

}
