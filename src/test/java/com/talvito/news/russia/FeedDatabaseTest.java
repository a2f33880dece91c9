/*
 * Robolectric tests that call FeedDatabase directly, without any screen. They check how items are
 * cached per path and trimmed to a maximum, where user-added sources are placed and which icon
 * they take, and how the auto-download flag and direct pages behave. The items helper derives each
 * link from its title, so equal titles count as the same stored item.
 */
package com.talvito.news.russia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.talvito.news.russia.cache.FeedDatabase;
import com.talvito.news.russia.model.FeedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedDatabaseTest {

	private static List<FeedItem> items(String... titles) {
		List<FeedItem> items = new ArrayList<>();
		for (String title : titles) {
			FeedItem item = new FeedItem();
			item.setTitle(title);
			item.setLink("http://127.0.0.1/" + title);
			items.add(item);
		}
		return items;
	}

	private static List<String> column(Cursor cur, String name) {
		List<String> values = new ArrayList<>();
		while (cur.moveToNext()) {
			values.add(cur.getString(cur.getColumnIndex(name)));
		}
		cur.close();
		return values;
	}

	@Test
	public void saveItemsSkipsKnownLinksAndKeepsTheNewestUpToTheMaximum() {
		assertFalse(FeedDatabase.saveItems(null, "Site > Feed", 10));
		// saveItems inserts in reverse, so b,c,d are stored as d,c,b, making b the newest. Saving
		// b,c again stores nothing and returns false. Saving a,b adds only a, and the limit of 3
		// then drops d, leaving a,b,c newest first.
		assertTrue(FeedDatabase.saveItems(items("b", "c", "d"), "Site > Feed", 3));
		assertFalse(FeedDatabase.saveItems(items("b", "c"), "Site > Feed", 3));
		assertTrue(FeedDatabase.saveItems(items("a", "b"), "Site > Feed", 3));
		assertEquals(Arrays.asList("a", "b", "c"), column(FeedDatabase.getFeedItems("Site > Feed"), "title"));
		// The same link under another path is stored separately, because both the known-link
		// lookup and the trim are limited to one path.
		assertTrue(FeedDatabase.saveItems(items("a"), "Other", 3));
		assertEquals(Arrays.asList("a"), column(FeedDatabase.getFeedItems("Other"), "title"));
	}

	@Test
	public void userSourcesComeLastWithTheIconOfTheirParent() {
		long site = FeedDatabase.insertFeed("Site", false, false, false, "site.png", "", 1, -1);
		// "Old" sits at position 5, so MAX(position)+1 gives "Folder" position 6 and "Feed"
		// position 7.
		FeedDatabase.insertFeed("Old", false, true, false, "site.png", "http://127.0.0.1/old", 5, site);
		long folder = FeedDatabase.insertFeed("Folder", "", site);
		long feed = FeedDatabase.insertFeed("Feed", "http://127.0.0.1/feed", site);
		assertEquals(Arrays.asList("Old", "Folder", "Feed"), column(FeedDatabase.getFeedSources(site), "name"));
		// An empty URL makes a folder (leaf 0) and a URL makes a feed (leaf 1), read back here as
		// strings.
		assertEquals(Arrays.asList("0", "1"), Arrays.asList(
				column(FeedDatabase.getFeedSource(folder), "leaf").get(0),
				column(FeedDatabase.getFeedSource(feed), "leaf").get(0)));
		assertEquals("site.png", column(FeedDatabase.getFeedSource(feed), "icon").get(0));
		// For parent -1 the parent lookup finds no row here, so the new source's icon stays null.
		assertNull(column(FeedDatabase.getFeedSource(FeedDatabase.insertFeed("Top", "", -1)), "icon").get(0));
	}

	@Test
	public void autoDownloadFlagsAndTheDirectPagesLeftOut() {
		long feed = FeedDatabase.insertFeed("Feed", false, true, false, "", "http://127.0.0.1/feed", 1, -1);
		FeedDatabase.insertFeed("Page", true, false, false, "", "http://127.0.0.1/", 2, -1);
		// The direct page is left out because this query keeps only rows with direct=0.
		assertEquals(Arrays.asList("Feed"), column(FeedDatabase.getAutoDownloadFeedSources(-1), "name"));
		// isAutoDownload is already true right after insertFeed, although insertFeed writes no
		// auto_download value.
		assertTrue(FeedDatabase.isAutoDownload(feed));
		FeedDatabase.disableAutoDownload(feed);
		assertFalse(FeedDatabase.isAutoDownload(feed));
		FeedDatabase.enableAutoDownload(feed);
		assertTrue(FeedDatabase.isAutoDownload(feed));
	}
}
