/*
 * Shows the music library grouped by album in an expandable list, keeping the playing track's
 * album expanded and that track selected. onCreate takes the shared MusicContent and registers
 * with it and with PlayerViewProxy, and onDestroy undoes both. The adapter is built from the
 * content's album headers and track lists, in onCreateView and again in onAlbumListCompltete.
 * Player updates reach updateAllInfo, which posts to MyHandler so updateListView runs on the
 * thread that created the fragment.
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
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.meldarel.media.R;
import com.meldarel.media.music.MusicPlayer;
import com.meldarel.media.music.adapter.AlbumExpandableListAdapter;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.MusicContent.MusicStatusListener;
import com.meldarel.media.mvc.data.PersistedData;
import com.meldarel.media.mvc.model.impl.MusicManager;
import com.meldarel.media.mvc.utils.Logcat;
import com.meldarel.media.mvc.view.IPlayerInfoView;
import com.meldarel.media.mvc.view.impl.PlayerViewProxy;
import com.meldarel.mvcadapter.IViewInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MusicAlbumsFragment extends MusicBaseFragment implements MusicStatusListener,
		OnChildClickListener, IPlayerInfoView, IViewInterface {
	private static final String TAG = "MusicAlbumsFragment";
	private MusicContent content;

	/**
	 * Album keys in display order; a group index of the list view is an index into this list.
	 */
	private ArrayList listDataHeader;
	private HashMap listDataChild;

	private ExpandableListView listView;

	private AlbumExpandableListAdapter listAdapter;

	private static final int MESSAGE_UPDATE_UI = 1;
	/**
	 * Built with the fragment, so it runs on the creating thread's looper, and it holds the
	 * fragment only weakly.
	 */
	private MyHandler handler = new MyHandler(this);

	/**
	 * Group and child last marked as playing. Both start at 0, and the checks below treat a
	 * negative value as no row.
	 */
	private int groupPlayPosition;
	private int childPlayPosition;
	private View albumView;

	public MusicAlbumsFragment() {
	}

	/**
	 * Takes the album lists from the shared content. If either is missing, content is asked to
	 * build them, and onAlbumListCompltete binds again once that finishes, without asking again,
	 * so an empty list is shown once. Until then both fields may stay null.
	 */
	private void bindData(boolean createIfMissing) {
		listDataHeader = content.getAlbumHeaderList();
		listDataChild = content.getAlbumChildList();
		if (createIfMissing && (listDataHeader == null || listDataChild == null)) {
			content.createAlbumList();
		}
	}

	/**
	 * Does nothing before the view is inflated. Without both lists it shows an empty adapter and
	 * leaves listAdapter unset, so updateListView keeps returning early until the lists arrive.
	 */
	private void initListView() {
		if (listView != null) {
			if (listDataHeader != null && listDataChild != null) {
				listView.setOnChildClickListener(this);
				listAdapter = new AlbumExpandableListAdapter(getActivity(),
						listDataHeader, listDataChild);
				listView.setAdapter(listAdapter);
				updateListView(true);
			} else {
				AlbumExpandableListAdapter adapter = new AlbumExpandableListAdapter(getActivity(),
						new ArrayList(), new HashMap());
				listView.setAdapter(adapter);
			}
		}
	}

	/**
	 * Finds the album key and track list that hold the playing path, then their indices. Unless
	 * forced, equal indices mean no redraw, so repeated player updates for one track cost nothing.
	 * Example: playback moves from group 2, child 0 to group 5, child 3, so group 2 collapses, the
	 * adapter marks 5/3, group 5 expands and child 3 is selected.
	 */
	final void updateListView(boolean forceUpdate) {
		if (null == listAdapter || null == listView) {
			return;
		}

		FragmentActivity activity = getActivity();
		if (null == activity || activity.isFinishing())
			return;

		MusicManager mm = getMusicManager();
		if (mm == null) {
			return;
		}

		String currentPlayingMediaPath = mm.getCurrentPath();
		if (TextUtils.isEmpty(currentPlayingMediaPath)) {
			return;
		}

		ArrayList currentChildList = (ArrayList) MusicContent.findMapValue(
				listDataChild, currentPlayingMediaPath);
		String currentGroup = MusicContent.findMapKey(listDataChild,
				currentPlayingMediaPath);
		int groupIndex = MusicContent.getStringListPosition(listDataHeader,
				currentGroup);
		int childIndex = MusicContent.getPosition(currentChildList,
				currentPlayingMediaPath);
		if (forceUpdate || groupPlayPosition != groupIndex
				|| childPlayPosition != childIndex) {

			try {
				// TODO this code here cause null pointer exception sometimes
				if (groupPlayPosition >= 0 && groupPlayPosition != groupIndex) {

					// The stored group may be past the adapter's current group count, and then the
					// collapse is skipped.
					if (listAdapter.getGroupCount() > groupPlayPosition) {
						if (listView.isGroupExpanded(groupPlayPosition)) {
							listView.collapseGroup(groupPlayPosition);
						}
					}
				}
			} catch (NullPointerException e1) {
				Logcat.d(TAG, "avoid null point exception.");
			}

			groupPlayPosition = groupIndex;
			childPlayPosition = childIndex;
			listAdapter.setPlayPosition(groupPlayPosition, childPlayPosition);
			listAdapter.notifyDataSetChanged();

			if (groupIndex >= 0) {
				listView.expandGroup(groupIndex);
			}

			if (childIndex >= 0) {
				listView.setSelectedChild(groupIndex, childIndex, true);
			}
		}
	}

	@Override
	public void onAlbumListCompltete() {
		// False keeps an empty result from asking the content to build the lists again.
		bindData(false);
		initListView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = (MusicContent) MediaContentManager.getInstance()
				.getMediaContent(1000);
		// Registered before onCreateView calls bindData(true), so the completion callback of any
		// build it starts reaches this fragment.
		content.registerStatusListener(this);
		PlayerViewProxy.getInstance().registerView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		albumView = inflater.inflate(R.layout.fragment_music_albums, container, false);
		listView = (ExpandableListView) albumView.findViewById(R.id.albums_list);
		bindData(true);
		initListView();
		return albumView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		content.unregisterStatusListener(this);
		PlayerViewProxy.getInstance().unregisterView(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Forced, so the playing group is expanded and selected again even when the stored
			// indices have not changed.
			updateListView(true);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Tapping a track in another album closes the old one. A tap in the same album leaves it
		// open.
		if (groupPlayPosition >= 0 && groupPlayPosition != groupPosition) {
			listView.collapseGroup(groupPlayPosition);
		}
		groupPlayPosition = groupPosition;
		childPlayPosition = childPosition;

		ArrayList list = (ArrayList) listDataChild.get(listDataHeader
				.get(groupPosition));
		// The whole album becomes the queue, starting at the tapped track.
		MusicPlayer.getInstance().playAll(list, childPosition);
		PersistedData.getInstance()
				.setMusicListMode(MusicContent.ListMode.ALBUMS);

		listAdapter.setPlayPosition(groupPlayPosition, childPlayPosition);
		listAdapter.notifyDataSetChanged();
		// False leaves the click unconsumed, so the list view's own click handling still runs.
		return false;
	}

	@Override
	public void updatePositions() {
	}

	@Override
	public void updateFastMusicList() {
	}

	@Override
	public void updateAllInfo(Bundle bundle) {
		// The bundle rides along, but the handler ignores it and runs an unforced update.
		Message msg = new Message();
		msg.what = MESSAGE_UPDATE_UI;
		msg.obj = bundle;
		handler.sendMessage(msg);
	}

	@Override
	public void palyIcon() {
	}

	@Override
	public void pauseIcon() {
	}

	@Override
	public void onMusicPlayError(String path) {
	}

	@Override
	public void onBinaryLayerFolderTreeComplete() {
	}

	@Override
	public void onArtistListComplete() {
	}

	@Override
	public void onFolderTreeComplete() {
	}

	@Override
	public void onListComplete() {
	}

	@Override
	public void onServiceConnected(MusicManager service) {
	}

	@Override
	public Handler getHandler() {
		return null;
	}

	@Override
	public void onFastScanListComplete() {
	}

	@Override
	public void buildTreeFinish() {
	}

	@Override
	public void onResume() {
		super.onResume();
		updateListView(true);
	}

	@Override
	public void onRemoveErrorDialog() {
	}

	@Override
	public void onShowErrorDialog() {
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep a destroyed fragment alive. If
	 * the fragment is gone, the message is dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference mFragment;

		MyHandler(MusicAlbumsFragment fragment) {
			mFragment = new WeakReference<MusicAlbumsFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MusicAlbumsFragment fragment = (MusicAlbumsFragment) mFragment.get();

			switch (msg.what) {

			case MusicAlbumsFragment.MESSAGE_UPDATE_UI:
				if (fragment != null) {
					fragment.updateListView(false);
				}
				break;
			}
		}
	}
}
