// Stands in for the Bluetooth stack app's (com.nforetek.bt) AVRCP browse database helper, which is
// not available here. The stack writes the browsed players, folders and media into these tables;
// the AVRCP 1.4 browser reads them through a helper opened on the stack's package context.
package com.nforetek.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelperAvrcp extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "nfore_avrcp.db";
    public static final String TABLE_PLAYERS = "MediaPlayerItems";
    public static final String TABLE_FOLDERS = "FolderItems";
    public static final String TABLE_MEDIA = "MediaItems";

    public DbHelperAvrcp(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PLAYERS + " (Name TEXT, UIDcounter INTEGER, PlayerId INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_FOLDERS + " (Name TEXT, UIDcounter INTEGER, UID INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_MEDIA + " (Name TEXT, UIDcounter INTEGER, UID INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
