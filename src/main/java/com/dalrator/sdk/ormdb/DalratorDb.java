/*
 * Opens one shared SQLite database for the app and creates its six tables the first time the file
 * is made.
 */
package com.dalrator.sdk.ormdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrator.myapp.CrashApplication;

public class DalratorDb extends SQLiteOpenHelper {
	private static DalratorDb instance;

	private Context context;

	private DalratorDb(Context context) {
		super(context, "dalrator.db", null, 1);
		this.context = context;
	}

	public static synchronized SQLiteDatabase get() {
		// The helper is rebuilt, and the old one closed, whenever the application instance differs
		// from the context it was made with; synchronized keeps two threads from building it at
		// once.
		if (instance == null || instance.context != CrashApplication.getInstance()) {
			if (instance != null) instance.close();
			instance = new DalratorDb(CrashApplication.getInstance());
		}
		// Each call returns the helper's writable database, so all callers share one connection
		// rather than opening their own.
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE items (itemId INTEGER PRIMARY KEY, parentId INTEGER, ord INTEGER, type TEXT, json TEXT)");
		db.execSQL("CREATE TABLE item_desc (itemId INTEGER PRIMARY KEY, desc TEXT)");
		db.execSQL("CREATE TABLE settings (name TEXT, domain TEXT, value TEXT, PRIMARY KEY (name, domain))");
		db.execSQL("CREATE TABLE favorites (itemId INTEGER, kind TEXT, favoriteId TEXT, json TEXT, PRIMARY KEY (itemId, kind))");
		db.execSQL("CREATE TABLE user_messages (id INTEGER PRIMARY KEY, json TEXT)");
		db.execSQL("CREATE TABLE push_history (id INTEGER PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
