package com.talvito.news.russia.cache;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseSource {
	public abstract SQLiteDatabase getWritableDatabase2();

	public abstract SQLiteDatabase getReadableDatabase2();

	public abstract void close2();

	public abstract void recreate();

}
