/*
 * Supplies thumbnail rows for a list of MediaInfo items, each row showing the image loaded with
 * Glide from its data path together with its title; the row at the play position is marked
 * selected. Views come from picture_slideshow_list_item and are reused through a ViewHolder in the
 * view's tag, so getView resets the thumbnail, selection and title on every call. GIFs load
 * straight into the ImageView, and other images go into a CustomViewTarget whose scale type
 * depends on whether the image is smaller than the thumbnail size.
 */
package com.meldarel.media.picture.adapter;

import com.meldarel.rom.TextViewFadeOut;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.meldarel.media.MediaApplication;
import com.meldarel.media.R;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.utils.BitmapUtils;
import com.meldarel.media.mvc.utils.StringUtils;
import com.meldarel.media.utils.CustomViewTarget;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PictureShowListAdapter extends BaseAdapter {

    ArrayList list;
    /**
     * -1 matches no row, so nothing is highlighted until setPlayPosition is called; the change
     * shows when the rows are next drawn.
     */
    private int playPosition = -1;
    private Context context;

    public PictureShowListAdapter(ArrayList list) {
        this.list = list;
        this.context = MediaApplication.getContext();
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

    public void setPlayPosition(int position) {
        playPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(MediaApplication.getContext());
            // Inflating against parent with attachToRoot false lets the row take the list's layout
            // parameters without being added to it here.
            convertView = inflater.inflate(R.layout.picture_slideshow_list_item, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.selectorView = convertView.findViewById(R.id.item_select);
            holder.titleView = (TextView)convertView.findViewById(R.id.item_title);
            // marquee fade-out mode and width of the title
            TextViewFadeOut.setFadeOutSide(holder.titleView, 1);
            TextViewFadeOut.setFadeOutWidth(holder.titleView, 30);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path = ((MediaInfo) list.get(position)).data;
        String url = "file://" + path;
        String extension = StringUtils.getFileExtension(path);
        Point size = new Point();
        size.x = context.getResources().getDimensionPixelSize(R.dimen.f_picture_item_width);
        size.y = context.getResources().getDimensionPixelSize(R.dimen.f_picture_item_height);
        // The image is compared against the size from the f_picture_item dimensions: smaller
        // images are handed CENTER_INSIDE, larger ones CENTER_CROP plus a fitCenter transform.
        boolean smallThanSize = BitmapUtils.isImageSmallThanSize(size, path);
        boolean isGif = false;
        // A null or empty extension skips the GIF branch; otherwise the match ignores case, so gif
        // and GIF are treated alike.
        if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("gif")) {
            isGif = true;
        }

        if(isGif) {
            Glide.with(context).load(url)
                    .placeholder(R.mipmap.ic_load_bg)
                    .error(R.mipmap.ic_load_default_bg)
                    .into(holder.iconView);
        } else {
            if (smallThanSize) {
                CustomViewTarget target = new CustomViewTarget(holder.iconView, ScaleType.CENTER_INSIDE);
                Glide.with(context).load(url)
                        .placeholder(R.mipmap.ic_load_bg)
                        .error(R.mipmap.ic_load_default_bg)
                        .into(target);
            } else {
                CustomViewTarget target = new CustomViewTarget(holder.iconView, ScaleType.CENTER_CROP);
                Glide.with(context).load(url)
                        .placeholder(R.mipmap.ic_load_bg)
                        .error(R.mipmap.ic_load_default_bg)
                        .fitCenter()
                        .into(target);
            }
        }

        if (playPosition == position) {
            holder.selectorView.setSelected(true);
        } else {
            holder.selectorView.setSelected(false);
        }
        if(!TextUtils.isEmpty(((MediaInfo) list.get(position)).title)) {
            holder.titleView.setText(((MediaInfo) list.get(position)).title);
        } else {
            // A null or empty title clears the text, so a recycled row does not show the title of
            // its earlier item.
            holder.titleView.setText(null);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iconView;
        View selectorView;
        TextView  titleView;
    }

}
