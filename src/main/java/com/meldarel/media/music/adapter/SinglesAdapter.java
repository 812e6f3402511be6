/*
 * Binds a flat list of MusicInfo tracks to rows that show a title and an artist. The row at the
 * stored play position gets a selected title and a running indicator animation. Rows are inflated
 * once and then reused through a holder in the tag. Each bind resets selection and the indicator
 * so that recycled rows drop another track's state.
 */
package com.meldarel.media.music.adapter;

import com.meldarel.rom.TextViewFadeOut;

import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.mvc.data.bean.MusicInfo;

import java.util.ArrayList;

public class SinglesAdapter extends BaseAdapter {
    
    private ArrayList trackList;
    /**
     * -1 matches no position, so no row shows as playing until setPlayPosition is given a real
     * index.
     */
    private int playPosition = -1;

    public SinglesAdapter(ArrayList trackList) {
        this.trackList = trackList;
    }

    @Override
    public int getCount() {
        return trackList.size();
    }

    @Override
    public Object getItem(int position) {
        return trackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        SinglesAdapter$ViewHolder viewHolder = null;
        
        if(convertView == null) {
            // Inflated against the parent for layout params but not attached, because the list
            // adds the row itself.
            convertView = LayoutInflater.from(MediaApplication.getContext()).inflate(2130903075, parent, false);
            
            viewHolder = new SinglesAdapter$ViewHolder();
            viewHolder.trackTitle = (TextView) convertView.findViewById(2131427478);
            
            // Uses the same fade side and width as the title views in FolderExpandableListAdapter.
            TextViewFadeOut.setFadeOutSide(viewHolder.trackTitle, 2);
            TextViewFadeOut.setFadeOutWidth(viewHolder.trackTitle, 80);
            
            viewHolder.artistName = (TextView) convertView.findViewById(2131427424);
            
            TextViewFadeOut.setFadeOutSide(viewHolder.artistName, 2);
            TextViewFadeOut.setFadeOutWidth(viewHolder.artistName, 80);
            
            viewHolder.playIndicator = (ImageView) convertView.findViewById(2131427458);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SinglesAdapter$ViewHolder) convertView.getTag();
        }
        
        String title = ((MusicInfo)trackList.get(position)).title;
        viewHolder.trackTitle.setText(title);
        
        String artistName = ((MusicInfo)trackList.get(position)).artist;
        // Unknown artists get the app's replacement string; a null artist stays null.
        if(artistName != null && artistName.equals(MediaStore.UNKNOWN_STRING)) {
            artistName = MediaApplication.getContext().getResources().getString(2131099650);
        }
        viewHolder.artistName.setText(artistName);
        
        // The else branch is needed because a recycled row may have been the playing one.
        if(position == playPosition) {
            viewHolder.trackTitle.setSelected(true);
            viewHolder.playIndicator.setVisibility(View.VISIBLE);
            // The indicator background must be an AnimationDrawable, or the cast throws.
            AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playIndicator.getBackground();
            animationDrawable.start();
        } else {
            viewHolder.trackTitle.setSelected(false);
            viewHolder.playIndicator.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }
    
    /**
     * Passing -1 clears the mark, because no position equals it.
     */
    public void setPlayPosition(int position) {
        playPosition = position;
    }
}
