/*
 * Provides the app's SQLite database through the platform open helper, at schema version 2, under
 * the name supplied by the application object. The helper runs onCreate for a new file and
 * onUpgrade when the stored version is lower, while recreate lets callers empty the cached items
 * on demand.
 */
package com.talvito.news.russia.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvito.news.russia.NewsApplication;

public final class FeedDatabaseHelper extends SQLiteOpenHelper implements
        DatabaseSource {
    public FeedDatabaseHelper(Context context) {
        // The file-based helper also stamps version 2 on its file, so both treat the same schema
        // as current.
        super(context,
                NewsApplication.getInstance().getDatabaseName(), null, 2);
    }

    @Override
    public final void recreate() {
    	// Rebuilds only feed_items and its path index, so every cached item, including its read
    	// flag, is lost while the feeds table is left as is.
    	SQLiteDatabase database = getWritableDatabase();
        database.execSQL("DROP INDEX IF EXISTS path_index;");
        database.execSQL("DROP TABLE IF EXISTS feed_items;");
        database.execSQL("CREATE TABLE feed_items (_id INTEGER PRIMARY KEY,content TEXT,description TEXT,image BLOB,image_url TEXT,link TEXT,path TEXT,pub_date TEXT,title TEXT,read INTEGER DEFAULT 0);");
        database.execSQL("CREATE INDEX path_index ON feed_items(path);");
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE feed_items (_id INTEGER PRIMARY KEY,content TEXT,description TEXT,image BLOB,image_url TEXT,link TEXT,path TEXT,pub_date TEXT,title TEXT,read INTEGER DEFAULT 0);");
        database.execSQL("CREATE INDEX path_index ON feed_items(path);");
        database.execSQL("CREATE TABLE feeds (_id INTEGER PRIMARY KEY,name TEXT,direct INTEGER DEFAULT 0,icon TEXT,leaf INTEGER DEFAULT 0,mobile INTEGER DEFAULT 0,position INTEGER DEFAULT 0,invisible INTEGER DEFAULT 0,parent_id INTEGER DEFAULT -1,auto_download INTEGER DEFAULT 1,url TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion,
                                int newVersion) {
        // Any upgrade drops both tables rather than migrating them, so cached items and feed rows
        // are discarded before onCreate rebuilds them.
        database.execSQL("DROP INDEX IF EXISTS path_index;");
        database.execSQL("DROP TABLE IF EXISTS feed_items;");
        database.execSQL("DROP TABLE IF EXISTS feeds");
        onCreate(database);
    }
}
