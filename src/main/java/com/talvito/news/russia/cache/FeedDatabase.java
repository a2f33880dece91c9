package com.talvito.news.russia.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.talvito.news.russia.NewsApplication;
import com.talvito.news.russia.model.FeedItem;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Static access to the feed sources and the cached feed items
 */
public final class FeedDatabase {

	/**
	 * Feed sources and cached feed items live in two separate databases.
	 */
	private static SQLiteDatabase feeds() {
		return NewsApplication.getInstance().getFeedDatabase().getWritableDatabase();
	}

	private static SQLiteDatabase items() {
		return NewsApplication.getInstance().getStorageDatabase().getWritableDatabase();
	}

	/**
	 * Each value becomes its String.valueOf text, e.g. args(-1L) gives {"-1"}. A null value
	 * becomes the text "null", not SQL NULL.
	 */
	private static String[] args(Object... values) {
		String[] result = new String[values.length];
		for (int idx = 0; idx < values.length; ++idx) {
			result[idx] = String.valueOf(values[idx]);
		}
		return result;
	}

	/**
	 * Inserts a feed source from the bundled source list
	 * 
	 * @return The identifier of the new source
	 */
	public static long insertFeed(String name, boolean direct, boolean leaf, boolean mobile,
			String icon, String url, int position, long parentId) {
		// Booleans are stored as 1 or 0, which the queries below compare against. auto_download is
		// not set here, so a new source takes the column default, which the tests expect to be
		// enabled.
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("direct", direct ? 1 : 0);
		values.put("leaf", leaf ? 1 : 0);
		values.put("mobile", mobile ? 1 : 0);
		values.put("icon", icon);
		values.put("url", url);
		values.put("position", position);
		values.put("parent_id", parentId);
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted.
		return feeds().insert("feeds", null, values);
	}

	/**
	 * Inserts a source after the last child of its parent: a feed when it has
	 * a URL, a folder otherwise. It takes the icon of its parent.
	 * 
	 * @return The identifier of the new source
	 */
	public static long insertFeed(String name, String url, long parentId) {
		String icon = null;
		// A missing parent, such as -1 for the top level, leaves the icon null.
		Cursor parent = getFeedSource(parentId);
		if (parent.moveToFirst()) {
			icon = parent.getString(parent.getColumnIndex("icon"));
		}
		parent.close();
		// MAX over no rows still yields one row holding NULL, which getInt reads as 0, so the
		// first child gets position 1. With siblings ending at 5, the new source gets 6.
		Cursor last = feeds().rawQuery("SELECT MAX(position) FROM feeds WHERE parent_id=?", args(parentId));
		int position = last.moveToFirst() ? last.getInt(0) + 1 : 1;
		last.close();
		// A null or empty URL makes a folder (leaf 0); any other text makes a feed.
		boolean leaf = url != null && url.length() > 0;
		// Sources added this way are never direct or mobile.
		return insertFeed(name, false, leaf, false, icon, url, position, parentId);
	}

	/**
	 * Returns the children of a source (-1 for the top level) in their order
	 */
	public static Cursor getFeedSources(long parentId) {
		// Sources that share a position come back in no set order.
		return feeds().query("feeds", null, "parent_id=?", args(parentId), null, null, "position");
	}

	/**
	 * Returns the children of a source that can be downloaded in the background
	 */
	public static Cursor getAutoDownloadFeedSources(long parentId) {
		// Direct pages are left out. The auto_download flag itself is not checked here.
		return feeds().query("feeds", null, "parent_id=? AND direct=0", args(parentId), null, null,
				"position");
	}

	/**
	 * Returns a single source
	 */
	public static Cursor getFeedSource(long id) {
		return feeds().query("feeds", null, "_id=?", args(id), null, null, null);
	}

	private static void updateFeed(long id, ContentValues values) {
		// An id with no row updates nothing and reports nothing.
		feeds().update("feeds", values, "_id=?", args(id));
	}

	public static void updateFeed(long id, String name, String url) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		updateFeed(id, values);
	}

	public static void updateFeedName(long id, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		updateFeed(id, values);
	}

	/**
	 * Deletes a source with everything under it
	 */
	public static void deleteFeed(long id) {
		// Children are deleted depth first, before their parent. Items cached in feed_items are
		// not touched.
		Cursor children = feeds().query("feeds", new String[] { "_id" }, "parent_id=?", args(id), null,
				null, null);
		while (children.moveToNext()) {
			deleteFeed(children.getLong(0));
		}
		children.close();
		feeds().delete("feeds", "_id=?", args(id));
	}

	/**
	 * Swaps the position of a source with its neighbour above or below
	 * 
	 * @return true if the source moved
	 */
	private static boolean moveFeed(long id, long parentId, boolean up) {
		// Sorting descending when moving up makes the row after the source its neighbour above, so
		// one loop serves both directions.
		Cursor cur = feeds().query("feeds", new String[] { "_id", "position" }, "parent_id=?",
				args(parentId), null, null, up ? "position DESC" : "position");
		try {
			while (cur.moveToNext()) {
				if (cur.getLong(0) == id) {
					int position = cur.getInt(1);
					// The source is already at the edge.
					if (!cur.moveToNext()) {
						return false;
					}
					ContentValues values = new ContentValues();
					// The same ContentValues is reused, and the second put replaces position. The
					// two sources swap values, e.g. 3 and 4 become 4 and 3.
					values.put("position", cur.getInt(1));
					updateFeed(id, values);
					values.put("position", position);
					updateFeed(cur.getLong(0), values);
					return true;
				}
			}
			// id is not a child of parentId.
			return false;
		} finally {
			cur.close();
		}
	}

	/**
	 * Moves a source one place up among its siblings
	 */
	public static boolean moveFeedUp(long id, long parentId) {
		return moveFeed(id, parentId, true);
	}

	/**
	 * Moves a source one place down among its siblings
	 */
	public static boolean moveFeedDown(long id, long parentId) {
		return moveFeed(id, parentId, false);
	}

	public static boolean isAutoDownload(long id) {
		Cursor cur = getFeedSource(id);
		// A missing source, or any value other than 1, counts as off.
		boolean result = cur.moveToFirst() && cur.getInt(cur.getColumnIndex("auto_download")) == 1;
		cur.close();
		return result;
	}

	private static void setAutoDownload(long id, int value) {
		ContentValues values = new ContentValues();
		values.put("auto_download", value);
		updateFeed(id, values);
	}

	/**
	 * Lets the background download take the source again
	 */
	public static void enableAutoDownload(long id) {
		setAutoDownload(id, 1);
	}

	public static void disableAutoDownload(long id) {
		setAutoDownload(id, 0);
	}

	/**
	 * Stores the items not yet stored under the path, then keeps at most
	 * maxItems of the newest
	 * 
	 * @return true if a new item was stored
	 */
	public static boolean saveItems(List<FeedItem> items, String path, int maxItems) {
		// null stores nothing and also skips the trim below.
		if (items == null) {
			return false;
		}
		SQLiteDatabase db = items();
		boolean saved = false;
		// The first item of the feed is stored last, so that it is the newest
		for (int idx = items.size() - 1; idx >= 0; --idx) {
			FeedItem item = items.get(idx);
			// An item counts as stored when one with the same link exists under the same path. The
			// same link under another path is stored again.
			Cursor known = db.query("feed_items", new String[] { "_id" }, "path=? AND link=?",
					args(path, item.link), null, null, null);
			boolean stored = known.moveToFirst();
			known.close();
			if (!stored) {
				ContentValues values = new ContentValues();
				values.put("title", item.getTitle());
				values.put("link", item.link);
				values.put("description", item.getDescription());
				values.put("pub_date", item.getPubDate());
				values.put("image_url", item.getImageUrl());
				values.put("path", path);
				db.insert("feed_items", null, values);
				saved = true;
			}
		}
		// Keeps the maxItems rows with the highest _id under the path and runs even when nothing
		// was saved. With b, c, d stored and then a added under 3, a, b and c stay and d goes.
		// LIMIT 0 removes all rows; a negative LIMIT keeps all.
		db.execSQL("DELETE FROM feed_items WHERE path=? AND _id NOT IN "
				+ "(SELECT _id FROM feed_items WHERE path=? ORDER BY _id DESC LIMIT ?)",
				new Object[] { path, path, maxItems });
		// True when something was inserted, even if the trim removed it again.
		return saved;
	}

	/**
	 * Returns the items stored under the path, newest first
	 */
	public static Cursor getFeedItems(String path) {
		// Newest means highest _id, i.e. insertion order, not pub_date.
		return items().query("feed_items", null, "path=?", args(path), null, null, "_id DESC");
	}

	public static Cursor queryItem(long id) {
		return items().query("feed_items", null, "_id=?", args(id), null, null, null);
	}

	/**
	 * Stores the thumbnail of the items with the given link
	 * 
	 * @return true if an item took it
	 */
	public static boolean saveImage(String link, Bitmap thumbnail) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null thumbnail throws NullPointerException here. PNG is lossless, so the quality of
		// 100 has no effect.
		thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
		ContentValues values = new ContentValues();
		values.put("image", out.toByteArray());
		// Every item with this link takes the image, whatever its path.
		return items().update("feed_items", values, "link=?", args(link)) > 0;
	}
}
