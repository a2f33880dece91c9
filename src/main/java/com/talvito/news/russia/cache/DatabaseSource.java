/*
 * Abstracts where SQLite handles come from: callers get writable or readable databases, close
 * them, and call recreate.
 */
package com.talvito.news.russia.cache;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseSource {
	public abstract SQLiteDatabase getWritableDatabase();

	public abstract SQLiteDatabase getReadableDatabase();

	public abstract void close();

	public abstract void recreate();

}
