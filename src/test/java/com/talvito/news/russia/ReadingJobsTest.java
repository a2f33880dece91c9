package com.talvito.news.russia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvito.news.russia.cache.FeedDatabase;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

	/**
	 * commit writes synchronously, so the next screen or click already sees the value.
	 */
	private static void setPreference(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(NewsApplication.getInstance()).edit()
				.putBoolean(key, value).commit();
	}

	/**
	 * Serves three pictures and an RSS feed whose items reach their picture in three ways: an
	 * enclosure, an escaped img tag in the description, and a media:content element. It returns
	 * the feed's address.
	 */
	private static String feedWithPictures() throws Exception {
		Jobs.SERVED.put("/a.png", Jobs.png());
		Jobs.SERVED.put("/b.png", Jobs.png());
		Jobs.SERVED.put("/c.png", Jobs.png());
		return Jobs.serve("/rss", Jobs.rss(
				Jobs.item("First", "One", "<enclosure url=\"" + Jobs.url("/a.png") + "\" type=\"image/png\"/>"),
				Jobs.item("Second", "&lt;img src=\"" + Jobs.url("/b.png") + "\"&gt; Two", ""),
				Jobs.item("Third", "Three", "<media:content url=\"" + Jobs.url("/c.png") + "\"/>")));
	}

	/**
	 * Binds a fresh row and returns the visibility of one of its views.
	 */
	private static int visibility(Activity activity, int position, int id) {
		return Jobs.row(activity, position).findViewById(id).getVisibility();
	}

	@Test
	public void browseOpensTheChildrenOfAFolderLevelAfterLevel() {
		MainActivity main = Jobs.startApp();
		String site = Jobs.rows(main, R.id.main_text).get(0);
		long siteId = main.getListAdapter().getItemId(0);
		// Adds a folder holding one feed under the first top-level source, so browsing can go two
		// levels down. The folder goes after its siblings and is the last row.
		long folderId = FeedDatabase.insertFeed("Folder", "", siteId);
		FeedDatabase.insertFeed("Inner", "http://127.0.0.1/inner", folderId);

		Jobs.click(main, 0);
		FeedActivity feeds = Jobs.next(main, FeedActivity.class);
		// Each level's title extends the path with " > " and the opened source's name.
		assertEquals("Russia News > " + site, feeds.getTitle().toString());
		List<String> rows = Jobs.rows(feeds, R.id.main_text);
		assertEquals("Folder", rows.get(rows.size() - 1));

		Jobs.click(feeds, rows.size() - 1);
		FeedActivity folder = Jobs.next(feeds, FeedActivity.class);
		assertEquals("Russia News > " + site + " > Folder", folder.getTitle().toString());
		assertEquals(Arrays.asList("Inner"), Jobs.rows(folder, R.id.main_text));
	}

	@Test
	public void readFeedShowsItemsWithThumbnailsAndRefreshAddsNewOnes() throws Exception {
		Jobs.startApp();
		FeedItemActivity items = Jobs.openFeed("Local", feedWithPictures());
		assertEquals("Russia News > Local", items.getTitle().toString());
		assertEquals(Arrays.asList("First", "Second", "Third"), Jobs.rows(items, R.id.textTitle));
		// The escaped img tag is kept out of the shown text, so the second description reads just
		// "Two".
		assertEquals(Arrays.asList("One", "Two", "Three"), Jobs.rows(items, R.id.textContent));
		assertEquals("Mon, 07 Dec 2026 10:00:00 +0300", Jobs.rows(items, R.id.textDate).get(0));
		// Each item shows a thumbnail, even though each reaches its picture a different way.
		for (int position = 0; position < 3; ++position) {
			assertEquals(View.VISIBLE, visibility(items, position, R.id.imageFeed));
		}

		// The feed is replaced by a new item "Zero", whose item element begins with an image
		// element holding a picture link, and a repeat of "First". Cutting "<item>" off Jobs.item
		// lets the image element be placed first.
		Jobs.serve("/rss", Jobs.rss("<item><image><link>" + Jobs.url("/a.png") + "</link></image>"
				+ Jobs.item("Zero", "Nil", "").substring("<item>".length()), Jobs.item("First", "One", "")));
		shadowOf(items).clickMenuItem(R.id.menu_refresh);
		// Only "Zero" is new, since saveItems skips links already stored under the path. Being
		// saved last, it becomes the newest row at the top.
		Jobs.await(() -> Jobs.rows(items, R.id.textTitle).size() == 4);
		assertEquals(Arrays.asList("Zero", "First", "Second", "Third"), Jobs.rows(items, R.id.textTitle));
		assertEquals("Updated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void atomFeedIsReadLikeRss() throws Exception {
		Jobs.SERVED.put("/d.png", Jobs.png());
		// The first Atom entry has an alternate link, an enclosure image and escaped markup in its
		// summary. The second has a plain link without rel.
		String url = Jobs.serve("/atom", "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">"
				+ "<title>Atom</title><entry><title>Atomic</title><link rel=\"alternate\" href=\"http://127.0.0.1/a\"/>"
				+ "<link rel=\"enclosure\" type=\"image/png\" href=\"" + Jobs.url("/d.png") + "\"/>"
				+ "<summary>&lt;b&gt;Split&lt;/b&gt; atom</summary><published>2026-12-07T10:00:00Z</published></entry>"
				+ "<entry><title>Plain</title><link href=\"http://127.0.0.1/p\"/><summary>Plain</summary>"
				+ "<published>2026-12-06T10:00:00Z</published></entry></feed>");
		Jobs.startApp();
		FeedItemActivity items = Jobs.openFeed("Atom", url);
		assertEquals(Arrays.asList("Atomic", "Plain"), Jobs.rows(items, R.id.textTitle));
		// Markup in the summary is stripped, so "<b>Split</b> atom" shows as "Split atom".
		assertEquals(Arrays.asList("Split atom", "Plain"), Jobs.rows(items, R.id.textContent));
		assertEquals(Arrays.asList("2026-12-07T10:00:00Z", "2026-12-06T10:00:00Z"), Jobs.rows(items, R.id.textDate));
		assertEquals(View.VISIBLE, visibility(items, 0, R.id.imageFeed));
		// Items of a top-level feed are cached under its name as the path. The last row in _id
		// DESC order is the oldest, "Plain", whose link came from the link element without rel.
		Cursor cur = FeedDatabase.getFeedItems("Atom");
		cur.moveToLast();
		assertEquals("http://127.0.0.1/p", cur.getString(cur.getColumnIndex("link")));
	}

	@Test
	public void reducedBandwidthSkipsThumbnailsAndAnUnreachableFeedKeepsTheCache() throws Exception {
		Jobs.startApp();
		setPreference("reduce_bandwidth", true);
		FeedItemActivity items = Jobs.openFeed("Local", feedWithPictures());
		assertEquals(3, items.getListAdapter().getCount());
		// With reduced bandwidth the items still load, but row 0 hides its thumbnail.
		assertEquals(View.GONE, visibility(items, 0, R.id.imageFeed));

		// The feed is the last top-level row, because openFeed inserted it after the bundled ones.
		// Its URL is then pointed at a port with no listener.
		Cursor feed = FeedDatabase.getFeedSources(-1);
		feed.moveToLast();
		FeedDatabase.updateFeed(feed.getLong(feed.getColumnIndex("_id")), "Local", Jobs.unreachable());
		// Reopening the unreachable feed still lists the three cached items.
		FeedItemActivity again = Jobs.openFeed("Local");
		assertEquals(Arrays.asList("First", "Second", "Third"), Jobs.rows(again, R.id.textTitle));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void openItemGoesOnlineThroughTheConversionOrShowsTheCacheOffline() throws Exception {
		Jobs.startApp();
		FeedItemActivity items = Jobs.openFeed("Local", feedWithPictures());
		// A phone converts the page unless the box is cleared
		Jobs.click(items, 0);
		WebPageActivity page = Jobs.next(items, WebPageActivity.class);
		String link = "http://127.0.0.1/First";
		// On the phone-sized screen set by Config, the item's link is URL-encoded into the u
		// parameter of the conversion address.
		assertEquals("http://www.google.com/gwt/x?u=" + URLEncoder.encode(link, "UTF-8"),
				shadowOf((WebView) page.findViewById(R.id.webview_page)).getLastLoadedUrl());
		TextView title = (TextView) Jobs.list(items).getChildAt(0).findViewById(R.id.textTitle);
		// The opened row's title takes the given color, and the stored read flag is set as well.
		// The wait allows that write to happen off the main thread.
		assertEquals(Color.parseColor("#FF551A8B"), title.getCurrentTextColor());
		Jobs.await(() -> {
			Cursor cur = FeedDatabase.getFeedItems("Local");
			cur.moveToFirst();
			return cur.getInt(cur.getColumnIndex("read")) == 1;
		});

		// With the conversion preference cleared, the item's own link loads unchanged.
		setPreference("use_google_conversion_tool", false);
		Jobs.click(items, 1);
		page = Jobs.next(items, WebPageActivity.class);
		assertEquals("http://127.0.0.1/Second",
				shadowOf((WebView) page.findViewById(R.id.webview_page)).getLastLoadedUrl());

		// In offline mode the item opens OfflineActivity, filled from the cache, including the
		// stored thumbnail.
		setPreference("online_mode", false);
		Jobs.click(items, 0);
		OfflineActivity offline = Jobs.next(items, OfflineActivity.class);
		assertEquals("First", Jobs.text(offline.getWindow().getDecorView(), R.id.textTitle));
		assertEquals("One", Jobs.text(offline.getWindow().getDecorView(), R.id.textDescription));
		assertEquals("Mon, 07 Dec 2026 10:00:00 +0300",
				Jobs.text(offline.getWindow().getDecorView(), R.id.textPubDate));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.imageView).getVisibility());
		offline.findViewById(R.id.btn_view_full).performClick();
		page = Jobs.next(offline, WebPageActivity.class);
		// The full-view button hands the original link to the web page screen through an intent
		// extra.
		assertEquals(link, page.getIntent().getStringExtra("com.talvito.news.russia.WebPageActivity.Link"));
	}

	@Test
	public void mobileSourceOpensItemsWithoutTheConversion() throws Exception {
		Jobs.startApp();
		setPreference("use_google_conversion_tool", true);
		// The source is stored with the mobile flag set, so its items load their own link although
		// the conversion preference is on.
		FeedDatabase.insertFeed("Mobile", false, true, true, "", feedWithPictures(), 99, -1);
		FeedItemActivity items = Jobs.openFeed("Mobile");
		assertEquals(3, items.getListAdapter().getCount());
		Jobs.click(items, 2);
		WebPageActivity page = Jobs.next(items, WebPageActivity.class);
		assertEquals("http://127.0.0.1/Third",
				shadowOf((WebView) page.findViewById(R.id.webview_page)).getLastLoadedUrl());
	}

	@Test
	public void directSiteOpensItsPageWhoseMenuReturnsSharesAndReloads() {
		MainActivity main = Jobs.startApp();
		List<String> rows = Jobs.rows(main, R.id.main_text);
		// The last bundled top-level row is a direct page, so clicking it loads its address in a
		// web view instead of opening a list.
		Jobs.click(main, rows.size() - 1);
		WebPageActivity page = Jobs.next(main, WebPageActivity.class);
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview_page));
		assertEquals("https://www.interfax.ru/", web.getLastLoadedUrl());

		shadowOf(page).clickMenuItem(R.id.menu_refresh);
		// Refresh reloads the web view once. Share starts a chooser wrapping an ACTION_SEND whose
		// text contains the page address.
		assertEquals(1, web.getReloadInvocations());
		shadowOf(page).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.interfax.ru/"));

		// When the web view has history, the back key goes back in it instead of closing the
		// screen.
		web.setCanGoBack(true);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		shadowOf(page).clickMenuItem(R.id.menu_return);
		assertTrue(page.isFinishing());
	}

	@Test
	public void shareFromTheItemsLongPressMenuSendsTitleAndLink() throws Exception {
		Jobs.startApp();
		FeedItemActivity items = Jobs.openFeed("Local", feedWithPictures());
		// A long press on the second row opens its context menu, whose first entry is "Share".
		Jobs.list(items).showContextMenuForChild(Jobs.list(items).getChildAt(1));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Share", shadowOf(menu).getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		Intent send = shadowOf(items).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Second", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the title, a colon, a newline, the link, a blank line and a signature
		// line.
		assertEquals("Second:\nhttp://127.0.0.1/Second\n\nShared by Russia News", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutShowsNameVersionAndYearInEveryList() throws Exception {
		MainActivity main = Jobs.startApp();
		Jobs.click(main, 0);
		FeedActivity feeds = Jobs.next(main, FeedActivity.class);
		// openFeed starts the app again, yet the earlier main and feed screens can still show
		// their menus.
		FeedItemActivity items = Jobs.openFeed("Local", feedWithPictures());
		for (Activity activity : new Activity[] { main, feeds, items }) {
			shadowOf(activity).clickMenuItem(R.id.menu_about);
			AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
			String text = ((TextView) shadowOf(about).getView()).getText().toString();
			assertTrue(text, text.contains("Russia News 1.0"));
			assertTrue(text, text.contains("" + Calendar.getInstance().get(Calendar.YEAR)));
			about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idles the looper so the dismissal runs before isShowing is checked.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertFalse(about.isShowing());
		}
	}
}
