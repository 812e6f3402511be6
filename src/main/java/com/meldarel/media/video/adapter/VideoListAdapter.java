/*
 * Minimal adapter that lists videos by title, one TextView per row. Each row is inflated once and
 * its TextView is kept in a ViewHolder in the view's tag. Each bind only replaces the text with
 * the title of the VideoInfo at that position.
 */
package com.meldarel.media.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.bean.VideoInfo;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {
	/**
	 * A raw list: every element must be a VideoInfo, or the cast in getView throws a
	 * ClassCastException.
	 */
	ArrayList list_data;

	public VideoListAdapter(ArrayList list_data) {
		this.list_data =list_data;
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int position) {
		return list_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		//当布局文件第一次被加载的时候
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(MediaApplication.getContext());
			//把布局文件xml实例化成View对象
			convertView = mInflater.inflate(2130903097, null);
			//新建一个ViewHolder对象
			holder = new ViewHolder();
			//给holder的成员变量实例化
			holder.videoTitle = (TextView) convertView.findViewById(R.id.video_laytout_title);
			//设置标签，保存holder以便复用
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.videoTitle.setText(((VideoInfo) list_data.get(position)).title);

		return convertView;
	}

	static class ViewHolder {
		TextView videoTitle;
	}


}
