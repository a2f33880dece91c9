/*
 * Robolectric tests that drive the source-editing screens the way a user would. Each test starts
 * the app through Jobs.startApp, opens the edit list from the main menu, then clicks rows, menu
 * items and dialog buttons. It checks both the rows on screen and the rows stored through
 * FeedDatabase. The helpers chain screens by taking the activity that the previous screen asked to
 * start, so each step needs the click before it to have launched an intent. Clicks that may post
 * work are followed by Jobs.await, so the main looper runs pending results before the assertions.
 */
package com.talvito.news.russia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.talvito.news.russia.cache.FeedDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditingJobsTest {

	/**
	 * Reads the stored children of a source in position order as "name|url" strings. A folder
	 * saved with an empty URL gives "Folder|", while one stored with a null URL gives "Tech|null",
	 * because string concatenation prints null as that word.
	 */
	private static List<String> names(long parentId) {
		List<String> names = new ArrayList<>();
		Cursor cur = FeedDatabase.getFeedSources(parentId);
		while (cur.moveToNext()) {
			names.add(cur.getString(cur.getColumnIndex("name")) + "|" + cur.getString(cur.getColumnIndex("url")));
		}
		cur.close();
		return names;
	}

	/**
	 * Starts the app again and opens the top-level edit list through the main menu. Jobs.next
	 * fails the test if the click did not ask for EditFeedSourceActivity.
	 */
	private static EditFeedSourceActivity editRoot() {
		MainActivity main = Jobs.startApp();
		shadowOf(main).clickMenuItem(R.id.menu_edit);
		return Jobs.next(main, EditFeedSourceActivity.class);
	}

	/**
	 * Builds a fresh options menu for the activity, so a test can check which items a level offers
	 * without clicking any of them.
	 */
	private static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * Opens the details screen that the given activity started last, fills both fields and presses
	 * save. It returns the screen so the caller can check whether it finished or stayed open after
	 * a validation toast.
	 */
	private static EditFeedSourceDetailsActivity details(Activity from, String name, String url) {
		EditFeedSourceDetailsActivity details = Jobs.next(from, EditFeedSourceDetailsActivity.class);
		((EditText) details.findViewById(R.id.editName)).setText(name);
		((EditText) details.findViewById(R.id.editURL)).setText(url);
		details.findViewById(R.id.btn_save).performClick();
		return details;
	}

	/**
	 * Binds the row through the adapter and clicks a button inside it. The supplier returns true
	 * at once, so await makes a single idle pass, which is enough for anything the click posted to
	 * run before the caller checks.
	 */
	private static void clickRowButton(Activity activity, int position, int button) {
		Jobs.row(activity, position).findViewById(button).performClick();
		Jobs.await(() -> true);
	}

	/**
	 * Presses a button of the dialog shown last, then idles the looper once so the answer takes
	 * effect.
	 */
	private static void answer(int button) {
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(button).performClick();
		Jobs.await(() -> true);
	}

	/**
	 * The top-level edit list must show the same rows as the main list, with move buttons and a
	 * restore item. A site's edit list must show the site's rows, a path title and a new-feed
	 * item, but no restore item.
	 */
	@Test
	public void editListsTheSourcesOfTheLevelWithTheMenuOfTheLevel() {
		MainActivity main = Jobs.startApp();
		List<String> top = Jobs.rows(main, R.id.main_text);
		shadowOf(main).clickMenuItem(R.id.menu_edit);
		EditFeedSourceActivity root = Jobs.next(main, EditFeedSourceActivity.class);
		assertEquals(top, Jobs.rows(root, R.id.main_text));
		assertNotNull(Jobs.row(root, 0).findViewById(R.id.buttonDown));
		assertNotNull(optionsMenu(root).findItem(R.id.menu_reload));

		Jobs.click(main, 0);
		FeedActivity site = Jobs.next(main, FeedActivity.class);
		shadowOf(site).clickMenuItem(R.id.menu_edit);
		EditFeedSourceActivity sub = Jobs.next(site, EditFeedSourceActivity.class);
		assertEquals(Jobs.rows(site, R.id.main_text), Jobs.rows(sub, R.id.main_text));
		// The edit title is "Editing: " in front of the same level path that browsing shows,
		// ending with the opened source's name.
		assertEquals("Editing: Russia News > " + top.get(0), sub.getTitle().toString());
		assertNotNull(optionsMenu(sub).findItem(R.id.menu_newfeed));
		// findItem returns null when the menu lacks the item, so the restore action is offered
		// only at the top level.
		assertNull(optionsMenu(sub).findItem(R.id.menu_reload));
	}

	@Test
	public void addSiteFolderAndFeedAfterTheChecks() {
		EditFeedSourceActivity root = editRoot();
		shadowOf(root).clickMenuItem(R.id.menu_newsite);
		// A name of a single space is refused like an empty one, and the screen stays open so it
		// can be corrected.
		EditFeedSourceDetailsActivity details = details(root, " ", "");
		assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());
		((EditText) details.findViewById(R.id.editName)).setText("My site");
		details.findViewById(R.id.btn_save).performClick();
		assertTrue(details.isFinishing());
		// The edit list is opened again from a fresh start so the new row is read from storage.
		// The single-parent insertFeed places a new source after its last sibling, so "My site" is
		// the last row.
		root = editRoot();
		List<String> rows = Jobs.rows(root, R.id.main_text);
		assertEquals("My site", rows.get(rows.size() - 1));

		// The adapter's item id serves as the source id here: it is passed as the parent of the
		// next level and later used to read the children stored under it.
		long siteId = Jobs.list(root).getAdapter().getItemId(rows.size() - 1);
		EditFeedSourceActivity sub = Jobs.start(EditFeedSourceActivity.class, new Intent()
				.putExtra(EditFeedSourceActivity.EXTRA_PARENT_ID, siteId));
		shadowOf(sub).clickMenuItem(R.id.menu_newfolder);
		// A folder needs no URL, so an empty URL field still saves and closes the screen.
		assertTrue(details(sub, "Folder", "").isFinishing());
		shadowOf(sub).clickMenuItem(R.id.menu_newfeed);
		details = details(sub, "Feed", "");
		// A feed is refused with an empty URL and, below, with text that is not an address. Only a
		// well-formed address lets the screen finish.
		assertEquals("Please enter a URL", ShadowToast.getTextOfLatestToast());
		((EditText) details.findViewById(R.id.editURL)).setText("not a url");
		details.findViewById(R.id.btn_save).performClick();
		assertEquals("The URL is not valid", ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());
		((EditText) details.findViewById(R.id.editURL)).setText("http://127.0.0.1/feed");
		details.findViewById(R.id.btn_save).performClick();
		assertTrue(details.isFinishing());
		shadowOf(sub).clickMenuItem(R.id.menu_newfeed);
		details = Jobs.next(sub, EditFeedSourceDetailsActivity.class);
		// Cancel closes the screen without storing anything, so the site ends with exactly two
		// children.
		details.findViewById(R.id.btn_cancel).performClick();
		assertTrue(details.isFinishing());
		assertEquals(Arrays.asList("Folder|", "Feed|http://127.0.0.1/feed"), names(siteId));
	}

	@Test
	public void changeRenamesAFolderAndChangesTheUrlOfAFeed() {
		EditFeedSourceActivity root = editRoot();
		clickRowButton(root, 0, R.id.buttonEdit);
		EditFeedSourceDetailsActivity folder = Jobs.next(root, EditFeedSourceDetailsActivity.class);
		// Editing a folder hides the URL field, so only its name can change.
		assertEquals(View.GONE, folder.findViewById(R.id.urlContainer).getVisibility());
		((EditText) folder.findViewById(R.id.editName)).setText("Renamed");
		folder.findViewById(R.id.btn_save).performClick();

		// Row 2 of the bundled top level is a feed with an https address. Its name is kept so the
		// test can check that it survives a URL change.
		clickRowButton(root, 2, R.id.buttonEdit);
		EditFeedSourceDetailsActivity feed = Jobs.next(root, EditFeedSourceDetailsActivity.class);
		String name = Jobs.text(feed.getWindow().getDecorView(), R.id.editName);
		assertTrue(Jobs.text(feed.getWindow().getDecorView(), R.id.editURL).startsWith("https://"));
		((EditText) feed.findViewById(R.id.editURL)).setText("http://127.0.0.1/changed");
		feed.findViewById(R.id.btn_save).performClick();

		// Reads the stored top level directly, so these checks do not depend on the edit list
		// being refreshed.
		List<String> top = names(-1);
		assertTrue(top.get(0).startsWith("Renamed|"));
		assertEquals(name + "|http://127.0.0.1/changed", top.get(2));
	}

	@Test
	public void deleteAsksThenTakesTheSourceWithEverythingUnderIt() {
		EditFeedSourceActivity root = editRoot();
		List<String> before = Jobs.rows(root, R.id.main_text);
		long siteId = Jobs.list(root).getAdapter().getItemId(0);
		clickRowButton(root, 0, R.id.buttonDelete);
		assertEquals("Delete this source and everything in it?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Declining leaves both the rows and the stored data as they were.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(before, Jobs.rows(root, R.id.main_text));

		clickRowButton(root, 0, R.id.buttonDelete);
		answer(DialogInterface.BUTTON_POSITIVE);
		// After accepting, the first row is gone and nothing remains stored under its id, because
		// deleteFeed removes the children recursively before the source itself.
		assertEquals(before.subList(1, before.size()), Jobs.rows(root, R.id.main_text));
		assertEquals(0, names(siteId).size());
	}

	@Test
	public void moveUpAndDownAmongSiblingsButNotPastTheEdges() {
		EditFeedSourceActivity root = editRoot();
		List<String> order = new ArrayList<>(Jobs.rows(root, R.id.main_text));
		int last = order.size() - 1;
		// Moving the first row up and the last row down changes nothing. moveFeed returns false
		// when there is no neighbour in that direction.
		clickRowButton(root, 0, R.id.buttonUp);
		clickRowButton(root, last, R.id.buttonDown);
		assertEquals(order, Jobs.rows(root, R.id.main_text));

		// Moving row 1 up swaps it with row 0, and the expected list mirrors that: for example,
		// [A,B,C,D] becomes [B,A,C,D].
		clickRowButton(root, 1, R.id.buttonUp);
		order.add(0, order.remove(1));
		assertEquals(order, Jobs.rows(root, R.id.main_text));
		// Moving the second-to-last row down swaps it with the last one. With last = 3, [B,A,C,D]
		// becomes [B,A,D,C], as the remove-then-add below reproduces.
		clickRowButton(root, last - 1, R.id.buttonDown);
		order.add(last, order.remove(last - 1));
		assertEquals(order, Jobs.rows(root, R.id.main_text));
	}

	@Test
	public void restoreDefaultsAsksThenBringsBackTheBundledList() {
		List<String> bundled = Jobs.rows(Jobs.startApp(), R.id.main_text);
		// Stores an extra top-level source straight through FeedDatabase so the restore has
		// something to remove.
		FeedDatabase.insertFeed("Mine", "", -1);
		EditFeedSourceActivity root = editRoot();
		shadowOf(root).clickMenuItem(R.id.menu_reload);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(root.isFinishing());
		// After declining, the screen stays open and the stored top level still has one row more
		// than the bundled list.
		assertEquals(bundled.size() + 1, names(-1).size());

		shadowOf(root).clickMenuItem(R.id.menu_reload);
		answer(DialogInterface.BUTTON_POSITIVE);
		// After accepting, the edit screen closes, and a fresh start shows exactly the bundled
		// rows, so "Mine" is gone.
		assertTrue(root.isFinishing());
		assertEquals(bundled, Jobs.rows(Jobs.startApp(), R.id.main_text));
	}

	/**
	 * Opens the import screen from the edit menu, enters the address and presses OK. It then idles
	 * the looper once so a posted result shows before the caller checks.
	 */
	private static ImportOpmlActivity importFrom(EditFeedSourceActivity edit, String url) {
		shadowOf(edit).clickMenuItem(R.id.menu_import_opml);
		ImportOpmlActivity opml = Jobs.next(edit, ImportOpmlActivity.class);
		((EditText) opml.findViewById(R.id.opmlURL)).setText(url);
		opml.findViewById(R.id.btn_ok).performClick();
		Jobs.await(() -> true);
		return opml;
	}

	@Test
	public void importOpmlNestsFoldersAndFeedsUnderTheLevel() throws Exception {
		// Serves an OPML body on the local server. It holds a folder "Tech" containing a feed and
		// a nested folder with its own feed, followed by a feed "Plain".
		String url = Jobs.serve("/list.opml", "<?xml version=\"1.0\"?><opml version=\"1.0\"><head><title>x</title></head><body>"
				+ "<outline text=\"Tech\"><outline text=\"Inner\" xmlUrl=\"http://127.0.0.1/inner\"/>"
				+ "<outline text=\"Deep\"><outline text=\"Deeper\" xmlUrl=\"http://127.0.0.1/deeper\"/></outline></outline>"
				+ "<outline text=\"Plain\" xmlUrl=\"http://127.0.0.1/plain\"/></body></opml>");
		EditFeedSourceActivity root = editRoot();
		long siteId = Jobs.list(root).getAdapter().getItemId(0);
		EditFeedSourceActivity site = Jobs.start(EditFeedSourceActivity.class, new Intent()
				.putExtra(EditFeedSourceActivity.EXTRA_PARENT_ID, siteId));
		// The existing child count marks where the imported rows begin, since new sources go after
		// the last sibling.
		int children = names(siteId).size();
		ImportOpmlActivity opml = importFrom(site, url);
		assertEquals("The OPML file is imported", ShadowToast.getTextOfLatestToast());
		assertTrue(opml.isFinishing());

		List<String> added = names(siteId).subList(children, children + 2);
		// Outlines with children are stored as folders with a null URL, outlines with an xmlUrl as
		// feeds, and both keep document order.
		assertEquals(Arrays.asList("Tech|null", "Plain|http://127.0.0.1/plain"), added);
		Cursor tech = FeedDatabase.getFeedSources(siteId);
		tech.moveToPosition(children);
		long techId = tech.getLong(tech.getColumnIndex("_id"));
		// Nested outlines stay nested instead of being flattened: "Deep" lies under "Tech", and
		// "Deeper" lies one level further down.
		assertEquals(Arrays.asList("Inner|http://127.0.0.1/inner", "Deep|null"), names(techId));
	}

	@Test
	public void importOpmlReportsEachBadInputAndStaysOpen() throws Exception {
		EditFeedSourceActivity root = editRoot();
		// Serves a body whose tags do not close properly, so it cannot be parsed as XML.
		String broken = Jobs.serve("/broken.opml", "<opml><body><outline text=\"x\"></body>");
		// Each pair is an input and the toast it must produce: an empty field, text without a
		// scheme, a local port with no listener, and a malformed document.
		String[][] cases = { { "", "Please enter a URL" }, { "nothing", "The URL is not valid" },
				{ Jobs.unreachable(), "Unable to reach the server" },
				{ broken, "The file is not valid OPML" } };
		for (String[] input : cases) {
			ImportOpmlActivity opml = importFrom(root, input[0]);
			assertEquals(input[1], ShadowToast.getTextOfLatestToast());
			// After each error the screen stays open, and cancel closes it.
			assertFalse(opml.isFinishing());
			opml.findViewById(R.id.btn_cancel).performClick();
			assertTrue(opml.isFinishing());
		}
	}
}
