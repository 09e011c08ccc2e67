/*
 * Exposes one SQLite table, user_share in jsb.sqlite, to other apps as a ContentProvider. Every
 * operation ignores the URI and targets that table. Each one first asks DatabaseHelper for the
 * database and runs the init again if none is returned.
 */
package com.evtevel.extend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.evtevel.lib.DatabaseHelper;

public class ShareDataProvider extends ContentProvider {
	public static String tableName = "user_share";
	private static String databaseName = "jsb.sqlite";

	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.duoyienine.sharedataprovider", "user_share", 1);
	}

	private Context context = null;
	DatabaseHelper dbHelper = null;

	@Override
	public boolean onCreate() {
		context = getContext();

		dbHelper = new DatabaseHelper();
		initDatabase();
		return true;
	}

	public void initDatabase() {
		dbHelper.init(databaseName, tableName);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = null;
		// Same fallback as in insert, query and update: rerun init when the helper returns no
		// database.
		db = dbHelper.getDatabase();
		if (db == null) {
			initDatabase();
			db = dbHelper.getDatabase();
		}
		return db.delete(tableName, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is declared for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = null;
		db = dbHelper.getDatabase();
		if (db == null) {
			initDatabase();
			db = dbHelper.getDatabase();
		}
		db.insert(tableName, null, values);
		// Returns the URI passed in rather than one naming the new row; the row id from insert is
		// dropped.
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = null;
		db = dbHelper.getDatabase();
		if (db == null) {
			initDatabase();
			db = dbHelper.getDatabase();
		}

		Cursor cur = null;
		try {
			// No grouping, HAVING or limit; projection, selection and sort order come straight
			// from the caller.
			cur = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
		} catch (Exception e) {
			// 执行失败时返回 null
		}
		return cur;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = null;
		db = dbHelper.getDatabase();
		if (db == null) {
			initDatabase();
			db = dbHelper.getDatabase();
		}
		int ret = 0;
		try {
			// Returns the number of rows changed; a null selection updates every row in the table.
			ret = db.update(tableName, values, selection, selectionArgs);
		} catch (Exception e) {
			// 执行失败时返回 0
		}
		return ret;
	}
}
