package com.talvito.news.russia;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Background thread responsible for marking given item as read in news feed database
 */
final class MarkItemReadThread extends Thread {
	
	/**
	 * Associated activity
	 */
	private FeedItemActivity activity;
	
	/**
	 * Link of news item 
	 */
	private String link;
	
	MarkItemReadThread(FeedItemActivity activity, String link) {
		super();
		this.activity = activity;
		this.link = link;
	}
	
	/**
	 * Sets read to 1 on every feed_items row with this link. A link with no match updates nothing,
	 * and any error is swallowed, so the item may silently stay unread.
	 */
	@Override
	public final void run() {
		// Set as read link
		try {
			ContentValues values = new ContentValues();
			values.put("read", 1);

			SQLiteDatabase db = NewsApplication.getInstance().getStorageDatabase().getWritableDatabase();
			db.update("feed_items", values, "link=?",	new String[] { link });
		} catch (Exception ex) { }
	}
}
