package org.evtevel.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens (creating when needed) a key/value table in the app's database dir, for the shared-data
 * provider. The context is the application's, set when the process starts, so the provider works
 * while no game activity exists. Providers are created before the Application's onCreate: until
 * then getDatabase stays null and callers init again.
 */
public class DatabaseHelper {
	public static Context appContext;
	private SQLiteDatabase database;

	public void init(String dbName, String table) {
		Context context = appContext;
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
