/*
 * Lists tracks grouped by artist in an expandable list and follows playback by expanding the
 * playing artist and selecting its track. The shared MusicContent supplies artist keys and
 * per-artist track lists. When they are missing, the content is asked to build them and
 * onArtistListComplete binds again. Tapping a track queues that artist's tracks from it and
 * records the artists list mode. Player refreshes come from PlayerViewProxy through updateAllInfo
 * and MyHandler, and onResume and onHiddenChanged force a full sync.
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
import com.meldarel.media.music.adapter.ArtistExpandableListAdapter;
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

public class MusicArtistsFragment extends MusicBaseFragment implements
		MusicStatusListener, OnChildClickListener, IPlayerInfoView, IViewInterface {
	private static final String TAG = "MusicArtistsFragment";
	private MusicContent content;

	/**
	 * Artist keys in group order; onChildClick reads the tapped group's key from here.
	 */
	private ArrayList listDataHeader;
	/**
	 * Maps each artist key to the ArrayList of that artist's tracks.
	 */
	private HashMap listDataChild;

	private ExpandableListView listView;

	private ArtistExpandableListAdapter listAdapter;

	private static final int MESSAGE_UPDATE_UI = 1;
	private MyHandler handler = new MyHandler(this);

	/**
	 * Last playing group and child indices. The guards below treat a negative value as no row.
	 */
	private int groupPlayPosition;
	private int childPlayPosition;
	private View artistsView;

	public MusicArtistsFragment() {
	}

	/**
	 * Takes the artist lists from the shared content. If either is missing, content is asked to
	 * build them, and onArtistListComplete binds again when done, without asking again, so an
	 * empty list is shown once. Until then the fields may stay null.
	 */
	private void bindData(boolean createIfMissing) {
		listDataHeader = content.getArtistHeaderList();
		listDataChild = content.getArtistChildList();
		if (createIfMissing && (listDataHeader == null || listDataChild == null)) {
			content.createArtistList();
		}
	}

	/**
	 * With both lists bound it attaches the artist adapter and click listener and syncs the
	 * playing row at once. Otherwise an empty placeholder adapter clears the list, and listAdapter
	 * stays unset so later syncs return early.
	 */
	private void initListView() {
		if (listView != null) {
			if (listDataHeader != null && listDataChild != null) {
				listView.setOnChildClickListener(this);
				listAdapter = new ArtistExpandableListAdapter(getActivity(),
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
	 * The playing path's group is the artist key whose track list contains it, and its child index
	 * is its place in that list. Example: if the stored indices are 1/4 and the track at 3/0
	 * starts, artist 1 collapses, artist 3 expands and track 0 is selected. An unforced call with
	 * unchanged indices does nothing.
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

					// Checked against the adapter's group count so a stale index from a longer
					// list is not collapsed.
					if (listAdapter.getGroupCount() > groupPlayPosition) {
						if (listView.isGroupExpanded(groupPlayPosition)) {
							listView.collapseGroup(groupPlayPosition);
						}
					}
				}
			} catch (NullPointerException e1) {
				Logcat.d(TAG, "avoid null point exception.");
			}

			// Saved before notifyDataSetChanged so the adapter draws the new highlight.
			groupPlayPosition = groupIndex;
			childPlayPosition = childIndex;
			listAdapter.setPlayPosition(groupPlayPosition, childPlayPosition);
			listAdapter.notifyDataSetChanged();

			if (groupIndex >= 0) {
				listView.expandGroup(groupIndex);
			}

			// Selecting also expands the group, and it is skipped when the path is in no artist
			// list.
			if (childIndex >= 0) {
				listView.setSelectedChild(groupIndex, childIndex, true);
			}
		}
	}

	@Override
	public void onAlbumListCompltete() {
	}

	@Override
	public void onArtistListComplete() {
		// Passing false means an empty result is shown as is and does not start another build.
		bindData(false);
		initListView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = (MusicContent) MediaContentManager.getInstance()
				.getMediaContent(1000);
		// Must come before onCreateView's first bind, whose build request completes through this
		// listener.
		content.registerStatusListener(this);
		PlayerViewProxy.getInstance().registerView(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		artistsView = inflater.inflate(R.layout.fragment_music_artists,
				container, false);
		listView = (ExpandableListView) artistsView
				.findViewById(R.id.artists_list);
		// True, so missing artist lists are built on first display.
		bindData(true);
		initListView();
		return artistsView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registrations in onCreate, so callbacks stop once the fragment is
		// destroyed.
		content.unregisterStatusListener(this);
		PlayerViewProxy.getInstance().unregisterView(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Forced refresh when the fragment becomes visible, re-expanding the playing artist
			// even if the indices are unchanged.
			updateListView(true);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// A tap in a different artist closes the previously playing group. Within the same artist
		// it stays expanded.
		if (groupPlayPosition >= 0 && groupPlayPosition != groupPosition) {
			listView.collapseGroup(groupPlayPosition);
		}
		groupPlayPosition = groupPosition;
		childPlayPosition = childPosition;

		ArrayList list = (ArrayList) listDataChild.get(listDataHeader
				.get(groupPosition));
		// The tapped artist's whole list is queued, starting at the tapped track.
		MusicPlayer.getInstance().playAll(list, childPosition);

		PersistedData.getInstance().setMusicListMode(
				MusicContent.ListMode.ARTISTS);

		listAdapter.setPlayPosition(groupPlayPosition, childPlayPosition);
		listAdapter.notifyDataSetChanged();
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
		// Only the message type matters; the handler calls updateListView(false) and ignores the
		// bundle.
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
		// Same forced sync as when the fragment is shown again.
		updateListView(true);
	}

	@Override
	public void onRemoveErrorDialog() {
	}

	@Override
	public void onShowErrorDialog() {
	}

	/**
	 * Keeps only a weak reference, so a pending UI message after the fragment is collected does
	 * nothing.
	 */
	static class MyHandler extends Handler {

		WeakReference mFragment;

		MyHandler(MusicArtistsFragment fragment) {
			mFragment = new WeakReference<MusicArtistsFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MusicArtistsFragment fragment = (MusicArtistsFragment) mFragment.get();

			switch (msg.what) {

			case MusicArtistsFragment.MESSAGE_UPDATE_UI:
				if (fragment != null) {
					fragment.updateListView(false);
				}
				break;
			}
		}
	}
}
