/*
 * Adapter for the video play list that shows a thumbnail and title for each MediaInfo and marks
 * the item being played. Each bind starts an ImageVideoPreviewLoaderTask for the row's file with
 * the play-list default image, so the error image is media_thumb_error. It also sets the selector
 * and the play indicator from playPosition.
 */
package com.meldarel.media.video.adapter;

import com.meldarel.rom.TextViewFadeOut;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.utils.ImageVideoPreviewLoaderTask;

import java.util.ArrayList;

/**
 * Video playlist adapter
 * 
 */
public class VideoPlayListAdapter extends BaseAdapter {
	ArrayList list;
	/**
	 * -1 means nothing is playing, so no row is marked until setPlayPosition is called.
	 */
	private int playPosition = -1;

	public VideoPlayListAdapter(ArrayList list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(MediaApplication.getContext());
			// Inflating with the parent but without attaching applies the parent's layout params
			// to the row.
			convertView = mInflater.inflate(2130903091, parent, false);
			holder = new ViewHolder();
			holder.videoIcon = (ImageView) convertView.findViewById(2131427466);
			holder.selectorView = convertView.findViewById(R.id.list_selector);
			holder.titleView = (TextView) convertView.findViewById(2131427368);
			// The fade is set once, when the row is created, so recycled rows keep it.
			TextViewFadeOut.setFadeOutSide(holder.titleView, 1);
			TextViewFadeOut.setFadeOutWidth(holder.titleView, 30);
			holder.playIndicator=convertView.findViewById(R.id.playing_indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String videoPath = ((MediaInfo) list.get(position)).data;
		ImageVideoPreviewLoaderTask imageVideoPreviewLoaderTask = new ImageVideoPreviewLoaderTask(
				R.drawable.video_play_list_thumb_default, holder.videoIcon);
		imageVideoPreviewLoaderTask.execute(videoPath);

		// The playing row is selected and shows its playIndicator. Every other row hides it.
		if(playPosition == position) {
			holder.selectorView.setSelected(true);
			holder.playIndicator.setVisibility(View.VISIBLE);
		} else {
			holder.selectorView.setSelected(false);
			holder.playIndicator.setVisibility(View.GONE);
		}
		// A null or empty title is written as null, so a recycled row does not keep the previous
		// item's title.
		if(!TextUtils.isEmpty(((MediaInfo) list.get(position)).title)) {
			holder.titleView.setText(((MediaInfo) list.get(position)).title);
		} else {
			holder.titleView.setText(null);
		}

		return convertView;
	}

	/**
	 * Only stores the index; the marker moves once rows are rebound.
	 */
	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	static class ViewHolder {
		ImageView videoIcon;
		View selectorView;
		View playIndicator;
		TextView titleView;
	}
}
