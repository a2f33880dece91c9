/*
 * Exercises the settings screens end to end under Robolectric. Each test starts the app through
 * Jobs, opens settings from the main menu and clicks preferences as a user would. It then checks
 * the effects elsewhere: rows of the feed database, started and stopped services, toasts and the
 * lists other activities show. Feeds come from the local server that Jobs runs, through the shared
 * Jobs.SERVED map, so a test can withdraw a URL to prove that later data comes from the cache.
 */
package com.talvito.news.russia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.CheckBox;

import com.talvito.news.russia.cache.FeedDatabase;
import com.talvito.news.russia.cache.FileDatabaseHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Settings is reached only through the main activity's menu, so each call also starts a fresh
	 * main activity, and Jobs.next picks up the activity it launched.
	 */
	private static SettingsActivity openSettings() {
		MainActivity main = Jobs.startApp();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		return Jobs.next(main, SettingsActivity.class);
	}

	/**
	 * performClick needs the enclosing preference screen, and Jobs.await is then given a condition
	 * that holds at once before the caller checks any effects.
	 */
	private static void click(PreferenceActivity activity, String key) {
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
		Jobs.await(() -> true);
	}

	/**
	 * The cursor is closed right after counting, so repeated counts in one test leave no cursors
	 * open.
	 */
	private static int itemCount(String path) {
		Cursor cur = FeedDatabase.getFeedItems(path);
		int count = cur.getCount();
		cur.close();
		return count;
	}

	/**
	 * Robolectric's queue of started services hands out each intent once and gives null when it is
	 * empty, so a call both checks for a start and drains it.
	 */
	private static Intent startedService() {
		return shadowOf(NewsApplication.getInstance()).getNextStartedService();
	}

	/**
	 * The PNG is registered before the feed is served so the third item's enclosure URL resolves.
	 * The feed has three items, and only the third carries an image.
	 */
	private static String feed() throws Exception {
		Jobs.SERVED.put("/a.png", Jobs.png());
		return Jobs.serve("/rss", Jobs.rss(Jobs.item("First", "One", ""), Jobs.item("Second", "Two", ""),
				Jobs.item("Third", "Three", "<enclosure url=\"" + Jobs.url("/a.png") + "\" type=\"image/png\"/>")));
	}

	@Test
	public void maxItemsTakesNumbersOnlyAndBoundsTheCachedFeed() throws Exception {
		SettingsActivity settings = openSettings();
		for (String key : Arrays.asList("online_mode", "reduce_bandwidth", "use_google_conversion_tool",
				"clear_database")) {
			assertNotNull(key, settings.findPreference(key));
		}
		EditTextPreference maxItems = (EditTextPreference) settings.findPreference("max_feed_items");
		// The max-items field must offer a numeric keyboard type.
		assertEquals(InputType.TYPE_CLASS_NUMBER, maxItems.getEditText().getInputType());
		// With a limit of 2 and three served items, the list keeps only First and Second.
		maxItems.setText("2");
		FeedItemActivity items = Jobs.openFeed("Local", feed());
		assertEquals(Arrays.asList("First", "Second"), Jobs.rows(items, R.id.textTitle));
	}

	@Test
	public void sdCardCacheHoldsTheItemsUntilTheBoxIsCleared() throws Exception {
		// External storage must be reported mounted before the SD-card option is ticked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingsActivity settings = openSettings();
		click(settings, "sdcard_database");
		// The switch of storage database is awaited rather than asserted at once, because the test
		// waits for it to happen.
		Jobs.await(() -> NewsApplication.getInstance().getStorageDatabase() instanceof FileDatabaseHelper);
		Jobs.openFeed("Local", feed());
		assertTrue(NewsApplication.getInstance().getDatabaseFile().exists());
		assertEquals(3, itemCount("Local"));

		// Unticking goes back to the other database, and the items cached on the card do not
		// follow, so the count drops from 3 to 0.
		click(settings, "sdcard_database");
		Jobs.await(() -> !(NewsApplication.getInstance().getStorageDatabase() instanceof FileDatabaseHelper));
		assertEquals(0, itemCount("Local"));
	}

	@Test
	public void clearCacheEmptiesTheItemsAndKeepsTheSources() throws Exception {
		Jobs.startApp();
		Jobs.openFeed("Local", feed());
		// The source count is taken before clearing, so the test can show that clearing removes
		// items but not sources.
		int sources = FeedDatabase.getFeedSources(-1).getCount();
		SettingsActivity settings = openSettings();
		click(settings, "clear_database");
		assertEquals("The cache is cleared", ShadowToast.getTextOfLatestToast());
		assertEquals(0, itemCount("Local"));
		assertEquals(sources, FeedDatabase.getFeedSources(-1).getCount());
	}

	@Test
	public void downloadSettingsStartAndStopTheServiceAndTickTheSources() {
		SettingsActivity settings = openSettings();
		click(settings, "auto_download");
		DownloadSettingsActivity download = Jobs.next(settings, DownloadSettingsActivity.class);
		assertFalse(download.findPreference("auto_download_interval").isEnabled());
		// The result is ignored. The call only drains any start queued so far, so later checks see
		// only starts caused by the clicks.
		startedService();

		click(download, "enable_auto_download");
		assertTrue(download.findPreference("auto_download_details").isEnabled());
		assertEquals(NewsService.class.getName(), startedService().getComponent().getClassName());
		click(download, "auto_download_interval");
		assertNotNull(startedService());
		click(download, "auto_download_details");
		AutoDownloadDetailsActivity details = Jobs.next(download, AutoDownloadDetailsActivity.class);
		// Both queues are emptied here, and the empty loop drains stopped services one by one.
		// Then the asserts after unticking reflect only that click.
		shadowOf(NewsApplication.getInstance()).clearStartedServices();
		while (shadowOf(NewsApplication.getInstance()).getNextStoppedService() != null) {
		}
		click(download, "enable_auto_download");
		assertFalse(download.findPreference("auto_download_interval").isEnabled());
		assertNull(startedService());
		assertNotNull(shadowOf(NewsApplication.getInstance()).getNextStoppedService());
		MainActivity main = Jobs.startApp();
		// The details list must show the same six rows as the top of the main list.
		assertEquals(Jobs.rows(main, R.id.main_text).subList(0, 6), Jobs.rows(details, R.id.main_text));
		// Row 2 starts ticked. Two clicks untick it and tick it again, and each state is awaited
		// in the database for the row's id.
		CheckBox check = (CheckBox) Jobs.row(details, 2).findViewById(R.id.check);
		assertTrue(check.isChecked());
		long id = details.getListAdapter().getItemId(2);
		check.performClick();
		Jobs.await(() -> !FeedDatabase.isAutoDownload(id));
		check.performClick();
		Jobs.await(() -> FeedDatabase.isAutoDownload(id));

		// Opening row 0 in details must list the same children as opening row 0 from the main
		// screen.
		Jobs.click(details, 0);
		AutoDownloadDetailsActivity folder = Jobs.next(details, AutoDownloadDetailsActivity.class);
		Jobs.click(main, 0);
		assertEquals(Jobs.rows(Jobs.next(main, FeedActivity.class), R.id.main_text),
				Jobs.rows(folder, R.id.main_text));
	}

	@Test
	public void serviceDownloadsTheTickedFeedsThroughFolders() throws Exception {
		// Every bundled source is deleted, so the service sees only the three feeds inserted
		// below.
		Jobs.startApp();
		Cursor bundled = FeedDatabase.getFeedSources(-1);
		while (bundled.moveToNext()) {
			FeedDatabase.deleteFeed(bundled.getLong(bundled.getColumnIndex("_id")));
		}
		String url = feed();
		// Site has an empty URL and serves as the folder. News and Off sit under it, and only Off
		// has automatic download turned off.
		long site = FeedDatabase.insertFeed("Site", "", -1);
		FeedDatabase.insertFeed("News", url, site);
		FeedDatabase.disableAutoDownload(FeedDatabase.insertFeed("Off", url, site));

		ServiceController<NewsService> service = Robolectric.buildService(NewsService.class).create().startCommand(0, 1);
		// The wait ends once the last item of News has an image blob, which means the third item's
		// enclosure was downloaded too.
		Jobs.await(() -> {
			Cursor cur = FeedDatabase.getFeedItems("Site > News");
			return cur.moveToLast() && cur.getBlob(cur.getColumnIndex("image")) != null;
		});
		service.destroy();
		assertEquals(3, itemCount("Site > News"));
		assertEquals(0, itemCount("Site > Off"));

		// Withdrawing the feed URL proves that the list opened below comes from the cache alone.
		Jobs.SERVED.remove("/rss");
		MainActivity main = Jobs.startApp();
		Jobs.click(main, 0);
		FeedActivity folder = Jobs.next(main, FeedActivity.class);
		Jobs.click(folder, 0);
		FeedItemActivity items = Jobs.next(folder, FeedItemActivity.class);
		assertEquals(Arrays.asList("First", "Second", "Third"), Jobs.rows(items, R.id.textTitle));
	}

	@Test
	public void mainActivityAndBootStartTheServiceOnlyWhenDownloadIsOn() {
		Jobs.startApp();
		assertNull(startedService());
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		NewsApplication.getInstance().sendBroadcast(boot);
		Jobs.await(() -> true);
		assertNull(startedService());

		// commit writes the preference synchronously, so the next broadcast already sees automatic
		// download on.
		PreferenceManager.getDefaultSharedPreferences(NewsApplication.getInstance()).edit()
				.putBoolean("enable_auto_download", true).commit();
		NewsApplication.getInstance().sendBroadcast(boot);
		Jobs.await(() -> true);
		assertNotNull(startedService());
		Jobs.startApp();
		assertNotNull(startedService());
	}
}
