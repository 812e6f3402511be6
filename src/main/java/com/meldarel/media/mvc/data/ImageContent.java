/*
 * Supplies the image-specific parts of a MediaContent query: the content URI, the columns, a
 * storage-path filter and a sort order. It then turns cursor rows or plain file paths into
 * ImageInfo objects. getList returns the inherited media list as ImageInfo objects.
 * pushOnceShowEvent and pullOnceShowEvent pass one EventImageShow from one caller to another.
 */
package com.meldarel.media.mvc.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.meldarel.media.mvc.data.bean.ImageInfo;
import com.meldarel.media.mvc.data.bean.MediaInfo;
import com.meldarel.media.mvc.data.event.EventImageShow;
import com.meldarel.media.mvc.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageContent extends MediaContent {
	
	/**
	 * Holds at most one pending event; a second push before a pull overwrites the first.
	 */
	EventImageShow eventShow = null;

	public ImageContent(Context context) {
		super(context);
	}

	@Override
	protected int getMediaType() {
		return 2;
	}

	@Override
	protected Uri getMediaUri() {
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	}

	@Override
	protected String getUriType() {
		// The text form of the same URI that getMediaUri returns.
		return "content://media/external/images/media";
	}

	@Override
	public String[] getProjection() {
		String[] projection = new String[] { // PROJECTTION_COLUMNS
		MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.TITLE };
		return projection;
	}

	/**
	 * Rows already added stay in mediaInfoList when the loop stops early. A false result only
	 * means that storage went away partway through the walk.
	 */
	@Override
	protected boolean parseQueryMediaResult(Cursor cursor,
			ArrayList mediaInfoList) {
		boolean result = true;
		// The walk starts at the first row. With an empty cursor, isAfterLast is true at once and
		// the method returns true with nothing added.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			/** 如果SD卡被unmounted则取消查询 */

			if (!hasMountedStorage()) {
				result = false;
				break;
			}
			long id = cursor
					.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
			String filePath = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
			String title = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE));
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.id = id;
			imageInfo.title = title;;
			imageInfo.data = filePath;
			mediaInfoList.add(imageInfo);
			cursor.moveToNext();
		}
		return result;
	}

	/**
	 * Returns null, not an empty list, for null or empty input. Null paths are skipped, so the
	 * result can be shorter than the input.
	 */
	@Override
	protected ArrayList convertToMediaInfoList(List pathList) {
		if (pathList == null || pathList.size() == 0) {
			return null;
		}
		ArrayList imageList = new ArrayList();
		for (Iterator iterator = pathList.iterator(); iterator.hasNext();) {
			String path = (String) iterator.next();
			if (path != null) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.data = path;
				// Paths do not come from MediaStore, so the title is taken from the path and the
				// id is left at 0.
				imageInfo.title = StringUtils.getNameFromPath(path);
				imageInfo.id = 0;
				imageList.add(imageInfo);
			}
		}
		return imageList;
	}

	@Override
	protected String getQueryOrder() {
		// Sorts by the name of the folder (bucket) that holds each image.
		return MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
	}

	@Override
	public String getSelection() {
		StringBuilder builder = new StringBuilder();
		// Prefix match on the file path. For example, a storage path of /mnt/sdcard gives "_data
		// like '/mnt/sdcard%'", which keeps only images under that storage.
		builder.append(MediaStore.Images.ImageColumns.DATA + " like '"
				+ getCurrentStoragePath() + "%'");
		builder.append(" ");
		return builder.toString();
	}

	/**
	 * Casts every entry to ImageInfo and returns null when the inherited list is null or empty.
	 */
	public ArrayList getList() {
		ArrayList<MediaInfo> imageInfoList = getMediaInfoList();
		if (imageInfoList != null && imageInfoList.size() > 0) {
			ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
			for (MediaInfo imageInfo : imageInfoList) {
				imageList.add((ImageInfo) imageInfo);
			}
			return imageList;
		}
		return null;
	}
	
	public void pushOnceShowEvent(EventImageShow event)
	{
		eventShow = event;
	}
	
	/**
	 * Returns the pending event and clears it, so a second pull without a new push returns null.
	 */
	public EventImageShow pullOnceShowEvent()
	{
		EventImageShow event = eventShow;
		eventShow = null;
		return event;
	}

}
