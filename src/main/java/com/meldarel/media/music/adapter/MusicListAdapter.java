/*
 * Shows the title of each MusicInfo in a list, one text view per row. Inflated rows are reused
 * through a holder kept in the view's tag. Items are cast to MusicInfo only at bind time, so the
 * list must hold that type alone.
 */
package com.meldarel.media.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.mvc.data.bean.MusicInfo;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {
    ArrayList list;

    public MusicListAdapter(ArrayList list) {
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

    /**
     * Ids are plain positions.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicListAdapter$ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with the application context and no parent view.
            convertView = LayoutInflater.from(MediaApplication.getContext()).inflate(2130903097, null);
            holder = new MusicListAdapter$ViewHolder();
            holder.videoTitle = (TextView) convertView.findViewById(2131427514);
            convertView.setTag(holder);
        } else
            holder = (MusicListAdapter$ViewHolder) convertView.getTag();

        holder.videoTitle.setText(((MusicInfo) list.get(position)).title);
        return convertView;
    }

}
