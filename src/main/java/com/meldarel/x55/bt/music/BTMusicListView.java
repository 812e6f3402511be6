/*
 * Presents an AVRCP 1.4 browsing screen with three lists (media players, folders and media items)
 * inside a host Activity's layout, and drives browsing through a bound Bluetooth UI service. List
 * clicks and buttons send browse requests through mCommand. The service answers through the
 * mAvrcpCallback stub, which posts messages to mHandler. The handler either requests the folder
 * items or re-reads the players, folders and media tables from a SQLite database reached through
 * another package's context, then refills the three ArrayAdapters on the UI thread. State shared
 * across these steps includes the last selection (mSelectedType, mSelectedPlayerId, mSelectedUid,
 * mSelectedPath), the browsed path segments in mBrowsedPath, and the mIsUpDirection flag that
 * tells a path-change reply whether to push or pop a segment.
 */
package com.meldarel.x55.bt.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meldarel.bt.music.R;
import com.nforetek.bt.aidl.UiCallbackA2dp;
import com.nforetek.bt.aidl.UiCallbackAvrcp;
import com.nforetek.bt.aidl.UiCommand;
import com.nforetek.util.db.DbHelperAvrcp;

import java.util.ArrayList;

/**
 * Only the constructor taking an Activity and a ViewGroup binds the service and wires the views;
 * the two AttributeSet constructors leave every collaborator null.
 */
public class BTMusicListView extends View {

	static boolean D = true;
	static String TAG = "nFore_Avrcp14Page";

	/**
	 * Bundle key under which sendHandlerMessage stores the scope byte that
	 * HANDLER_EVENT_UPDATE_FOLDER passes to reqAvrcp14GetFolderItems.
	 */
	private static final String KEY_SCOPE = "SCOPE";
	/**
	 * Message codes for mHandler: UPDATE_LIST reloads all three lists from the database, and
	 * UPDATE_FOLDER asks the service for folder items.
	 */
	private static final int HANDLER_EVENT_UPDATE_LIST = 1;
	private static final int HANDLER_EVENT_UPDATE_FOLDER = 2;

	/**
	 * Values for mSelectedType, which button_enter uses to decide which request to repeat;
	 * mSelectedType stays 0 until the first list click, and 0 matches no case.
	 */
	private static final int TYPE_PLAYER = 1;
	private static final int TYPE_FOLDER = 2;
	private static final int TYPE_MEDIA = 3;

	MediaPlayers mMediaPlayers;
	MediaFolders mMediaFolders;
	MediaItems mMediaItems;
	int mSelectedPlayerId = 0;
	long mSelectedUid = 0L;
	int mSelectedType = 0;
	String mSelectedPlayer = "";
	String mSelectedPath = "";
	/**
	 * Names of the folders from the root down to the current folder, used to build the path text
	 * such as "/Music/Rock/".
	 */
	ArrayList mBrowsedPath = new ArrayList();
	ArrayAdapter mPlayersArrayAdapter;
	ArrayAdapter mFoldersArrayAdapter;
	ArrayAdapter mMediaArrayAdapter;
	UiCommand mCommand;
	/**
	 * Set only just before an up request, so that the next retAvrcp14ChangePathSuccess removes a
	 * segment instead of adding one.
	 */
	boolean mIsUpDirection = false;
	private Handler mHandler = null;

	private final String SQL_QUERY_AVRCP_PLAYERS = "select * from MediaPlayerItems";
	private final String SQL_QUERY_AVRCP_MEDIA = "select * from MediaItems";
	private final String SQL_QUERY_AVRCP_FOLDER = "select * from FolderItems";

	/**
	 * A click position indexes mMediaPlayers directly because mPlayersArrayAdapter is filled from
	 * its getNameArray in the same order; the player list is hidden and the service is asked to
	 * browse that player.
	 */
	private AdapterView.OnItemClickListener mPlayersClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			v.setSelected(true);
			((TextView) v).setPressed(true);
			Log.e(TAG, "Piggy Check position : " + position);
			mSelectedPlayerId = mMediaPlayers.getUidByIndex(position);
			Log.e(TAG, "Piggy Check mSelectedPlayerId : " + mSelectedPlayerId);
			mSelectedPlayer = mMediaPlayers.getNameByIndex(position);
			mSelectedType = TYPE_PLAYER;
			// The reply retAvrcp14SetBrowsedPlayerSuccess later shows mSelectedPlayer on
			// button_player, so it must be set before the request.
			showPlayerList(false);
			try {
				mCommand.reqAvrcp14SetBrowsedPlayer(mSelectedPlayerId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Descends into the clicked folder: its UID goes into the change-path request, and its name is
	 * kept so the success reply can append it to mBrowsedPath.
	 */
	private AdapterView.OnItemClickListener mFoldersClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			v.setSelected(true);
			((TextView) v).setPressed(true);
			Log.e(TAG, "Piggy Check position : " + position);
			mSelectedUid = mMediaFolders.getUidByIndex(position);
			Log.e(TAG, "Piggy Check mSelectedUid : " + mSelectedUid);
			mSelectedPath = mMediaFolders.getPlayerNameByIndex(position);
			mSelectedType = TYPE_FOLDER;
			showPlayerList(false);
			try {
				// Sent with mIsUpDirection cleared, so retAvrcp14ChangePathSuccess appends
				// mSelectedPath.
				mIsUpDirection = false;
				mCommand.reqAvrcp14ChangePath(0, mSelectedUid, (byte) 1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Asks the service to play the clicked media item by its UID; the path and lists stay
	 * unchanged.
	 */
	private AdapterView.OnItemClickListener mMediaClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			v.setSelected(true);
			((TextView) v).setPressed(true);
			Log.e(TAG, "Piggy Check position : " + position);
			mSelectedUid = mMediaItems.getUidByIndex(position);
			Log.e(TAG, "Piggy Check mSelectedUid : " + mSelectedUid);
			mSelectedType = TYPE_MEDIA;
			showPlayerList(false);
			try {
				mCommand.reqAvrcp14PlaySelectedItem((byte) 1, 0, mSelectedUid);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * A2DP events are only logged; the stub is registered so the service accepts this view as a
	 * client.
	 */
	UiCallbackA2dp mA2dpCallback = new UiCallbackA2dp.Stub() {
		public void onA2dpServiceReady() {
			Log.i(TAG, "onA2dpServiceReady");
		}

		public void onA2dpStateChanged(final String address, final int oldState, final int newState) {
			if (D)
				Log.i(TAG, "onA2dpStateChanged " + address + " State : " + oldState + " -> " + newState);
		}
	};

	/**
	 * Runs on binder threads, so methods that change the lists post to mHandler through
	 * sendHandlerMessage, and methods that change text go through activity.runOnUiThread.
	 */
	UiCallbackAvrcp mAvrcpCallback = new UiCallbackAvrcp.Stub() {
		public void onAvrcpServiceReady() {
			Log.i(TAG, "onAvrcpServiceReady");

		}

		public void onAvrcpStateChanged(final String address, final int oldState, final int newState) {
			if (D)
				Log.i(TAG, "onAvrcpStateChanged " + address + " State : " + oldState + " -> " + newState);

			// For state 140 or 145 the remote address is kept in address_browse; state_browse
			// takes every new state regardless.
			if (newState == 140)
				address_browse = address;
			else if (newState == 145)
				address_browse = address;

			state_browse = newState;
		}

		public void onAvrcpErrorResponse(final int status, final int pduId, final byte errorCode) {
			if (D)
				Log.i(TAG, "");
		}

		// Several replies and events end the same way, with an UPDATE_LIST message that reloads
		// all three lists from the database.
		public void retAvrcp14SetAddressedPlayerSuccess() {
			if (D)
				Log.i(TAG, "onAvrcpEventAddressedPlayerChanged ");
			sendHandlerMessage(HANDLER_EVENT_UPDATE_LIST, "", (byte) 0);
		}

		// The service reports the player's current folder chain, so mBrowsedPath is rebuilt from
		// scratch rather than extended. Example: folders ["Music", "Rock"] gives "/Music/Rock/",
		// and an empty array gives "/". After the texts are updated, an UPDATE_FOLDER message with
		// scope 1 requests the folder items.
		public void retAvrcp14SetBrowsedPlayerSuccess(final String[] folders, final int uidCounter, final long itemCount) {

			String f_path = "/";
			mBrowsedPath.clear();

			for (int ii = 0; ii < folders.length; ii++) {
				f_path += folders[ii] + "/";
				mBrowsedPath.add(folders[ii]);
			}

			// update player text
			activity.runOnUiThread(new UiRunnable(mSelectedPlayer) {
				public void run() {
					// UiRunnable captures mSelectedPlayer when the callback runs, so the button
					// shows that snapshot even if a later click changes the field first.
					Log.d(TAG, "Piggy Check mSelectedPlayer : " + data);
					button_player.setText(data);
				}
			});
			// update path text
			activity.runOnUiThread(new UiRunnable(f_path) {
				public void run() {
					text_path.setText(data);
				}
			});
			// Get Folder items
			sendHandlerMessage(HANDLER_EVENT_UPDATE_FOLDER, KEY_SCOPE, (byte) 1);
		}

		// The item data itself is not passed here; the UPDATE_LIST that follows reads it back from
		// the database tables.
		public void retAvrcp14FolderItems(final int uidCounter, final long itemCount) {
			if (D)
				Log.i(TAG, "retAvrcp14FolderItems uidCounter : " + uidCounter + " itemCount : " + itemCount);
			sendHandlerMessage(HANDLER_EVENT_UPDATE_LIST, "", (byte) 0);
		}

		public void retAvrcp14MediaItems(final int uidCounter, final long itemCount) {
			if (D)
				Log.i(TAG, "retAvrcp14MediaItems uidCounter : " + uidCounter + " itemCount : " + itemCount);
			sendHandlerMessage(HANDLER_EVENT_UPDATE_LIST, "", (byte) 0);
		}

		public void retAvrcp14SetAbsoluteVolumeSuccess(final byte volume) {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp14PlaySelectedItemSuccess() {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp14SearchResult(final int uidCounter, final long itemCount) {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp14ItemAttributes(final int[] attributeIds, final String[] texts) {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp14AddToNowPlayingSuccess() {
			if (D)
				Log.i(TAG, "");
		}

		// Called after a descent from a folder click or button_enter, or after an up request from
		// button_path_return; in both cases the folder contents are then fetched again with scope
		// 1.
		public void retAvrcp14ChangePathSuccess(final long itemCount) {
			if (D)
				Log.i(TAG, "retAvrcpPathChanged itemCount : " + itemCount);

			String f_path = "/";

			// An up request from button_path_return sets mIsUpDirection, so success pops the last
			// segment. Any other success pushes mSelectedPath, set by the last folder click. The
			// flag is cleared here and before each descent request. Example: ["Music"] plus a descent into "Rock" gives
			// "/Music/Rock/", and going up from there gives "/Music/". Popping an empty path keeps
			// it at "/".
			if (mIsUpDirection) {
				mIsUpDirection = false;
				if (!mBrowsedPath.isEmpty())
					mBrowsedPath.remove(mBrowsedPath.size() - 1);
			} else {
				mBrowsedPath.add(mSelectedPath);
			}

			// The path always starts and ends with "/", so ["Music"] yields "/Music/".
			for (int ii = 0; ii < mBrowsedPath.size(); ii++) {
				f_path += ((String) mBrowsedPath.get(ii)) + "/";
			}

			activity.runOnUiThread(new UiRunnable(f_path) {
				public void run() {
					text_path.setText(data);
				}
			});
			// Get Folder items
			sendHandlerMessage(HANDLER_EVENT_UPDATE_FOLDER, KEY_SCOPE, (byte) 1);
		}

		public void retAvrcpUpdateSongStatus(final String artist, final String album, final String title) {
			if (D)
				Log.i(TAG, "retAvrcpUpdateSongStatus()");
		}

		// A change in the available or addressed player only triggers a reload from the database;
		// no browse request is sent.
		public void onAvrcp14EventAvailablePlayerChanged() {
			if (D)
				Log.i(TAG, "onAvrcpEventAvailablePlayerChanged()");
			sendHandlerMessage(HANDLER_EVENT_UPDATE_LIST, "", (byte) 0);
		}

		public void onAvrcp14EventAddressedPlayerChanged(final int playerId, final int uidCounter) {
			if (D)
				Log.i(TAG, "onAvrcpEventAddressedPlayerChanged()");
			sendHandlerMessage(HANDLER_EVENT_UPDATE_LIST, "", (byte) 0);
		}

		public void onAvrcp14EventNowPlayingContentChanged() {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp14EventUidsChanged(final int uidCounter) {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp14EventVolumeChanged(final byte volume) {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp13RegisterEventWatcherFail(byte eventId) {
			if (D)
				Log.i(TAG, "onAvrcp13RegisterEventWatcherFail() " + eventId);
		}

		public void onAvrcp13RegisterEventWatcherSuccess(byte eventId) {
			if (D)
				Log.i(TAG, "onAvrcp13RegisterEventWatcherSuccess() " + eventId);
		}

		public void retAvrcp13PlayStatus(final long songLength, final long songPosition, final byte statusId) {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp13ElementAttributesPlaying(final int[] elements, final String[] values) {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp13CapabilitiesSupportEvent(final byte[] eventIds) {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp13PlayerSettingAttributesList(final byte[] attributeIds) {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp13PlayerSettingValuesList(final byte attributeId, final byte[] values) {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp13PlayerSettingCurrentValues(final byte[] attributeIds, final byte[] values) {
			if (D)
				Log.i(TAG, "");
		}

		public void retAvrcp13SetPlayerSettingValueSuccess() {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp13EventBatteryStatusChanged(byte status) {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp13EventSystemStatusChanged(byte status) {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp13EventTrackChanged(long elementId) {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp13EventTrackReachedEnd() {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp13EventTrackReachedStart() {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp13EventPlaybackPosChanged(long position) {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp13EventPlaybackStatusChanged(byte status) {
			if (D)
				Log.i(TAG, "");
		}

		public void onAvrcp13EventPlayerSettingChanged(byte[] attributeIds, byte[] values) {
			if (D)
				Log.i(TAG, "");
		}

	};

	/**
	 * Maps a handler message code to a label that is used only in log lines.
	 */
	final String getHandlerEventName(int type) {
		String name = "";

		switch (type) {
		case HANDLER_EVENT_UPDATE_LIST:
			name = "HANDLER_EVENT_UPDATE_LIST";
			break;

		case HANDLER_EVENT_UPDATE_FOLDER:
			name = "HANDLER_EVENT_UPDATE_FOLDER";
			break;

		default:
			name = "Unknown Event !!";
			break;
		}
		return name;
	}

	/**
	 * Handler() with no arguments attaches to the Looper of the thread that runs initViewData, so
	 * handleMessage runs there. It must run before any sendHandlerMessage, since Message.obtain
	 * targets mHandler.
	 */
	private void initHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				synchronized (this) {
					Bundle b = msg.getData();
					Log.v(TAG, "handleMessage : " + getHandlerEventName(msg.what));
					switch (msg.what) {
					// All lists are hidden first; the update methods show the folder and media
					// lists again only when their table has rows, so empty tables leave them
					// hidden.
					case HANDLER_EVENT_UPDATE_LIST:
						showMediaList(false);
						showFolderList(false);
						populatePlayerList();
						populateFolderList();
						populateMediaList();
						break;

					// Only this case reads the bundle; UPDATE_LIST messages carry an empty key
					// with value 0, which is ignored.
					case HANDLER_EVENT_UPDATE_FOLDER:
						try {
							mCommand.reqAvrcp14GetFolderItems(b.getByte(KEY_SCOPE));
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						break;
					}
					Log.v(TAG, "handleMessage : " + getHandlerEventName(msg.what) + " finished");
				}
			}
		};
	}

	/**
	 * Layout-inflation constructors that do no setup; initView and the service binding are not
	 * reached from these.
	 */
	public BTMusicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BTMusicListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Binds the service, builds the adapters and models, creates the handler and finds the views
	 * in contentView, in that order.
	 */
	public BTMusicListView(Activity activity, ViewGroup contentView) {
		super(activity);
		initViewData(activity, contentView);
	}

	/**
	 * Clears the adapter, refreshes mMediaFolders from the FolderItems table, then adds its names.
	 * Both adapter steps go through runOnUiThread, and runnables posted to one thread run in
	 * order, so the clear always lands before the add.
	 */
	final void populateFolderList() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "Clear FolderList!");
				mFoldersArrayAdapter.clear();
			}
		});
		updateAllFolders();
		// A zero-length array when the table is empty or no database helper exists yet, which
		// leaves the adapter cleared.
		final String[] data = mMediaFolders.getNameArray();

		activity.runOnUiThread(new UiRunnableArray(data) {
			public void run() {
				for (int ii = 0; ii < dataes.length; ii++)
					mFoldersArrayAdapter.add(dataes[ii]);
			}
		});
	}

	/**
	 * Same clear, reload and add sequence as populateFolderList, applied to the MediaItems table
	 * and mMediaArrayAdapter.
	 */
	final void populateMediaList() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "Clear MediaList!");
				mMediaArrayAdapter.clear();
			}
		});
		updateAllMedia();
		final String[] data = mMediaItems.getNameArray();

		activity.runOnUiThread(new UiRunnableArray(data) {
			public void run() {
				for (int ii = 0; ii < dataes.length; ii++)
					mMediaArrayAdapter.add(dataes[ii]);
			}
		});
	}

	/**
	 * Same sequence for the MediaPlayerItems table; unlike the other two, the player list's
	 * visibility is not changed here.
	 */
	final void populatePlayerList() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "Clear MediaPlayerList!");
				mPlayersArrayAdapter.clear();
			}
		});
		updateAllPlayers();
		final String[] data = mMediaPlayers.getNameArray();

		activity.runOnUiThread(new UiRunnableArray(data) {
			public void run() {
				for (int ii = 0; ii < dataes.length; ii++)
					mPlayersArrayAdapter.add(dataes[ii]);
			}
		});
	}

	/**
	 * Wraps one byte in a Bundle under key and queues it to mHandler, so binder-thread callbacks
	 * hand work to the handler's thread. Example: (HANDLER_EVENT_UPDATE_FOLDER, KEY_SCOPE, 1) ends
	 * in reqAvrcp14GetFolderItems(1).
	 */
	final void sendHandlerMessage(int type, String key, byte value) {
		Log.d(TAG, "sendHandlerMessage() what : " + type);

		Message msg = Message.obtain(mHandler, type);
		Bundle b = new Bundle();
		Log.d(TAG, "Piggy Check 1");
		b.putByte(key, value);
		Log.d(TAG, "Piggy Check 2");
		msg.setData(b);
		Log.d(TAG, "Piggy Check 3");
		mHandler.sendMessage(msg);

		Log.d(TAG, "sendHandlerMessage() finished");
	}

	// Show Folder list view
	final void showFolderList(boolean isShow) {
		// Both the title and the list use GONE, so hidden sections take no layout space.
		Log.d(TAG, "showFolderList " + isShow);

		title_folders.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mFolderListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	// Show Media list view
	final void showMediaList(boolean isShow) {
		Log.d(TAG, "showMediaList " + isShow);

		title_media.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mMediaListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	// Show Player list view
	final void showPlayerList(boolean isShow) {
		Log.d(TAG, "showPlayerList " + isShow);

		title_players.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mPlayerListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * A single Toast is reused: an existing one is cancelled and given the new text, so rapid
	 * messages replace each other instead of queueing.
	 */
	final void showToast(final String msg) {
		Log.e(TAG, "showToast : " + msg);
		activity.runOnUiThread(new UiRunnable(msg) {
			public void run() {
				if (infoToast != null) {
					infoToast.cancel();
					infoToast.setText(data);
					infoToast.setDuration(Toast.LENGTH_SHORT);
				} else {
					infoToast = Toast.makeText(mContext.getApplicationContext(), data, Toast.LENGTH_SHORT);
				}
				infoToast.show();
			}
		});
	}

	private void updateAllFolders() {
		Log.e(TAG, "updateAllFolders()");
		ContentResolver resolver = null;
		resolver = mContext.getContentResolver();
		// Each refresh reacquires the provider client and calls getType on the root URI. The
		// returned string is used as the package whose context hosts the DbHelperAvrcp database.
		// If getType throws, packageName keeps its previous value. If createPackageContext throws,
		// dbHelper keeps the helper from the last successful call, and before any the lists stay
		// empty.
		ContentProviderClient client = resolver.acquireContentProviderClient("nfore.db.provider");
		String uriString = "content://nfore.db.provider";
		Uri uri = Uri.parse(uriString);

		try {
			packageName = client.getType(uri);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "Package Name : " + packageName);

		try {
			Log.d(TAG, "start createPackageContext");
			Context packageContext = mContext.createPackageContext(packageName, 2);
			Log.d(TAG, "start new helper");

			dbHelper = new DbHelperAvrcp(packageContext);
		} catch (Exception e) {
			Log.e(TAG, "createPackageContext: \"" + packageName + "\", NameNotFoundException");
		}

		client.release();
		// With no helper yet, the first lookup failed and there is nothing to read.
		if (dbHelper == null) {
			return;
		}
		// The database is opened and closed on every refresh, and the models are reset only once
		// the query has run.
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(SQL_QUERY_AVRCP_FOLDER, new String[0]);
		mMediaFolders.resetFolders();
		// The list becomes visible only when rows exist; the inner count check repeats this one,
		// so the do-while always starts on a valid first row.
		if (cursor.getCount() > 0) {
			showFolderList(true);
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				do {
					// Columns are looked up by name for each row; a folder's UID is read as a
					// long.
					String name = cursor.getString(cursor.getColumnIndex("Name"));
					int counter = cursor.getInt(cursor.getColumnIndex("UIDcounter"));
					long uid = cursor.getLong(cursor.getColumnIndex("UID"));

					mMediaFolders.addFolder(name, counter, uid);
				} while (cursor.moveToNext());
			}
			Log.d(TAG, "Piggy Check cursor.close()");
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			return;
		}
	}

	/**
	 * Mirrors updateAllFolders for the MediaItems table, including the reacquired provider client,
	 * reused helper and early return with no helper.
	 */
	private void updateAllMedia() {
		Log.e(TAG, "updateAllMedia()");
		ContentResolver resolver = null;
		resolver = mContext.getContentResolver();
		ContentProviderClient client = resolver.acquireContentProviderClient("nfore.db.provider");
		String uriString = "content://nfore.db.provider";
		Uri uri = Uri.parse(uriString);

		try {
			packageName = client.getType(uri);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "Package Name : " + packageName);

		try {
			Log.d(TAG, "start createPackageContext");
			Context packageContext = mContext.createPackageContext(packageName, 2);
			Log.d(TAG, "start new helper");

			dbHelper = new DbHelperAvrcp(packageContext);
		} catch (Exception e) {
			Log.e(TAG, "createPackageContext: \"" + packageName + "\", NameNotFoundException");
		}

		client.release();
		// With no helper yet, the first lookup failed and there is nothing to read.
		if (dbHelper == null) {
			return;
		}
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(SQL_QUERY_AVRCP_MEDIA, new String[0]);
		mMediaItems.resetMediaItems();
		if (cursor.getCount() > 0) {
			showMediaList(true);
			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				do {
					String name = cursor.getString(cursor.getColumnIndex("Name"));
					int counter = cursor.getInt(cursor.getColumnIndex("UIDcounter"));
					long uid = cursor.getLong(cursor.getColumnIndex("UID"));

					mMediaItems.addMediaItem(name, counter, uid);
				} while (cursor.moveToNext());
			}
			Log.d(TAG, "Piggy Check cursor.close()");
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			return;
		}
	}

	/**
	 * Mirrors updateAllFolders for the MediaPlayerItems table, except that the player list is
	 * never shown from here.
	 */
	private void updateAllPlayers() {
		Log.e(TAG, "getAllPlayers()");
		ContentResolver resolver = null;
		resolver = mContext.getContentResolver();
		ContentProviderClient client = resolver.acquireContentProviderClient("nfore.db.provider");
		String uriString = "content://nfore.db.provider";
		Uri uri = Uri.parse(uriString);
		try {
			packageName = client.getType(uri);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "Package Name : " + packageName);

		try {
			Log.d(TAG, "start createPackageContext");
			Context packageContext = mContext.createPackageContext(packageName, 2);
			Log.d(TAG, "start new helper");

			dbHelper = new DbHelperAvrcp(packageContext);
		} catch (Exception e) {
			Log.e(TAG, "createPackageContext: \"" + packageName + "\", NameNotFoundException");
		}

		client.release();
		// With no helper yet, the first lookup failed and there is nothing to read.
		if (dbHelper == null) {
			return;
		}
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(SQL_QUERY_AVRCP_PLAYERS, new String[0]);
		mMediaPlayers.resetPlayers();
		if (cursor.getCount() > 0) {
			Log.e(TAG, "Piggy Check 4");

			cursor.moveToFirst();
			if (cursor.getCount() != 0) {
				do {
					String name = cursor.getString(cursor.getColumnIndex("Name"));
					int counter = cursor.getInt(cursor.getColumnIndex("UIDcounter"));
					// A player's identifier comes from the PlayerId column as an int, unlike the
					// long UID that folders and media items use.
					int uid = cursor.getInt(cursor.getColumnIndex("PlayerId"));

					mMediaPlayers.addPlayer(name, counter, uid);
				} while (cursor.moveToNext());
			}
			Log.d(TAG, "Piggy Check cursor.close()");
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			return;
		}
	}

	private ServiceConnection mConnection;
	Context mContext;
	ListView mPlayerListView;
	ListView mFolderListView;
	ListView mMediaListView;
	Toast infoToast;
	String address_browse;
	int state_browse;
	Activity activity;
	Button button_player;
	private Button button_path_return;
	private Button button_back;
	private Button button_enter;
	TextView text_path;
	String packageName;
	DbHelperAvrcp dbHelper;
	SQLiteDatabase db;

	private TextView title_folders;
	private TextView title_media;
	private TextView title_players;

	/**
	 * The Activity serves both as mContext for service and resource access and as activity for
	 * runOnUiThread.
	 */
	private void initViewData(Activity context, ViewGroup contentView) {
		mContext = context;
		activity = context;
		// Binder callbacks are registered only once the connection is up; before that,
		// button_player and button_path_return return early because mCommand is null.
		mConnection = new ServiceConnection() {
			// Called when the connection with the service is established
			public void onServiceConnected(ComponentName className, IBinder service) {
				Log.e(TAG, "ready  onServiceConnected");
				mCommand = UiCommand.Stub.asInterface(service);

				if (mCommand == null) {// Service connect fail!
					Log.e(TAG, "mCommand is null!!");
					Toast.makeText(mContext.getApplicationContext(), "UiService is null!", Toast.LENGTH_SHORT).show();
				}

				try {
					mCommand.registerA2dpCallback(mA2dpCallback);
					mCommand.registerAvrcpCallback(mAvrcpCallback);

					// When the connected address equals the all-zero address string, the user is
					// prompted through a toast to choose a device.
					address_browse = mCommand.getAvrcpConnectedAddress();
					if (address_browse != null)
						if (address_browse.equals("00:00:00:00:00:00"))
							showToast("Choose a device first !");
					// Seeds state_browse with the same values onAvrcpStateChanged later stores,
					// 140 when the browsing channel already exists and 110 otherwise.
					state_browse = mCommand.isAvrcp14BrowsingChannelEstablished() ? 140 : 110;

					if ((state_browse == 110) || (state_browse == 145)) {

					} else if (state_browse == 140) {

					} else {

					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}

				Log.e(TAG, "end  onServiceConnected");
			}

			// Called when the connection with the service disconnects unexpectedly
			public void onServiceDisconnected(ComponentName className) {
				Log.e(TAG, "onServiceDisconnected");
				mCommand = null;
			}
		};

		// The stack's UI service answers the browse commands below.
		mContext.bindService(new Intent("com.nforetek.bt.service.UiService").setPackage("com.nforetek.bt"), mConnection, Context.BIND_AUTO_CREATE);

		// Players array adapter for managing the listed players
		mPlayersArrayAdapter = new ArrayAdapter(mContext, R.layout.device_name);
		// All three adapters share one row layout and start empty until the first UPDATE_LIST.
		mFoldersArrayAdapter = new ArrayAdapter(mContext, R.layout.device_name);
		mMediaArrayAdapter = new ArrayAdapter(mContext, R.layout.device_name);

		mMediaPlayers = new MediaPlayers();
		mMediaFolders = new MediaFolders();
		mMediaItems = new MediaItems();

		// The handler and views are set up after the bind call, in the same constructor call.
		initHandler();
		initView(contentView);
	}

	/**
	 * Runnable bases that carry string values into code posted with runOnUiThread; the values are
	 * fixed when the runnable is built.
	 */
	public abstract class UiRunnableTwo implements Runnable {
		protected String data1;
		protected String data2;

		public UiRunnableTwo(String data1, String data2) {
			this.data1 = data1;
			this.data2 = data2;
		}
	}

	public abstract class UiRunnableThree implements Runnable {
		protected String data1;
		protected String data2;
		protected String data3;

		public UiRunnableThree(String data1, String data2, String data3) {
			this.data1 = data1;
			this.data2 = data2;
			this.data3 = data3;
		}
	}

	/**
	 * Holds the array reference it is given, which populate methods fill into an adapter on the UI
	 * thread.
	 */
	public abstract class UiRunnableArray implements Runnable {

		protected String dataes[];

		public UiRunnableArray(String data[]) {
			dataes = data;
		}
	}

	public abstract class UiRunnable implements Runnable {

		protected String data;

		public UiRunnable(String data) {

			this.data = data;
		}
	}

	/**
	 * Looks up every widget in contentView and attaches the adapters and click listeners; the
	 * adapters must already exist, so this runs after they are built in initViewData.
	 */
	public void initView(View contentView) {
		button_player = (Button) contentView.findViewById(R.id.button_avrcp14_player);
		text_path = (TextView) contentView.findViewById(R.id.text_avrcp_browse_path);
		button_path_return = (Button) contentView.findViewById(R.id.button_avrcp14_path_return);
		button_enter = (Button) contentView.findViewById(R.id.button_enter);
		button_back = (Button) contentView.findViewById(R.id.button_back);

		mPlayerListView = ((ListView) contentView.findViewById(R.id.list_avrcp14_players));
		mPlayerListView.setAdapter(mPlayersArrayAdapter);
		mPlayerListView.setOnItemClickListener(mPlayersClickListener);
		mFolderListView = ((ListView) contentView.findViewById(R.id.list_avrcp14_folders));
		mFolderListView.setAdapter(mFoldersArrayAdapter);
		mFolderListView.setOnItemClickListener(mFoldersClickListener);
		mMediaListView = ((ListView) contentView.findViewById(R.id.list_avrcp14_media));
		mMediaListView.setAdapter(mMediaArrayAdapter);
		mMediaListView.setOnItemClickListener(mMediaClickListener);

		title_players = (TextView) contentView.findViewById(R.id.title_players);
		title_folders = (TextView) contentView.findViewById(R.id.title_folders);
		title_media = (TextView) contentView.findViewById(R.id.title_media);

		// Shows the player list and requests folder items with scope byte 0; the reply path
		// through retAvrcp14FolderItems then reloads the lists.
		button_player.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v(TAG, "button_player onClicked");
				showPlayerList(true);
				Log.e(TAG, "Piggy Check mCommand is null ? " + (mCommand == null ? "YES" : "NO"));
				if (mCommand == null)
					return;
				try {
					mCommand.reqAvrcp14GetFolderItems((byte) 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});

		// Sets mIsUpDirection before the request so that the success reply pops the last path
		// segment.
		button_path_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v(TAG, "button_path_return onClicked");
				if (mCommand == null)
					return;
				try {
					mIsUpDirection = true;
					mCommand.reqAvrcp14ChangePath(0, 0, (byte) 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});

		// Repeats the request for the most recent list selection using the stored fields, so a
		// folder, player or item can be entered again without clicking its row.
		button_enter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.v(TAG, "button_enter onClicked");
				showPlayerList(false);

				switch (mSelectedType) {
				case TYPE_PLAYER:
					try {
						mCommand.reqAvrcp14SetBrowsedPlayer(mSelectedPlayerId);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;

				// Clears the up flag exactly as the folder click does, so the reply appends
				// mSelectedPath.
				case TYPE_FOLDER:
					mIsUpDirection = false;
					try {
						mCommand.reqAvrcp14ChangePath(0, mSelectedUid, (byte) 1);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;

				case TYPE_MEDIA:
					try {
						mCommand.reqAvrcp14PlaySelectedItem((byte) 1, 0, mSelectedUid);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		});

		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Callbacks are unregistered only while a service connection exists; each call has its own
	 * try, so a failure in the first does not skip the second.
	 */
	public void onDestroy() {
		if (mCommand != null) {
			try {
				mCommand.unregisterA2dpCallback(mA2dpCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			try {
				mCommand.unregisterAvrcpCallback(mAvrcpCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// Unbinding happens whether or not the service ever connected.
		mContext.unbindService(mConnection);
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	/**
	 * Model for the folder list, rebuilt on each refresh in table row order, so index i matches
	 * row i of mFoldersArrayAdapter.
	 */
	class MediaFolders {
		private ArrayList mFolders;

		public void addFolder(String name, int counter, long uid) {
			Log.d(TAG, "addFolder() name : " + name + " counter : " + counter + " uid : " + uid);

			mFolders.add(new Folder(name, counter, uid));
		}

		/**
		 * Returns names in insertion order. Example: folders added as "A" then "B" give ["A",
		 * "B"], and an empty model gives a zero-length array.
		 */
		public String[] getNameArray() {
			ArrayList nameArray = new ArrayList();

			for (int ii = 0; ii < mFolders.size(); ii++) {
				nameArray.add(((Folder) mFolders.get(ii)).getName());
			}

			return (String[]) nameArray.toArray(new String[nameArray.size()]);
		}

		/**
		 * Returns the folder's name (the method name says player); an empty model yields ""
		 * instead of an index lookup.
		 */
		public String getPlayerNameByIndex(int index) {
			return mFolders.isEmpty() ? "" : ((Folder) mFolders.get(index)).getName();
		}

		/**
		 * An empty model yields 0.
		 */
		public long getUidByIndex(int index) {
			return mFolders.isEmpty() ? 0 : ((Folder) mFolders.get(index)).getUid();
		}

		public int getUidCounterByIndex(int index) {
			return mFolders.isEmpty() ? 0 : ((Folder) mFolders.get(index)).getUidCounter();
		}

		public void resetFolders() {
			mFolders.clear();
		}

		public MediaFolders() {
			mFolders = new ArrayList();
		}

		class Folder {
			String mName;
			int mUidCounter;
			long mUid;

			public String getName() {
				return mName;
			}

			public long getUid() {
				return mUid;
			}

			public int getUidCounter() {
				return mUidCounter;
			}

			public Folder(String name, int counter, long uid) {
				mName = name;
				mUidCounter = counter;
				mUid = uid;
			}
		}
	}

	/**
	 * Model for the media list, filled from the MediaItems table with the same index alignment as
	 * MediaFolders.
	 */
	class MediaItems {
		private ArrayList mMediaItems;

		public void addMediaItem(String name, int counter, long uid) {
			mMediaItems.add(new Media(name, counter, uid));
		}

		public String[] getNameArray() {
			ArrayList nameArray = new ArrayList();

			for (int ii = 0; ii < mMediaItems.size(); ii++) {
				nameArray.add(((Media) mMediaItems.get(ii)).getName());
			}

			return (String[]) nameArray.toArray(new String[nameArray.size()]);
		}

		public long getUidByIndex(int index) {
			return mMediaItems.isEmpty() ? 0 : ((Media) mMediaItems.get(index)).getUid();
		}

		public int getUidCounterByIndex(int index) {
			return mMediaItems.isEmpty() ? 0 : ((Media) mMediaItems.get(index)).getUidCounter();
		}

		public void resetMediaItems() {
			mMediaItems.clear();
		}

		public MediaItems() {
			mMediaItems = new ArrayList();
		}

		class Media {
			String mName;
			int mUidCounter;
			long mUid;

			public String getName() {
				return mName;
			}

			public long getUid() {
				return mUid;
			}

			public int getUidCounter() {
				return mUidCounter;
			}

			public Media(String name, int counter, long uid) {
				mName = name;
				mUidCounter = counter;
				mUid = uid;
			}
		}
	}

	/**
	 * Model for the player list; a player's UID is the int PlayerId sent with
	 * reqAvrcp14SetBrowsedPlayer.
	 */
	class MediaPlayers {

		class Player {
			int mUid;
			int mUidCounter;
			String mName;

			public String getName() {
				return mName;
			}

			public int getUid() {
				return mUid;
			}

			public int getUidCounter() {
				return mUidCounter;
			}

			public Player(String name, int counter, int uid) {
				mName = name;
				mUidCounter = counter;
				mUid = uid;
			}
		}

		private ArrayList mPlayers;

		public void addPlayer(String name, int counter, int uid) {
			mPlayers.add(new Player(name, counter, uid));
		}

		public String[] getNameArray() {
			ArrayList nameArray = new ArrayList();

			for (int ii = 0; ii < mPlayers.size(); ii++) {
				nameArray.add(((Player) mPlayers.get(ii)).getName());
			}

			return (String[]) nameArray.toArray(new String[nameArray.size()]);
		}

		/**
		 * Empty models yield "" and 0 from these lookups; otherwise the index is passed straight
		 * to the list.
		 */
		public String getNameByIndex(int index) {
			return mPlayers.isEmpty() ? "" : ((Player) mPlayers.get(index)).getName();
		}

		public int getUidByIndex(int index) {
			return mPlayers.isEmpty() ? 0 : ((Player) mPlayers.get(index)).getUid();
		}

		public int getUidCounterByIndex(int index) {
			return mPlayers.isEmpty() ? 0 : ((Player) mPlayers.get(index)).getUidCounter();
		}

		public void resetPlayers() {
			mPlayers.clear();
		}

		public MediaPlayers() {
			mPlayers = new ArrayList();
		}
	}
}
