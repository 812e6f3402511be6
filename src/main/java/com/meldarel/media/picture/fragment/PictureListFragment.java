/*
 * Shows the content's flat image list and opens the tapped image. The list is read when the view
 * is created and read again on onListComplete, after the content finishes loading. A tap posts
 * EventImageShow with paths for the whole list and the tapped row's index.
 */
package com.meldarel.media.picture.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldarel.media.R;
import com.meldarel.media.mvc.data.ImageContent;
import com.meldarel.media.mvc.data.MediaContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.event.EventImageShow;
import com.meldarel.media.picture.adapter.PictureListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PictureListFragment extends PictureBaseFragment implements MediaContent.StatusListener,
		AdapterView.OnItemClickListener {
	private ImageContent content;
	private ArrayList list;

	private View mainView;

	private void bindData() {
		// The list may still be null or empty when the view is created; onListComplete reads it
		// again later.
		list = content.getList();
	}

	private void initListView() {
		// An empty or null list removes any adapter and click listener, so rows cannot be clicked
		// until onListComplete brings data.
		if ((list != null) && (list.size() > 0)) {
			PictureListAdapter adapter = new PictureListAdapter(list);
			ListView listView = (ListView) mainView.findViewById(R.id.list_view);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else if (mainView != null) {
			ListView listView = (ListView) mainView.findViewById(R.id.list_view);
			listView.setAdapter(null);
			listView.setOnItemClickListener(null);
		}
	}

	@Override
	public void onBinaryLayerFolderTreeComplete() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any view exists and removed in onDestroy, so list-complete callbacks
		// can arrive at any point between the two.
		content = (ImageContent) MediaContentManager.getInstance().getMediaContent(1110);
		content.registerStatusListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_image_list, container, false);
		bindData();
		initListView();
		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		content.unregisterStatusListener(this);
	}

	@Override
	public void onFastScanListComplete() {

	}

	@Override
	public void onFolderTreeComplete() {

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int index, long id) {
		EventImageShow event = new EventImageShow();
		// The row index is passed unchanged, together with paths built from the full list the
		// adapter shows.
		event.list = ImageContent.getPlayList(list);
		event.index = index;
		EventBus.getDefault().post(event);
	}

	@Override
	public void onListComplete() {
		bindData();
		initListView();
	}
}
