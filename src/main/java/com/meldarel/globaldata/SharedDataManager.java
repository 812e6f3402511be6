package com.meldarel.globaldata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 文件夹共享区零时数据管理类
 */
public class SharedDataManager extends GlobalDataProxy {

	/**
	 * 设备状态改变
	 */
	public static final String ACTION_DEVICE_BTSTATUS_CHANGE = "com.meldarel.action.DEVICE_BTSTATUS_CHANGE"; // 蓝牙连接状态改变广播

	/**
	 * 设备连接状态
	 */
	public static final byte DEVSTS_BT_CONNECTED = 1;
	public static final byte DEVSTS_BT_DISCONNECT = 0;

	/* 媒体类型信息改变广播事件 */
	public static final String ACTION_MEDIA_TYPE_CHANGE = "com.meldarel.action.MEDIA_TYPE_CHANGE";
	public static final String ACTION_MEDIA_SOURCE_CHANGE = "com.meldarel.action.MEDIA_SOURCE_CHANGE";
	public static final String ACTION_MEDIA_FILED_CHANGE = "com.meldarel.action.MEDIA_FILED_CHANGE";
	/*广播信息*/
	public static final String MSG_MEDIA_SOURCE = "media_source";
	/**
	 * Receivers must use this exact key string, spelling included, to read the media type extra.
	 */
	public static final String MSG_MEDIA_TYPE = "meida_type";
	
	
	/* 播放状态 */
	public final static byte MEDIAINFO_PLAYSTS_PLAYING = 1;
	public final static byte MEDIAINFO_PLAYSTS_PUSH = 2;
	public final static byte MEDIAINFO_PLAYSTS_PREPARE_STOP = 3;
	public final static byte MEDIAINFO_PLAYSTS_STOP = 4;

	/* 收音机波段 */
	public final static byte MEDIAINFO_RADIO_BAND_FM = 0;
	public final static byte MEDIAINFO_RADIO_BAND_AM = 1;

	/* 播放源 */
	public final static int MEDIAINFO_SRC_RADIO = 1;
	public final static int MEDIAINFO_SRC_USB = 2;
	public final static int MEDIAINFO_SRC_SD = 3;
	public final static int MEDIAINFO_SRC_BTAUDIO = 4;

	/*上下文对象*/
	Context mContext = null;
	/**
	 * Device and MediaInfo broadcasts share this one Intent. Each send sets the action, and media
	 * sends also overwrite both media extras.
	 */
	Intent mIntent = new Intent();

	private SharedDataManager$Version mVersion = null;
	private SharedDataManager$Device mDeviceSts = null;
	private SharedDataManager$MediaInfo mMediaInfo = null;
	
	/**
	 * Each accessor creates its view on the first call and returns that same instance after that.
	 */
	public SharedDataManager$Device getDevice(){
		if (mDeviceSts == null){
			mDeviceSts = new SharedDataManager$Device(SharedDataManager.this);
		}
		return mDeviceSts;
	}
	public SharedDataManager$MediaInfo getMediaInfo(){
		if (mMediaInfo == null){
			mMediaInfo = new SharedDataManager$MediaInfo(SharedDataManager.this);
		}
		return mMediaInfo;
	}
	public SharedDataManager$Version getVersion(){
		if (mVersion == null){
			mVersion = new SharedDataManager$Version(SharedDataManager.this);
		}
		return mVersion;
	}

	/** 向外共享内存定义 ******************************************************************* */
	public SharedDataManager(Context context, Handler handler) {
		super(context, handler);
		mContext = context;
	}

	public SharedDataManager(Context context) {
		super(context);
		mContext = context;
	}

	/** 字符串为null或字节长度超过len时返回null，否则在右侧补空格 */
	final String switchStrFormat(String strIn, int len) {
		// Length is counted in bytes of the platform default charset, so in UTF-8 one Chinese
		// character uses 3 of len. A null or over-long string gives null, and every writer then
		// returns false without writing.
		if (strIn == null || strIn.getBytes().length > len) return null;
		int fillLen = len - strIn.getBytes().length;
		// A string that is already exactly len bytes is returned unchanged.
		if (fillLen == 0) return strIn;
		String format = "%-" + fillLen + "s";
		return String.format(format, strIn);
	}
	
}
