/*
 * Opens the app's database directly from a file path given by the application object, instead of
 * through an open helper, and does so lazily on the first request for a handle. open creates the
 * file and the feed_items schema if the file is absent, or rebuilds feed_items when the file's
 * stored version is below 2. A separate read-only handle on the same file is opened on demand, and
 * close releases both handles.
 */
package com.talvito.news.russia.cache;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvito.news.russia.NewsApplication;

import java.io.File;

public final class FileDatabaseHelper implements DatabaseSource {
	private File databaseFile = null;
	private SQLiteDatabase writableDatabase;
	private SQLiteDatabase readableDatabase;

	public FileDatabaseHelper() {

	}

	private void open() {
		databaseFile = NewsApplication.getInstance()
				.getDatabaseFile();
		if (databaseFile.exists()) {
			Log.i("SQLiteHelper", "Opening database at " + databaseFile);
			this.writableDatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFile, null);
			// getVersion reads the file's user version, which is 0 for a file never stamped, so
			// such a file gets its items table rebuilt and stamped 2.
			if (2 > this.writableDatabase.getVersion()) {
				this.writableDatabase
						.execSQL("DROP INDEX IF EXISTS path_index;");
				this.writableDatabase
						.execSQL("DROP TABLE IF EXISTS feed_items;");
				createSchema();
			}
			
		} else {
			Log.i("SQLiteHelper", "Creating database at " + databaseFile);
			this.writableDatabase = SQLiteDatabase.openOrCreateDatabase(
					databaseFile, null);
			createSchema();
		}
	}

	/**
	 * Creates only feed_items and its index, not the feeds table, then stamps version 2 so the
	 * next open skips the rebuild.
	 */
	private void createSchema() {
		writableDatabase.execSQL("CREATE TABLE feed_items (_id INTEGER PRIMARY KEY,content TEXT,description TEXT,image BLOB,image_url TEXT,link TEXT,path TEXT,pub_date TEXT,title TEXT,read INTEGER DEFAULT 0);");
		writableDatabase.execSQL("CREATE INDEX path_index ON feed_items(path);");
		writableDatabase.setVersion(2);
	}

	public final SQLiteDatabase getWritableDatabase() {
		if (writableDatabase == null) {
			open();
		}
		return writableDatabase;
	}

	public final SQLiteDatabase getReadableDatabase() {
		// Opening the writable handle first sets databaseFile and makes sure the file exists
		// before the read-only open below.
		if (writableDatabase == null) {
			open();
		}
		if (readableDatabase == null) {
			readableDatabase = SQLiteDatabase.openDatabase(
					this.databaseFile.getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READONLY);
		}
		return readableDatabase;
	}

	public final void close() {
		if (writableDatabase != null) {
			writableDatabase.close();
		}
		if (readableDatabase != null) {
			readableDatabase.close();
		}
	}

	/**
	 * Drops and recreates feed_items on the writable handle; the version stamp is left untouched.
	 */
	public final void recreate() {
		SQLiteDatabase database = getWritableDatabase();
		database.execSQL("DROP INDEX IF EXISTS path_index;");
		database.execSQL("DROP TABLE IF EXISTS feed_items;");
		database.execSQL("CREATE TABLE feed_items (_id INTEGER PRIMARY KEY,content TEXT,description TEXT,image BLOB,image_url TEXT,link TEXT,path TEXT,pub_date TEXT,title TEXT,read INTEGER DEFAULT 0);");
		database.execSQL("CREATE INDEX path_index ON feed_items(path);");
	}
}
