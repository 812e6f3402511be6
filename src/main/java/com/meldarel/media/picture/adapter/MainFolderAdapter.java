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
import com.meldarel.media.mvc.data.ImageContent;
import com.meldarel.media.mvc.data.MediaContentManager;
import com.meldarel.media.mvc.data.bean.MediaNode;
import com.meldarel.media.mvc.utils.BitmapUtils;
import com.meldarel.media.mvc.utils.StringUtils;
import com.meldarel.media.utils.CustomBitmapImageViewTarget;
import com.meldarel.media.utils.CustomViewTarget;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MainFolderAdapter extends BaseAdapter {

	private ArrayList mediaList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Image content obtained once from MediaContentManager; getView asks it for each folder's
	 * images to choose a preview.
	 */
	private ImageContent content;
	/**
	 * -1 matches no position, so no cell is selected until setFocusPosition is called; a new value
	 * shows only when getView next runs for the affected cells.
	 */
	private int focusPosition = -1;
	
	public MainFolderAdapter(ArrayList medialist) {
		this.mediaList = medialist;
		this.context = MediaApplication.getContext();
		content = (ImageContent) MediaContentManager.getInstance().getMediaContent(1110);
		inflater = LayoutInflater.from(MediaApplication.getContext());
	}

	public void setFocusPosition(int position) {
		focusPosition = position;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.picture_folder_item_new, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(2131427504);
			holder.titleView = (TextView) convertView.findViewById(2131427504);
			// marquee fade-out mode and width of the title
			TextViewFadeOut.setFadeOutSide(holder.titleView, 2);
			TextViewFadeOut.setFadeOutWidth(holder.titleView, 60);
			holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
			holder.titleLayout = convertView.findViewById(R.id.item_title_layout);
			holder.subIconView = (ImageView) convertView.findViewById(R.id.sub_icon);
			holder.selectorView = convertView.findViewById(R.id.item_select);
			// The holder goes in the tag so a recycled view skips the lookups; every field below
			// is set on each call, because a recycled cell may last have shown either a leaf or a
			// folder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (((MediaNode) mediaList.get(position)).isLeafNode()) {			
			holder.titleView.setText(((MediaNode) mediaList.get(position)).getTitle());
			String path = ((MediaNode) mediaList.get(position)).getMediaInfo().data;
			String url = "file://" + path;
			String extension = StringUtils.getFileExtension(path);
			Point size = new Point();
			size.x = context.getResources().getDimensionPixelSize(R.dimen.f_picture_video_item_width);
			size.y = context.getResources().getDimensionPixelSize(R.dimen.f_picture_video_item_height);
			boolean smallThanSize = BitmapUtils.isImageSmallThanSize(size, path);
			boolean isGif = false;
			// TextUtils.isEmpty guards a null or empty extension, and the match ignores case, so
			// gif and GIF both take the GIF branch.
			if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("gif")) {
				isGif = true;
			}

			if(isGif) {
				// GIFs load straight into the ImageView without asBitmap, so Glide keeps them as
				// GIF drawables instead of decoding a single bitmap.
				Glide.with(context).load(url)
				.placeholder(R.drawable.picture_thumb_placeholder)
				.error(R.drawable.picture_thumb_error)
				.into(holder.iconView);
			} else {
				// Images smaller than the cell are handed CENTER_INSIDE; larger ones get
				// CENTER_CROP together with a fitCenter transform.
				if (smallThanSize) {
					CustomBitmapImageViewTarget target = new CustomBitmapImageViewTarget(holder.iconView, ScaleType.CENTER_INSIDE);
					Glide.with(context).load(url)
					.asBitmap()
					.placeholder(R.drawable.picture_thumb_placeholder)
					.error(R.drawable.picture_thumb_error)
					.into(target);
				} else {
					CustomBitmapImageViewTarget target = new CustomBitmapImageViewTarget(holder.iconView, ScaleType.CENTER_CROP);
					Glide.with(context).load(url)
					.asBitmap()
					.placeholder(R.drawable.picture_thumb_placeholder)
					.error(R.drawable.picture_thumb_error)
					.fitCenter()
					.into(target);
				}
			}
			holder.titleLayout.setBackgroundResource(R.mipmap.ic_lable_item);
			// INVISIBLE rather than GONE keeps the preview's space in the layout while hiding any
			// preview left over from a recycled folder cell.
			holder.subIconView.setVisibility(View.INVISIBLE);

		} else {
			String title = ((MediaNode) mediaList.get(position)).getTitle();
			String desc = ((MediaNode) mediaList.get(position)).getDescriptor();
			// The media_folder_desc format string takes the title and the descriptor as its two
			// arguments, in that order, and the result replaces the plain title text.
			desc = String.format(context.getString(R.string.media_folder_desc), title, desc);
			holder.titleView.setText(desc);
			holder.iconView.setImageResource(R.mipmap.ic_lable_folder);
			holder.titleLayout.setBackgroundResource(R.mipmap.ic_lable_folder_item);
			
			// show the first image of the folder as its preview
			ArrayList folderImages = content.getFolder((((MediaNode) mediaList.get(position))));
			if (folderImages != null && folderImages.size() > 0) {
				String path = ((MediaNode) folderImages.get(0)).getMediaInfo().data;
				String url = "file://" + path;
				String extension = StringUtils.getFileExtension(path);
				Point size = new Point();
				size.x = context.getResources().getDimensionPixelSize(R.dimen.media_image_text_folder_width);
				size.y = context.getResources().getDimensionPixelSize(R.dimen.media_image_text_folder_height);
				boolean smallThanSize = BitmapUtils.isImageSmallThanSize(size, path);
				boolean isGif = false;
				if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("gif")) {
					isGif = true;
				}
				
				if(isGif) {
					Glide.with(context).load(url)
					.placeholder(R.drawable.picture_thumb_placeholder)
					.error(R.drawable.picture_thumb_error)
					.into(holder.subIconView);
				} else {
					if (smallThanSize) {
						CustomViewTarget target = new CustomViewTarget(holder.subIconView, ScaleType.CENTER_INSIDE);
						Glide.with(context).load(url)
						.placeholder(R.drawable.picture_thumb_placeholder)
						.error(R.drawable.picture_thumb_error)
						.into(target);
					} else {
						CustomViewTarget target = new CustomViewTarget(holder.subIconView, ScaleType.CENTER_CROP);
						Glide.with(context).load(url)
						.placeholder(R.drawable.picture_thumb_placeholder)
						.error(R.drawable.picture_thumb_error)
						.fitCenter()
						.into(target);
					}
				}
			} else {
				// Clearing cancels any load still pending for this recycled view, and the null
				// drawable removes a preview left from an earlier folder, so an empty folder shows
				// no picture.
				Glide.clear(holder.subIconView);
				holder.subIconView.setImageDrawable(null);
			}
			holder.subIconView.setVisibility(View.VISIBLE);
		}
		
		// Selection is set in both branches so a recycled cell does not keep the highlight of the
		// position it showed before.
		if (focusPosition == position) {
			holder.selectorView.setSelected(true);
		} else {
			holder.selectorView.setSelected(false);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView titleView;
		ImageView iconView;
		View titleLayout;
		ImageView subIconView;
		View selectorView;
	}

}
