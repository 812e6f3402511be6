// Stands in for the Bluetooth stack app's (com.nforetek.bt) content provider nfore.db.provider,
// which is not available here. Its type is the package whose context holds the DbHelperAvrcp
// browse tables (here the stand-in stack's, that is this app); the rows are read from there.
package com.nforetek.util.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class NforeDbProvider extends ContentProvider {
    public static final String AUTHORITY = "nfore.db.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return getContext().getPackageName();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
