package org.evtevel.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens (creating when needed) a key/value table in the app's database dir, for the engine's
 * local storage and the shared-data provider. The context is the running game activity's; before
 * it exists getDatabase stays null and callers init again later.
 */
public class DatabaseHelper {
	private SQLiteDatabase database;

	public void init(String dbName, String table) {
		Context context = Cocos2dxActivity.getContext();
		if (context == null) {
			return;
		}
		database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (key TEXT PRIMARY KEY, value TEXT)");
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
}
