/*
 * Adapter for the top-level video folder view, whose rows are either single videos (leaf
 * MediaNodes) or folders. A video row shows its title, descriptor and a thumbnail that
 * ImageVideoPreviewLoaderTask loads into the main icon. A folder row shows a formatted title, a
 * folder icon, and a thumbnail of its first video in a second icon; the children come from the
 * VideoContent fetched in the constructor. Each bind sets the visibility of both title layouts and
 * the sub icon, because recycled views can switch between the two kinds. It also marks the row
 * matching focusPosition as selected.
 */
package com.meldarel.media.video.adapter;

import com.meldarel.rom.TextViewFadeOut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.VideoContent;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.utils.ImageVideoPreviewLoaderTask;

import java.util.ArrayList;

public class MainFolderAdapter extends BaseAdapter {
    ArrayList mediaList;
    private VideoContent content;
    /**
     * -1 means no row is focused until setFocusPosition is called.
     */
    private int focusPosition = -1;

    public MainFolderAdapter(ArrayList mediaList){
        this.mediaList = mediaList;
        // Fetched once here; folder rows ask it for their children on every bind.
        content = (VideoContent) MediaContentManager.getInstance().getMediaContent(1100);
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
            convertView = mInflater.inflate(2130903089, null);
            holder = new ViewHolder();
            holder.folderTitleView = (TextView)convertView.findViewById(R.id.folder_title);
            // The title fade-out is set once, when the row is created, so recycled rows keep it.
            TextViewFadeOut.setFadeOutSide(holder.folderTitleView, 2);
            TextViewFadeOut.setFadeOutWidth(holder.folderTitleView, 60);

            holder.fileTitleView = (TextView)convertView.findViewById(R.id.file_title);
            TextViewFadeOut.setFadeOutSide(holder.fileTitleView, 2);
            TextViewFadeOut.setFadeOutWidth(holder.fileTitleView, 60);

            holder.fileDescriptorView = (TextView)convertView.findViewById(R.id.file_descriptor);
            holder.iconView = (ImageView) convertView.findViewById(2131427466);
            // CENTER_CROP lets thumbnails of any aspect ratio fill the icon.
            holder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.folderTitleLayout = convertView.findViewById(R.id.folder_title_layout);
            holder.fileTitleLayout = convertView.findViewById(R.id.file_title_layout);
            holder.subIconView = (ImageView) convertView.findViewById(R.id.sub_icon);
            holder.selectorView = convertView.findViewById(R.id.list_selector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (((MediaNode) mediaList.get(position)).isLeafNode()){
            holder.fileDescriptorView.setText(((MediaNode)mediaList.get(position)).getDescriptor());
            holder.fileTitleView.setText(((MediaNode)mediaList.get(position)).getTitle());
            String videoPath = ((MediaNode) mediaList.get(position)).getMediaInfo().data;
            // A new task starts on every bind, including rebinds of the same row. The thumbnail
            // file is created only on the first run; later runs just reload the cached file.
            ImageVideoPreviewLoaderTask imageVideoPreviewLoaderTask = new ImageVideoPreviewLoaderTask(R.drawable.video_thumb_default, holder.iconView);
            imageVideoPreviewLoaderTask.execute(videoPath);
            holder.fileTitleLayout.setBackgroundResource(R.drawable.main_folder_file_title_bg);
            holder.subIconView.setVisibility(View.INVISIBLE);
            holder.fileTitleLayout.setVisibility(View.VISIBLE);
            holder.folderTitleLayout.setVisibility(View.INVISIBLE);

        } else {
            Context context = convertView.getContext();
            String folderTitle = ((MediaNode) mediaList.get(position)).getTitle();
            String folderDescriptor = ((MediaNode) mediaList.get(position)).getDescriptor();
            String siteStatisticFormat = context.getString(2131099735);
            // The format string takes the folder's title and then its descriptor.
            folderTitle = String.format(siteStatisticFormat, folderTitle, folderDescriptor);
            holder.folderTitleView.setText(folderTitle);
            holder.iconView.setImageResource(R.drawable.main_folder_icon_folder);
            holder.folderTitleLayout.setBackgroundResource(R.drawable.main_folder_folder_title_bg);

            // Only the first child supplies the preview. A null or empty folder clears the sub
            // icon, so a recycled row does not show another folder's preview.
            ArrayList subItemList = content.getFolder((MediaNode)mediaList.get(position));
            if (subItemList != null && subItemList.size() > 0) {
                String subVideoPath = ((MediaNode) subItemList.get(0)).getMediaInfo().data;
                ImageVideoPreviewLoaderTask imageVideoPreviewLoaderTask = new ImageVideoPreviewLoaderTask(R.drawable.video_thumb_default, holder.subIconView);
                imageVideoPreviewLoaderTask.execute(subVideoPath);
            } else {
                holder.subIconView.setImageDrawable(null);
            }

            holder.subIconView.setVisibility(View.VISIBLE);
            holder.fileTitleLayout.setVisibility(View.INVISIBLE);
            holder.folderTitleLayout.setVisibility(View.VISIBLE);
        }

        // Both states are written, since a recycled view could still be selected from its previous
        // position.
        if (focusPosition == position) {
            holder.selectorView.setSelected(true);
        } else {
            holder.selectorView.setSelected(false);
        }

        return convertView;
    }

    static class ViewHolder {
        View folderTitleLayout;
        TextView folderTitleView;
        View fileTitleLayout;
        TextView fileTitleView;
        TextView fileDescriptorView;
        ImageView iconView;
        ImageView subIconView;
        View selectorView;
    }

    /**
     * Stores the index only; the selector moves when rows are rebound.
     */
    public void setFocusPosition(int selectedPostion) {
        focusPosition = selectedPostion;
    }

}
