/*
 * Lists the top-level feed sources from the database and opens the matching screen when a row is
 * tapped. On first run it starts an InitAppTask; otherwise loadFeeds binds a cursor at once.
 * loadFeeds caches column indexes that the click handler reads, so it must run before a click is
 * handled. Each creation also starts or stops the background download service to match the stored
 * preference. The options menu opens the source editor, the settings, or an about dialog built
 * from a raw HTML resource.
 */
package com.talvito.news.russia;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvito.news.russia.cache.FeedDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class MainActivity extends ListActivity {

	/**
	 * Indexes into the feed-source cursor. They are assigned in loadFeeds and stay 0 until it
	 * runs.
	 */
	int iconColumn;
	int nameColumn;
	private int directColumn;
	private int mobileColumn;
	private int urlColumn;
	private int idColumn;
	private int leafColumn;

	/**
	 * Returns an empty string if the package lookup fails. The about text then shows the app name
	 * followed by a single space.
	 */
	private String getVersionName() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * Parent id -1 selects the root rows, because importSources inserts top-level sites under -1.
	 * startManagingCursor ties the cursor to the activity lifecycle. Only the icon and name
	 * columns are mapped to the row views; the other indexes serve clicks.
	 */
	protected final void loadFeeds() {
		Cursor cur = FeedDatabase.getFeedSources(-1);
		startManagingCursor(cur);
		nameColumn = cur.getColumnIndex("name");
		iconColumn = cur.getColumnIndex("icon");
		directColumn = cur.getColumnIndex("direct");
		mobileColumn = cur.getColumnIndex("mobile");
		urlColumn = cur.getColumnIndex("url");
		idColumn = cur.getColumnIndex("_id");
		leafColumn = cur.getColumnIndex("leaf");
		AssetManager assets = getAssets();
		ListAdapter adapter = new MainCursorAdapter(this, getBaseContext(), cur,
				new String[] { "icon", "name" }, new int[] {
						R.id.main_icon, R.id.main_text }, assets);
		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// isFirstRun also writes the flag, so it returns true only once. Whichever caller reaches
		// it first, this activity or SettingsActivity, takes the first-run branch.
		if (NewsApplication.getInstance().isFirstRun()) {
			new InitAppTask(this).execute();
		} else {
			loadFeeds();
		}
		NewsApplication app = NewsApplication.getInstance();
		// Enabling stops and restarts the service, so a new start reschedules its timer. Disabling
		// stops it.
		if (app.isAutoDownloadEnabled()) {
			app.enableAutoDownload();
		} else {
			app.disableAutoDownload();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ListAdapter adapter = getListAdapter();
		Cursor cursor = ((CursorAdapter) adapter).getCursor();
		// Returns without action when the cursor is missing, closed, or has no row at the clicked
		// position.
		if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
			return;
		}
		// Flags are stored as integers and count as true only when they equal 1.
		boolean direct = cursor.getInt(directColumn) == 1;
		boolean mobile = cursor.getInt(mobileColumn) == 1;
		boolean leaf = cursor.getInt(leafColumn) == 1;
		long databaseId = cursor.getLong(idColumn);
		String name = cursor.getString(nameColumn);
		// A direct source opens its URL in the web page activity. A leaf opens its item list with
		// the URL, the database id and the name as path. Any other row opens a nested list of its
		// children. Each intent carries the mobile flag.
		if (direct) {
			Intent intent = new Intent(this, WebPageActivity.class);
			intent.putExtra("com.talvito.news.russia.WebPageActivity.Link", cursor.getString(urlColumn));
			intent.putExtra("com.talvito.news.russia.WebPageActivity.DirectAccess", true);
			intent.putExtra("com.talvito.news.russia.WebPageActivity.MobileSource", mobile);
			startActivity(intent);
		} else {
			Intent intent;
			if (leaf) {
				intent = new Intent(this, FeedItemActivity.class);
				intent.putExtra(FeedActivity.EXTRA_URL, cursor.getString(urlColumn));
				intent.putExtra(FeedActivity.EXTRA_PARENT_FEED, databaseId);
				intent.putExtra(FeedActivity.EXTRA_FEED_PATH, name);
				intent.putExtra("com.talvito.news.russia.WebPageActivity.MobileSource", mobile);
				startActivity(intent);
			} else {
				intent = new Intent(this, FeedActivity.class);
				intent.putExtra(FeedActivity.EXTRA_PARENT_FEED, databaseId);
				intent.putExtra(FeedActivity.EXTRA_FEED_PATH, name);
				intent.putExtra("com.talvito.news.russia.WebPageActivity.MobileSource", mobile);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_edit:
			Intent intent = new Intent(getBaseContext(), EditFeedSourceActivity.class);
			// -1 selects the top-level sources, the same root that loadFeeds uses.
			intent.putExtra(EditFeedSourceActivity.EXTRA_PARENT_ID, -1);
			startActivity(intent);
			break;
		case R.id.menu_settings:
			Intent settings = new Intent(getBaseContext(), SettingsActivity.class);
			startActivity(settings);
			break;
		case R.id.menu_about:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.about);
			builder.setPositiveButton(R.string.ok, new MainDismissDialogListener(this));
			TextView view = new TextView(this);
			Resources res = getResources();
			// The resource is read line by line as UTF-8. The app name with its version and the
			// current year replace their placeholders, and the result is rendered as HTML.
			InputStream is = res.openRawResource(R.raw.about);
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = "";
				while ((line = br.readLine()) != null) {
					sb.append(line);
					sb.append("\n");
				}
				String aboutText = sb.toString();
				aboutText = aboutText.replace("${full_app_name}",
						getResources().getString(R.string.app_name) + " " + getVersionName());
				aboutText = aboutText.replace("${year}", "" + Calendar.getInstance().get(Calendar.YEAR));
				view.setText(Html.fromHtml(aboutText), TextView.BufferType.SPANNABLE);
				view.setPadding(10, 10, 10, 10);
				view.setTextColor(Color.WHITE);
			} catch (Exception e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			builder.setView(view);
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
