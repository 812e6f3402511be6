/*
 * Supplies rows for a folder listing backed by a list of MediaNode objects, one row per node, each
 * showing a title, a descriptor and a file or folder icon. Rows are inflated from the
 * picture_folder_item layout and reused through a ViewHolder kept in the view's tag, so getView
 * refills every field on each call.
 */
package com.meldarel.media.picture.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.bean.MediaNode;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {

	/**
	 * Raw list read by index in every method; getView casts each element to MediaNode, so the list
	 * must hold only MediaNode objects.
	 */
	ArrayList mediaList;
	
	public FolderAdapter(ArrayList medialist)
	{
		this.mediaList = medialist;
		
	}
	
	@Override
	public int getCount() {
		return mediaList.size();
	}

	@Override
	public Object getItem(int position) {
		return mediaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder  = null;
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(MediaApplication.getContext());
			convertView = inflater.inflate(R.layout.picture_folder_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.item_title);
			holder.descriptorView = (TextView)convertView.findViewById(R.id.video_desc);
			holder.iconView = (ImageView)convertView.findViewById(R.id.item_icon);
			convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }	
		
		// the first entry links to the parent folder
		if (position == 0)
		{
			holder.titleView.setText("..");
		}
		else 
		{
			holder.titleView.setText(((MediaNode)mediaList.get(position)).getTitle());
		}
		
		// Only the title is replaced at position 0; that row's descriptor and icon still come from
		// the first node in the list.
		holder.descriptorView.setText(((MediaNode)mediaList.get(position)).getDescriptor());
		if(((MediaNode)mediaList.get(position)).isLeafNode())
		{
			holder.iconView.setImageResource(R.mipmap.ic_file);
		}
		else
		{
			holder.iconView.setImageResource(R.mipmap.ic_folder);
		}
		return convertView;
	}
	
    static class ViewHolder {
		TextView titleView;
		TextView descriptorView;
		ImageView  iconView;
    }

}
