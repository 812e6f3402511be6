/*
 * List adapter for browsing a folder tree. Row 0 is always drawn as the parent-directory entry,
 * and the remaining rows are MediaNode entries. getView recycles rows through a ViewHolder, sets
 * the title, descriptor and a video or folder icon, and highlights the row whose index was last
 * passed to setPosition.
 */
package com.meldarel.media.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.bean.MediaNode;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    ArrayList mediaList;
	/**
	 * Index of the highlighted row. The value 0 never highlights anything, because row 0 is
	 * handled separately.
	 */
	int mPosition = 0;

    public FolderAdapter(ArrayList mediaList){
		this.mediaList = mediaList;
    }

	@Override
	public int getCount() {
		return  mediaList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(MediaApplication.getContext());
			convertView = mInflater.inflate(2130903093, null);

			holder = new ViewHolder();
			holder.mLinearayout = (LinearLayout) convertView.findViewById(R.id.video_list_item_layout);
			holder.titleView = (TextView) convertView.findViewById(2131427368);
			holder.descriptorView = (TextView) convertView.findViewById(R.id.folder_descriptor);
			holder.iconView = (ImageView) convertView.findViewById(2131427466);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row 0 always shows .. with no highlight. Its descriptor below is still read from
		// mediaList.get(0), so the list must hold a MediaNode there too.
		if (position == 0) {
			holder.titleView.setText("..");
			holder.titleView.setSelected(false);
			holder.mLinearayout.setBackgroundColor(0x00000000);
		} else {
			holder.titleView.setText(((MediaNode)mediaList.get(position)).getTitle());
				// Both branches reset selection and background, since a recycled view may still
				// carry the highlight from another position.
				if (position == mPosition) {
					holder.titleView.setSelected(true);
					holder.mLinearayout.setBackgroundResource(R.drawable.folder_list_item_selected_bg);
				} else if (position != mPosition) {
					holder.titleView.setSelected(false);
					holder.mLinearayout.setBackgroundColor(0x00000000);

				}
		}

		holder.descriptorView.setText(((MediaNode)mediaList.get(position)).getDescriptor());

		if (((MediaNode) mediaList.get(position)).isLeafNode()) {
			holder.iconView.setImageResource(R.drawable.folder_list_icon_video);
		} else {
			holder.iconView.setImageResource(R.drawable.folder_list_icon_folder);
		}
		// This runs after the leaf/folder choice, so the up icon overrides that choice for row 0.
		if(position == 0){
			holder.iconView.setImageResource(R.drawable.folder_list_icon_up);
		}

		return convertView;
	}

	static class ViewHolder {
    	LinearLayout mLinearayout;
		TextView titleView;
		TextView descriptorView;
		ImageView iconView;
	}

	/**
	 * Only stores the index. Rows show the new highlight when the list next binds them, for
	 * example after notifyDataSetChanged.
	 */
	public void setPosition(int selectedPostion) {
		mPosition = selectedPostion;
	}

}
