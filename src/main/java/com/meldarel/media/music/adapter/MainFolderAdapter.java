/*
 * Supplies rows for a list of MediaNode entries. A leaf entry is drawn as a track with album art
 * loaded by ImageMusicThumnailLoaderTask. Any other entry is drawn as a folder whose title joins
 * its name and descriptor, and its small cover comes from the first entry the music content lists
 * for it. setFocusPosition stores the one position whose selector view is shown as selected.
 */
package com.meldarel.media.music.adapter;

import com.meldarel.media.R;
import com.meldarel.rom.TextViewFadeOut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.MusicContent;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.data.bean.MusicInfo;
import com.meldarel.media.utils.ImageMusicThumnailLoaderTask;

import java.util.ArrayList;

public class MainFolderAdapter extends BaseAdapter{
    ArrayList mediaList;
    /**
     * -1 matches no position, so no row is focused until setFocusPosition is called.
     */
    private int focusPosition = -1;
    
    private MusicContent content;
    
    public MainFolderAdapter(ArrayList mediaList) {
    	this.mediaList = mediaList;
    	
    	// Fetched once from the shared MediaContentManager and later used in getView to list a
    	// folder's entries.
    	content = (MusicContent) MediaContentManager.getInstance().getMediaContent(1000);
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
        MainFolderAdapter$ViewHolder holder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(MediaApplication.getContext()).inflate(2130903089, null);
            holder = new MainFolderAdapter$ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(2131427504);
            TextViewFadeOut.setFadeOutSide(holder.titleView, 2);
            TextViewFadeOut.setFadeOutWidth(holder.titleView, 60);
            holder.iconView = (ImageView) convertView.findViewById(2131427466);
            holder.titleLayout = (View) convertView.findViewById(2131427503);
            holder.subIconView = (ImageView) convertView.findViewById(2131427502);
            holder.selectorView = convertView.findViewById(2131427508);
            convertView.setTag(holder);
        } else {
            holder = (MainFolderAdapter$ViewHolder) convertView.getTag();
        }
        
        // Track row: the title comes from the node, the art is loaded by album id, and the sub
        // icon is hidden.
        if(((MediaNode)mediaList.get(position)).isLeafNode()) {
        	holder.titleView.setText(((MediaNode)mediaList.get(position)).getTitle());
        	MusicInfo info = (MusicInfo) ((MediaNode)mediaList.get(position)).getMediaInfo();
        	// A new loader task starts on every bind; it gets the default art drawable and the
        	// target view, and runs with the track's album id.
        	new ImageMusicThumnailLoaderTask(R.drawable.music_album_art_default, holder.iconView).execute(info.albumId);
        	holder.titleLayout.setBackgroundResource(R.drawable.main_folder_file_title_bg);
        	holder.subIconView.setVisibility(View.INVISIBLE);
        	
        } else {
        	Context context = convertView.getContext().getApplicationContext();
        	// The format resource takes the folder name first and the descriptor second.
        	String format = context.getString(2131099735);
        	String name = ((MediaNode)mediaList.get(position)).getTitle();
        	String count = ((MediaNode)mediaList.get(position)).getDescriptor();
        	String title = String.format(format, name, count);
        	holder.titleView.setText(title);
        	holder.iconView.setImageResource(R.drawable.main_folder_icon_folder);
        	holder.titleLayout.setBackgroundResource(R.drawable.main_folder_folder_title_bg);
        	
        	// the folder's first entry supplies the cover of the sub icon
        	ArrayList folders = content.getFolder((MediaNode)mediaList.get(position));
        	// A null or empty result clears the sub icon, so a recycled row does not keep another
        	// folder's cover.
        	if(folders != null && folders.size() > 0) {
        		MediaNode node = (MediaNode)folders.get(0);
        		MusicInfo info = (MusicInfo) node.getMediaInfo();
        		new ImageMusicThumnailLoaderTask(R.drawable.music_album_art_default, holder.subIconView).execute(info.albumId);
        	} else {
        		holder.subIconView.setImageDrawable(null);
        	}
        	
        	// Made visible again here because the track branch hides it on rows that may be reused
        	// for folders.
        	holder.subIconView.setVisibility(View.VISIBLE);
        }
        
        // Selection is set both ways because recycled rows keep their old state.
        if(focusPosition == position) { 
            holder.selectorView.setSelected(true);
        } else {
            holder.selectorView.setSelected(false);
        }
        
        return convertView;
    }
    
    /**
     * Only stores the position; rows show it the next time they are bound.
     */
    public void setFocusPosition(int position) {
        this.focusPosition = position;
    }
}
