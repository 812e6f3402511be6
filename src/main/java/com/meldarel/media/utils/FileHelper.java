/*
 * Maps a video file path to a PNG thumbnail path in a videoThumbnails directory under the app's
 * internal files directory, named by MD5.getInstance().hash of the video path, and writes bitmaps
 * to such paths as PNG. getVideoThumbnailPath and isVideoThumbnailExist each build the same path,
 * so any change to the naming rule must be made in both.
 */
package com.meldarel.media.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类FileHelper.java的实现描述：文件操作帮助类
 */
public class FileHelper {
	
	public static String getVideoThumbnailPath(Context context,String filePath){
		String thumnailPicPath = "";
		String hashFileName = MD5.getInstance().hash(filePath);
		String parentDirPath = context.getFilesDir().getAbsolutePath();
		String videoThumbnailDirPath = parentDirPath+"/videoThumbnails";
		File videoThumbnailDir = new File(videoThumbnailDirPath);
		// Creates the directory on demand as a side effect; mkdir makes one level, which is enough
		// because getFilesDir is its parent.
		if(videoThumbnailDir.exists() == false){
			videoThumbnailDir.mkdir();
		}
		thumnailPicPath = videoThumbnailDir.getAbsolutePath()+"/"+hashFileName+".png";
		return thumnailPicPath;
	}
	
	public static boolean isVideoThumbnailExist(Context context,String filePath){
		boolean exist = false;
		String hashFileName = MD5.getInstance().hash(filePath);
		String parentDirPath = context.getFilesDir().getAbsolutePath();
		// Does not create the directory, so this only checks; a missing directory simply gives
		// false.
		String videoThumnailPicPath = parentDirPath+"/videoThumbnails/"+hashFileName+".png";
		File videoThumbnailFile = new File(videoThumnailPicPath);
		if(videoThumbnailFile.exists()){
			exist = true;
		}else {
			exist = false;
		}
		return exist;
	}

	/**
	 * Writes PNG, which is lossless, so the quality value 100 has no effect. Errors are only
	 * printed, not reported to the caller; a file whose write failed is deleted.
	 */
	public static void saveBitmap(String filePath, Bitmap bm) {
		FileOutputStream out = null;
		boolean written = false;
		try {
			out = new FileOutputStream(filePath);
			written = bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				written = false;
				e.printStackTrace();
			}
			// out is null when opening failed, so no file was opened here to delete; otherwise a
			// false compress result or a failed close removes the partial file.
			if (out != null && !written) {
				new File(filePath).delete();
			}
		}
	}
}
