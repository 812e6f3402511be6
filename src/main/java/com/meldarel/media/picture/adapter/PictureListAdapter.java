/*
 * Supplies one text row per ImageInfo in a list, each showing that image's title, with views
 * inflated from picture_slideshow_list and reused through a ViewHolder kept in the view's tag.
 */
package com.meldarel.media.picture.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.bean.ImageInfo;

import java.util.ArrayList;

public class PictureListAdapter extends BaseAdapter {

       /**
        * getView casts every element to ImageInfo, so the list must hold only ImageInfo objects.
        */
       ArrayList list;
	
	public PictureListAdapter(ArrayList list) {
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
	    if(convertView == null) {
	    LayoutInflater inflater = LayoutInflater.from(MediaApplication.getContext());
	    convertView = inflater.inflate(R.layout.picture_slideshow_list, null);
	    holder = new ViewHolder();
	    holder.videoTitle =  (TextView)convertView.findViewById(R.id.slideshow_item);
	    convertView.setTag(holder);
	    } else {
		    holder = (ViewHolder)convertView.getTag();
		}
      	    
	    // The title is set on every call, whether the view is new or recycled, so a reused row
	    // never keeps the title of its previous position.
	    holder.videoTitle.setText(((ImageInfo)list.get(position)).title);

		return convertView;
	}
	
    static class ViewHolder {
		TextView videoTitle;
    }

}
